package com.lz.localgameyesd.bean;

/**
 * 练习记录: the stars won on one level of one game type, stored in the local database.
 */
public class LevelMxBean {
    private String mtype;
    private int level;
    private int stars;

    public LevelMxBean(String mtype, int level, int stars) {
        this.mtype = mtype;
        this.level = level;
        this.stars = stars;
    }

    public String getMtype() {
        return mtype;
    }

    public int getLevel() {
        return level;
    }

    public int getStars() {
        return stars;
    }
}
