/*
 * Keeps one pending pay-success callback between a page that asks for VIP and the recharge page it
 * starts. openCzVipPage stores the callback and launches that page from AppManager's current
 * activity. takeOnPaySuccess hands the callback over once and clears it, so a second take, or a
 * page opened without this method, gets null.
 */
package com.lz.localgameyesd.utils;

import android.app.Activity;
import android.content.Intent;

import com.lz.localgameyesd.activity.Vip.CzVipActivity;
import com.lz.localgameyesd.interfac.IOnPaySuccess;

/**
 * 开通VIP：从当前页面打开充值页（请求码 1），支付成功后由充值页回调 IOnPaySuccess。
 */
public class CzVipManager {
    private static final CzVipManager INSTANCE = new CzVipManager();
    private IOnPaySuccess mOnPaySuccess;

    public static CzVipManager getInstance() {
        return INSTANCE;
    }

    public void openCzVipPage(IOnPaySuccess onPaySuccess) {
        Activity activity = AppManager.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        // Stored only after an activity is found, so a failed open leaves the earlier callback in
        // place; a second open before the page takes the callback replaces it.
        mOnPaySuccess = onPaySuccess;
        activity.startActivityForResult(new Intent(activity, CzVipActivity.class), 1);
    }

    /** 充值页创建时取走本次打开时给的回调（直接打开的充值页没有） */
    public IOnPaySuccess takeOnPaySuccess() {
        IOnPaySuccess onPaySuccess = mOnPaySuccess;
        mOnPaySuccess = null;
        return onPaySuccess;
    }
}
