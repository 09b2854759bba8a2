/*
 * Shows one teaching sequence, chosen by the "jctype" intent extra. Every paged scroll container
 * inside fl_con starts hidden. The one that matches the extra gets a shared delegate and becomes
 * visible, and the extra also sets the title and the indicator's dot count. When that container
 * reports its pages loaded, replaceTexts turns braced phrases in its text views into blue HTML
 * text. Each page change moves the indicator's highlighted dot.
 */
package com.lz.localgameyesd.activity.Index.Teach;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;
import com.lz.localgameyesd.utils.ViewUtil;
import com.lz.localgameyesd.view.PagedHorizontalScrollView.PagedHorizontalScrollView;
import com.lz.localgameyesd.view.TextMidBlodTextView;

import java.util.List;

public class TeachInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_info);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        TextView tv_title = findViewById(R.id.tv_title);
        FrameLayout fl_con = findViewById(R.id.fl_con);
        //初始隐藏所有的滑动容器
        List<View> scrollViews = ViewUtil.getAllChildren(fl_con, PagedHorizontalScrollView.class);
        for (View v : scrollViews) {
            v.setVisibility(View.GONE);
        }


        // Declared final so the anonymous delegate below can reach it.
        final TeachPageIndicatorView pageIndicator = findViewById(R.id.pageIndicator);
        //滑动容器加载成功后，替换颜色
        //滚动变化后，变更指示器状态
        PagedHorizontalScrollView.IOnPagedHorizontalScrollViewDelegate mScrollViewDelegate =
                new PagedHorizontalScrollView.IOnPagedHorizontalScrollViewDelegate() {
                    @Override
                    public void onPageLoaded(PagedHorizontalScrollView mScrollView) {
                        replaceTexts(mScrollView);
                    }

                    @Override
                    public void onPageChanged(PagedHorizontalScrollView mScrollView, int page) {
                        pageIndicator.setCurPage(page);
                    }
                };
        //根据跳转类型显示相应的教学信息滑动容器
        String jctype = getIntent().getStringExtra("jctype");
        if ("wysf".equals(jctype)) {
            tv_title.setText("唯一数法");
            // Pages beyond this count never get a highlighted dot, because setCurPage ignores
            // indexes past the dot list.
            pageIndicator.setTotalPage(6);
            PagedHorizontalScrollView mScrollView = findViewById(R.id.mScrollView_wysf);
            mScrollView.setDelegate(mScrollViewDelegate);
            mScrollView.setVisibility(View.VISIBLE);
        }
        if ("hpcf".equals(jctype)) {
            tv_title.setText("行排除法");
            pageIndicator.setTotalPage(3);
            PagedHorizontalScrollView mScrollView = findViewById(R.id.mScrollView_hpcf);
            mScrollView.setDelegate(mScrollViewDelegate);
            mScrollView.setVisibility(View.VISIBLE);
        }
        if ("lpcf".equals(jctype)) {
            tv_title.setText("列排除法");
            pageIndicator.setTotalPage(3);
            PagedHorizontalScrollView mScrollView = findViewById(R.id.mScrollView_lpcf);
            mScrollView.setDelegate(mScrollViewDelegate);
            mScrollView.setVisibility(View.VISIBLE);
        }
        if ("hlzhpcf".equals(jctype)) {
            tv_title.setText("行列综合排除法");
            pageIndicator.setTotalPage(3);
            PagedHorizontalScrollView mScrollView = findViewById(R.id.mScrollView_hlzhpcf);
            mScrollView.setDelegate(mScrollViewDelegate);
            mScrollView.setVisibility(View.VISIBLE);
        }
    }

    //TextMidBlodTextView中用{}包住的文字标记成蓝色
    private void replaceTexts(PagedHorizontalScrollView mScrollView) {
        List<View> pageViews = mScrollView.getPageViews();
        for (View v : pageViews) {
            ViewGroup pageView = (ViewGroup) v;
            List<View> children = ViewUtil.getAllChildren(pageView);
            for (View child : children) {
                TextView textView;
                // An exact class comparison, so subclasses of TextMidBlodTextView are skipped
                // along with plain text views.
                if (child.getClass() != TextMidBlodTextView.class) {
                    continue;
                } else {
                    textView = (TextView) child;
                }
                //标记
                String content = textView.getText().toString();
                // Each pass takes the first "{" and the first "}" and replaces every identical
                // braced occurrence. For example, "fill {5} here" becomes "fill <font
                // color=#48aff6>5</font> here". The loop stops as soon as either brace is absent.
                while (content.contains("{") && content.contains("}")) {
                    int start = content.indexOf("{");
                    int end = content.indexOf("}");
                    String tip = content.substring(start + 1, end);
                    content = content.replace("{" + tip + "}", "<font color=#48aff6>" + tip + "</font>");
                }

                // The whole string is parsed as HTML, so any other tag-like text in it is
                // interpreted as markup too.
                Spanned span = Html.fromHtml(content);
                textView.setText(span);
            }
        }
    }

    @Override
    protected void onPageViewClick(View view) {
        // Taps that the inherited AntiShake.check flags are dropped before any action.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }
}
