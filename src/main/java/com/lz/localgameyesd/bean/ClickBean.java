/*
 * One click action: method names the action that ClickUtil runs, and config holds that action's
 * parameters as a JSON string.
 */
package com.lz.localgameyesd.bean;

public class ClickBean {
    private String method;
    private String config;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
