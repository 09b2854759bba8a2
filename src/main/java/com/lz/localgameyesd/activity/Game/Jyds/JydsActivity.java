/*
 * Runs a round of up to five picture-grid questions. Each question is a JydsTmBean holding a
 * random picture set, mode×mode picture indices and one answer index, and it is either restored
 * from AccountManager or generated and saved before JydsView shows it. JydsView reports back
 * through the IAnswerJydsStatus callbacks. A right answer loads the next question after 1.3 s, and
 * generating past level 5 ends the round with FinishRoundView. The grid size (2, 3 or 4) is stored
 * under "jyds_mode", and changing it regenerates the current level. Flags and delayed tasks on a
 * main-looper Handler keep the two voice clips from overlapping.
 */
package com.lz.localgameyesd.activity.Game.Jyds;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;
import com.lz.localgameyesd.activity.Game.com.FinishRoundView;
import com.lz.localgameyesd.activity.Index.NoTiliFloatView;
import com.lz.localgameyesd.bean.JydsTmBean;
import com.lz.localgameyesd.interfac.IAnswerJydsStatus;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.FloatShowUtil;
import com.lz.localgameyesd.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgameyesd.utils.RandomUtils;
import com.lz.localgameyesd.utils.ScreenUtils;
import com.lz.localgameyesd.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgameyesd.utils.TiliManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JydsActivity extends BaseActivity implements IAnswerJydsStatus {

    private FrameLayout mFrameFloat;

    private LinearLayout mLinearClickStartLevel;
    private JydsView mJydsView;

    /**
     * Level of the current question. It is raised when a new question is generated, set from a
     * restored bean, and reset to 0 by startRound.
     */
    private int mIntLevel;

    private TextView mTextLevel;
    private TextView mTextMode;
    private LinearLayout mLinearSelectModePage;
    private ImageView mImageMode2;
    private ImageView mImageMode3;
    private ImageView mImageMode4;
    private ImageView mImageModeArrow;
    /**
     * Carries all delayed work: the next-level load, the voice stop and the first-clip flag reset.
     * finish removes every pending task.
     */
    private Handler mHadler = new Handler(Looper.getMainLooper());

    private String mtype = "jyds";

    private String tiliScene = "tl_jyds";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jyds);

        initView();
    }

    private void initView() {

        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mFrameFloat = findViewById(R.id.fl_float);

        mLinearClickStartLevel = findViewById(R.id.ll_click_start_level);
        findViewById(R.id.view_click_start_level).setOnClickListener(mClickListener);
        mLinearClickStartLevel.setVisibility(View.GONE);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(mClickListener);

        mTextLevel = findViewById(R.id.tv_level);

        mJydsView = findViewById(R.id.view_jyds);
        mJydsView.setiAnswerJydsStatus(this);

        mLinearSelectModePage = findViewById(R.id.ll_select_mode_page);

        mImageMode2 = findViewById(R.id.iv_mode2);
        mImageMode3 = findViewById(R.id.iv_mode3);
        mImageMode4 = findViewById(R.id.iv_mode4);

        FrameLayout fl_mode2 = findViewById(R.id.fl_mode2);
        FrameLayout fl_mode3 = findViewById(R.id.fl_mode3);
        FrameLayout fl_mode4 = findViewById(R.id.fl_mode4);

        fl_mode2.setOnClickListener(mClickListener);
        fl_mode3.setOnClickListener(mClickListener);
        fl_mode4.setOnClickListener(mClickListener);

        View view_hide_select_page = findViewById(R.id.view_hide_select_page);
        view_hide_select_page.setOnClickListener(mClickListener);

        FrameLayout fl_select_mode = findViewById(R.id.fl_select_mode);
        mTextMode = findViewById(R.id.tv_mode);
        mImageModeArrow = findViewById(R.id.iv_mode_arrow);
        fl_select_mode.setOnClickListener(mClickListener);
        hideSelectModePage();

        // A question saved as JSON is resumed, so the player sees the same question after leaving
        // and coming back. An empty value leads to a fresh question.
        String startLevelTm = AccountManager.getInstance(this).getStartLevelTm(mtype);

        JydsTmBean startJydsTmBean = null;

        if (!TextUtils.isEmpty(startLevelTm)) {
            startJydsTmBean = mGson.fromJson(startLevelTm, JydsTmBean.class);
        }
        loadLevel(startJydsTmBean, true);
    }

    public void setJydsMode(int mode) {
        AccountManager.getInstance(this).putInt("jyds_mode", mode);
    }

    public int getJydsMode() {
        // Falls back to 2, a 2×2 grid, when no mode has been stored.
        return AccountManager.getInstance(this).getInt("jyds_mode", 2);
    }

    /**
     * A non-null bean is shown as it is. A null bean makes a new question one level above
     * mIntLevel, which is saved before it is shown. needPlaySound2 is kept so the first tap on the
     * start overlay can play the second clip.
     */
    private void loadLevel(JydsTmBean jydsTmBean, boolean needPlaySound2) {
        mBooleanNeedPlaySound2 = needPlaySound2;

        if (null != jydsTmBean) {
            mIntLevel = jydsTmBean.getLevel();
        } else {
            jydsTmBean = new JydsTmBean();

            // Chooses one of the picture sets in JydsTmBean.ALLPIC_ARR, passing 0 and length-1 as
            // the bounds.
            int tmType = RandomUtils.getRandom(0, JydsTmBean.ALLPIC_ARR.length - 1);
            jydsTmBean.setTmType(tmType);

            int mode = getJydsMode();
            jydsTmBean.setMode(mode);

            // 图片下标 0 ~ length-1 打乱
            List<Integer> tmpList = new ArrayList<>();
            for (int i = 0; i < JydsTmBean.ALLPIC_ARR[tmType].length; i++) {
                tmpList.add(i);
            }
            Collections.shuffle(tmpList);

            List<Integer> listPicIndex = new ArrayList<>();

            // Fills mode*mode slots by cycling through the shuffled list and reshuffling after
            // each full pass, so every picture is used once before any repeats. Example: with 5
            // pictures and mode 3, slots 0–4 take the first shuffle, the list is reshuffled after
            // the fifth, and slots 5–8 take the first four of the new order.
            for (int i = 0; i < mode * mode; i++) {
                listPicIndex.add(tmpList.get(i % tmpList.size()));
                if (listPicIndex.size() % tmpList.size() == 0) {
                    Collections.shuffle(tmpList);
                }
            }

            jydsTmBean.setListPicIndex(listPicIndex);
            // The answer is taken from the grid's own entries, so it always appears on the grid.
            jydsTmBean.setAnswerIndex(listPicIndex.get(RandomUtils.getRandom(0, listPicIndex.size() - 1)));

            // Pre-increment, so a round starting from 0 produces level 1.
            jydsTmBean.setLevel(++mIntLevel);
            // Saved at once, so this exact question comes back until a newer one replaces it or
            // the round ends.
            AccountManager.getInstance(this).setStartLevelTm(mtype, mGson.toJson(jydsTmBean));
        }

        int level = jydsTmBean.getLevel();

        // Levels 1–5 are played. Generating level 6 goes to jydsEnd instead, which also clears the
        // level-6 bean just saved.
        if (level > 5) {
            jydsEnd();
        } else {
            mTextLevel.setText(level + "");
            mJydsView.loadLevel(jydsTmBean);
            if (needPlaySound2) {
                // The first clip is throttled: it is skipped while the 6 s flag from an earlier
                // play is still set, and playDuTiVoice also clears that flag.
                if (!mBooleanIsPlayingSound1) {
                    mBooleanIsPlayingSound1 = true;
                    SoundPoolUtil.getInstance().palyVoice(this, R.raw.jyds_duti1);
                    mHadler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBooleanIsPlayingSound1 = false;
                        }
                    }, 6000);
                }
            }
        }

    }

    /**
     * Ends the round. It plays the end sound, clears the saved question and calls
     * TiliManager.cutTili for this scene before showing FinishRoundView in the float container.
     */
    private void jydsEnd() {
        SoundPoolUtil.getInstance().playEndSound(this);
        AccountManager.getInstance(this).setStartLevelTm(mtype, "");
        TiliManager.getInstance(this).cutTili(tiliScene);

        FinishRoundView finishRoundView = new FinishRoundView(this);
        finishRoundView.setMtype(mtype);
        finishRoundView.setDelegate(new FinishRoundView.IFinishRoundDelegate() {
            @Override
            public void again() {
                // Replay needs hasTili for the scene. Without it, NoTiliFloatView is shown: its
                // success starts a new round, and its close exits.
                if (TiliManager.getInstance(JydsActivity.this).hasTili(tiliScene)) {
                    startRound();
                } else {
                    NoTiliFloatView mNoTiliFloatView = new NoTiliFloatView(JydsActivity.this);
                    mNoTiliFloatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                        @Override
                        public void success() {
                            startRound();
                        }

                        @Override
                        public void close() {
                            finish();
                        }
                    });
                    FloatShowUtil.ShowFC(findViewById(R.id.fl_float), mNoTiliFloatView);
                }
            }

            @Override
            public void index() {
                finish();
            }

            @Override
            public void close() {
                finish();
            }
        });
        FloatShowUtil.ShowFC(findViewById(R.id.fl_float), finishRoundView);
    }

    /**
     * Resetting to 0 makes the next generated question level 1.
     */
    public void startRound() {
        mIntLevel = 0;
        loadLevel(null, true);
    }

    @Override
    protected void onPageViewClick(View view) {

        //防抖动
        if (mAntiShake.check(view)) {
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.view_click_start_level) {
            // Answering starts on every tap. The second clip plays only on the first tap after a
            // loadLevel that asked for sound.
            mJydsView.startAnswerLevel();
            if (mBooleanNeedPlaySound2) {
                mBooleanNeedPlaySound2 = false;
                playDuTiVoice();
            }

        } else if (id == R.id.fl_select_mode) {
            if (mLinearSelectModePage.getVisibility() != View.VISIBLE) {
                showSelectModePage();
            } else {
                hideSelectModePage();
            }
        } else if (id == R.id.view_hide_select_page) {
            hideSelectModePage();
        } else if (id == R.id.fl_mode2) {
            selectMode(2);
        } else if (id == R.id.fl_mode3) {
            selectMode(3);
        } else if (id == R.id.fl_mode4) {
            selectMode(4);
        }
    }

    /**
     * Picking the current mode only closes the picker. Any other mode is stored and the current
     * level is regenerated: mIntLevel is lowered by one because loadLevel pre-increments it.
     * Example: at level 3, choosing 4 gives a new 4×4 question still labelled 3.
     */
    private void selectMode(int mode) {
        if (mode == getJydsMode()) {
            hideSelectModePage();
            return;
        }

        switch (mode) {
            case 2:
                mImageMode2.setImageResource(R.mipmap.jxds_mode_22on);
                mImageMode3.setImageResource(R.mipmap.jxds_mode_33off);
                mImageMode4.setImageResource(R.mipmap.jxds_mode_44off);
                break;
            case 3:
                mImageMode2.setImageResource(R.mipmap.jxds_mode_22off);
                mImageMode3.setImageResource(R.mipmap.jxds_mode_33on);
                mImageMode4.setImageResource(R.mipmap.jxds_mode_44off);
                break;
            case 4:
                mImageMode2.setImageResource(R.mipmap.jxds_mode_22off);
                mImageMode3.setImageResource(R.mipmap.jxds_mode_33off);
                mImageMode4.setImageResource(R.mipmap.jxds_mode_44on);
                break;
        }

        setJydsMode(mode);

        hideSelectModePage();
        mIntLevel -= 1;

        loadLevel(null, true);


    }

    /**
     * Highlights the stored mode's icon, shows the picker and flips the arrow up.
     */
    private void showSelectModePage() {

        switch (getJydsMode()) {
            case 2:
                mImageMode2.setImageResource(R.mipmap.jxds_mode_22on);
                mImageMode3.setImageResource(R.mipmap.jxds_mode_33off);
                mImageMode4.setImageResource(R.mipmap.jxds_mode_44off);
                break;
            case 3:
                mImageMode2.setImageResource(R.mipmap.jxds_mode_22off);
                mImageMode3.setImageResource(R.mipmap.jxds_mode_33on);
                mImageMode4.setImageResource(R.mipmap.jxds_mode_44off);
                break;
            case 4:
                mImageMode2.setImageResource(R.mipmap.jxds_mode_22off);
                mImageMode3.setImageResource(R.mipmap.jxds_mode_33off);
                mImageMode4.setImageResource(R.mipmap.jxds_mode_44on);
                break;
        }

        mLinearSelectModePage.setVisibility(View.VISIBLE);
        mImageModeArrow.setImageResource(R.mipmap.play_topbtn_up);
    }

    private void hideSelectModePage() {
        mLinearSelectModePage.setVisibility(View.GONE);
        mImageModeArrow.setImageResource(R.mipmap.play_topbtn_down);


        int mode = getJydsMode();
        // Builds a label such as "3 x 3", with the x coloured through an HTML font tag.
        String modeString = mode + " <font color=#4ba594>x</font> " + mode;
        mTextMode.setText(Html.fromHtml(modeString));
    }

    /**
     * Releases JydsView and cancels all handler tasks, so a pending next-level load cannot run
     * after the Activity is finishing.
     */
    @Override
    public void finish() {
        super.finish();
        if (null != mJydsView) {
            mJydsView.release();
        }
        mHadler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDsjStart() {
        // Shows the tap-to-start overlay when JydsView signals this stage.
        mLinearClickStartLevel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartAnswerLevel() {
        mLinearClickStartLevel.setVisibility(View.GONE);
    }

    @Override
    public void onRight(JydsTmBean jydsTmBean) {
//        刷新题目
        if (null != mJydsView.getmAnimationDrawable()) {
            mBooleanIsPlayingSound = false;
            mJydsView.getmAnimationDrawable().stop();
            mJydsView.getmAnimationDrawable().selectDrawable(0);
        }
        mHadler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLevel(null, false);
            }
        }, 1300);
    }

    @Override
    public void onError(JydsTmBean jydsTmBean) {

        if (null != mJydsView.getmAnimationDrawable()) {
            mBooleanIsPlayingSound = false;
            mJydsView.getmAnimationDrawable().stop();
            mJydsView.getmAnimationDrawable().selectDrawable(0);
        }
    }

    @Override
    public void onPlayVoiceClick() {
        playDuTiVoice();
    }

    /**
     * True for 6 s after the first clip starts, to block repeats.
     */
    private boolean mBooleanIsPlayingSound1;

    /**
     * True while the second clip's 3 s animation window is open.
     */
    private boolean mBooleanIsPlayingSound;
    private boolean mBooleanNeedPlaySound2;

    /**
     * Ends the animation 3 s after the second clip starts. It only resets the flag and the
     * drawable and does not touch the sound.
     */
    private final Runnable mRunnableStopVoice = new Runnable() {
        @Override
        public void run() {
            mBooleanIsPlayingSound = false;
            mJydsView.getmAnimationDrawable().stop();
            mJydsView.getmAnimationDrawable().selectDrawable(0);
        }
    };

    /**
     * Plays only when no second clip is active and JydsView has an animation drawable. It marks
     * the clip as playing, starts the animation and schedules the stop 3 s later.
     */
    private void playDuTiVoice() {
        if (!mBooleanIsPlayingSound) {
            if (null != mJydsView.getmAnimationDrawable()) {
                mBooleanIsPlayingSound1 = false;
                mBooleanIsPlayingSound = true;

                SoundPoolUtil.getInstance().palyVoice(this, R.raw.jyds_duti2);
                // A stop left from an earlier playback is dropped first.
                mHadler.removeCallbacks(mRunnableStopVoice);
                mHadler.postDelayed(mRunnableStopVoice, 3000);
                mJydsView.getmAnimationDrawable().start();
            }
        }

    }

    /**
     * Set from outside and run at most once, after a successful payment result.
     */
    private Runnable mRunnableAfterBuyVip;

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored, so paysuccess can only be read when data is
        // present.
        if (null == data)
            return;
        // The runnable runs only for request code 1, result -1 (Activity.RESULT_OK) and paysuccess
        // true. It is then cleared so a later result cannot run it again.
        switch (requestCode) {
            case 1: {//支付
                switch (resultCode) {
                    case -1: {
                        if (data.getBooleanExtra("paysuccess", false)) {
                            if (null != mRunnableAfterBuyVip) {
                                mRunnableAfterBuyVip.run();
                                mRunnableAfterBuyVip = null;
                            }
                        }
                    }
                    break;
                }
            }
            break;
        }
    }

}
