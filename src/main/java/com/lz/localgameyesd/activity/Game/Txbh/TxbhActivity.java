/*
 * Runs a five-level picture-rotation round. The level is kept as a TxbhTmBean, saved as JSON in
 * account storage under the "txbh" type, so onCreate resumes a saved level or builds a new random
 * one. TxbhView reports answers through IAnswerTxbhStatus: a right answer leads to the next
 * generated level after 1300 ms, and past level 5 the round ends, clearing the saved level,
 * spending tili and showing a finish panel. The voice prompt and its button animation share one
 * flag and one delayed stop runnable, both run on the main-thread handler.
 */
package com.lz.localgameyesd.activity.Game.Txbh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;
import com.lz.localgameyesd.activity.Game.com.FinishRoundView;
import com.lz.localgameyesd.activity.Index.NoTiliFloatView;
import com.lz.localgameyesd.bean.TxbhTmBean;
import com.lz.localgameyesd.interfac.IAnswerTxbhStatus;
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

public class TxbhActivity extends BaseActivity implements IAnswerTxbhStatus {

    private FrameLayout mFrameFloat;

    /**
     * Key for the saved level and the type passed to the finish panel.
     */
    private String mtype = "txbh";
    private TextView mTextLevel;

    private TxbhView mTxbhView;

    /**
     * Level counter, raised by one each time a new level is generated and reset to 0 by
     * startRound.
     */
    private int mIntLevel;
    /**
     * Set while the prompt voice plays, so a second play request is ignored until the stop
     * runnable or an answer clears it.
     */
    private boolean mBooleanIsPlayingSound;
    private String tiliScene = "tl_txbh";
    /**
     * The delayed next-level load and the voice stop are both posted here; finish removes
     * everything that is still pending.
     */
    private Handler mHadler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txbh);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mFrameFloat = findViewById(R.id.fl_float);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        mTextLevel = findViewById(R.id.tv_level);
        mTxbhView = findViewById(R.id.view_txbh);
        // The listener is set before the first level loads, so answer callbacks always reach this
        // activity.
        mTxbhView.setiAnswerTxbhStatus(this);
        String startLevelTm = AccountManager.getInstance(TxbhActivity.this).getStartLevelTm(mtype);
        TxbhTmBean bean = null;
        // An empty saved value means no level is in progress (txbhEnd stores ""), and a null bean
        // makes loadLevel generate a fresh one.
        if (!TextUtils.isEmpty(startLevelTm)) {
            bean = mGson.fromJson(startLevelTm, TxbhTmBean.class);
        }
        loadLevel(bean);
        playDuTiVoice();
    }

    /**
     * With a bean, the saved level is resumed and the counter takes its level. With null, a new
     * random level is built, numbered one past the counter, and saved before it is shown.
     */
    private void loadLevel(TxbhTmBean bean) {
        if (bean != null) {
            mIntLevel = bean.getLevel();
        } else {
            bean = new TxbhTmBean();
            //随机选一组图片
            int tmType = RandomUtils.getRandom(0, TxbhTmBean.ALLPIC_ARR.length - 1);
            bean.setTmType(tmType);
            //确定每张图片的顺序
            List<Integer> indexList = new ArrayList<>();
            // The shuffled list is a permutation of every picture index in the set. TxbhView reads
            // its first three entries, so each set needs at least three pictures.
            for (int i = 0; i < TxbhTmBean.ALLPIC_ARR[tmType].length; i++) {
                indexList.add(i);
            }
            Collections.shuffle(indexList);
            bean.setListPicIndex(indexList);

            // TxbhView turns this into (type + 1) * 90 degrees; for example, type 1 gives 180.
            int rotationType = RandomUtils.getRandom(0, 2);
            bean.setRotationType(rotationType);
            // Example: from a fresh start the counter is 0, so this level is 1; after the fifth
            // right answer the generated bean has level 6.
            mIntLevel = mIntLevel + 1;
            bean.setLevel(mIntLevel);
            // Saved right away, so reopening the screen resumes this exact level.
            AccountManager.getInstance(TxbhActivity.this).setStartLevelTm(mtype, mGson.toJson(bean));
        }
        int level = bean.getLevel();
        // Level 6 is never shown: generating it ends the round instead.
        if (level > 5) {
            txbhEnd();
            return;
        }
        mTextLevel.setText(level + "");
        mTxbhView.loadLevel(bean);
    }

    /**
     * Ends the round. The saved level is cleared so the next launch starts a new round, tili is
     * cut once for the whole round, and the finish panel is shown.
     */
    private void txbhEnd() {
        SoundPoolUtil.getInstance().playEndSound(this);
        AccountManager.getInstance(this).setStartLevelTm(mtype, "");
        TiliManager.getInstance(TxbhActivity.this).cutTili(tiliScene);
        FinishRoundView finishRoundView = new FinishRoundView(TxbhActivity.this);
        finishRoundView.setMtype(mtype);
        finishRoundView.setDelegate(new FinishRoundView.IFinishRoundDelegate() {
            @Override
            public void again() {
                // Replay needs tili for this scene. Without it, a no-tili panel is shown, whose
                // success starts a new round and whose close leaves the screen.
                if (!TiliManager.getInstance(TxbhActivity.this).hasTili(tiliScene)) {
                    final NoTiliFloatView noTiliFloatView = new NoTiliFloatView(TxbhActivity.this);
                    noTiliFloatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                        @Override
                        public void success() {
                            startRound();
                        }

                        @Override
                        public void close() {
                            finish();
                        }
                    });
                    FloatShowUtil.ShowFC(findViewById(R.id.fl_float), noTiliFloatView);
                    return;
                }
                startRound();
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

    public void startRound() {
        // The counter goes back to 0 so that loadLevel(null) generates level 1.
        mIntLevel=0;
        loadLevel(null);
        playDuTiVoice();
    }

    @Override
    protected void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The view is null only if finish runs before initView has found it.
        if (mTxbhView != null) {
            mTxbhView.release();
        }
        // Drops any queued next-level load or voice stop so neither runs after finishing.
        mHadler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRight(TxbhTmBean txbhTmBean) {
        // Stops the voice animation, rewinds it to its first frame and clears the flag. The next
        // level loads after 1300 ms, giving the right-answer sound and icon time to show.
        if (mTxbhView.getmAnimationDrawable() != null) {
            mBooleanIsPlayingSound = false;
            mTxbhView.getmAnimationDrawable().stop();
            mTxbhView.getmAnimationDrawable().selectDrawable(0);
        }
        mHadler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLevel(null);
            }
        }, 1300);
    }

    @Override
    public void onError(TxbhTmBean txbhTmBean) {
        // A wrong answer only stops the voice; the level stays, and TxbhView re-enables answering.
        if (mTxbhView.getmAnimationDrawable() != null) {
            mBooleanIsPlayingSound = false;
            mTxbhView.getmAnimationDrawable().stop();
            mTxbhView.getmAnimationDrawable().selectDrawable(0);
        }
    }

    @Override
    public void onPlayVoiceClick() {
        playDuTiVoice();
    }

    private final Runnable mRunnableStopVoice = new Runnable() {
        @Override
        public void run() {
            mBooleanIsPlayingSound = false;
            mTxbhView.getmAnimationDrawable().stop();
            mTxbhView.getmAnimationDrawable().selectDrawable(0);
        }
    };

    private void playDuTiVoice() {
        // Ignored while the voice is already playing or when the button has no animation.
        if (mBooleanIsPlayingSound||mTxbhView.getmAnimationDrawable() == null) {
            return;
        }
        mBooleanIsPlayingSound = true;
        SoundPoolUtil.getInstance().palyVoice(this, R.raw.txbh_duti);
        // The voice is given 3000 ms. After that the animation is stopped and the flag cleared,
        // whatever state the clip is in. A stop left from an earlier playback is dropped first.
        mHadler.removeCallbacks(mRunnableStopVoice);
        mHadler.postDelayed(mRunnableStopVoice, 3000);
        mTxbhView.getmAnimationDrawable().start();
    }

    /**
     * One-shot action to run after a successful purchase result.
     */
    private Runnable mRunnableAfterBuyVip;

    public void setmRunnableAfterBuyVip(Runnable runnable) {
        mRunnableAfterBuyVip = runnable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs the action only for request code 1 with result -1 (Activity.RESULT_OK) and a true
        // "paysuccess" extra. It is cleared afterwards, so it runs at most once.
        if (null == data) {
            return;
        }
        if (1 == requestCode) {
            if (-1 == resultCode) {
                boolean paySuccess = data.getBooleanExtra("paysuccess", false);
                if (paySuccess) {
                    if (mRunnableAfterBuyVip != null) {
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip = null;
                    }
                }
            }
        }
    }

}
