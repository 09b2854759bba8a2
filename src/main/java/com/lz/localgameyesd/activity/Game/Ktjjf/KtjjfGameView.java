/*
 * Builds, shows and checks one addition or subtraction question with fruit pictures and three
 * tappable options. initTimu picks the numbers, pictures and options at random, stores them in a
 * KtjjfTmBean, renders it and saves it as JSON through AccountManager so the activity can resume
 * it. renderTm alone redraws a saved bean. A tap on an option reaches clickAnswer, which compares
 * the option text with mStringAnswer, locks the options, and after a delay on mHandler either
 * calls delegate.answerRight or restores the options and calls answerWrong; release clears those
 * delayed calls.
 */
package com.lz.localgameyesd.activity.Game.Ktjjf;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Game.com.GameInterface;
import com.lz.localgameyesd.bean.KtjjfTmBean;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.AudioManager;
import com.lz.localgameyesd.utils.RandomUtils;
import com.lz.localgameyesd.view.FitSizeFrameLayout;
import com.lz.localgameyesd.view.FitSizeTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件名：KtjjfGameView
 * 描    述：口算游戏控制View - 口算加减法
 */
public class KtjjfGameView extends FitSizeFrameLayout {

    private TextView mTextShiZi;        //直线区域的算式
    private TextView mTextAnswer;       //直线区域的答案
    private ImageView mImageRightIcon;  //直线区域的右边icon
    /**
     * Ten picture slots, filled in this order; slot i shows the (i+1)-th object of the sum, so a
     * question's sum must not exceed 10.
     */
    private List<ImageView> mListIcon = new ArrayList<>();      //横线区域的icon
    /**
     * Grey backgrounds paired by index with mListIcon; in subtraction they mark the objects taken
     * away.
     */
    private List<ImageView> mListBgIcon = new ArrayList<>();    //横线区域的icon灰色背景
    /**
     * Containers of the first five slots only; renderTm hides those past the sum when the sum is 5
     * or less.
     */
    private List<FrameLayout> mListLine1Icons = new ArrayList<>();   //横线区域的icon的容器
    private LinearLayout mLinearLine2Icon;  //横线区域的第二行ll
    private FitSizeTextView mTextClickAnswer1;  //点击答案1
    private FitSizeTextView mTextClickAnswer2;
    private FitSizeTextView mTextClickAnswer3;
    /**
     * Compared as text with the tapped option in clickAnswer; renderTm sets it from the bean.
     */
    private String mStringAnswer;   //当前的正确答案
    /**
     * Eight picture resources, shuffled for each new question; the first two become picId1 and
     * picId2, so the two parts of an addition use different pictures.
     */
    private List<Integer> mListAllIconType = new ArrayList<>();

    private Gson mGson = new Gson();
    private Handler mHandler = new Handler();
    private GameInterface.IGameInterfaceDelegate delegate;
    public void setDelegate(GameInterface.IGameInterfaceDelegate delegate) {
        this.delegate = delegate;
    }

    public KtjjfGameView(Context context) {
        this(context, null);
    }

    public KtjjfGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KtjjfGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Children of this layout may draw outside its bounds.
        setClipChildren(false);
        View rootView = View.inflate(context, R.layout.view_ktjjf, null);
        mTextShiZi = rootView.findViewById(R.id.tv_shizi);
        mTextAnswer = rootView.findViewById(R.id.tv_answer);
        mImageRightIcon = rootView.findViewById(R.id.iv_right_icon);
        mListIcon.add(rootView.findViewById(R.id.iv_icon1));
        mListIcon.add(rootView.findViewById(R.id.iv_icon2));
        mListIcon.add(rootView.findViewById(R.id.iv_icon3));
        mListIcon.add(rootView.findViewById(R.id.iv_icon4));
        mListIcon.add(rootView.findViewById(R.id.iv_icon5));
        mListIcon.add(rootView.findViewById(R.id.iv_icon6));
        mListIcon.add(rootView.findViewById(R.id.iv_icon7));
        mListIcon.add(rootView.findViewById(R.id.iv_icon8));
        mListIcon.add(rootView.findViewById(R.id.iv_icon9));
        mListIcon.add(rootView.findViewById(R.id.iv_icon10));

        mListBgIcon.add(rootView.findViewById(R.id.iv__bg_icon1));
        mListBgIcon.add(rootView.findViewById(R.id.iv__bg_icon2));
        mListBgIcon.add(rootView.findViewById(R.id.iv__bg_icon3));
        mListBgIcon.add(rootView.findViewById(R.id.iv__bg_icon4));
        mListBgIcon.add(rootView.findViewById(R.id.iv__bg_icon5));
        mListBgIcon.add(rootView.findViewById(R.id.iv__bg_icon6));
        mListBgIcon.add(rootView.findViewById(R.id.iv__bg_icon7));
        mListBgIcon.add(rootView.findViewById(R.id.iv__bg_icon8));
        mListBgIcon.add(rootView.findViewById(R.id.iv__bg_icon9));
        mListBgIcon.add(rootView.findViewById(R.id.iv__bg_icon10));

        mListAllIconType.add(R.mipmap.ktjjf_play_fruit_1);
        mListAllIconType.add(R.mipmap.ktjjf_play_fruit_2);
        mListAllIconType.add(R.mipmap.ktjjf_play_fruit_3);
        mListAllIconType.add(R.mipmap.ktjjf_play_fruit_4);
        mListAllIconType.add(R.mipmap.ktjjf_play_fruit_5);
        mListAllIconType.add(R.mipmap.ktjjf_play_fruit_6);
        mListAllIconType.add(R.mipmap.ktjjf_play_fruit_7);
        mListAllIconType.add(R.mipmap.ktjjf_play_fruit_8);

        // The second row of slots is not listed; mLinearLine2Icon shows or hides it as a whole.
        mListLine1Icons.add(rootView.findViewById(R.id.fl_icon1));
        mListLine1Icons.add(rootView.findViewById(R.id.fl_icon2));
        mListLine1Icons.add(rootView.findViewById(R.id.fl_icon3));
        mListLine1Icons.add(rootView.findViewById(R.id.fl_icon4));
        mListLine1Icons.add(rootView.findViewById(R.id.fl_icon5));
        mLinearLine2Icon = rootView.findViewById(R.id.ll_line2_icon);

        mTextClickAnswer1 = rootView.findViewById(R.id.tv_click_answer1);
        mTextClickAnswer2 = rootView.findViewById(R.id.tv_click_answer2);
        mTextClickAnswer3 = rootView.findViewById(R.id.tv_click_answer3);
        mTextClickAnswer1.setOnClickListener(mClickListener);
        mTextClickAnswer2.setOnClickListener(mClickListener);
        mTextClickAnswer3.setOnClickListener(mClickListener);
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void release() {
        // Passing null removes every pending runnable and message on this handler, including
        // answerRight or answerWrong calls that have not run yet.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void initTimu(String mstype, int currentLevel) {
        int randomNum1 = RandomUtils.getRandom(1, 8);   //1~8之间取随机数字
        // The upper bound 10 - randomNum1 keeps the sum within the ten slots for results inside
        // getRandom's bounds. Example: randomNum1 = 3 allows randomNum2 up to 7, so the sum is at
        // most 10.
        int randomNum2 = RandomUtils.getRandom(1, 10 - randomNum1);    //1+1=2  1+9=10
        int randomSum = randomNum1 + randomNum2;
        int fhType;

        //随机icon
        Collections.shuffle(mListAllIconType);

        //随机答案
        List<Integer> listRandom = new ArrayList<>();
        // The distractors come from 1 to 9 without the correct answer; shuffling and taking the
        // first two gives three distinct options. Example: sum 6 leaves 1,2,3,4,5,7,8,9 as
        // candidates.
        List<Integer> listRandomAnswer = new ArrayList<>();
        if ("kt_jiaf".equals(mstype)) {
            for (int i = 1; i <= 9; i++) {
                if (i != randomSum) {
                    listRandom.add(i);
                }
            }
            Collections.shuffle(listRandom);
            listRandomAnswer.add(randomSum);
            listRandomAnswer.add(listRandom.get(0));
            listRandomAnswer.add(listRandom.get(1));
            // fhType 0 marks addition; renderTm reads it to choose the equation text, the picture
            // layout and the correct answer.
            fhType = 0;
        } else {
            for (int i = 1; i <= 9; i++) {
                // In subtraction the equation reads sum - num1, so the correct answer is
                // randomNum2 and is the value kept out of the distractors.
                if (i != randomNum2) {
                    listRandom.add(i);
                }
            }
            Collections.shuffle(listRandom);
            listRandomAnswer.add(randomNum2);
            listRandomAnswer.add(listRandom.get(0));
            listRandomAnswer.add(listRandom.get(1));
            fhType = 1;
        }
        // Without this shuffle the correct answer would always be the first option.
        Collections.shuffle(listRandomAnswer);

        // The bean holds every random choice, so renderTm can redraw exactly the same question
        // after a resume.
        tmBean = new KtjjfTmBean();
        tmBean.setLevel(currentLevel);
        tmBean.setFhType(fhType);
        tmBean.setNum1(randomNum1);
        tmBean.setNum2(randomNum2);
        tmBean.setSum(randomSum);
        tmBean.setListOptions(listRandomAnswer);
        tmBean.setPicId1(mListAllIconType.get(0));
        tmBean.setPicId2(mListAllIconType.get(1));

        renderTm(tmBean);
        // Saved for each new question; the activity reads it in startRound and clears it in
        // roundFinish.
        AccountManager.getInstance(getContext()).setStartLevelTm(mstype, mGson.toJson(tmBean));
    }

    private KtjjfTmBean tmBean;
    /**
     * The view is reused for each question, so every slot, option and answer mark is reset to its
     * default state before the new layout is applied.
     */
    public void renderTm(KtjjfTmBean ktjjfTmBean) {
        tmBean = ktjjfTmBean;
        int num1 = ktjjfTmBean.getNum1();
        int num2 = ktjjfTmBean.getNum2();
        int sum = ktjjfTmBean.getSum();
        int picId1 = ktjjfTmBean.getPicId1();
        int picId2 = ktjjfTmBean.getPicId2();

        //默认状态
        mTextAnswer.setTextColor(Color.parseColor("#69cd77"));
        mTextAnswer.setText("?");
        mImageRightIcon.setVisibility(GONE);
        for (FrameLayout frameLayout : mListLine1Icons) {
            frameLayout.setVisibility(VISIBLE);
        }
        for (ImageView imageView : mListIcon) {
            imageView.setVisibility(INVISIBLE);
        }
        for (ImageView imageView : mListBgIcon) {
            imageView.setVisibility(INVISIBLE);
        }
        mTextClickAnswer1.setBackgroundColor(Color.parseColor("#e7ebff"));
        mTextClickAnswer1.setTextColor(Color.parseColor("#647bff"));
        mTextClickAnswer2.setBackgroundColor(Color.parseColor("#e7ebff"));
        mTextClickAnswer2.setTextColor(Color.parseColor("#647bff"));
        mTextClickAnswer3.setBackgroundColor(Color.parseColor("#e7ebff"));
        mTextClickAnswer3.setTextColor(Color.parseColor("#647bff"));

        //横线区域
        if (sum > 5) {
            mLinearLine2Icon.setVisibility(VISIBLE);
        } else {
            mLinearLine2Icon.setVisibility(GONE);
            for (int i = 0; i < mListLine1Icons.size(); i++) {
                FrameLayout frameLayout = mListLine1Icons.get(i);
                if (i < sum) {
                    frameLayout.setVisibility(VISIBLE);
                } else {
                    frameLayout.setVisibility(GONE);
                }
            }
        }

        //如果是加法  显示两种image
        if (ktjjfTmBean.getFhType() == 0) {
            mTextShiZi.setText(num1 + "+" + num2 + "=");
            mStringAnswer = sum + "";
            // Example 3+4: slots 0 to 2 show picId1, slots 3 to 6 show picId2, and slots 7 to 9
            // stay invisible.
            for (int i = 0; i < sum; i++) {
                ImageView imageView = mListIcon.get(i);
                imageView.setVisibility(VISIBLE);
                if (i < num1) {
                    imageView.setImageResource(picId1);
                } else {
                    imageView.setImageResource(picId2);
                }
            }
        } else {    //如果是减法  显示image与背景色
            mTextShiZi.setText(sum + "-" + num1 + "=");
            mStringAnswer = num2 + "";
            // Example 7-3 (sum 7, num1 3, num2 4): all seven slots show picId1, slots 4 to 6 get
            // the grey background for the three taken away, and the answer is 4.
            for (int i = 0; i < sum; i++) {
                ImageView imageView = mListIcon.get(i);
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(picId1);
                if (i >= num2) {
                    mListBgIcon.get(i).setVisibility(VISIBLE);
                }
            }
        }

        //渲染选项
        List<Integer> listOptions = ktjjfTmBean.getListOptions();
        // The bean's option list must hold at least three entries.
        mTextClickAnswer1.setText(listOptions.get(0) + "");
        mTextClickAnswer2.setText(listOptions.get(1) + "");
        mTextClickAnswer3.setText(listOptions.get(2) + "");

        // Re-enables the options that clickAnswer disabled for the previous question.
        setClickEnable(true);
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            // Routes each tap on the three options to the handler below.
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View view) {
        if (view.getId() == R.id.tv_click_answer1) {
            clickAnswer(mTextClickAnswer1);
        } else if (view.getId() == R.id.tv_click_answer2) {
            clickAnswer(mTextClickAnswer2);
        } else if (view.getId() == R.id.tv_click_answer3) {
            clickAnswer(mTextClickAnswer3);
        }
    }

    private void clickAnswer(final FitSizeTextView view) {
        String answer = view.getText().toString();
        // The option that was answered correctly is blanked, so an empty text is ignored;
        // mStringAnswer stays null until renderTm has run.
        if (TextUtils.isEmpty(answer) || TextUtils.isEmpty(mStringAnswer)) {
            return;
        }
        // The options stop taking taps until a delayed callback runs, so a second tap cannot fire
        // answerRight twice or mix right and wrong states.
        setClickEnable(false);
        mTextAnswer.setText(answer);

        if (answer.equals(mStringAnswer)) {  //回答正确
            AudioManager.getInstance(getContext()).palyVoice(R.raw.answer_right);
            mTextAnswer.setTextColor(Color.parseColor("#647bff"));
            view.setText("");
            view.setBackgroundColor(Color.parseColor("#f3f4fb"));
            mImageRightIcon.setVisibility(VISIBLE);
            //发送成功事件
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) delegate.answerRight();
                }
            }, 2000);
        } else {    //回答错误
            AudioManager.getInstance(getContext()).palyVoice(R.raw.answer_error);
            mTextAnswer.setTextColor(Color.parseColor("#ff827c"));
            view.setTextColor(Color.parseColor("#ffffff"));
            view.setBackgroundColor(Color.parseColor("#ff8b86"));
            mImageRightIcon.setVisibility(GONE);
            YoYo.with(Techniques.Shake)
                    .duration(100)
                    .playOn(view);

            // After 1 second the options and the answer mark return to their defaults while the
            // question stays the same, so the player can choose again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //恢复状态
                    setClickEnable(true);
                    mTextAnswer.setTextColor(Color.parseColor("#69cd77"));
                    mTextAnswer.setText("?");
                    view.setBackgroundColor(Color.parseColor("#e7ebff"));
                    view.setTextColor(Color.parseColor("#647bff"));
                    if (null != delegate) delegate.answerWrong();
                }
            }, 1000);
        }
    }

    private void setClickEnable(boolean enable) {
        // Only the clickable flag changes; the click listeners stay attached.
        mTextClickAnswer1.setClickable(enable);
        mTextClickAnswer2.setClickable(enable);
        mTextClickAnswer3.setClickable(enable);
    }

}
