/*
 * Represents a single cell of a number-grid puzzle board. It inflates view_sz_grid and keeps both
 * the number shown and the correct number, then recolors its background and text from its status
 * and background-color state. Text size is recomputed whenever layout params are set, from the
 * cell width and the board type string given at construction. Each cell holds lists of the cells
 * sharing its row, column and gong, and setLinkGridBgColor walks those lists to light up the
 * linked cells. Set the status before the background color, since setGridBgColor reads the status
 * to pick text colors.
 */
package com.lz.localgameyesd.activity.Game.Sz;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgameyesd.R;
import com.lz.localgameyesd.view.FitSizeFrameLayout;

import java.util.List;

//宫空白单个视图
public class SzGridView extends FrameLayout {
    private FitSizeFrameLayout fl_bg;
    private TextView tv_number;
    /**
     * Number currently displayed; zero or below means the cell shows no text.
     */
    private int showedNum;
    /**
     * Correct number for this cell, kept for callers to compare with showedNum; this class never
     * reads it itself.
     */
    private int rightNum;
    private SzGridViewStatus gridStatus;
    private SzGridViewBgColor gridBgColor;
    private int gridIndex;//格子位置
    private List<SzGridView> listSzGridsSameRow;
    private List<SzGridView> listSzGridsSameCol;
    private List<SzGridView> listSzGridsSameGong;
    /**
     * Board type string such as sz_4g, sz_6g or sz_9g, used only to choose the text-size ratio.
     */
    private String mtype;
    private YoYo.YoYoString yoYoAnimate;

    public SzGridView(Context context,String mtype) {
        this(context, null, 0,mtype);
    }

    public SzGridView(Context context, AttributeSet attrs,String mtype) {
        this(context, attrs, 0,mtype);
    }

    public SzGridView(Context context, AttributeSet attrs, int defStyleAttr,String mtype) {
        super(context, attrs, defStyleAttr);
        this.mtype=mtype;
        View view = View.inflate(context, R.layout.view_sz_grid, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Clipping is turned off so child views may draw past the cell bounds.
        setClipChildren(false);
        fl_bg= view.findViewById(R.id.fl_bg);
        tv_number = view.findViewById(R.id.tv_number);
        // Starting at 0 clears the number text until a real value is set.
        setShowedNum(0);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The font size follows the pixel width carried in the params: width 100 on sz_4g gives
        // about 47.7 px. Any unrecognised type falls back to the sz_9g ratio.
        int width=params.width;
        double ratio;
        if("sz_4g".equals(mtype)){
            ratio=0.47674418604651164;//数字字号与格子宽度之比
        }else if("sz_6g".equals(mtype)){
            ratio=0.6395348837209303;
        }else if("sz_9g".equals(mtype)){
            ratio=0.7368421052631579;
        }else{
            ratio=0.7368421052631579;
        }
        tv_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (width*ratio));
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public int getShowedNum() {
        return showedNum;
    }

    public void setShowedNum(int showedNum) {
        this.showedNum = showedNum;
        if (showedNum > 0) {
            tv_number.setText(showedNum+"");
        } else {
            tv_number.setText("");
        }
    }

    public SzGridViewStatus getGridStatus() {
        return gridStatus;
    }

    public void setGridStatus(SzGridViewStatus gridStatus) {
        this.gridStatus = gridStatus;
    }

    public SzGridViewBgColor getGridBgColor() {
        return gridBgColor;
    }

    /**
     * Default and Light share their text colors, chosen by whether the status is Default; a null
     * status takes the non-Default branch. Durk ignores the status entirely.
     */
    public void setGridBgColor(SzGridViewBgColor gridBgColor) {
        this.gridBgColor = gridBgColor;
        if(gridBgColor== SzGridViewBgColor.Default){
            fl_bg.setBackgroundColor(Color.parseColor("#ffffff"));
            if(gridStatus== SzGridViewStatus.Default){
                tv_number.setTextColor(Color.parseColor("#455057"));
            }else{
                tv_number.setTextColor(Color.parseColor("#0c7bd0"));
            }
        }
        if(gridBgColor== SzGridViewBgColor.Light){
            fl_bg.setBackgroundColor(Color.parseColor("#eaf8ff"));
            if(gridStatus== SzGridViewStatus.Default){
                tv_number.setTextColor(Color.parseColor("#455057"));
            }else{
                tv_number.setTextColor(Color.parseColor("#0c7bd0"));
            }
        }
        if(gridBgColor== SzGridViewBgColor.Durk){
            fl_bg.setBackgroundColor(Color.parseColor("#48aff6"));
            tv_number.setTextColor(Color.parseColor("#ffffff"));
        }
        // A Wrong status overrides the requested color, but only in this local copy. The field
        // keeps the requested value, so getGridBgColor can report Light while the cell is drawn
        // with the Wrong colors.
        if(gridStatus== SzGridViewStatus.Wrong){
            gridBgColor= SzGridViewBgColor.Wrong;
        }
        if(gridBgColor== SzGridViewBgColor.Wrong){
            fl_bg.setBackgroundColor(Color.parseColor("#ff826a"));
            tv_number.setTextColor(Color.parseColor("#ffffff"));
        }
    }


    /**
     * Lights every other cell in this cell's row, column and gong lists. All three lists must be
     * set first, or the loops throw NullPointerException. A cell found in two lists is simply set
     * twice, and this cell's own color is left unchanged.
     */
    public void setLinkGridBgColor(){
        for(SzGridView gridView:listSzGridsSameRow){
            if(gridView!=this){
                gridView.setGridBgColor(SzGridViewBgColor.Light);
            }
        }
        for(SzGridView gridView:listSzGridsSameCol){
            if(gridView!=this){
                gridView.setGridBgColor(SzGridViewBgColor.Light);
            }
        }
        for(SzGridView gridView:listSzGridsSameGong){
            if(gridView!=this){
                gridView.setGridBgColor(SzGridViewBgColor.Light);
            }
        }
    }

    public int getGridIndex() {
        return gridIndex;
    }

    public void setGridIndex(int gridIndex) {
        this.gridIndex = gridIndex;
    }

    public List<SzGridView> getListSzGridsSameRow() {
        return listSzGridsSameRow;
    }

    public void setListSzGridsSameRow(List<SzGridView> listSzGridsSameRow) {
        this.listSzGridsSameRow = listSzGridsSameRow;
    }

    public List<SzGridView> getListSzGridsSameCol() {
        return listSzGridsSameCol;
    }

    public void setListSzGridsSameCol(List<SzGridView> listSzGridsSameCol) {
        this.listSzGridsSameCol = listSzGridsSameCol;
    }

    public List<SzGridView> getListSzGridsSameGong() {
        return listSzGridsSameGong;
    }

    public void setListSzGridsSameGong(List<SzGridView> listSzGridsSameGong) {
        this.listSzGridsSameGong = listSzGridsSameGong;
    }

    /**
     * Only Default and Wrong are read by setGridBgColor: Default selects the first text color, and
     * Wrong forces the Wrong background. Empty and Right are not checked in this class.
     */
    public static enum SzGridViewStatus{
        Default,Empty,Wrong,Right
    }


    public static enum SzGridViewBgColor{
        Default,Durk,Light,Wrong
    }
}
