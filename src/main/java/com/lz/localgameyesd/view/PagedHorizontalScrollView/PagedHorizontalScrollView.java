/*
 * A pager built on HorizontalScrollView: each child of its single content ViewGroup is one page,
 * stretched to the scroller's inner width (width minus padding). onScrollChanged rounds the scroll
 * offset to the nearest page index and reports changes to the delegate. onTouchEvent and fling
 * share the flinging flag: when super.onTouchEvent turns a release into a fling, fling() picks the
 * target page and the release snap is skipped. Otherwise the release snaps to the nearest page.
 * setDelegate reports the page index at once, so a late delegate still learns the current page.
 */
package com.lz.localgameyesd.view.PagedHorizontalScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页横向滑动容器：唯一子View的各个子View为一页，每页与容器同宽；
 * 松手后停靠到最近的一页（快速滑动则翻到相邻页）。
 */
public class PagedHorizontalScrollView extends HorizontalScrollView {
    /**
     * Optional listener; null means page changes are tracked but not reported.
     */
    private IOnPagedHorizontalScrollViewDelegate mDelegate;
    /**
     * Last page index reported; only onScrollChanged updates it, and setDelegate re-reports it.
     */
    private int curPage = 0;

    public PagedHorizontalScrollView(Context context) {
        this(context, null);
    }

    public PagedHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * 设置后立即回调 onPageLoaded，并回报当前页
     */
    public void setDelegate(IOnPagedHorizontalScrollViewDelegate delegate) {
        mDelegate = delegate;
        if (delegate != null) {
            delegate.onPageLoaded(this);
            delegate.onPageChanged(this, curPage);
        }
    }

    public List<View> getPageViews() {
        List<View> pages = new ArrayList<>();
        // With no child, or a child that is not a ViewGroup, the list is empty; a new list is
        // built on every call.
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup content = (ViewGroup) getChildAt(0);
            for (int i = 0; i < content.getChildCount(); i++) {
                pages.add(content.getChildAt(i));
            }
        }
        return pages;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 每页宽度等于容器宽度
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With UNSPECIFIED the size carries no limit, and a zero or negative inner width would
        // collapse the pages, so both cases leave the pages as they are.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
            for (View page : getPageViews()) {
                // Written into each page's LayoutParams before super.onMeasure measures the
                // content, so the pages are measured at this width.
                page.getLayoutParams().width = width;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int w = pageWidth();
        // Before layout the width is 0; skip rather than divide by it.
        if (w <= 0) {
            return;
        }
        // Rounds to the nearest page: with w = 1000, l = 1499 gives page 1 and l = 1500 gives page
        // 2.
        int page = Math.round(1F * l / w);
        if (page != curPage) {
            curPage = page;
            if (mDelegate != null) {
                mDelegate.onPageChanged(this, page);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 松手停靠；若已触发 fling 则由 fling 处理
            if (!flinging) {
                // Math.max(1, …) keeps the division defined before layout.
                scrollToPage(Math.round(1F * getScrollX() / Math.max(1, pageWidth())));
            }
            // Cleared on every up or cancel, so the next gesture starts without a fling.
            flinging = false;
        }
        return handled;
    }

    private boolean flinging;

    @Override
    public void fling(int velocityX) {
        flinging = true;
        int w = Math.max(1, pageWidth());
        // Integer division floors. With w = 1000 and scrollX = 1300 this gives page 1, so a
        // positive velocity goes to page 2 and any other velocity returns to page 1.
        int page = getScrollX() / w;
        scrollToPage(velocityX > 0 ? page + 1 : page);
    }

    private void scrollToPage(int page) {
        int max = getPageViews().size() - 1;
        // Clamped to the page range; with no pages max is -1, and the page becomes 0.
        page = Math.max(0, Math.min(page, max));
        smoothScrollTo(page * pageWidth(), 0);
    }

    /**
     * Callbacks for the pager: onPageLoaded once when the delegate is set, onPageChanged whenever
     * the rounded page index changes.
     */
    public interface IOnPagedHorizontalScrollViewDelegate {
        void onPageLoaded(PagedHorizontalScrollView scrollView);

        void onPageChanged(PagedHorizontalScrollView scrollView, int page);
    }
}
