/*
 * Robolectric tests of the home screen's teaching entries, tap statistics and version check, each
 * run against the server from ServerRule. The teaching tests follow started intents into
 * TeachInfoActivity. They check which paged scroll view shows, its page count, the blue colouring
 * of words marked with braces and the page indicator dots, including a drag that settles on page
 * two. Another test checks that two home taps each send one stats request. The last checks that a
 * newer server version produces its dialog once, even across tab switches and a second home
 * screen. The private helpers build activities, follow intents and poll the main looper between
 * real sleeps, giving background requests time to answer.
 */
package com.lz.localgameyesd.teach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.ServerRule;
import com.lz.localgameyesd.activity.Index.IndexActivity;
import com.lz.localgameyesd.activity.Index.Teach.TeachInfoActivity;
import com.lz.localgameyesd.activity.Index.Teach.TeachListActivity;
import com.lz.localgameyesd.utils.ViewUtil;
import com.lz.localgameyesd.view.PagedHorizontalScrollView.PagedHorizontalScrollView;
import com.lz.localgameyesd.view.TextMidBlodTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** 数独教学页、教学列表、点击统计、版本检测 */
@RunWith(RobolectricTestRunner.class)
public class TeachStatsVersionTest {
    @Rule
    public final ServerRule serverRule = new ServerRule();

    /** 首页点「唯一数法」：第一页、{}文字变蓝、指示器在第1个点；滑动松手停到第2页，指示器跟随 */
    @Test
    public void homeRowShowsPagesBlueWordsAndIndicatorFollowsSwipe() {
        IndexActivity index = startIndex();
        index.findViewById(R.id.ll_wysf).performClick();
        TeachInfoActivity teach = (TeachInfoActivity) follow(index, TeachInfoActivity.class);
        assertEquals("唯一数法", ((TextView) teach.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, teach.findViewById(R.id.mScrollView_hpcf).getVisibility());
        PagedHorizontalScrollView sv = teach.findViewById(R.id.mScrollView_wysf);
        // The 唯一数法 guide has six pages.
        assertEquals(6, sv.getPageViews().size());

        // The text checked is the first TextMidBlodTextView on page 0.
        TextView tv = (TextView) ViewUtil.getAllChildren((ViewGroup) sv.getPageViews().get(0), TextMidBlodTextView.class).get(0);
        CharSequence text = tv.getText();
        // The braces that mark words are removed from the shown text, and each marked word gets a
        // colour span instead.
        assertFalse(text.toString().contains("{"));
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        assertTrue(spans.length >= 3);
        assertEquals(Color.parseColor("#48aff6"), spans[0].getForegroundColor());

        ViewGroup dots = (ViewGroup) ((ViewGroup) teach.findViewById(R.id.pageIndicator)).getChildAt(0);
        // The active dot is scaled to 1.1 and the others stay at 1.
        assertEquals(1.1f, dots.getChildAt(0).getScaleX(), 0.001);
        int w = sv.getWidth();
        assertTrue(w > 0);
        // Each page is as wide as the view, so page k starts at scrollX k times w.
        assertEquals(w, sv.getPageViews().get(0).getWidth());

        // 手指向左拖过 0.6 页后松开
        long t = SystemClock.uptimeMillis();
        // The drag starts at 80% of the width, halfway down the view.
        float y = sv.getHeight() / 2f, x0 = w * 0.8f;
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 50 ms apart, each 6% of the width further left, reach 60% of a page by
            // t+500; the release at t+550 stays at that point.
            sv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x0 - w * 0.06f * i, y, 0));
        }
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 550, MotionEvent.ACTION_UP, x0 - w * 0.6f, y, 0));
        // Two seconds let the settling scroll finish.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // scrollX equal to one page width means the view stopped on page 2 rather than snapping
        // back.
        assertEquals(w, sv.getScrollX());
        assertEquals(1.1f, dots.getChildAt(1).getScaleX(), 0.001);
        assertEquals(1f, dots.getChildAt(0).getScaleX(), 0.001);
    }

    /** 「教学视频」打开教学列表，每一行打开对应的教学页，页数与指示器点数一致 */
    @Test
    public void teachVideoOpensListAndEachRowItsPages() {
        IndexActivity index = startIndex();
        index.findViewById(R.id.fl_teach_video).performClick();
        Activity list = follow(index, TeachListActivity.class);
        // Each row holds the list entry, the scroll view it should show and its expected page
        // count.
        int[][] rows = {{R.id.ll_wysf, R.id.mScrollView_wysf, 6}, {R.id.ll_hpcf, R.id.mScrollView_hpcf, 3},
                {R.id.ll_lpcf, R.id.mScrollView_lpcf, 3}, {R.id.ll_hlzhpcf, R.id.mScrollView_hlzhpcf, 3}};
        for (int[] row : rows) {
            list.findViewById(row[0]).performClick();
            Activity teach = follow(list, TeachInfoActivity.class);
            PagedHorizontalScrollView sv = teach.findViewById(row[1]);
            assertEquals(View.VISIBLE, sv.getVisibility());
            assertEquals(row[2], sv.getPageViews().size());
            // The indicator has one dot per page.
            assertEquals(row[2], ((ViewGroup) ((ViewGroup) teach.findViewById(R.id.pageIndicator)).getChildAt(0)).getChildCount());
        }
    }

    /** 首页按钮有统计点：点击后统计请求到达服务器 */
    @Test
    public void homeTapWithTapPointReachesServer() throws Exception {
        IndexActivity index = startIndex();
        index.findViewById(R.id.ll_wysf).performClick();
        index.findViewById(R.id.fl_teach_video).performClick();
        // Each tap id must be counted exactly once on the server.
        waitFor(() -> serverRule.server().tapCount("index_wysf") == 1 && serverRule.server().tapCount("index_teach_video") == 1);
    }

    /** 服务器有新版本：弹窗一次；切换标签、再开首页都不再检测 */
    @Test
    public void newerVersionShowsDialogOnce() throws Exception {
        // The server reports version code 2 with name 1.1.0, which the dialog message is matched
        // on.
        serverRule.server().setNewestVersion(2, "1.1.0");
        IndexActivity index = startIndex();
        waitFor(() -> versionDialogs() == 1);
        index.findViewById(R.id.tab_qbxl).performClick();
        index.findViewById(R.id.tab_mine).performClick();
        // A second home screen must not show the dialog again.
        startIndex();
        // About half a second of idling and sleeping, so a second check would have time to answer
        // before the count is taken.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, versionDialogs());
    }

    private static int versionDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Counts only the shown AlertDialogs whose message contains the version name.
            if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("1.1.0")) {
                n++;
            }
        }
        return n;
    }

    private static IndexActivity startIndex() {
        IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Idling runs the work that the startup posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static Activity follow(Activity from, Class<? extends Activity> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // An intent must have been started by the tap, and it must be for cls.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void waitFor(Callable<Boolean> cond) throws Exception {
        // Up to 250 rounds of 20 ms, about five seconds, followed by one final check that must
        // pass.
        for (int i = 0; i < 250 && !cond.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(cond.call());
    }
}
