/*
 * Robolectric tests of HttpUtil.postFormRequest against the ServerRule server. The first test
 * posts a level update as user 10001, switches to 10002 and queries the level list. It checks that
 * the callback runs on the main looper and that progress is kept per userid. The second covers a
 * null callback, null parameters, a callback that throws, and the failure path once the server
 * stops. Callbacks run only when the main looper is idled, so every wait goes through waitFor.
 * waitFor idles the looper and sleeps 20 ms per round for up to five seconds.
 */
package com.lz.localgameyesd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lz.localgameyesd.ServerRule;
import com.lz.localgameyesd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyesd.utils.HTTPUtils.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    @Rule
    public final ServerRule serverRule = new ServerRule();
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    /** 请求经设置到达替身服务器，带上当前 userid，回复在主线程交给调用者 */
    @Test
    public void requestReachesServerWithUseridAndAnswersOnMainThread() throws Exception {
        // The login flag must be on, or AccountManager reports userid "0" whatever id is stored.
        SharedPreferencesUtil.getInstance(ctx).setIsWxLogin(true);
        AccountManager.getInstance(ctx).setUserid("10001");
        // The update goes out as 10001; post waits for the reply and requires status 0.
        post("https://app.example//miniapp/yesd/yesd.ashx", levelParams("updateUserLevel", "3"));
        // The query below is sent as a different user.
        AccountManager.getInstance(ctx).setUserid("10002");
        final String[] body = {null};
        final boolean[] onMain = {false};
        Map<String, String> query = levelParams("queryLevelsList", null);
        HttpUtil.getInstance().postFormRequest(ctx, "https://app.levels.example//miniapp/yesd/yesd.ashx", query, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                body[0] = result;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                body[0] = "failure";
            }
        });
        waitFor(() -> body[0] != null);
        // The success callback must run on the main looper, not on the request thread.
        assertTrue(onMain[0]);
        JSONObject reply = new JSONObject(body[0]);
        assertEquals(0, reply.getInt("status"));
        JSONArray items = reply.getJSONArray("items");
        // progress is kept per userid: 10001 passed level 3, 10002 has only level 1 open
        assertEquals("0", items.getJSONObject(0).getString("islock"));
        assertEquals("1", items.getJSONObject(1).getString("islock"));
    }

    /** 无回调、无参数不抛异常；回调抛出的异常被吞掉；网络失败走 requestFailure */
    @Test
    public void nullArgumentsThrowingCallbackAndFailure() throws Exception {
        Map<String, String> tap = new HashMap<>();
        tap.put("action", "addTapTj");
        tap.put("tapid", "t1");
        // A null callback must not throw, and the request must still be counted by the server.
        HttpUtil.getInstance().postFormRequest(ctx, "https://stats.example//webservice/game/tongji.ashx", tap, "", null);
        waitFor(() -> serverRule.server().tapCount("t1") == 1);

        final boolean[] ran = {false};
        // Null parameters must still produce a request the server answers.
        HttpUtil.getInstance().postFormRequest(ctx, "https://app.example//webservice/account/LoginOut.ashx", null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                ran[0] = new JSONObject(result).getInt("status") == 0;
                // If HttpUtil let this exception out, it would surface from the looper idling in
                // waitFor and fail the test.
                throw new Exception("caller fault");
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
        waitFor(() -> ran[0]);

        // Stopping the server makes the next request fail with an IOException, which must reach
        // requestFailure.
        serverRule.server().stop();
        final IOException[] failed = {null};
        HttpUtil.getInstance().postFormRequest(ctx, "https://app.example//webservice/account/LoginOut.ashx", null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                failed[0] = e;
            }
        });
        waitFor(() -> failed[0] != null);
    }

    private Map<String, String> levelParams(String action, String level) {
        Map<String, String> m = new HashMap<>();
        m.put("action", action);
        m.put("mtype", "sz_4g");
        // A null level leaves the level key out, as the list query needs.
        if (level != null) m.put("level", level);
        return m;
    }

    /**
     * Sends one request, waits for the reply and requires status 0; a network failure becomes a
     * body that is not JSON, which fails the test.
     */
    private void post(String url, Map<String, String> params) throws Exception {
        final String[] body = {null};
        HttpUtil.getInstance().postFormRequest(ctx, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
                body[0] = result;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                body[0] = "failure";
            }
        });
        waitFor(() -> body[0] != null);
        assertEquals(0, new JSONObject(body[0]).getInt("status"));
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            // The deadline is checked before each round, so a condition still false after five
            // seconds fails with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
