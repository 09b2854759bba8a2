/*
 * A mutable snapshot of one Tower of Hanoi game, holding the three pegs, the step count and the
 * time taken, with no checks on the values stored.
 */
package com.lz.localgameyesd.bean;

import java.util.List;

/**
 * 汉诺塔的一局：三根柱子上的盘子（下标 0 为最上面，数字越小盘子越小）、步数、用时（秒）
 */
public class HntLevelBean {
    /**
     * Setters store a list and getters return it as is, so a caller that changes a returned list
     * changes this saved state.
     */
    private List<Integer> listTa1Data;
    private List<Integer> listTa2Data;
    private List<Integer> listTa3Data;
    private int stepCnt;
    private long levelTime;

    public List<Integer> getListTa1Data() {
        return listTa1Data;
    }

    public void setListTa1Data(List<Integer> listTa1Data) {
        this.listTa1Data = listTa1Data;
    }

    public List<Integer> getListTa2Data() {
        return listTa2Data;
    }

    public void setListTa2Data(List<Integer> listTa2Data) {
        this.listTa2Data = listTa2Data;
    }

    public List<Integer> getListTa3Data() {
        return listTa3Data;
    }

    public void setListTa3Data(List<Integer> listTa3Data) {
        this.listTa3Data = listTa3Data;
    }

    public int getStepCnt() {
        return stepCnt;
    }

    public void setStepCnt(int stepCnt) {
        this.stepCnt = stepCnt;
    }

    public long getLevelTime() {
        return levelTime;
    }

    public void setLevelTime(long levelTime) {
        this.levelTime = levelTime;
    }
}
