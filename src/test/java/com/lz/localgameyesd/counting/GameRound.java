package com.lz.localgameyesd.counting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lz.localgameyesd.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * One game's round from its 训练 tile: a wrong answer is marked and the question stays, a right one
 * moves on, leaving mid-round and coming back shows the same question, the fifth right answer shows
 * the round-end view, "again" starts at question 1.
 */
abstract class GameRound<T extends Activity> extends CountingSupport {
    final String mtype;
    final int numberViewId;

    GameRound(String mtype, int numberViewId) {
        this.mtype = mtype;
        this.numberViewId = numberViewId;
    }

    abstract ActivityController<T> open();

    /** Answers the shown question; checks that the answer is marked right or wrong. */
    abstract void answer(T a, boolean right);

    @Test
    public void roundOfFive() {
        ActivityController<T> c = open();
        T a = c.get();
        String q1 = saved(mtype);
        answer(a, false);
        idle(1300);
        assertEquals("1", text(a, numberViewId));
        assertEquals(q1, saved(mtype));

        answer(a, true);
        idle(2000);
        assertEquals("2", text(a, numberViewId));
        String q2 = saved(mtype);
        leave(c);

        a = open().get();
        assertEquals("2", text(a, numberViewId));
        assertEquals(q2, saved(mtype));
        for (int n = 2; n <= 5; n++) {
            assertFalse(roundEndShown(a));
            answer(a, true);
            idle(2000);
        }
        assertTrue(roundEndShown(a));
        assertEquals("5", text(a.findViewById(R.id.fl_float), R.id.tv_cnt));
        a.findViewById(R.id.btn_continue).performClick();
        idle(0);
        assertFalse(roundEndShown(a));
        assertEquals("1", text(a, numberViewId));
    }
}
