/*
 * Builds a picture-sudoku level one row at a time. Each addGridToListRowN appends a GridBean to
 * row N, and the getters return those live lists.
 */
package com.lz.localgameyesd.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture-sudoku level, kept row by row (rows 0..3).
 */
public class PicLevelBean {
    /**
     * Each row list starts empty, never null, and the order of adds becomes the order of cells
     * within the row.
     */
    private List<GridBean> listRow0 = new ArrayList<>();
    private List<GridBean> listRow1 = new ArrayList<>();
    private List<GridBean> listRow2 = new ArrayList<>();
    private List<GridBean> listRow3 = new ArrayList<>();

    public void addGridToListRow0(GridBean bean) {
        listRow0.add(bean);
    }

    public void addGridToListRow1(GridBean bean) {
        listRow1.add(bean);
    }

    public void addGridToListRow2(GridBean bean) {
        listRow2.add(bean);
    }

    public void addGridToListRow3(GridBean bean) {
        listRow3.add(bean);
    }

    public List<GridBean> getListRow0() {
        return listRow0;
    }

    public List<GridBean> getListRow1() {
        return listRow1;
    }

    public List<GridBean> getListRow2() {
        return listRow2;
    }

    public List<GridBean> getListRow3() {
        return listRow3;
    }
}
