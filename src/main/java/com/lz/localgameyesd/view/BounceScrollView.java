/*
 * Wraps the children declared inside it in an inflated layout that holds a ScrollView with an
 * over-scroll bounce effect, so those children scroll together in one column. When inflation
 * finishes, it moves its children into that layout's ll_con container and paints the topholderv
 * view with the top_holder_color attribute, which is transparent by default. The scroll methods
 * post their work to the ScrollView's queue rather than scrolling at once.
 */
package com.lz.localgameyesd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lz.localgameyesd.R;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class BounceScrollView extends FrameLayout {

    private int top_holder_color;

    /**
     * Set in onFinishInflate, so ScrollToTop and ScrollToBottom depend on inflation having
     * finished.
     */
    public ScrollView scrollview;

    public BounceScrollView(Context context) {
        this(context, null);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BounceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.BounceScrollView);

        int default_bg_color = getResources().getColor(android.R.color.transparent);
        top_holder_color = array.getColor(R.styleable.BounceScrollView_top_holder_color,default_bg_color);

        array.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Move the inflated children into the inner scrolling container
        List<View> views = new ArrayList<>();
        // The children are collected before removeAllViews empties the child list, then added back
        // to ll_con in the same order.
        for (int i=0,cnt = getChildCount();i<cnt;i++){
            views.add(getChildAt(i));
        }
        removeAllViews();

        View v = View.inflate(getContext(), R.layout.bounce_scrollview, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        addView(v,lp);

        scrollview = v.findViewById(R.id.scrollview);
        // Adds the library's bounce effect when the content is dragged past either end.
        OverScrollDecoratorHelper.setUpOverScroll(scrollview);

        LinearLayout ll_con = v.findViewById(R.id.ll_con);

        for(int i=0,cnt=views.size();i<cnt;i++){
            ll_con.addView(views.get(i));
        }

        v.findViewById(R.id.topholderv).setBackgroundColor(top_holder_color);
    }

    public void ScrollToTop(){
        // Queues the scroll behind work already posted, such as a pending layout, so it acts on
        // the measured content.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.scrollTo(0,0);
            }
        });
    }

    public void ScrollToBottom(){
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                // Scrolling with FOCUS_DOWN moves to the bottom of the content.
                scrollview.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

}
