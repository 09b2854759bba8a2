/*
 * Shows a dismissible unlock panel in one of two layouts: VIP-only, or a choice between an ad and
 * VIP. Every button feeds onPageViewClick through a CustClickListener, which drops taps that
 * AntiShake.check flags. Either close button hides and empties the parent container. A finished
 * rewarded ad, tagged with the unlock scene, or a successful VIP payment closes the panel through
 * the close-button path and then calls the IOnSuccess given to setUnlockSuccess.
 */
package com.lz.localgameyesd.activity.Index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.interfac.IOnPaySuccess;
import com.lz.localgameyesd.interfac.IOnSuccess;
import com.lz.localgameyesd.utils.AdManager;
import com.lz.localgameyesd.utils.CzVipManager;
import com.lz.localgameyesd.utils.ShakeUtils.AntiShake;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class UnlockFloatView extends FrameLayout {

    private UnlockFloatType unlockFloatType;
    public AntiShake mAntiShake;
    private ImageView ivClose;

    public UnlockFloatView(Context context, UnlockFloatType unlockFloatType) {
        this(context, null, 0, unlockFloatType);
    }



    /**
     * Appended to "unlock_" to form the ad placement tag; if it was never set, string
     * concatenation yields "unlock_null".
     */
    private String unlockScene;

    public void setUnlockScene(String unlockScene) {
        this.unlockScene = unlockScene;
    }

    /**
     * Optional; while it is null, unlocking still closes the panel but notifies nobody.
     */
    private IOnSuccess unlockSuccess;

    public void setUnlockSuccess(IOnSuccess unlockSuccess) {
        this.unlockSuccess = unlockSuccess;
    }

    public UnlockFloatView(Context context, AttributeSet attrs, int defStyleAttr, UnlockFloatType unlockFloatType) {
        super(context, attrs, defStyleAttr);
        this.unlockFloatType = unlockFloatType;
        View mView = View.inflate(context, R.layout.view_unlock_float, null);
        addView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAntiShake = new AntiShake();


        FrameLayout llAdVip = mView.findViewById(R.id.ll_ad_vip);
        FrameLayout llVip = mView.findViewById(R.id.ll_vip);
        // Any type other than VIP, null included, shows the panel offering both the ad and VIP.
        if (unlockFloatType == UnlockFloatType.VIP) {
            llAdVip.setVisibility(GONE);
            llVip.setVisibility(VISIBLE);
        }else{
            llAdVip.setVisibility(VISIBLE);
            llVip.setVisibility(GONE);
        }
        // Kept as a field so that the success callbacks can close the panel by simulating a tap on
        // this button.
        ivClose = mView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(mClickListener);
        mView.findViewById(R.id.tv_unlock_ad).setOnClickListener(mClickListener);
        mView.findViewById(R.id.tv_unlock_vip).setOnClickListener(mClickListener);
        // Each layout has its own close and VIP buttons, and each pair is handled identically
        // below.
        mView.findViewById(R.id.iv_close2).setOnClickListener(mClickListener);
        mView.findViewById(R.id.btn_unlock_vip2).setOnClickListener(mClickListener);
    }




    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        // Removes this view together with any siblings, so the parent is expected to host only
        // this panel.
        if (id == R.id.iv_close || id == R.id.iv_close2) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.setVisibility(GONE);
                parent.removeAllViews();
            }
        } else if (id == R.id.tv_unlock_ad) {
            // The show and failure callbacks do nothing, so a failed ad leaves the panel open with
            // no feedback.
            AdManager.getInstance().playJlAd(getContext(), "unlock_" + unlockScene, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playShow(AdShowBean showBean) {

                }

                @Override
                public void playFailed(AdErrorBean errorBean) {

                }

                @Override
                public void playSuccess(AdSuccessBean successBean) {
                    // Closes through the same path as a close tap before notifying the listener.
                    ivClose.performClick();
                    if (unlockSuccess != null) {
                        unlockSuccess.success();
                    }
                }
            });
        } else if (id == R.id.tv_unlock_vip || id == R.id.btn_unlock_vip2) {
            // As in the ad branch, nothing happens until the payment callback reports success.
            CzVipManager.getInstance().openCzVipPage(new IOnPaySuccess() {
                @Override
                public void onSuccess() {
                    ivClose.performClick();
                    if (unlockSuccess != null) {
                        unlockSuccess.success();
                    }
                }
            });
        }
    }


    /**
     * VIP selects the VIP-only layout; AD_VIP selects the layout that offers both the ad and VIP.
     */
    public static enum UnlockFloatType {
        AD_VIP, VIP
    }
}
