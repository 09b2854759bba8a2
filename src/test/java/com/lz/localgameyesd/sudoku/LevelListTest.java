package com.lz.localgameyesd.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TextView progress = home.findViewById(R.id.tv_sz_4g_level);
        waitFor(() -> progress.getVisibility() == View.VISIBLE);
        assertEquals("1/20", progress.getText().toString());

        String[] mtypes = {"tx_3g", "tx_4g", "sz_4g", "sz_6g", "sz_9g"};
        int[] buttons = {R.id.ll_rmsg, R.id.ll_cjsg, R.id.fl_sz_4g};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(mtypes[i], follow(SelectLevelActivity.class).getIntent().getStringExtra("mtype"));
        }
        home.findViewById(R.id.tab_qbxl).performClick();
        ViewGroup tiles = home.findViewById(R.id.gridsV_sd);
        for (int i = 0; i < mtypes.length; i++) {
            tiles.getChildAt(i).performClick();
            idle();
            assertEquals(mtypes[i], follow(SelectLevelActivity.class).getIntent().getStringExtra("mtype"));
        }
    }

    @Test
    public void listShowsLocksAndSavedStarsAndOpensOnlyOpenLevels() {
        DbService.getInstance(RuntimeEnvironment.getApplication()).insertLevelMx(new LevelMxBean("sz_4g", 1, 2));
        SelectLevelActivity list = openList("sz_4g");
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals("1", ((TextView) cell(list, 0).findViewById(R.id.tv_level)).getText().toString());
        waitFor(() -> litStars(cell(list, 0)) == 2);
        assertEquals(View.VISIBLE, cell(list, 1).findViewById(R.id.fl_lock).getVisibility());
        assertEquals(View.GONE, cell(list, 1).findViewById(R.id.tv_level).getVisibility());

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
        for (int i = 0; i < 100 && tili.hasTili("tl_sz_4g"); i++) {
            tili.cutTili("tl_sz_4g");
        }
        SelectLevelActivity list = openList("sz_4g");
        cell(list, 0).findViewById(R.id.fl_container).performClick();
        assertNull(nextStarted());
        FrameLayout flFloat = list.findViewById(R.id.fl_float);
        assertTrue(flFloat.getChildAt(0) instanceof NoTiliFloatView);
    }

    @Test
    public void starsAreKeptPerUserAndReplacedOnReplay() {
        DbService db = DbService.getInstance(RuntimeEnvironment.getApplication());
        AccountManager account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        db.insertLevelMx(new LevelMxBean("tx_3g", 1, 1));
        db.insertLevelMx(new LevelMxBean("tx_3g", 1, 3));
        assertEquals(3, db.queryLevelStars("tx_3g", 1));
        assertEquals(0, db.queryLevelStars("tx_4g", 1));
        account.setUserid("10001");
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setIsWxLogin(true);
        assertEquals(0, db.queryLevelStars("tx_3g", 1));
        db.insertLevelMx(new LevelMxBean("tx_3g", 1, 2));
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setIsWxLogin(false);
        assertEquals(3, db.queryLevelStars("tx_3g", 1));
    }
}
