/*
 * Shows an end-of-round overlay. setMtype records the round through AccountManager and displays
 * the returned count multiplied by five. Close and continue both hide and empty the parent
 * container, then call the delegate's close or again.
 */
package com.lz.localgameyesd.activity.Game.com;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.ShakeUtils.AntiShake;

public class FinishRoundView extends FrameLayout {

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * Optional; the clicks still close the overlay when it is null.
     */
    private IFinishRoundDelegate delegate;
    private TextView tv_cnt;

    public void setDelegate(IFinishRoundDelegate delegate) {
        this.delegate = delegate;
    }

    public FinishRoundView(Context context) {
        this(context, null, 0);
    }

    public AntiShake mAntiShake;
    public FinishRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_finish_round, null);
        this.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mAntiShake=new AntiShake();
        //控件添加点击事件
        tv_cnt=view.findViewById(R.id.tv_cnt);
        view.findViewById(R.id.btn_close).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_continue).setOnClickListener(mClickListener);
    }

    public void setMtype(String mtype){
        // The value returned by addTimesByScene(mtype, true) is multiplied by five for display.
        // For example, a return of 3 shows "15".
        int count=AccountManager.getInstance(getContext()).addTimesByScene(mtype,true);
        tv_cnt.setText((count*5)+"");
    }

    /**
     * Removes every child of the parent, including this view, and hides the parent.
     */
    private void Close() {
        ViewGroup pview=(ViewGroup)this.getParent();
        if(pview!=null){
            pview.setVisibility(GONE);
            pview.removeAllViews();
        }
    }

    private void onPageViewClick(View currentV) {
        if (mAntiShake.check(currentV)) {
            return;
        }
        int id = currentV.getId();
        if (id == R.id.btn_close) {
            Close();
            if (this.delegate != null) {
                this.delegate.close();
            }
        } else if (id == R.id.btn_continue) {
            Close();
            if (this.delegate != null) {
                this.delegate.again();
            }
        }
    }

    /**
     * index is never called by this view's buttons; only close and again are.
     */
    public interface IFinishRoundDelegate {
        void close();

        void index();

        void again();
    }
}
