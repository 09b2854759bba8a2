/*
 * Screen helpers: immersive hiding of the system bars, a tablet check, and conversions from dp to
 * pixels, either by density or scaled to a 375dp-wide design.
 */
package com.lz.localgameyesd.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 屏幕工具。FitScreenSize：按 375dp 设计宽度等比缩放到当前屏幕宽度。
 */
public class ScreenUtils {
    private static final float DESIGN_WIDTH_DP = 375f;

    public static void hideSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Sticky immersive mode keeps the navigation bar hidden while letting a swipe show it
        // briefly. The layout flags keep the content from shifting when the bars appear.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** 最小宽度 >= 600dp 视为平板 */
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 is 27.5 + 0.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 设计稿上的 dp 值换算成当前屏幕的像素 */
    public static int getFitScreenSizeDp2Px(Context context, float dp) {
        // Scales by screen pixels per design dp. On a 1080px-wide screen, 20 becomes 20 * 1080 /
        // 375 = 57.6, which rounds to 58.
        return (int) (dp * getScreenWidth(context) / DESIGN_WIDTH_DP + 0.5f);
    }

    /** 按普通 dp 算出的像素，再按设计宽度与屏幕宽度（dp）之比缩放 */
    public static float getFitScreenSizePx2Px(Context context, int px) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The factor is the screen width in dp divided by 375. For example, 1080px at density 3 is
        // 360dp, so 100px becomes 96.0.
        return px * (dm.widthPixels / dm.density) / DESIGN_WIDTH_DP;
    }
}
