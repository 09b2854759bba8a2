/*
 * Opens the picture-memory game from the home screen's training grid and plays it level by level.
 * Helpers read the board as a list of cells in row order, the picture resource id and background
 * colour of each cell, and the puzzle stored as JSON under the "jyds" key, parsed with Gson. The
 * first test checks the start overlay, the covers and the marks after a wrong tap, and that a
 * right tap moves on to level 2. The second checks five levels against the stored puzzle, the
 * countdown that covers the cells, and the end-of-round float that comes with an emptied saved
 * puzzle.
 */
package com.lz.localgameyesd.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgameyesd.R;
import com.lz.localgameyesd.ServerRule;
import com.lz.localgameyesd.activity.Game.Jyds.JydsActivity;
import com.lz.localgameyesd.activity.Game.Jyds.JydsView;
import com.lz.localgameyesd.activity.Index.IndexActivity;
import com.lz.localgameyesd.bean.JydsTmBean;
import com.lz.localgameyesd.utils.AccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JydsGameTest {
    @Rule
    public final ServerRule serverRule = new ServerRule();
    /**
     * Set by openFromHome; every helper below reads from it, so openFromHome must run first in
     * each test.
     */
    private Activity activity;

    /** 训练页的"记忆大师"格子（不上锁，有免费次数）打开游戏 */
    private void openFromHome() {
        // Taps the third tile of the training grid and checks that the started intent targets the
        // game screen. It then builds the game from that same intent so that its extras arrive as
        // they would from the home screen.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        idle();
        ViewGroup grids = index.findViewById(R.id.gridsV_ljsw);
        grids.getChildAt(2).performClick();
        idle();
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(JydsActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(JydsActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JydsTmBean saved() {
        return new Gson().fromJson(AccountManager.getInstance(activity).getStartLevelTm("jyds"), JydsTmBean.class);
    }

    /**
     * Flattens the board row by row, so cell i lines up with entry i of the stored list of picture
     * indexes.
     */
    private List<ViewGroup> cells() {
        List<ViewGroup> cells = new ArrayList<>();
        ViewGroup board = activity.findViewById(R.id.ll_board);
        for (int r = 0; r < board.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) board.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                cells.add((ViewGroup) row.getChildAt(c));
            }
        }
        return cells;
    }

    /**
     * The first child of a cell is its ImageView; the shadow gives back the resource id its
     * drawable was made from.
     */
    private static int picOf(ViewGroup cell) {
        return shadowOf(((ImageView) cell.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    private static int colorOf(View cell) {
        return ((GradientDrawable) cell.getBackground()).getColor().getDefaultColor();
    }

    private String level() {
        return ((TextView) activity.findViewById(R.id.tv_level)).getText().toString();
    }

    private View startOverlay() {
        return activity.findViewById(R.id.ll_click_start_level);
    }

    @Test
    public void level1AnsweredRightMovesToLevel2AndWrongTapIsMarked() {
        openFromHome();
        assertEquals("1", level());
        JydsTmBean bean = saved();
        List<ViewGroup> cells = cells();
        // Level 1 has four cells.
        assertEquals(4, cells.size());
        assertEquals(View.VISIBLE, startOverlay().getVisibility());

        activity.findViewById(R.id.view_click_start_level).performClick();
        idle();
        assertEquals(View.GONE, startOverlay().getVisibility());
        int wrong = -1, right = -1;
        // Sorts cells by comparing each stored picture index with the answer index and keeps the
        // last match of each kind; level 1 must hold at least one of each, or an index stays -1.
        for (int i = 0; i < 4; i++) {
            assertEquals(R.mipmap.jyds_cover, picOf(cells.get(i)));
            if (bean.getListPicIndex().get(i) == bean.getAnswerIndex()) {
                right = i;
            } else {
                wrong = i;
            }
        }

        // After a wrong tap the tapped cell takes the wrong colour and the answer cell is shown in
        // the right colour. 1.5 s later the level has still not moved on.
        cells.get(wrong).performClick();
        idle();
        assertEquals(JydsView.COLOR_WRONG, colorOf(cells.get(wrong)));
        assertEquals(JydsView.COLOR_RIGHT, colorOf(cells.get(right)));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("1", level());

        // A right tap followed by 1.3 s of looper time moves the game to level 2 on screen and in
        // the stored puzzle.
        cells.get(right).performClick();
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        assertEquals("2", level());
        assertEquals(2, saved().getLevel());
    }

    /** 答案一定在盘面上，盘面显示的正是题目里的图片；不点"开始"，倒计时结束也会盖上 */
    @Test
    public void boardShowsThePuzzleAndHoldsTheAnswerThenCoversByCountdown() {
        openFromHome();
        for (int level = 1; level <= 5; level++) {
            JydsTmBean bean = saved();
            assertEquals(level, bean.getLevel());
            // The puzzle type picks a row of picture resources, and each stored picture index
            // points into that row.
            int[] pics = JydsTmBean.ALLPIC_ARR[bean.getTmType()];
            List<ViewGroup> cells = cells();
            List<Integer> right = new ArrayList<>();
            for (int i = 0; i < cells.size(); i++) {
                assertEquals(pics[bean.getListPicIndex().get(i)], picOf(cells.get(i)));
                if (bean.getListPicIndex().get(i) == bean.getAnswerIndex()) {
                    right.add(i);
                }
            }
            assertTrue(!right.isEmpty());
            ImageView answerPic = activity.findViewById(R.id.iv_answer_pic);
            assertEquals(pics[bean.getAnswerIndex()], shadowOf(answerPic.getDrawable()).getCreatedFromResId());

            // "Start" is never tapped here, so six seconds of countdown must hide the overlay by
            // themselves.
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            assertEquals(View.GONE, startOverlay().getVisibility());
            cells.get(right.get(0)).performClick();
            ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        }
        // 第 5 关答对后本轮结束
        ViewGroup flFloat = activity.findViewById(R.id.fl_float);
        // Once level 5 is solved a float is shown with content and the stored puzzle is cleared to
        // an empty string.
        assertEquals(View.VISIBLE, flFloat.getVisibility());
        assertTrue(flFloat.getChildCount() > 0);
        assertEquals("", AccountManager.getInstance(activity).getStartLevelTm("jyds"));
    }
}
