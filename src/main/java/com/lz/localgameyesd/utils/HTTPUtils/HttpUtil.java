/*
 * Sends form POST requests through one shared OkHttpClient and hands the results to a DataCallBack
 * on the main thread. postFormRequest copies the non-null params, appends userid, rewrites the URL
 * with serverUrl and enqueues the call. A malformed URL, a network error, a non-2xx status and a
 * body read error all go through deliverFailure, so the caller sees requestFailure on the main
 * thread.
 */
package com.lz.localgameyesd.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.AppManager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单 POST 请求，回调在主线程执行。每个请求都带上 userid。
 * 设置：系统属性 yesd.server（如 http://127.0.0.1:5678）替换地址的协议、主机和端口，路径不变。
 */
public class HttpUtil {
    public static final String SERVER_PROPERTY = "yesd.server";

    private static final HttpUtil INSTANCE = new HttpUtil();
    /**
     * Every request reuses this single client, with a 15 s connect timeout and a 20 s read
     * timeout.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static HttpUtil getInstance() {
        return INSTANCE;
    }

    public static abstract class DataCallBack {
        /**
         * Runs on the main thread. An exception thrown here is logged and dropped; it is not
         * turned into requestFailure.
         */
        public abstract void requestSuccess(String result) throws Exception;

        public abstract void requestFailure(Request request, IOException e);
    }

    public void postFormRequest(Context context, String url, Map<String, String> params, String tag, final DataCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or a null value are skipped and not sent.
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // With no context, the current activity is used instead. If that is also absent, userid is
        // sent as "0".
        Context ctx = context != null ? context : AppManager.getInstance().currentActivity();
        form.add("userid", ctx == null ? "0" : AccountManager.getInstance(ctx).getUserid());
        final Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a string it cannot parse as
            // an http or https URL. That exception is wrapped as an IOException and reported with
            // a null request.
            request = new Request.Builder().url(serverUrl(url)).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            deliverFailure(callBack, null, new IOException(e));
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callBack, request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    // A status outside 200..299 takes the same path as a network error. For
                    // example, a 500 reaches requestFailure with the message "HTTP 500".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The whole body is read here on OkHttp's thread, before any hop to the main
                    // thread. A missing body becomes an empty string.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliverFailure(callBack, request, e);
                    return;
                } finally {
                    // Closing in finally frees the connection on success, on a bad status and on a
                    // read error alike.
                    response.close();
                }
                // With no callback, the response is still read and closed, but nothing is posted.
                if (callBack == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callBack.requestSuccess(body);
                        } catch (Exception e) {
                            Log.e("HttpUtil", "requestSuccess", e);
                        }
                    }
                });
            }
        });
    }

    /**
     * request is null when the URL could not be built.
     */
    private void deliverFailure(final DataCallBack callBack, final Request request, final IOException e) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.requestFailure(request, e);
            }
        });
    }

    /** 有 yesd.server 设置时换掉协议+主机+端口，保留路径（包括双斜杠） */
    static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // When the property is unset or empty, or when url is null, the url is returned unchanged.
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        // The path starts at the first slash after the scheme separator, so the query string is
        // kept. If there is no "://" or no slash after the host, only "/" is kept.
        int pathStart = schemeEnd < 0 ? -1 : url.indexOf('/', schemeEnd + 3);
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + path;
    }
}
