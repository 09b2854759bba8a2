/*
 * Runs one round of five short arithmetic questions. Each question is shown in either gameView_fen
 * or gameView_he, picked at random. A question in progress is stored through AccountManager under
 * the "sdfh" key, so reopening the screen resumes it at its saved number and in its saved view.
 * Both views report back through one shared delegate: a right answer advances the counter, and a
 * wrong one changes nothing here. After the fifth right answer the round ends, TiliManager.cutTili
 * is called for the tl_sdfh scene, and a finish panel offers another round or leaving the screen.
 */
package com.lz.localgameyesd.activity.Game.Sdfh;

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
import com.lz.localgameyesd.bean.SdfhTmBean;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.AudioManager;
import com.lz.localgameyesd.utils.FloatShowUtil;
import com.lz.localgameyesd.utils.RandomUtils;
import com.lz.localgameyesd.utils.TiliManager;

public class SdfhActivity extends BaseActivity {
    private TextView tv_xh_cur, tv_xh_total;
    private SdfhHeGameView gameView_he;
    private SdfhFenGameView gameView_fen;
    private FrameLayout fl_float;
    private String mtype = "sdfh";
    private String tiliScene = "tl_sdfh";
    /**
     * Number of questions per round. nextTimu ends the round once timuXh reaches it, so a round
     * covers questions 1 through 5.
     */
    private final int total = 5;
    /**
     * 1-based number of the current question, shown in tv_xh_cur. It is taken from the saved
     * question when one exists.
     */
    private int timuXh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdfh);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops audio and has each game view release. For gameView_fen this drops its pending
        // delayed callbacks, including the one that would call answerRight after the screen is
        // gone.
        AudioManager.getInstance(this).stopVoice();
        gameView_he.release();
        gameView_fen.release();
    }

    private void initView(){
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        tv_xh_cur = findViewById(R.id.tv_xh_cur);
        tv_xh_total = findViewById(R.id.tv_xh_total);
        tv_xh_total.setText("/" + total);

        gameView_he = findViewById(R.id.gameView_he);
        gameView_fen = findViewById(R.id.gameView_fen);
        fl_float = findViewById(R.id.fl_float);

        // Both views share one delegate, so whichever view is visible drives the same question
        // counter. Wrong answers are left to the view, which lets the player retry the same
        // question.
        GameInterface.IGameInterfaceDelegate delegate = new GameInterface.IGameInterfaceDelegate() {
            @Override
            public void answerRight() {
                nextTimu();
            }

            @Override
            public void answerWrong() {
            }
        };
        gameView_he.setDelegate(delegate);
        gameView_fen.setDelegate(delegate);

        startRound();
    }

    private void startRound(){
        // A non-empty saved string means the last session left a question unanswered. It is
        // redrawn as it was, keeping its level and view type, instead of drawing a new one.
        String startLevelTmStr = AccountManager.getInstance(this).getStartLevelTm(mtype);
        if (!TextUtils.isEmpty(startLevelTmStr)){
            SdfhTmBean startBean = mGson.fromJson(startLevelTmStr,SdfhTmBean.class);
            timuXh = startBean.getLevel();
            tv_xh_cur.setText(timuXh + "");
            // fhType 1 selects gameView_fen, which is the value gameView_fen writes when it builds
            // a question. Any other value goes to gameView_he.
            if (startBean.getFhType() == 1){
                gameView_fen.renderTm(startBean);
                gameView_fen.playRuleVoice();
                gameView_fen.setVisibility(View.VISIBLE);
                gameView_he.setVisibility(View.GONE);
            } else {
                gameView_he.renderTm(startBean);
                gameView_he.playRuleVoice();
                gameView_he.setVisibility(View.VISIBLE);
                gameView_fen.setVisibility(View.GONE);
            }
            return;
        }
        // With no saved question, the round starts over at question 1, and initTimu builds and
        // saves a new question in the chosen view.
        timuXh = 1;
        tv_xh_cur.setText(timuXh + "");
        int type = RandomUtils.getRandom(0,1);
        // 1. 0 - 合 ; 1 - 分
        if (type == 1){
            gameView_fen.initTimu(timuXh);
            gameView_fen.playRuleVoice();
            gameView_fen.setVisibility(View.VISIBLE);
            gameView_he.setVisibility(View.GONE);
        } else {
            gameView_he.initTimu(timuXh);
            gameView_he.playRuleVoice();
            gameView_he.setVisibility(View.VISIBLE);
            gameView_fen.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the delegate after a right answer. With total 5, the answer to question 5 ends the
     * round; otherwise the counter moves on and a fresh view type is drawn. Unlike startRound,
     * this does not replay the rule voice.
     */
    private void nextTimu(){
        if (timuXh >= total){
            roundFinish();
            return;
        }
        timuXh ++;
        tv_xh_cur.setText(timuXh + "");
        int type = RandomUtils.getRandom(0,1);
        // 1. 0 - 合 ; 1 - 分
        if (type == 1){
            gameView_fen.initTimu(timuXh);
            gameView_fen.setVisibility(View.VISIBLE);
            gameView_he.setVisibility(View.GONE);
        } else {
            gameView_he.initTimu(timuXh);
            gameView_he.setVisibility(View.VISIBLE);
            gameView_fen.setVisibility(View.GONE);
        }
    }

    private void roundFinish(){
        // 轮结束
        AccountManager.getInstance(this).setStartLevelTm(mtype,"");
        TiliManager.getInstance(this).cutTili(tiliScene);
        FinishRoundView roundV = new FinishRoundView(this);
        roundV.setMtype(mtype);
        roundV.setDelegate(new FinishRoundView.IFinishRoundDelegate() {
            @Override
            public void again() {
                // A new round starts only if hasTili reports true for this scene. Otherwise
                // NoTiliFloatView is shown: its success restarts the round, and closing it leaves
                // the screen.
                if (TiliManager.getInstance(SdfhActivity.this).hasTili(tiliScene)){
                    startRound();
                } else {
                    NoTiliFloatView noTiliV = new NoTiliFloatView(SdfhActivity.this);
                    noTiliV.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                        @Override
                        public void success() {
                            startRound();
                        }

                        @Override
                        public void close() {
                            finish();
                        }
                    });
                    FloatShowUtil.ShowFC(findViewById(R.id.fl_float),noTiliV);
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
        FloatShowUtil.ShowFC(findViewById(R.id.fl_float),roundV);
    }

    @Override
    protected void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        int vId = view.getId();
        if (vId == R.id.iv_back){
            finish();
        }
    }
}
