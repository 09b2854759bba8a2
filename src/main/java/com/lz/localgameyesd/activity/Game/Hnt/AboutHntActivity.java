/*
 * Shows a scrolling page: on creation it hides the system UI, makes the status bar translucent
 * with its font colour set, adds over-scroll to the scroll view and wires the back button to close
 * the activity.
 */
package com.lz.localgameyesd.activity.Game.Hnt;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;
import com.lz.localgameyesd.utils.ScreenUtils;
import com.lz.localgameyesd.utils.StatusBarUtil.StatusBarUtils;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class AboutHntActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_hnt);
        initView();
    }
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        // The cast needs the scrollview id in activity_about_hnt to be a ScrollView; the helper
        // adds an over-scroll effect to it.
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findViewById(R.id.scrollview));
    }
    @Override
    protected void onPageViewClick(View v) {
        // When the anti-shake check reports true, the click is ignored.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
