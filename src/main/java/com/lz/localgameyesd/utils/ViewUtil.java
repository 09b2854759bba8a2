/*
 * Collects the descendants of a view group depth-first, adding each child before its own children,
 * and can keep only instances of one class. A null parent gives an empty list.
 */
package com.lz.localgameyesd.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewUtil {

    /** 所有子孙 View，先序（文档顺序），不含 parent 本身 */
    public static List<View> getAllChildren(ViewGroup parent) {
        return getAllChildren(parent, null);
    }

    /** 同上，只保留 cls 的实例 */
    public static List<View> getAllChildren(ViewGroup parent, Class<?> cls) {
        List<View> result = new ArrayList<>();
        collect(parent, cls, result);
        return result;
    }

    private static void collect(ViewGroup parent, Class<?> cls, List<View> result) {
        if (parent == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (cls == null || cls.isInstance(child)) {
                result.add(child);
            }
            // The walk goes into every group, including groups that fail the filter, so matching
            // views nested inside them are still found.
            if (child instanceof ViewGroup) {
                collect((ViewGroup) child, cls, result);
            }
        }
    }
}
