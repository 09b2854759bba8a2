/*
 * A picture addition or subtraction question, kept as a plain bean so it can be saved as JSON and
 * read back later. SdfhTmBean inherits all of its fields.
 */
package com.lz.localgameyesd.bean;

import java.util.List;

/**
 * 看图加减法的一道题（存为 json，离开后可恢复）
 */
public class KtjjfTmBean {
    private int level;      //第几题
    private int fhType;     //0 加法 1 减法
    private int num1;
    private int num2;
    /**
     * sum is stored as given; nothing here checks it against num1, num2 and fhType.
     */
    private int sum;
    private int picId1;
    private int picId2;
    /**
     * The option list is kept and returned by reference, so changing it after setting also changes
     * the saved question.
     */
    private List<Integer> listOptions;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFhType() {
        return fhType;
    }

    public void setFhType(int fhType) {
        this.fhType = fhType;
    }

    public int getNum1() {
        return num1;
    }

    public void setNum1(int num1) {
        this.num1 = num1;
    }

    public int getNum2() {
        return num2;
    }

    public void setNum2(int num2) {
        this.num2 = num2;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getPicId1() {
        return picId1;
    }

    public void setPicId1(int picId1) {
        this.picId1 = picId1;
    }

    public int getPicId2() {
        return picId2;
    }

    public void setPicId2(int picId2) {
        this.picId2 = picId2;
    }

    public List<Integer> getListOptions() {
        return listOptions;
    }

    public void setListOptions(List<Integer> listOptions) {
        this.listOptions = listOptions;
    }
}
