/*
 * A single-screen puzzle where the player fills a 3×3 board with three animal pictures so that no
 * picture repeats in any row or column. A level config is fetched by form POST for the current
 * level. Its rows are parsed into a PicLevelBean, and three randomly drawn pictures are mapped
 * onto the grid views by each cell's 1-based num. Tapping a grid selects it, and tapping an option
 * writes that picture into the selection. The answer is then checked against the rest of its row
 * and column, errors are counted, and the cursor moves to the next empty cell. A linear star timer
 * runs alongside, and a finish panel offers next level, restart, continue with more allowed
 * errors, or close.
 */
package com.lz.localgameyesd.activity.Game.Tx3g;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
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
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tx3gActivity extends BaseActivity {

    /**
     * Fixed to "tx_3g" in initView; sent as mtype in the level request and passed to the finish
     * panel.
     */
    private String mtype; // 游戏类型
    private String tiliScene; // 体力场景
    /**
     * Read from the intent extra "level", defaulting to 0; incremented by nextLevel before
     * refetching.
     */
    private int level; // 游戏关卡

    private TextView tv_level;
    private TextView tv_wrong_cnt;
    private TextView tv_wrong_limit;
    private FrameLayout fl_star_progress;
    private ImageView iv_star_1;
    private ImageView iv_star_2;
    private ImageView iv_star_3;

    private FrameLayout fl_grids; // GridView的容器
    private LinearLayout ll_options; // 选项面板容器

    /**
     * Only the back button uses this listener; grids and options get plain View.OnClickListeners
     * in initView.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private PicLevelBean levelBean;
    /**
     * Pool of three drawables, exactly one of which is drawn into each level's set of three
     * pictures.
     */
    private List listPicsPoll_g = new ArrayList();
    /**
     * Pool of thirteen drawables, two of which are drawn into each level's set of three pictures.
     */
    private List listPicsPoll = new ArrayList();
    /**
     * The three pictures for the current level; a GridBean num of 1..3 selects index num-1 here.
     */
    private List listPics = new ArrayList(); // 可修改顺序的
    /**
     * All grids in layout order; a grid's position here equals its gridIndex, so index/rowCol is
     * its row and index%rowCol its column.
     */
    private List<PicGridView> listPicGrids = new ArrayList<>();
    private List<PicGridView> listPicGrids0 = new ArrayList<>();
    private List<PicGridView> listPicGrids1 = new ArrayList<>();
    private List<PicGridView> listPicGrids2 = new ArrayList<>();
    private List<PicOptionView> listPicOptionV = new ArrayList<>();
    /**
     * Used both as the row length for index arithmetic and as the split size for the three row
     * lists.
     */
    private int rowCol = 3; // 3行，每行3列
    /**
     * At most one grid is Selected at a time; it is null when nothing is selected or after an
     * answer has been processed.
     */
    private PicGridView curGridView; // 当前操作的GridView
    private FrameLayout flFloat; // FloatContainers
    /**
     * Number of errors that ends the round; reset to 5 by renderLevel and raised by 5 on each
     * continueGame.
     */
    private int wrong_limit = 5; // 允许错误次数
    private int wrong_times = 0; // 错误次数
    /**
     * 540 seconds is the full length of the star bar animation.
     */
    private int stars_sec = 540; // 可获取3颗星的总秒数
    private int stars = 3; // 可获得的星数
    private ObjectAnimator animator;
    /**
     * While true, clickGridView and clickOptionView ignore input; showFinishView sets it and
     * renderLevel or continueGame clear it.
     */
    private boolean gameOver = false; // 未失败，也未完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_3g);
        initView();
    }

    private void initView() {
        mtype = "tx_3g";
        tiliScene = "tl_tx_3g";
        Intent intent = getIntent();
        level = intent.getIntExtra("level", 0);
        tv_level = findViewById(R.id.tv_level);
        tv_wrong_cnt = findViewById(R.id.tv_wrong_cnt);
        tv_wrong_limit = findViewById(R.id.tv_wrong_limit);
        fl_star_progress = findViewById(R.id.fl_star_progress);
        // Pivot at the left edge so the scaleX animation shrinks the star bar toward the left.
        fl_star_progress.setPivotX(0);
        iv_star_1 = findViewById(R.id.iv_star_1);
        iv_star_2 = findViewById(R.id.iv_star_2);
        iv_star_3 = findViewById(R.id.iv_star_3);
        fl_grids = findViewById(R.id.fl_grids);
        ll_options = findViewById(R.id.ll_options);
        flFloat = findViewById(R.id.fl_float);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        initPics(); // 初始化图片集

        // Grid indices follow the order returned here, so the layout must list the nine grids row
        // by row: indices 0–2 go to row 0, 3–5 to row 1 and the rest to row 2.
        List<View> allGVs = ViewUtil.getAllChildren(fl_grids, PicGridView.class);
        for (int gvi = 0; gvi < allGVs.size(); gvi++) {
            PicGridView gridView = (PicGridView) allGVs.get(gvi);
            gridView.setGridIndex(gvi);
            listPicGrids.add(gridView);
            if (gvi < rowCol) {
                listPicGrids0.add(gridView);
            } else if (gvi < rowCol * 2) {
                listPicGrids1.add(gridView);
            } else {
                listPicGrids2.add(gridView);
            }
            gridView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicGridView gv = (PicGridView) v;
                    clickGridView(gv);
                }
            });
        }

        // Option views keep their layout order; renderLevel fills option i from the i-th grid of
        // row 0.
        List<View> allOVs = ViewUtil.getAllChildren(ll_options, PicOptionView.class);
        for (int ovi = 0; ovi < allOVs.size(); ovi++) {
            PicOptionView optionV = (PicOptionView) allOVs.get(ovi);
            listPicOptionV.add(optionV);
            optionV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicOptionView ov = (PicOptionView) v;
                    clickOptionView(ov);
                }
            });
        }

        // 关卡数据由后端配置
        getLevelData();
    }

    /**
     * 初始化图片集
     */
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
     * 获取关卡数据
     */
    private void getLevelData() {

        Map<String, String> mapPrarm = new HashMap<>();
        mapPrarm.put("action", "queryLevelConfig");
        mapPrarm.put("mtype", mtype);
        mapPrarm.put("level", "" + level);
        // Both callbacks below are HttpUtil's; rendering only starts from a successful response,
        // so the board stays unrendered if the request fails or the payload is rejected.
        HttpUtil.getInstance().postFormRequest(Tx3gActivity.this, "https://app.example//miniapp/yesd/yesd.ashx", mapPrarm, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body, a missing levelData, a gtype other than "3gong" or an empty grids
                // array all return silently without rendering.
                if (TextUtils.isEmpty(result)) return;
                JSONObject responseJ = new JSONObject(result);
                int status = JsonUtil.getIntInJson(responseJ, "status", -1);
                if (status == 0) {
                    JSONObject dataJ = JsonUtil.getJsonInJson(responseJ, "levelData");
                    if (dataJ == null) return;
                    String gtype = JsonUtil.getStringInJson(dataJ, "gtype", "");
                    if (!"3gong".equals(gtype)) return;
                    // grids is an array of rows, each an array of grid objects mapped to GridBean;
                    // rows beyond the third are read but not stored.
                    JSONArray gridsJA = JsonUtil.getJSONArrayInJson(dataJ, "grids");
                    if (gridsJA == null || gridsJA.length() <= 0) return;
                    levelBean = new PicLevelBean();
                    for (int i = 0; i < gridsJA.length(); i++) {
                        JSONArray rowsJA = (JSONArray) gridsJA.get(i);
                        for (int j = 0; j < rowsJA.length(); j++) {
                            JSONObject gridJ = (JSONObject) rowsJA.get(j);
                            GridBean gridBean = mGson.fromJson(gridJ.toString(), new TypeToken<GridBean>(){}.getType());
                            if (i == 0) {
                                levelBean.addGridToListRow0(gridBean);
                            } else if (i == 1) {
                                levelBean.addGridToListRow1(gridBean);
                            } else if (i == 2) {
                                levelBean.addGridToListRow2(gridBean);
                            }
                        }
                    }
                    // Picks one picture from the three-item pool and two from the thirteen-item
                    // pool. The shuffle of listPics then randomises which num each one answers to,
                    // e.g. num 1 may end up as the picture from either pool.
                    Collections.shuffle(listPicsPoll_g); // 打散图片集合
                    Collections.shuffle(listPicsPoll); // 打散图片集合
                    listPics.clear();
                    listPics.add(listPicsPoll_g.get(0));
                    listPics.add(listPicsPoll.get(0));
                    listPics.add(listPicsPoll.get(1));
                    Collections.shuffle(listPics); // 打散图片集合
                    renderLevel();

                } else { // 请求失败的全局处理
                    // Any status other than 0 is handed to the shared request-error handler with
                    // the raw response.
                    RequestFailStausUtil.handlerRequestErrorStatus(Tx3gActivity.this, result);
                }
            }
            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * Resets the board and timer from levelBean and listPics without refetching, so a restart
     * keeps the same layout and pictures. wrong_times is not reset here; callers zero it first.
     */
    private void renderLevel() {
        // Must be cleared before moveToNextEmptyGridV below, whose simulated click goes through
        // clickGridView and would be ignored while gameOver is true.
        gameOver = false;
        wrong_limit = 5; // 允许错误次数
        tv_level.setText(level + "");
        tv_wrong_cnt.setText(wrong_times + "");
        tv_wrong_limit.setText(wrong_limit + "");
        // Each row list must hold no more beans than its row of grid views. A show value of 1
        // marks a prefilled cell, shown as Disabled and not selectable; any other value leaves it
        // Empty for the player.
        for (int i = 0; i < levelBean.getListRow0().size(); i++) {
            GridBean gridBean = levelBean.getListRow0().get(i);
            PicGridView picGridView = listPicGrids0.get(i);
            picGridView.setIconRes((int) listPics.get(gridBean.getNum() - 1));
            if (gridBean.getShow() == 1) {
                picGridView.setGridStatus(PicGridView.PicGridViewStatus.Disabled);
            } else {
                picGridView.setGridStatus(PicGridView.PicGridViewStatus.Empty);
            }
        }
        for (int i = 0; i < levelBean.getListRow1().size(); i++) {
            GridBean gridBean = levelBean.getListRow1().get(i);
            PicGridView picGridView = listPicGrids1.get(i);
            picGridView.setIconRes((int) listPics.get(gridBean.getNum() - 1));
            if (gridBean.getShow() == 1) {
                picGridView.setGridStatus(PicGridView.PicGridViewStatus.Disabled);
            } else {
                picGridView.setGridStatus(PicGridView.PicGridViewStatus.Empty);
            }
        }
        for (int i = 0; i < levelBean.getListRow2().size(); i++) {
            GridBean gridBean = levelBean.getListRow2().get(i);
            PicGridView picGridView = listPicGrids2.get(i);
            picGridView.setIconRes((int) listPics.get(gridBean.getNum() - 1));
            if (gridBean.getShow() == 1) {
                picGridView.setGridStatus(PicGridView.PicGridViewStatus.Disabled);
            } else {
                picGridView.setGridStatus(PicGridView.PicGridViewStatus.Empty);
            }
        }
        // Options mirror row 0: option i shows the picture of row 0's i-th grid, so row 0 must
        // contain at least three beans.
        for (int i = 0; i < listPics.size(); i++) {
            GridBean gridBean = levelBean.getListRow0().get(i);
            PicOptionView picOptionView = listPicOptionV.get(i);
            picOptionView.setIconRes((int) listPics.get(gridBean.getNum() - 1));
        }

        // Cleared so the selection below does not reset a grid left over from the previous round,
        // which may now be Disabled, back to Empty.
        curGridView = null;
        moveToNextEmptyGridV(); // 自动选中第一个空的格子

        // 9分钟内可以获得3颗星
        stars = 3;
        iv_star_1.setImageResource(R.mipmap.play_img_stars);
        iv_star_2.setImageResource(R.mipmap.play_img_stars);
        iv_star_3.setImageResource(R.mipmap.play_img_stars);
        // Restores full width, since a paused or finished earlier animation may have left the bar
        // partly scaled.
        fl_star_progress.setScaleX(1f);
        animator = ObjectAnimator.ofFloat(fl_star_progress, "scaleX", 1f, 0f);
        animator.setInterpolator(new LinearInterpolator());
        // 540 × 1000 = 540000 ms, so the bar empties in nine minutes.
        animator.setDuration(stars_sec * 1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float aniVal = (float) valueAnimator.getAnimatedValue();
                // The value falls from 1 to 0. Percent 72–66 is reached after about 151–184 s and
                // greys star 3, dropping to 2 stars. Percent 38–32 is reached after about 335–367
                // s and greys star 2, dropping to 1 star. Star 1 is never greyed, so at least one
                // star remains.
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
     * Scans rows 0, 1, 2 in order and selects the first Empty grid by a simulated click, so
     * selection runs through clickGridView. Returns false when no Empty grid is left.
     */
    private Boolean moveToNextEmptyGridV() {
        for (PicGridView pGV : listPicGrids0) {
            if (pGV.getGridStatus() == PicGridView.PicGridViewStatus.Empty) {
                pGV.performClick(); // 触发OnClickListener
                return true;
            }
        }
        for (PicGridView pGV : listPicGrids1) {
            if (pGV.getGridStatus() == PicGridView.PicGridViewStatus.Empty) {
                pGV.performClick(); // 触发OnClickListener
                return true;
            }
        }
        for (PicGridView pGV : listPicGrids2) {
            if (pGV.getGridStatus() == PicGridView.PicGridViewStatus.Empty) {
                pGV.performClick(); // 触发OnClickListener
                return true;
            }
        }
        return false;
    }

    /**
     * 点击格子
     */
    private void clickGridView(PicGridView gridView) {
        if (gameOver) return;
        // Disabled (prefilled) and already Selected grids ignore taps. Filled and Wrong grids can
        // be reselected to change their answer.
        if (gridView.getGridStatus() == PicGridView.PicGridViewStatus.Empty ||
                gridView.getGridStatus() == PicGridView.PicGridViewStatus.Filled ||
                gridView.getGridStatus() == PicGridView.PicGridViewStatus.Wrong) {
            if (curGridView != null) {
                // The previous selection becomes Empty, so a Filled grid that was reselected and
                // then left for another grid loses its answer.
                curGridView.setGridStatus(PicGridView.PicGridViewStatus.Empty);
            }
            gridView.setGridStatus(PicGridView.PicGridViewStatus.Selected);
            curGridView = gridView;
        }
    }

    /**
     * 点击选项
     */
    private void clickOptionView(PicOptionView optionView) {
        if (gameOver) return;
        // Options do nothing useful until a grid is selected; a toast prompts the player instead.
        if (curGridView == null) {
            ToastUtils.showShortToast("请点击要填入的格子");
            return;
        }
        if (curGridView.getGridStatus() == PicGridView.PicGridViewStatus.Selected) { // 当前选中格子
            curGridView.setAnswerIconRes(optionView.getIconRes());

            // 判断该答案是否正确
            int row = curGridView.getGridIndex() / rowCol;
            // Row and column come from the grid index, e.g. index 7 gives row 7/3 = 2 and column
            // 7%3 = 1.
            int col = curGridView.getGridIndex() % rowCol;
            // Both lists hold drawable ids, not nums. A Disabled grid contributes its given icon,
            // while Filled and Wrong grids contribute their answer icon, so a wrong answer still
            // blocks that picture elsewhere in its row and column.
            List listRowPics = new ArrayList(); // 当前行已有的动物
            List listColPics = new ArrayList(); // 当前列已有的动物
            for (PicGridView picGV : listPicGrids) {
                if (picGV == curGridView) continue;
                int pgv_row = picGV.getGridIndex() / rowCol;
                int pgv_col = picGV.getGridIndex() % rowCol;
                if (pgv_row == row && picGV.getGridStatus() != PicGridView.PicGridViewStatus.Empty) {
                    int picNum = picGV.getGridStatus() == PicGridView.PicGridViewStatus.Disabled ?
                            picGV.getIconRes() : picGV.getAnswerIconRes();
                    if (!listRowPics.contains(picNum)) {
                        listRowPics.add(picNum);
                    }
                }
                if (pgv_col == col && picGV.getGridStatus() != PicGridView.PicGridViewStatus.Empty) {
                    int picNum = picGV.getGridStatus() == PicGridView.PicGridViewStatus.Disabled ?
                            picGV.getIconRes() : picGV.getAnswerIconRes();
                    if (!listColPics.contains(picNum)) {
                        listColPics.add(picNum);
                    }
                }
            }
            // 如果该格子所在行，或者所在列中，已存在一样的动物，则该次操作失败，算在错误次数中
            boolean isWrong = false;
            // Example: row 0 has a Disabled grid showing picture A at index 0; answering A at
            // index 1 finds A in listRowPics and counts as wrong.
            if (listRowPics.contains(curGridView.getAnswerIconRes()) || listColPics.contains(curGridView.getAnswerIconRes())) {
                isWrong = true;
            }

            if (isWrong) {
                AudioManager.getInstance(this).palyVoice(R.raw.answer_error);
                curGridView.setGridStatus(PicGridView.PicGridViewStatus.Wrong); // 出错
                wrong_times += 1;
                tv_wrong_cnt.setText(wrong_times + "");
                // With the default limit of 5, the fifth error ends the round. The early return
                // leaves curGridView pointing at the Wrong grid, which continueGame later clears.
                if (wrong_times >= wrong_limit) { // 达到允许错误次数
                    // showFloat
                    showFinishView(false);
                    return;
                }
            } else {
                AudioManager.getInstance(this).palyVoice(R.raw.answer_right);
                curGridView.setGridStatus(PicGridView.PicGridViewStatus.Filled);
            }
            curGridView = null;
            // Selecting the next grid is done by a simulated click through clickGridView.
            Boolean isNext = moveToNextEmptyGridV(); // 触发的GV点击
            // A board with no Empty grids counts as solved only if no grid is Wrong. Otherwise the
            // round waits for the player to tap a Wrong grid and answer it again.
            if (!isNext) { // 没有空格子了，检查是否还有错误的格子
                boolean hasWrong = false;
                for (PicGridView picView: listPicGrids) {
                    if (picView.getGridStatus() == PicGridView.PicGridViewStatus.Wrong) {
                        hasWrong = true;
                        break;
                    }
                }
                if (!hasWrong) { // 全对
                    // showFloat
                    showFinishView(true);
                } else { // 可能有错误，可继续再做
                    if (wrong_times >= wrong_limit) { // 再检查一次
                        // showFloat
                        showFinishView(false);
                    }
                }
            }
        }
    }

    private void showFinishView(boolean gameSuccess) {
        gameOver = true;
        // Pausing stops the star countdown, so the star count at this moment is the one
        // reported; continuing resumes it.
        if (animator != null) animator.pause();
        // The result panel appears one second after the last answer.
        flFloat.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gameSuccess) AudioManager.getInstance(Tx3gActivity.this).palyVoice(R.raw.tz_success);
                // The tili deduction for tiliScene happens only on success.
                if (gameSuccess) TiliManager.getInstance(Tx3gActivity.this).cutTili(tiliScene);
                FinishFloatView ffView = new FinishFloatView(Tx3gActivity.this);
                // Reports the star count as it stood when the timer was paused, together with the
                // error count and limit.
                ffView.setTiliScene(mtype, tiliScene, level, gameSuccess, stars, wrong_times, wrong_limit);
                ffView.setComplete(new FinishFloatView.INoFinishFloatComplete() {
                    @Override
                    public void nextLevel() { // finish,继续游戏
                        // Fetches a fresh config, which also redraws and reshuffles the three
                        // pictures before rendering.
                        level++;
                        wrong_times = 0;
                        getLevelData();
                    }
                    @Override
                    public void restart() { // finish,再来一局；重玩
                        wrong_times = 0;
                        // Replays the same board and picture assignment with a new full timer.
                        renderLevel();
                    }
                    @Override
                    public void continueGame() { // no finish,再次尝试；继续游戏
                        // Input is reopened and the paused timer resumes where it stopped.
                        gameOver = false;
                        animator.resume();
                        // E.g. a round that failed at 5 of 5 errors continues with a limit of 10,
                        // while the error count stays at 5.
                        wrong_limit += 5; // 多加5次机会
                        tv_wrong_limit.setText(wrong_limit + "");
                        for (PicGridView picView: listPicGrids) {
                            if (picView.getGridStatus() == PicGridView.PicGridViewStatus.Wrong) {
                                // Each simulated click selects this grid and turns the previous
                                // selection back to Empty. After the loop only the last Wrong grid
                                // is Selected and the others are Empty, and the call below then
                                // moves the selection to the first Empty grid in row order, so
                                // every Wrong grid ends up Empty.
                                picView.performClick(); // 将格子状态恢复
                            }
                        }
                        moveToNextEmptyGridV();
                    }
                    @Override
                    public void close() { // 返回
                        finish();
                    }
                });
                FloatShowUtil.ShowFC(flFloat, ffView);
            }
        }, 1000);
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
        // When the anti-shake check returns true the click is dropped.
        if (mAntiShake.check(v)) return;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
