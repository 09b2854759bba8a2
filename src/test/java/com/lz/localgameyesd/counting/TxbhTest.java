/*
 * Runs GameRound on the 图形变换 screen, opened from the second tile of gridsV_ljsw. The saved bean
 * picks a picture row by tmType, and listPicIndex indexes into that row. The test checks the first
 * and third pictures shown, then picks an answer by its rotation.
 */
package com.lz.localgameyesd.counting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Game.Txbh.TxbhActivity;
import com.lz.localgameyesd.bean.TxbhTmBean;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 图形变换: pick the third shape turned like the first two. */
@RunWith(RobolectricTestRunner.class)
public class TxbhTest extends GameRound<TxbhActivity> {

    public TxbhTest() {
        // This screen's question counter is tv_level, not tv_xh_cur.
        super("txbh", R.id.tv_level);
    }

    @Override
    ActivityController<TxbhActivity> open() {
        return open(R.id.gridsV_ljsw, 1, TxbhActivity.class);
    }

    @Override
    void answer(TxbhActivity a, boolean right) {
        TxbhTmBean q = bean(mtype, TxbhTmBean.class);
        // A row of ALLPIC_ARR is chosen by tmType. The entries of listPicIndex index into that
        // row, so pictures 1 and 3 are pics[index 0] and pics[index 2].
        int[] pics = TxbhTmBean.ALLPIC_ARR[q.getTmType()];
        assertEquals(pics[q.getListPicIndex().get(0)], res(a, R.id.iv_pic1));
        assertEquals(pics[q.getListPicIndex().get(2)], res(a, R.id.iv_pic3));
        int[][] answers = {{R.id.fl_pic_answer1, R.id.iv_pic_answer1}, {R.id.fl_pic_answer2, R.id.iv_pic_answer2},
                {R.id.fl_pic_answer3, R.id.iv_pic_answer3}};
        for (int[] ans : answers) {
            // The right answer is rotated (rotationType + 1) * 90 degrees: rotationType 0 gives 90
            // and rotationType 2 gives 270. Wrong picks the first answer with any other rotation.
            if ((a.findViewById(ans[1]).getRotation() == (q.getRotationType() + 1) * 90) == right) {
                a.findViewById(ans[0]).performClick();
                assertEquals(right ? View.VISIBLE : View.GONE, a.findViewById(R.id.iv_right_icon).getVisibility());
                // The arrow image beside picture 3 becomes the gray arrow after a right answer and
                // the blue one after a wrong answer.
                assertEquals(right ? R.mipmap.txbh_arrow_gray : R.mipmap.txbh_arrow_blue, res(a, R.id.iv_pic3_arrow));
                return;
            }
        }
        throw new AssertionError("no such answer");
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, read through its
     * Robolectric shadow, so it can be compared with R ids.
     */
    private static int res(TxbhActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
