/*
 * A LinearLayout whose background color changes go through FitSizeBg, keeping the corner radius
 * from the layout.
 */
package com.lz.localgameyesd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 圆角背景的LinearLayout（app:corner_radius），换色保留圆角
 */
public class FitSizeLinearLayout extends LinearLayout {
    private FitSizeBg mBg;

    public FitSizeLinearLayout(Context context) {
        this(context, null);
    }

    public FitSizeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBg = new FitSizeBg(this, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        // mBg is null only while the superclass constructor runs, so a call made then sets a plain
        // color.
        if (mBg == null) {
            super.setBackgroundColor(color);
        } else {
            mBg.setColor(color);
        }
    }
}
