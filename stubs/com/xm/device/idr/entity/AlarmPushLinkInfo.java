// Stands in for the maker's AlarmPushLinkInfo: one device's alarm-push link (device, push token,
// linked or not, push type, time, flags), stored as JSON.
package com.xm.device.idr.entity;

public class AlarmPushLinkInfo {
    private String devId;
    private String tokenId;
    private boolean isLink;
    private int pushType;
    private long linkTime;
    private boolean isDelete;
    private boolean isUnLinkFailed;

    public AlarmPushLinkInfo() {
    }

    public AlarmPushLinkInfo(String devId, String tokenId, boolean isLink, int pushType, long linkTime, boolean isDelete) {
        this.devId = devId;
        this.tokenId = tokenId;
        this.isLink = isLink;
        this.pushType = pushType;
        this.linkTime = linkTime;
        this.isDelete = isDelete;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public boolean getIsLink() {
        return isLink;
    }

    public void setIsLink(boolean isLink) {
        this.isLink = isLink;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public long getLinkTime() {
        return linkTime;
    }

    public void setLinkTime(long linkTime) {
        this.linkTime = linkTime;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean getIsUnLinkFailed() {
        return isUnLinkFailed;
    }

    public void setIsUnLinkFailed(boolean isUnLinkFailed) {
        this.isUnLinkFailed = isUnLinkFailed;
    }
}
