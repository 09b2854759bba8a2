/*
 * Gives a view a rounded GradientDrawable background whose radius comes from the corner_radius
 * attribute. The shape is created on the first color, stroke or radius change. It is put back as
 * the background if something else replaced it, so later color changes keep the corners. A plain
 * color background from the layout is converted at construction when the radius is positive.
 */
package com.lz.localgameyesd.view;

import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.lz.localgameyesd.R;

/**
 * FitSize* 控件共用的圆角背景：读取 bg_params 的 corner_radius，
 * 换背景色、描边时保留圆角。
 */
class FitSizeBg {
    private final View view;
    private float radius;
    private GradientDrawable shape;

    FitSizeBg(View view, AttributeSet attrs) {
        this.view = view;
        TypedArray array = view.getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
        radius = array.getDimension(R.styleable.bg_params_corner_radius, 0f);
        array.recycle();
        // 布局里的纯色背景换成圆角背景
        Drawable bg = view.getBackground();
        // With a radius of 0, or with a background that is not a plain color, the layout
        // background stays as it is until a setter is called.
        if (bg instanceof ColorDrawable && radius > 0) {
            setColor(((ColorDrawable) bg).getColor());
        }
    }

    private GradientDrawable shape() {
        if (shape == null) {
            shape = new GradientDrawable();
            shape.setCornerRadius(radius);
        }
        // If something else has set a different background, the shape is installed again, keeping
        // its earlier color and stroke.
        if (view.getBackground() != shape) {
            view.setBackground(shape);
        }
        return shape;
    }

    void setColor(int color) {
        shape().setColor(color);
    }

    void setStroke(int width, int color) {
        shape().setStroke(width, color);
    }

    void setCornerRadius(float r) {
        radius = r;
        shape().setCornerRadius(r);
    }
}
