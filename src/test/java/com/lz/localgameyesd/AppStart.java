package com.lz.localgameyesd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgameyesd.utils.HTTPUtils.HttpUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.GameServer;

/**
 * The app's start: Robolectric plays Android's part. Starts the game server stand-in, launches the
 * manifest's launcher activity, then performs the steps given in -Dsteps ('text', 'id:name' or
 * 'back', separated by ';') and prints what the screen shows after each, with a PNG under
 * target/screens/.   mvn -B -q test -Dtest=AppStart -Dsteps='训练;我的'
 * WeChat is on the device; the step 'wechat' is WeChat answering the app's login request.
 * (Its name matches none of surefire's default includes, so plain 'mvn test' skips it.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class AppStart {

    /** An activity on the back stack; caller/requestIntent when it was started for a result. */
    static class Entry {
        ActivityController<? extends Activity> controller;
        Activity caller;
        Intent requestIntent;
        int requestCode = -1;

        Activity activity() {
            return controller.get();
        }
    }

    final List<Entry> stack = new ArrayList<>();
    GameServer server;
    private int toasts;
    private final List<String> notes = new ArrayList<>();

    @Test
    public void run() throws Exception {
        launch();
        try {
            print(0, "launch");
            String[] steps = System.getProperty("steps", "").split(";");
            int n = 0;
            for (String s : steps) {
                if (!s.trim().isEmpty()) {
                    String missing = step(s.trim());
                    print(++n, s.trim() + (missing == null ? "" : "   !! " + missing));
                }
            }
        } finally {
            close();
        }
    }

    /** Starts the server and the launcher activity as Android would. */
    public void launch() throws Exception {
        // frames come with the (virtual) clock, as on a device's vsync, not whenever one is asked for
        ShadowChoreographer.setPaused(true);
        server = GameServer.start();
        System.setProperty(HttpUtil.SERVER_PROPERTY, server.baseUrl());
        Integer newest = Integer.getInteger("newest");
        if (newest != null) server.setNewestVersion(newest, newest + ".0.0");
        installWeChat();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        main.setClassName(pkg, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(main, null, main, -1);
        settle();
    }

    public void close() {
        System.clearProperty(HttpUtil.SERVER_PROPERTY);
        if (server != null) server.stop();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** Performs one step as a user would; returns null, or what could not be found. */
    public String step(String step) throws Exception {
        List<View> roots = roots();
        if (roots.isEmpty()) return "the app is closed";
        if (step.equals("back")) {
            Dialog d = topDialog();
            if (d != null) d.onBackPressed();
            else top().onBackPressed();
        } else if (step.equals("wechat")) {
            sendWeChatAuth("code-start");
        } else {
            View target = null;
            for (View root : roots) { // the topmost window first, the last match is drawn on top
                List<View> hits = new ArrayList<>();
                find(root, step, hits);
                if (!hits.isEmpty()) {
                    target = hits.get(hits.size() - 1);
                    tap(root, target);
                    break;
                }
            }
            if (target == null) return "nothing on screen shows '" + step + "'";
        }
        settle();
        return null;
    }

    private void find(View v, String step, List<View> hits) {
        if (!v.isShown()) return;
        if (step.startsWith("id:")) {
            int id = v.getResources().getIdentifier(step.substring(3), "id", v.getContext().getPackageName());
            if (id != 0 && v.getId() == id) hits.add(v);
        } else if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(step)) {
            hits.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), step, hits);
        }
    }

    /** Scrolls the view into sight if needed, then presses and lifts a finger on its centre. */
    private void tap(View root, View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle();
        int[] at = new int[2], rootAt = new int[2];
        v.getLocationInWindow(at);
        root.getLocationInWindow(rootAt);
        float x = at[0] - rootAt[0] + v.getWidth() / 2f, y = at[1] - rootAt[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        boolean handled = root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        handled &= root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        if (!handled) { // nobody takes the touch: click the nearest clickable view
            View c = v;
            while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
            c.performClick();
        }
    }

    /** Puts WeChat's package on the device, so the WeChat SDK sends its requests. */
    public static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature("0a0b")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat's answer to SendAuth, sent the way the SDK's channel sends it to WXEntryActivity. */
    public static void sendWeChatAuth(String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "wechat_sdk_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        if (!MMessageActV2.send(app, args)) throw new IllegalStateException("WeChat's answer was not sent");
    }

    /** Lets the main looper, a few seconds of delayed posts and the network answers run. */
    void settle() throws Exception {
        for (int round = 0; round < 10; round++) {
            for (int i = 0; i < 30; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            if (!follow()) return;
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows started and finished activities; true if the stack changed. */
    private boolean follow() throws Exception {
        boolean changed = false;
        Entry topEntry = stack.get(stack.size() - 1);
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(topEntry.activity()).getNextStartedActivityForResult()) != null) {
            shadowOf(topEntry.activity()).getNextStartedActivity(); // the same start, kept in step
            Intent intent = new Intent(next.intent);
            if (intent.getComponent() == null) {
                List<ResolveInfo> r = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
                if (!r.isEmpty()) intent.setClassName(r.get(0).activityInfo.packageName, r.get(0).activityInfo.name);
            }
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(topEntry.activity().getPackageName())) {
                notes.add("(started outside the app: " + next.intent + ")");
                continue;
            }
            topEntry.controller.pause();
            open(intent, topEntry.activity(), next.intent, next.requestCode);
            topEntry.controller.stop();
            topEntry = stack.get(stack.size() - 1);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.activity().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop) e.controller.pause();
            if (e.requestCode >= 0) {
                ShadowActivity s = shadowOf(e.activity());
                shadowOf(e.caller).receiveResult(e.requestIntent, s.getResultCode(), s.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).controller.restart().resume();
            if (wasTop) e.controller.stop();
            e.controller.destroy();
            changed = true;
        }
        return changed && !stack.isEmpty();
    }

    private void open(Intent intent, Activity caller, Intent requestIntent, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Entry e = new Entry();
        e.caller = caller;
        e.requestIntent = requestIntent;
        e.requestCode = requestCode;
        e.controller = Robolectric.buildActivity(cls, intent);
        stack.add(e);
        e.controller.setup();
    }

    Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** The windows a user sees, topmost first: an open dialog, then the top activity. */
    List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog d = topDialog();
        if (d != null) roots.add(d.getWindow().getDecorView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** The texts of the TextViews on screen in a window, in drawing order. */
    public static List<String> texts(View v, List<String> out) {
        if (!v.isShown()) return out;
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            String s = ((TextView) v).getText().toString().trim().replace('\n', ' ');
            if (!s.isEmpty()) out.add(s);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    void print(int n, String what) throws Exception {
        System.out.println("== step " + n + ": " + what);
        for (String note : notes) System.out.println("   " + note);
        notes.clear();
        Activity a = top();
        if (a == null) {
            System.out.println("   (the app has closed)");
            return;
        }
        System.out.println("   activity: " + a.getClass().getSimpleName());
        System.out.println("   texts: " + String.join(" | ", texts(a.getWindow().getDecorView(), new ArrayList<>())));
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog d = topDialog();
        if (d != null) {
            System.out.println("   dialog: " + String.join(" | ", texts(d.getWindow().getDecorView(), new ArrayList<>())));
        }
        File png = new File("target/screens/step" + n + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screenshot(a, d).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + png.getPath());
    }

    /** The activity's window, with an open dialog drawn dimmed on top in the middle. */
    static Bitmap screenshot(Activity a, Dialog d) {
        View decor = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        return bmp;
    }
}
