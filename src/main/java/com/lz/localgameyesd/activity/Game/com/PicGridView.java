/*
 * Represents a grid cell that draws an icon over a background whose colour and stroke follow one
 * of five states set by setGridStatus. The Wrong state also shows iv_gb and swings the icon until
 * the state changes. setIconRes and setAnswerIconRes both draw into the same ImageView, so the
 * last call decides what is shown, while each keeps its own id for the caller. onLayout keeps
 * iv_gb at a fixed fraction of the cell size.
 */
package com.lz.localgameyesd.activity.Game.com;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgameyesd.R;
import com.lz.localgameyesd.view.FitSizeFrameLayout;
import com.next.easynavigation.constant.Anim;

public class PicGridView extends FrameLayout {

    private FitSizeFrameLayout fl_bg;
    private ImageView iv_icon;
    private ImageView iv_gb;

    private PicGridViewStatus gridStatus;
    private int iconRes;
    private int answerIconRes;

    /**
     * Holds the running swing so setGridStatus can stop it; it stays non-null after it is stopped.
     */
    private YoYo.YoYoString yoYoAnimate;
    /**
     * Stored only for the caller; nothing in this view reads it.
     */
    private int gridIndex;

    public PicGridView(Context context) {
        this(context, null);
    }

    public PicGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_pic_grid, null);
        this.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.setClipChildren(false);

        fl_bg = view.findViewById(R.id.fl_bg);
        iv_icon = view.findViewById(R.id.iv_icon);
        iv_gb = view.findViewById(R.id.iv_gb);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv_gb.getLayoutParams();
        // The same factor scales both sides, so a 176 × 176 px cell gives a 42 × 42 px iv_gb.
        lp.width = (int) (width * 0.23863636363636365);
        lp.height = (int) (height * 0.23863636363636365);
        iv_gb.setLayoutParams(lp);
    }

    /**
     * Posted rather than started directly. repeat(-1) loops the swing until yoYoAnimate.stop() is
     * called.
     */
    private final Runnable mRunnableSwing = new Runnable() {
        @Override
        public void run() {
            yoYoAnimate = YoYo.with(Anim.Swing.getYoyo()).duration(800).repeat(-1).playOn(iv_icon);
        }
    };

    public PicGridViewStatus getGridStatus(){
        return gridStatus;
    }
    public void setGridStatus(PicGridViewStatus status) {
        this.gridStatus = status;
        // The Wrong swing repeats forever, so it must be stopped before switching to any other
        // state.
        // A swing posted for an earlier Wrong state that has not started yet is dropped too.
        iv_icon.removeCallbacks(mRunnableSwing);
        if(yoYoAnimate!=null){
            yoYoAnimate.stop();
        }
        if (status == PicGridViewStatus.Disabled) {
            this.fl_bg.setBackgroundColor(Color.parseColor("#e4eef5"));
            this.fl_bg.setStroke(1,Color.parseColor("#bac8d2"));
            this.iv_gb.setVisibility(GONE);
            this.iv_icon.setVisibility(VISIBLE);
        } else if (status == PicGridViewStatus.Empty) {
            this.fl_bg.setBackgroundColor(Color.parseColor("#ffffff"));
            this.fl_bg.setStroke(1,Color.parseColor("#bac8d2"));
            this.iv_gb.setVisibility(GONE);
            this.iv_icon.setVisibility(GONE);
            // Clearing the answer to 0 means getAnswerIconRes reports no answer until
            // setAnswerIconRes is called again. iconRes is kept.
            this.answerIconRes = 0;
        }else if(status==PicGridViewStatus.Filled){
            this.fl_bg.setBackgroundColor(Color.parseColor("#ffffff"));
            this.fl_bg.setStroke(1,Color.parseColor("#bac8d2"));
            this.iv_gb.setVisibility(GONE);
            this.iv_icon.setVisibility(VISIBLE);
        } else if (status == PicGridViewStatus.Wrong) {
            this.fl_bg.setBackgroundColor(Color.parseColor("#ff826a"));
            this.fl_bg.setStroke(1,Color.parseColor("#f76d52"));
            this.iv_gb.setVisibility(VISIBLE);
            this.iv_icon.setVisibility(VISIBLE);

            iv_icon.post(mRunnableSwing);
        } else if (status == PicGridViewStatus.Selected) {
            this.fl_bg.setBackgroundColor(Color.parseColor("#45b3ff"));
            this.fl_bg.setStroke(1,Color.parseColor("#339be3"));
            this.iv_gb.setVisibility(GONE);
            // Selected hides the icon, like Empty, but uses the blue fill.
            this.iv_icon.setVisibility(GONE);
        }
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int res) {
        iconRes = res;
        this.iv_icon.setImageResource(res);
    }

    public int getAnswerIconRes() {
        return answerIconRes;
    }

    public void setAnswerIconRes(int res) {
        // Replaces the image set by setIconRes without changing iconRes.
        answerIconRes = res;
        this.iv_icon.setImageResource(res);
    }

    public int getGridIndex(){
        return gridIndex;
    }
    public void setGridIndex(int index){
        this.gridIndex=index;
    }

    public enum PicGridViewStatus {
        Disabled,       // 不可用状态
        Empty,          // 空状态
        Filled,         // 填充状态
        Wrong,          // 错误状态
        Selected        // 选择状态
    }
}
