/*
 * Opens the cancel-account screen and passes its successful result, with its data, back to whoever
 * started this page.
 */
package com.lz.localgameyesd.activity.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;

/**
 * 账号管理：进入注销页面，注销结果（zhuxiao_status）原样交回给打开本页的我的页面
 */
public class AccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.ll_zhuxiao).setOnClickListener(mClickListener);
    }

    @Override
    protected void onPageViewClick(View v) {
        // Taps that mAntiShake flags as repeats are dropped, so the cancel screen can't be opened
        // twice.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_zhuxiao:
                startActivityForResult(new Intent(this, ZhuXiaoActivity.class), 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is forwarded, after which this page closes; a
        // cancelled result leaves it open.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
