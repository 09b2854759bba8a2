/*
 * Draws a row of round dots for a paged view and highlights the current page. The constructor adds
 * an inner horizontal container with a 5dp margin on every side. setTotalPage rebuilds that
 * container with one grey dot per page. setCurPage restores the previously highlighted dot, then
 * enlarges and colours the new one. setTotalPage must run first, because with an empty dot list
 * every page is out of range.
 */
package com.lz.localgameyesd.activity.Index.Teach;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lz.localgameyesd.utils.ScreenUtils;
import com.lz.localgameyesd.view.FitSizeView;

import java.util.ArrayList;
import java.util.List;

public class TeachPageIndicatorView extends LinearLayout {
    private LinearLayout ll_container;
    private FitSizeView curDotV;
    /**
     * Rebuilt on each setTotalPage call; a dot's index equals its page number.
     */
    private List<FitSizeView> listDots = new ArrayList<>();

    public TeachPageIndicatorView(Context context) {
        this(context, null);
    }

    public TeachPageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeachPageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //小白点缩放时不可剪切
        setClipChildren(false);
        ll_container = new LinearLayout(context);
        ll_container.setClipChildren(false);
        LayoutParams llp_w = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp_w.leftMargin = ScreenUtils.dp2px(getContext(), 5);
        llp_w.rightMargin = llp_w.leftMargin;
        llp_w.topMargin = llp_w.leftMargin;
        llp_w.bottomMargin = llp_w.leftMargin;
        addView(ll_container, llp_w);
    }

    public void setTotalPage(int totalPge) {
        // Clearing first lets this method be called again without stacking old dots.
        ll_container.removeAllViews();
        listDots.clear();
        int dotsize = ScreenUtils.dp2px(getContext(), 11);
        int dotHSpace = ScreenUtils.dp2px(getContext(), 10);
        // The corner radius is half of the fitted dot size; for example, a fitted size of 30px
        // gives 15px.
        float radius = ScreenUtils.getFitScreenSizePx2Px(getContext(), dotsize) / 2F;
        for (int i=0; i<totalPge; i++) {
            FitSizeView fsv = new FitSizeView(getContext());
            LayoutParams llp_w = new LayoutParams(dotsize, dotsize);
            // Only dots after the first get a left gap, so 3 pages give three 11dp dots and two
            // 10dp gaps.
            if (i > 0) {
                llp_w.leftMargin = dotHSpace;
            }
            ll_container.addView(fsv, llp_w);

            fsv.setBackgroundColor(Color.parseColor("#d2dfe8"));
            fsv.setCornerRadius(radius);
            listDots.add(fsv);
        }
    }

    public void setCurPage(final int curPage) {
        // An out-of-range page leaves the current highlight untouched.
        if(curPage < listDots.size()) {
            if (curDotV != null) {
                curDotV.setBackgroundColor(Color.parseColor("#d2dfe8"));
                curDotV.setScaleX(1F);
                curDotV.setScaleY(1F);
            }
            // This local shadows the field. The field is updated at the end so that the next call
            // can reset this dot.
            FitSizeView curDotV = listDots.get(curPage);
            curDotV.setBackgroundColor(Color.parseColor("#45b3ff"));
            curDotV.setScaleX(1.1F);
            curDotV.setScaleY(1.1F);
            this.curDotV = curDotV;
        }
    }
}
