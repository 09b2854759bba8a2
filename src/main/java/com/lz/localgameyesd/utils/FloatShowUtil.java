/*
 * Shows a float view filling a container and makes that container visible. A view still attached
 * to another parent is detached first, because addView throws for a view that already has a
 * parent.
 */
package com.lz.localgameyesd.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 在浮层容器（fl_float）中铺满显示一个浮层；浮层自己以 parent GONE + removeAllViews 关闭。
 */
public class FloatShowUtil {

    public static void ShowFC(ViewGroup container, View floatView) {
        if (container == null || floatView == null) {
            return;
        }
        if (floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        container.addView(floatView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
    }
}
