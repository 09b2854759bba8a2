/*
 * Runs a ClickBean by its method name. "WebViewWithoutParams" opens WebViewActivity with the url
 * taken from config, and "OpenFanKui" opens the feedback page. Any other name does nothing.
 */
package com.lz.localgameyesd.utils;

import android.content.Context;
import android.content.Intent;

import com.lz.localgameyesd.activity.Mine.FanKuiActivity;
import com.lz.localgameyesd.activity.Mine.WebViewActivity;
import com.lz.localgameyesd.bean.ClickBean;

import org.json.JSONObject;

/**
 * 按 ClickBean 的 method 执行点击动作，config 为该动作的 json 参数
 */
public class ClickUtil {

    public static void click(Context context, ClickBean clickBean) {
        // A null context or bean is ignored.
        if (context == null || clickBean == null) {
            return;
        }
        if ("WebViewWithoutParams".equals(clickBean.getMethod())) {
            //打开网页，config: {"url": "..."}
            try {
                // A missing url key gives "", and bad JSON is caught and printed, so the tap opens
                // nothing.
                String url = JsonUtil.getStringInJson(new JSONObject(clickBean.getConfig()), "url", "");
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("OpenFanKui".equals(clickBean.getMethod())) {
            //意见反馈
            context.startActivity(new Intent(context, FanKuiActivity.class));
        }
    }
}
