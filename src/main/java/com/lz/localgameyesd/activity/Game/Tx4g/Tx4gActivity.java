/*
 * Runs one level of a 4 by 4 picture puzzle: level data is fetched from the server, each cell gets
 * one of four shuffled pictures, and the player picks a cell and then a picture option until no
 * cell is Empty or Wrong. getLevelData parses the rows and calls renderLevel, which sets up the
 * cells, the options and a shrinking star timer, then selects the first Empty cell. Taps flow
 * through clickGridView and clickOptionView, which share curGridView, gameOver and the mistake
 * counters. A placed picture is wrong when the same picture already stands in its row or column.
 * showFinishView ends play, and its callbacks lead to the next level, a restart, a continue with
 * five more allowed mistakes, or closing the screen.
 */
package com.lz.localgameyesd.activity.Game.Tx4g;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;
import com.lz.localgameyesd.activity.Game.com.FinishFloatView;
import com.lz.localgameyesd.activity.Game.com.PicGridView;
import com.lz.localgameyesd.activity.Game.com.PicOptionView;
import com.lz.localgameyesd.bean.GridBean;
import com.lz.localgameyesd.bean.PicLevelBean;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.utils.AudioManager;
import com.lz.localgameyesd.utils.FloatShowUtil;
import com.lz.localgameyesd.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyesd.utils.JsonUtil;
import com.lz.localgameyesd.utils.RequestFailStausUtil;
import com.lz.localgameyesd.utils.TiliManager;
import com.lz.localgameyesd.utils.ToastUtils;
import com.lz.localgameyesd.utils.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tx4gActivity extends BaseActivity {
    /**
     * Routes the back and rule buttons to onPageViewClick; the cells and options register their
     * own listeners in initView instead.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * Level number from the launching intent, 0 if absent; it is sent with each request and raised
     * by one in nextLevel.
     */
    private int level;
    /**
     * mtype is sent to the server, and both values go to FinishFloatView; only tiliScene is passed
     * to TiliManager, and only on success.
     */
    private String mtype;
    private String tiliScene;

    private LinearLayout ll_options;
    private TextView tv_level, tv_wrong_cnt, tv_wrong_limit;
    private FrameLayout fl_star_progress;
    private ImageView iv_star_1, iv_star_2, iv_star_3;
    private FrameLayout fl_grids;
    private FrameLayout flFloat;

    /**
     * Pool of three pictures from which exactly one is drawn per load; listPicsPoll below holds
     * the other thirteen, from which three are drawn.
     */
    private List<Integer> listPicsPoll_g = new ArrayList<>();
    private List<Integer> listPicsPoll = new ArrayList<>();
    /**
     * Holds exactly four resource ids after a successful load; a GridBean num of n maps to element
     * n - 1.
     */
    private List<Integer> listPics = new ArrayList<>(); // 最后填入的图片图集

    /**
     * All sixteen cells in row-major order, so a cell's position in this list equals the grid
     * index set in initView; the four lists below hold one row each.
     */
    private List<PicGridView> listPicGrids = new ArrayList<>();
    private List<PicGridView> listPicGrids0 = new ArrayList<>();
    private List<PicGridView> listPicGrids1 = new ArrayList<>();
    private List<PicGridView> listPicGrids2 = new ArrayList<>();
    private List<PicGridView> listPicGrids3 = new ArrayList<>();
    /**
     * Option views in the order ViewUtil returns them; renderLevel gives icons to the first
     * listPics.size() of them.
     */
    private List<PicOptionView> listPicOptionV = new ArrayList<>();
    /**
     * The one cell in Selected status, or null when none is selected; clickGridView sets it and
     * clickOptionView clears it after each answer.
     */
    private PicGridView curGridView;
    /**
     * Cells per row, used to turn a grid index into a row and a column.
     */
    private int rowCol = 4;

    private PicLevelBean levelBean;
    /**
     * Mistakes allowed before the level is lost; renderLevel resets it to 5 and each continue
     * raises it by 5.
     */
    private int wrong_limit = 5;
    /**
     * Mistakes made so far; renderLevel only displays it, so nextLevel and restart zero it before
     * redrawing.
     */
    private int wrong_times = 0;
    /**
     * Length of the star timer in seconds; at 540 the animator runs for 540000 ms.
     */
    private int stars_sec = 540;
    /**
     * Stars earned, read when the result view is built; the timer lowers it to 2 and then to 1.
     */
    private int stars = 3;
    private ObjectAnimator animator;
    /**
     * While set, cell and option taps are ignored; showFinishView sets it and renderLevel or
     * continueGame clears it.
     */
    private boolean gameOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_4g);
        initView();
    }

    private void initView() {
        mtype = "tx_4g";
        tiliScene = "tl_tx_4g";
        level = getIntent().getIntExtra("level", 0);
        tv_level = findViewById(R.id.tv_level);
        tv_wrong_cnt = findViewById(R.id.tv_wrong_cnt);
        tv_wrong_limit = findViewById(R.id.tv_wrong_limit);
        fl_star_progress = findViewById(R.id.fl_star_progress);
        // Pivot at the left edge, so the scaleX animation shrinks the bar toward its start rather
        // than toward its centre.
        fl_star_progress.setPivotX(0);
        iv_star_1 = findViewById(R.id.iv_star_1);
        iv_star_2 = findViewById(R.id.iv_star_2);
        iv_star_3 = findViewById(R.id.iv_star_3);
        fl_grids = findViewById(R.id.fl_grids);
        ll_options = findViewById(R.id.ll_options);
        flFloat = findViewById(R.id.fl_float);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_rule).setOnClickListener(mClickListener);

        // Fills the picture pools before any level data can arrive, since the response handler
        // shuffles and draws from them.
        initPics();
        PicGridView pgv_pic_0 = findViewById(R.id.pgv_pic_0);
        PicGridView pgv_pic_1 = findViewById(R.id.pgv_pic_1);
        PicGridView pgv_pic_2 = findViewById(R.id.pgv_pic_2);
        PicGridView pgv_pic_3 = findViewById(R.id.pgv_pic_3);
        PicGridView pgv_pic_4 = findViewById(R.id.pgv_pic_4);
        PicGridView pgv_pic_5 = findViewById(R.id.pgv_pic_5);
        PicGridView pgv_pic_6 = findViewById(R.id.pgv_pic_6);
        PicGridView pgv_pic_7 = findViewById(R.id.pgv_pic_7);
        PicGridView pgv_pic_8 = findViewById(R.id.pgv_pic_8);
        PicGridView pgv_pic_9 = findViewById(R.id.pgv_pic_9);
        PicGridView pgv_pic_10 = findViewById(R.id.pgv_pic_10);
        PicGridView pgv_pic_11 = findViewById(R.id.pgv_pic_11);
        PicGridView pgv_pic_12 = findViewById(R.id.pgv_pic_12);
        PicGridView pgv_pic_13 = findViewById(R.id.pgv_pic_13);
        PicGridView pgv_pic_14 = findViewById(R.id.pgv_pic_14);
        PicGridView pgv_pic_15 = findViewById(R.id.pgv_pic_15);
        listPicGrids0.add(pgv_pic_0);
        listPicGrids0.add(pgv_pic_1);
        listPicGrids0.add(pgv_pic_2);
        listPicGrids0.add(pgv_pic_3);
        listPicGrids1.add(pgv_pic_4);
        listPicGrids1.add(pgv_pic_5);
        listPicGrids1.add(pgv_pic_6);
        listPicGrids1.add(pgv_pic_7);
        listPicGrids2.add(pgv_pic_8);
        listPicGrids2.add(pgv_pic_9);
        listPicGrids2.add(pgv_pic_10);
        listPicGrids2.add(pgv_pic_11);
        listPicGrids3.add(pgv_pic_12);
        listPicGrids3.add(pgv_pic_13);
        listPicGrids3.add(pgv_pic_14);
        listPicGrids3.add(pgv_pic_15);
        listPicGrids.addAll(listPicGrids0);
        listPicGrids.addAll(listPicGrids1);
        listPicGrids.addAll(listPicGrids2);
        listPicGrids.addAll(listPicGrids3);
        // Grid index gi runs from 0 to 15 in row order; for example, pgv_pic_9 gets index 9, which
        // clickOptionView reads as row 2, column 1.
        for (int gi = 0; gi < listPicGrids.size(); gi++) {
            PicGridView picGridView = listPicGrids.get(gi);
            picGridView.setGridIndex(gi);
            // performClick on a cell also lands here, so programmatic selection follows the same
            // rules as a tap.
            picGridView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickGridView((PicGridView) v);
                }
            });
        }

        List<View> allOVs = ViewUtil.getAllChildren(ll_options, PicOptionView.class);
        for (int oi = 0; oi < allOVs.size(); oi++) {
            View tempV = allOVs.get(oi);
            PicOptionView pov = (PicOptionView) tempV;
            listPicOptionV.add(pov);
            tempV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicOptionView pov = (PicOptionView) v;
                    clickOptionView(pov);
                }
            });
        }

        // Requested last, so every view list is filled before the response can call renderLevel.
        getLevelData();
    }

    private void initPics() {
        listPicsPoll_g.add(R.mipmap.play_animal_1);
        listPicsPoll_g.add(R.mipmap.play_animal_2);
        listPicsPoll_g.add(R.mipmap.play_animal_3);
        listPicsPoll.add(R.mipmap.play_animal_4);
        listPicsPoll.add(R.mipmap.play_animal_5);
        listPicsPoll.add(R.mipmap.play_animal_6);
        listPicsPoll.add(R.mipmap.play_animal_7);
        listPicsPoll.add(R.mipmap.play_animal_8);
        listPicsPoll.add(R.mipmap.play_animal_9);
        listPicsPoll.add(R.mipmap.play_animal_10);
        listPicsPoll.add(R.mipmap.play_animal_11);
        listPicsPoll.add(R.mipmap.play_animal_12);
        listPicsPoll.add(R.mipmap.play_animal_13);
        listPicsPoll.add(R.mipmap.play_animal_14);
        listPicsPoll.add(R.mipmap.play_animal_15);
        listPicsPoll.add(R.mipmap.play_animal_16);
    }

    /**
     * Posts a form request for this level's layout. On status 0 it builds levelBean from the grids
     * array and draws a fresh set of four pictures before rendering.
     */
    private void getLevelData() {
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("action", "queryLevelConfig");
        queryParams.put("mtype", mtype);
        queryParams.put("level", level + "");
        HttpUtil.getInstance().postFormRequest(this, "https://server.example//miniapp/yesd/yesd.ashx", queryParams, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String s) throws Exception {
                        // An empty body, a missing levelData, a gtype other than "4gong" or an
                        // empty grids array all return without rendering, leaving the board as it
                        // was.
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        JSONObject jo = new JSONObject(s);
                        int status = JsonUtil.getIntInJson(jo, "status", -1);
                        if (status == 0) {
                            JSONObject levelData = JsonUtil.getJsonInJson(jo, "levelData");
                            if (levelData == null) {
                                return;
                            }
                            String gtype = JsonUtil.getStringInJson(levelData, "gtype", "");
                            if (!"4gong".equals(gtype)) {
                                return;
                            }
                            JSONArray gridsJA = JsonUtil.getJSONArrayInJson(levelData, "grids");
                            if (gridsJA == null || gridsJA.length() <= 0) {
                                return;
                            }

                            levelBean = new PicLevelBean();
                            // Each element of grids is one row of cell objects; rows after the
                            // fourth are parsed but not stored.
                            for (int gi = 0; gi < gridsJA.length(); gi++) {
                                JSONArray rowJA = (JSONArray) gridsJA.get(gi);
                                for (int gj = 0; gj < rowJA.length(); gj++) {
                                    JSONObject gridJ = (JSONObject) rowJA.get(gj);
                                    GridBean gridBean = mGson.fromJson(gridJ.toString(), new TypeToken<GridBean>() {
                                    }.getType());
                                    if (gi == 0) {
                                        levelBean.addGridToListRow0(gridBean);
                                    } else if (gi == 1) {
                                        levelBean.addGridToListRow1(gridBean);
                                    } else if (gi == 2) {
                                        levelBean.addGridToListRow2(gridBean);
                                    } else if (gi == 3) {
                                        levelBean.addGridToListRow3(gridBean);
                                    }
                                }
                            }
                            // Both pools are shuffled so each load draws differently: one picture
                            // from the three-item pool and three from the thirteen-item pool. The
                            // four are then shuffled again, so the picture from the small pool can
                            // land at any num.
                            Collections.shuffle(listPicsPoll_g);
                            Collections.shuffle(listPicsPoll);
                            listPics.clear();
                            listPics.add(listPicsPoll_g.get(0));
                            listPics.add(listPicsPoll.get(0));
                            listPics.add(listPicsPoll.get(1));
                            listPics.add(listPicsPoll.get(2));
                            Collections.shuffle(listPics);

                            // 绘制配置
                            renderLevel();
                        } else {
                            // Any non-zero status passes the raw body to RequestFailStausUtil and
                            // nothing is rendered.
                            RequestFailStausUtil.handlerRequestErrorStatus(Tx4gActivity.this, s);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A transport failure only shows a toast; the request is not retried.
                        ToastUtils.showShortToast("请检查当前网络");
                    }
                });
    }

    /**
     * Draws levelBean onto the cells and options and starts a new star timer. It reuses listPics,
     * so a restart shows the same pictures, while a new load reshuffles them.
     */
    private void renderLevel() {
        // 基础数据初始化:顶部,星星
        gameOver = false;
        wrong_limit = 5;
        tv_level.setText(level + "");
        tv_wrong_cnt.setText(wrong_times + "");
        tv_wrong_limit.setText(wrong_limit + "");
        // The i-th GridBean of each row is paired with the i-th cell of that row. show 1 marks a
        // given clue, which becomes Disabled and cannot be selected; any other cell starts Empty.
        // A num of 3 sets the icon to listPics.get(2).
        for (int gi = 0; gi < levelBean.getListRow0().size(); gi++) {
            GridBean gridBean = levelBean.getListRow0().get(gi);
            PicGridView picGridView = listPicGrids0.get(gi);
            picGridView.setIconRes(listPics.get(gridBean.getNum() - 1));
            if (gridBean.getShow() == 1) {
                picGridView.setGridStatus(PicGridView.PicGridViewStatus.Disabled);
            } else {
                picGridView.setGridStatus(PicGridView.PicGridViewStatus.Empty);
            }
        }
        for (int gi = 0; gi < levelBean.getListRow1().size(); gi++) {
            GridBean gridBean = levelBean.getListRow1().get(gi);
            PicGridView picGridView = listPicGrids1.get(gi);
            picGridView.setIconRes(listPics.get(gridBean.getNum() - 1));
            if (gridBean.getShow() == 1) {
                picGridView.setGridStatus(PicGridView.PicGridViewStatus.Disabled);
            } else {
                picGridView.setGridStatus(PicGridView.PicGridViewStatus.Empty);
            }
        }
        for (int gi = 0; gi < levelBean.getListRow2().size(); gi++) {
            GridBean gridBean = levelBean.getListRow2().get(gi);
            PicGridView picGridView = listPicGrids2.get(gi);
            picGridView.setIconRes(listPics.get(gridBean.getNum() - 1));
            if (gridBean.getShow() == 1) {
                picGridView.setGridStatus(PicGridView.PicGridViewStatus.Disabled);
            } else {
                picGridView.setGridStatus(PicGridView.PicGridViewStatus.Empty);
            }
        }
        for (int gi = 0; gi < levelBean.getListRow3().size(); gi++) {
            GridBean gridBean = levelBean.getListRow3().get(gi);
            PicGridView picGridView = listPicGrids3.get(gi);
            picGridView.setIconRes(listPics.get(gridBean.getNum() - 1));
            if (gridBean.getShow() == 1) {
                picGridView.setGridStatus(PicGridView.PicGridViewStatus.Disabled);
            } else {
                picGridView.setGridStatus(PicGridView.PicGridViewStatus.Empty);
            }
        }
        // Option oi gets the picture of the oi-th cell in row 0, so the options follow row 0's num
        // order; this needs row 0 to hold at least listPics.size() cells.
        for (int oi = 0; oi < listPics.size(); oi++) {
            GridBean gridBean = levelBean.getListRow0().get(oi);
            PicOptionView pov = listPicOptionV.get(oi);
            pov.setIconRes(listPics.get(gridBean.getNum() - 1));
        }

        // 移动光标到空引导
        curGridView = null;
        // curGridView is cleared first, so the click made by moveToNextEmptyGridV does not reset a
        // cell left selected on the previous board.
        moveToNextEmptyGridV();

        // 计时条
        stars = 3;
        iv_star_1.setImageResource(R.mipmap.play_img_stars);
        iv_star_2.setImageResource(R.mipmap.play_img_stars);
        iv_star_3.setImageResource(R.mipmap.play_img_stars);
        fl_star_progress.setScaleX(1.0F);
        // A new animator is made on each render; scaleX runs linearly from 1 to 0 over stars_sec
        // seconds.
        animator = ObjectAnimator.ofFloat(this.fl_star_progress, "scaleX", 1.0f, 0.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(stars_sec * 1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // aniVal falls from 1.0 to 0.0, so animPercent counts down: the third star greys
                // out in the window 72 to 66 and the second in 38 to 32. At 540 seconds each
                // percent lasts 5.4 seconds, so each seven-point window spans about 38 seconds of
                // frames. No branch lowers stars below 1.
                float aniVal = (float) animation.getAnimatedValue();
                int animPercent = (int) (aniVal * 100);
                if (66 <= animPercent && animPercent <= 72) {
                    iv_star_3.setImageResource(R.mipmap.play_img_starsgrey);
                    stars = 2;
                } else if (32 <= animPercent && animPercent <= 38) {
                    iv_star_2.setImageResource(R.mipmap.play_img_starsgrey);
                    stars = 1;
                }
            }
        });
        animator.start();
    }

    /**
     * Selects the first Empty cell in row order through performClick and reports whether one was
     * found. Because the click goes through clickGridView, nothing is selected while gameOver is
     * true.
     */
    private Boolean moveToNextEmptyGridV() {
        for (PicGridView curGridV : listPicGrids0) {
            if (curGridV.getGridStatus() == PicGridView.PicGridViewStatus.Empty) {
                curGridV.performClick();
                return true;
            }
        }
        for (PicGridView curGridV : listPicGrids1) {
            if (curGridV.getGridStatus() == PicGridView.PicGridViewStatus.Empty) {
                curGridV.performClick();
                return true;
            }
        }
        for (PicGridView curGridV : listPicGrids2) {
            if (curGridV.getGridStatus() == PicGridView.PicGridViewStatus.Empty) {
                curGridV.performClick();
                return true;
            }
        }
        for (PicGridView curGridV : listPicGrids3) {
            if (curGridV.getGridStatus() == PicGridView.PicGridViewStatus.Empty) {
                curGridV.performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * Selects a cell that is Empty, Filled or Wrong; Disabled clues and the cell that is already
     * Selected are ignored. The previous selection always drops back to Empty, whatever status it
     * had before, so selecting a Filled cell and then another cell empties the first.
     */
    private void clickGridView(PicGridView gridView) {
        // 游戏是否结束
        if (gameOver) {
            return;
        }
        if (gridView.getGridStatus() == PicGridView.PicGridViewStatus.Empty
                || gridView.getGridStatus() == PicGridView.PicGridViewStatus.Filled
                || gridView.getGridStatus() == PicGridView.PicGridViewStatus.Wrong) {

        } else {
            return;
        }
        // 取消上一个点击
        if (curGridView != null) {
            curGridView.setGridStatus(PicGridView.PicGridViewStatus.Empty);
        }
        // 选中当前
        gridView.setGridStatus(PicGridView.PicGridViewStatus.Selected);
        curGridView = gridView;
    }

    /**
     * Puts the chosen option's picture into the selected cell and marks it Wrong or Filled by a
     * row and column duplicate check. It then counts any mistake and either moves on or ends the
     * level.
     */
    private void clickOptionView(PicOptionView pov) {
        // 游戏是否结束
        if (gameOver) {
            return;
        }
        // 验证操作
        if (curGridView == null) {
            ToastUtils.showShortToast("请点击要填入的格子");
            return;
        }
        // Guards against a curGridView whose status has changed since it was selected.
        if (curGridView.getGridStatus() != PicGridView.PicGridViewStatus.Selected) {
            return;
        }
        // 填入答案,匹配答案是否在本行本列出现
        curGridView.setAnswerIconRes(pov.getIconRes());

        // For grid index 9 with rowCol 4: row 9 / 4 = 2, column 9 % 4 = 1.
        int curRow = curGridView.getGridIndex() / rowCol;
        int curCol = curGridView.getGridIndex() % rowCol;
        List<Integer> listIconRowsBeenUsed = new ArrayList<>();
        List<Integer> listIconColsBeenUsed = new ArrayList<>();
        // Collects the pictures already in the same row and column. Empty cells are skipped,
        // Disabled cells give their clue picture, and other cells give the answer placed in them,
        // so an earlier wrong answer still counts as a conflict.
        for (PicGridView otherGridV : listPicGrids) {
            if (otherGridV == curGridView) {
                continue;
            }
            int otherGridRow = otherGridV.getGridIndex() / rowCol;
            int otherGridCol = otherGridV.getGridIndex() % rowCol;
            if (otherGridRow == curRow) {
                if (otherGridV.getGridStatus() != PicGridView.PicGridViewStatus.Empty) {
                    int ansIconRes;
                    if (otherGridV.getGridStatus() == PicGridView.PicGridViewStatus.Disabled) {
                        ansIconRes = otherGridV.getIconRes();
                    } else {
                        ansIconRes = otherGridV.getAnswerIconRes();
                    }
                    if (!listIconRowsBeenUsed.contains(ansIconRes)) {
                        listIconRowsBeenUsed.add(ansIconRes);
                    }
                }
            }
            if (otherGridCol == curCol) {
                if (otherGridV.getGridStatus() != PicGridView.PicGridViewStatus.Empty) {
                    int ansIconRes;
                    if (otherGridV.getGridStatus() == PicGridView.PicGridViewStatus.Disabled) {
                        ansIconRes = otherGridV.getIconRes();
                    } else {
                        ansIconRes = otherGridV.getAnswerIconRes();
                    }
                    if (!listIconColsBeenUsed.contains(ansIconRes)) {
                        listIconColsBeenUsed.add(ansIconRes);
                    }
                }
            }
        }

        boolean isGridWrong = false;
        // Example: if row 2 already holds a clue showing picture A and A is placed in cell 9, the
        // cell becomes Wrong even when column 1 has no A.
        if (listIconRowsBeenUsed.contains(curGridView.getAnswerIconRes())
                || listIconColsBeenUsed.contains(curGridView.getAnswerIconRes())) {
            isGridWrong = true;
        }

        if (isGridWrong) { // 重复
            AudioManager.getInstance(this).palyVoice(R.raw.answer_error);
            curGridView.setGridStatus(PicGridView.PicGridViewStatus.Wrong);
            // Every wrong placement counts, including a second wrong answer in the same cell.
            wrong_times++;
            tv_wrong_cnt.setText(wrong_times + "");
            // 检查错误次数超限
            if (wrong_times >= wrong_limit) {
                // With the default limit of 5, the fifth mistake ends the level as lost at once,
                // without moving the selection.
                showFinishView(false);
                return;
            }
        } else { // 正确
            AudioManager.getInstance(this).palyVoice(R.raw.answer_right);
            curGridView.setGridStatus(PicGridView.PicGridViewStatus.Filled);
        }
        // Cleared before moving on, so the next performClick does not reset this cell back to
        // Empty.
        curGridView = null;

        // 检查是否过关，否则检查当前是否超过可修改时限，否则移动到下个空处
        if (!moveToNextEmptyGridV()) { // 此时没有空格了
            // 检查是否有红色需要修改
            boolean isHasError = false;
            // With no Empty cell left, any Wrong cell means the board is unsolved; while mistakes
            // remain below the limit, the player can tap that cell to select it again.
            for (PicGridView pgv : listPicGrids) {
                if (pgv.getGridStatus() == PicGridView.PicGridViewStatus.Wrong) {
                    isHasError = true;
                    break;
                }
            }
            if (isHasError) {
                if (wrong_times >= wrong_limit) { // 不够修改次数了
                    showFinishView(false);
                }
            } else { // 红色需要修改都没有，通关
                // Solved means no Empty and no Wrong cell, so every non-clue cell is Filled.
                showFinishView(true);
                return;
            }
        }
    }

    /**
     * This ends play at once and freezes the stars at their current count by pausing the timer,
     * which continuing resumes. The result view appears after one second, and stamina is cut and
     * the success sound played only on success.
     */
    private void showFinishView(boolean isSuccess) {
        gameOver = true;
        if (animator != null) {
            animator.pause();
        }
        // 延迟显示
        flFloat.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    AudioManager.getInstance(Tx4gActivity.this).palyVoice(R.raw.tz_success);
                    TiliManager.getInstance(Tx4gActivity.this).cutTili(tiliScene);
                }
                FinishFloatView ffv = new FinishFloatView(Tx4gActivity.this);
                // stars and the counters are read when the delayed runnable runs, after the timer
                // has already been paused.
                ffv.setTiliScene(mtype, tiliScene, level, isSuccess, stars, wrong_times, wrong_limit);
                ffv.setComplete(new FinishFloatView.INoFinishFloatComplete() {

                    @Override
                    public void nextLevel() {
                        // Fetches this new level, which also reshuffles the pictures; wrong_times
                        // is zeroed here because renderLevel does not reset it.
                        level++;
                        wrong_times = 0;
                        getLevelData();
                    }

                    @Override
                    public void restart() {
                        // Redraws the current levelBean with the same pictures and a new timer.
                        wrong_times = 0;
                        renderLevel();
                    }

                    @Override
                    public void continueGame() {
                        // gameOver is cleared first because the performClick calls below go
                        // through clickGridView, which ignores clicks while it is set.
                        gameOver = false;
                        animator.resume();
                        // For example, a limit of 5 becomes 10, so the current count of mistakes
                        // no longer ends play.
                        wrong_limit += 5;
                        tv_wrong_limit.setText(wrong_limit + "");
                        // Each Wrong cell is selected in turn, and each new selection resets the
                        // previous one to Empty. moveToNextEmptyGridV then selects the first Empty
                        // cell in row order, which empties the last one. With one Wrong cell and
                        // no Empty cell, that cell stays Selected.
                        for (PicGridView pgv : listPicGrids) {
                            if (pgv.getGridStatus() == PicGridView.PicGridViewStatus.Wrong) {
                                pgv.performClick();
                            }
                        }
                        moveToNextEmptyGridV();
                    }

                    @Override
                    public void close() {
                        finish();
                    }

                });
                FloatShowUtil.ShowFC(flFloat, ffv);
            }
        }, 1000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The star timer's listener holds this screen's views, so it is cancelled with the screen.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onPageViewClick(View v) {
        // Only the back and rule buttons arrive here; cell and option taps do not pass through
        // this repeat-click filter.
        if (mAntiShake.check(v)) { // 判断是否多次点击
            return;
        }
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.btn_rule) {
            // The rule view is shown in the same float container as the result view.
            Tx4gRuleView t4grv = new Tx4gRuleView(Tx4gActivity.this);
            FloatShowUtil.ShowFC(flFloat, t4grv);
        }
    }
}
