/*
 * Exercises the profile tab of the home screen: WeChat login from the tab and from the login
 * float, the head image and VIP row, logout when the reply is empty and when it is not, account
 * deletion carried back through activity results, share copying, the agreement, about and feedback
 * pages, the sound switch across restarts, and nickname decoding. openMine sets the shared index
 * and mine fields. Every activity a test builds goes into controllers so tearDown can destroy it.
 * Server replies come from background work, so assertions that depend on them poll through
 * waitFor, and tap first moves the clock past the anti-shake interval.
 */
package com.lz.localgameyesd.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lz.localgameyesd.AppStart;
import com.lz.localgameyesd.R;
import com.lz.localgameyesd.ServerRule;
import com.lz.localgameyesd.activity.Index.IndexActivity;
import com.lz.localgameyesd.activity.Mine.AboutUsActivity;
import com.lz.localgameyesd.activity.Mine.AccountActivity;
import com.lz.localgameyesd.activity.Mine.FanKuiActivity;
import com.lz.localgameyesd.activity.Mine.ShareFloatView;
import com.lz.localgameyesd.activity.Mine.WebViewActivity;
import com.lz.localgameyesd.activity.Mine.ZhuXiaoActivity;
import com.lz.localgameyesd.activity.Vip.LoginVipView;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyesd.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyesd.utils.UnicodeUtil;
import com.lz.localgameyesd.view.CheckBoxView;
import com.lz.localgameyesd.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** 我的 tab: WeChat login, login float, profile, logout, account deletion, share, pages, sound. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Rule
    public final ServerRule serverRule = new ServerRule();
    /**
     * openMine puts each home screen at index 0 and start() appends the rest, so index 0 always
     * holds the newest home screen.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private IndexActivity index;
    private View mine;

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void wechatLoginFromTheTab() {
        openMine();
        // With the agreement unticked, login only shows a toast. Once ticked but without WeChat
        // installed, it shows a different toast.
        tap(mine, R.id.tv_login);
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        tap(mine, R.id.cb_xieyi);
        tap(mine, R.id.tv_login);
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // After login the logout button replaces the login button. The login flag is set and the
        // user id is "10001".
        loginThroughWeChat("code-a");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_login).getVisibility());
        // both stores hold the login: the flag for the tab, the user id for every request
        assertTrue(SharedPreferencesUtil.getInstance(index).getIsWxLogin());
        assertEquals("10001", AccountManager.getInstance(index).getUserid());
    }

    @Test
    public void loginFloatLogsInAndRefreshesTheTab() {
        openMine();
        // Tapping the user info area shows the LoginVipView float, and logging in through it must
        // also hide the float.
        tap(mine, R.id.ll_uinfo);
        ViewGroup flFloat = index.findViewById(R.id.fl_float);
        assertTrue(flFloat.getChildAt(0) instanceof LoginVipView);
        AppStart.installWeChat();
        tap(flFloat, R.id.cb_xieyi);
        tap(flFloat, R.id.tv_wx_login);
        deliverAuth("code-b");
        waitFor(() -> "小朋友10001".equals(nick()));
        assertEquals(View.GONE, flFloat.getVisibility());
        assertTrue(SharedPreferencesUtil.getInstance(index).getIsWxLogin());
    }

    @Test
    public void profileShowsHeadImageAndVipState() {
        openMine();
        ImageView head = mine.findViewById(R.id.iv_user_head);
        // Stores the width of the default head image so the wait can tell when a downloaded bitmap
        // has replaced it.
        int defaultWidth = head.getDrawable().getIntrinsicWidth();
        loginThroughWeChat("code-c");
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && head.getDrawable().getIntrinsicWidth() != defaultWidth);
        waitFor(() -> "开通会员".equals(text(mine, R.id.tv_vip_info)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_vip_go).getVisibility());
    }

    @Test
    public void logoutReturnsToLoggedOut() throws Exception {
        openMine();
        loginThroughWeChat("code-d");
        // the VIP row as a VIP answer leaves it
        ((TextView) mine.findViewById(R.id.tv_vip_info)).setText("有效期: 2027-01-01");
        mine.findViewById(R.id.iv_vip_go).setVisibility(View.GONE);

        // an empty reply keeps the login, and logout can be tapped again
        HttpServer emptyPage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        emptyPage.createContext("/", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        emptyPage.start();
        System.setProperty(HttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + emptyPage.getAddress().getPort());
        tap(mine, R.id.tv_logout);
        // Waits until HttpUtil has logged something about the reply. It then restores the rule's
        // server and checks that the logout button is still visible.
        waitFor(() -> !ShadowLog.getLogsForTag("HttpUtil").isEmpty());
        emptyPage.stop(0);
        System.setProperty(HttpUtil.SERVER_PROPERTY, serverRule.server().baseUrl());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_logout).getVisibility());

        // Against the rule's server, logout resets the nickname, the buttons, the login flag and
        // the VIP row.
        tap(mine, R.id.tv_logout);
        waitFor(() -> "未登录".equals(nick()));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_login).getVisibility());
        assertFalse(SharedPreferencesUtil.getInstance(index).getIsWxLogin());
        assertEquals("开通会员", text(mine, R.id.tv_vip_info));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_vip_go).getVisibility());
    }

    @Test
    public void accountDeletionResultReachesTheTab() {
        openMine();
        loginThroughWeChat("code-e");
        // The edit button starts the account screen for a result, and its deletion row starts the
        // deletion screen with request code 0.
        tap(mine, R.id.btn_bj);
        ShadowActivity.IntentForResult toAccount = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(AccountActivity.class.getName(), toAccount.intent.getComponent().getClassName());
        AccountActivity account = start(AccountActivity.class, toAccount.intent);
        tap(account.getWindow().getDecorView(), R.id.ll_zhuxiao);
        ShadowActivity.IntentForResult toZhuxiao = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(0, toZhuxiao.requestCode);
        ZhuXiaoActivity zhuxiao = start(ZhuXiaoActivity.class, toZhuxiao.intent);
        tap(zhuxiao.getWindow().getDecorView(), R.id.tv_start_zhuxiao);
        // Confirms the first dialog, waits for a second dialog to replace it, and confirms that
        // one too. After that the deletion screen finishes.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != ask);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(zhuxiao.isFinishing());

        // Results are not passed back on their own here, so each child's result code and intent
        // are handed to its parent one hop at a time. The account screen finishes, and the home
        // screen then shows the logged-out state with user id "0".
        shadowOf(account).receiveResult(toZhuxiao.intent, shadowOf(zhuxiao).getResultCode(), shadowOf(zhuxiao).getResultIntent());
        assertTrue(account.isFinishing());
        shadowOf(index).receiveResult(toAccount.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        waitFor(() -> "未登录".equals(nick()));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_login).getVisibility());
        assertFalse(SharedPreferencesUtil.getInstance(index).getIsWxLogin());
        assertEquals("0", AccountManager.getInstance(index).getUserid());
    }

    @Test
    public void shareCopiesTheShareText() {
        openMine();
        tap(mine, R.id.btn_share);
        ViewGroup flFloat = index.findViewById(R.id.fl_float);
        assertTrue(flFloat.getChildAt(0) instanceof ShareFloatView);
        tap(flFloat, R.id.ll_copy);
        ClipboardManager cm = (ClipboardManager) index.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the URL-decoded share string.
        assertEquals(URLDecoder.decode(index.getmStringShareInfo()), cm.getPrimaryClip().getItemAt(0).getText().toString());
        View notice = flFloat.findViewById(R.id.tv_copy_des);
        assertEquals(View.VISIBLE, notice.getVisibility());
        // After 2.6 s the copy notice is INVISIBLE, not GONE.
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, notice.getVisibility());
        tap(flFloat, R.id.iv_close);
        assertEquals(View.GONE, flFloat.getVisibility());
    }

    @Test
    public void agreementsAboutAndFeedbackOpenTheirScreens() throws Exception {
        openMine();
        // Two tap targets lead to each page. Each tap opens a web screen that loads the matching
        // file from assets, and that asset must be non-empty.
        int[] ids = {R.id.tv_yonghuxieyi, R.id.ll_yhxy, R.id.tv_yinsizhengce, R.id.ll_yszc};
        String[] pages = {"yonghuxieyi.html", "yonghuxieyi.html", "yinsizhengce.html", "yinsizhengce.html"};
        for (int i = 0; i < ids.length; i++) {
            tap(mine, ids[i]);
            WebViewActivity web = start(WebViewActivity.class, nextStarted(WebViewActivity.class));
            WebView webView = web.findViewById(R.id.webview);
            assertEquals("file:///android_asset/" + pages[i], shadowOf(webView).getLastLoadedUrl());
            assertTrue(index.getAssets().open(pages[i]).available() > 0);
        }
        tap(mine, R.id.ll_gywm);
        AboutUsActivity about = start(AboutUsActivity.class, nextStarted(AboutUsActivity.class));
        assertEquals("版本号: 1.0.0", text(about.getWindow().getDecorView(), R.id.tv_version));

        tap(mine, R.id.ll_yjfk);
        FanKuiActivity fankui = start(FanKuiActivity.class, nextStarted(FanKuiActivity.class));
        View root = fankui.getWindow().getDecorView();
        // An empty submit shows a toast and leaves the screen open. With text, the screen
        // finishes, a thanks toast appears, and the server has received exactly that one entry.
        tap(root, R.id.tv_submit);
        assertEquals("请写下您的意见或建议", ShadowToast.getTextOfLatestToast());
        assertFalse(fankui.isFinishing());
        ((EditText) fankui.findViewById(R.id.et_content)).setText("希望多一些关卡");
        tap(root, R.id.tv_submit);
        waitFor(fankui::isFinishing);
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("希望多一些关卡"), serverRule.server().feedback());
    }

    @Test
    public void soundSwitchIsKeptAcrossStarts() {
        openMine();
        Switch sound = mine.findViewById(R.id.switch_sound);
        assertTrue(sound.isChecked());
        // Turns sound off, destroys this home screen (index 0), and opens a new one that must
        // still show sound off.
        sound.performClick();
        controllers.remove(0).pause().stop().destroy();
        openMine();
        assertFalse(((Switch) mine.findViewById(R.id.switch_sound)).isChecked());
    }

    @Test
    public void nicknameDecodingKeepsEscapesSpacesAndPlainText() throws Exception {
        // the server sends the nickname URL-encoded, and it may hold \\uXXXX escapes (even surrogate pairs)
        String sent = URLEncoder.encode("\\ud83c\\udf1f\\u5b9d宝 Tom+1", "UTF-8");
        // URLEncoder turns the space into "+" and the "+" into "%2B", so decoding brings back "
        // Tom+1". unicodeToString then turns the escaped pair into the emoji and the escape into
        // 宝, and leaves the plain 宝 as it is.
        assertEquals("🌟宝宝 Tom+1", UnicodeUtil.unicodeToString(URLDecoder.decode(sent)));
    }

    // ---- helpers ----

    private void openMine() {
        // Builds a new home screen, switches to the tab, and takes the view of the fragment tagged
        // "menu_mine".
        ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup();
        controllers.add(0, c);
        index = c.get();
        index.findViewById(R.id.tab_mine).performClick();
        idle();
        mine = index.getSupportFragmentManager().findFragmentByTag("menu_mine").getView();
    }

    /** Ticks the agreement, taps 微信登录 with WeChat present, then WeChat answers. */
    private void loginThroughWeChat(String code) {
        AppStart.installWeChat();
        // The checkbox is tapped only when unticked, because each tap toggles it.
        if (!((CheckBoxView) mine.findViewById(R.id.cb_xieyi)).isChecked()) {
            tap(mine, R.id.cb_xieyi);
        }
        tap(mine, R.id.tv_login);
        deliverAuth(code);
        waitFor(() -> "小朋友10001".equals(nick()));
    }

    /** WeChat answers the login request; WXEntryActivity takes the answer. */
    private void deliverAuth(String code) {
        // After WeChat's answer is sent, the started entry screen is run until it finishes.
        AppStart.sendWeChatAuth(code);
        WXEntryActivity entry = start(WXEntryActivity.class, nextStarted(WXEntryActivity.class));
        waitFor(entry::isFinishing);
    }

    private Intent nextStarted(Class<? extends Activity> cls) {
        Intent intent;
        do {
            // Pulls started intents from the application and drops each one for another class
            // until one for cls turns up; the dropped intents are gone for later calls.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !cls.getName().equals(intent.getComponent().getClassName()));
        assertTrue("not started: " + cls.getSimpleName(), intent != null);
        return intent;
    }

    /**
     * Each activity built here is registered so tearDown destroys it.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    private String nick() {
        return text(mine, R.id.tv_user_nick);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps after the anti-shake interval. */
    private static void tap(View root, int id) {
        // Moves the clock 600 ms so the click falls past the anti-shake interval.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        root.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls up to 250 times, running the main looper and then sleeping 20 ms each round, which
        // is about 5 s of real time for background replies to post. It then asserts the condition
        // one final time.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
