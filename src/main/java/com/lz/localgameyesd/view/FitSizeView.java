/*
 * A View with a rounded, recolorable background through FitSizeBg whose fixed layout size is
 * scaled by screen width in dp over 375. Sizes that are not fixed go through the normal measure.
 */
package com.lz.localgameyesd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lz.localgameyesd.utils.ScreenUtils;

/**
 * 圆角背景的View（app:corner_radius 或 setCornerRadius），换色保留圆角；
 * 固定的宽高按屏幕宽度适配（ScreenUtils.getFitScreenSizePx2Px）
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
        // mBg is null only while the superclass constructor runs, so a call made then sets a plain
        // color.
        if (mBg == null) {
            super.setBackgroundColor(color);
        } else {
            mBg.setColor(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Only fixed positive sizes are scaled, and only when both are fixed; match_parent and
        // wrap_content are negative. For example, a 100px width on a 360dp-wide screen becomes
        // 96px.
        if (lp != null && lp.width > 0 && lp.height > 0) {
            // The parent's measure specs are not consulted here, so the scaled size is used as it
            // is.
            setMeasuredDimension(Math.round(ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.width)),
                    Math.round(ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.height)));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCornerRadius(float radius) {
        mBg.setCornerRadius(radius);
    }
}
