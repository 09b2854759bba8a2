/*
 * Runs GameRound on the 数的分合 screen, opened from the third tile of gridsV_sg. fhType decides the
 * panel: 1 shows gameView_fen and asks for num2, any other value shows gameView_he and asks for
 * sum. The asked grid must be Selected before the tap and Right or Wrong after it.
 */
package com.lz.localgameyesd.counting;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Game.Rsws.RswsOptionView;
import com.lz.localgameyesd.activity.Game.Sdfh.SdfhActivity;
import com.lz.localgameyesd.activity.Game.Sdfh.SdfhGridView;
import com.lz.localgameyesd.activity.Game.Sdfh.SdfhGridView.SdfhGridViewStatus;
import com.lz.localgameyesd.bean.SdfhTmBean;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 数的分合: the whole of two parts (合) or the missing part (分), from 4 options. */
@RunWith(RobolectricTestRunner.class)
public class SdfhTest extends GameRound<SdfhActivity> {

    public SdfhTest() {
        super("sdfh", R.id.tv_xh_cur);
    }

    @Override
    ActivityController<SdfhActivity> open() {
        return open(R.id.gridsV_sg, 2, SdfhActivity.class);
    }

    @Override
    void answer(SdfhActivity a, boolean right) {
        SdfhTmBean q = bean(mtype, SdfhTmBean.class);
        // Only fhType 1 counts as a 分 question. Every other value is treated as 合.
        boolean fen = q.getFhType() == 1;
        View v = a.findViewById(fen ? R.id.gameView_fen : R.id.gameView_he);
        assertEquals(View.VISIBLE, v.getVisibility());
        // The blank being asked is the grid inside numV_2 for 分 and inside sumNumV for 合. Options
        // are looked up inside the visible panel, because both panels use the same option ids.
        SdfhGridView asked = v.findViewById(fen ? R.id.numV_2 : R.id.sumNumV).findViewById(R.id.gridV);
        assertEquals(SdfhGridViewStatus.Selected, asked.getGridStatus());
        for (int id : new int[]{R.id.optionV_0, R.id.optionV_1, R.id.optionV_2, R.id.optionV_3}) {
            RswsOptionView o = v.findViewById(id);
            // For a 分 question with num2 5, a right answer taps the option showing 5 and a wrong
            // answer taps the first option not showing 5.
            if ((o.getNum() == (fen ? q.getNum2() : q.getSum())) == right) {
                o.performClick();
                // Only due tasks are run. The grid status must already be set without any looper
                // time passing.
                idle(0);
                assertEquals(right ? SdfhGridViewStatus.Right : SdfhGridViewStatus.Wrong, asked.getGridStatus());
                return;
            }
        }
        throw new AssertionError("no such option");
    }
}
