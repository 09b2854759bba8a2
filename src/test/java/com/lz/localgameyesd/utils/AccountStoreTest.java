/*
 * Checks that the VIP and WeChat login flags written through SharedPreferencesUtil are what
 * AccountManager reads. Once both flags are set, canUseVip becomes true. getUserid returns the
 * stored id while logged in and "0" after the login flag is turned off. clearData turns off login
 * and VIP and brings the id back to "0".
 */
package com.lz.localgameyesd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lz.localgameyesd.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 会员与登录标志写在 SharedPreferencesUtil，由 AccountManager 读取与清除 */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    @Test
    public void vipAndLoginShareOneStoreAndClearDataLogsOut() {
        Context ctx = RuntimeEnvironment.getApplication();
        AccountManager am = AccountManager.getInstance(ctx);
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(ctx);
        // A fresh application starts without VIP and with userid "0".
        assertFalse(am.canUseVip());
        assertEquals("0", am.getUserid());

        sp.setIsVip(true);
        sp.setIsWxLogin(true);
        am.setUserid("10001");
        assertTrue(am.canUseVip());
        assertEquals("10001", am.getUserid());
        // 退出登录后请求不再带上原用户 id
        sp.setIsWxLogin(false);
        assertEquals("0", am.getUserid());
        sp.setIsWxLogin(true);

        // Login is turned back on first, so the "0" after clearData comes from clearData itself.
        am.clearData();
        assertFalse(sp.getIsWxLogin());
        assertFalse(am.canUseVip());
        assertEquals("0", am.getUserid());
    }
}
