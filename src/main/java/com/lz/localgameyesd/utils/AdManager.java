/*
 * A singleton that passes rewarded-video requests to AdPlayUtil, forwarding the placement and the
 * status callback unchanged.
 */
package com.lz.localgameyesd.utils;

import android.content.Context;

import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * 广告：激励视频交给广告 SDK 播放，结果经 AdPlayStatus 回调（只有 playSuccess 表示看完）。
 */
public class AdManager {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** placement：广告位，如 "unlock_" + 玩法 */
    public void playJlAd(Context context, String placement, AdPlayUtil.AdPlayStatus status) {
        AdPlayUtil.playJlAd(context, placement, status);
    }
}
