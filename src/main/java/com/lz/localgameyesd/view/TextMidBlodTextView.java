/*
 * Draws text slightly heavier than regular by switching the paint to fill-and-stroke with a 0.8 px
 * outline. This is set once, in the three-argument constructor that the other two call.
 */
package com.lz.localgameyesd.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 中粗字体的TextView（介于常规与粗体之间，用细描边加粗）
 */
public class TextMidBlodTextView extends TextView {

    public TextMidBlodTextView(Context context) {
        this(context, null);
    }

    public TextMidBlodTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextMidBlodTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0.8f);
    }
}
