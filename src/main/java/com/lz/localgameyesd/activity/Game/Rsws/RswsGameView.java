/*
 * Plays one question of the rsws game: two target numbers, sw and gw, are shown as counts of
 * visible images, and the player fills two grids from four number options. initTimu builds a
 * random question, renderTm draws it, and the question is saved by AccountManager as JSON so it
 * can be redrawn later through renderTm. Clicks on grids and options go through one anti-shake
 * listener to clickGridV and clickOptionV, which track the grid taking input in gridV_cur. When
 * both grids are filled, the answer is checked. A right pair plays stars and calls the delegate
 * after a delay, and a wrong pair reselects the wrong grids after a delay.
 */
package com.lz.localgameyesd.activity.Game.Rsws;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Game.Rsws.RswsGridView.RswsGridViewStatus;
import com.lz.localgameyesd.activity.Game.com.GameInterface;
import com.lz.localgameyesd.bean.RswsTmBean;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.AudioManager;
import com.lz.localgameyesd.utils.RandomUtils;
import com.lz.localgameyesd.utils.ShakeUtils.AntiShake;
import com.lz.localgameyesd.utils.ViewUtil;
import com.lz.localgameyesd.view.FitSizeImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RswsGameView extends FrameLayout {

    private String mtype = "rsws";

    private Gson mGson = new Gson();
    /**
     * Current question; renderTm replaces it and clickOptionV checks the grids against its sw and
     * gw values.
     */
    private RswsTmBean tmBean;
    private GameInterface.IGameInterfaceDelegate delegate;

    private ImageView iv_raw;
    private RswsGridView gridV_sw;
    private RswsGridView gridV_gw;
    /**
     * Image children of fl_zz_sw and fl_zz_gw; renderTm makes the first sw (or gw) of them
     * visible, so the count of visible images shows the number.
     */
    private List<View> listZz_sw = new ArrayList<>();
    private List<View> listZz_gw = new ArrayList<>();
    private FrameLayout fl_right;
    private ImageView iv_star_1;
    private ImageView iv_star_2;
    private ImageView iv_star_3;

    /**
     * The grid that the next option fills, or null right after an option has filled it; only this
     * grid is in the Selected state, because clickGridV empties the previous one.
     */
    private RswsGridView gridV_cur;
    private List<RswsOptionView> listOptionViews = new ArrayList<>();
    /**
     * Holds the delayed rule-animation stop and the answer-feedback steps; release removes all of
     * them.
     */
    private Handler mHandler = new Handler();
    public AntiShake mAntiShake;

    public RswsGameView(Context context) {
        this(context, null);
    }

    public RswsGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RswsGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_rsws, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAntiShake = new AntiShake();

        iv_raw = findViewById(R.id.iv_raw);
        iv_raw.setOnClickListener(mClickListener);
        // Two frames of 200 ms each; the drawable alternates between them until playRuleVoice
        // stops it.
        animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.sg_lb),200);
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.sg_lb2),200);
        gridV_sw = view.findViewById(R.id.gridV_sw);
        gridV_gw = view.findViewById(R.id.gridV_gw);
        gridV_sw.setOnClickListener(mClickListener);
        gridV_gw.setOnClickListener(mClickListener);
        fl_right = view.findViewById(R.id.fl_right);
        iv_star_1 = view.findViewById(R.id.iv_star_1);
        iv_star_2 = view.findViewById(R.id.iv_star_2);
        iv_star_3 = view.findViewById(R.id.iv_star_3);
        RswsOptionView optionView_0 = view.findViewById(R.id.optionV_0);
        RswsOptionView optionView_1 = view.findViewById(R.id.optionV_1);
        RswsOptionView optionView_2 = view.findViewById(R.id.optionV_2);
        RswsOptionView optionView_3 = view.findViewById(R.id.optionV_3);
        listOptionViews.add(optionView_0);
        listOptionViews.add(optionView_1);
        listOptionViews.add(optionView_2);
        listOptionViews.add(optionView_3);
        for (RswsOptionView optionView : listOptionViews) {
            optionView.setOnClickListener(mClickListener);
        }
        FrameLayout fl_zz_sw = view.findViewById(R.id.fl_zz_sw);
        FrameLayout fl_zz_gw = view.findViewById(R.id.fl_zz_gw);
        listZz_sw = ViewUtil.getAllChildren(fl_zz_sw, FitSizeImageView.class);
        listZz_gw = ViewUtil.getAllChildren(fl_zz_gw, FitSizeImageView.class);
    }

    public void setDelegate(GameInterface.IGameInterfaceDelegate delegate) {
        this.delegate = delegate;
    }

    public void release(){
        mHandler.removeCallbacksAndMessages(null);
    }

    /**规则介绍动画音效 */
    private AnimationDrawable animationDrawable;
    /**
     * Plays the rule audio and starts the frame animation; after 2500 ms it stops the animation
     * and leaves the second frame as a still image. Tapping iv_raw calls this again.
     */
    public void playRuleVoice() {
        AudioManager.getInstance(getContext()).palyVoice(R.raw.rsws);
        iv_raw.setImageDrawable(animationDrawable);
        animationDrawable.start();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDrawable.stop();
                iv_raw.setImageResource(R.mipmap.sg_lb2);
            }
        }, 2500);
    }

    /**初始化一道题 */
    public void initTimu(int level) {
        // Example: sw=3 and gw=7 leave fillers 1,2,4,5,6,8,9; after shuffling, the first two
        // fillers plus 3 and 7 become the options.
        int sw = RandomUtils.getRandom(1, 9);
        int gw = RandomUtils.getRandom(1, 9);
        List<Integer> listRandom = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            if (i == sw || i == gw) {
                continue;
            }
            listRandom.add(i);
        }
        Collections.shuffle(listRandom);
        List<Integer> listOptions = new ArrayList<>();
        listOptions.add(listRandom.get(0));
        listOptions.add(listRandom.get(1));
        listOptions.add(sw);
        // When sw equals gw, a third filler takes the place of the duplicate, so the four options
        // always hold four different numbers and exactly one or two of them are answers.
        if (gw != sw) {
            listOptions.add(gw);
        } else {
            listOptions.add(listRandom.get(2));
        }
        Collections.shuffle(listOptions);

        tmBean = new RswsTmBean();
        tmBean.setLevel(level);
        tmBean.setSw(sw);
        tmBean.setGw(gw);
        tmBean.setListOptions(listOptions);

        renderTm(tmBean);

        // Saved after rendering so the activity can rebuild this exact question; it stays saved
        // until a right answer clears it.
        AccountManager.getInstance(getContext()).setStartLevelTm(mtype, mGson.toJson(tmBean));
    }

    /**渲染一道题 */
    public void renderTm(RswsTmBean tmBean) {
        this.tmBean = tmBean;
        // gridV_cur is cleared before clickGridV because clickGridV returns early when the grid is
        // already current, which would leave gridV_sw Empty instead of Selected.
        gridV_sw.setGridStatus(RswsGridViewStatus.Empty);
        gridV_gw.setGridStatus(RswsGridViewStatus.Empty);
        gridV_cur = null;
        clickGridV(gridV_sw);
        List<Integer> listOptions = tmBean.getListOptions();
        // Expects at least four options, matched by index to optionV_0 to optionV_3.
        for (int i = 0; i < listOptionViews.size(); i++) {
            listOptionViews.get(i).setNum(listOptions.get(i));
        }
        for (int i = 0; i < listZz_sw.size(); i++) {
            // Example: with sw=3, the first three children of fl_zz_sw are shown and every later
            // child is hidden.
            if (i < tmBean.getSw()) {
                listZz_sw.get(i).setVisibility(VISIBLE);
            } else {
                listZz_sw.get(i).setVisibility(GONE);
            }
        }
        for (int i = 0; i < listZz_gw.size(); i++) {
            if (i < tmBean.getGw()) {
                listZz_gw.get(i).setVisibility(VISIBLE);
            } else {
                listZz_gw.get(i).setVisibility(GONE);
            }
        }
        // Re-enables the grids and options that were disabled during the previous answer's
        // feedback, and hides the star panel.
        setClickEnable(true);
        fl_right.setVisibility(GONE);
    }

    private void clickGridV(RswsGridView gridV) {
        // Clicking the current grid does nothing; switching to another grid sets the old one back
        // to Empty, which clears its shown number.
        if (gridV == gridV_cur) {
            return;
        }
        if (gridV_cur != null) {
            gridV_cur.setGridStatus(RswsGridViewStatus.Empty);
        }
        gridV.setGridStatus(RswsGridViewStatus.Selected);
        gridV_cur = gridV;
    }

    private void clickOptionV(RswsOptionView optionView) {
        // Options do nothing while no grid is selected, for example during the brief gap after a
        // fill.
        if (gridV_cur == null) {
            return;
        }
        gridV_cur.setNum(optionView.getNum());
        gridV_cur.setGridStatus(RswsGridViewStatus.Filled);
        gridV_cur = null;
        // Input moves to whichever grid is still Empty, gridV_sw first; the answer is checked only
        // when neither grid is Empty.
        if (gridV_sw.getGridStatus() == RswsGridViewStatus.Empty) {
            clickGridV(gridV_sw);
            return;
        }
        if (gridV_gw.getGridStatus() == RswsGridViewStatus.Empty) {
            clickGridV(gridV_gw);
            return;
        }
        boolean swRight = false;
        boolean gwRight = false;
        // Each grid is judged on its own, so one grid can show Right while the other shows Wrong.
        if (gridV_sw.getNum() == tmBean.getSw()) {
            gridV_sw.setGridStatus(RswsGridViewStatus.Right);
            swRight = true;
        } else {
            gridV_sw.setGridStatus(RswsGridViewStatus.Wrong);
        }
        if (gridV_gw.getNum() == tmBean.getGw()) {
            gridV_gw.setGridStatus(RswsGridViewStatus.Right);
            gwRight = true;
        } else {
            gridV_gw.setGridStatus(RswsGridViewStatus.Wrong);
        }
        // Stops grid and option clicks during feedback; iv_raw stays clickable.
        setClickEnable(false);
        if (swRight && gwRight) {//回答正确
            // The saved question is cleared before the delayed answerRight, so if the activity
            // restarts in that window the round begins again at question 1.
            AccountManager.getInstance(getContext()).setStartLevelTm(mtype, "");
            AudioManager.getInstance(getContext()).palyVoice(R.raw.answer_right);
            fl_right.setVisibility(VISIBLE);
            // Three star animations start 0, 50 and 100 ms apart; each reset sets alpha and scale
            // to 0 before it plays.
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleX", 0.2f, 0.5f, 0.4f),
                            ObjectAnimator.ofFloat(target, "scaleY", 0.2f, 0.5f, 0.4f),
                            ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f));
                }

                @Override
                public void reset(View target) {
                    ViewCompat.setAlpha(target, 0.f);
                    ViewCompat.setScaleX(target, 0.f);
                    ViewCompat.setScaleY(target, 0.f);
                }
            }).duration(400).playOn(iv_star_1);
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleX", 0.f, 1.1f, 1.f),
                            ObjectAnimator.ofFloat(target, "scaleY", 0.f, 1.1f, 1.f),
                            ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f));
                }

                @Override
                public void reset(View target) {
                    ViewCompat.setAlpha(target, 0.f);
                    ViewCompat.setScaleX(target, 0.f);
                    ViewCompat.setScaleY(target, 0.f);
                }
            }).delay(50).duration(450).playOn(iv_star_2);
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleX", 0.2f, 0.55f, 0.45f),
                            ObjectAnimator.ofFloat(target, "scaleY", 0.2f, 0.55f, 0.45f),
                            ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f));
                }

                @Override
                public void reset(View target) {
                    ViewCompat.setAlpha(target, 0.f);
                    ViewCompat.setScaleX(target, 0.f);
                    ViewCompat.setScaleY(target, 0.f);
                }
            }).delay(100).duration(400).playOn(iv_star_3);
            // answerRight is sent 2000 ms later so the sound and stars finish first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.answerRight();
                    }
                }
            }, 2000);
        } else {//回答错误
            AudioManager.getInstance(getContext()).palyVoice(R.raw.answer_error);
            // After 1000 ms, gridV_gw is reselected first and gridV_sw second; if both were wrong,
            // the second call empties gridV_gw and leaves gridV_sw selected, and a grid that was
            // right keeps its number.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setClickEnable(true);
                    if (gridV_gw.getGridStatus() == RswsGridViewStatus.Wrong) {
                        clickGridV(gridV_gw);
                    }
                    if (gridV_sw.getGridStatus() == RswsGridViewStatus.Wrong) {
                        clickGridV(gridV_sw);
                    }
                    if (delegate!=null){
                        delegate.answerWrong();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Covers both grids and the four options only; the rule button is not affected.
     */
    private void setClickEnable(boolean enable) {
        gridV_sw.setClickable(enable);
        gridV_gw.setClickable(enable);
        for (int i = 0; i < listOptionViews.size(); i++) {
            listOptionViews.get(i).setClickable(enable);
        }
    }


    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v) {
        // Clicks that the anti-shake check rejects are dropped before any dispatch.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_raw) {
            playRuleVoice();
        } else if (id == R.id.gridV_sw) {
            clickGridV(gridV_sw);
        } else if (id == R.id.gridV_gw) {
            clickGridV(gridV_gw);
        } else if (listOptionViews.contains(v)) {
            clickOptionV((RswsOptionView) v);
        }
    }

}
