/*
 * Runs a three-peg Tower of Hanoi board: the peg lists in mListTas hold the discs, clickTa applies
 * the pick-up and put-down rules to them, and renderTas rebuilds the disc views from the lists
 * after each change. setLevel loads a position from HntLevelBean, sizes the pegs for the disc
 * count, measures the view and reports its height through IAnswerHntStatus. Each legal move hands
 * copies of the three peg lists to onStepAdd, and moving every disc onto the third peg disables
 * input and reports onAnswerSuccess.
 */
package com.lz.localgameyesd.activity.Game.Hnt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgameyesd.R;
import com.lz.localgameyesd.bean.HntLevelBean;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.interfac.IAnswerHntStatus;
import com.lz.localgameyesd.utils.LitteGameUtils.SoundPoolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 汉诺塔：三根柱子，点一根柱子拿起最上面的盘子，再点另一根放下；大盘子不能放在小盘子上。
 * 盘子用数字表示，数字越小盘子越小，每根柱子的列表下标 0 是最上面的盘子。
 */
public class HntView extends FrameLayout {
    /**
     * Disc n uses color (n - 1) % 10, so discs are numbered from 1 and colors repeat after ten
     * discs.
     */
    private static final String[] DISC_COLORS = {"#e53935", "#fb8c00", "#fdd835", "#43a047", "#00acc1",
            "#1e88e5", "#8e24aa", "#d81b60", "#6d4c41", "#546e7a"};

    private FrameLayout[] mFrameTas = new FrameLayout[3];
    /**
     * One list per peg, in peg order; rebuilt by setLevel.
     */
    private List<List<Integer>> mListTas = new ArrayList<>();
    private int mIntCount;          //盘子总数
    private int mIntSelectTa = -1;  //拿起了哪根柱子的盘子，-1 没有
    private boolean mBooleanCanClick;
    /**
     * Height of one disc slot, 22dp in pixels; disc sizes, margins, the lift of a selected disc
     * and the peg height all derive from it.
     */
    private int mIntDiscHeight;

    private IAnswerHntStatus iAnswerHntStatus;

    public void setiAnswerHntStatus(IAnswerHntStatus iAnswerHntStatus) {
        this.iAnswerHntStatus = iAnswerHntStatus;
    }

    public HntView(Context context) {
        this(context, null);
    }

    public HntView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HntView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(getContext(), R.layout.view_hnt, null);
        mFrameTas[0] = view.findViewById(R.id.fl_ta1);
        mFrameTas[1] = view.findViewById(R.id.fl_ta2);
        mFrameTas[2] = view.findViewById(R.id.fl_ta3);
        for (FrameLayout frameTa : mFrameTas) {
            frameTa.setOnClickListener(mClickListener);
        }
        view.findViewById(R.id.tv_chongzhi).setOnClickListener(mClickListener);
        mIntDiscHeight = (int) (22 * getResources().getDisplayMetrics().density);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 摆出一局（新的一局或恢复的存档），并把整体高度告诉宿主。
     */
    public void setLevel(HntLevelBean hntLevelBean) {
        mListTas.clear();
        // Copies, so moves don't change the lists held by hntLevelBean.
        mListTas.add(new ArrayList<>(hntLevelBean.getListTa1Data()));
        mListTas.add(new ArrayList<>(hntLevelBean.getListTa2Data()));
        mListTas.add(new ArrayList<>(hntLevelBean.getListTa3Data()));
        // Counted over all pegs, so a restored position with discs already moved still gives the
        // full total used by the win check.
        mIntCount = mListTas.get(0).size() + mListTas.get(1).size() + mListTas.get(2).size();
        mIntSelectTa = -1;
        mBooleanCanClick = true;

        // 柱子比最高的一摞多出一个半盘子，拿起的盘子在上面悬着
        int pileHeight = (mIntCount * 2 + 3) * mIntDiscHeight / 2;
        // With 3 discs and slot height h: (3 * 2 + 3) * h / 2 = 4.5h, a 3h pile plus 1.5h of room
        // for the raised disc.
        for (FrameLayout frameTa : mFrameTas) {
            // Child 1 of each peg frame is the LinearLayout that renderTas fills with discs; both
            // children get the same height.
            frameTa.getChildAt(0).getLayoutParams().height = pileHeight;
            frameTa.getChildAt(1).getLayoutParams().height = pileHeight;
        }
        renderTas();

        int width = getResources().getDisplayMetrics().widthPixels;
        // Measured at the exact screen width with unbounded height, so the full height is known
        // for onGetHntHeight before any layout pass.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (iAnswerHntStatus != null) {
            iAnswerHntStatus.onGetHntHeight(getMeasuredHeight());
        }
    }

    private void renderTas() {
        int columnWidth = getResources().getDisplayMetrics().widthPixels / 3;
        for (int i = 0; i < 3; i++) {
            LinearLayout llTa = (LinearLayout) mFrameTas[i].getChildAt(1);
            // Every disc view is recreated from the list, so the lists are the only state the
            // drawing depends on.
            llTa.removeAllViews();
            List<Integer> listTa = mListTas.get(i);
            for (int j = 0; j < listTa.size(); j++) {
                int disc = listTa.get(j);
                View viewDisc = new View(getContext());
                GradientDrawable bg = new GradientDrawable();
                bg.setCornerRadius(mIntDiscHeight / 2f);
                // Disc n takes color (n - 1) % 10, matching the rule on DISC_COLORS.
                bg.setColor(Color.parseColor(DISC_COLORS[(disc - 1) % DISC_COLORS.length]));
                viewDisc.setBackground(bg);
                // 最小的盘子占柱宽 30%，最大的 95%
                int discWidth = columnWidth * (30 + 65 * (disc - 1) / Math.max(1, mIntCount - 1)) / 100;
                // With 3 discs the integer math gives disc 1 30%, disc 2 30 + 65 / 2 = 62% and
                // disc 3 95% of columnWidth; max(1, ...) keeps a single disc from dividing by
                // zero.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(discWidth, mIntDiscHeight * 4 / 5);
                params.topMargin = mIntDiscHeight / 10;
                params.bottomMargin = mIntDiscHeight / 10;
                // Index 0 is the top disc, so only the top disc of the selected peg is drawn
                // raised by one slot.
                if (j == 0 && i == mIntSelectTa) {
                    viewDisc.setTranslationY(-mIntDiscHeight);
                }
                llTa.addView(viewDisc, params);
            }
        }
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_chongzhi) {
                if (iAnswerHntStatus != null) {
                    iAnswerHntStatus.onChongZhi();
                }
            } else if (id == R.id.fl_ta1) {
                clickTa(0);
            } else if (id == R.id.fl_ta2) {
                clickTa(1);
            } else if (id == R.id.fl_ta3) {
                clickTa(2);
            }
        }
    };

    /**
     * A first tap on a non-empty peg selects it, a tap on the same peg cancels, and a tap on
     * another peg tries the move; the selection is cleared before the move is judged, so a refused
     * move also drops the disc back.
     */
    private void clickTa(int index) {
        if (!mBooleanCanClick) {
            return;
        }
        if (mIntSelectTa < 0) {
            // 空柱子拿不起盘子
            if (!mListTas.get(index).isEmpty()) {
                mIntSelectTa = index;
            }
        } else if (mIntSelectTa == index) {
            mIntSelectTa = -1;
        } else {
            List<Integer> listFrom = mListTas.get(mIntSelectTa);
            List<Integer> listTo = mListTas.get(index);
            mIntSelectTa = -1;
            // Legal when the target is empty or its top disc is larger; disc 2 may go onto a peg
            // topped by 3 but not onto one topped by 1.
            if (listTo.isEmpty() || listTo.get(0) > listFrom.get(0)) {
                listTo.add(0, listFrom.remove(0));
                renderTas();
                if (iAnswerHntStatus != null) {
                    // Fresh copies are passed, so the listener can keep them while later moves go
                    // on changing mListTas.
                    iAnswerHntStatus.onStepAdd(new ArrayList<>(mListTas.get(0)), new ArrayList<>(mListTas.get(1)),
                            new ArrayList<>(mListTas.get(2)));
                }
                // 全部盘子都到了最后一根柱子
                if (mListTas.get(2).size() == mIntCount) {
                    mBooleanCanClick = false;
                    if (iAnswerHntStatus != null) {
                        iAnswerHntStatus.onAnswerSuccess();
                    }
                }
                return;
            }
            // 不能放在比它小的盘子上，盘子放回原处
            SoundPoolUtil.getInstance().playError(getContext());
            YoYo.with(Techniques.Shake).duration(100).playOn(mFrameTas[index]);
        }
        // Redraws after a select, a cancel or a refused move; a legal move has already rendered
        // and returned.
        renderTas();
    }

    public void release() {
        // Only blocks further taps; the board stays as drawn.
        mBooleanCanClick = false;
    }
}
