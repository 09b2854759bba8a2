/*
 * Shows a success panel for a finished level, with the mode, step count and seconds filled in
 * through setData. A tap on the backdrop or the close button finishes the hosting Activity. The
 * replay and next buttons first empty and hide the parent container, then call the delegate's
 * again or next. Every click first passes through an AntiShake check, and a true result drops the
 * tap.
 */
package com.lz.localgameyesd.activity.Game.Hnt;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.utils.ShakeUtils.AntiShake;

public class HntSuccessFloatView extends FrameLayout {

    public AntiShake mAntiShake;

    /**
     * Passes null attributes and style 0, so inflation and listener setup always run in the
     * three-argument constructor.
     */
    public HntSuccessFloatView(Context context) {
        this(context, null, 0);
    }

    private TextView tv_level_mode;
    private TextView tv_level_time;
    private TextView tv_step;

    public HntSuccessFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated without a root and then added with match-parent params, so the
        // panel fills this FrameLayout.
        View view = View.inflate(context, R.layout.view_float_hnt_success, null);
        this.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mAntiShake = new AntiShake();
        view.findViewById(R.id.fl_root).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_close).setOnClickListener(mClickListener);
        view.findViewById(R.id.tv_again_level).setOnClickListener(mClickListener);
        view.findViewById(R.id.tv_next_level).setOnClickListener(mClickListener);

        tv_level_mode = view.findViewById(R.id.tv_level_mode);
        tv_level_time = view.findViewById(R.id.tv_level_time);
        tv_step = view.findViewById(R.id.tv_step);

    }

    /**
     * Each value is shown as a plain decimal string. Seconds are not converted to minutes.
     */
    public void setData(int mode, int step, long seconds) {
        tv_level_mode.setText(mode + "");
        tv_level_time.setText(seconds + "");
        tv_step.setText(step + "");
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Hides and empties the whole parent, not just this view, so anything else in that container
     * goes too. With no parent it does nothing.
     */
    private void Close() {
        ViewGroup p = (ViewGroup) getParent();
        if (null != p) {
            p.setVisibility(View.GONE);
            p.removeAllViews();
        }
    }

    private void onPageViewClick(View view) {

        //防抖动
        if (mAntiShake.check(view)) {
            return;
        }

        int id = view.getId();
        if (id == R.id.fl_root || id == R.id.btn_close) {
            // Only an Activity context can be finished. With any other context the tap has no
            // effect.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else if (id == R.id.tv_again_level) {
            // Close runs before the callback, so the panel is already removed when again() starts.
            Close();
            if (null != delegate) {
                delegate.again();
            }
        } else if (id == R.id.tv_next_level) {
            Close();
            if (null != delegate) {
                delegate.next();
            }
        }
    }

    /**
     * Optional. With no delegate set, replay and next only dismiss the panel.
     */
    private IHntSuccessFloatDelegate delegate;

    public void setDelegate(IHntSuccessFloatDelegate delegate) {
        this.delegate = delegate;
    }

    public interface IHntSuccessFloatDelegate {
        void again();

        void next();
    }

}
