/*
 * A full-screen login layer that can be placed over a page. Tapping the background or cancel
 * removes it, and the two agreement links open bundled HTML pages through ClickUtil. The WeChat
 * button first requires the agreement box to be ticked and WeChat to be installed. It then
 * registers a result listener on the running IndexActivity and sends a WeChat authorization
 * request. When IndexActivity reports the result, the layer records the login flag, closes itself
 * and calls the success callback.
 */
package com.lz.localgameyesd.activity.Vip;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Index.IndexActivity;
import com.lz.localgameyesd.bean.ClickBean;
import com.lz.localgameyesd.bean.UserAccountBean;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.interfac.IOnSuccess;
import com.lz.localgameyesd.interfac.IOnWxLoginOrBind;
import com.lz.localgameyesd.utils.AppManager;
import com.lz.localgameyesd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyesd.utils.ClickUtil;
import com.lz.localgameyesd.utils.ToastUtils;
import com.lz.localgameyesd.view.CheckBoxView;
import com.lz.lzadutis.utils.ApkFile;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 登录浮层：微信登录成功后记下登录状态，关闭浮层并回调 success
 */
public class LoginVipView extends FrameLayout {
    private final IOnSuccess iOnSuccess;
    private final CheckBoxView cb_xieyi;

    public LoginVipView(Context context, IOnSuccess iOnSuccess) {
        super(context);
        this.iOnSuccess = iOnSuccess;
        // Inflated with no parent, then added to fill this FrameLayout.
        View root = inflate(context, R.layout.view_login_vip, null);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cb_xieyi = root.findViewById(R.id.cb_xieyi);
        CustClickListener listener = new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                onPageViewClick(v);
            }
        };
        root.findViewById(R.id.fl_root).setOnClickListener(listener);
        root.findViewById(R.id.tv_cancel).setOnClickListener(listener);
        root.findViewById(R.id.tv_wx_login).setOnClickListener(listener);
        root.findViewById(R.id.tv_yonghuxieyi).setOnClickListener(listener);
        root.findViewById(R.id.tv_yinsizhengce).setOnClickListener(listener);
    }

    private void onPageViewClick(View v) {
        switch (v.getId()) {
            // The background and the cancel text both close the layer.
            case R.id.fl_root:
            case R.id.tv_cancel:
                close();
                break;
            case R.id.tv_yonghuxieyi:
                openPage("file:///android_asset/yonghuxieyi.html");
                break;
            case R.id.tv_yinsizhengce:
                openPage("file:///android_asset/yinsizhengce.html");
                break;
            case R.id.tv_wx_login:
                wxLogin();
                break;
        }
    }

    //与我的页面相同：先勾选协议，再检查微信，最后发起授权
    private void wxLogin() {
        final Context context = getContext();
        if (!cb_xieyi.isChecked()) {
            ToastUtils.showShortToast(context, "请先勾选同意用户协议与隐私政策");
            return;
        }
        if (!ApkFile.isAPKinstall(context, "com.tencent.mm")) {
            ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
            return;
        }
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        // If no IndexActivity is on the stack, no result listener is set here, but the request
        // below is still sent.
        if (activity != null) {
            ((IndexActivity) activity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                @Override
                public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                    // The flag written here is the one that CzVipActivity checks before asking for
                    // VIP data, and that AccountManager.getUserid requires before returning a real
                    // id.
                    SharedPreferencesUtil.getInstance(context).setIsWxLogin(true);
                    close();
                    if (iOnSuccess != null) {
                        iOnSuccess.success();
                    }
                }
            });
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // A second installed check, made through the WeChat SDK after the package check above.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the user's profile; state is a fixed value sent with the
        // request.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_login";
        api.sendReq(req);
    }

    private void openPage(String url) {
        ClickBean clickBean = new ClickBean();
        clickBean.setMethod("WebViewWithoutParams");
        // The JSON is built by joining strings, which holds for these asset paths because they
        // contain no quotes or backslashes.
        clickBean.setConfig("{\"url\":\"" + url + "\"}");
        ClickUtil.click(getContext(), clickBean);
    }

    /**
     * Hides the parent and removes all of its children, not only this view; does nothing if the
     * layer is not attached.
     */
    private void close() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return;
        parent.setVisibility(GONE);
        parent.removeAllViews();
    }
}
