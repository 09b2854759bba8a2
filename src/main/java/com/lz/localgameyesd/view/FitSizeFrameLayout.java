/*
 * A FrameLayout that routes background color and stroke changes through FitSizeBg, so the corner
 * radius from the layout survives those changes.
 */
package com.lz.localgameyesd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 圆角背景的FrameLayout（app:corner_radius），换色、描边保留圆角
 */
public class FitSizeFrameLayout extends FrameLayout {
    private FitSizeBg mBg;

    public FitSizeFrameLayout(Context context) {
        this(context, null);
    }

    public FitSizeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBg = new FitSizeBg(this, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        // mBg is null only while the superclass constructor is still running, so a call made then
        // falls back to a plain color.
        if (mBg == null) {
            super.setBackgroundColor(color);
        } else {
            mBg.setColor(color);
        }
    }

    public void setStroke(int width, int color) {
        // This also installs the rounded shape as the background when none has been set yet.
        mBg.setStroke(width, color);
    }
}
