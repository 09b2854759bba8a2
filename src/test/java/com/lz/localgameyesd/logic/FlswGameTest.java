/*
 * Builds FlswActivity directly, without the home screen or unlock path, and plays it through its
 * views. Each question shows four pictures. groupOf maps a picture's resource id to its row in
 * JydsTmBean.ALLPIC_ARR, and oddOne requires exactly one picture whose group differs from the
 * other three. One test answers five questions, the first one wrongly before rightly, and expects
 * the round-end view and an empty saved question. The other leaves after question 1 and expects
 * question 2 with the same pictures on return.
 */
package com.lz.localgameyesd.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Game.Flsw.FlswActivity;
import com.lz.localgameyesd.activity.Game.Flsw.FlswGameView;
import com.lz.localgameyesd.activity.Game.com.FinishRoundView;
import com.lz.localgameyesd.bean.JydsTmBean;
import com.lz.localgameyesd.utils.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** 分类思维上锁（看视频或VIP），测试像解锁回调那样直接打开游戏 */
@RunWith(RobolectricTestRunner.class)
public class FlswGameTest {
    /**
     * Option frames in screen order. Their positions are the indexes oddOne returns.
     */
    private static final int[] OPTIONS = {R.id.fl_option1, R.id.fl_option2, R.id.fl_option3, R.id.fl_option4};

    /**
     * Runs only tasks already due. It does not move the looper clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 显示的图片所属的组 */
    private static int groupOf(Activity activity, int option) {
        ViewGroup frame = activity.findViewById(OPTIONS[option]);
        // The first child of an option frame is its picture. Its resource id is read through the
        // drawable's shadow.
        int pic = shadowOf(((ImageView) frame.getChildAt(0)).getDrawable()).getCreatedFromResId();
        // Linear search over the rows. The first row containing the id wins, and an id found in no
        // row fails the test.
        for (int g = 0; g < JydsTmBean.ALLPIC_ARR.length; g++) {
            for (int id : JydsTmBean.ALLPIC_ARR[g]) {
                if (id == pic) {
                    return g;
                }
            }
        }
        throw new AssertionError("not a group picture");
    }

    /** 不同类的那张，且只有一张；其余三张同组 */
    private static int oddOne(Activity activity) {
        int odd = -1;
        for (int i = 0; i < OPTIONS.length; i++) {
            // same includes i itself, so the unique picture scores 1 and each of three matching
            // pictures scores 3. A 2–2 split or four alike fails the assertions.
            int same = 0;
            for (int j = 0; j < OPTIONS.length; j++) {
                if (groupOf(activity, i) == groupOf(activity, j)) {
                    same++;
                }
            }
            if (same == 1) {
                // A second picture scoring 1 fails here, so exactly one odd picture is allowed.
                assertEquals(-1, odd);
                odd = i;
            } else {
                assertEquals(3, same);
            }
        }
        assertNotEquals(-1, odd);
        return odd;
    }

    /**
     * Joins the four resource ids in option order with commas, so two strings match only if the
     * same pictures sit in the same places.
     */
    private static String pictures(Activity activity) {
        StringBuilder sb = new StringBuilder();
        for (int option : OPTIONS) {
            ViewGroup frame = activity.findViewById(option);
            sb.append(shadowOf(((ImageView) frame.getChildAt(0)).getDrawable()).getCreatedFromResId()).append(',');
        }
        return sb.toString();
    }

    private static String current(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_xh_cur)).getText().toString();
    }

    @Test
    public void roundOfFiveEndsInRoundEndViewAndWrongPickIsMarked() {
        FlswActivity activity = Robolectric.buildActivity(FlswActivity.class).setup().get();
        idle();
        for (int q = 1; q <= 5; q++) {
            assertEquals(String.valueOf(q), current(activity));
            int odd = oddOne(activity);
            if (q == 1) {
                // (odd + 1) % 4 is never the odd option, so it is always a wrong pick. For
                // example, odd 3 gives option 0.
                View wrong = activity.findViewById(OPTIONS[(odd + 1) % 4]);
                wrong.performClick();
                // 1000 ms of looper time lets the delayed marking run before the colour and
                // counter are read.
                ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
                // The wrong pick's background is coloured COLOR_WRONG, and the counter stays at 1
                // because the question does not change.
                assertEquals(FlswGameView.COLOR_WRONG, ((GradientDrawable) wrong.getBackground()).getColor().getDefaultColor());
                assertEquals("1", current(activity));
            }
            activity.findViewById(OPTIONS[odd]).performClick();
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        }
        ViewGroup flFloat = activity.findViewById(R.id.fl_float);
        assertEquals(View.VISIBLE, flFloat.getVisibility());
        assertTrue(flFloat.getChildAt(0) instanceof FinishRoundView);
        // After the round ends, the saved flsw question is the empty string.
        assertEquals("", AccountManager.getInstance(activity).getStartLevelTm("flsw"));
    }

    @Test
    public void leavingMidRoundResumesTheSameQuestion() {
        ActivityController<FlswActivity> controller = Robolectric.buildActivity(FlswActivity.class).setup();
        FlswActivity activity = controller.get();
        idle();
        activity.findViewById(OPTIONS[oddOne(activity)]).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("2", current(activity));
        String question2 = pictures(activity);
        // finish and then the lifecycle run by hand mirror leaving the screen, so the saved
        // question must survive destruction.
        activity.finish();
        controller.pause().stop().destroy();

        // A new screen must show question 2 and the same four pictures.
        activity = Robolectric.buildActivity(FlswActivity.class).setup().get();
        idle();
        assertEquals("2", current(activity));
        assertEquals(question2, pictures(activity));
    }
}
