/*
 * Reads and writes app data in the same SharedPreferences file as SharedPreferencesUtil, so the
 * login and VIP flags written there are read here. It keeps per-mode saved questions and counters
 * under key prefixes, generic typed values, and the user id. The id reads as "0" unless the WeChat
 * login flag is set. getInstance builds a new wrapper on each call. Writes use apply, so they
 * change the in-memory values at once and reach disk in the background.
 */
package com.lz.localgameyesd.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lz.localgameyesd.utils.CacheUtis.SharedPreferencesUtil;

/**
 * 账号与本地数据（与 SharedPreferencesUtil 共用文件 "yesd"）。
 */
public class AccountManager {
    private static final String KEY_USERID = "userid";
    /**
     * The key is the prefix plus the mode name, so mode "abc" is saved under "startLevelTm_abc".
     */
    private static final String KEY_START_LEVEL_TM = "startLevelTm_";
    private static final String KEY_TIMES = "times_";

    private final SharedPreferences mSp;

    private AccountManager(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SharedPreferencesUtil.FILE_NAME, Context.MODE_PRIVATE);
    }

    public static AccountManager getInstance(Context context) {
        return new AccountManager(context);
    }

    /** 当前未答完的题目（json），没有则 "" */
    public String getStartLevelTm(String mtype) {
        return mSp.getString(KEY_START_LEVEL_TM + mtype, "");
    }

    public void setStartLevelTm(String mtype, String json) {
        mSp.edit().putString(KEY_START_LEVEL_TM + mtype, json).apply();
    }

    public int getInt(String key, int def) {
        return mSp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public String getString(String key, String def) {
        return mSp.getString(key, def);
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return mSp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    /** 按玩法计数：add 为 true 时加一，返回当前次数 */
    public int addTimesByScene(String mtype, boolean add) {
        // With add false this only reads the count; with add true, a mode never counted before
        // goes from 0 to 1.
        int times = mSp.getInt(KEY_TIMES + mtype, 0);
        if (add) {
            times++;
            mSp.edit().putInt(KEY_TIMES + mtype, times).apply();
        }
        return times;
    }

    /** 会员标志，由 SharedPreferencesUtil.setIsVip 写入 */
    public boolean canUseVip() {
        return mSp.getBoolean(SharedPreferencesUtil.KEY_IS_VIP, false);
    }

    /** 用户 id，未登录（或已退出登录）为 "0" */
    public String getUserid() {
        String userid = mSp.getString(KEY_USERID, "");
        // An empty id, or a missing login flag, gives "0"; a stored id whose login flag was
        // cleared still reads as "0".
        return TextUtils.isEmpty(userid) || !mSp.getBoolean(SharedPreferencesUtil.KEY_IS_WX_LOGIN, false) ? "0" : userid;
    }

    public void setUserid(String userid) {
        mSp.edit().putString(KEY_USERID, userid).apply();
    }

    /** 注销后清除登录、会员与用户 id */
    public void clearData() {
        // Saved questions, counters and the other keys are kept.
        mSp.edit().remove(SharedPreferencesUtil.KEY_IS_WX_LOGIN)
                .remove(SharedPreferencesUtil.KEY_IS_VIP)
                .remove(KEY_USERID).apply();
    }
}
