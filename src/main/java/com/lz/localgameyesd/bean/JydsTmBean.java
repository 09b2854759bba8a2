/*
 * One question of the memory game: the picture group it draws from, the board size, the picture in
 * each cell, the picture to find, and its level. The static ALLPIC_ARR turns a group index and an
 * in-group index into a drawable resource.
 */
package com.lz.localgameyesd.bean;

import com.lz.localgameyesd.R;

import java.util.List;

/**
 * 记忆大师的一道题
 */
public class JydsTmBean {
    /** 图片组：水果、动物、交通工具、花朵，每组 9 张互不相同的图片（分类思维也用这几组） */
    public static final int[][] ALLPIC_ARR = {
            {R.mipmap.pic_fruit_1, R.mipmap.pic_fruit_2, R.mipmap.pic_fruit_3, R.mipmap.pic_fruit_4, R.mipmap.pic_fruit_5,
                    R.mipmap.pic_fruit_6, R.mipmap.pic_fruit_7, R.mipmap.pic_fruit_8, R.mipmap.pic_fruit_9},
            {R.mipmap.pic_animal_1, R.mipmap.pic_animal_2, R.mipmap.pic_animal_3, R.mipmap.pic_animal_4, R.mipmap.pic_animal_5,
                    R.mipmap.pic_animal_6, R.mipmap.pic_animal_7, R.mipmap.pic_animal_8, R.mipmap.pic_animal_9},
            {R.mipmap.pic_vehicle_1, R.mipmap.pic_vehicle_2, R.mipmap.pic_vehicle_3, R.mipmap.pic_vehicle_4, R.mipmap.pic_vehicle_5,
                    R.mipmap.pic_vehicle_6, R.mipmap.pic_vehicle_7, R.mipmap.pic_vehicle_8, R.mipmap.pic_vehicle_9},
            {R.mipmap.pic_flower_1, R.mipmap.pic_flower_2, R.mipmap.pic_flower_3, R.mipmap.pic_flower_4, R.mipmap.pic_flower_5,
                    R.mipmap.pic_flower_6, R.mipmap.pic_flower_7, R.mipmap.pic_flower_8, R.mipmap.pic_flower_9},
    };

    /**
     * Row index into ALLPIC_ARR, 0 to 3 for the four groups.
     */
    private int tmType;                 //图片组
    private int mode;                   //2、3、4 宫
    /**
     * Each entry is a column index from 0 to 8; cell i shows
     * ALLPIC_ARR[tmType][listPicIndex.get(i)], so tmType 1 with an entry of 4 gives pic_animal_5.
     */
    private List<Integer> listPicIndex; //每格的图片下标（组内）
    /**
     * Also an index within the group, looked up the same way as the cell entries.
     */
    private int answerIndex;            //要找的图片下标
    private int level;

    public int getTmType() {
        return tmType;
    }

    public void setTmType(int tmType) {
        this.tmType = tmType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<Integer> getListPicIndex() {
        return listPicIndex;
    }

    public void setListPicIndex(List<Integer> listPicIndex) {
        this.listPicIndex = listPicIndex;
    }

    public int getAnswerIndex() {
        return answerIndex;
    }

    public void setAnswerIndex(int answerIndex) {
        this.answerIndex = answerIndex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
