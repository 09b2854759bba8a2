/*
 * Runs GameRound on the 认识位数 screen, opened from the fourth tile of gridsV_sg. A question has a
 * tens grid and a ones grid. answer fills the tens digit correctly while that grid is still
 * selected, then answers the ones digit right or wrong. It checks the grid statuses after each
 * step.
 */
package com.lz.localgameyesd.counting;

import static org.junit.Assert.assertEquals;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Game.Rsws.RswsActivity;
import com.lz.localgameyesd.activity.Game.Rsws.RswsGridView;
import com.lz.localgameyesd.activity.Game.Rsws.RswsGridView.RswsGridViewStatus;
import com.lz.localgameyesd.activity.Game.Rsws.RswsOptionView;
import com.lz.localgameyesd.bean.RswsTmBean;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 认识位数: fill the tens, then the ones, from 4 options. */
@RunWith(RobolectricTestRunner.class)
public class RswsTest extends GameRound<RswsActivity> {

    public RswsTest() {
        super("rsws", R.id.tv_xh_cur);
    }

    @Override
    ActivityController<RswsActivity> open() {
        return open(R.id.gridsV_sg, 3, RswsActivity.class);
    }

    @Override
    void answer(RswsActivity a, boolean right) {
        RswsTmBean q = bean(mtype, RswsTmBean.class);
        // sw is the tens grid and gw is the ones grid. Their statuses show which digit is being
        // asked and how each was answered.
        RswsGridView sw = a.findViewById(R.id.gridV_sw), gw = a.findViewById(R.id.gridV_gw);
        // On a fresh question the tens grid is Selected, so its digit is answered right first, and
        // selection must then pass to the ones grid. When the tens grid is already Right from an
        // earlier attempt at this question, only the ones digit is tapped.
        if (sw.getGridStatus() == RswsGridViewStatus.Selected) {
            tap(a, q.getSw(), true);
            assertEquals(RswsGridViewStatus.Selected, gw.getGridStatus());
        }
        tap(a, q.getGw(), right);
        assertEquals(RswsGridViewStatus.Right, sw.getGridStatus());
        // Whatever happens to the ones digit, the tens grid must stay Right.
        assertEquals(right ? RswsGridViewStatus.Right : RswsGridViewStatus.Wrong, gw.getGridStatus());
    }

    /** Taps the option showing num, or (right false) one that does not. */
    private static void tap(RswsActivity a, int num, boolean right) {
        for (int id : new int[]{R.id.optionV_0, R.id.optionV_1, R.id.optionV_2, R.id.optionV_3}) {
            RswsOptionView o = a.findViewById(id);
            // Same pick rule as the other games: the first option showing num when right is true,
            // otherwise the first option not showing it.
            if ((o.getNum() == num) == right) {
                o.performClick();
                // 600 ms of looper time lets the delayed handling of the tap run before grid
                // statuses are read.
                idle(600);
                return;
            }
        }
        throw new AssertionError("no such option");
    }
}
