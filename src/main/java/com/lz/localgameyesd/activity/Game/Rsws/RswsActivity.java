/*
 * Runs one round of the rsws game: a fixed number of questions shown one after another in an
 * RswsGameView, with a result view at the end. startRound either resumes a question saved by
 * AccountManager under mtype or starts at question 1. Each correct answer reaches nextTimu through
 * the game view's delegate, which either moves to the next question or calls roundFinish.
 * roundFinish clears the saved question, calls cutTili for tiliScene and shows FinishRoundView in
 * fl_float, whose callbacks restart the round or close the activity.
 */
package com.lz.localgameyesd.activity.Game.Rsws;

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
import com.lz.localgameyesd.bean.RswsTmBean;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.AudioManager;
import com.lz.localgameyesd.utils.FloatShowUtil;
import com.lz.localgameyesd.utils.TiliManager;

public class RswsActivity extends BaseActivity {

    private String mtype = "rsws";
    private String tiliScene = "tl_rsws";

    private TextView tv_xh_cur;
    private TextView tv_xh_total;
    /**
     * Number of questions in one round, also shown in the label as "/5"; nextTimu ends the round
     * only after question 5 is answered right.
     */
    private final int total = 5;
    private FrameLayout fl_float;
    private RswsGameView gameView;
    /**
     * 1-based number of the current question; when a round is resumed it is taken from the saved
     * question's level.
     */
    private int timuXh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rsws);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioManager.getInstance(this).stopVoice();
        // Removes the game view's pending handler callbacks so a delayed answerRight cannot call
        // nextTimu after the activity is gone.
        gameView.release();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        tv_xh_cur = findViewById(R.id.tv_xh_cur);
        tv_xh_total = findViewById(R.id.tv_xh_total);
        tv_xh_total.setText("/" + total);
        gameView = findViewById(R.id.gameView);
        fl_float = findViewById(R.id.fl_float);

        // answerRight arrives 2 seconds after a correct pair; answerWrong does nothing here
        // because the game view resets the wrong grids for another try on its own.
        gameView.setDelegate(new GameInterface.IGameInterfaceDelegate() {
            @Override
            public void answerRight() {
                nextTimu();
            }

            @Override
            public void answerWrong() {

            }
        });
        startRound();
    }

    private void startRound() {
        // A non-empty string is the JSON of the question last built by initTimu that has not yet
        // been answered right, so the round resumes at that question instead of question 1.
        String objstr = AccountManager.getInstance(this).getStartLevelTm(mtype);
        if (!TextUtils.isEmpty(objstr)) {//有上次进行中的局
            RswsTmBean tmBean = mGson.fromJson(objstr, RswsTmBean.class);
            timuXh = tmBean.getLevel();
            tv_xh_cur.setText(timuXh + "");
            gameView.renderTm(tmBean);
            gameView.playRuleVoice();
        } else {
            timuXh = 1;
            tv_xh_cur.setText(timuXh + "");
            gameView.initTimu(timuXh);
            gameView.playRuleVoice();
        }
    }

    private void nextTimu() {
        // Example: a right answer at question 4 moves to question 5 and saves a new question; a
        // right answer at question 5 ends the round instead.
        if (timuXh >= total) {
            roundFinish();
        } else {
            timuXh++;
            tv_xh_cur.setText(timuXh + "");
            gameView.initTimu(timuXh);
        }
    }

    private void roundFinish() {
        // The saved question is cleared so the next startRound begins at question 1.
        AccountManager.getInstance(this).setStartLevelTm(mtype, "");
        TiliManager.getInstance(this).cutTili(tiliScene);
        FinishRoundView roundView = new FinishRoundView(this);
        roundView.setMtype(mtype);
        roundView.setDelegate(new FinishRoundView.IFinishRoundDelegate() {
            @Override
            public void again() {
                // Without tili for this scene, a NoTiliFloatView is shown instead: its success
                // callback restarts the round and its close callback leaves the activity.
                if (!TiliManager.getInstance(RswsActivity.this).hasTili(tiliScene)) {
                    NoTiliFloatView tiliFloatView = new NoTiliFloatView(RswsActivity.this);
                    tiliFloatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                        @Override
                        public void success() {
                            startRound();
                        }

                        @Override
                        public void close() {
                            finish();
                        }
                    });
                    FloatShowUtil.ShowFC(findViewById(R.id.fl_float), tiliFloatView);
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
        FloatShowUtil.ShowFC(findViewById(R.id.fl_float), roundView);
    }

    @Override
    protected void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }
}
