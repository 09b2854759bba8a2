package com.lz.localgameyesd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角背景的View（app:corner_radius 或 setCornerRadius），换色保留圆角
 */
public class FitSizeView extends View {
    private FitSizeBg mBg;

    public FitSizeView(Context context) {
        this(context, null);
    }

    public FitSizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBg = new FitSizeBg(this, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (mBg == null) {
            super.setBackgroundColor(color);
        } else {
            mBg.setColor(color);
        }
    }

    public void setCornerRadius(float radius) {
        mBg.setCornerRadius(radius);
    }
}
