/*
 * A mutable bean for one place-value question: its level, the tens and ones digits, and the answer
 * options.
 */
package com.lz.localgameyesd.bean;

import java.util.List;

/**
 * 认识位数的一道题：十位 sw、个位 gw 与 4 个选项
 */
public class RswsTmBean {
    private int level;
    /**
     * With sw as the tens and gw as the ones, sw 3 and gw 7 stand for 37.
     */
    private int sw;
    private int gw;
    private List<Integer> listOptions;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSw() {
        return sw;
    }

    public void setSw(int sw) {
        this.sw = sw;
    }

    public int getGw() {
        return gw;
    }

    public void setGw(int gw) {
        this.gw = gw;
    }

    public List<Integer> getListOptions() {
        return listOptions;
    }

    public void setListOptions(List<Integer> listOptions) {
        this.listOptions = listOptions;
    }
}
