/*
 * Runs a round of mTmTotal (5) levels in a FlswGameView and shows the current level number next to
 * the total. A listener on the game view drives the round: each loaded level updates the counter,
 * and each passed level either loads the next data or, after the last level, ends the round.
 * Ending a round plays the end sound, stores an empty start level for mtype, calls cutTili for
 * tiliScene and shows a FinishRoundView over fl_float. Replaying from that view needs hasTili for
 * tiliScene; otherwise a NoTiliFloatView either restarts the round or closes the activity. A
 * runnable stored with setmRunnableAfterBuyVip runs once after a matching successful result.
 */
package com.lz.localgameyesd.activity.Game.Flsw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;
import com.lz.localgameyesd.activity.Game.com.FinishRoundView;
import com.lz.localgameyesd.activity.Index.NoTiliFloatView;
import com.lz.localgameyesd.interfac.IOnLoadLevel;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.FloatShowUtil;
import com.lz.localgameyesd.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgameyesd.utils.ScreenUtils;
import com.lz.localgameyesd.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgameyesd.utils.TiliManager;

public class FlswActivity extends BaseActivity
{
    private String mtype="flsw",tiliScene="tl_flsw";
    /**
     * Levels arrive zero-based, so the round ends when onPassLevel reports level 4.
     */
    private final int mTmTotal=5;
    private TextView tv_xh_cur,tv_xh_total;
    private FrameLayout mFrameFloat;
    private FlswGameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flsw);
        initView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any voice playing through the shared SoundPoolUtil instance once the activity is
        // gone.
        SoundPoolUtil.getInstance().stopVoice();
    }
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        mFrameFloat=findViewById(R.id.fl_float);
        tv_xh_cur=findViewById(R.id.tv_xh_cur);
        tv_xh_total=findViewById(R.id.tv_xh_total);
        gameView = findViewById(R.id.gameView);
        // Registered before startRound runs below, so any callback the first round triggers
        // reaches this listener.
        gameView.setiOnLoadLevel(new IOnLoadLevel() {
            @Override
            public void onLoadLevelSuccess(int level) {
                // Converts the zero-based level for display: level 0 shows "1", beside the "/5"
                // total.
                tv_xh_cur.setText(""+(level+1));
            }

            @Override
            public void onPassLevel(int level) {
                // Example: level 3 gives 4, below 5, so the next level's data loads; level 4 gives
                // 5, so the round ends.
                if ((level+1)>=mTmTotal) {
                    SoundPoolUtil.getInstance(). playEndSound(FlswActivity.this);
                    AccountManager.getInstance(FlswActivity.this).setStartLevelTm(mtype,"");
                    // Charged once for each finished round, here at its end rather than when it
                    // starts.
                    TiliManager.getInstance(FlswActivity.this).cutTili(tiliScene);
                    FinishRoundView finishRoundView = new FinishRoundView(FlswActivity.this);
                    finishRoundView.setMtype(mtype);
                    finishRoundView.setDelegate(new FinishRoundView.IFinishRoundDelegate() {
                        @Override
                        public void again() {
                            // Replay goes straight to startRound only when hasTili reports true;
                            // otherwise the float view decides between restarting and leaving.
                            if (TiliManager.getInstance(FlswActivity.this).hasTili(tiliScene)) {
                                startRound();
                            }else{
                                NoTiliFloatView view = new NoTiliFloatView(FlswActivity.this);
                                view.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                                    @Override
                                    public void success() {
                                        startRound();
                                    }

                                    @Override
                                    public void close() {
                                        finish();
                                    }
                                });
                                FloatShowUtil.ShowFC(findViewById(R.id.fl_float), view);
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
                    // The finish view is shown in the same fl_float container held in mFrameFloat.
                    FloatShowUtil.ShowFC(findViewById(R.id.fl_float), finishRoundView);
                }else {
                    gameView.setNextTmData();
                }
            }
        });
        startRound();
        // The total label is set once, as "/" followed by mTmTotal.
        tv_xh_total.setText("/"+mTmTotal);
    }
    public void startRound(){
        gameView.startRound();
    }
    @Override
    protected void onPageViewClick(View v) {
        // When the anti-shake check reports true, the click is dropped and the back button does
        // nothing.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
    /**
     * Held until a successful result arrives in onActivityResult, which runs it and then clears
     * it, so it runs at most once.
     */
    private Runnable mRunnableAfterBuyVip;
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored before the request code is checked.
        if (data == null)return;
        // Matches request code 1 with -1, the value of Activity.RESULT_OK, and then also needs the
        // paysuccess extra to be true.
        if(1==requestCode&&-1==resultCode){
            if(data.getBooleanExtra("paysuccess",false)){
                if (mRunnableAfterBuyVip!=null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip=null;
                }
            }
        }
    }
}
