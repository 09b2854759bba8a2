/*
 * A thin wrapper over the WeChat login flag and the VIP flag in the "yesd" SharedPreferences file.
 * The key names are public so AccountManager can read and clear the same entries.
 */
package com.lz.localgameyesd.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录与会员标志。与 AccountManager 共用同一个文件 "yesd"。
 */
public class SharedPreferencesUtil {
    public static final String FILE_NAME = "yesd";
    public static final String KEY_IS_WX_LOGIN = "isWxLogin";
    public static final String KEY_IS_VIP = "isVip";

    private final SharedPreferences mSp;

    private SharedPreferencesUtil(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** 轻量包装，SharedPreferences 本身由系统缓存 */
    public static SharedPreferencesUtil getInstance(Context context) {
        return new SharedPreferencesUtil(context);
    }

    public boolean getIsWxLogin() {
        return mSp.getBoolean(KEY_IS_WX_LOGIN, false);
    }

    public void setIsWxLogin(boolean isLogin) {
        mSp.edit().putBoolean(KEY_IS_WX_LOGIN, isLogin).apply();
    }

    public boolean getIsVip() {
        return mSp.getBoolean(KEY_IS_VIP, false);
    }

    /**
     * apply changes the in-memory value at once, so AccountManager.canUseVip sees it on its next
     * read even before the disk write ends.
     */
    public void setIsVip(boolean isVip) {
        mSp.edit().putBoolean(KEY_IS_VIP, isVip).apply();
    }
}
