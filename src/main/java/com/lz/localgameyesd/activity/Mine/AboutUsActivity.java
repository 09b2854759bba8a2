/*
 * Shows the installed package's version name and closes on the back button.
 */
package com.lz.localgameyesd.activity.Mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;

/**
 * 关于我们：应用名称与版本号
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        TextView tvVersion = findViewById(R.id.tv_version);
        try {
            // If the package lookup throws, the stack trace is logged and the version text stays
            // as the layout set it.
            tvVersion.setText("版本号: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPageViewClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
