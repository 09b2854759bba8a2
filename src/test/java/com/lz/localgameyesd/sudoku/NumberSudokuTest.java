/*
 * Robolectric tests that play the number sudoku through SudokuSupport. Each test opens the level
 * list for one board type and opens level 1. It collects the grid cells and number keys from the
 * layout and taps them as a player would. One test fills a 4x4 board with one mistake and one
 * hint, then checks the three-star result and the saved record. Another makes five mistakes to
 * reach the failure panel and checks how continuing depends on the VIP flag. A third checks row,
 * column and box highlighting on 6x6 and 9x9 boards. Every helper reads the fields game and cells,
 * which start sets, so start must run first.
 */
package com.lz.localgameyesd.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Game.Sz.SzGridView;
import com.lz.localgameyesd.activity.Game.Sz.SzGridView.SzGridViewBgColor;
import com.lz.localgameyesd.activity.Game.Sz.SzGridView.SzGridViewStatus;
import com.lz.localgameyesd.activity.Game.Sz.SzOptionView;
import com.lz.localgameyesd.activity.Game.Sz.SzSdActivity;
import com.lz.localgameyesd.activity.Vip.CzVipActivity;
import com.lz.localgameyesd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyesd.utils.db.DbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** 数字数独 (SzSdActivity): filling, mistakes, hint, the result and what it leaves behind. */
@RunWith(RobolectricTestRunner.class)
public class NumberSudokuTest extends SudokuSupport {
    SzSdActivity game;
    List<SzGridView> cells;

    /**
     * Waits until the first cell holds an answer above zero, so the puzzle is in place before any
     * cell is tapped.
     */
    void start(String mtype) {
        game = openLevel(openList(mtype), 0, SzSdActivity.class);
        cells = children(game, R.id.fl_grids, SzGridView.class);
        waitFor(() -> cells.get(0).getRightNum() > 0);
    }

    List<SzOptionView> options() {
        return children(game, R.id.ll_options, SzOptionView.class);
    }

    /**
     * Keys are taken to be laid out from 1 upward, so number 3 is the child at index 2.
     */
    SzOptionView option(int num) {
        return options().get(num - 1);
    }

    /** A key that can still be used and is not the cell's answer. */
    SzOptionView wrongOption(SzGridView cell) {
        // The get() throws and fails the test if every usable key is the cell's answer.
        return options().stream().filter(o -> o.getNum() != cell.getRightNum() && o.isEnable()).findFirst().get();
    }

    /**
     * Returns null once no cell is Empty, which ends the filling loop in the first test.
     */
    SzGridView firstEmpty() {
        return cells.stream().filter(c -> c.getGridStatus() == SzGridViewStatus.Empty).findFirst().orElse(null);
    }

    /** The overlay container, a second after the result. */
    ViewGroup overlay() {
        // Runs one second of the main looper first, so the delayed result panel has been added.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        return game.findViewById(R.id.fl_float);
    }

    String text(int id) {
        return text(game.getWindow().getDecorView(), id);
    }

    @Test
    public void sz4gLevel1PlaysToThreeStarsAndOpensLevel2() {
        start("sz_4g");
        assertEquals(16, cells.size());
        assertEquals("1", text(R.id.tv_level));
        SzGridView first = firstEmpty();
        first.performClick();
        wrongOption(first).performClick();
        assertEquals(SzGridViewStatus.Wrong, first.getGridStatus());
        assertEquals("1", text(R.id.tv_wrong_cnt));

        // tapping the wrong cell clears it; the hint then fills it with its answer
        first.performClick();
        // The count on the answer's key is taken before the hint, to show that the hint spends one
        // from that key.
        int left = option(first.getRightNum()).getCnt();
        game.findViewById(R.id.btn_tips).performClick();
        assertEquals(first.getRightNum(), first.getShowedNum());
        assertEquals(SzGridViewStatus.Right, first.getGridStatus());
        assertEquals(left - 1, option(first.getRightNum()).getCnt());

        // Each pass fills the first empty cell with its answer until the board is full, which
        // triggers the result.
        for (SzGridView c = firstEmpty(); c != null; c = firstEmpty()) {
            c.performClick();
            option(c.getRightNum()).performClick();
            for (SzGridView o : cells) {
                // After each fill, exactly the cells showing the same number as the one just
                // filled are marked Durk.
                assertEquals(o.getShowedNum() == c.getShowedNum(), o.getGridBgColor() == SzGridViewBgColor.Durk);
            }
        }
        ViewGroup fl = overlay();
        assertEquals(View.VISIBLE, fl.findViewById(R.id.fl_success).getVisibility());
        for (int id : new int[]{R.id.iv_star_1, R.id.iv_star_2, R.id.iv_star_3}) {
            assertEquals(View.VISIBLE, fl.findViewById(id).getVisibility());
        }
        // The star record is written in the background, so the database is polled rather than read
        // once.
        waitFor(() -> DbService.getInstance(game).queryLevelStars("sz_4g", 1) == 3);
        assertPassedLevel1(game, 3);
    }

    /**
     * Each pass taps the same cell, which clears its previous wrong entry, then a wrong key,
     * adding one to the mistake count; five reaches the limit shown in tv_wrong_limit.
     */
    void makeFiveMistakes(SzGridView cell) {
        for (int i = 0; i < 5; i++) {
            cell.performClick();
            wrongOption(cell).performClick();
        }
    }

    @Test
    public void fiveMistakesEndTheLevelAndOnlyVipContinues() {
        start("sz_4g");
        SzGridView cell = firstEmpty();
        makeFiveMistakes(cell);
        ViewGroup fl = overlay();
        assertEquals(View.VISIBLE, fl.findViewById(R.id.fl_fail).getVisibility());
        assertEquals("5", text(fl, R.id.tv_wrong_cnt));
        // without VIP, continuing opens the VIP page and the level stays over
        assertEquals(View.VISIBLE, fl.findViewById(R.id.tv_continue_vip).getVisibility());
        // Without VIP, continuing starts CzVipActivity, and the limit stays at 5.
        fl.findViewById(R.id.btn_continue).performClick();
        assertEquals(CzVipActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("5", text(R.id.tv_wrong_limit));

        // Restart resets the mistake count to 0 and empties the cell again.
        fl.findViewById(R.id.btn_restart).performClick();
        assertEquals("0", text(R.id.tv_wrong_cnt));
        assertEquals(SzGridViewStatus.Empty, cell.getGridStatus());

        // The VIP flag is set on the running game; the second failure panel then hides the VIP
        // hint and lets play go on.
        SharedPreferencesUtil.getInstance(game).setIsVip(true);
        makeFiveMistakes(cell);
        fl = overlay();
        assertEquals(View.GONE, fl.findViewById(R.id.tv_continue_vip).getVisibility());
        fl.findViewById(R.id.btn_continue).performClick();
        assertEquals(View.GONE, fl.getVisibility());
        // Continuing as VIP raises the limit from 5 to 10.
        assertEquals("10", text(R.id.tv_wrong_limit));
        // play goes on after continuing, and so does the star bar
        View bar = game.findViewById(R.id.fl_star_progress);
        float left = bar.getScaleX();
        // Frames are paused in the shared setup, so the star bar shrinks only as these ten
        // one-second steps advance the clock.
        for (int s = 0; s < 10; s++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(bar.getScaleX() < left);
        cell.performClick();
        option(cell.getRightNum()).performClick();
        assertEquals(SzGridViewStatus.Right, cell.getGridStatus());
    }

    @Test
    public void selectingACellLightsItsRowColumnAndBox() {
        // Each row gives the board side and the box shape: 6x6 has boxes of 2 rows by 3 columns,
        // and 9x9 has boxes of 3 by 3.
        for (int[] m : new int[][]{{6, 2, 3}, {9, 3, 3}}) { // size, box rows, box columns
            start("sz_" + m[0] + "g");
            assertEquals(m[0] * m[0], cells.size());
            assertEquals(m[0], options().size());
            SzGridView sel = firstEmpty();
            sel.performClick();
            // Cells are taken in row-major order: on a 6 board, index 8 is row 1, column 2.
            int r = cells.indexOf(sel) / m[0], c = cells.indexOf(sel) % m[0];
            for (int i = 0; i < cells.size(); i++) {
                int ri = i / m[0], ci = i % m[0];
                // Selecting row 1, column 2 on a 6 board puts it in box row 0 (1/2) and box column
                // 0 (2/3); cell 15 (row 2, column 3) shares neither, so it must not be lit.
                boolean linked = ri == r || ci == c || (ri / m[1] == r / m[1] && ci / m[2] == c / m[2]);
                // The selected cell is skipped because it is not expected to use the Light colour.
                if (cells.get(i) != sel) {
                    assertEquals("cell " + i, linked, cells.get(i).getGridBgColor() == SzGridViewBgColor.Light);
                }
            }
        }
    }
}
