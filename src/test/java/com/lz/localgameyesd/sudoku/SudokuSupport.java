package com.lz.localgameyesd.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.ServerRule;
import com.lz.localgameyesd.activity.Game.SelectLevel.SelectLevelActivity;
import com.lz.localgameyesd.activity.Index.IndexActivity;
import com.lz.localgameyesd.utils.ViewUtil;
import com.lz.localgameyesd.utils.db.DbService;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Shared steps: the game server stand-in, the way from the home screen to a level. */
abstract class SudokuSupport {
    @Rule
    public final ServerRule serverRule = new ServerRule();
    ActivityController<SelectLevelActivity> listController;

    @Before
    public void resetDbAndPauseFrames() throws Exception {
        // DbService keeps the context of its first caller; each test has a new application
        Field db = DbService.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        // frames (and the levels' star timers) move only with the clock the tests advance
        ShadowChoreographer.setPaused(true);
    }

    static void waitFor(BooleanSupplier done) {
        assertTrue(poll(done, 250));
    }

    static boolean poll(BooleanSupplier done, int tries) {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            idle();
            LockSupport.parkNanos(20_000_000); // replies come on other threads
        }
        return done.getAsBoolean();
    }

    static void idle() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Follows the activity the last tap started; it must be cls. */
    static <T extends Activity> ActivityController<T> follow(Class<T> cls) {
        Intent intent = nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // views take posts only once the first frame has attached them
        waitFor(() -> controller.get().getWindow().getDecorView().isAttachedToWindow());
        return controller;
    }

    /** The level list as the app opens it: the home button for tx_3g/tx_4g/sz_4g, or the 训练 tab's tile. */
    SelectLevelActivity openList(String mtype) {
        return openList(mtype, false);
    }

    SelectLevelActivity openList(String mtype, boolean fromTile) {
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        int i = Arrays.asList("tx_3g", "tx_4g", "sz_4g", "sz_6g", "sz_9g").indexOf(mtype);
        if (i < 3 && !fromTile) {
            home.findViewById(new int[]{R.id.ll_rmsg, R.id.ll_cjsg, R.id.fl_sz_4g}[i]).performClick();
        } else {
            home.findViewById(R.id.tab_qbxl).performClick();
            ((ViewGroup) home.findViewById(R.id.gridsV_sd)).getChildAt(i).performClick();
        }
        idle();
        listController = follow(SelectLevelActivity.class);
        SelectLevelActivity list = listController.get();
        waitFor(() -> cell(list, 0) != null && text(cell(list, 0), R.id.tv_level).equals("1"));
        return list;
    }

    static View cell(SelectLevelActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        return rv.getLayoutManager() == null ? null : rv.getLayoutManager().findViewByPosition(position);
    }

    static int litStars(View cell) {
        int lit = 0;
        for (int id : new int[]{R.id.iv_star_1, R.id.iv_star_2, R.id.iv_star_3}) {
            ImageView star = cell.findViewById(id);
            lit += shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.li_img_stars ? 1 : 0;
        }
        return lit;
    }

    /** Taps a level of the list and follows the game screen it opens. */
    <T extends Activity> T openLevel(SelectLevelActivity list, int position, Class<T> game) {
        cell(list, position).findViewById(R.id.fl_container).performClick();
        idle();
        return follow(game).get();
    }

    /** Back from a finished game: the list reloads and shows level 1's stars and level 2 open. */
    void assertPassedLevel1(Activity game, int stars) {
        game.finish();
        SelectLevelActivity list = listController.get();
        boolean passed = false;
        // the level report and the local record go out in the background: reload until they show
        for (int i = 0; i < 10 && !passed; i++) {
            listController.pause().resume();
            passed = poll(() -> cell(list, 1).findViewById(R.id.fl_lock).getVisibility() == View.GONE
                    && litStars(cell(list, 0)) == stars, 25);
        }
        assertTrue(passed);
        assertEquals(View.VISIBLE, cell(list, 2).findViewById(R.id.fl_lock).getVisibility());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static <V extends View> List<V> children(Activity a, int id, Class<V> cls) {
        List<V> list = new ArrayList<>();
        for (View v : ViewUtil.getAllChildren(a.findViewById(id), cls)) {
            list.add(cls.cast(v));
        }
        return list;
    }
}
