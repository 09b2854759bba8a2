/*
 * Shows one choosable number in the rsws game; RswsGameView sets it for each question and reads it
 * with getNum when the option is clicked, to fill the selected grid.
 */
package com.lz.localgameyesd.activity.Game.Rsws;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.view.FitSizeFrameLayout;

public class RswsOptionView extends FitSizeFrameLayout {

    private int num;

    private TextView tv_num;

    public RswsOptionView(Context context) {
        this(context, null, 0);
    }

    public RswsOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RswsOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_rsws_option, null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        setClipChildren(false);
        tv_num = view.findViewById(R.id.tv_num);
    }

    public int getNum() {
        return num;
    }

    /**
     * Updates both the stored value that is read back on a click and the displayed text.
     */
    public void setNum(int num) {
        this.num = num;
        tv_num.setText(num + "");
    }
}
