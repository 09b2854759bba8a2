/*
 * Stand-in for the private ad library's rewarded-video player (not obtainable; ad services are not
 * rebuilt). No ad is loaded: it reports the ad as shown and then as watched to the end, so the
 * app's reward path runs.
 */
package com.lz.lzadutis.utils.AdUtils;

import android.content.Context;

import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;

public class AdPlayUtil {

    public static void playJlAd(Context context, String placement, AdPlayStatus status) {
        status.playShow(new AdShowBean());
        status.playSuccess(new AdSuccessBean());
    }

    public interface AdPlayStatus {
        void playShow(AdShowBean showBean);

        void playFailed(AdErrorBean errorBean);

        void playSuccess(AdSuccessBean successBean);
    }
}
