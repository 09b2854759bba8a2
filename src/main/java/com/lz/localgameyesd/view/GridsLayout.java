/*
 * Places children in rows of columnCount equal-width cells with a 10dp gap between columns and
 * between rows. Each row is as tall as its tallest child. onMeasure gives every child the exact
 * cell width and a free height, then adds up the row heights and gaps. onLayout repeats the same
 * cell arithmetic, so the positions match the measured size.
 */
package com.lz.localgameyesd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格布局：子View（模式卡片）按 android:columnCount 列（默认3）等宽排列，
 * 行高取该行最高的子View，列、行之间留 10dp 间距。
 */
public class GridsLayout extends ViewGroup {
    private int columnCount;
    private int space;

    public GridsLayout(Context context) {
        this(context, null);
    }

    public GridsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnCount});
        // Values below 1 become 1, so the division and modulo below never see zero.
        columnCount = Math.max(1, array.getInt(0, 3));
        array.recycle();
        // 10dp converted to pixels and truncated.
        space = (int) (10 * getResources().getDisplayMetrics().density);
    }

    public List<View> getChilds() {
        List<View> childs = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            childs.add(getChildAt(i));
        }
        return childs;
    }

    private int cellWidth(int width) {
        // For example, width 1080 with no padding, 3 columns and a 30px gap gives (1080 - 60) / 3
        // = 340 per cell. Any pixels left over from the integer division stay at the right edge.
        int w = width - getPaddingLeft() - getPaddingRight() - space * (columnCount - 1);
        return Math.max(0, w / columnCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec as given, whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellW = cellWidth(width);
        int childW = MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY);
        int childH = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = getPaddingTop() + getPaddingBottom();
        int rowH = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(childW, childH);
            rowH = Math.max(rowH, child.getMeasuredHeight());
            // A row ends at its last column or at the last child, so a partial final row is still
            // counted, and no gap follows it. For example, 7 children in 3 columns close rows at
            // indexes 2, 5 and 6.
            if (i % columnCount == columnCount - 1 || i == count - 1) {
                height += rowH + (i == count - 1 ? 0 : space);
                rowH = 0;
            }
        }
        // resolveSize applies the parent's height limit to the summed height.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellW = cellWidth(r - l);
        int top = getPaddingTop();
        int rowH = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int col = i % columnCount;
            int left = getPaddingLeft() + col * (cellW + space);
            // Each child keeps its own measured height, so shorter children are top-aligned in
            // their row and not stretched.
            child.layout(left, top, left + cellW, top + child.getMeasuredHeight());
            rowH = Math.max(rowH, child.getMeasuredHeight());
            // Only a full row moves top down; an unfinished last row needs no move.
            if (col == columnCount - 1) {
                top += rowH + space;
                rowH = 0;
            }
        }
    }
}
