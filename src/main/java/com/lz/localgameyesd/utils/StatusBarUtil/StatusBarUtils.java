/*
 * Adjusts the status bar of an activity's window. One method makes the bar transparent with
 * content drawn beneath it; the other switches the bar's text between dark and light. Both keep
 * the other system UI flags already set.
 */
package com.lz.localgameyesd.utils.StatusBarUtil;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /** 透明状态栏，内容延伸到状态栏下 */
    public static void setTranslucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // The bar color from setStatusBarColor only shows when translucency is cleared and the
        // window draws the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // The new flags are ORed into the current ones so that earlier settings, such as dark
        // status-bar text, are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** dark 为 true 时状态栏文字为深色 */
    public static void setStatusBarFontColor(Activity activity, boolean dark) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
