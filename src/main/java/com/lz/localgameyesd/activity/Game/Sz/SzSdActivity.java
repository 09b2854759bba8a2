/*
 * Runs one level of a number-placement puzzle on a 4×4, 6×6 or 9×9 board, chosen by the "mtype"
 * intent extra. initView builds the cell views, links each cell to the lists for its row, column
 * and box, and creates one number button per value. getLevelData then posts a form request and
 * flattens the returned grids into GridBean entries, which renderLevel maps onto the cells by
 * index; it also uses them to count the hidden cells for each number. The player selects a cell
 * (clickGridView) and presses a number (clickOptionView), which marks the cell right or wrong,
 * counts mistakes and calls showFinishView when the board is fully correct or mistakes reach the
 * limit. A scaling animator drains a progress bar over stars_sec seconds and lowers the star
 * count, and the finish dialog's callbacks reload the level, restart it, resume play or close the
 * screen.
 */
package com.lz.localgameyesd.activity.Game.Sz;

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
import com.lz.localgameyesd.activity.Index.NoTiliFloatView;
import com.lz.localgameyesd.bean.GridBean;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.utils.FloatShowUtil;
import com.lz.localgameyesd.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyesd.utils.JsonUtil;
import com.lz.localgameyesd.utils.RequestFailStausUtil;
import com.lz.localgameyesd.utils.ScreenUtils;
import com.lz.localgameyesd.utils.TiliManager;
import com.lz.localgameyesd.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class SzSdActivity extends BaseActivity {
    /**
     * Board type from the intent; it selects the board size and the two scene keys below, and is
     * also sent with the level request and passed to each SzGridView.
     */
    private String mtype;
    private int level;
    /**
     * Scene keys handed to TiliManager: tiliScene is charged on a successful finish and tishiScene
     * on each hint. Both stay null when mtype matches none of the three known values.
     */
    private String tiliScene;
    private String tishiScene;
    private TextView tv_level;
    private TextView tv_wrong_cnt;
    private TextView tv_wrong_limit;
    private FrameLayout fl_star_progress;
    private ImageView iv_star_1;
    private ImageView iv_star_2;
    private ImageView iv_star_3;
    private FrameLayout fl_grids;
    private LinearLayout ll_options;
    private FrameLayout flFloat;

    /**
     * Used for the back and hint buttons only; it forwards to onPageViewClick, where repeated
     * clicks are filtered.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            SzSdActivity.this.onPageViewClick(v);
        }
    };

    private SzGridView curGridView;
    /**
     * All cells in row-major order, so index i is row i / board_col and column i % board_col.
     * renderLevel relies on this order to pair cells with listGridBean entries.
     */
    private List<SzGridView> listSzGrids = new ArrayList<>();
    /**
     * Row, column and box groupings of the same cell objects. Each cell also keeps a reference to
     * its own row, column and box list, which setLinkGridBgColor uses.
     */
    private List<List<SzGridView>> listSzGridsRows = new ArrayList<>();
    private List<List<SzGridView>> listSzGridsCols = new ArrayList<>();
    private List<List<SzGridView>> listSzGridsGongs = new ArrayList<>();

    /**
     * One button per number 1..board_col, so the button for number n is at index n - 1.
     */
    private List<SzOptionView> listOptionV = new ArrayList<>();

    private List<GridBean> listGridBean = new ArrayList<>();
    /**
     * The 4×4 defaults remain in place when mtype is unknown.
     */
    private int board_row = 4;
    private int board_col = 4;
    private int gong_row = 2;
    private int gong_col = 2;

    /**
     * Mistakes allowed before the level fails. renderLevel resets it to 5, and continueGame raises
     * it by 5 each time.
     */
    private int wrong_limit = 5;
    private int wrong_times = 0;
    /**
     * Length of the star timer, 540 seconds.
     */
    private int stars_sec = 9 * 60;
    private int stars = 3;
    private ObjectAnimator animator;
    /**
     * Set while the finish dialog is pending or shown; the cell and number click handlers ignore
     * input while it is true.
     */
    private boolean gameOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_szsd);
        initView();
    }

    private void initView() {
        // A missing "level" extra defaults to 0, and that value is sent as-is in the request.
        mtype = getIntent().getStringExtra("mtype");
        level = getIntent().getIntExtra("level", 0);
        if ("sz_4g".equals(mtype)) {
            tiliScene = "tl_sz_4g";
            tishiScene = "ts_sz_4g";
            board_row = 4;
            board_col = 4;
            gong_row = 2;
            gong_col = 2;
        } else if ("sz_6g".equals(mtype)) {
            tiliScene = "tl_sz_6g";
            tishiScene = "ts_sz_6g";
            board_row = 6;
            board_col = 6;
            gong_row = 2;
            gong_col = 3;
        } else if ("sz_9g".equals(mtype)) {
            tiliScene = "tl_sz_9g";
            tishiScene = "ts_sz_9g";
            board_row = 9;
            board_col = 9;
            gong_row = 3;
            gong_col = 3;
        }

        tv_level = findViewById(R.id.tv_level);
        tv_wrong_cnt = findViewById(R.id.tv_wrong_cnt);
        tv_wrong_limit = findViewById(R.id.tv_wrong_limit);
        fl_star_progress = findViewById(R.id.fl_star_progress);
        // Pivot at the left edge, so shrinking scaleX makes the bar shrink toward its left end
        // instead of toward its centre.
        fl_star_progress.setPivotX(0f);
        iv_star_1 = findViewById(R.id.iv_star_1);
        iv_star_2 = findViewById(R.id.iv_star_2);
        iv_star_3 = findViewById(R.id.iv_star_3);
        fl_grids = findViewById(R.id.fl_grids);
        ll_options = findViewById(R.id.ll_options);
        flFloat = findViewById(R.id.fl_float);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_tips).setOnClickListener(mClickListener);

        // Cells must exist before getLevelData, because renderLevel writes the level into
        // listSzGrids by index.
        this.initGridViews();
        //初始化options
        int cellW = ScreenUtils.getFitScreenSizeDp2Px(this, 38);
        // A board of n columns uses the numbers 1..n, so there is one button per column. Counts
        // start at 0 and are filled in later by renderLevel.
        for (int i = 1; i <= board_col; i++) {
            SzOptionView optionView = new SzOptionView(this);
            optionView.setNum(i);
            optionView.setCnt(0);
            LinearLayout.LayoutParams optionParam = new LinearLayout.LayoutParams(cellW, cellW);
            ll_options.addView(optionView, optionParam);
            listOptionV.add(optionView);
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SzOptionView optionV = (SzOptionView) view;
                    clickOptionView(optionV);
                }
            });

        }


        this.getLevelData();
    }

    private void initGridViews() {
        // Box borders use the larger gap and neighbouring cells inside a box use the smaller one.
        float spaceWallToCell = ScreenUtils.getFitScreenSizeDp2Px(this, 3);
        float spaceCellToCell = ScreenUtils.getFitScreenSizeDp2Px(this, 1);
        float screenW = ScreenUtils.getScreenWidth(this);
        // On a tablet only 65% of the screen width is used, which keeps the board from growing too
        // large.
        float userWallW = screenW; // 可用宽度
        if (ScreenUtils.isPad(this)) {
            userWallW = screenW * 0.65f;

        }
        //初始化gridView

        userWallW = userWallW - ScreenUtils.getFitScreenSizeDp2Px(this, 18);//减去左右margin

        // Splits the width into board_col square cells after removing (boxes per row + 1) wall
        // gaps and (board_col - 1) cell gaps. For example, a 9×9 board with 1062 px, wall gap 9
        // and cell gap 3 gives (1062 - 4·9 - 8·3) / 9 = 111 px after truncation.
        int cellW = (int) ((userWallW - (((board_col / gong_col) + 1) * spaceWallToCell) - ((board_col - 1) * spaceCellToCell)) / board_col);
        for (int i = 0; i < board_row * board_col; i++) {
            int rowi = i / board_col;//第几行list
            int coli = i % board_col;//第几列list
            int gongi = rowi / gong_row;//属于第几行宫
            int gongj = coli / gong_col;//属于第几列宫

            SzGridView gridView = new SzGridView(this, mtype);
            FrameLayout.LayoutParams cellParam = new FrameLayout.LayoutParams(cellW, cellW);
            // Each row step adds a cell plus a cell gap, and each box crossed widens that gap to
            // the wall gap. With cellW 111, cell gap 3 and wall gap 9, row 3 (box row 1) sits at
            // 3·114 + 1·6 = 348 px. The first cell starts at 0, so no outer wall gap is added
            // here.
            float topMargin = rowi * (cellW + spaceCellToCell) + gongi * (spaceWallToCell - spaceCellToCell);//根据具体行列算具体偏移间距距离
            float leftMargin = coli * (cellW + spaceCellToCell) + gongj * (spaceWallToCell - spaceCellToCell);//根据具体行列算具体偏移间距距离
            cellParam.topMargin = (int) topMargin;
            cellParam.leftMargin = (int) leftMargin;
            fl_grids.addView(gridView, cellParam);
            listSzGrids.add(gridView);
            gridView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SzGridView gridV = (SzGridView) view;
                    clickGridView(gridV);
                }
            });
        }

        //初始化行
        for (int i = 0; i < board_row; i++) {
            List<SzGridView> listGV = new ArrayList<>();
            for (int j = 0; j < board_col; j++) {
                // Every configured mtype has board_row equal to board_col, so i * board_row + j is
                // the row-major index of cell (i, j).
                SzGridView gridView = listSzGrids.get(i * board_row + j);
                // The list is passed to the cell before it is filled; the cell keeps the same list
                // object, which ends up holding the whole row.
                gridView.setListSzGridsSameRow(listGV);
                listGV.add(gridView);
            }
            listSzGridsRows.add(listGV);
        }
        //初始化列
        for (int j = 0; j < board_col; j++) {
            List<SzGridView> listGV = new ArrayList<>();
            for (int i = 0; i < board_row; i++) {
                SzGridView gridView = listSzGrids.get(i * board_row + j);
                gridView.setListSzGridsSameCol(listGV);
                listGV.add(gridView);
            }
            listSzGridsCols.add(listGV);
        }
        //初始化宫
        int gongCntCanChuShiHua = board_row * board_col / gong_row / gong_col;//要是按宫来算，总共的宫数
        for (int _gong = 0; _gong < gongCntCanChuShiHua; _gong++) {
            List<SzGridView> listGV = new ArrayList<>();
            // Scans every cell for every box, so the work is boxes × cells, which is at most 9 ×
            // 81 here.
            for (int i = 0; i < listSzGrids.size(); i++) {
                int rowi = i / board_col;//第几行list
                int coli = i % board_col;//第几列list
                int gongi = rowi / gong_row;//属于第几行宫
                int gongj = coli / gong_col;//属于第几列宫
                int col_gongs = board_col / gong_col;//col_gongs代表每行的宫数
                // Box number counted row-major over the grid of boxes. For example, on 6×6 with
                // 2×3 boxes, cell 20 is row 3, column 2, so gongi 1, gongj 0, col_gongs 2, giving
                // g = 2.
                int g = gongj + gongi * col_gongs;
                if (g == _gong) {
                    SzGridView gridView = listSzGrids.get(i);
                    gridView.setListSzGridsSameGong(listGV);
                    listGV.add(gridView);
                }
            }
            listSzGridsGongs.add(listGV);
        }

    }

    private void getLevelData() {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "queryLevelConfig");
        data.put("mtype", mtype);
        data.put("level", level + "");
        // The callback runs renderLevel, so the board stays unchanged when the result is empty,
        // the status is nonzero, levelData is missing or grids is empty.
        HttpUtil.getInstance().postFormRequest(this, "https://app.game.example//miniapp/yesd/yesd.ashx", data, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject json = new JSONObject(result);
                int status = JsonUtil.getIntInJson(json, "status", -1);
                if (status == 0) {
                    JSONObject levelData = JsonUtil.getJsonInJson(json, "levelData");
                    if (levelData == null) {
                        return;
                    }
                    // grids is an array of rows, each an array of cell objects. They are appended
                    // row by row, which gives the same row-major order as listSzGrids.
                    JSONArray fs = JsonUtil.getJSONArrayInJson(levelData, "grids");
                    if (fs == null || fs.length() <= 0) {
                        return;
                    }
                    // Cleared only after validation, so a rejected reply keeps the previous
                    // level's data.
                    listGridBean.clear();
                    for (int i = 0; i < fs.length(); i++) {
                        JSONArray jsonObjectFsHor = ((JSONArray) fs.get(i));
                        for (int j = 0; j < jsonObjectFsHor.length(); j++) {
                            JSONObject jsonObjectFs = (JSONObject) jsonObjectFsHor.get(j);
                            GridBean gridBean = mGson.fromJson(jsonObjectFs.toString(), new TypeToken<GridBean>() {
                            }.getType());
                            listGridBean.add(gridBean);
                        }
                    }

                    // renderLevel reads listSzGrids.get(i) for each bean, so it expects the server
                    // to send no more cells than the board holds.
                    renderLevel();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(SzSdActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    private void renderLevel() {
        // wrong_times is not reset here; nextLevel and restart set it to 0 before they reach this
        // method.
        gameOver = false;
        wrong_limit = 5;
        tv_level.setText("" + level);
        tv_wrong_cnt.setText("" + wrong_times);
        tv_wrong_limit.setText("" + wrong_limit);
        // Passing null clears dark highlighting from every cell that is not marked wrong,
        // including cells still dark from the previous round.
        this.cancelHighLightSameNumGridViews(null);

        //重新计数前清空各数字的剩余次数
        for (SzOptionView optionView : listOptionV) {
            optionView.setCnt(0);
        }

        // Shown cells get their number and Default status. Hidden cells become Empty with number 0
        // and add one to their number's button. On a 4×4 board where number 3 is hidden twice,
        // button index 2 ends with a count of 2.
        for (int i = 0; i < listGridBean.size(); i++) {
            GridBean bean = listGridBean.get(i);
            SzGridView szGridView = listSzGrids.get(i);

            szGridView.setRightNum(bean.getNum());
            if (bean.getShow() == 1) {
                szGridView.setGridStatus(SzGridView.SzGridViewStatus.Default);
                szGridView.setShowedNum(bean.getNum());
            } else {
                szGridView.setGridStatus(SzGridView.SzGridViewStatus.Empty);
                szGridView.setShowedNum(0);
                SzOptionView optionView = listOptionV.get(bean.getNum() - 1);
                optionView.addCnt();
            }
        }
        // Clearing the selection first means moveToNextEmptyGridV starts fresh and selects the
        // first empty cell in row-major order.
        curGridView = null;
        this.moveToNextEmptyGridV();

        stars = 3;
        iv_star_1.setImageResource(R.mipmap.play_img_stars);
        iv_star_2.setImageResource(R.mipmap.play_img_stars);
        iv_star_3.setImageResource(R.mipmap.play_img_stars);
        fl_star_progress.setScaleX(1f);
        // The bar scales from full width to zero over stars_sec * 1000 = 540000 ms at a constant
        // rate. A new animator is created on each render.
        animator = ObjectAnimator.ofFloat(fl_star_progress, "scaleX", 1f, 0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(stars_sec * 1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float va = (float) valueAnimator.getAnimatedValue();
                int va100 = (int) (va * 100);
                // The animated value falls from 1 to 0 over stars_sec, and frames can skip past
                // any exact value, so each threshold is a window. With 540 s, star 3 greys once
                // about 146 s have passed (value below 0.73) and star 2 at about 329 s (below 0.39).
                // The timer never takes stars below 1.
                if (66 <= va100 && va100 <= 72) {//1/3
                    iv_star_3.setImageResource(R.mipmap.play_img_starsgrey);
                    stars = 2;
                } else if (32 <= va100 && va100 <= 38) {//2/3
                    iv_star_2.setImageResource(R.mipmap.play_img_starsgrey);
                    stars = 1;
                }
            }
        });
        animator.start();

    }

    //取消相同数字的高亮，跳过传入的gridView本身
    private void cancelHighLightSameNumGridViews(SzGridView _gridView) {
        for (SzGridView gridView : listSzGrids) {
            // Cells marked wrong keep their wrong background, so they are never reset here.
            if (gridView.getGridStatus() == SzGridView.SzGridViewStatus.Wrong) {
                continue;
            }
            if (_gridView != null && gridView == _gridView) {
                continue;
            }
            if (gridView.getGridBgColor() == SzGridView.SzGridViewBgColor.Durk) {
                gridView.setGridBgColor(SzGridView.SzGridViewBgColor.Default);
            }
        }
    }

    private void highLightSameNumGridViews(SzGridView gridView) {
        // The selected cell itself is skipped, so the dark background it just got stays.
        this.cancelHighLightSameNumGridViews(gridView);
        // An empty cell (number 0) would otherwise match every other empty cell.
        if (gridView.getShowedNum() <= 0) {
            return;
        }

        for (SzGridView _gridView : listSzGrids) {
            if (_gridView.getGridStatus() == SzGridView.SzGridViewStatus.Wrong) {
                continue;
            }
            if (_gridView.getShowedNum() == gridView.getShowedNum()) {
                _gridView.setGridBgColor(SzGridView.SzGridViewBgColor.Durk);
            } else if (_gridView.getGridBgColor() == SzGridView.SzGridViewBgColor.Durk) {
                _gridView.setGridBgColor(SzGridView.SzGridViewBgColor.Default);
            }
        }
    }

    private Boolean moveToNextEmptyGridV() {
        for (SzGridView gridView : listSzGrids) {
            if (gridView.getGridStatus() == SzGridView.SzGridViewStatus.Empty && gridView.getShowedNum() == 0) {
                // performClick goes through clickGridView, so the cell is selected and highlighted
                // the same way as a tap; when gameOver is true that handler returns early and
                // nothing is selected.
                gridView.performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * Cells marked wrong are not counted as empty, so a board filled with some wrong answers
     * reports no empty cell.
     */
    private Boolean hasEmptyGridV() {
        for (SzGridView gridView : listSzGrids) {
            if (gridView.getGridStatus() == SzGridView.SzGridViewStatus.Empty && gridView.getShowedNum() == 0) {
                return true;
            }
        }
        return false;
    }

    //点击gridView事件
    private void clickGridView(SzGridView gridView) {
        // Blocks selection while the finish dialog is pending or shown; continueGame clears the
        // flag before it clicks cells.
        if (gameOver) {
            return;
        }
        //把已有的gridV都取消选中框
        for (SzGridView tmpView : listSzGrids) {
            if (tmpView.getGridStatus() == SzGridView.SzGridViewStatus.Wrong) {
                continue;
            }
            tmpView.setGridBgColor(SzGridView.SzGridViewBgColor.Default);
        }
        //填入时，选中控件
        curGridView = gridView;
        // Tapping a wrong cell takes its number back: the cell becomes Empty, the number's button
        // gets its count back, and the shown number is cleared only after it has been used to find
        // that button.
        if (gridView.getGridStatus() == SzGridView.SzGridViewStatus.Wrong) {//先把填错的数字清掉
            gridView.setGridStatus(SzGridView.SzGridViewStatus.Empty);
            SzOptionView optionView = listOptionV.get(gridView.getShowedNum() - 1);
            optionView.addCnt();
            gridView.setShowedNum(0);
        }
        gridView.setGridBgColor(SzGridView.SzGridViewBgColor.Durk);
        gridView.setLinkGridBgColor();//处理其同行同列同宫颜色


        this.highLightSameNumGridViews(gridView);
    }

    //点击optionV，填数
    private void clickOptionView(SzOptionView optionV) {
        if (gameOver) {
            return;
        }
        // Buttons report disabled through isEnable, and presses on them are ignored.
        if (!optionV.isEnable()){
            return;
        }
        if (this.curGridView == null) {
            ToastUtils.showShortToast("请点击要填入的格子");
            return;
        }
        if (this.curGridView.getGridStatus() != SzGridView.SzGridViewStatus.Empty) {
            ToastUtils.showShortToast("请选择一个空格");
            return;
        }
        // The number is placed before it is checked, so a wrong entry still uses up one of that
        // number's remaining count until the cell is tapped again.
        this.curGridView.setShowedNum(optionV.getNum());//填数字
        optionV.reduceCnt();//可用次数减一
        // Highlighting runs before the status changes, so a wrong cell first turns dark and then
        // gets the wrong background set on the following lines.
        this.highLightSameNumGridViews(this.curGridView);//相同数字高亮
        if (this.curGridView.getShowedNum() == this.curGridView.getRightNum()) {//对了
            this.curGridView.setGridStatus(SzGridView.SzGridViewStatus.Right);
            this.curGridView.setGridBgColor(SzGridView.SzGridViewBgColor.Durk);
        } else {
            this.curGridView.setGridStatus(SzGridView.SzGridViewStatus.Wrong);
            this.curGridView.setGridBgColor(SzGridView.SzGridViewBgColor.Wrong);

            wrong_times++;
            tv_wrong_cnt.setText("" + wrong_times);

            // Reaching the limit ends the level at once, even when empty cells remain.
            if (wrong_times >= wrong_limit) {//达到错误上限，结束
                this.showFinishView(false);
                return;
            }
        }

        // The board has no empty cells only when every cell is right or wrong. With some wrong
        // cells and mistakes under the limit, play continues and the player must tap those cells
        // to clear them.
        if (!this.hasEmptyGridV()) {
            boolean hasWrong = false;//没空格子了，判断是否有填错项
            for (SzGridView gridView : listSzGrids) {
                if (gridView.getGridStatus() == SzGridView.SzGridViewStatus.Wrong) {
                    hasWrong = true;
                    break;
                }
            }
            if (!hasWrong) {//全部填对，通关
                this.showFinishView(true);
                return;
            } else {
                if (wrong_times >= wrong_limit) {//达到错误上限，结束
                    this.showFinishView(false);
                    return;
                }
            }
        }
    }

    private void showFinishView(boolean isSuccess) {
        // Set at once so no further taps are handled during the one-second delay before the dialog
        // appears.
        gameOver = true;
        if (animator != null) {
            // Pauses the bar so stars keep the value they had at the end; continuing resumes it.
            animator.pause();
        }
        // The dialog appears 1000 ms later. Stamina is charged only for a win, and the star count
        // is read at that moment, so it reflects the paused timer.
        flFloat.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    TiliManager.getInstance(SzSdActivity.this).cutTili(tiliScene);
                }

                FinishFloatView floatView = new FinishFloatView(SzSdActivity.this);
                floatView.setTiliScene(mtype, tiliScene, level, isSuccess, stars, wrong_times, wrong_limit);
                floatView.setComplete(new FinishFloatView.INoFinishFloatComplete() {
                    @Override
                    public void nextLevel() {
                        // wrong_times is reset and the new level is loaded over the network; the
                        // board is only redrawn if that request succeeds.
                        level++;
                        wrong_times = 0;
                        getLevelData();
                    }

                    @Override
                    public void restart() {
                        wrong_times = 0;
                        renderLevel();
                    }

                    @Override
                    public void continueGame() {
                        // gameOver must be cleared before the clicks below, because clickGridView
                        // ignores clicks while it is true. The limit rises by 5, so after 5
                        // mistakes the player gets 5 more.
                        gameOver = false;
                        animator.resume();
                        wrong_limit += 5;
                        tv_wrong_limit.setText("" + wrong_limit);
                        for (SzGridView gridView : listSzGrids) {
                            if (gridView.getGridStatus() == SzGridView.SzGridViewStatus.Wrong) {//先把填错的数字清掉
                                // Each click goes through clickGridView and clears the wrong
                                // number, so these cells become empty again before the next empty
                                // cell is selected.
                                gridView.performClick();
                            }
                        }
                        moveToNextEmptyGridV();

                    }

                    @Override
                    public void close() {
                        finish();
                    }
                });
                FloatShowUtil.ShowFC(flFloat, floatView);
            }


        }, 1000);
    }

    //获取提示
    private void tishi() {
        if (this.curGridView == null) {
            ToastUtils.showShortToast("请点击要进行提示的格子");
            return;
        }
        if (this.curGridView.getGridStatus() != SzGridView.SzGridViewStatus.Empty) {
            ToastUtils.showShortToast("请选择一个空格");
            return;
        }

        // Charges a hint and presses the button for the selected cell's correct number, so the
        // hint is entered and scored through clickOptionView like a normal press. curGridView is
        // read when rb runs, not when it is created.
        Runnable rb = new Runnable() {
            @Override
            public void run() {
                TiliManager.getInstance(SzSdActivity.this).cutTili(tishiScene);
                SzOptionView optionView = listOptionV.get(curGridView.getRightNum() - 1);
                optionView.performClick();
            }
        };
        // With no free hints left, a dialog is shown instead, and its success callback runs the
        // same hint.
        if (!TiliManager.getInstance(this).hasTili(tishiScene)) {
            NoTiliFloatView floatView = new NoTiliFloatView(this);
            floatView.setText("今日免费提示次数已用完", "无限使用");
            floatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                @Override
                public void success() {
                    rb.run();
                }

                @Override
                public void close() {

                }
            });
            FloatShowUtil.ShowFC(flFloat, floatView);
            return;
        }
        rb.run();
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
        // When mAntiShake.check returns true the click is dropped, which stops rapid repeats from
        // opening more than one hint or dialog.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            this.finish();
            return;
        }
        if (id == R.id.btn_tips) {
            this.tishi();
            return;
        }

    }


}
