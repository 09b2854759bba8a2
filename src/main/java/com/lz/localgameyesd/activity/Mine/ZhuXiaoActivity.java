/*
 * Runs account cancellation in two dialog steps. The start button opens a confirm dialog, and
 * choosing its index 0 button posts action=WriteOff. On status 0 a single-button dialog appears.
 * Acknowledging it clears local account data through AccountManager, returns RESULT_OK with
 * zhuxiao_status true and finishes the activity.
 */
package com.lz.localgameyesd.activity.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;
import com.lz.localgameyesd.interfac.IOnBtnClick;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.DialogUtil;
import com.lz.localgameyesd.utils.HTTPUtils.HttpUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 注销页面
 */
public class ZhuXiaoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.tv_start_zhuxiao).setOnClickListener(mClickListener);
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
            case R.id.tv_start_zhuxiao:
                // The dialog passes the tapped button index as the first vararg; only index 0
                // starts cancellation, and other values leave the account untouched.
                DialogUtil.getInstance().showZhuxiaoDialog(ZhuXiaoActivity.this, "温馨提示", "请谨记：注销帐号，你将无法再使用本帐号或找回你添加或绑定的任何内容或信息!", "开始注销", "取消注销", true, new IOnBtnClick() {
                    @Override
                    public void onClick(Object... args) {
                        if (args != null && args.length > 0) {
                            int index = (int) args[0];
                            if (index == 0) {
                                //开始注销
                                startZhuxiao();
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Network failures and empty bodies do nothing, so the user stays on this page and can retry.
     */
    private void startZhuxiao() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "WriteOff");
        HttpUtil instance = HttpUtil.getInstance();
        String reqUrl = "https://app.example//webservice/account/account.ashx";
        instance.postFormRequest(ZhuXiaoActivity.this, reqUrl, hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {

            }

            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // A missing status reads as -1; any non-zero status leaves the page as it is and
                // shows no message.
                int status = jsonObject.has("status") ? jsonObject.getInt("status") : -1;
                if (status == 0) {
                    DialogUtil.getInstance().showZhuxiaoDialog(ZhuXiaoActivity.this, "温馨提示", "感谢使用，您的账号已注销成功！", "知道了", "", false, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... args) {
                            if (args != null && args.length > 0) {
                                int index = (int) args[0];
                                if (index == 0) {
                                    //知道了
                                    AccountManager.getInstance(ZhuXiaoActivity.this).clearData();
                                    Intent intent = new Intent();
                                    intent.putExtra("zhuxiao_status", true);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}
