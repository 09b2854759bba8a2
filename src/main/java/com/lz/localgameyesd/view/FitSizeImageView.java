/*
 * An ImageView whose background color changes go through FitSizeBg, keeping the corner radius from
 * the layout.
 */
package com.lz.localgameyesd.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角背景的ImageView（app:corner_radius）。drawable 为布局给出的背景（已转成圆角）
 */
public class FitSizeImageView extends ImageView {
    Drawable drawable;
    private FitSizeBg mBg;

    public FitSizeImageView(Context context) {
        this(context, null);
    }

    public FitSizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBg = new FitSizeBg(this, attrs);
        // Read after FitSizeBg is built, so it holds the rounded shape when the layout gave a
        // plain color and a positive radius, and the layout's own background otherwise.
        drawable = getBackground();
    }

    @Override
    public void setBackgroundColor(int color) {
        if (mBg == null) {
            super.setBackgroundColor(color);
        } else {
            mBg.setColor(color);
        }
    }
}
