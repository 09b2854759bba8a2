/*
 * Runs one round of five arithmetic questions, in the addition or subtraction mode named by the
 * "mtype" intent extra, and hands each question to KtjjfGameView. initView maps mtype to a tili
 * scene, wires the view's delegate and calls startRound. startRound resumes a question saved
 * through AccountManager if there is one, and otherwise starts at question 1. Each right answer
 * reaches nextTimu, which moves the counter forward until it reaches total; roundFinish then
 * clears the saved question, calls cutTili for the scene and shows a FinishRoundView. Choosing
 * again in that view calls startRound, first showing a NoTiliFloatView when hasTili fails.
 */
package com.lz.localgameyesd.activity.Game.Ktjjf;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;
import com.lz.localgameyesd.activity.Game.com.FinishRoundView;
import com.lz.localgameyesd.activity.Game.com.GameInterface;
import com.lz.localgameyesd.activity.Index.NoTiliFloatView;
import com.lz.localgameyesd.bean.KtjjfTmBean;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.AudioManager;
import com.lz.localgameyesd.utils.FloatShowUtil;
import com.lz.localgameyesd.utils.TiliManager;

/**
 * 文件名：KtjjfActivity
 * 描    述：口算游戏界面 - 口算加减法
 */
public class KtjjfActivity extends BaseActivity {

    private TextView tv_xh_cur;
    private TextView tv_xh_total;
    private KtjjfGameView gameView;
    private String mtype;
    private String tiliScene;
    private FrameLayout fl_float;
    /**
     * 1-based number of the current question, shown in tv_xh_cur; it runs from 1 up to total
     * within a round.
     */
    private int timuXh;
    /**
     * Questions per round; nextTimu ends the round on the right answer given while timuXh equals
     * this value.
     */
    private final int total = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ktjjf);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view's pending delayed callbacks so answerRight or answerWrong cannot reach
        // this activity after it is destroyed.
        AudioManager.getInstance(this).stopVoice();
        if (gameView != null) {
            gameView.release();
        }
    }

    private void initView() {
        mtype = getIntent().getStringExtra("mtype");
        if ("kt_jiaf".equals(mtype)) {
            tiliScene = "tl_kt_jiaf";
        } else if ("kt_jianf".equals(mtype)) {
            tiliScene = "tl_kt_jianf";
        } else {
            // A missing or unknown mtype has no tili scene, so the activity closes before any view
            // is bound or any round starts.
            finish();
            return;
        }
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        tv_xh_cur = findViewById(R.id.tv_xh_cur);
        tv_xh_total = findViewById(R.id.tv_xh_total);
        tv_xh_total.setText("/"+total);
        gameView = findViewById(R.id.gameView);
        fl_float = findViewById(R.id.fl_float);
        gameView.setDelegate(new GameInterface.IGameInterfaceDelegate() {
            @Override
            public void answerWrong() {
            }

            @Override
            public void answerRight() {
                nextTimu();
            }
        });
        startRound();
    }

    private void startRound() {
        // A non-empty value is the JSON that gameView.initTimu saved for an unfinished question;
        // the bean restores both the level and the exact question. Example: a saved level of 3
        // resumes at "3/5" with the same numbers and options.
        String startLevelTm = AccountManager.getInstance(this).getStartLevelTm(mtype);
        if (!TextUtils.isEmpty(startLevelTm)) {
            KtjjfTmBean levelTmBean = mGson.fromJson(startLevelTm, KtjjfTmBean.class);
            timuXh = levelTmBean.getLevel();
            tv_xh_cur.setText(timuXh + "");
            gameView.renderTm(levelTmBean);
        } else {
            timuXh = 1;
            tv_xh_cur.setText(timuXh + "");
            gameView.initTimu(mtype, timuXh);
        }
    }

    private void nextTimu() {
        // With total 5, right answers at timuXh 1 through 4 load the next question, and the right
        // answer at 5 finishes the round.
        if (timuXh >= total) {
            roundFinish();
        } else {
            timuXh++;
            tv_xh_cur.setText(timuXh + "");
            gameView.initTimu(mtype, timuXh);
        }
    }

    private void roundFinish() {
        // Clearing the saved question makes the next startRound begin at question 1 rather than
        // resume the last one.
        AccountManager.getInstance(this).setStartLevelTm(mtype, "");
        TiliManager.getInstance(this).cutTili(tiliScene);

        FinishRoundView finishRoundView = new FinishRoundView(this);
        finishRoundView.setMtype(mtype);
        finishRoundView.setDelegate(new FinishRoundView.IFinishRoundDelegate() {
            @Override
            public void close() {
                finish();
            }

            @Override
            public void index() {
                finish();
            }

            @Override
            public void again() {
                // A replay needs tili for this scene; without it, the round restarts only from the
                // NoTiliFloatView success callback, and its close callback leaves the activity.
                if (!TiliManager.getInstance(KtjjfActivity.this).hasTili(tiliScene)) {
                    final NoTiliFloatView noTiliFloatView = new NoTiliFloatView(KtjjfActivity.this);
                    noTiliFloatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                        @Override
                        public void close() {
                            finish();
                        }

                        @Override
                        public void success() {
                            startRound();
                        }
                    });
                    FloatShowUtil.ShowFC(findViewById(R.id.fl_float), noTiliFloatView);
                    return;
                } else {
                    startRound();
                }
            }
        });
        FloatShowUtil.ShowFC(findViewById(R.id.fl_float), finishRoundView);
    }

    @Override
    protected void onPageViewClick(View v) {
        // Clicks that the mAntiShake check rejects are ignored.
        if (mAntiShake.check(v))
            return;

        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

}
