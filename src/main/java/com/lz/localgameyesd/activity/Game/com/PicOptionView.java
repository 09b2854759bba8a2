/*
 * Shows an option tile with a single drawable. setIconRes stores the resource id for getIconRes
 * and draws it in the inflated iv_icon.
 */
package com.lz.localgameyesd.activity.Game.com;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgameyesd.R;

public class PicOptionView extends FrameLayout {

    private ImageView iv_icon;

    /**
     * Stays 0 until setIconRes is called. Only this field remembers the id, because the ImageView
     * does not return it.
     */
    private int iconRes;

    public PicOptionView(Context context) {
        this(context, null);
    }

    public PicOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_pic_option, null);
        this.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.setClipChildren(false);

        this.iv_icon = view.findViewById(R.id.iv_icon);
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int res) {
        iconRes = res;
        this.iv_icon.setImageResource(res);
    }
}
