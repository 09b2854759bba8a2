/*
 * Builds a full-size overlay from view_share_float that copies share text to the clipboard.
 * Tapping the close icon or the backdrop hides and empties the parent container, which removes
 * this view as well. The copy row reads the share string from IndexActivity via AppManager and
 * puts its URL-decoded form on the clipboard. It then briefly shows a confirmation row, which a
 * main-thread Handler hides 2.5 seconds later.
 */
package com.lz.localgameyesd.activity.Mine;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Index.IndexActivity;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.utils.AppManager;

import java.net.URLDecoder;

/**
 * 分享显示
 */
public class ShareFloatView extends FrameLayout {

    public ShareFloatView(Context context) {
        this(context, null);
    }

    public ShareFloatView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareFloatView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without a parent, then added with MATCH_PARENT on both axes so the layout fills
        // this FrameLayout.
        View root = inflate(context, R.layout.view_share_float, null);
        addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final ImageView ivClose = root.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // Close acts on the parent container, not just this view, so any other children in
                // it are removed too; with no parent the click does nothing.
                ViewGroup parent = (ViewGroup) ShareFloatView.this.getParent();
                if (parent == null) return;
                parent.setVisibility(GONE);
                parent.removeAllViews();
            }
        });

        FrameLayout fl_root = root.findViewById(R.id.fl_root);
        fl_root.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // Backdrop taps reuse the close listener through performClick.
                ivClose.performClick();
            }
        });
        final LinearLayout llSuccessDes = root.findViewById(R.id.tv_copy_des);
        LinearLayout ll_copy = root.findViewById(R.id.ll_copy);
        ll_copy.setOnClickListener(new CustClickListener() {
            // One Handler per listener lets each new copy cancel the hide still pending from an
            // earlier copy.
            Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onViewClick(View v) {
                try {
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    // Without IndexActivity on the stack there is no share text, so the click ends
                    // silently.
                    if (activity == null) {
                        return;
                    }
                    IndexActivity ia = (IndexActivity) activity;
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    String content = ia.getmStringShareInfo();
                    // 将文本内容放到系统剪贴板里。
                    if (cm != null) {
                        cm.setPrimaryClip(ClipData.newPlainText(null, URLDecoder.decode(content)));
                        if (cm.hasPrimaryClip()) {
                            cm.getPrimaryClip().getItemAt(0).getText();
                        }
                    }

                    if (handler != null) {
                        // Cancelling the earlier hide keeps the row up for 2500 ms after the
                        // latest tap; taps at 0 ms and 2000 ms hide it at 4500 ms, not 2500 ms.
                        handler.removeCallbacksAndMessages(null);
                    }
                    llSuccessDes.clearAnimation();
                    llSuccessDes.setVisibility(View.VISIBLE);
                    Animation al = AnimationUtils.loadAnimation(context, R.anim.grid_in);
                    // Overrides the grid_in duration so the confirmation appears in 50 ms.
                    al.setDuration(50);
                    llSuccessDes.startAnimation(al);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (llSuccessDes != null) {
                                llSuccessDes.setVisibility(INVISIBLE);
                            }
                        }
                    }, 2500);
                } catch (Exception e) {
                    // Any exception, including one from decoding the share string, is printed and
                    // the click ends.
                    e.printStackTrace();
                }
            }
        });
    }
}
