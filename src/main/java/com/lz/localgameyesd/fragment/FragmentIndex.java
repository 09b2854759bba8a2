/*
 * Builds the home screen. It wires every entry tile to one click handler. Each time the page
 * becomes visible, it may run a version check, loads the avatar and VIP state when getIsWxLogin is
 * true, updates the lock badges on three game tiles and shows progress through the sz_4g level
 * list. A tap either opens an activity with a type extra or, for the three lockable games, goes
 * through LockPointsManager.unlockScene, which opens the game only from its success callback. The
 * network callbacks write straight into the views that initView binds, and a successful VIP reply
 * stores the flag and then recomputes the lock badges.
 */
package com.lz.localgameyesd.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Game.Flsw.FlswActivity;
import com.lz.localgameyesd.activity.Game.Hnt.HntActivity;
import com.lz.localgameyesd.activity.Game.Ktjjf.KtjjfActivity;
import com.lz.localgameyesd.activity.Game.SelectLevel.SelectLevelActivity;
import com.lz.localgameyesd.activity.Game.SelectLevel.SelectLevelBean;
import com.lz.localgameyesd.activity.Index.Teach.TeachInfoActivity;
import com.lz.localgameyesd.activity.Index.Teach.TeachListActivity;
import com.lz.localgameyesd.activity.Vip.CzVipActivity;
import com.lz.localgameyesd.bean.LockPointBean;
import com.lz.localgameyesd.bean.UserInfoBean;
import com.lz.localgameyesd.bean.VipInfoBean;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyesd.utils.GlideUtils.GlideUtil;
import com.lz.localgameyesd.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyesd.utils.JsonUtil;
import com.lz.localgameyesd.utils.LockPointsManager;
import com.lz.localgameyesd.utils.PageUtils;
import com.lz.localgameyesd.utils.RequestFailStausUtil;
import com.lz.localgameyesd.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses three BaseLazyFragment hooks: onLayoutRes supplies the layout, initView binds views and
 * listeners, and onPageVisible reloads the screen's data.
 */
public class FragmentIndex extends BaseLazyFragment {

    /**
     * Shows the hnt level count read from AccountManager, for example "3层" when nothing is stored.
     */
    private TextView tv_mode_hnt;
    private TextView tv_mode_ktjia;
    private TextView tv_mode_flsw;
    /**
     * One lock badge per lockable game tile, each shown or hidden by refreshLockStatus(String,
     * ImageView).
     */
    private ImageView iv_vip_ktjia, iv_vip_flsw, iv_vip_hnt;
    /**
     * True while a VIP info request is in flight, so getUserVipData returns at once instead of
     * stacking requests on repeated visits; both callbacks clear it.
     */
    private boolean mBooleanIsLoadVipInfo;
    private TextView tv_sz_4g_level;
    /**
     * Container taken from the host activity and handed to unlockScene for each lockable game.
     */
    private FrameLayout fl_float;
    private ImageView iv_user_head, iv_vip_status;
    /**
     * One shared listener, so every tap passes through onPageViewClick and its anti-shake check.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_index;
    }

    @Override
    protected void initView(View view) {
        iv_user_head = view.findViewById(R.id.iv_user_head);
        iv_vip_status = view.findViewById(R.id.iv_user_vip);
        // The avatar both shows the user and acts as a button.
        view.findViewById(R.id.iv_user_head).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_vip).setOnClickListener(mClickListener);
        view.findViewById(R.id.fl_teach_video).setOnClickListener(mClickListener);

        view.findViewById(R.id.ll_wysf).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_hpcf).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_lpcf).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_hlzhpcf).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_rmsg).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_cjsg).setOnClickListener(mClickListener);
        view.findViewById(R.id.fl_sz_4g).setOnClickListener(mClickListener);

        view.findViewById(R.id.ll_ktjia).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_flsw).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_hnt).setOnClickListener(mClickListener);

        iv_vip_ktjia = view.findViewById(R.id.iv_vip_ktjia);
        iv_vip_flsw = view.findViewById(R.id.iv_vip_flsw);
        iv_vip_hnt = view.findViewById(R.id.iv_vip_hnt);
        tv_sz_4g_level = view.findViewById(R.id.tv_sz_4g_level);
        tv_mode_ktjia = view.findViewById(R.id.tv_mode_ktjia);
        tv_mode_flsw = view.findViewById(R.id.tv_mode_flsw);
        tv_mode_hnt = view.findViewById(R.id.tv_mode_hnt);
        // Looked up on mActivity rather than on view because this container sits in the host
        // activity's layout; findViewById gives null if it is not there.
        fl_float = mActivity.findViewById(R.id.fl_float);
    }

    @Override
    protected void onPageVisible() {
        // The version check runs only when the host activity allows it, so repeated visits need
        // not repeat it.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        // Only when getIsWxLogin is true is server data fetched; otherwise the default avatar is
        // shown and the VIP badge hidden while still taking space.
        if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
            getUserData();
            getUserVipData();
        } else {
            iv_user_head.setImageResource(R.mipmap.mrtx);
            iv_vip_status.setVisibility(View.INVISIBLE);
        }
        // Lock badges and sz_4g progress refresh whatever the login state.
        refreshLockStatus();
        getSz4gData();
    }

    //获取用户信息
    public void getUserData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.gamehost.example//webservice/account/UserInfo.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body is ignored, so the avatar keeps its previous image.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                // Status 0 means success; any other status passes the raw body to
                // RequestFailStausUtil.
                if (userInfoBean.getStatus() == 0) {
                    String headurl = userInfoBean.getHeadurl();
                    if (!TextUtils.isEmpty(headurl)) {
                        // The head URL is percent-decoded before Glide loads it as a circular
                        // image.
                        GlideUtil.loadCircleBitmap(mActivity, iv_user_head, URLDecoder.decode(headurl));
                    } else {
                        iv_user_head.setImageResource(R.mipmap.mrtx);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            // Network failure is silent here; the avatar stays as it was.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    //获取用户VIP信息
    public void getUserVipData() {
        // Guard against a second request while one is pending; see mBooleanIsLoadVipInfo.
        if (mBooleanIsLoadVipInfo) {
            return;
        }
        mBooleanIsLoadVipInfo = true;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.gamehost.example//miniapp/com/vip/vip.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared before the empty check and the parse, so a later visit can request again
                // even if the body is empty or fromJson throws.
                mBooleanIsLoadVipInfo = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipInfoBean userInfoBean = mGson.fromJson(result, VipInfoBean.class);
                if (userInfoBean.getStatus() == 0) {
                    String isvip = userInfoBean.getIsvip();
                    // Only the string "1" counts as VIP; any other value, including null, stores
                    // false.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip));
                    if ("1".equals(isvip)) {
                        iv_vip_status.setImageResource(R.mipmap.mine_vip_on);
                    } else {
                        iv_vip_status.setImageResource(R.mipmap.mine_vip_gray);
                    }
                    // The badge becomes visible only after a successful reply, in either its on or
                    // gray image.
                    iv_vip_status.setVisibility(View.VISIBLE);
                    // Badges are recomputed after the new VIP flag is stored.
                    refreshLockStatus();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsLoadVipInfo = false;
            }
        });
    }

    /**
     * Fetches the sz_4g level list and shows progress as "index/total" on the sz_4g tile.
     */
    private void getSz4gData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "queryLevelsList");
        hashMap.put("mtype", "sz_4g");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.gamehost.example//miniapp/yesd/yesd.ashx", hashMap,
                "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing status reads as -1 and goes to the error handler like any
                        // nonzero status.
                        if (JsonUtil.getIntInJson(jsonObject, "status", -1) == 0) {
                            JSONArray jsonArrayInJson = JsonUtil.getJSONArrayInJson(jsonObject, "items");
                            // A missing or empty items array leaves the label unchanged.
                            if (jsonArrayInJson != null && jsonArrayInJson.length() > 0) {
                                List<SelectLevelBean> selectLevelBeans = mGson.fromJson(jsonArrayInJson.toString(), new TypeToken<List<SelectLevelBean>>() {
                                }.getType());
                                // The loop stops at the first item whose islock is "1". With
                                // islock values "0", "0", "1", "1", index goes 0, then 1, then
                                // stops at 2, and the label reads "2/4".
                                int index = 0;
                                for (int i = 0; i < selectLevelBeans.size(); i++) {
                                    SelectLevelBean levelBean = selectLevelBeans.get(i);
                                    if (levelBean != null) {
                                        String islock = levelBean.getIslock();
                                        if ("1".equals(islock)) {
                                            index = i;
                                            break;
                                        }
                                        // When no item is locked, index ends at the last non-null
                                        // position; three unlocked items give "2/3". Null entries
                                        // are skipped and leave index unchanged.
                                        index = i;
                                    }
                                }
                                tv_sz_4g_level.setText(index + "/" + selectLevelBeans.size());
                                tv_sz_4g_level.setVisibility(View.VISIBLE);
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // Unlike the other two requests, a failure here shows a toast asking the
                        // user to check the network.
                        ToastUtils.showShortToast("请检查当前网络");
                    }
                });
    }

    //检查解锁情况
    private void refreshLockStatus() {
        refreshLockStatus("kt_jiaf", iv_vip_ktjia);
        refreshLockStatus("flsw", iv_vip_flsw);
        refreshLockStatus("hnt", iv_vip_hnt);
        int level = AccountManager.getInstance(mActivity).getInt("hnt_mode", 3);
        tv_mode_hnt.setText(level + "层");
    }

    //检查解锁情况
    public void refreshLockStatus(String typeName, ImageView lockV) {
        if (TextUtils.isEmpty(typeName)) {
            return;
        }
        LockPointBean lockPointBean = LockPointsManager.getInstance(getContext()).checkUnLockStatus(typeName);
        if (lockPointBean.getLocktype() == 0) {//0：不需要解锁-隐藏小锁
            lockV.setVisibility(View.GONE);
        } else if (lockPointBean.getLocktype() == 1 || lockPointBean.getLocktype() == 2) {//1、2：需要解锁
            if (lockPointBean.isUnlock()) {//解锁状态-隐藏小锁
                lockV.setVisibility(View.GONE);
            } else {//未解锁-显示小锁
                lockV.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onPageViewClick(View view) {
        // Taps rejected by the anti-shake check are dropped before any navigation.
        if (mAntiShake.check(view)) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.iv_user_head) {
            // Switches the host to the "menu_mine" page through PageUtils instead of starting an
            // activity.
            PageUtils.selectPage(mActivity, "menu_mine", "");
        } else if (viewId == R.id.btn_vip) {
            startActivity(new Intent(mActivity, CzVipActivity.class));
        } else if (viewId == R.id.fl_teach_video) {
            startActivity(new Intent(mActivity, TeachListActivity.class));
        } else if (viewId == R.id.ll_wysf) {
            // The four tutorial tiles open the same TeachInfoActivity and differ only in the
            // jctype extra.
            Intent intent = new Intent(mActivity, TeachInfoActivity.class);
            intent.putExtra("jctype", "wysf");
            startActivity(intent);
        } else if (viewId == R.id.ll_hpcf) {
            Intent intent = new Intent(mActivity, TeachInfoActivity.class);
            intent.putExtra("jctype", "hpcf");
            startActivity(intent);
        } else if (viewId == R.id.ll_lpcf) {
            Intent intent = new Intent(mActivity, TeachInfoActivity.class);
            intent.putExtra("jctype", "lpcf");
            startActivity(intent);
        } else if (viewId == R.id.ll_hlzhpcf) {
            Intent intent = new Intent(mActivity, TeachInfoActivity.class);
            intent.putExtra("jctype", "hlzhpcf");
            startActivity(intent);
        } else if (viewId == R.id.ll_rmsg) {
            // The three level tiles open the same SelectLevelActivity, and the mtype extra picks
            // the list; "sz_4g" matches the list getSz4gData queries.
            Intent intent = new Intent(mActivity, SelectLevelActivity.class);
            intent.putExtra("mtype", "tx_3g");
            startActivity(intent);
        } else if (viewId == R.id.ll_cjsg) {
            Intent intent = new Intent(mActivity, SelectLevelActivity.class);
            intent.putExtra("mtype", "tx_4g");
            startActivity(intent);
        } else if (viewId == R.id.fl_sz_4g) {
            Intent intent = new Intent(mActivity, SelectLevelActivity.class);
            intent.putExtra("mtype", "sz_4g");
            startActivity(intent);
        } else if (viewId == R.id.ll_ktjia) {
            // The game opens only from onSuccess, after unlockScene reports the scene unlocked;
            // the locktype it passes is not used. Only this game receives an mtype extra.
            LockPointsManager.getInstance(getContext()).unlockScene("kt_jiaf", "tl_kt_jiaf", fl_float, new LockPointsManager.IUnlockSuccess() {
                @Override
                public void onSuccess(int locktype) {
                    Intent intent = new Intent(getContext(), KtjjfActivity.class);
                    intent.putExtra("mtype", "kt_jiaf");
                    getContext().startActivity(intent);
                }
            });
        } else if (viewId == R.id.ll_flsw) {
            // Same unlock flow as kt_jiaf, but FlswActivity gets no extras.
            LockPointsManager.getInstance(getContext()).unlockScene("flsw", "tl_flsw", fl_float, new LockPointsManager.IUnlockSuccess() {
                @Override
                public void onSuccess(int locktype) {
                    Intent intent = new Intent(getContext(), FlswActivity.class);
                    getContext().startActivity(intent);
                }
            });
        } else if (viewId == R.id.ll_hnt) {
            // Same unlock flow for hnt; HntActivity gets no extras, and its level label comes from
            // AccountManager in refreshLockStatus.
            LockPointsManager.getInstance(getContext()).unlockScene("hnt", "tl_hnt", fl_float, new LockPointsManager.IUnlockSuccess() {
                @Override
                public void onSuccess(int locktype) {
                    Intent intent = new Intent(getContext(), HntActivity.class);
                    getContext().startActivity(intent);
                }
            });
        }
    }

}
