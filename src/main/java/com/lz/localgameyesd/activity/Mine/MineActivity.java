/*
 * Shows the account page, re-reading the stored WeChat-login flag from SharedPreferencesUtil on
 * every resume. When the flag is set, two form POSTs fill the header with VIP and user info. When
 * it is not, the header is reset to a logged-out look. Every click is routed through
 * onPageViewClick, which leads to floating views in fl_float, to other activities, to a WeChat
 * SendAuth login or to a server logout. Login and logout both end by flipping the stored flag and
 * calling checkUserInfo again. A zhuxiao_status extra of true, returned to onActivityResult,
 * triggers the same refresh.
 */
package com.lz.localgameyesd.activity.Mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;
import com.lz.localgameyesd.activity.Index.IndexActivity;
import com.lz.localgameyesd.activity.Vip.CzVipActivity;
import com.lz.localgameyesd.activity.Vip.LoginVipView;
import com.lz.localgameyesd.bean.ClickBean;
import com.lz.localgameyesd.bean.UserAccountBean;
import com.lz.localgameyesd.bean.UserInfoBean;
import com.lz.localgameyesd.bean.VipInfoBean;
import com.lz.localgameyesd.interfac.IOnSuccess;
import com.lz.localgameyesd.interfac.IOnWxLoginOrBind;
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

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MineActivity extends BaseActivity {

    /**
     * Edit button next to the user info; checkUserInfo shows it only while the stored login flag
     * is true and hides it otherwise.
     */
    private ImageView btn_bj;
    private ImageView mImageUserHead;
    private ImageView mImageUserVipIcon;
    private TextView mTextNickName;
    private TextView mTextVipInfo;
    /**
     * Arrow on the VIP row; hidden when the server reports an active membership, visible in the
     * logged-out state and for non-members.
     */
    private ImageView mImageVipGo;
    /**
     * Set while a logout request is in flight so repeated taps send no second request; both the
     * failure and success callbacks reset it.
     */
    private boolean mBooleanIsLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks views up, otherwise findViewById returns
        // null.
        setContentView(R.layout.activity_mine);
        ScreenUtils.hideSystemUI(MineActivity.this);
        StatusBarUtils.setTranslucentStatusBar(MineActivity.this);
        StatusBarUtils.setStatusBarFontColor(MineActivity.this, true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once in onCreate, so the page re-reads the login flag
        // each time it returns to the foreground.
        checkUserInfo();

    }

    /**
     * Caches the views that checkUserInfo and the request callbacks update, and registers
     * mClickListener on every clickable row; those clicks are handled by the switch in
     * onPageViewClick.
     */
    private void initView() {
        mImageUserHead = findViewById(R.id.iv_user_head);
        mImageUserVipIcon = findViewById(R.id.iv_user_vip);
        mTextNickName = findViewById(R.id.tv_user_nick);
        mTextVipInfo = findViewById(R.id.tv_vip_info);
        mImageVipGo = findViewById(R.id.iv_vip_go);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_share).setOnClickListener(mClickListener);
        btn_bj = findViewById(R.id.btn_bj);
        btn_bj.setOnClickListener(mClickListener);
        findViewById(R.id.ll_uinfo).setOnClickListener(mClickListener);
        findViewById(R.id.fl_vip).setOnClickListener(mClickListener);
        findViewById(R.id.tv_login).setOnClickListener(mClickListener);
        findViewById(R.id.tv_logout).setOnClickListener(mClickListener);
        findViewById(R.id.tv_yonghuxieyi).setOnClickListener(mClickListener);
        findViewById(R.id.tv_yinsizhengce).setOnClickListener(mClickListener);
        findViewById(R.id.ll_yhxy).setOnClickListener(mClickListener);
        findViewById(R.id.ll_yszc).setOnClickListener(mClickListener);
        findViewById(R.id.ll_yjfk).setOnClickListener(mClickListener);
        findViewById(R.id.ll_gywm).setOnClickListener(mClickListener);
    }

    /**
     * Picks one of two page states from the stored WeChat-login flag. Logged in, it starts both
     * network requests, which fill avatar, nickname and the VIP row later, and shows edit and
     * logout. Logged out, it resets avatar, nickname and the VIP row to defaults and shows login
     * plus the agreement checkbox row.
     */
    public void checkUserInfo() {
        SharedPreferencesUtil instance = SharedPreferencesUtil.getInstance(MineActivity.this);
        TextView tv_login = findViewById(R.id.tv_login);
        TextView tv_logout = findViewById(R.id.tv_logout);
        LinearLayout ll_cb = findViewById(R.id.ll_cb_ys);
        boolean wxLogin = instance.getIsWxLogin();
        if (wxLogin) {
            // Views are not reset in this branch, so the previous avatar and nickname stay on
            // screen until the responses arrive.
            getUserVipData();
            getUserData();
            btn_bj.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.GONE);
            ll_cb.setVisibility(View.GONE);
            tv_logout.setVisibility(View.VISIBLE);
        } else {
            mImageUserHead.setImageResource(R.mipmap.mrtx);
            mTextNickName.setText("未登录");
            btn_bj.setVisibility(View.GONE);
            tv_login.setVisibility(View.VISIBLE);
            ll_cb.setVisibility(View.VISIBLE);
            tv_logout.setVisibility(View.GONE);
            mImageUserVipIcon.setImageResource(R.mipmap.mine_vip_gray);
            mTextVipInfo.setText("开通会员");
            mImageVipGo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts action=getUserVipInfo. For example, status 0 with isvip "1" and an expire_date shows
     * "有效期: " plus that date and hides the arrow. Any other isvip value, null included, shows the
     * gray icon and 开通会员.
     */
    private void getUserVipData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        HttpUtil instance = HttpUtil.getInstance();
        String reqUrl = "https://app.example//miniapp/com/vip/vip.ashx";
        instance.postFormRequest(MineActivity.this, reqUrl, params, "", new HttpUtil.DataCallBack() {
            // Network failures are ignored, leaving the VIP row as it was.
            @Override
            public void requestFailure(Request request, IOException e) {

            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body returns before Gson parsing, so nothing changes on screen or in
                // storage.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipInfoBean bean = mGson.fromJson(result, VipInfoBean.class);
                int rq_status = bean.getStatus();
                if (rq_status == 0) {
                    String vip = bean.getIsvip();
                    SharedPreferencesUtil instance = SharedPreferencesUtil.getInstance(MineActivity.this);
                    // The cached VIP flag follows the server on every status-0 response, being set
                    // to false as well as true.
                    instance.setIsVip("1".equals(vip));
                    if ("1".equals(vip)) {
                        mImageUserVipIcon.setImageResource(R.mipmap.mine_vip_on);
                        String expire_date = bean.getExpire_date();
                        mTextVipInfo.setText("有效期: " + expire_date);
                        mImageVipGo.setVisibility(View.GONE);
                    } else {
                        mImageUserVipIcon.setImageResource(R.mipmap.mine_vip_gray);
                        mTextVipInfo.setText("开通会员");
                        mImageVipGo.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-zero status passes the raw body to RequestFailStausUtil instead of
                    // touching the row.
                    RequestFailStausUtil.handlerRequestErrorStatus(MineActivity.this, result);
                }
            }
        });
    }

    /**
     * Posts action=getUserInfo; on status 0 it loads the URL-decoded head URL as a circular image,
     * falling back to mrtx when empty, and shows the nickname after URL-decoding and then
     * Unicode-unescaping it.
     */
    public void getUserData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "getUserInfo");
        HttpUtil instance = HttpUtil.getInstance();
        String reqUrl = "https://app.example//webservice/account/UserInfo.ashx";
        instance.postFormRequest(MineActivity.this, reqUrl, hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {

            }

            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean bean = mGson.fromJson(result, UserInfoBean.class);
                int rq_status = bean.getStatus();
                if (rq_status == 0) {
                    String headPic = bean.getHeadurl();
                    if (!TextUtils.isEmpty(headPic)) {
                        GlideUtil.loadCircleBitmap(MineActivity.this, mImageUserHead, URLDecoder.decode(headPic));
                    } else {
                        mImageUserHead.setImageResource(R.mipmap.mrtx);
                    }
                    String nickname = bean.getNickname();
                    // An empty nickname leaves the current text untouched.
                    if (!TextUtils.isEmpty(nickname)) {
                        mTextNickName.setText(UnicodeUtil.unicodeToString(URLDecoder.decode(nickname)));
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(MineActivity.this, result);
                }
            }
        });
    }

    /**
     * Posts to the logout endpoint with no form parameters; onSuccess runs only when the JSON
     * status is 0, and a missing status reads as -1 and goes to the error handler.
     */
    private void logout(final IOnSuccess onSuccess) {
        if (mBooleanIsLogout) {
            return;
        }
        mBooleanIsLogout = true;
        String url = "https://app.example//webservice/account/LoginOut.ashx";
        HttpUtil.getInstance().postFormRequest(MineActivity.this, url, null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
                mBooleanIsLogout = false;
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared before parsing, so an unreadable body still allows another logout.
                mBooleanIsLogout = false;
                // A body that is not JSON makes this constructor throw; requestSuccess declares
                // throws Exception, so onSuccess is not reached then.
                JSONObject object = new JSONObject(result);
                int status = JsonUtil.getIntInJson(object, "status", -1);
                if (status == 0) {
                    if (onSuccess != null) {
                        onSuccess.success();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(MineActivity.this, result);
                }
            }
        });
    }

    @Override
    protected void onPageViewClick(View v) {
        // When mAntiShake.check returns true the click is dropped, so every case below sits behind
        // that filter.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_share:
                //分享
                ShareFloatView shareFloatView = new ShareFloatView(this);
                // The share view is added to the fl_float container; its own close handling hides
                // and empties that container.
                FrameLayout fl_float = findViewById(R.id.fl_float);
                FloatShowUtil.ShowFC(fl_float, shareFloatView);
                break;
            case R.id.btn_bj:
            case R.id.ll_uinfo:
                //账号信息
                if (SharedPreferencesUtil.getInstance(MineActivity.this).getIsWxLogin()) {
                    // Request code 0 is the one onActivityResult matches. Logged-out users instead
                    // get the login float view, whose success callback refreshes this page.
                    Intent intent = new Intent(MineActivity.this, AccountActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    LoginVipView loginVipView = new LoginVipView(MineActivity.this, new IOnSuccess() {
                        @Override
                        public void success() {
                            checkUserInfo();
                        }
                    });
                    FrameLayout flFloat = findViewById(R.id.fl_float);
                    FloatShowUtil.ShowFC(flFloat, loginVipView);
                }
                break;
            case R.id.fl_vip:
                //VIP中心
                Intent vipCenterIntent = new Intent(MineActivity.this, CzVipActivity.class);
                startActivity(vipCenterIntent);
                break;
            case R.id.tv_login:
                //登录
                CheckBoxView cb_xieyi = findViewById(R.id.cb_xieyi);
                // Login requires the agreement checkbox; when unchecked, a toast shows and the
                // scroll view jumps to its bottom.
                if (!cb_xieyi.isChecked()) {
                    ToastUtils.showShortToast(this, "请先勾选同意用户协议与隐私政策");
                    BounceScrollView mScrollView = findViewById(R.id.mScrollView);
                    mScrollView.ScrollToBottom();
                    return;
                }

                // Checks the WeChat package by name before any SDK object is built.
                if (!ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                    ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                    return;
                }
                // The WeChat login result comes back through IndexActivity, so the callback is
                // registered there. If IndexActivity is not on AppManager's stack, the auth
                // request is still sent but this page gets no callback.
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (activity != null) {
                    IndexActivity indexActivity = (IndexActivity) activity;
                    indexActivity.setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                        @Override
                        public void onBindOrLoginResult(UserAccountBean uab) {
                            SharedPreferencesUtil instance = SharedPreferencesUtil.getInstance(MineActivity.this);
                            // The flag is stored before checkUserInfo, which reads it to choose
                            // the logged-in branch.
                            instance.setIsWxLogin(true);
                            checkUserInfo();
                            //登录成功后清空协议勾选
                            cb_xieyi.setChecked(false);
                        }
                    });
                }
                // The app id is registered with the WeChat SDK before sendReq.
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
                iwxapi.registerApp("YOUR_WECHAT_APP_ID");
                // 判断是否有微信客户端
                boolean wxAppInstalled = iwxapi.isWXAppInstalled();
                if (!wxAppInstalled) {
                    ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for profile access; state is a fixed string that WeChat
                // echoes back in the auth response.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                iwxapi.sendReq(req);
                break;
            case R.id.tv_logout:
                //退出登录
                logout(new IOnSuccess() {
                    @Override
                    public void success() {
                        SharedPreferencesUtil instance = SharedPreferencesUtil.getInstance(MineActivity.this);
                        // The flag is cleared before the refresh, so checkUserInfo takes the
                        // logged-out branch.
                        instance.setIsWxLogin(false);
                        //退出成功
                        checkUserInfo();
                    }
                });
                break;
            case R.id.tv_yonghuxieyi:
            case R.id.ll_yhxy:
                //用户协议
                try {
                    // Builds a ClickBean with method WebViewWithoutParams and a JSON config
                    // holding a bundled asset URL, then hands it to ClickUtil; the privacy case
                    // below does the same with another asset.
                    ClickBean bean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    bean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                    bean.setConfig(jsonObject.toString());
                    ClickUtil.click(MineActivity.this, bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_yinsizhengce:
            case R.id.ll_yszc:
                //隐私政策
                try {
                    ClickBean bean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    bean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                    bean.setConfig(jsonObject.toString());
                    ClickUtil.click(MineActivity.this, bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ll_gywm:
                //关于我们
                Intent aboutUsIntent = new Intent(MineActivity.this, AboutUsActivity.class);
                startActivity(aboutUsIntent);
                break;
            case R.id.ll_yjfk:
                //反馈意见
                ClickBean bean = new ClickBean();
                bean.setMethod("OpenFanKui");
                ClickUtil.click(MineActivity.this, bean);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent returns early, so only results carrying extras are examined.
        if (data == null) {
            return;
        }
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // ZhuXiaoActivity sets this same extra name on success; a missing extra counts as
            // false and causes no refresh.
            boolean is_zhuxiao_success = data.getBooleanExtra("zhuxiao_status", false);
            if (is_zhuxiao_success) {
                checkUserInfo();
            }
        }
    }
}
