/*
 * Builds and shows an odd-one-out question: four picture cells, three from one picture group and
 * one from another, where the player taps the cell that differs. loadTm draws a fresh question,
 * saves it as JSON through AccountManager under mtype and then renders it; startRound reads that
 * saved JSON first, so a reopened view shows the same question. renderTm paints the cells and
 * reports the level through IOnLoadLevel, and clickOption judges taps, reporting onPassLevel one
 * second after a correct one. The host moves on by calling setNextTmData.
 */
package com.lz.localgameyesd.activity.Game.Flsw;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.lz.localgameyesd.R;
import com.lz.localgameyesd.bean.JydsTmBean;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.interfac.IOnLoadLevel;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgameyesd.utils.RandomUtils;
import com.lz.localgameyesd.view.FitSizeFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分类思维：四张图片里三张是同一类（水果、动物……，用 JydsTmBean 的图片组），一张是别的类，
 * 点出不一样的那张。当前这道题存在 "flsw" 下，重新打开接着做。
 */
public class FlswGameView extends FrameLayout {
    public static final int COLOR_OPTION = Color.parseColor("#ffffff");
    public static final int COLOR_RIGHT = Color.parseColor("#69cd77");
    public static final int COLOR_WRONG = Color.parseColor("#ff8b86");
    private static final int OPTION_CNT = 4;

    /**
     * Storage key for the unfinished question in AccountManager.
     */
    private String mtype = "flsw";
    private FitSizeFrameLayout[] mFrameOptions = new FitSizeFrameLayout[OPTION_CNT];
    private FlswTmBean mFlswTmBean;
    /**
     * True only from renderTm until a correct tap, which blocks further taps while the pass
     * callback is pending.
     */
    private boolean mBooleanCanClick;
    private Gson mGson = new Gson();
    /**
     * Main-thread handler carrying the delayed pass callback; it is cleared on each render and on
     * detach.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private IOnLoadLevel iOnLoadLevel;

    public void setiOnLoadLevel(IOnLoadLevel iOnLoadLevel) {
        this.iOnLoadLevel = iOnLoadLevel;
    }

    public FlswGameView(Context context) {
        this(context, null);
    }

    public FlswGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlswGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(getContext(), R.layout.view_flsw, null);
        mFrameOptions[0] = view.findViewById(R.id.fl_option1);
        mFrameOptions[1] = view.findViewById(R.id.fl_option2);
        mFrameOptions[2] = view.findViewById(R.id.fl_option3);
        mFrameOptions[3] = view.findViewById(R.id.fl_option4);
        for (int i = 0; i < OPTION_CNT; i++) {
            // The tag is the option index 0..3 that clickOption compares with answer.
            mFrameOptions[i].setTag(i);
            mFrameOptions[i].setOnClickListener(mClickListener);
        }
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 有没做完的题就接着做，否则从第一题开始。
     */
    public void startRound() {
        String startLevelTm = AccountManager.getInstance(getContext()).getStartLevelTm(mtype);
        if (!TextUtils.isEmpty(startLevelTm)) {
            // The saved bean holds level, answer and the picture picks, so the same question
            // reappears without drawing new random values.
            mFlswTmBean = mGson.fromJson(startLevelTm, FlswTmBean.class);
            renderTm();
        } else {
            loadTm(0);
        }
    }

    /**
     * Needs a current question, so startRound must have run first; the level counts up by one from
     * the question on screen.
     */
    public void setNextTmData() {
        loadTm(mFlswTmBean.level + 1);
    }

    private void loadTm(int level) {
        int groupCnt = JydsTmBean.ALLPIC_ARR.length;
        int mainType = RandomUtils.getRandom(0, groupCnt - 1);
        // The offset lies in 1..groupCnt-1, so modulo groupCnt it never comes back to mainType;
        // with 5 groups, mainType 3 and offset 4 give (3 + 4) % 5 = 2.
        int oddType = (mainType + RandomUtils.getRandom(1, groupCnt - 1)) % groupCnt;
        // 同类的三张互不相同
        List<Integer> listMainPic = new ArrayList<>();
        for (int i = 0; i < JydsTmBean.ALLPIC_ARR[mainType].length; i++) {
            listMainPic.add(i);
        }
        // Each of the three non-answer cells takes one index off the front of this shuffled list,
        // so the main group needs at least three pictures.
        Collections.shuffle(listMainPic);

        FlswTmBean bean = new FlswTmBean();
        bean.level = level;
        // answer is the position of the odd picture; the loop fills listType and listPic in
        // position order, so entry i of both lists belongs to cell i.
        bean.answer = RandomUtils.getRandom(0, OPTION_CNT - 1);
        for (int i = 0; i < OPTION_CNT; i++) {
            if (i == bean.answer) {
                bean.listType.add(oddType);
                // The odd picture can be any picture of its group, since it appears only once.
                bean.listPic.add(RandomUtils.getRandom(0, JydsTmBean.ALLPIC_ARR[oddType].length - 1));
            } else {
                bean.listType.add(mainType);
                bean.listPic.add(listMainPic.remove(0));
            }
        }
        mFlswTmBean = bean;
        // Saved before rendering so the question survives the view being closed and reopened.
        AccountManager.getInstance(getContext()).setStartLevelTm(mtype, mGson.toJson(bean));
        renderTm();
    }

    private void renderTm() {
        // Drops a still pending onPassLevel of the previous question, so a late callback can't
        // fire against the new one.
        mHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < OPTION_CNT; i++) {
            // Resets the red or green marks left by earlier taps.
            mFrameOptions[i].setBackgroundColor(COLOR_OPTION);
            ((ImageView) mFrameOptions[i].getChildAt(0))
                    .setImageResource(JydsTmBean.ALLPIC_ARR[mFlswTmBean.listType.get(i)][mFlswTmBean.listPic.get(i)]);
        }
        mBooleanCanClick = true;
        if (iOnLoadLevel != null) {
            iOnLoadLevel.onLoadLevelSuccess(mFlswTmBean.level);
        }
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            clickOption((Integer) view.getTag());
        }
    };

    private void clickOption(int index) {
        if (!mBooleanCanClick || mFlswTmBean == null) {
            return;
        }
        if (index == mFlswTmBean.answer) {
            mBooleanCanClick = false;
            mFrameOptions[index].setBackgroundColor(COLOR_RIGHT);
            SoundPoolUtil.getInstance().playRight(getContext());
            // Copied into a local so the runnable doesn't read mFlswTmBean when it runs.
            final int level = mFlswTmBean.level;
            // The green cell stays visible for one second before the host is told the level is
            // passed.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (iOnLoadLevel != null) {
                        iOnLoadLevel.onPassLevel(level);
                    }
                }
            }, 1000);
            return;
        }
        // 点错的标红，可以再选
        mFrameOptions[index].setBackgroundColor(COLOR_WRONG);
        SoundPoolUtil.getInstance().playError(getContext());
        YoYo.with(Techniques.Shake).duration(100).playOn(mFrameOptions[index]);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the delayed pass callback so it doesn't reach the host after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 一道题：第 i 张图是 ALLPIC_ARR[listType[i]][listPic[i]]，answer 是不同类那张的位置。
     */
    private static class FlswTmBean {
        int level;
        int answer;
        /**
         * loadTm fills both lists with OPTION_CNT entries, and Gson writes them out with level and
         * answer for the saved question.
         */
        List<Integer> listType = new ArrayList<>();
        List<Integer> listPic = new ArrayList<>();
    }
}
