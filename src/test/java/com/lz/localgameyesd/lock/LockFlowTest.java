/*
 * Walks the stamina, lock, ad-unlock and VIP flows the way a user taps through them. startApp
 * builds a fresh home screen. tap requires a shown view, clicks it, then settles. Started screens
 * are read back from Robolectric's launch records. A locked tile fills fl_float with an unlock
 * panel or a no-stamina panel. The ad path opens the game, and the unlock is still there on the
 * next start. The VIP path goes through CzVipActivity, opened for result with request code 1.
 * com.lz.lzpay is instrumented so ShadowPaidPayUtil can take over pay.
 */
package com.lz.localgameyesd.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.ServerRule;
import com.lz.localgameyesd.activity.Game.Hnt.HntActivity;
import com.lz.localgameyesd.activity.Game.Ktjjf.KtjjfActivity;
import com.lz.localgameyesd.activity.Game.Rsws.RswsActivity;
import com.lz.localgameyesd.activity.Index.IndexActivity;
import com.lz.localgameyesd.activity.Index.NoTiliFloatView;
import com.lz.localgameyesd.activity.Index.UnlockFloatView;
import com.lz.localgameyesd.activity.Vip.CzVipActivity;
import com.lz.localgameyesd.fragment.ModeItemView;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyesd.utils.LockPointsManager;
import com.lz.localgameyesd.utils.TiliManager;
import com.lz.lzpay.PayUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** 体力、玩法锁、看视频解锁与开通VIP：从首页/训练页按用户的操作走一遍 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lz.lzpay")
public class LockFlowTest {

    /** 测试安排的"已支付"答复（替换计费替身） */
    @Implements(PayUtil.class)
    public static class ShadowPaidPayUtil {
        @Implementation
        public static void pay(Activity activity, PayUtil.IPayResult result) {
            result.onPayResult(true);
        }
    }

    @Rule
    public final ServerRule serverRule = new ServerRule();

    @Test
    public void lockedHomeTileUnlocksByAdAndOpensAtOnceNextTime() {
        IndexActivity a = startApp();
        // On a fresh start the lock icons for ktjia, flsw and hnt are all shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_vip_ktjia).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_vip_flsw).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_vip_hnt).getVisibility());

        tap(a.findViewById(R.id.ll_ktjia));
        FrameLayout fl = a.findViewById(R.id.fl_float);
        // Tapping a locked tile puts an UnlockFloatView into fl_float as its first child, offers
        // the ad path, and starts no screen.
        assertTrue(fl.getChildAt(0) instanceof UnlockFloatView);
        assertEquals(View.VISIBLE, fl.findViewById(R.id.ll_ad_vip).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());

        tap(fl.findViewById(R.id.tv_unlock_ad));
        // After the ad unlock the float is hidden and emptied, and the game starts with mtype
        // kt_jiaf.
        assertEquals(View.GONE, fl.getVisibility());
        assertEquals(0, fl.getChildCount());
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(KtjjfActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("kt_jiaf", game.getStringExtra("mtype"));

        // 再次启动：小锁不再显示，点击直接进入
        IndexActivity again = startApp();
        // The second home screen reads the stored ad unlock. Only ktjia loses its lock icon and
        // flsw keeps its own, so the unlock belongs to one game.
        assertEquals(View.GONE, again.findViewById(R.id.iv_vip_ktjia).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_vip_flsw).getVisibility());
        tap(again.findViewById(R.id.ll_ktjia));
        // No float child is added; the game starts straight away.
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.fl_float)).getChildCount());
        assertEquals(KtjjfActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipOnlyGameOffersVipOnlyAndVipPageAnswersUnpaid() {
        IndexActivity a = startApp();
        tap(a.findViewById(R.id.ll_hnt));
        FrameLayout fl = a.findViewById(R.id.fl_float);
        // hnt offers the VIP panel only, with no ad panel.
        assertEquals(View.GONE, fl.findViewById(R.id.ll_ad_vip).getVisibility());
        assertEquals(View.VISIBLE, fl.findViewById(R.id.ll_vip).getVisibility());

        tap(fl.findViewById(R.id.btn_unlock_vip2));
        CzVipActivity vip = openVipPage(a);
        assertEquals("您还不是VIP会员", ((TextView) vip.findViewById(R.id.tv_vip_status)).getText().toString());
        tap(vip.findViewById(R.id.btn_pay));
        // Without ShadowPaidPayUtil the pay ends unpaid. A toast says so, the VIP page stays open,
        // VIP stays off, the float keeps its single panel, and no game starts.
        assertEquals("支付未完成，未开通VIP", ShadowToast.getTextOfLatestToast());
        assertFalse(vip.isFinishing());
        assertFalse(AccountManager.getInstance(a).canUseVip());
        assertEquals(1, fl.getChildCount());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void afterTheDaysFreePlaysTheTileShowsNoStaminaAndTheGameDoesNotStart() {
        IndexActivity a = startApp();
        ModeItemView rsws = tile(a, "认识位数");
        tap(rsws);
        // The first play of the day is free, so 认识位数 starts at once.
        assertEquals(RswsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Stamina scenes are named "tl_" plus the game's mtype.
        useTodaysPlays(a, "tl_rsws");
        tap(rsws);
        FrameLayout fl = a.findViewById(R.id.fl_float);
        assertEquals(View.VISIBLE, fl.getVisibility());
        // With no plays left, the tile shows a NoTiliFloatView instead of starting the game.
        // Closing it hides the float and still starts nothing.
        assertTrue(fl.getChildAt(0) instanceof NoTiliFloatView);
        assertNull(shadowOf(a).getNextStartedActivity());

        tap(fl.findViewById(R.id.btn_close));
        assertEquals(View.GONE, fl.getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    @Config(shadows = ShadowPaidPayUtil.class)
    public void paidAnswerStoresVipCallsBackAndReturnsPaySuccess() {
        IndexActivity a = startApp();
        tap(a.findViewById(R.id.ll_hnt));
        FrameLayout fl = a.findViewById(R.id.fl_float);
        tap(fl.findViewById(R.id.btn_unlock_vip2));

        CzVipActivity vip = openVipPage(a);
        tap(vip.findViewById(R.id.btn_pay));
        // The paid reply stores VIP.
        assertTrue(AccountManager.getInstance(a).canUseVip());
        // 回调：浮层关闭，VIP 专享的游戏打开
        assertEquals(View.GONE, fl.getVisibility());
        // The game launch is read from the home screen, not the VIP page, so the unlock callback
        // on the home screen ran on the pay result.
        assertEquals(HntActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(vip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        // The VIP page finishes with RESULT_OK and a paysuccess extra of true.
        assertTrue(shadowOf(vip).getResultIntent().getBooleanExtra("paysuccess", false));
        // 这次解锁随 VIP，不另存
        SharedPreferencesUtil.getInstance(a).setIsVip(false);
        // Read after the VIP flag is cleared, so only a separately stored unlock for hnt could
        // make this true.
        assertFalse(LockPointsManager.getInstance(a).checkUnLockStatus("hnt").isUnlock());
    }

    private static IndexActivity startApp() {
        IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
        settle();
        return a;
    }

    /** 充值页按请求码 1 从当前页面打开 */
    private static CzVipActivity openVipPage(Activity from) {
        // A start for result is recorded both with its request code and as a plain start. Taking
        // both records keeps later getNextStartedActivity checks on this screen from seeing the
        // VIP page.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity(); // 同一次启动
        assertNotNull(started);
        assertEquals(1, started.requestCode);
        assertEquals(CzVipActivity.class.getName(), started.intent.getComponent().getClassName());
        // The VIP page is built from the recorded intent, so it receives the extras its opener
        // set.
        CzVipActivity vip = Robolectric.buildActivity(CzVipActivity.class, started.intent).setup().get();
        settle();
        return vip;
    }

    /** 游戏每局结束时扣一次体力：把今天的免费次数用完 */
    private static void useTodaysPlays(Activity a, String scene) {
        // The number of free plays is not assumed. The loop cuts until hasTili says none are left.
        TiliManager tili = TiliManager.getInstance(a);
        while (tili.hasTili(scene)) {
            tili.cutTili(scene);
        }
    }

    /**
     * Switches to the 训练 tab, finds the label whose text equals name exactly, then walks up
     * parents to the enclosing ModeItemView. With no matching label, found is null and the walk
     * fails.
     */
    private static ModeItemView tile(IndexActivity a, String name) {
        tap(a.findViewById(R.id.tab_qbxl));
        View found = find(a.getWindow().getDecorView(), name);
        while (!(found instanceof ModeItemView)) {
            found = (View) found.getParent();
        }
        return (ModeItemView) found;
    }

    /**
     * Depth-first search in child order. It returns the first TextView whose whole text matches,
     * or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static void tap(View v) {
        // isShown needs the view and all its ancestors visible, so tapping a button in a hidden
        // float fails here rather than clicking silently.
        assertTrue(v.isShown());
        v.performClick();
        settle();
    }

    /** 让主线程、延时任务与网络答复跑完（并让防重复点击的间隔过去） */
    private static void settle() {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
