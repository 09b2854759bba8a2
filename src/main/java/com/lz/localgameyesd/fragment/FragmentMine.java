/*
 * Runs the account page: each time it becomes visible it reads the stored WeChat-login flag. When
 * logged in it requests VIP and profile data from the server to fill the header; otherwise it
 * resets the header to its logged-out defaults. Clicks from every wired view pass through one
 * CustClickListener into onPageViewClick. That method filters them with mAntiShake, then opens
 * activities, floating views in the host activity's fl_float container, asset web pages through
 * ClickUtil, or the WeChat auth request. Login and logout both end by changing the stored login
 * flag and calling checkUserInfo, so that flag is the state the header follows; AccountActivity's
 * result can also trigger logout.
 */
package com.lz.localgameyesd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Index.IndexActivity;
import com.lz.localgameyesd.activity.Mine.AboutUsActivity;
import com.lz.localgameyesd.activity.Mine.AccountActivity;
import com.lz.localgameyesd.activity.Mine.ShareFloatView;
import com.lz.localgameyesd.activity.Vip.CzVipActivity;
import com.lz.localgameyesd.activity.Vip.LoginVipView;
import com.lz.localgameyesd.bean.ClickBean;
import com.lz.localgameyesd.bean.UserAccountBean;
import com.lz.localgameyesd.bean.UserInfoBean;
import com.lz.localgameyesd.bean.VipInfoBean;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.interfac.IOnSuccess;
import com.lz.localgameyesd.interfac.IOnWxLoginOrBind;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.AppManager;
import com.lz.localgameyesd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyesd.utils.ClickUtil;
import com.lz.localgameyesd.utils.FloatShowUtil;
import com.lz.localgameyesd.utils.GlideUtils.GlideUtil;
import com.lz.localgameyesd.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyesd.utils.JsonUtil;
import com.lz.localgameyesd.utils.RequestFailStausUtil;
import com.lz.localgameyesd.utils.ScreenUtils;
import com.lz.localgameyesd.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgameyesd.utils.ToastUtils;
import com.lz.localgameyesd.utils.UnicodeUtil;
import com.lz.localgameyesd.view.BounceScrollView;
import com.lz.localgameyesd.view.CheckBoxView;
import com.lz.lzadutis.utils.ApkFile;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazy fragment that fills the base class's hooks: onLayoutRes supplies the layout, initView binds
 * views once, and onPageVisible refreshes the page; mActivity, mGson and mAntiShake come from
 * BaseLazyFragment.
 */
public class FragmentMine extends BaseLazyFragment {
    /**
     * Looked up in the host activity, not in this fragment's view, so the share and login views
     * are added to the activity's layout rather than inside this page.
     */
    private FrameLayout fl_float;
    private ImageView mImageUserHead, mImageUserVipIcon, mImageVipGo;
    private TextView mTextNickName;
    private TextView mTextVipInfo;
    private ImageView btn_bj;
    private Switch mSwitchSound;
    private TextView tv_login, tv_logout;
    private CheckBoxView cb_xieyi;

    private BounceScrollView mScrollView;
    private LinearLayout ll_cb_ys;
    /**
     * One listener shared by every clickable view on the page; it forwards each click to
     * onPageViewClick, where the view id picks the action.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * True while a logout request is in flight, so repeated taps send only one request; both
     * callbacks clear it.
     */
    private boolean mBooleanIsLogout;

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View parentView) {

        // Full-screen mode and status-bar styling are applied to the host activity when the view
        // is built, not on each visit.
        ScreenUtils.hideSystemUI(mActivity);
        StatusBarUtils.setTranslucentStatusBar(mActivity);
        StatusBarUtils.setStatusBarFontColor(mActivity, true);

        mImageUserHead = parentView.findViewById(R.id.iv_user_head);
        mImageUserVipIcon = parentView.findViewById(R.id.iv_user_vip);
        mTextNickName = parentView.findViewById(R.id.tv_user_nick);
        mTextVipInfo = parentView.findViewById(R.id.tv_vip_info);
        mImageVipGo = parentView.findViewById(R.id.iv_vip_go);
        View shareBtn = parentView.findViewById(R.id.btn_share);
        shareBtn.setOnClickListener(mClickListener);
        btn_bj = parentView.findViewById(R.id.btn_bj);
        btn_bj.setOnClickListener(mClickListener);
        View llUserInfo = parentView.findViewById(R.id.ll_uinfo);
        llUserInfo.setOnClickListener(mClickListener);
        View vipEntryBtn = parentView.findViewById(R.id.fl_vip);
        vipEntryBtn.setOnClickListener(mClickListener);
        mScrollView = parentView.findViewById(R.id.mScrollView);

        tv_login = parentView.findViewById(R.id.tv_login);
        ll_cb_ys = parentView.findViewById(R.id.ll_cb_ys);
        cb_xieyi = parentView.findViewById(R.id.cb_xieyi);
        tv_logout = parentView.findViewById(R.id.tv_logout);

        // tv_login is looked up again here instead of reusing the field; both refer to the same
        // view.
        parentView.findViewById(R.id.tv_login).setOnClickListener(mClickListener);
        tv_logout.setOnClickListener(mClickListener);
        parentView.findViewById(R.id.tv_yonghuxieyi).setOnClickListener(mClickListener);
        parentView.findViewById(R.id.tv_yinsizhengce).setOnClickListener(mClickListener);
        parentView.findViewById(R.id.ll_yhxy).setOnClickListener(mClickListener);
        parentView.findViewById(R.id.ll_yszc).setOnClickListener(mClickListener);
        parentView.findViewById(R.id.ll_yjfk).setOnClickListener(mClickListener);
        parentView.findViewById(R.id.ll_gywm).setOnClickListener(mClickListener);
        mSwitchSound = parentView.findViewById(R.id.switch_sound);
        // The stored "Key_Sound" value, defaulting to on when absent, is applied before the
        // listener is attached, so restoring it does not trigger a write back.
        mSwitchSound.setChecked(AccountManager.getInstance(mActivity).getBoolean("Key_Sound", true));
        mSwitchSound.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each toggle is written straight back under the same key the switch was
                        // restored from.
                        AccountManager.getInstance(mActivity)
                                .putBoolean("Key_Sound", isChecked);
                    }
                });
        fl_float = mActivity.findViewById(R.id.fl_float);
    }

    @Override
    protected void onPageVisible() {
        // A version check runs first when the host activity allows it, then the header is
        // refreshed from the current login state.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        checkUserInfo();
    }

    /**
     * Both branches set btn_bj, tv_login, ll_cb_ys and tv_logout, so login and logout controls are
     * never visible together. In the logged-in branch the head, nickname and VIP views keep their
     * current content until the two requests answer.
     */
    public void checkUserInfo() {
        if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
            //已登陆 设置头像和昵称
            getUserVipData();
            // The two requests run independently; either may answer first, and each updates only
            // its own views.
            getUserData();

            btn_bj.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.GONE);
            ll_cb_ys.setVisibility(View.GONE);
            tv_logout.setVisibility(View.VISIBLE);
        } else {
            // Logged-out state resets the head, nickname, VIP icon, text and arrow to defaults, so
            // nothing from a previous account stays on screen.
            mImageUserHead.setImageResource(R.mipmap.mrtx);
            mTextNickName.setText("未登录");
            btn_bj.setVisibility(View.GONE);
            tv_login.setVisibility(View.VISIBLE);
            ll_cb_ys.setVisibility(View.VISIBLE);
            tv_logout.setVisibility(View.GONE);
            mImageUserVipIcon.setImageResource(R.mipmap.mine_vip_gray);
            mTextVipInfo.setText("开通会员");
            mImageVipGo.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Posts action=getUserVipInfo. On status 0 it stores whether isvip equals "1" and styles the
     * VIP row. For example, isvip "1" shows the on icon and the expiry text and hides the arrow;
     * any other value, including null, shows the gray icon, the default text and the arrow. A
     * network failure is ignored, and an empty body returns without changing anything.
     */
    private void getUserVipData() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        HttpUtil.getInstance().
                postFormRequest(mActivity, "https://app.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                        if (vipInfoBean.getStatus() == 0) {
                            String isvip = vipInfoBean.getIsvip();
                            // 记录是否是vip
                            SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip));

                            if ("1".equals(isvip)) {
                                mImageUserVipIcon.setImageResource(R.mipmap.mine_vip_on);
                                String expire_date = vipInfoBean.getExpire_date();
                                mTextVipInfo.setText("有效期: " + expire_date);
                                mImageVipGo.setVisibility(View.GONE);
                            } else {
                                mImageUserVipIcon.setImageResource(R.mipmap.mine_vip_gray);
                                mTextVipInfo.setText("开通会员");
                                mImageVipGo.setVisibility(View.VISIBLE);
                            }
                        } else {

                            // A non-zero status hands the raw body to RequestFailStausUtil and
                            // leaves the stored VIP flag as it was.
                            RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                        }
                    }
                });
    }

    /**
     * Posts action=getUserInfo. On status 0 the head URL is URL-decoded and loaded as a circle,
     * falling back to the default picture when empty. The nickname is URL-decoded and then passed
     * through UnicodeUtil.unicodeToString; an empty nickname leaves the current text in place.
     * Network failures and empty bodies change nothing.
     */
    public void getUserData() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");
        HttpUtil.getInstance().
                postFormRequest(mActivity, "https://app.example//webservice/account/UserInfo.ashx", params, "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                        if (userInfoBean.getStatus() == 0) {
                            String headurl = userInfoBean.getHeadurl();
                            if (!TextUtils.isEmpty(headurl)) {
                                GlideUtil.loadCircleBitmap(mActivity, mImageUserHead, URLDecoder.decode(headurl));
                            } else {
                                mImageUserHead.setImageResource(R.mipmap.mrtx);

                            }
                            String nickname = userInfoBean.getNickname();
                            if (!TextUtils.isEmpty(nickname))
                                mTextNickName.setText(UnicodeUtil.unicodeToString(URLDecoder.decode(nickname)));
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                        }
                    }
                });
    }


    /**
     * Posts to the logout endpoint with no parameters. iOnSuccess runs only when the response
     * status is 0; a network failure or any other status leaves the stored login flag untouched,
     * so the page stays logged in.
     */
    private void logout(IOnSuccess iOnSuccess) {

        // A second call while a request is pending returns at once and never runs its iOnSuccess.
        if (mBooleanIsLogout) {
            return;
        }
        mBooleanIsLogout = true;

        HttpUtil.getInstance().
                postFormRequest(mActivity, "https://app.example//webservice/account/LoginOut.ashx", null, "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        ToastUtils.showShortToast("请检查当前网络!");
                        // Resetting the flag lets the user tap logout again once the network is
                        // back.
                        mBooleanIsLogout = false;
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // The flag is cleared before parsing, so after any response, success,
                        // error or an unreadable body, logout can be retried.
                        mBooleanIsLogout = false;
                        JSONObject jsonObject = new JSONObject(result);
                        int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                        if (status == 0) {
                            if (iOnSuccess != null) {
                                iOnSuccess.success();
                            }
                        } else {

                            RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                        }
                    }
                });
    }


    /**
     * A click is dropped when mAntiShake.check reports true for the view; otherwise the view id
     * chooses the action below.
     */
    protected void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_share: {
                ShareFloatView shareFloatView = new ShareFloatView(mActivity);
                FloatShowUtil.ShowFC(fl_float, shareFloatView);
                break;
            }
            // When logged in, the edit button and the user row open AccountActivity with request
            // code 0, which onActivityResult checks for. When logged out, they show LoginVipView
            // over the page, and its success callback refreshes the header.
            case R.id.btn_bj:
            case R.id.ll_uinfo: {
                if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
                    startActivityForResult(new Intent(mActivity, AccountActivity.class), 0);
                } else {
                    LoginVipView loginVipView = new LoginVipView(mActivity, new IOnSuccess() {
                        @Override
                        public void success() {
                            checkUserInfo();
                        }
                    });
                    FloatShowUtil.ShowFC(fl_float, loginVipView);
                }
                break;
            }
            case R.id.fl_vip: {
                startActivity(new Intent(mActivity, CzVipActivity.class));
                break;
            }
            case R.id.tv_login: {
                // Login requires cb_xieyi to be checked; otherwise a toast is shown and the page
                // is scrolled to the bottom, and no request is sent.
                if (!cb_xieyi.isChecked()) {
                    ToastUtils.showShortToast(mActivity, "请先勾选同意用户协议与隐私政策");
                    mScrollView.ScrollToBottom();
                    return;
                }
                // The package check runs before any callback is registered, so when the WeChat
                // client is missing, IndexActivity is left untouched.
                if (!ApkFile.isAPKinstall(mActivity, "com.tencent.mm")) {
                    ToastUtils.showShortToast(mActivity, "您的设备未安装微信客户端");
                    return;
                }

                // The callback is registered on the open IndexActivity before the auth request is
                // sent, so it is in place when that activity reports the result. When AppManager
                // finds no IndexActivity, the request is still sent, but no callback is set.
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (activity != null) {
                    IndexActivity indexActivity = (IndexActivity) activity;
                    indexActivity.setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                        @Override
                        public void onBindOrLoginResult(UserAccountBean accountBean) {
                            // The flag is stored before checkUserInfo so the refresh takes the
                            // logged-in branch, and cb_xieyi is unchecked so a later login needs
                            // the box ticked again.
                            SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(true);
                            checkUserInfo();
                            cb_xieyi.setChecked(false);
                        }
                    });
                }
                IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
                api.registerApp("YOUR_WECHAT_APP_ID");
                if (!api.isWXAppInstalled()) {
                    ToastUtils.showShortToast(mActivity, "您的设备未安装微信客户端");
                    return;
                }
                // The auth request asks for the snsapi_userinfo scope with a fixed state string;
                // this method does not handle the response.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                api.sendReq(req);
                break;
            }
            case R.id.tv_logout: {
                // The stored login flag is cleared only after the server confirms, and
                // checkUserInfo then resets the header to the logged-out defaults.
                logout(new IOnSuccess() {
                    @Override
                    public void success() {
                        SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(false);
                        checkUserInfo();
                    }
                });
                break;
            }
            // These four cases build the same ClickBean: method WebViewWithoutParams with a JSON
            // config holding one asset url. tv_yonghuxieyi and ll_yhxy open the same page, and
            // tv_yinsizhengce and ll_yszc open the other.
            case R.id.tv_yonghuxieyi: {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject entity = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    entity.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(entity.toString());
                    ClickUtil.click(mActivity, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.tv_yinsizhengce: {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject entity = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    entity.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(entity.toString());
                    ClickUtil.click(mActivity, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.ll_yhxy: {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject entity = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    entity.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(entity.toString());
                    ClickUtil.click(mActivity, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.ll_yszc: {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject entity = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    entity.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(entity.toString());
                    ClickUtil.click(mActivity, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.ll_gywm: {
                Intent intent = new Intent(mActivity, AboutUsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.ll_yjfk: {
                // Only a method name, OpenFanKui, is passed to ClickUtil here, with no config.
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("OpenFanKui");
                ClickUtil.click(mActivity, clickBean);
                break;
            }
        }
    }

    /**
     * Handles AccountActivity's result under request code 0. When zhuxiao_status is true, clicking
     * tv_logout runs the normal logout path, including the anti-shake check and the server
     * request. A null intent or a false or missing extra does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && data != null) {
            boolean zhuxiaoSuccess = data.getBooleanExtra("zhuxiao_status", false);
            if (zhuxiaoSuccess && tv_logout != null) {
                tv_logout.performClick();
            }
        }
    }
}
