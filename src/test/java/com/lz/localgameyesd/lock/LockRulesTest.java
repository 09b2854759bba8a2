/*
 * Checks TiliManager and LockPointsManager directly against the application context, with no
 * screens. For stamina, every game's tl_ scene and three ts_ scenes start with plays; a null scene
 * has none unless VIP is on; and a count starts over on a new local date, shown by switching the
 * default time zone. For locks, the listed mtypes cover lock types 0, 1 and 2, unlockScene calls
 * back at once for an unlocked game or under VIP, and the VIP flag unlocks only while it is set.
 */
package com.lz.localgameyesd.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.lz.localgameyesd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyesd.utils.LockPointsManager;
import com.lz.localgameyesd.utils.TiliManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** 体力按场景、按自然日计数，VIP 不限；锁类型 0/1/2，看视频的解锁保存，VIP 的解锁随 VIP */
@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {

    /**
     * The thirteen game mtypes. Stamina scenes are built from them by prefixing "tl_".
     */
    private static final String[] MTYPES = {"tx_3g", "tx_4g", "sz_4g", "sz_6g", "sz_9g", "kt_jiaf", "kt_jianf",
            "sdfh", "rsws", "flsw", "txbh", "jyds", "hnt"};

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void staminaCountsPerSceneAndDayAndVipIsUnlimited() {
        TiliManager tili = TiliManager.getInstance(ctx);
        List<String> scenes = new ArrayList<>();
        for (String m : MTYPES) {
            scenes.add("tl_" + m);
        }
        scenes.add("ts_sz_4g");
        scenes.add("ts_sz_6g");
        scenes.add("ts_sz_9g");
        for (String s : scenes) {
            assertTrue(s, tili.hasTili(s));
        }
        // A null scene has no plays, and cutting it must not throw.
        assertFalse(tili.hasTili(null));
        tili.cutTili(null);

        TimeZone tz = TimeZone.getDefault();
        try {
            // 同一时刻在 UTC-12 与 UTC+14 是不同的两天
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            // plays counts the ts_sz_9g allowance used up on the GMT-12 date. If it is 3, the
            // GMT+14 date must allow exactly 3 more and then refuse.
            int plays = 0;
            while (tili.hasTili("ts_sz_9g")) {
                tili.cutTili("ts_sz_9g");
                plays++;
            }
            assertTrue(plays > 0);
            // Using up ts_sz_9g leaves tl_sz_9g untouched, so each scene has its own count.
            assertTrue(tili.hasTili("tl_sz_9g"));

            // VIP gives plays to an exhausted scene and even to null. Clearing VIP brings the
            // exhausted state back.
            SharedPreferencesUtil.getInstance(ctx).setIsVip(true);
            assertTrue(tili.hasTili("ts_sz_9g"));
            assertTrue(tili.hasTili(null));
            SharedPreferencesUtil.getInstance(ctx).setIsVip(false);
            assertFalse(tili.hasTili("ts_sz_9g"));

            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            for (int i = 0; i < plays; i++) {
                assertTrue(tili.hasTili("ts_sz_9g"));
                tili.cutTili("ts_sz_9g");
            }
            assertFalse(tili.hasTili("ts_sz_9g"));
        } finally {
            // The original default zone is restored even if an assertion fails, so later tests see
            // the usual date.
            TimeZone.setDefault(tz);
        }
    }

    @Test
    public void lockTypesAndWhatKeepsAGameUnlocked() {
        LockPointsManager locks = LockPointsManager.getInstance(ctx);
        // Indexed by lock type, so every mtype must report 0, 1 or 2. Each type must be seen at
        // least once.
        int[] seen = new int[3];
        for (String m : MTYPES) {
            seen[locks.checkUnLockStatus(m).getLocktype()]++;
        }
        assertTrue(seen[0] > 0 && seen[1] > 0 && seen[2] > 0);
        // A null mtype counts as lock type 0.
        assertEquals(0, locks.checkUnLockStatus(null).getLocktype());

        // 不锁的玩法立即回调；锁住的没有浮层容器时不回调
        final int[] calls = {0, -1};
        // calls[0] counts callbacks. calls[1] holds the last lock type passed in, and stays -1
        // until the first callback.
        LockPointsManager.IUnlockSuccess cb = new LockPointsManager.IUnlockSuccess() {
            @Override
            public void onSuccess(int locktype) {
                calls[0]++;
                calls[1] = locktype;
            }
        };
        // rsws is not locked, so the callback runs at once with lock type 0.
        locks.unlockScene("rsws", "tl_rsws", null, cb);
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        locks.unlockScene("hnt", "tl_hnt", null, cb);
        // Even with a container supplied, the locked hnt gives no immediate callback, so the count
        // stays 1.
        locks.unlockScene("hnt", "tl_hnt", new FrameLayout(ctx), cb);
        assertEquals(1, calls[0]);

        // VIP 解锁全部；VIP 结束后重新上锁
        SharedPreferencesUtil.getInstance(ctx).setIsVip(true);
        assertTrue(locks.checkUnLockStatus("hnt").isUnlock());
        assertTrue(locks.checkUnLockStatus("kt_jiaf").isUnlock());
        locks.unlockScene("hnt", "tl_hnt", null, cb);
        assertEquals(2, calls[0]);
        // Under VIP the callback runs at once and passes lock type 2.
        assertEquals(2, calls[1]);
        SharedPreferencesUtil.getInstance(ctx).setIsVip(false);
        assertFalse(locks.checkUnLockStatus("hnt").isUnlock());
        assertFalse(locks.checkUnLockStatus("kt_jiaf").isUnlock());
    }
}
