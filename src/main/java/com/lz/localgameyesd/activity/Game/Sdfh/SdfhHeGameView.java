/*
 * Runs one addition puzzle for the "sdfh" game: two addends shown as a number plus that many
 * pictures, a sum box, and four number options. initTimu builds a random puzzle, saves it as JSON
 * through AccountManager and hands it to renderTm, which also accepts a saved bean. Option taps
 * pass through an anti-shake check to clickOptionV, which locks the options and checks the choice
 * against the stored sum. After a delay it reports answerRight or answerWrong to the delegate.
 * Every delayed step goes through one Handler, so release() must be called when the view is
 * discarded.
 */
package com.lz.localgameyesd.activity.Game.Sdfh;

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

/**  
 * 合数和数
 */
public class SdfhHeGameView extends FrameLayout{
	private ImageView iv_raw;
	private AnimationDrawable animationDrawable;
	private SdfhNumSmallView numV_1;
	private SdfhNumSmallView numV_2;
	private SdfhNumBigView sumNumV;
	private FrameLayout fl_right;
	private ImageView iv_star_1;
	private ImageView iv_star_2;
	private ImageView iv_star_3;
	/**
	 * Each click goes through onPageViewClick, which filters repeated taps and dispatches by view.
	 */
	private CustClickListener mClickListener = new CustClickListener() {
		@Override
		protected void onViewClick(View v) {
			onPageViewClick(v);
		}
	};
	/**
	 * Key under which the current puzzle is saved and cleared in AccountManager.
	 */
	private String mtype = "sdfh";
	private Gson mGson = new Gson();
	private List<Integer> listPics = new ArrayList<Integer>();//图片,随机
	/**
	 * Order matters: renderTm gives view j the option at index j, so this list and the bean's
	 * option list must line up.
	 */
	private List<RswsOptionView> listOptionViews = new ArrayList<>();
	/**
	 * Carries every delayed step here (rule animation stop, answer callbacks), which is why
	 * release() can cancel them all at once.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Current puzzle; clickOptionV compares taps against its sum, so a puzzle must be rendered
	 * before any option is tapped.
	 */
	private SdfhTmBean tmBean;
	private GameInterface.IGameInterfaceDelegate delegate;
	
	public void setDelegate(GameInterface.IGameInterfaceDelegate delegate) {
		this.delegate = delegate;
	}

	public SdfhHeGameView(Context context) {
		this(context,null);
	}
	public SdfhHeGameView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public SdfhHeGameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View view = View.inflate(context, R.layout.view_sdfh_he, null);
		addView(view,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Must exist before any click arrives, because onPageViewClick calls check on it with no
		// null test.
		mAntiShake=new AntiShake();
		
		iv_raw = findViewById(R.id.iv_raw);
		iv_raw.setOnClickListener(mClickListener);
		
		// Two frames of 200 ms each alternate while the rule voice plays.
		animationDrawable = new AnimationDrawable();
		animationDrawable.addFrame(getResources().getDrawable(R.mipmap.sg_lb), 200);
		animationDrawable.addFrame(getResources().getDrawable(R.mipmap.sg_lb2), 200);
		
		numV_1 = view.findViewById(R.id.numV_1);
		numV_2 = view.findViewById(R.id.numV_2);
		sumNumV = view.findViewById(R.id.sumNumV);
		fl_right = view.findViewById(R.id.fl_right);
		iv_star_1 = view.findViewById(R.id.iv_star_1);
		iv_star_2 = view.findViewById(R.id.iv_star_2);
		iv_star_3 = view.findViewById(R.id.iv_star_3);
		
		RswsOptionView optionV_0 = view.findViewById(R.id.optionV_0);
		RswsOptionView optionV_1 = view.findViewById(R.id.optionV_1);
		RswsOptionView optionV_2 = view.findViewById(R.id.optionV_2);
		RswsOptionView optionV_3 = view.findViewById(R.id.optionV_3);
		listOptionViews.add(optionV_0);
		listOptionViews.add(optionV_1);
		listOptionViews.add(optionV_2);
		listOptionViews.add(optionV_3);
		for (RswsOptionView optionView : listOptionViews) {
			optionView.setOnClickListener(mClickListener);
		}
		
		// Seven distinct pictures; initTimu shuffles them and takes the first two, so the two
		// addends never share a picture.
		listPics.add(R.mipmap.ice1);
		listPics.add(R.mipmap.ice2);
		listPics.add(R.mipmap.ice3);
		listPics.add(R.mipmap.ice4);
		listPics.add(R.mipmap.ice5);
		listPics.add(R.mipmap.ice6);
		listPics.add(R.mipmap.ice7);
		
	}
	/**
	 * Drops every pending callback on mHandler, so no delegate call or animation stop runs
	 * afterwards.
	 */
	public void release(){
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 朗读规则
	 */
	public void playRuleVoice(){
		AudioManager.getInstance(getContext()).palyVoice(R.raw.sdfh);
		iv_raw.setImageDrawable(animationDrawable);
		animationDrawable.start();
		// After 2.5 s the animation stops and the second frame stays as a still image.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animationDrawable.stop();
				iv_raw.setImageResource(R.mipmap.sg_lb2);
			}
		}, 2500);
	}
	
	/**
	 * 更改题目
	 * @param level 等级
	 */
	public void initTimu(int level){
		//随机两个数及其和
		int num_1 = RandomUtils.getRandom(1, 8);
		// The second number's upper bound shrinks as the first grows. For example, num_1 = 3
		// allows up to 7, so the sum stays at most 10.
		int num_2 = RandomUtils.getRandom(1, 10-num_1);
		int sum = num_1+num_2;
		
		//正确答案和其它三个选项
		List<Integer> listOtherNums = new ArrayList<Integer>();//其它数1~9
		// Distractors come from 1..9 minus the sum, so no wrong option can equal the answer and
		// all four options differ.
		for (int i = 1; i <= 9; i++) {
			if(i!=sum){
				listOtherNums.add(i);
			}
		}
		Collections.shuffle(listOtherNums);
		List<Integer> listOptions = new ArrayList<Integer>();
		listOptions.add(sum);
		listOptions.add(listOtherNums.get(0));
		listOptions.add(listOtherNums.get(1));
		listOptions.add(listOtherNums.get(2));
		// Shuffling after adding the sum puts the correct answer at a random one of the four
		// positions.
		Collections.shuffle(listOptions);
		
		//随机取2个图片
		Collections.shuffle(listPics);
		// fhType is fixed at 0 here; the two picture ids are the first two entries after shuffling
		// listPics.
		tmBean = new SdfhTmBean();
		tmBean.setLevel(level);
		tmBean.setFhType(0);
		tmBean.setNum1(num_1);
		tmBean.setNum2(num_2);
		tmBean.setSum(sum);
		tmBean.setListOptions(listOptions);
		tmBean.setPicId1(listPics.get(0));
		tmBean.setPicId2(listPics.get(1));
		
		renderTm(tmBean);
		// Saves the puzzle as JSON under mtype, so the same bean can later be passed back to
		// renderTm; a correct answer overwrites it.
		AccountManager.getInstance(getContext()).setStartLevelTm(mtype, mGson.toJson(tmBean));
	}
	/**
	 * 显示题目
	 */
	public void renderTm(SdfhTmBean bean){
		// Also serves saved puzzles, so it reads everything from the bean rather than from local
		// state.
		this.tmBean = bean;
		
		numV_1.setNumAndPic(tmBean.getNum1(), tmBean.getPicId1());
		numV_2.setNumAndPic(tmBean.getNum2(), tmBean.getPicId2());
		sumNumV.setNumAndPic(tmBean.getNum1(), tmBean.getPicId1(), tmBean.getNum2(), tmBean.getPicId2());
		
		numV_1.getGridV().setGridStatus(SdfhGridView.SdfhGridViewStatus.Filled);
		numV_2.getGridV().setGridStatus(SdfhGridView.SdfhGridViewStatus.Filled);
		// The addend grids show as filled, and the sum grid is marked as the one waiting for an
		// answer.
		sumNumV.getGridV().setGridStatus(SdfhGridView.SdfhGridViewStatus.Selected);
		
		List<Integer> listOptions = tmBean.getListOptions();
		// Assumes the bean holds at least as many options as there are option views (four).
		for (int j = 0; j < listOptionViews.size(); j++) {
			listOptionViews.get(j).setNum(listOptions.get(j));
		}
		// Unlocks the options and hides the success overlay left over from a previous correct
		// answer.
		setClickEnable(true);
		fl_right.setVisibility(View.GONE);
	}
	private void clickOptionV(RswsOptionView optionView){
		// Writes the tapped number into the sum grid before judging it, so the child sees the
		// choice in both outcomes.
		sumNumV.getGridV().setNum(optionView.getNum());
		// Locks all options so taps during feedback are ignored. The wrong branch unlocks them
		// again after 1 s; the right branch leaves them locked until the next renderTm.
		setClickEnable(false);
		if(optionView.getNum() == tmBean.getSum()){
			AccountManager.getInstance(getContext()).setStartLevelTm(mtype, "");//清空当前题目
			AudioManager.getInstance(getContext()).palyVoice(R.raw.answer_right);
			sumNumV.getGridV().setGridStatus(SdfhGridView.SdfhGridViewStatus.Right);
			fl_right.setVisibility(View.VISIBLE);
			// Three stars pop in, staggered by 0, 50 and 100 ms. Each overshoots its scale and
			// settles back, e.g. 0 → 1.1 → 1.0 for the middle star. reset zeroes alpha and scale
			// first, so each starts hidden.
			YoYo.with(new BaseViewAnimator() {
				@Override
				protected void prepare(View target) {
					getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "scaleX",0.2f,0.5f,0.4f),ObjectAnimator.ofFloat(target, "scaleY",0.2f,0.5f,0.4f),ObjectAnimator.ofFloat(target, "alpha",0f,1f));
				}
				@Override
				public void reset(View target) {
					ViewCompat.setAlpha(target, 0);
					ViewCompat.setScaleX(target, 0);
					ViewCompat.setScaleY(target, 0);
				}
			}).duration(400).playOn(iv_star_1);
			YoYo.with(new BaseViewAnimator() {
				@Override
				protected void prepare(View target) {
					getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "scaleX",0f,1.1f,1.0f),ObjectAnimator.ofFloat(target, "scaleY",0f,1.1f,1.0f),ObjectAnimator.ofFloat(target, "alpha",0f,1f));
				}
				@Override
				public void reset(View target) {
					ViewCompat.setAlpha(target, 0);
					ViewCompat.setScaleX(target, 0);
					ViewCompat.setScaleY(target, 0);
				}
			}).delay(50).duration(450).playOn(iv_star_2);
			YoYo.with(new BaseViewAnimator() {
				@Override
				protected void prepare(View target) {
					getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "scaleX",0.2f,0.55f,0.45f),ObjectAnimator.ofFloat(target, "scaleY",0.2f,0.55f,0.45f),ObjectAnimator.ofFloat(target, "alpha",0f,1f));
				}
				@Override
				public void reset(View target) {
					ViewCompat.setAlpha(target, 0);
					ViewCompat.setScaleX(target, 0);
					ViewCompat.setScaleY(target, 0);
				}
			}).delay(100).duration(400).playOn(iv_star_3);
			// Waits 2 s so the sound and stars finish before the delegate moves on.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(delegate!=null){
						delegate.answerRight();
					}
				}
			}, 2000);
		}else{
			AudioManager.getInstance(getContext()).palyVoice(R.raw.answer_error);
			sumNumV.getGridV().setGridStatus(SdfhGridView.SdfhGridViewStatus.Wrong);
			// After 1 s the options unlock, the sum grid returns to Selected, and the delegate is
			// told about the miss.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setClickEnable(true);
					sumNumV.getGridV().setGridStatus(SdfhGridView.SdfhGridViewStatus.Selected);
					if(delegate!=null){
						delegate.answerWrong();
					}
				}
			}, 1000);
		}
	}
	/**
	 * Only toggles clickability of the four option views; the rule button stays active.
	 */
	private void setClickEnable(boolean enable){
		for (int j = 0; j < listOptionViews.size(); j++) {
			listOptionViews.get(j).setClickable(enable);
		}
	}
	/**
	 * Drops a tap when check returns true, so a quick double tap cannot judge an option twice.
	 */
	public  AntiShake mAntiShake;
	private void onPageViewClick(View view) {
		if(mAntiShake.check(view))
			return;
		if(view.getId()==R.id.iv_raw){
			playRuleVoice();
		}else if(listOptionViews.contains(view)){
			clickOptionV((RswsOptionView)view);
		}
	}
}
