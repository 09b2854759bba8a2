/*
 * Shared steps for the counting-game tests. Before each test the home screen is built and its 训练
 * tab tapped. open taps a tile, checks that the launch intent names the expected screen, and
 * builds that screen from the intent. leave backs out through the back button. The question a game
 * keeps is read from AccountManager by its mtype, either as the stored string (saved) or parsed by
 * Gson into the game's bean, so tests can compare the screen against it.
 */
package com.lz.localgameyesd.counting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgameyesd.R;
import com.lz.localgameyesd.ServerRule;
import com.lz.localgameyesd.activity.Index.IndexActivity;
import com.lz.localgameyesd.utils.AccountManager;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Shared steps: the server stand-in, the 训练 tab's tiles, the saved question, the round's end. */
abstract class CountingSupport {
    @Rule
    public final ServerRule serverRule = new ServerRule();
    /**
     * Home screen built fresh for each test by openTrainingTab; open and every tile lookup read
     * from it.
     */
    IndexActivity home;

    @Before
    public void openTrainingTab() {
        home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        home.findViewById(R.id.tab_qbxl).performClick();
        // Runs the work the tab switch posted, so the tile grids are in place before a test taps
        // them.
        idle(0);
    }

    /**
     * Runs everything already due on the main looper. With ms above zero it then moves the looper
     * clock forward, so idle(2000) also runs tasks posted with delays of up to 2000 ms.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idle();
        if (ms > 0) ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Taps tile `index` of the tile group `gridId` and follows the game screen it starts. */
    <T extends Activity> ActivityController<T> open(int gridId, int index, Class<T> cls) {
        ((ViewGroup) home.findViewById(gridId)).getChildAt(index).performClick();
        idle(0);
        // Takes the launch this tile recorded. If the tile started nothing, intent is null and the
        // next line fails before any screen is built.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The game screen is built from the same intent, so the extras the tile put in reach it.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The back button, then Android destroys the screen. */
    static void leave(ActivityController<?> c) {
        // The back button must itself finish the screen. Robolectric does not run the remaining
        // lifecycle on its own, so pause, stop and destroy are driven by hand after the check.
        c.get().findViewById(R.id.iv_back).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    /**
     * Returns whatever AccountManager holds for this mtype. GameRound compares these strings to
     * tell whether the question stayed or moved on.
     */
    static String saved(String mtype) {
        return AccountManager.getInstance(RuntimeEnvironment.getApplication()).getStartLevelTm(mtype);
    }

    static <B> B bean(String mtype, Class<B> cls) {
        return new Gson().fromJson(saved(mtype), cls);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The round-end view counts as shown only while its container fl_float is visible.
     */
    static boolean roundEndShown(Activity a) {
        return a.findViewById(R.id.fl_float).getVisibility() == View.VISIBLE;
    }
}
