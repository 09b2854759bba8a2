/*
 * Shows a dismissible panel with a title, a description and a get-VIP button, placed inside a
 * container that holds only this panel. The backdrop, the close button and the VIP button all
 * share one listener that feeds onPageViewClick, and taps that AntiShake.check flags are dropped.
 * Closing hides and empties the parent container and then calls close() on the registered
 * INoTiliFloatComplete. The VIP button opens the recharge page; only after payment succeeds does
 * it close the same way and call success() instead.
 */
package com.lz.localgameyesd.activity.Index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.interfac.IOnPaySuccess;
import com.lz.localgameyesd.utils.CzVipManager;
import com.lz.localgameyesd.utils.ShakeUtils.AntiShake;

public class NoTiliFloatView extends FrameLayout {
    public AntiShake mAntiShake;
    private TextView tv_title;
    private TextView tv_des;

    /**
     * Optional listener; while it is null, dismissal and payment still happen but nobody is
     * notified.
     */
    private INoTiliFloatComplete complete;

    public INoTiliFloatComplete getComplete() {
        return complete;
    }

    public void setComplete(INoTiliFloatComplete complete) {
        this.complete = complete;
    }

    public NoTiliFloatView(Context context) {
        this(context, null, 0);
    }

    public NoTiliFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent and added as a single full-size child, so every lookup below
        // goes through mView.
        View mView = View.inflate(context, R.layout.view_no_tili_float, null);
        addView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAntiShake = new AntiShake();
        mView.findViewById(R.id.fl_root).setOnClickListener(mClickListener);
        mView.findViewById(R.id.btn_close).setOnClickListener(mClickListener);
        mView.findViewById(R.id.btn_getvip).setOnClickListener(mClickListener);

        tv_title = mView.findViewById(R.id.tv_title);
        tv_des = mView.findViewById(R.id.tv_des);
    }

    public void setText(String title, String des) {
        tv_title.setText(title);
        tv_des.setText(des);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * Hides the parent and removes all its children, this view included, so the parent must be a
     * container used only for this panel.
     */
    private void Close() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.setVisibility(GONE);
            parent.removeAllViews();
        }
    }

    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.fl_root || id == R.id.btn_close) {
            Close();
            if (complete != null) complete.close();
        } else if (id == R.id.btn_getvip) {
            // Nothing closes here until the payment callback runs; if payment never succeeds, the
            // panel stays open.
            CzVipManager.getInstance().openCzVipPage(new IOnPaySuccess() {
                @Override
                public void onSuccess() {
                    Close();
                    if (complete != null) complete.success();
                }
            });
        }
    }

    public static interface INoTiliFloatComplete {
        void success();
        void close();
    }

}
