/*
 * Shows the user's membership status and lets them buy membership. On open it takes the pending
 * pay-success callback from CzVipManager and shows the locally stored VIP flag. If the user is
 * logged in with WeChat, it also asks the server for the VIP status and expiry date to refine that
 * text. The pay button hands off to PayUtil. A completed payment stores the VIP flag, fires the
 * callback once and returns RESULT_OK with "paysuccess" true to the caller.
 */
package com.lz.localgameyesd.activity.Vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;
import com.lz.localgameyesd.bean.VipInfoBean;
import com.lz.localgameyesd.interfac.IOnPaySuccess;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyesd.utils.CzVipManager;
import com.lz.localgameyesd.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyesd.utils.RequestFailStausUtil;
import com.lz.localgameyesd.utils.ToastUtils;
import com.lz.lzpay.PayUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 开通VIP：显示会员状态并购买。支付成功后保存VIP标志、回调打开者、返回 RESULT_OK + "paysuccess" 并关闭；
 * 未支付则提示并留在本页。
 */
public class CzVipActivity extends BaseActivity {

    private TextView tv_vip_status;
    private IOnPaySuccess mOnPaySuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czvip);
        mOnPaySuccess = CzVipManager.getInstance().takeOnPaySuccess();
        tv_vip_status = findViewById(R.id.tv_vip_status);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_pay).setOnClickListener(mClickListener);
        // The local flag is shown first, with no date, so the text is filled even when no request
        // is made or the request fails.
        showVipStatus(AccountManager.getInstance(this).canUseVip(), null);
        if (SharedPreferencesUtil.getInstance(this).getIsWxLogin()) {
            getUserVipData();
        }
    }

    /**
     * Three texts: not a member; member with no known date (the local flag, or an empty
     * expire_date from the server); member with the expiry date appended.
     */
    private void showVipStatus(boolean isVip, String expireDate) {
        if (!isVip) {
            tv_vip_status.setText("您还不是VIP会员");
        } else if (TextUtils.isEmpty(expireDate)) {
            tv_vip_status.setText("您已是VIP会员");
        } else {
            tv_vip_status.setText("您已是VIP会员，有效期: " + expireDate);
        }
    }

    //获取用户VIP信息
    private void getUserVipData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://app.gamehost.example//miniapp/com/vip/vip.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body leaves the local status on screen.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                // Status 0 is success, and only the string "1" in isvip counts as a member; any
                // other value, null included, shows the non-member text.
                if (vipInfoBean.getStatus() == 0) {
                    showVipStatus("1".equals(vipInfoBean.getIsvip()), vipInfoBean.getExpire_date());
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    @Override
    protected void onPageViewClick(View v) {
        // A click that the anti-shake check rejects is dropped.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_pay) {
            PayUtil.pay(this, new PayUtil.IPayResult() {
                @Override
                public void onPayResult(boolean paid) {
                    // An unfinished payment only shows a toast; the page stays open so the user
                    // can try again.
                    if (paid) {
                        onPaySuccess();
                    } else {
                        ToastUtils.showShortToast(CzVipActivity.this, "支付未完成，未开通VIP");
                    }
                }
            });
        }
    }

    /**
     * The flag is saved before the callback runs, so the callback already sees the user as VIP
     * through AccountManager.canUseVip, which reads the same key in the same file. The callback is
     * then set to null, so it runs at most once.
     */
    private void onPaySuccess() {
        SharedPreferencesUtil.getInstance(this).setIsVip(true);
        if (mOnPaySuccess != null) {
            mOnPaySuccess.onSuccess();
            mOnPaySuccess = null;
        }
        // The extra tells an activity that started this page for a result that membership was
        // bought.
        Intent data = new Intent();
        data.putExtra("paysuccess", true);
        setResult(RESULT_OK, data);
        finish();
    }
}
