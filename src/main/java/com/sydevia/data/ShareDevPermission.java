/*
 * Holds one device share choice: the share type, device id and permission string from the
 * constructor, plus a share key and expiry time that only the setters fill in.
 */
package com.sydevia.data;

/**
 * The permissions chosen for sharing a device, posted back to the share page.
 */
public class ShareDevPermission {
    public int shareType;
    public String devId;
    public String permission;
    /**
     * Null, and expireTime 0, until setShareKey and setExpireTime are called after construction.
     */
    public String shareKey;
    public long expireTime;

    public ShareDevPermission(int shareType, String devId, String permission) {
        this.shareType = shareType;
        this.devId = devId;
        this.permission = permission;
    }

    public int getShareType() {
        return shareType;
    }

    public String getDevId() {
        return devId;
    }

    public String getPermission() {
        return permission;
    }

    public String getShareKey() {
        return shareKey;
    }

    public void setShareKey(String shareKey) {
        this.shareKey = shareKey;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
