/*
 * Rejects a second click on the same view within 500 ms of the last accepted one, keeping one
 * timestamp per view.
 */
package com.lz.localgameyesd.utils.ShakeUtils;

import android.os.SystemClock;
import android.view.View;

import java.util.WeakHashMap;

/**
 * 防重复点击：同一个 View 500 毫秒内的再次点击被丢弃。
 */
public class AntiShake {
    private static final long INTERVAL = 500;
    /**
     * Weak keys let views that are gone be collected. The map belongs to one instance, so clicks
     * are only compared within the same AntiShake.
     */
    private final WeakHashMap<View, Long> mLastClick = new WeakHashMap<>();

    /** @return true 表示重复点击，应忽略 */
    public boolean check(View view) {
        long now = SystemClock.uptimeMillis();
        Long last = mLastClick.get(view);
        // A rejected click does not refresh the time. With taps every 300 ms, the taps at 0, 600
        // and 1200 are accepted.
        if (last != null && now - last < INTERVAL) {
            return true;
        }
        mLastClick.put(view, now);
        return false;
    }
}
