package com.lz.localgameyesd.activity.Mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;
import com.lz.localgameyesd.utils.ToastUtils;

/**
 * 意见反馈（ClickUtil "OpenFanKui"）：填写后提交
 */
public class FanKuiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.tv_submit).setOnClickListener(mClickListener);
    }

    @Override
    protected void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                EditText etContent = findViewById(R.id.et_content);
                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    ToastUtils.showShortToast(this, "请写下您的意见或建议");
                    return;
                }
                ToastUtils.showShortToast(this, "感谢您的反馈！");
                finish();
                break;
        }
    }
}
