// Stands in for a data class of the device SDK (OtherShareDevUserBean), written from its callers.
package com.lib.sdk.bean.share;

import com.alibaba.fastjson.JSONObject;

public class OtherShareDevUserBean {
    private String devId;
    private String devName;
    private Object devType;
    private String account;
    private String loginName;
    private String password;
    private String devPermissions;
    private Integer shareState;
    private JSONObject deviceToken;

    /** One token of the device's token set, e.g. "AdminToken"; null when absent. */
    public String getDeviceToken(String key) {
        return deviceToken == null ? null : deviceToken.getString(key);
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public Object getDevType() {
        return devType;
    }

    public void setDevType(Object devType) {
        this.devType = devType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDevPermissions() {
        return devPermissions;
    }

    public void setDevPermissions(String devPermissions) {
        this.devPermissions = devPermissions;
    }

    public Integer getShareState() {
        return shareState;
    }

    public void setShareState(Integer shareState) {
        this.shareState = shareState;
    }

    public void setDeviceToken(JSONObject deviceToken) {
        this.deviceToken = deviceToken;
    }
}
