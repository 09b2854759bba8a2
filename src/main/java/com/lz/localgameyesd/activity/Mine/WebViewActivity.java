/*
 * Shows one web page: onCreate loads the address passed in the launching Intent's "url" extra, the
 * back icon closes the page, and the WebView is destroyed along with the activity.
 */
package com.lz.localgameyesd.activity.Mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;

/**
 * 网页页面（ClickUtil "WebViewWithoutParams"），显示 extra "url"
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        webView = findViewById(R.id.webview);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onPageViewClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources before the base class finishes tearing the activity down.
        webView.destroy();
        super.onDestroy();
    }
}
