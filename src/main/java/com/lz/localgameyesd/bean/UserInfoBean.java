/*
 * A read-only bean holding a status code, an avatar URL and a nickname; it has no setters.
 */
package com.lz.localgameyesd.bean;

public class UserInfoBean {
    private int status;
    private String headurl;
    private String nickname;

    public int getStatus() {
        return status;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getNickname() {
        return nickname;
    }
}
