/*
 * Runs a picture memory round on a mode x mode grid: loadLevel builds the cells from JydsTmBean,
 * shows the pictures and starts a one-second countdown through mRunnableDsj. When the count
 * reaches zero, or startAnswerLevel is called earlier, every picture is covered and the target
 * picture is shown. clickCell then judges taps against the bean's answer index and reports onRight
 * or onError through IAnswerJydsStatus. mBooleanRemembering and mBooleanCanClick mark the memorize
 * and answer phases, and clearLevel resets both before each new grid.
 */
package com.lz.localgameyesd.activity.Game.Jyds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgameyesd.R;
import com.lz.localgameyesd.bean.JydsTmBean;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.interfac.IAnswerJydsStatus;
import com.lz.localgameyesd.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgameyesd.view.FitSizeFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 记忆大师：mode x mode 的图片先显示一段倒计时，然后盖住；问其中一张图片在哪里，点对了进下一关，
 * 点错了标红，并亮出正确的格子（点它继续）。
 */
public class JydsView extends FrameLayout {
    public static final int COLOR_CELL = Color.parseColor("#ffffff");
    public static final int COLOR_RIGHT = Color.parseColor("#69cd77");
    public static final int COLOR_WRONG = Color.parseColor("#ff8b86");

    private TextView mTextTip;
    private LinearLayout mLinearIntro;
    private ImageView mImageAnswerPic;
    private LinearLayout mLinearBoard;
    /**
     * Cell frames and their picture views in row-major order, so index row * mode + col in both
     * lists and in the bean's picture index list refers to the same cell.
     */
    private List<FitSizeFrameLayout> mListCell = new ArrayList<>();
    private List<ImageView> mListCellPic = new ArrayList<>();

    private JydsTmBean mJydsTmBean;
    private boolean mBooleanRemembering;    //记忆倒计时中
    private boolean mBooleanCanClick;       //答题中
    /**
     * Seconds left to memorize; shown in mTextTip and lowered once per second.
     */
    private int mIntDsj;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private IAnswerJydsStatus iAnswerJydsStatus;
    private AnimationDrawable mAnimationDrawable;

    public void setiAnswerJydsStatus(IAnswerJydsStatus iAnswerJydsStatus) {
        this.iAnswerJydsStatus = iAnswerJydsStatus;
    }

    /**
     * Exposes the background animation of the play-sound button so the host can start or stop it.
     */
    public AnimationDrawable getmAnimationDrawable() {
        return mAnimationDrawable;
    }

    public JydsView(Context context) {
        this(context, null);
    }

    public JydsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JydsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(getContext(), R.layout.view_jyds, null);
        mTextTip = view.findViewById(R.id.tv_tip);
        mLinearIntro = view.findViewById(R.id.ll_intro);
        mImageAnswerPic = view.findViewById(R.id.iv_answer_pic);
        mLinearBoard = view.findViewById(R.id.ll_board);
        ImageView ivPlayVoice = view.findViewById(R.id.iv_play_sound);
        // The button background in the layout must be an AnimationDrawable, or this cast throws.
        mAnimationDrawable = (AnimationDrawable) ivPlayVoice.getBackground();
        ivPlayVoice.setOnClickListener(mClickListener);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void loadLevel(JydsTmBean jydsTmBean) {
        // Stops a running countdown and removes the old grid before the new one is built.
        clearLevel();
        mJydsTmBean = jydsTmBean;
        int[] picArr = JydsTmBean.ALLPIC_ARR[jydsTmBean.getTmType()];
        int mode = jydsTmBean.getMode();
        // 格子按屏幕宽度排满（2宫格子大，4宫格子小）
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        // On a 1080px wide screen at density 3 with mode 3: margin 12, 1080 * 85 / 100 / 3 = 306,
        // minus 24 gives 282; 282 plus two margins is 306 per cell, so a row fills 85% of the
        // width.
        int size = getResources().getDisplayMetrics().widthPixels * 85 / 100 / mode - 2 * margin;
        for (int row = 0; row < mode; row++) {
            LinearLayout llRow = new LinearLayout(getContext());
            for (int col = 0; col < mode; col++) {
                FitSizeFrameLayout cell = new FitSizeFrameLayout(getContext());
                cell.setBackgroundColor(COLOR_CELL);
                // The tag is the cell's list index, taken before the cell is added, and clickCell
                // uses it as the position.
                cell.setTag(mListCell.size());
                cell.setOnClickListener(mClickListener);
                ImageView ivPic = new ImageView(getContext());
                ivPic.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
                // getListPicIndex needs at least mode * mode entries; each entry picks a picture
                // from the group's array.
                ivPic.setImageResource(picArr[jydsTmBean.getListPicIndex().get(mListCell.size())]);
                cell.addView(ivPic, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(margin, margin, margin, margin);
                llRow.addView(cell, params);
                mListCell.add(cell);
                mListCellPic.add(ivPic);
            }
            mLinearBoard.addView(llRow);
        }
        // The picture to find, shown in the intro once answering starts.
        mImageAnswerPic.setImageResource(picArr[jydsTmBean.getAnswerIndex()]);

        // 记忆时间：2宫 5 秒，3宫 7 秒，4宫 11 秒
        mIntDsj = mode * mode / 2 + 3;
        mTextTip.setText("记住图片的位置  " + mIntDsj);
        mBooleanRemembering = true;
        // The first tick comes after one second, so the start value stays on screen for a full
        // second.
        mHandler.postDelayed(mRunnableDsj, 1000);
        if (iAnswerJydsStatus != null) {
            iAnswerJydsStatus.onDsjStart();
        }
    }

    private Runnable mRunnableDsj = new Runnable() {
        @Override
        public void run() {
            // Starting from 7 the tip shows 7 down to 1, and the seventh tick switches to
            // answering instead of showing 0.
            mIntDsj--;
            if (mIntDsj <= 0) {
                startAnswerLevel();
                return;
            }
            mTextTip.setText("记住图片的位置  " + mIntDsj);
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * 倒计时结束或点了"开始答题"：盖住所有图片，显示要找的图片。
     */
    public void startAnswerLevel() {
        // Guards against a second call, such as the button tap and the timer both ending the
        // memorize phase.
        if (!mBooleanRemembering) {
            return;
        }
        mBooleanRemembering = false;
        // Needed when called from outside the timer, so the countdown doesn't keep ticking.
        mHandler.removeCallbacks(mRunnableDsj);
        for (ImageView ivPic : mListCellPic) {
            ivPic.setImageResource(R.mipmap.jyds_cover);
        }
        mTextTip.setVisibility(GONE);
        mLinearIntro.setVisibility(VISIBLE);
        mBooleanCanClick = true;
        if (iAnswerJydsStatus != null) {
            iAnswerJydsStatus.onStartAnswerLevel();
        }
    }

    private void clearLevel() {
        mHandler.removeCallbacks(mRunnableDsj);
        mBooleanRemembering = false;
        mBooleanCanClick = false;
        // With the bean gone, clickCell ignores taps until loadLevel sets a new one.
        mJydsTmBean = null;
        mLinearBoard.removeAllViews();
        mListCell.clear();
        mListCellPic.clear();
        mTextTip.setVisibility(VISIBLE);
        mLinearIntro.setVisibility(GONE);
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            if (view.getId() == R.id.iv_play_sound) {
                if (iAnswerJydsStatus != null) {
                    iAnswerJydsStatus.onPlayVoiceClick();
                }
            } else if (view.getTag() instanceof Integer) {
                clickCell((Integer) view.getTag());
            }
        }
    };

    private void clickCell(int position) {
        if (!mBooleanCanClick || mJydsTmBean == null) {
            return;
        }
        List<Integer> listPicIndex = mJydsTmBean.getListPicIndex();
        // Matches by picture index, not by position, so any cell showing the target picture counts
        // as right.
        if (listPicIndex.get(position) == mJydsTmBean.getAnswerIndex()) {
            // 点对后等下一关，不再接受点击
            mBooleanCanClick = false;
            showCell(position, COLOR_RIGHT);
            SoundPoolUtil.getInstance().playRight(getContext());
            if (iAnswerJydsStatus != null) {
                iAnswerJydsStatus.onRight(mJydsTmBean);
            }
            return;
        }
        // Clicks stay enabled after a miss, so tapping one of the revealed green cells next goes
        // through the right branch and reports onRight.
        showCell(position, COLOR_WRONG);
        YoYo.with(Techniques.Shake).duration(100).playOn(mListCell.get(position));
        // 亮出正确的格子（图片可能出现不止一次）
        for (int i = 0; i < listPicIndex.size(); i++) {
            if (listPicIndex.get(i) == mJydsTmBean.getAnswerIndex()) {
                showCell(i, COLOR_RIGHT);
            }
        }
        SoundPoolUtil.getInstance().playError(getContext());
        if (iAnswerJydsStatus != null) {
            iAnswerJydsStatus.onError(mJydsTmBean);
        }
    }

    private void showCell(int position, int color) {
        // Uncovers the cell by putting its own picture back, then colors the frame.
        int[] picArr = JydsTmBean.ALLPIC_ARR[mJydsTmBean.getTmType()];
        mListCellPic.get(position).setImageResource(picArr[mJydsTmBean.getListPicIndex().get(position)]);
        mListCell.get(position).setBackgroundColor(color);
    }

    public void release() {
        // Clears every pending callback, including the countdown, and releases SoundPoolUtil.
        mHandler.removeCallbacksAndMessages(null);
        SoundPoolUtil.getInstance().release();
    }
}
