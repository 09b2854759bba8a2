/*
 * Robolectric tests that start the app through AppStart's launch, which resolves the launcher
 * activity from the manifest, and tap tabs by their visible text. Each test gets a fresh launch in
 * setUp, and tearDown stops the game server. The tests count mode tiles on the shown tab and check
 * whether the login button shows on each tab.
 */
package com.lz.localgameyesd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgameyesd.activity.Index.IndexActivity;
import com.lz.localgameyesd.fragment.ModeItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The start as the README's command runs it: launcher from the manifest, then taps on the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * AppStart is used here as a helper object, not run as a test; it holds the activity stack
     * that top() reads.
     */
    private final AppStart host = new AppStart();

    @Before
    public void setUp() throws Exception {
        host.launch();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void startShowsHomeTab() {
        assertTrue(host.top() instanceof IndexActivity);
        List<String> texts = AppStart.texts(host.top().getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.containsAll(List.of("首页", "训练", "我的", "数独闯关", "数字四宫")));
        // The home tab shows mode names as plain texts but no ModeItemView tile with text.
        assertEquals(0, shownTiles(host.top().getWindow().getDecorView()));
        assertFalse(loginButton().isShown());
    }

    @Test
    public void tabsSwitchBetweenModesAndMine() throws Exception {
        // step returns null when a visible TextView with exactly this text was found and tapped.
        assertNull(host.step("训练"));
        View decor = host.top().getWindow().getDecorView();
        assertEquals(13, shownTiles(decor));
        assertFalse(loginButton().isShown());

        assertNull(host.step("我的"));
        // The same decor view is reused, so the tab switch happens inside one IndexActivity, as
        // the last assertion confirms.
        assertEquals(0, shownTiles(decor));
        assertTrue(loginButton().isShown());
        assertTrue(host.top() instanceof IndexActivity);
    }

    private View loginButton() {
        return host.top().findViewById(R.id.tv_login);
    }

    /** Tiles on the shown tab: ModeItemViews that show a name. */
    private static int shownTiles(View v) {
        if (!v.isShown()) return 0;
        // A ModeItemView counts once and is not searched further, so views nested inside a tile
        // are never counted on their own.
        if (v instanceof ModeItemView) return showsText(v) ? 1 : 0;
        int n = 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += shownTiles(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    private static boolean showsText(View v) {
        if (!v.isShown()) return false;
        // An empty TextView shows nothing, so a tile whose every shown TextView is empty is not
        // counted.
        if (v instanceof TextView) return ((TextView) v).length() > 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i))) return true;
            }
        }
        return false;
    }
}
