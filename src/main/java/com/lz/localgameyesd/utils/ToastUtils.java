/*
 * Shows short toasts, either with the given context or with the application context of
 * AppManager's current activity. Nothing is shown when no context is available.
 */
package com.lz.localgameyesd.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /** 使用当前活动的 Application Context；没有活动时不提示 */
    public static void showShortToast(String msg) {
        Activity activity = AppManager.getInstance().currentActivity();
        if (activity != null) {
            showShortToast(activity.getApplicationContext(), msg);
        }
    }

    public static void showShortToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
