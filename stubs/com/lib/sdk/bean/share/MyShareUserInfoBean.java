// Stands in for a data class of the device SDK (MyShareUserInfoBean), written from its callers.
package com.lib.sdk.bean.share;


public class MyShareUserInfoBean {
    private String shareId;
    private String devId;
    private String account;
    private String devPermissions;
    private Integer shareState;
    private Long shareTime;
    private Long acceptTime;
    private int sameDevUserCount;

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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

    public Long getShareTime() {
        return shareTime;
    }

    public void setShareTime(Long shareTime) {
        this.shareTime = shareTime;
    }

    public Long getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(Long acceptTime) {
        this.acceptTime = acceptTime;
    }

    public int getSameDevUserCount() {
        return sameDevUserCount;
    }

    public void setSameDevUserCount(int sameDevUserCount) {
        this.sameDevUserCount = sameDevUserCount;
    }
}
