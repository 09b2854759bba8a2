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
        // Intervals are {on, off}, so line_gap sets the dash length and line_width sets the space.
        // For example, gap 4 and width 2 give 4 px dashes with 2 px spaces.
        effect = new DashPathEffect(new float[]{line_gap, line_width}, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.moveTo(0, 0);
        // Draws along the longer side with a stroke as thick as the shorter side. The stroke is
        // centred on the edge at 0, so for a 100x4 view only 2 px of it fall inside the bounds.
        if (getWidth() >= getHeight()){
            paint.setStrokeWidth(getHeight());
            path.lineTo(getWidth(), 0);
        }else{
            paint.setStrokeWidth(getWidth());
            path.lineTo(0,getHeight());
        }
        paint.setPathEffect(effect);
        canvas.drawPath(path, paint);
    }


}
