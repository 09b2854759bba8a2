/*
 * One question of the shape-transform game: a picture group, the order its pictures appear in,
 * which rotation is asked about, and the level.
 */
package com.lz.localgameyesd.bean;

import com.lz.localgameyesd.R;

import java.util.List;

/**
 * 图形变换的一道题
 */
public class TxbhTmBean {
    /** 图片组：每组的图片旋转 90/180/270 度后都不一样，每组至少 3 张 */
    public static final int[][] ALLPIC_ARR = {
            {R.mipmap.txbh_pic_1_1, R.mipmap.txbh_pic_1_2, R.mipmap.txbh_pic_1_3},
            {R.mipmap.txbh_pic_2_1, R.mipmap.txbh_pic_2_2, R.mipmap.txbh_pic_2_3},
    };

    /**
     * Row index into ALLPIC_ARR, which has two groups, 0 and 1.
     */
    private int tmType;                 //图片组
    /**
     * Entries are indexes within ALLPIC_ARR[tmType].
     */
    private List<Integer> listPicIndex; //组内图片顺序
    /**
     * Degrees are (rotationType + 1) × 90, so 2 gives 270.
     */
    private int rotationType;           //0 90度 1 180度 2 270度
    private int level;

    public int getTmType() {
        return tmType;
    }

    public void setTmType(int tmType) {
        this.tmType = tmType;
    }

    public List<Integer> getListPicIndex() {
        return listPicIndex;
    }

    public void setListPicIndex(List<Integer> listPicIndex) {
        this.listPicIndex = listPicIndex;
    }

    public int getRotationType() {
        return rotationType;
    }

    public void setRotationType(int rotationType) {
        this.rotationType = rotationType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
