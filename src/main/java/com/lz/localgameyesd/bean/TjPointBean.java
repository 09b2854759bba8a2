/*
 * A read-only holder of one tjid string; no method of the class sets it.
 */
package com.lz.localgameyesd.bean;

public class TjPointBean {
    private String tjid;

    public String getTjid() {
        return tjid;
    }
}
