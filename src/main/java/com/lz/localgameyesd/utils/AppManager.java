/*
 * Keeps the live activities in the order they were added, so code can find the newest one of a
 * class or the newest overall. Every method synchronizes on the singleton.
 */
package com.lz.localgameyesd.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动栈：BaseActivity 在 onCreate 时加入，onDestroy 时移除。
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> mActivities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // A null activity, or one already in the list, is ignored, so no activity is listed twice.
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** 指定类的最近一个活动，没有则 null */
    public synchronized Activity getActivity(Class<?> cls) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            // Only an exact class match counts; a subclass of cls is not found.
            if (mActivities.get(i).getClass() == cls) {
                return mActivities.get(i);
            }
        }
        return null;
    }

    /** 栈顶活动，没有则 null */
    public synchronized Activity currentActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }
}
