package com.lz.localgameyesd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lz.localgameyesd.R;

public class DashedLineView extends View {

    private Paint paint;
    private Path path;
    private DashPathEffect effect;


    public DashedLineView(Context context) {
        this(context, null);
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.DashedLineView);
        int default_line_color = getResources().getColor(android.R.color.black);
        int line_color = array.getColor(R.styleable.DashedLineView_dashed_line_color, default_line_color);
        float line_width = array.getDimension(R.styleable.DashedLineView_dashed_line_width, 1f);
        float line_gap = array.getDimension(R.styleable.DashedLineView_dashed_line_gap, 1f);
        array.recycle();

        paint = new Paint();
        paint.setColor(line_color);
        paint.setStyle(Paint.Style.STROKE);

        path = new Path();
        // Intervals are {on, off}, so line_width sets the dash length and line_gap sets the space.
        // For example, width 4 and gap 2 give 4 px dashes with 2 px spaces.
        effect = new DashPathEffect(new float[]{line_width, line_gap}, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // Draws along the middle of the longer side with a stroke as thick as the shorter side, so
        // the whole stroke falls inside the bounds.
        if (getWidth() >= getHeight()){
            paint.setStrokeWidth(getHeight());
            path.moveTo(0, getHeight() / 2f);
            path.lineTo(getWidth(), getHeight() / 2f);
        }else{
            paint.setStrokeWidth(getWidth());
            path.moveTo(getWidth() / 2f, 0);
            path.lineTo(getWidth() / 2f, getHeight());
        }
        paint.setPathEffect(effect);
        canvas.drawPath(path, paint);
    }


}
