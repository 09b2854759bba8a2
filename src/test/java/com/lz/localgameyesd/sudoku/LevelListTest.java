/*
 * Checks the level lists: that each list key is reached from the home screen buttons and tiles,
 * the grid of levels with locks and saved stars, what a tap on a locked or open level starts, the
 * float shown when stamina runs out, and how stars are stored for a guest and a logged-in user.
 */
package com.lz.localgameyesd.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Game.SelectLevel.SelectLevelActivity;
import com.lz.localgameyesd.activity.Game.Sz.SzSdActivity;
import com.lz.localgameyesd.activity.Index.IndexActivity;
import com.lz.localgameyesd.activity.Index.NoTiliFloatView;
import com.lz.localgameyesd.bean.LevelMxBean;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyesd.utils.TiliManager;
import com.lz.localgameyesd.utils.db.DbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The level lists: how they are reached, what they show, what a tap on a level does. */
@RunWith(RobolectricTestRunner.class)
public class LevelListTest extends SudokuSupport {

    @Test
    public void homeButtonsAndTrainingTilesOpenTheirLists() {
        // Each list key must come back as the "mtype" extra when opened with the flag set. The
        // one-argument openList is also checked for the tx keys and for "sz_4g".
        for (String mtype : new String[]{"tx_3g", "tx_4g", "sz_4g", "sz_6g", "sz_9g"}) {
            assertEquals(mtype, openList(mtype, true).getIntent().getStringExtra("mtype"));
            if (!mtype.startsWith("sz_") || mtype.equals("sz_4g")) {
                assertEquals(mtype, openList(mtype).getIntent().getStringExtra("mtype"));
            }
        }
        // A fresh home screen must show the "sz_4g" progress as "1/20" once it has loaded.
        TextView progress = Robolectric.buildActivity(IndexActivity.class).setup().get().findViewById(R.id.tv_sz_4g_level);
        waitFor(() -> progress.getVisibility() == View.VISIBLE && progress.getText().toString().equals("1/20"));
    }

    @Test
    public void listShowsLocksAndSavedStarsAndOpensOnlyOpenLevels() {
        // Stores two stars for level 1 before the list opens, so the first cell must light two
        // stars.
        DbService.getInstance(RuntimeEnvironment.getApplication()).insertLevelMx(new LevelMxBean("sz_4g", 1, 2));
        SelectLevelActivity list = openList("sz_4g");
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // The grid has three columns and 20 levels. Level 1 is open and shows "1", while level 2
        // shows its lock and hides its number.
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals("1", text(cell(list, 0), R.id.tv_level));
        waitFor(() -> litStars(cell(list, 0)) == 2);
        assertEquals(View.VISIBLE, cell(list, 1).findViewById(R.id.fl_lock).getVisibility());
        assertEquals(View.GONE, cell(list, 1).findViewById(R.id.tv_level).getVisibility());

        // A locked level starts nothing, and level 1 opens the game with "sz_4g" and level 1 as
        // extras.
        cell(list, 1).findViewById(R.id.fl_container).performClick();
        assertNull(nextStarted());
        cell(list, 0).findViewById(R.id.fl_container).performClick();
        Intent game = follow(SzSdActivity.class).getIntent();
        assertEquals("sz_4g", game.getStringExtra("mtype"));
        assertEquals(1, game.getIntExtra("level", 0));
    }

    @Test
    public void withoutStaminaALevelShowsTheNoStaminaFloat() {
        TiliManager tili = TiliManager.getInstance(RuntimeEnvironment.getApplication());
        // Uses up the "tl_sz_4g" stamina, stopping after 100 cuts at most.
        for (int i = 0; i < 100 && tili.hasTili("tl_sz_4g"); i++) {
            tili.cutTili("tl_sz_4g");
        }
        SelectLevelActivity list = openList("sz_4g");
        // Without stamina, tapping an open level starts nothing and shows NoTiliFloatView in the
        // float container.
        cell(list, 0).findViewById(R.id.fl_container).performClick();
        assertNull(nextStarted());
        FrameLayout flFloat = list.findViewById(R.id.fl_float);
        assertTrue(flFloat.getChildAt(0) instanceof NoTiliFloatView);
    }

    @Test
    public void starsAreKeptPerUserAndReplacedOnReplay() {
        DbService db = DbService.getInstance(RuntimeEnvironment.getApplication());
        // After a second insert for the same level, 1 then 3, the query gives 3, and a different
        // list key gives 0.
        db.insertLevelMx(new LevelMxBean("tx_3g", 1, 1));
        db.insertLevelMx(new LevelMxBean("tx_3g", 1, 3));
        assertEquals(3, db.queryLevelStars("tx_3g", 1));
        assertEquals(0, db.queryLevelStars("tx_4g", 1));
        // With the user id set and the login flag on, the guest's three stars are not visible.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).setUserid("10001");
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setIsWxLogin(true);
        assertEquals(0, db.queryLevelStars("tx_3g", 1));
        // Two stars are saved while logged in. With only the flag turned off, and the user id
        // still "10001", the guest's 3 comes back.
        db.insertLevelMx(new LevelMxBean("tx_3g", 1, 2));
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setIsWxLogin(false);
        assertEquals(3, db.queryLevelStars("tx_3g", 1));
    }
}
