/*
 * Drives the disc-and-peg game screen through Robolectric by clicking peg containers in pairs and
 * reading the disc count of each peg off the view tree. It checks the step counter, progress
 * restored after the screen is destroyed and rebuilt, a clock that runs only while the screen
 * shows, refused moves, a win only on the last peg, and reset. Every helper uses the shared PEGS
 * array. Each move drains the main looper so that posted UI updates land before the next
 * assertion.
 */
package com.lz.localgameyesd.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Game.Hnt.HntActivity;
import com.lz.localgameyesd.activity.Game.Hnt.HntSuccessFloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** 汉诺塔上锁（仅VIP），测试像解锁回调那样直接打开游戏 */
@RunWith(RobolectricTestRunner.class)
public class HntGameTest {
    /**
     * Index 0 to 2 selects a peg container for move(), and the same order sets the digit order in
     * the string from pegs().
     */
    private static final int[] PEGS = {R.id.fl_ta1, R.id.fl_ta2, R.id.fl_ta3};

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first click picks up the top disc of the source peg and the second puts it on the target
     * peg; the trailing idle applies the result.
     */
    private static void move(Activity activity, int from, int to) {
        activity.findViewById(PEGS[from]).performClick();
        activity.findViewById(PEGS[to]).performClick();
        idle();
    }

    /** 每根柱子上的盘子数 */
    private static String pegs(Activity activity) {
        // Builds one digit per peg from the child count of each container's second child, so "300"
        // means three discs on the first peg; each count stays one digit only while a peg holds
        // fewer than ten discs.
        StringBuilder sb = new StringBuilder();
        for (int peg : PEGS) {
            sb.append(((ViewGroup) ((ViewGroup) activity.findViewById(peg)).getChildAt(1)).getChildCount());
        }
        return sb.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void threeDiscsSolvedInSevenMovesAcrossALeaveAndReturn() {
        ActivityController<HntActivity> controller = Robolectric.buildActivity(HntActivity.class).setup();
        HntActivity activity = controller.get();
        idle();
        assertEquals("300", pegs(activity));
        // From "300" the moves give "201", "111" and then "120", three steps in all.
        move(activity, 0, 2);
        move(activity, 0, 1);
        move(activity, 2, 1);
        assertEquals("120", pegs(activity));
        assertEquals("3", text(activity, R.id.tv_step));

        // 离开再回来，柱子和步数都恢复
        activity.finish();
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(HntActivity.class).setup().get();
        idle();
        assertEquals("120", pegs(activity));
        assertEquals("3", text(activity, R.id.tv_step));

        // The moves continue from "120" to "021", "111", "102" and "003", which makes seven moves,
        // the fewest that solve three discs.
        move(activity, 0, 2);
        move(activity, 1, 0);
        move(activity, 1, 2);
        move(activity, 0, 2);
        assertEquals("003", pegs(activity));
        // Moves the clock 100 ms ahead so the delayed success float is shown before its views are
        // read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        ViewGroup flFloat = activity.findViewById(R.id.fl_float);
        assertEquals(View.VISIBLE, flFloat.getVisibility());
        HntSuccessFloatView success = (HntSuccessFloatView) flFloat.getChildAt(0);
        assertEquals("7", text(activity, R.id.tv_step_best));
        assertEquals("7", ((TextView) success.findViewById(R.id.tv_step)).getText().toString());
        assertEquals("3", ((TextView) success.findViewById(R.id.tv_level_mode)).getText().toString());
    }

    /** 计时只在画面显示时走，离开期间不计 */
    @Test
    public void theClockRunsOnlyWhileTheScreenShows() {
        // Two seconds shown give "00:02". The five seconds spent paused and stopped are not
        // counted, and one more second after resume gives "00:03".
        ActivityController<HntActivity> controller = Robolectric.buildActivity(HntActivity.class).setup();
        HntActivity activity = controller.get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("00:02", text(activity, R.id.tv_level_time));
        controller.pause().stop();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        controller.start().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:03", text(activity, R.id.tv_level_time));
    }

    /** 不能放到更小的盘子上、空柱子拿不起；全部到中间柱子不算赢，重置回到开始 */
    @Test
    public void illegalMovesAreRefusedAndOnlyTheLastPegWins() {
        HntActivity activity = Robolectric.buildActivity(HntActivity.class).setup().get();
        idle();
        // The first move gives "210" at step 1. The repeat would put the second disc on the
        // smaller one, so the counts and the step stay unchanged.
        move(activity, 0, 1);
        move(activity, 0, 1);   // 2 号盘放不到 1 号盘上
        assertEquals("210", pegs(activity));
        assertEquals("1", text(activity, R.id.tv_step));
        move(activity, 2, 0);   // 空柱子：先点的不算拿起，第二下拿起 1 号柱子的盘子
        assertEquals("210", pegs(activity));
        // Clicking the peg that holds the raised disc drops it back without adding a step, which
        // leaves the board at "210" and step 1 for the run below.
        activity.findViewById(PEGS[0]).performClick();  // 放回原柱子，不算一步

        // The moves go "111", "102", "012", "111", "120" and "030", steps 2 to 7, so all discs end
        // on the middle peg.
        move(activity, 0, 2);
        move(activity, 1, 2);
        move(activity, 0, 1);
        move(activity, 2, 0);
        move(activity, 2, 1);
        move(activity, 0, 1);
        assertEquals("030", pegs(activity));
        assertEquals("7", text(activity, R.id.tv_step));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Even after the delay the float stays hidden, because a full middle peg is not a win.
        assertEquals(View.GONE, activity.findViewById(R.id.fl_float).getVisibility());

        activity.findViewById(R.id.tv_chongzhi).performClick();
        idle();
        assertEquals("300", pegs(activity));
        assertEquals("0", text(activity, R.id.tv_step));
    }
}
