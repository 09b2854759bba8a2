/*
 * Turns the mine tab's sound switch off, then on again, and watches two sound paths. A MediaPlayer
 * info provider records each data source a player is given, which covers the 认识位数 screen. The
 * LoadLog shadow records each sound a SoundPool is asked to load, which covers the 图形变换 screen.
 * With the switch off, opening and leaving both screens records nothing. With it on, 认识位数 sets up
 * its raw sound once, and each 图形变换 visit loads txbh_duti again and plays it once the load is
 * reported.
 */
package com.lz.localgameyesd.counting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.SoundPool;
import android.widget.Switch;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Game.Rsws.RswsActivity;
import com.lz.localgameyesd.activity.Game.Txbh.TxbhActivity;
import com.lz.localgameyesd.utils.LitteGameUtils.SoundPoolUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The mine tab's sound switch silences AudioManager (认识位数) and SoundPoolUtil (图形变换). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundSwitchTest.LoadLog.class)
public class SoundSwitchTest extends CountingSupport {

    /** Keeps the sounds a SoundPool was asked to load, and the last pool. */
    @Implements(SoundPool.class)
    public static class LoadLog extends ShadowSoundPool {
        /**
         * Static, so it is shared by every pool and outlives a single test. The test empties it
         * before use.
         */
        static final List<Integer> loads = new ArrayList<>();
        /**
         * The pool that made the latest load call. The test reports load completion to that
         * instance.
         */
        static LoadLog last;

        @Implementation
        @Override
        protected int load(Context context, int resId, int priority) {
            // The call is recorded before delegating, so the list follows call order even if the
            // real load misbehaves.
            loads.add(resId);
            last = this;
            return super.load(context, resId, priority);
        }
    }

    private final List<DataSource> played = new ArrayList<>();

    @Test
    public void switchOffSilencesBothPlayers() {
        // Releases the SoundPoolUtil singleton and clears the load log first, so neither a pool
        // nor logged loads carry over from an earlier test.
        SoundPoolUtil.getInstance().release();
        LoadLog.loads.clear();
        // Called for each data source a MediaPlayer is given. It records the source and answers
        // with media 100 ms long and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        home.findViewById(R.id.tab_mine).performClick();
        idle(0);
        Switch sound = home.findViewById(R.id.switch_sound);
        // The switch starts checked, so one click turns sound off.
        assertTrue(sound.isChecked());
        sound.performClick();
        // Back to the 训练 tab, because open taps tiles there.
        home.findViewById(R.id.tab_qbxl).performClick();

        leave(open(R.id.gridsV_sg, 3, RswsActivity.class));
        leave(open(R.id.gridsV_ljsw, 1, TxbhActivity.class));
        // Both lists must be empty: with sound off, neither a MediaPlayer source nor a SoundPool
        // load happened on either screen.
        assertEquals(List.of(), played);
        assertEquals(List.of(), LoadLog.loads);

        sound.performClick();
        assertTrue(sound.isChecked());
        leave(open(R.id.gridsV_sg, 3, RswsActivity.class));
        // The expected source is the android.resource URI built from the package name and
        // R.raw.rsws, and only one was set up.
        assertEquals(List.of(DataSource.toDataSource("android.resource://" + home.getPackageName() + "/" + R.raw.rsws)), played);

        // txbh_duti plays once loaded; the screen's end releases the pool, the next screen plays again
        for (int round = 1; round <= 2; round++) {
            ActivityController<TxbhActivity> txbh = open(R.id.gridsV_ljsw, 1, TxbhActivity.class);
            // The log is not cleared inside the loop, so round n expects n copies. The second
            // visit must load txbh_duti again after the first screen's end released the pool.
            assertEquals(Collections.nCopies(round, R.raw.txbh_duti), LoadLog.loads);
            // Playback waits for the load to finish, so the test reports the load complete on the
            // pool that made it.
            LoadLog.last.notifyResourceLoaded(R.raw.txbh_duti, true);
            assertTrue(LoadLog.last.wasResourcePlayed(R.raw.txbh_duti));
            leave(txbh);
        }
    }
}
