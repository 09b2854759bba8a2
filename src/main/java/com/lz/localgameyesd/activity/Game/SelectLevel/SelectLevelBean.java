/*
 * Holds one level as Gson parses it from the server's items array: lv is the level number as a
 * string, an islock value of "1" marks the level locked, and SelectLevelActivity fills in stars
 * from the local database for unlocked levels.
 */
package com.lz.localgameyesd.activity.Game.SelectLevel;

public class SelectLevelBean
{
    private String lv;
    
    
    private int stars;
    
    private String islock;

    public String getLv()
    {
        return lv;
    }

    public void setLv(String lv)
    {
        this.lv = lv;
    }

    public int getStars()
    {
        return stars;
    }

    public void setStars(int stars)
    {
        this.stars = stars;
    }

    public String getIslock()
    {
        return islock;
    }

    public void setIslock(String islock)
    {
        this.islock = islock;
    }
}
