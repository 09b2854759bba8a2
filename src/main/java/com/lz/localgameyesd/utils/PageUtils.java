/*
 * Switches the home screen's tab by key. It uses the given context when that is the home activity,
 * or else finds the home activity through AppManager; if the home activity is not open, nothing
 * happens.
 */
package com.lz.localgameyesd.utils;

import android.app.Activity;
import android.content.Context;

import com.lz.localgameyesd.activity.Index.IndexActivity;

/**
 * 切换首页的标签页（"menu_index"、"menu_qbxl"、"menu_mine"）。
 */
public class PageUtils {

    public static void selectPage(Context context, String tabKey, String extra) {
        Activity activity = context instanceof IndexActivity ? (Activity) context
                : AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity != null) {
            ((IndexActivity) activity).selectTab(tabKey);
        }
    }
}
