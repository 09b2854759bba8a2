/*
 * Shows one input grid in the rsws game: it holds a number and a status, and setGridStatus redraws
 * the background, stroke, text colour and dash-line image to match that status. RswsGameView is
 * the only caller here that sets the status, and it reads the number back to check an answer.
 */
package com.lz.localgameyesd.activity.Game.Rsws;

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

public class RswsGridView extends FrameLayout {

    private int num;
    public enum RswsGridViewStatus {//格子状态：空/填充/选中/错/对
        Empty, Filled, Selected, Wrong, Right
    }

    /**
     * Stays null until the first setGridStatus call; renderTm sets both grids to Empty before any
     * check.
     */
    private RswsGridViewStatus gridStatus;

    private FitSizeFrameLayout fl_bg;
    private ImageView iv_dash_line;
    private TextView tv_num;

    public RswsGridView(Context context) {
        this(context, null, 0);
    }

    public RswsGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RswsGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_rsws_grid, null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        setClipChildren(false);
        fl_bg = view.findViewById(R.id.fl_bg);
        iv_dash_line = view.findViewById(R.id.iv_dash_line);
        tv_num = view.findViewById(R.id.tv_num);
    }

    public RswsGridViewStatus getGridStatus() {
        return gridStatus;
    }

    /**
     * Redraws the grid's look only; its number is left alone. Selected and Empty blank the text,
     * while Filled, Wrong and Right keep showing the number set by setNum.
     */
    public void setGridStatus(RswsGridViewStatus gridStatus) {
        this.gridStatus = gridStatus;
        if (gridStatus == RswsGridViewStatus.Right) {
            fl_bg.setBackgroundColor(Color.parseColor("#60baf8"));
            fl_bg.setStroke(2,Color.parseColor("#339be3"));
            tv_num.setTextColor(Color.parseColor("#ffffff"));
            iv_dash_line.setVisibility(GONE);
        } else if (gridStatus == RswsGridViewStatus.Wrong) {
            fl_bg.setBackgroundColor(Color.parseColor("#f6f7fd"));
            fl_bg.setStroke(2,Color.TRANSPARENT);
            tv_num.setTextColor(Color.parseColor("#f86666"));
            iv_dash_line.setImageResource(R.mipmap.sg_rssw_wrong);
            iv_dash_line.setVisibility(VISIBLE);
        } else if (gridStatus == RswsGridViewStatus.Selected) {
            fl_bg.setBackgroundColor(Color.parseColor("#f6f7fd"));
            fl_bg.setStroke(2,Color.TRANSPARENT);
            tv_num.setTextColor(Color.parseColor("#435257"));
            // The text is blanked but num keeps its old value until the next setNum.
            tv_num.setText("");
            iv_dash_line.setImageResource(R.mipmap.sg_rssw_srq);
            iv_dash_line.setVisibility(VISIBLE);
        } else if (gridStatus == RswsGridViewStatus.Filled){
            fl_bg.setBackgroundColor(Color.parseColor("#f6f7fd"));
            fl_bg.setStroke(2,Color.parseColor("#339be3"));
            tv_num.setTextColor(Color.parseColor("#435257"));
            iv_dash_line.setVisibility(GONE);
        }else{
            fl_bg.setBackgroundColor(Color.parseColor("#f6f7fd"));
            fl_bg.setStroke(2,Color.parseColor("#b7d8eb"));
            tv_num.setTextColor(Color.parseColor("#435257"));
            tv_num.setText("");
            iv_dash_line.setVisibility(GONE);
        }
    }

    public int getNum() {
        return num;
    }

    /**
     * Stores the number and shows it as text; setting a status afterwards decides whether that
     * text stays visible.
     */
    public void setNum(int num) {
        this.num = num;
        tv_num.setText(num + "");
    }
}
