/*
 * Inflates a rule layout into this frame and links a four-page indicator to a paged horizontal
 * scroll view, so the indicator follows the current page. A tap on the root area or the close
 * button dismisses the rules by hiding the parent container and removing all of its children,
 * including this view.
 */
package com.lz.localgameyesd.activity.Game.Tx4g;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Index.Teach.TeachPageIndicatorView;
import com.lz.localgameyesd.utils.ShakeUtils.AntiShake;
import com.lz.localgameyesd.view.PagedHorizontalScrollView.PagedHorizontalScrollView;

public class Tx4gRuleView extends FrameLayout {

    public Tx4gRuleView(Context context) {
        this(context, null);
    }

    public Tx4gRuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Tx4gRuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View mView = View.inflate(context, R.layout.view_rule_tx4g, null);
        addView(mView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        TeachPageIndicatorView pageIndicator=mView.findViewById(R.id.pageIndicator);
        // The page total is fixed at 4 here and is not read from the scroll view, so it must be
        // kept in step with the pages in the layout.
        pageIndicator.setTotalPage(4);

        PagedHorizontalScrollView pageScrollView=mView.findViewById(R.id.mScrollView);
        pageScrollView.setDelegate(new PagedHorizontalScrollView.IOnPagedHorizontalScrollViewDelegate() {
            @Override
            public void onPageLoaded(PagedHorizontalScrollView scrollView) {

            }

            @Override
            public void onPageChanged(PagedHorizontalScrollView scrollView, int pageIndex) {
                // The scroll view's page index is passed straight through, so both views count
                // pages from the same base.
                pageIndicator.setCurPage(pageIndex);
            }
        });

        // Field initializers run right after super(), so mClickListener is already set when the
        // constructor attaches it here.
        findViewById(R.id.fl_root).setOnClickListener(mClickListener);
        findViewById(R.id.btn_close).setOnClickListener(mClickListener);
    }
    /**
     * Filters rapid repeated taps: check returns true for a tap that should be ignored.
     */
    public AntiShake mAntiShake=new AntiShake();
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_close:
            case R.id.fl_root:
                // Closing acts on the parent, not on this view: the parent is hidden and emptied,
                // which also detaches this view. With no parent, the tap does nothing.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
                break;
        }
    }

}
