/*
 * Robolectric checks, built on CountingSupport's helpers, for the counting games. Many generated
 * questions are checked for consistent numbers and well-formed options. A saved sdfh question must
 * reopen in the view its fhType picks, at its saved number. A resumed fifth rsws question must end
 * the round, and with no stamina left, 'continue' must lead to the VIP button and an empty saved
 * question.
 */
package com.lz.localgameyesd.counting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Game.Ktjjf.KtjjfGameView;
import com.lz.localgameyesd.activity.Game.Rsws.RswsActivity;
import com.lz.localgameyesd.activity.Game.Rsws.RswsGameView;
import com.lz.localgameyesd.activity.Game.Sdfh.SdfhActivity;
import com.lz.localgameyesd.activity.Game.Sdfh.SdfhFenGameView;
import com.lz.localgameyesd.activity.Game.Sdfh.SdfhHeGameView;
import com.lz.localgameyesd.bean.KtjjfTmBean;
import com.lz.localgameyesd.bean.RswsTmBean;
import com.lz.localgameyesd.bean.SdfhTmBean;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.TiliManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;

/** The rules the counting games rest on. */
@RunWith(RobolectricTestRunner.class)
public class CountingRulesTest extends CountingSupport {

    /** Every made question holds its answer among distinct options, within the ten picture slots. */
    @Test
    public void answerIsAmongTheOptions() {
        KtjjfGameView kt = new KtjjfGameView(home);
        RswsGameView rsws = new RswsGameView(home);
        SdfhHeGameView he = new SdfhHeGameView(home);
        SdfhFenGameView fen = new SdfhFenGameView(home);
        // Repeated 100 times so many generated questions pass the same checks, not just one.
        for (int i = 0; i < 100; i++) {
            for (String mtype : new String[]{"kt_jiaf", "kt_jianf"}) {
                kt.initTimu(mtype, 1);
                KtjjfTmBean q = bean(mtype, KtjjfTmBean.class);
                // Addition questions keep num1 + num2 == sum with sum at most 10; e.g. num1 = 3,
                // num2 = 4 gives sum 7.
                assertTrue(q.getSum() == q.getNum1() + q.getNum2() && q.getSum() <= 10);
                assertNotEquals(q.getPicId1(), q.getPicId2());
                // Three options; for fhType 0 the answer is the sum, otherwise the missing num2.
                assertOptions(q.getListOptions(), 3, q.getFhType() == 0 ? q.getSum() : q.getNum2());
            }
            rsws.initTimu(1);
            RswsTmBean r = bean("rsws", RswsTmBean.class);
            assertOptions(r.getListOptions(), 4, r.getSw());
            // Both digits of an rsws question are among its options: sw is the checked answer, and
            // gw must appear as well.
            assertTrue(r.getListOptions().contains(r.getGw()));
            he.initTimu(1);
            SdfhTmBean h = bean("sdfh", SdfhTmBean.class);
            assertOptions(h.getListOptions(), 4, h.getSum());
            // Resets the saved sdfh question after each sdfh view, so the next sdfh run does not
            // begin with one already saved.
            save("sdfh", "");
            fen.initTimu(1);
            SdfhTmBean f = bean("sdfh", SdfhTmBean.class);
            assertOptions(f.getListOptions(), 4, f.getNum2());
            save("sdfh", "");
        }
    }

    private static void assertOptions(List<Integer> options, int size, int answer) {
        assertEquals(size, options.size());
        // Distinctness holds when the HashSet keeps every entry: [4,7,5,1] keeps 4, while
        // [4,4,5,1] keeps 3 and fails.
        assertEquals(size, new HashSet<>(options).size());
        assertTrue(options.contains(answer));
    }

    private void save(String mtype, String json) {
        AccountManager.getInstance(home).setStartLevelTm(mtype, json);
    }

    /** A saved 分 question comes back in the 分 view, a saved 合 one in the 合 view, at its number. */
    @Test
    public void savedQuestionResumesInItsView() {
        for (int fhType = 0; fhType <= 1; fhType++) {
            // A level-3 question with num1 2, num2 5 and sum 7, saved once as 合 (fhType 0) and
            // once as 分 (fhType 1).
            save("sdfh", "{\"level\":3,\"fhType\":" + fhType + ",\"num1\":2,\"num2\":5,\"sum\":7,\"picId1\":"
                    + R.mipmap.ice1 + ",\"picId2\":" + R.mipmap.ice2 + ",\"listOptions\":[4,7,5,1]}");
            SdfhActivity a = open(R.id.gridsV_sg, 2, SdfhActivity.class).get();
            View shown = a.findViewById(fhType == 1 ? R.id.gameView_fen : R.id.gameView_he);
            assertEquals(View.VISIBLE, shown.getVisibility());
            assertEquals(View.GONE, a.findViewById(fhType == 1 ? R.id.gameView_he : R.id.gameView_fen).getVisibility());
            assertEquals("3", text(a, R.id.tv_xh_cur));
            // 分 shows the sum, 7, in its sum box; 合 shows num2, 5, in its second number box.
            assertEquals(fhType == 1 ? "7" : "5", text(shown.findViewById(fhType == 1 ? R.id.sumNumV : R.id.numV_2), R.id.tv_num));
            // The third option box shows listOptions[2], which is 5 in [4,7,5,1].
            assertEquals("5", text(shown.findViewById(R.id.optionV_2), R.id.tv_num));
            // Finished so the next fhType opens a fresh activity.
            a.finish();
        }
    }

    /** A resumed fifth question ends the round; with the day's stamina spent, "again" asks for it. */
    @Test
    public void roundEndsAfterTheFifthAndAgainNeedsStamina() {
        // The fifth question is resumed with sw 3 and gw 8; in [8,1,3,6], option 2 holds 3 and
        // option 0 holds 8.
        save("rsws", "{\"level\":5,\"sw\":3,\"gw\":8,\"listOptions\":[8,1,3,6]}");
        // Two cuts spend the day's stamina, so a new round cannot start.
        TiliManager.getInstance(home).cutTili("tl_rsws");
        TiliManager.getInstance(home).cutTili("tl_rsws");
        RswsActivity a = open(R.id.gridsV_sg, 3, RswsActivity.class).get();
        assertEquals("5", text(a, R.id.tv_xh_cur));
        // Taps 3, then after a pause 8, answering the question's two digits.
        a.findViewById(R.id.optionV_2).performClick();
        idle(600);
        a.findViewById(R.id.optionV_0).performClick();
        idle(2000);
        assertTrue(roundEndShown(a));
        // The round-end panel counts 5, one for each question in the round.
        assertEquals("5", text(a.findViewById(R.id.fl_float), R.id.tv_cnt));

        a.findViewById(R.id.btn_continue).performClick();
        idle(0);
        assertNotNull(a.findViewById(R.id.fl_float).findViewById(R.id.btn_getvip));
        // Once the round is over, the saved rsws question is empty, so it cannot resume at level 5
        // again.
        assertEquals("", saved("rsws"));
    }
}
