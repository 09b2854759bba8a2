/*
 * Runs the GameRound checks on the 看图减法 screen, opened from the second tile of gridsV_sg. answer
 * reads the saved question and picks among three options by comparing each option's text with the
 * question's num2.
 */
package com.lz.localgameyesd.counting;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Game.Ktjjf.KtjjfActivity;
import com.lz.localgameyesd.bean.KtjjfTmBean;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 看图减法: pick the difference of the pictured items from 3 options. */
@RunWith(RobolectricTestRunner.class)
public class KtjjfTest extends GameRound<KtjjfActivity> {

    public KtjjfTest() {
        super("kt_jianf", R.id.tv_xh_cur);
    }

    @Override
    ActivityController<KtjjfActivity> open() {
        return open(R.id.gridsV_sg, 1, KtjjfActivity.class);
    }

    @Override
    void answer(KtjjfActivity a, boolean right) {
        KtjjfTmBean q = bean(mtype, KtjjfTmBean.class);
        // The equation line must read sum, minus, num1 and equals. With sum 7 and num1 3 it shows
        // "7-3=", and the option equal to num2 (4) is the right one.
        assertEquals(q.getSum() + "-" + q.getNum1() + "=", text(a, R.id.tv_shizi));
        for (int id : new int[]{R.id.tv_click_answer1, R.id.tv_click_answer2, R.id.tv_click_answer3}) {
            // When right is true this clicks the first option equal to num2. When false it clicks
            // the first one that differs.
            if (text(a, id).equals(String.valueOf(q.getNum2())) == right) {
                a.findViewById(id).performClick();
                // The tick icon shows only for a right answer. The answer text is coloured blue
                // for right and red for wrong.
                assertEquals(right ? View.VISIBLE : View.GONE, a.findViewById(R.id.iv_right_icon).getVisibility());
                assertEquals(Color.parseColor(right ? "#647bff" : "#ff827c"),
                        ((TextView) a.findViewById(R.id.tv_answer)).getCurrentTextColor());
                return;
            }
        }
        throw new AssertionError("no such option");
    }
}
