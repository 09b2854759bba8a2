/*
 * Single-method callback delivering the account object when a login or bind flow finishes.
 */
package com.lz.localgameyesd.interfac;

import com.lz.localgameyesd.bean.UserAccountBean;

public interface IOnWxLoginOrBind {
    /**
     * 微信登录或者绑定的结果回调
     */
    void onBindOrLoginResult(UserAccountBean userAccountBean);
}
