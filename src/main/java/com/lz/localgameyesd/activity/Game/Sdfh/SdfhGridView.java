/*
 * Draws one answer box: a number over a bordered background with an optional marker image, styled
 * by one of five states. setNum stores and shows the number, and setGridStatus restyles the box.
 * Selected replaces the text with "?" and Empty clears it, while the other states keep whatever
 * text setNum last set. Callers therefore set the number before switching to Filled, Right or
 * Wrong.
 */
package com.lz.localgameyesd.activity.Game.Sdfh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.view.FitSizeFrameLayout;

public class SdfhGridView extends FrameLayout{
    private FitSizeFrameLayout fl_bg;
    private ImageView iv_dash_line;
    private TextView tv_num;

    public enum SdfhGridViewStatus{
        Empty,Filled,Selected,Wrong,Right
    }

    /**
     * Stays null until setGridStatus is first called, so getGridStatus can return null.
     */
    private SdfhGridViewStatus gridStatus;
    /**
     * Last value passed to setNum. It is kept even while the box shows "?" or nothing.
     */
    private int num;

    public SdfhGridViewStatus getGridStatus() {
        return gridStatus;
    }

    public SdfhGridView(Context context) {
        this(context,null, 0);
    }

    public SdfhGridView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SdfhGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootV = View.inflate(context, R.layout.view_sdfh_grid,null);
        addView(rootV,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Lets children draw beyond this view's bounds.
        setClipChildren(false);

        fl_bg = rootV.findViewById(R.id.fl_bg);
        iv_dash_line = rootV.findViewById(R.id.iv_dash_line);
        tv_num = rootV.findViewById(R.id.tv_num);
    }

    public void setGridStatus(SdfhGridViewStatus gridStatus) {
        this.gridStatus = gridStatus;
        // Any value not matched below, including null, falls to the last branch and styles the box
        // as Empty.
        if (gridStatus == SdfhGridViewStatus.Right){
            // 答案正确
            fl_bg.setBackgroundColor(Color.parseColor("#60baf8"));
            fl_bg.setStroke(2,Color.parseColor("#339be3"));
            tv_num.setTextColor(Color.parseColor("#ffffff"));
            iv_dash_line.setVisibility(View.GONE);
        } else if (gridStatus == SdfhGridViewStatus.Wrong){
            // 答案错误
            fl_bg.setBackgroundColor(Color.parseColor("#f6f7fd"));
            fl_bg.setStroke(2,Color.TRANSPARENT);
            tv_num.setTextColor(Color.parseColor("#f86666"));
            // Wrong and Selected show iv_dash_line with different images; Right, Filled and Empty
            // hide it.
            iv_dash_line.setImageResource(R.mipmap.sg_rssw_wrong);
            iv_dash_line.setVisibility(View.VISIBLE);
        } else if (gridStatus == SdfhGridViewStatus.Selected){
            // 待填数
            fl_bg.setBackgroundColor(Color.parseColor("#f6f7fd"));
            fl_bg.setStroke(2,Color.TRANSPARENT);
            tv_num.setTextColor(Color.parseColor("#435257"));
            tv_num.setText("?");
            iv_dash_line.setImageResource(R.mipmap.sg_rssw_srq);
            iv_dash_line.setVisibility(View.VISIBLE);
        } else if (gridStatus == SdfhGridViewStatus.Filled){
            // 已填数
            fl_bg.setBackgroundColor(Color.parseColor("#f6f7fd"));
            fl_bg.setStroke(2,Color.parseColor("#abcde0"));
            tv_num.setTextColor(Color.parseColor("#435257"));
            iv_dash_line.setVisibility(View.GONE);
        } else {
            // 空
            fl_bg.setBackgroundColor(Color.parseColor("#f6f7fd"));
            fl_bg.setStroke(2,Color.parseColor("#b7d8eb"));
            tv_num.setTextColor(Color.parseColor("#435257"));
            tv_num.setText("");
            iv_dash_line.setVisibility(View.GONE);
        }
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
        // Only the text changes here. The styling stays that of the current state until
        // setGridStatus is called again.
        tv_num.setText(num + "");
    }
}
