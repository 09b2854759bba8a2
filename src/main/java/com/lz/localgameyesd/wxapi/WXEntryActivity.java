/*
 * Receives WeChat SDK callbacks through handleIntent and finishes when an intent is not handled. A
 * successful SendAuth response's code is posted as a form to the account service. A reply with
 * status 0 is parsed into UserAccountBean, its userid is saved through AccountManager, and a
 * running IndexActivity is told of the login. Incoming requests, failed or non-auth responses,
 * empty or error replies and network failures all finish the activity too.
 */
package com.lz.localgameyesd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgameyesd.activity.Index.IndexActivity;
import com.lz.localgameyesd.bean.UserAccountBean;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.AppManager;
import com.lz.localgameyesd.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyesd.utils.JsonUtil;
import com.lz.localgameyesd.utils.RequestFailStausUtil;
import com.lz.localgameyesd.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 微信回调页：收到授权 code 后向服务器换取用户（userid、昵称、头像），保存 userid 并通知 IndexActivity。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent() returns the latest delivery.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an auth response with ERR_OK goes on; cancelled or denied logins and other response
        // types just close the activity.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            wxLogin(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    //用授权 code 换取用户信息
    private void wxLogin(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "wxLogin");
        params.put("code", code);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/WxLogin.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The finally closes the activity on every success path, even an empty reply or a
                // parse exception.
                try {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    // A missing status reads as -1, so it is treated as an error and handed to
                    // RequestFailStausUtil.
                    if (JsonUtil.getIntInJson(new JSONObject(result), "status", -1) != 0) {
                        RequestFailStausUtil.handlerRequestErrorStatus(WXEntryActivity.this, result);
                        return;
                    }
                    UserAccountBean bean = new Gson().fromJson(result, UserAccountBean.class);
                    AccountManager.getInstance(WXEntryActivity.this).setUserid(bean.getUserid());
                    // The userid is saved even when no IndexActivity is running; only the
                    // notification is skipped.
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    if (activity != null) {
                        ((IndexActivity) activity).notifyWxLogin(bean);
                    }
                } finally {
                    finish();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast(WXEntryActivity.this, "请检查当前网络!");
                finish();
            }
        });
    }
}
