/*
 * Robolectric tests for 3x3 and 4x4 picture sudoku levels, built on SudokuSupport. playLevel1 does
 * the work for both boards. It opens level 1 from the list, checks the board size and the pictures
 * on the keys, and may let the star timer run down. It then fills each selected cell by tapping
 * the key with that cell's picture. Before the last fill it taps a wrong picture, to check that a
 * full board with a mistake is not a win, then corrects it and checks the success panel, stars and
 * saved record. The 4x4 test then opens and closes the rules overlay.
 */
package com.lz.localgameyesd.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Game.Tx3g.Tx3gActivity;
import com.lz.localgameyesd.activity.Game.Tx4g.Tx4gActivity;
import com.lz.localgameyesd.activity.Game.Tx4g.Tx4gRuleView;
import com.lz.localgameyesd.activity.Game.com.PicGridView;
import com.lz.localgameyesd.activity.Game.com.PicGridView.PicGridViewStatus;
import com.lz.localgameyesd.activity.Game.com.PicOptionView;
import com.lz.localgameyesd.utils.db.DbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** 图形三宫 / 四宫数独: pictures for the level, filling, judging by repeats, the result. */
@RunWith(RobolectricTestRunner.class)
public class PictureSudokuTest extends SudokuSupport {

    /**
     * Two stars, because playLevel1 lets 200 seconds pass before filling whenever fewer than three
     * stars are expected.
     */
    @Test
    public void tx3gLevel1PlayedSlowlyGetsTwoStarsAndOpensLevel2() {
        playLevel1("tx_3g", Tx3gActivity.class, 3, 2);
    }

    @Test
    public void tx4gShowsItsRulesAndLevel1PlaysToThreeStars() {
        Activity game = playLevel1("tx_4g", Tx4gActivity.class, 4, 3);
        ViewGroup flFloat = game.findViewById(R.id.fl_float);
        // Clearing the result views leaves the rules view as child 0 once the rule button is
        // tapped.
        flFloat.removeAllViews();
        game.findViewById(R.id.btn_rule).performClick();
        assertTrue(flFloat.getChildAt(0) instanceof Tx4gRuleView);
        flFloat.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, flFloat.getVisibility());
        assertPassedLevel1(game, 3);
    }

    /**
     * n is the board side and stars is the expected result; any value below 3 also turns on the
     * slow play.
     */
    Activity playLevel1(String mtype, Class<? extends Activity> cls, int n, int stars) {
        Activity game = openLevel(openList(mtype), 0, cls);
        List<PicGridView> cells = children(game, R.id.fl_grids, PicGridView.class);
        List<PicOptionView> options = children(game, R.id.ll_options, PicOptionView.class);
        // A cell reports a null status until the level has been set up.
        waitFor(() -> cells.get(0).getGridStatus() != null);
        assertEquals(n * n, cells.size());
        // n different pictures, exactly one of them from the first pool
        Set<Integer> pics = options.stream().map(PicOptionView::getIconRes).collect(Collectors.toSet());
        assertEquals(n, pics.size());
        pics.retainAll(Arrays.asList(R.mipmap.play_animal_1, R.mipmap.play_animal_2, R.mipmap.play_animal_3));
        assertEquals(1, pics.size());

        if (stars < 3) {
            // the star bar takes the third star after about two and a half minutes
            for (int s = 0; s < 200; s++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
            ImageView star3 = game.findViewById(R.id.iv_star_3);
            assertEquals(R.mipmap.play_img_starsgrey, shadowOf(star3.getDrawable()).getCreatedFromResId());
        }
        // the game selects the next empty cell itself: all but the last get their picture
        long open = cells.stream().filter(c -> c.getGridStatus() != PicGridViewStatus.Disabled).count();
        for (int i = 0; i < open - 1; i++) {
            // The game keeps one cell Selected; get() fails the test if it has selected none.
            PicGridView c = selected(cells);
            // The cell's getIconRes is its answer, so the key with the same picture is the right
            // one.
            option(options, c.getIconRes(), true).performClick();
            assertEquals(PicGridViewStatus.Filled, c.getGridStatus());
        }
        // a picture its row and column already have is a mistake, and the full board is not won
        PicGridView last = selected(cells);
        // With same set to false this picks the first key whose picture differs from the answer.
        option(options, last.getIconRes(), false).performClick();
        assertEquals(PicGridViewStatus.Wrong, last.getGridStatus());
        assertEquals("1", text(game.getWindow().getDecorView(), R.id.tv_wrong_cnt));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // A second later no result panel is showing, so the filled board with a mistake has not
        // ended the level.
        assertEquals(View.GONE, game.findViewById(R.id.fl_float).getVisibility());
        // Tapping the wrong cell selects it again so it can be corrected.
        last.performClick();
        option(options, last.getIconRes(), true).performClick();
        assertEquals(PicGridViewStatus.Filled, last.getGridStatus());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        ViewGroup flFloat = game.findViewById(R.id.fl_float);
        assertEquals(View.VISIBLE, flFloat.findViewById(R.id.fl_success).getVisibility());
        // The third star shows only when three were expected; the second shows in both cases.
        assertEquals(stars == 3 ? View.VISIBLE : View.GONE, flFloat.findViewById(R.id.iv_star_3).getVisibility());
        assertEquals(View.VISIBLE, flFloat.findViewById(R.id.iv_star_2).getVisibility());
        waitFor(() -> DbService.getInstance(game).queryLevelStars(mtype, 1) == stars);
        // The list check is done here only for 3x3; the 4x4 test makes it after the rules overlay.
        if (n == 3) {
            assertPassedLevel1(game, stars);
        }
        return game;
    }

    /**
     * Returns the first key whose picture equals pic when same is true, or differs from it when
     * false.
     */
    static PicOptionView option(List<PicOptionView> options, int pic, boolean same) {
        return options.stream().filter(o -> (o.getIconRes() == pic) == same).findFirst().get();
    }

    static PicGridView selected(List<PicGridView> cells) {
        return cells.stream().filter(c -> c.getGridStatus() == PicGridViewStatus.Selected).findFirst().get();
    }
}
