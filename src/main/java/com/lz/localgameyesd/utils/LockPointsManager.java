/*
 * Decides whether a play scene is locked and, if it is, shows an unlock float and records the
 * unlock. checkUnLockStatus reads the scene's lock type from a config loaded once into a static
 * field. It counts the scene as unlocked when VIP is usable or when a per-scene flag was saved.
 * unlockScene calls back at once for open scenes; otherwise it puts an UnlockFloatView in the
 * given container and calls back after the float reports success. Each getInstance call makes a
 * new object, and only the config is shared.
 */
package com.lz.localgameyesd.utils;

import android.content.Context;
import android.widget.FrameLayout;

import com.lz.localgameyesd.activity.Index.UnlockFloatView;
import com.lz.localgameyesd.bean.LockPointBean;
import com.lz.localgameyesd.interfac.IOnSuccess;

import org.json.JSONObject;

/**
 * 玩法锁：锁类型见 assets/lockpoint.json（0 不锁，1 看视频或VIP解锁，2 仅VIP）。
 * 看视频解锁保存在手机上；VIP 解锁全部。
 */
public class LockPointsManager {
    private static final String KEY_UNLOCK = "unlock_";
    /**
     * Loaded on the first check and kept for the life of the process. A missing or unreadable file
     * gives an empty object, so every scene then reads as type 0.
     */
    private static JSONObject sLockTypes;

    private final Context mContext;

    private LockPointsManager(Context context) {
        mContext = context;
    }

    public static LockPointsManager getInstance(Context context) {
        return new LockPointsManager(context);
    }

    public LockPointBean checkUnLockStatus(String scene) {
        if (sLockTypes == null) {
            sLockTypes = TiliManager.readAssetJson(mContext, "lockpoint.json");
        }
        // Null scenes and scenes not in the config are type 0, meaning not locked.
        int locktype = scene == null ? 0 : sLockTypes.optInt(scene, 0);
        AccountManager am = AccountManager.getInstance(mContext);
        // Usable VIP unlocks every scene, and a saved flag keeps its scene unlocked even without
        // VIP.
        return new LockPointBean(locktype, am.canUseVip() || am.getBoolean(KEY_UNLOCK + scene, false));
    }

    /**
     * 不锁或已解锁时立即回调；否则在 flFloat 中显示解锁浮层，解锁后回调。体力由调用方检查（tiliScene）。
     */
    public void unlockScene(final String unlockScene, String tiliScene, FrameLayout flFloat, final IUnlockSuccess unlockSuccess) {
        final LockPointBean bean = checkUnLockStatus(unlockScene);
        // The callback runs synchronously, before this method returns, and receives the lock type.
        if (bean.getLocktype() == 0 || bean.isUnlock()) {
            if (unlockSuccess != null) {
                unlockSuccess.onSuccess(bean.getLocktype());
            }
            return;
        }
        // A locked scene with no container gets neither the float nor the callback.
        if (flFloat == null) {
            return;
        }
        UnlockFloatView floatView = new UnlockFloatView(flFloat.getContext(),
                bean.getLocktype() == 2 ? UnlockFloatView.UnlockFloatType.VIP : UnlockFloatView.UnlockFloatType.AD_VIP);
        floatView.setUnlockScene(unlockScene);
        floatView.setUnlockSuccess(new IOnSuccess() {
            @Override
            public void success() {
                AccountManager am = AccountManager.getInstance(mContext);
                // 开通VIP的解锁随VIP有效，只保存看视频的解锁
                if (!am.canUseVip()) {
                    am.putBoolean(KEY_UNLOCK + unlockScene, true);
                }
                if (unlockSuccess != null) {
                    unlockSuccess.onSuccess(bean.getLocktype());
                }
            }
        });
        FloatShowUtil.ShowFC(flFloat, floatView);
    }

    public interface IUnlockSuccess {
        void onSuccess(int locktype);
    }
}
