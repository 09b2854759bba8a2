/*
 * Shows one question in which a total is made of two parts, each shown with a number and a
 * picture. The first part is given, and the player picks the second from four options. initTimu
 * either restores the question saved under the "sdfh" key or generates, saves and renders a new
 * one; the activity also calls renderTm directly when resuming. clickOptionV checks each pick and
 * clears the saved question only on a right answer. The result reaches the activity through the
 * delegate after a delay on mHandler, which release cancels.
 */
package com.lz.localgameyesd.activity.Game.Sdfh;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Game.Rsws.RswsOptionView;
import com.lz.localgameyesd.activity.Game.com.GameInterface;
import com.lz.localgameyesd.bean.SdfhTmBean;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.AudioManager;
import com.lz.localgameyesd.utils.RandomUtils;
import com.lz.localgameyesd.utils.ShakeUtils.AntiShake;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SdfhFenGameView extends FrameLayout{
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    private String mtype = "sdfh";
    private Gson mGson = new Gson();
    /**
     * Seven ice picture ids. The list is shuffled in place for each new question, so the two parts
     * always get different pictures.
     */
    private List<Integer> listPics = new ArrayList<>();
    /**
     * The four answer buttons in layout order. renderTm fills them by index from the question's
     * option list.
     */
    private List<RswsOptionView> listOptionViews = new ArrayList<>();
    private SdfhNumBigView sumNumV;
    private SdfhNumSmallView numV_1, numV_2;
    private SdfhTmBean tmBean;
    private ImageView iv_star_1,iv_star_2,iv_star_3;
    private FrameLayout fl_right;
    private ImageView iv_raw;
    /**
     * Runs every delayed step of this view: stopping the speaker animation, resetting after a
     * wrong pick, and calling the delegate. release clears it.
     */
    private Handler mHandler = new Handler();
    private AnimationDrawable animationDrawable;
    private GameInterface.IGameInterfaceDelegate delegate;

    public void setDelegate(GameInterface.IGameInterfaceDelegate delegate) {
        this.delegate = delegate;
    }

    public AntiShake mAntiShake;

    public SdfhFenGameView(Context context) {
        this(context,null);
    }

    public SdfhFenGameView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SdfhFenGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootV = View.inflate(context, R.layout.view_sdfh_fen,null);
        addView(rootV,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAntiShake = new AntiShake();
        iv_raw = findViewById(R.id.iv_raw);
        iv_raw.setOnClickListener(mClickListener);
        // Two 200 ms frames that the speaker icon cycles through while the rule voice plays.
        animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.sg_lb),200);
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.sg_lb2),200);


        numV_1 = rootV.findViewById(R.id.numV_1);
        numV_2 = rootV.findViewById(R.id.numV_2);
        sumNumV = rootV.findViewById(R.id.sumNumV);
        fl_right = rootV.findViewById(R.id.fl_right);
        iv_star_1 = rootV.findViewById(R.id.iv_star_1);
        iv_star_2 = rootV.findViewById(R.id.iv_star_2);
        iv_star_3 = rootV.findViewById(R.id.iv_star_3);

        RswsOptionView optionV_0 = rootV.findViewById(R.id.optionV_0);
        RswsOptionView optionV_1 = rootV.findViewById(R.id.optionV_1);
        RswsOptionView optionV_2 = rootV.findViewById(R.id.optionV_2);
        RswsOptionView optionV_3 = rootV.findViewById(R.id.optionV_3);
        listOptionViews.add(optionV_0);
        listOptionViews.add(optionV_1);
        listOptionViews.add(optionV_2);
        listOptionViews.add(optionV_3);
        for (RswsOptionView optionView : listOptionViews){
            optionView.setOnClickListener(mClickListener);
        }

        listPics.add(R.mipmap.ice1);
        listPics.add(R.mipmap.ice2);
        listPics.add(R.mipmap.ice3);
        listPics.add(R.mipmap.ice4);
        listPics.add(R.mipmap.ice5);
        listPics.add(R.mipmap.ice6);
        listPics.add(R.mipmap.ice7);
    }

    public void release(){
        // Passing null removes every pending callback and message, so neither answerRight nor
        // answerWrong can fire after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void playRuleVoice(){
        AudioManager.getInstance(getContext()).palyVoice(R.raw.sdfh);
        iv_raw.setImageDrawable(animationDrawable);
        animationDrawable.start();
        // The animation runs a fixed 2500 ms whatever the clip length, then rests on the second
        // frame. Tapping iv_raw again restarts the voice and posts another stop.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDrawable.stop();
                iv_raw.setImageResource(R.mipmap.sg_lb2);
            }
        }, 2500);
    }

    public void initTimu(int xh){
        // A saved question takes precedence over xh and is redrawn unchanged. A right answer has
        // already cleared the key, so the next call after it generates a new question.
        String startLevelTmStr = AccountManager.getInstance(getContext())
                .getStartLevelTm(mtype);
        if (!TextUtils.isEmpty(startLevelTmStr)){
            tmBean = mGson.fromJson(startLevelTmStr,SdfhTmBean.class);
            renderTm(tmBean);
            return;
        }

        // The upper bound for num2 shrinks as num1 grows, which ties the sum to 10. For example,
        // num1 = 6 gives num2 the bounds 1 and 4, and num2 = 3 then makes sum 9.
        int num1 = RandomUtils.getRandom(1,8);
        int num2 = RandomUtils.getRandom(1,10 - num1);
        int sum = num1 + num2;

        // The distractor pool is 1 to 9 without num2. After shuffling, its first three entries are
        // three distinct wrong values, so the four options never repeat and exactly one of them
        // equals num2.
        List<Integer> list_num = new ArrayList<>();
        for (int i = 1;i <=9;i++){
            if (i != num2){
                list_num.add(i);
            }
        }
        Collections.shuffle(list_num);

        List<Integer> listOptions = new ArrayList<>();
        listOptions.add(num2);
        listOptions.add(list_num.get(0));
        listOptions.add(list_num.get(1));
        listOptions.add(list_num.get(2));
        // Moves the right answer to a random button position.
        Collections.shuffle(listOptions);

        Collections.shuffle(listPics);

        tmBean = new SdfhTmBean();
        tmBean.setLevel(xh);
        // fhType 1 is the value the activity reads to send a restored question to this view.
        tmBean.setFhType(1);
        tmBean.setNum1(num1);
        tmBean.setNum2(num2);
        tmBean.setSum(sum);
        tmBean.setListOptions(listOptions);
        tmBean.setPicId1(listPics.get(0));
        tmBean.setPicId2(listPics.get(1));

        renderTm(tmBean);
        // Saved after rendering, so leaving mid-question later restores the same numbers, options
        // and pictures.
        AccountManager.getInstance(getContext()).setStartLevelTm(mtype
                ,mGson.toJson(tmBean));
    }

    /**
     * Expects at least four options in tmBean, one per button. The sum and first part show as
     * filled, and the second part shows as the blank with "?". Buttons are re-enabled and the
     * right-answer overlay is hidden, which clears any state left over from the previous question.
     */
    public void renderTm(SdfhTmBean tmBean){
        this.tmBean = tmBean;
        numV_1.setNumAndPic(tmBean.getNum1(),tmBean.getPicId1());
        numV_2.setNumAndPic(tmBean.getNum2(),tmBean.getPicId2());
        sumNumV.setNumAndPic(tmBean.getNum1(),tmBean.getPicId1()
                ,tmBean.getNum2(),tmBean.getPicId2());
        sumNumV.getGridV().setNum(tmBean.getSum());
        sumNumV.getGridV().setGridStatus(SdfhGridView.SdfhGridViewStatus.Filled);
        numV_1.getGridV().setGridStatus(SdfhGridView.SdfhGridViewStatus.Filled);
        numV_2.getGridV().setGridStatus(SdfhGridView.SdfhGridViewStatus.Selected);

        List<Integer> listOptions = tmBean.getListOptions();
        for (int i = 0;i < listOptionViews.size();i++){
            listOptionViews.get(i).setNum(listOptions.get(i));
        }

        setClickEnable(true);
        fl_right.setVisibility(View.GONE);
    }

    private void clickOptionV(RswsOptionView optionView){
        // The picked number is shown in the blank before judging. All buttons are made
        // non-clickable so a second pick cannot land while feedback plays.
        numV_2.getGridV().setNum(optionView.getNum());
        setClickEnable(false);
        if (optionView.getNum() == tmBean.getNum2()){
            // Clearing the saved question on a right answer keeps a finished question from being
            // restored. A wrong answer leaves it saved.
            AccountManager.getInstance(getContext()).setStartLevelTm(mtype,"");
            AudioManager.getInstance(getContext()).palyVoice(R.raw.answer_right);
            numV_2.getGridV().setGridStatus(SdfhGridView.SdfhGridViewStatus.Right);
            fl_right.setVisibility(View.VISIBLE);
            // Three stars pop in, starting 0, 50 and 100 ms apart. The middle one settles at full
            // size, and the outer ones settle at 0.4 and 0.45 scale.
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleX",0.2f,0.5f,0.4f),
                            ObjectAnimator.ofFloat(target, "scaleY",0.2f,0.5f,0.4f),
                            ObjectAnimator.ofFloat(target, "alpha", 0, 1)
                    );
                }

                @Override
                public void reset(View target) {
                    ViewCompat.setAlpha(target,0f);
                    ViewCompat.setScaleX(target,0f);
                    ViewCompat.setScaleY(target,0f);
                }
            }).duration(400).playOn(iv_star_1);
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleX",0,1.1f,1),
                            ObjectAnimator.ofFloat(target, "scaleY",0,1.1f,1),
                            ObjectAnimator.ofFloat(target, "alpha", 0, 1)
                    );
                }

                @Override
                public void reset(View target) {
                    ViewCompat.setAlpha(target,0f);
                    ViewCompat.setScaleX(target,0f);
                    ViewCompat.setScaleY(target,0f);
                }
            }).delay(50).duration(450).playOn(iv_star_2);
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleX",0.2f,0.55f,0.45f),
                            ObjectAnimator.ofFloat(target, "scaleY",0.2f,0.55f,0.45f),
                            ObjectAnimator.ofFloat(target, "alpha", 0, 1)
                    );
                }

                @Override
                public void reset(View target) {
                    ViewCompat.setAlpha(target,0f);
                    ViewCompat.setScaleX(target,0f);
                    ViewCompat.setScaleY(target,0f);
                }
            }).delay(100).duration(400).playOn(iv_star_3);
            // The 2000 ms wait lets the stars and sound play before the activity swaps in the next
            // question.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null){
                        delegate.answerRight();
                    }
                }
            },2000);
            return;
        }
        // On a wrong pick, the number stays visible in the error style for 1000 ms. Then the blank
        // returns to "?", the buttons reopen for another try at the same question, and answerWrong
        // is called.
        AudioManager.getInstance(getContext()).palyVoice(R.raw.answer_error);
        numV_2.getGridV().setGridStatus(SdfhGridView.SdfhGridViewStatus.Wrong);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setClickEnable(true);
                numV_2.getGridV().setGridStatus(SdfhGridView.SdfhGridViewStatus.Selected);
                if (delegate != null){
                    delegate.answerWrong();
                }
            }
        },1000);
    }

    private void setClickEnable(boolean bClickEnable){
        for (int i = 0;i < listOptionViews.size();i++){
            listOptionViews.get(i).setClickable(bClickEnable);
        }
    }

    private void onPageViewClick(View view) {
        if (this.mAntiShake.check(view)) {
            return;
        }
        int vId = view.getId();
        if (vId == R.id.iv_raw){
            playRuleVoice();
            return;
        }

        // Only the four option buttons reach clickOptionV; this membership check guarantees the
        // cast to RswsOptionView holds.
        if (listOptionViews.contains(view)){
            clickOptionV((RswsOptionView) view);
        }
    }
}
