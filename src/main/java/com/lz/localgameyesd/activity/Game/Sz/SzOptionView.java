/*
 * Represents one key of the number input pad, showing its number and a badge with a remaining
 * count. The key is clickable, with the active text color, only while the count is above zero.
 * addCnt and reduceCnt step the count through setCnt, which drives both the badge and the enabled
 * state.
 */
package com.lz.localgameyesd.activity.Game.Sz;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameyesd.R;

//输入键盘单个视图
public class SzOptionView extends FrameLayout {
    private TextView tv_number;
    /**
     * Remaining count for this key; it may hold values outside 0..9 that setCnt does not display.
     */
    private int cnt;
    private int num;
    private TextView tv_cnt;
    private boolean enable;

    public SzOptionView(Context context) {
        this(context, null, 0);
    }

    public SzOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SzOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_sz_option, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setClipChildren(false);
        tv_number = view.findViewById(R.id.tv_number);
        tv_cnt = view.findViewById(R.id.tv_cnt);
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
        tv_number.setText(num + "");
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
        // Values outside 0..9 are stored but leave the badge and enabled state as they were. For
        // example, addCnt at 9 stores 10 while the badge still shows 9; a following reduceCnt
        // returns to 9 and refreshes the badge.
        if (cnt < 0 || cnt > 9) {
            return;
        }
        tv_cnt.setText(cnt + "");
        // A count of zero hides the badge and disables the key.
        if (cnt > 0) {
            tv_cnt.setVisibility(VISIBLE);
            setEnable(true);
        } else {
            tv_cnt.setVisibility(GONE);
            setEnable(false);
        }
    }

    public void addCnt() {
        setCnt(cnt + 1);
    }

    public void reduceCnt() {
        setCnt(cnt - 1);
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Also toggles clickable, so a disabled key stops receiving clicks; the text color marks which
     * state the key is in.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        setClickable(enable);
        if (enable) {
            tv_number.setTextColor(Color.parseColor("#009cf5"));
        } else {
            tv_number.setTextColor(Color.parseColor("#d2e3ee"));
        }
    }
}
