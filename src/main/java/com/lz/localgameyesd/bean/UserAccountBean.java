/*
 * Holds a user's id, nickname and avatar URL; LoginVipView receives one in its WeChat login result
 * callback, though it does not read its fields.
 */
package com.lz.localgameyesd.bean;

public class UserAccountBean {
    private String userid;
    private String nickname;
    private String headurl;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }
}
