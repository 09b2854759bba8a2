/*
 * Shows a short toast for a failed server reply: the reply's msg field when the JSON parses and
 * msg is non-empty, or a generic retry message otherwise.
 */
package com.lz.localgameyesd.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 请求返回 status 非 0 时的统一处理：提示服务器给的 msg。
 */
public class RequestFailStausUtil {

    public static void handlerRequestErrorStatus(Context context, String json) {
        String msg = "";
        try {
            msg = JsonUtil.getStringInJson(new JSONObject(json), "msg", "");
        } catch (Exception e) {
            // 非 JSON 回复，用通用提示
        }
        ToastUtils.showShortToast(context, TextUtils.isEmpty(msg) ? "请求失败，请稍后再试" : msg);
    }
}
