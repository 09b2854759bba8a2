/*
 * Hosts a puzzle played on three stacks of numbered pieces, where the first stack starts with
 * pieces 1 to N and N, the mode, runs from 3 to 10. HntView draws the board and handles moves, and
 * it reports back through the IAnswerHntStatus callbacks: each step, a solve, a reset and the
 * height it needs. The activity keeps the step count and an elapsed-seconds clock, driven by a
 * self-reposting Handler message. After every move and every tick, it saves the unfinished level
 * as JSON for its mode through AccountManager. The best step count for each mode is stored under
 * its own key, and a failed energy check (TiliManager) blocks replays until the NoTiliFloatView
 * overlay reports success.
 */
package com.lz.localgameyesd.activity.Game.Hnt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;
import com.lz.localgameyesd.activity.Index.NoTiliFloatView;
import com.lz.localgameyesd.bean.HntLevelBean;
import com.lz.localgameyesd.interfac.IAnswerHntStatus;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.FloatShowUtil;
import com.lz.localgameyesd.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgameyesd.utils.ScreenUtils;
import com.lz.localgameyesd.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgameyesd.utils.TiliManager;
import com.lz.localgameyesd.view.FitSizeFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HntActivity extends BaseActivity implements IAnswerHntStatus{

    /**
     * Container that the success and no-energy overlays are shown into through
     * FloatShowUtil.ShowFC.
     */
    private FrameLayout mFrameFloat;
    private TextView mTextTitleMode;
    private TextView mTextBestStep;
    private TextView mTextStep;
    private HntView mHntView;
    private ImageView mImageSelectArrow;
    private LinearLayout mLinearSelectModePage;
    private FitSizeFrameLayout mFrameSelectMode4;
    private FitSizeFrameLayout mFrameSelectMode3;
    private FitSizeFrameLayout mFrameSelectMode5;
    private FitSizeFrameLayout mFrameSelectMode6;
    private FitSizeFrameLayout mFrameSelectMode7;
    private FitSizeFrameLayout mFrameSelectMode8;
    private FitSizeFrameLayout mFrameSelectMode9;
    private FitSizeFrameLayout mFrameSelectMode10;
    private FrameLayout mFrameContentArea;

    /**
     * Measured height of the content area. It stays 0 until the first layout pass fills it in, and
     * onGetHntHeight waits for it while it is still 0.
     */
    private int mIntMaxContentHeight;
    /**
     * Current mode, which is both the number of pieces on the first stack and the suffix of every
     * per-mode storage key.
     */
    private int mIntSelectMode;
    private HntLevelBean mHntLevelBean;//关卡
    private String mtype = "hnt";
    /**
     * Moves made in the current level, mirrored into the bean's step count so a restored level
     * resumes from it.
     */
    private int mIntStep;
    /**
     * Scene key passed to TiliManager when energy is checked and deducted.
     */
    private String tiliScene = "tl_hnt";
    private TextView mTextLevelTime;
    private Handler mHandler;
    /**
     * Message code for the one-second clock tick. At most one such message is kept pending at a
     * time.
     */
    private static final int ADD_TIME_GAME = 100;
    /**
     * Elapsed seconds of the current level, restored from saved JSON and reset to 0 for a fresh
     * level.
     */
    private long mLongGameTime = 0;
    /**
     * Records in onPause whether a tick was pending, so onResume restarts the clock only in that
     * case.
     */
    private boolean mBooleanTimeRunning;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hnt);
        // Each tick adds one second, refreshes the label, writes the time into the level bean and
        // saves it, then queues the next tick. The clock is therefore a chain of one-second
        // delayed messages, and removing the pending message stops it.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == ADD_TIME_GAME) {
                    {
                        mLongGameTime = mLongGameTime + 1;
                        if (mTextLevelTime != null) {
                            mTextLevelTime.setText(second2TimeSecond(mLongGameTime));
                        }
                        if (mHntLevelBean != null) {
                            mHntLevelBean.setLevelTime(mLongGameTime);
                            // Saving on every tick keeps the stored progress's time current, so a
                            // later restore resumes from the last whole second.
                            setHntHistoryLevelData(mIntSelectMode, mGson.toJson(mHntLevelBean));
                        }
                        startAddGameTime();
                    }
                }
            }
        };
        // Must come after the Handler is created, because initView reaches startAddGameTime, which
        // does nothing while mHandler is null.
        initView();
    }


    private void initView() {
        ScreenUtils.hideSystemUI(HntActivity.this);
        StatusBarUtils.setTranslucentStatusBar(HntActivity.this);
        StatusBarUtils.setStatusBarFontColor(HntActivity.this, true);
        ImageView ivBack = findViewById(R.id.iv_back);



        FrameLayout flAboutHnt = findViewById(R.id.fl_about_hnt);
        mFrameFloat = findViewById(R.id.fl_float);
        mTextBestStep = findViewById(R.id.tv_step_best);
        mTextStep = findViewById(R.id.tv_step);
        mTextLevelTime = findViewById(R.id.tv_level_time);
        ivBack.setOnClickListener(mClickListener);
        flAboutHnt.setOnClickListener(mClickListener);

        FrameLayout flSelectMode = findViewById(R.id.fl_select_mode);
        // The stored mode, defaulting to 3, must be read before any per-mode key below is built
        // from it.
        mIntSelectMode = getHntMode();
        mTextTitleMode = findViewById(R.id.tv_title_mode);
        mTextTitleMode.setText("" + mIntSelectMode);

        mImageSelectArrow = findViewById(R.id.iv_select_mode_arrow);
        mLinearSelectModePage = findViewById(R.id.ll_select_mode_page);
        mLinearSelectModePage.setVisibility(View.GONE);
        mFrameSelectMode3 = findViewById(R.id.fl_select_mode3);
        mFrameSelectMode4 = findViewById(R.id.fl_select_mode4);
        mFrameSelectMode5 = findViewById(R.id.fl_select_mode5);
        mFrameSelectMode6 = findViewById(R.id.fl_select_mode6);
        mFrameSelectMode7 = findViewById(R.id.fl_select_mode7);
        mFrameSelectMode8 = findViewById(R.id.fl_select_mode8);
        mFrameSelectMode9 = findViewById(R.id.fl_select_mode9);
        mFrameSelectMode10 = findViewById(R.id.fl_select_mode10);
        mFrameSelectMode3.setOnClickListener(mClickListener);
        mFrameSelectMode4.setOnClickListener(mClickListener);
        mFrameSelectMode5.setOnClickListener(mClickListener);
        mFrameSelectMode6.setOnClickListener(mClickListener);
        mFrameSelectMode7.setOnClickListener(mClickListener);
        mFrameSelectMode8.setOnClickListener(mClickListener);
        mFrameSelectMode9.setOnClickListener(mClickListener);
        mFrameSelectMode10.setOnClickListener(mClickListener);
        View viewHide = findViewById(R.id.view_hide_select_page);
        viewHide.setOnClickListener(mClickListener);
        flSelectMode.setOnClickListener(mClickListener);

        mFrameContentArea = findViewById(R.id.fl_content_area);
        // Measures the content area once, after its first layout, and removes the listener so
        // later layouts do not overwrite the value.
        mFrameContentArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mFrameContentArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mIntMaxContentHeight = mFrameContentArea.getHeight();
            }
        });

        mHntView = findViewById(R.id.view_hnt);
        // Registers this activity as the callback receiver before setLevel is called in
        // getAndSetLevel, so the first callbacks are not lost.
        mHntView.setiAnswerHntStatus(this);


        // Empty string when no unfinished level is saved for this mode, which makes getAndSetLevel
        // build a fresh one.
        String hntHistoryLevelData = getHntHistoryLevelData(mIntSelectMode);
        int bestStep = getHntBestStep(mIntSelectMode);
        mTextBestStep.setText("" + bestStep);
        getAndSetLevel(hntHistoryLevelData);

    }

    /**
     * With non-empty JSON, restores the bean and resumes its step count and time. With an empty
     * string, builds a new level with every piece on the first stack and zero steps and time.
     * Either way it refreshes the labels, gives the bean to the view, restarts the clock and saves
     * the bean at once, so passing "" also overwrites any progress saved for the mode.
     */
    private void getAndSetLevel(String hntHistoryLevelData) {
        if (!TextUtils.isEmpty(hntHistoryLevelData)) {
            this.mHntLevelBean = mGson.fromJson(hntHistoryLevelData, HntLevelBean.class);
            mIntStep = this.mHntLevelBean.getStepCnt();
            mLongGameTime = mHntLevelBean.getLevelTime();
        } else {
            mHntLevelBean = new HntLevelBean();
            List<Integer> listTa1Data = new ArrayList<>();
            // Fills the first stack in increasing order; for example, mode 4 gives [1, 2, 3, 4]
            // with the other two stacks empty.
            for (int i = 1; i <= mIntSelectMode; i++) {
                listTa1Data.add(i);
            }
            List<Integer> listTa2Data = new ArrayList<>();
            List<Integer> listTa3Data = new ArrayList<>();
            mHntLevelBean.setListTa1Data(listTa1Data);
            mHntLevelBean.setListTa2Data(listTa2Data);
            mHntLevelBean.setListTa3Data(listTa3Data);
            mHntLevelBean.setLevelTime(0);
            mHntLevelBean.setStepCnt(0);
            mIntStep = 0;
            mLongGameTime = 0;
        }

        mTextLevelTime.setText(second2TimeSecond(mLongGameTime));
        mTextStep.setText("" + mIntStep);
        int bestStep = getHntBestStep(mIntSelectMode);
        mTextBestStep.setText("" + bestStep);

        mHntView.setLevel(mHntLevelBean);
        // Restarting removes any pending tick first, so calling this while the clock runs does not
        // double its speed.
        startAddGameTime();
        setHntHistoryLevelData(mIntSelectMode, mGson.toJson(mHntLevelBean));
    }

    @Override
    protected void onPageViewClick(View v) {
        // Ignores clicks that mAntiShake reports as too quick a repeat.
        if (mAntiShake.check(v)) {
            //判断是否重复点击
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.fl_about_hnt) {
            startActivity(new Intent(HntActivity.this, AboutHntActivity.class));
        } else if (id == R.id.fl_select_mode) {
            // Toggles the mode picker. Opening it first highlights the current mode, and the arrow
            // icon follows the picker's state.
            if (mLinearSelectModePage.getVisibility() == View.VISIBLE) {
                mLinearSelectModePage.setVisibility(View.GONE);
                mImageSelectArrow.setImageResource(R.mipmap.play_topbtn_down);
            } else {
                lightMode(mIntSelectMode);
                mLinearSelectModePage.setVisibility(View.VISIBLE);
                mImageSelectArrow.setImageResource(R.mipmap.play_topbtn_up);
            }
        } else if (id == R.id.view_hide_select_page) {
            mLinearSelectModePage.setVisibility(View.GONE);
            mImageSelectArrow.setImageResource(R.mipmap.play_topbtn_down);
        } else if (id == R.id.fl_select_mode3) {
            selectMode(3);
        } else if (id == R.id.fl_select_mode4) {
            selectMode(4);
        } else if (id == R.id.fl_select_mode5) {
            selectMode(5);
        } else if (id == R.id.fl_select_mode6) {
            selectMode(6);
        } else if (id == R.id.fl_select_mode7) {
            selectMode(7);
        } else if (id == R.id.fl_select_mode8) {
            selectMode(8);
        } else if (id == R.id.fl_select_mode9) {
            selectMode(9);
        } else if (id == R.id.fl_select_mode10) {
            selectMode(10);
        }
    }

    /**
     * Picking the current mode only closes the picker and keeps the level in progress. Any other
     * mode stores the new mode and starts it fresh through getAndSetLevel(""), replacing whatever
     * progress was saved for that mode.
     */
    private void selectMode(int mode) {
        if (mIntSelectMode == mode) {
            mLinearSelectModePage.setVisibility(View.GONE);
            mImageSelectArrow.setImageResource(R.mipmap.play_topbtn_down);
            return;
        }
        lightMode(mode);
        mIntSelectMode = mode;
        mLinearSelectModePage.setVisibility(View.GONE);
        mImageSelectArrow.setImageResource(R.mipmap.play_topbtn_down);
        // Stops the old level's clock before the level is rebuilt, and getAndSetLevel restarts it
        // from zero.
        cancleAddGameTime();
        mTextTitleMode.setText("" + mode);
        setHntMode(mode);
        getAndSetLevel("");
    }

    /**
     * Resets all eight tiles to a stroke whose colour has alpha 00, so the stroke is invisible, on
     * a grey fill. It then gives the tile matching selectMode a visible green stroke and tinted
     * fill. A value outside 3 to 10 leaves every tile plain.
     */
    private void lightMode(int selectMode) {
        mFrameSelectMode3.setStroke(4, Color.parseColor("#0025a991"));
        mFrameSelectMode3.setBackgroundColor(Color.parseColor("#dbdbdb"));
        mFrameSelectMode4.setStroke(4, Color.parseColor("#0025a991"));
        mFrameSelectMode4.setBackgroundColor(Color.parseColor("#dbdbdb"));
        mFrameSelectMode5.setStroke(4, Color.parseColor("#0025a991"));
        mFrameSelectMode5.setBackgroundColor(Color.parseColor("#dbdbdb"));
        mFrameSelectMode6.setStroke(4, Color.parseColor("#0025a991"));
        mFrameSelectMode6.setBackgroundColor(Color.parseColor("#dbdbdb"));
        mFrameSelectMode7.setStroke(4, Color.parseColor("#0025a991"));
        mFrameSelectMode7.setBackgroundColor(Color.parseColor("#dbdbdb"));
        mFrameSelectMode8.setStroke(4, Color.parseColor("#0025a991"));
        mFrameSelectMode8.setBackgroundColor(Color.parseColor("#dbdbdb"));
        mFrameSelectMode9.setStroke(4, Color.parseColor("#0025a991"));
        mFrameSelectMode9.setBackgroundColor(Color.parseColor("#dbdbdb"));
        mFrameSelectMode10.setStroke(4, Color.parseColor("#0025a991"));
        mFrameSelectMode10.setBackgroundColor(Color.parseColor("#dbdbdb"));
        switch (selectMode) {
            case 3:
                mFrameSelectMode3.setStroke(4, Color.parseColor("#25a991"));
                mFrameSelectMode3.setBackgroundColor(Color.parseColor("#d3e9e5"));
                break;
            case 4:
                mFrameSelectMode4.setStroke(4, Color.parseColor("#25a991"));
                mFrameSelectMode4.setBackgroundColor(Color.parseColor("#d3e9e5"));
                break;
            case 5:
                mFrameSelectMode5.setStroke(4, Color.parseColor("#25a991"));
                mFrameSelectMode5.setBackgroundColor(Color.parseColor("#d3e9e5"));
                break;
            case 6:
                mFrameSelectMode6.setStroke(4, Color.parseColor("#25a991"));
                mFrameSelectMode6.setBackgroundColor(Color.parseColor("#d3e9e5"));
                break;
            case 7:
                mFrameSelectMode7.setStroke(4, Color.parseColor("#25a991"));
                mFrameSelectMode7.setBackgroundColor(Color.parseColor("#d3e9e5"));
                break;
            case 8:
                mFrameSelectMode8.setStroke(4, Color.parseColor("#25a991"));
                mFrameSelectMode8.setBackgroundColor(Color.parseColor("#d3e9e5"));
                break;
            case 9:
                mFrameSelectMode9.setStroke(4, Color.parseColor("#25a991"));
                mFrameSelectMode9.setBackgroundColor(Color.parseColor("#d3e9e5"));
                break;
            case 10:
                mFrameSelectMode10.setStroke(4, Color.parseColor("#25a991"));
                mFrameSelectMode10.setBackgroundColor(Color.parseColor("#d3e9e5"));
                break;
        }
    }


    //获取到最高高度
    @Override
    public void onGetHntHeight(int height) {
        // If the needed height fits the content area, the view wraps its content at scale 1.
        // Otherwise the view is laid out at full height and scaled down uniformly by area/needed;
        // for example, an area of 1000 and a need of 1250 give 0.8.
        Runnable runnableGetHeightSuccess = new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) mHntView.getLayoutParams();
                if (height <= mIntMaxContentHeight) {
                    //适配完全
                    params1.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    mHntView.setScaleX(1);
                    mHntView.setScaleY(1);
                } else {
                    //适配太大了
                    params1.height = height;
                    float rate = mIntMaxContentHeight * 1.0f / height;
                    // The pivot at half the screen width and at the top keeps the shrunken board
                    // centred horizontally and anchored to its top edge.
                    mHntView.setPivotX(ScreenUtils.getScreenWidth(HntActivity.this) * 0.5f);
                    mHntView.setPivotY(0);
                    mHntView.setScaleX(rate);
                    mHntView.setScaleY(rate);
                }
                mHntView.setLayoutParams(params1);
            }
        };
        // If the area is not measured yet, this waits for one layout pass, records the height and
        // then applies the same sizing.
        if (mIntMaxContentHeight > 0) {
            runnableGetHeightSuccess.run();
        } else {
            mFrameContentArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mFrameContentArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mIntMaxContentHeight = mFrameContentArea.getHeight();
                    runnableGetHeightSuccess.run();
                }
            });
        }
    }


    //答题成功
    @Override
    public void onAnswerSuccess() {
        // Deducts energy, plays the success sound and stops the clock. The saved progress is
        // cleared so this mode starts fresh next time.
        TiliManager.getInstance(this).cutTili(tiliScene);
        SoundPoolUtil.getInstance().palyVoice(HntActivity.this, R.raw.taibangle);
        cancleAddGameTime();

        setHntHistoryLevelData(mIntSelectMode, "");
        int bestStep = getHntBestStep(mIntSelectMode);
        // A stored 0 means no best yet, so this run's steps become the best. Otherwise the smaller
        // count wins; for example, a best of 15 and a run of 7 store 7, while a run of 20 keeps
        // 15.
        if (bestStep <= 0) {
            bestStep = mIntStep;
            setHntBestStep(mIntSelectMode, bestStep);
        } else {
            if (bestStep > mIntStep) {
                bestStep = mIntStep;
                setHntBestStep(mIntSelectMode, bestStep);
            }
        }
        mTextBestStep.setText("" + bestStep);

        // Shows the success overlay 100 ms later, with the mode, steps and time captured when it
        // runs. The overlay is posted on mHandler, so finish() clears it if still pending.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HntSuccessFloatView successFloatView = new HntSuccessFloatView(HntActivity.this);
                successFloatView.setData(mIntSelectMode, mIntStep, mLongGameTime);
                successFloatView.setDelegate(new HntSuccessFloatView.IHntSuccessFloatDelegate() {
                    @Override
                    public void again() {
                        //再来一次
                        Runnable runnablAgain = new Runnable() {
                            @Override
                            public void run() {
                                getAndSetLevel("");
                            }
                        };
                        if (TiliManager.getInstance(HntActivity.this).hasTili(tiliScene)) {
                            //次数足够
                            runnablAgain.run();
                        } else {
                            NoTiliFloatView noTiliFloatView = new NoTiliFloatView(HntActivity.this);
                            noTiliFloatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                                @Override
                                public void success() {
                                    runnablAgain.run();
                                }

                                @Override
                                public void close() {
                                    finish();
                                }
                            });
                            FloatShowUtil.ShowFC(mFrameFloat, noTiliFloatView);
                        }
                    }

                    @Override
                    public void next() {
                        //下一关
                        Runnable runnableNext = new Runnable() {
                            @Override
                            public void run() {
                                // Moves to the next mode, capped at 10, so choosing next on mode
                                // 10 replays mode 10 fresh. The stored mode is updated before the
                                // level is built.
                                mIntSelectMode = Math.min(mIntSelectMode + 1, 10);
                                mTextTitleMode.setText("" + mIntSelectMode);
                                setHntMode(mIntSelectMode);
                                getAndSetLevel("");
                            }
                        };
                        // Same energy gate as the replay: if energy is short, the no-energy
                        // overlay decides between advancing and finishing.
                        if (TiliManager.getInstance(HntActivity.this).hasTili(tiliScene)) {
                            //次数足够
                            runnableNext.run();
                        } else {
                            NoTiliFloatView noTiliFloatView = new NoTiliFloatView(HntActivity.this);
                            noTiliFloatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                                @Override
                                public void success() {
                                    runnableNext.run();
                                }

                                @Override
                                public void close() {
                                    finish();
                                }
                            });
                            FloatShowUtil.ShowFC(mFrameFloat, noTiliFloatView);
                        }
                    }
                });
                FloatShowUtil.ShowFC(mFrameFloat, successFloatView);
            }
        }, 100);


    }


    //移动步骤+1
    @Override
    public void onStepAdd(List<Integer> listTa1Data, List<Integer> listTa2Data, List<Integer> listTa3Data) {
        // Called after every move with the three stacks as reported by the view. It counts the
        // step and saves the stacks and count as JSON, so the level can be restored later.
        mIntStep = mIntStep + 1;
        mTextStep.setText("" + mIntStep);
        if (this.mHntLevelBean != null) {
            this.mHntLevelBean.setStepCnt(mIntStep);
            this.mHntLevelBean.setListTa1Data(listTa1Data);
            this.mHntLevelBean.setListTa2Data(listTa2Data);
            this.mHntLevelBean.setListTa3Data(listTa3Data);
            setHntHistoryLevelData(mIntSelectMode, mGson.toJson(this.mHntLevelBean));
        }
    }

    //重置
    @Override
    public void onChongZhi() {
        // Stops the clock and rebuilds the current mode from scratch, zeroing steps and time and
        // overwriting the saved progress.
        cancleAddGameTime();
        getAndSetLevel("");
    }

    /**
     * The clock stops while the screen is hidden, and starts again on return if it was running
     * (a finished level keeps its time).
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Must be read before cancelling, because cancelling removes the pending tick and
        // hasMessages would then report false.
        mBooleanTimeRunning = mHandler.hasMessages(ADD_TIME_GAME);
        cancleAddGameTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBooleanTimeRunning) {
            startAddGameTime();
        }
    }

    /**
     * Clears any queued tick before queueing one, so at most one is pending and the first
     * increment lands one second later.
     */
    private void startAddGameTime() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(ADD_TIME_GAME);
        mHandler.sendEmptyMessageDelayed(ADD_TIME_GAME, 1000);
    }

    private void cancleAddGameTime() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(ADD_TIME_GAME);
    }

    /**
     * Releases the puzzle view and the sound pool, and drops every queued tick and posted
     * runnable, including a pending success overlay. It runs for the back button and when the
     * no-energy overlay is closed.
     */
    @Override
    public void finish() {
        super.finish();
        mHntView.release();
        mHandler.removeCallbacksAndMessages(null);
        SoundPoolUtil.getInstance().release();
    }

    //时分秒
    private String second2TimeSecond(long second) {
        //高位取整
        long hours = second / 3600;
        //低位取余
        long last = second % 3600;
        //分钟
        long minutes = last / 60;
        //秒
        long seconds = last % 60;
        String strHour = "";
        if (hours < 10) {
            if (hours == 0) {
                strHour = "00";
            } else {
                strHour = "0" + String.valueOf(hours);
            }
        } else {
            strHour = String.valueOf(hours);
        }

        String strMini = "";
        if (minutes < 10) {
            if (minutes == 0) {
                strMini = "00";
            } else {
                strMini = "0" + String.valueOf(minutes);
            }
        } else {
            strMini = String.valueOf(minutes);
        }

        String strSecond = "";
        if (seconds < 10) {
            if (seconds == 0) {
                strSecond = "00";
            } else {
                strSecond = "0" + String.valueOf(seconds);
            }
        } else {
            strSecond = String.valueOf(seconds);
        }

        if (hours > 0) {
            return strHour + ":" + strMini + ":" + strSecond;
        } else {
            return strMini + ":" + strSecond;
        }
    }


    /**
     * The mode persists across launches, and getHntMode falls back to 3 when nothing is stored.
     */
    public void setHntMode(int mode) {
        AccountManager.getInstance(this).putInt("hnt_mode", mode);
    }

    public int getHntMode() {
        return AccountManager.getInstance(this).getInt("hnt_mode", 3);
    }

    /**
     * Unfinished-level JSON is stored per mode. An empty string, which is also the read default,
     * means there is no level to restore.
     */
    public void setHntHistoryLevelData(int mode, String data) {
        AccountManager.getInstance(this).putString("history_data_hnt_mode_" + mode + "_", data);
    }

    public String getHntHistoryLevelData(int mode) {
        return AccountManager.getInstance(this).getString("history_data_hnt_mode_" + mode + "_", "");
    }

    /**
     * Best step count per mode. The read default of 0 stands for no completed run, which
     * onAnswerSuccess treats as no best recorded.
     */
    public void setHntBestStep(int mode, int bestStep) {
        AccountManager.getInstance(this).putInt("hnt_best_step_" + mode + "_", bestStep);
    }

    public int getHntBestStep(int mode) {
        return AccountManager.getInstance(this).getInt("hnt_best_step_" + mode + "_", 0);
    }


}
