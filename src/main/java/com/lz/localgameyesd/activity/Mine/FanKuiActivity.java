/*
 * Collects feedback text and posts it to the server. Success thanks the user and closes the
 * screen, a non-zero status goes to RequestFailStausUtil, and a network failure only shows a
 * toast, leaving the text in place for another try.
 */
package com.lz.localgameyesd.activity.Mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;
import com.lz.localgameyesd.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyesd.utils.JsonUtil;
import com.lz.localgameyesd.utils.RequestFailStausUtil;
import com.lz.localgameyesd.utils.ToastUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 意见反馈（ClickUtil "OpenFanKui"）：填写后提交到服务器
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
        // Dropping repeated taps also keeps a double tap on submit from sending the feedback
        // twice.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                EditText etContent = findViewById(R.id.et_content);
                // Trimmed first, so text made only of spaces counts as empty and nothing is sent.
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortToast(this, "请写下您的意见或建议");
                    return;
                }
                HashMap<String, String> hashMap = new HashMap<>();
                // Form fields: action names the server operation and content carries the trimmed
                // text.
                hashMap.put("action", "addFanKui");
                hashMap.put("content", content);
                HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/game/fankui.ashx", hashMap, "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // status 0 means the feedback was stored; a reply without status reads as
                        // -1 and goes to the error handler with the raw result.
                        if (JsonUtil.getIntInJson(new JSONObject(result), "status", -1) == 0) {
                            ToastUtils.showShortToast(FanKuiActivity.this, "感谢您的反馈！");
                            finish();
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(FanKuiActivity.this, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        ToastUtils.showShortToast(FanKuiActivity.this, "请检查当前网络!");
                    }
                });
                break;
        }
    }
}
