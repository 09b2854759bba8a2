package com.lz.localgameyesd.bean;

/**
 * One cell of queryLevelConfig's "grids": num is the cell's answer, show 1 marks a given cell.
 */
public class GridBean {
    private int num;
    private int show;

    public int getNum() {
        return num;
    }

    public int getShow() {
        return show;
    }
}
