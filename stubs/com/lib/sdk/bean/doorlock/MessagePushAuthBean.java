// Stands in for a data class of the device SDK (MessagePushAuthBean), written from its callers.
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;

public class MessagePushAuthBean {
    @JSONField(name = "DoorLockID")
    private String doorLockID;
    @JSONField(name = "DoorLockUserId")
    private String doorLockUserId;
    @JSONField(name = "DoorLockUserType")
    private String doorLockUserType;
    @JSONField(name = "DoorLockOpenType")
    private String doorLockOpenType;
    @JSONField(name = "MessagePushEnable")
    private boolean messagePushEnable;

    public String getDoorLockID() {
        return doorLockID;
    }

    public void setDoorLockID(String doorLockID) {
        this.doorLockID = doorLockID;
    }

    public String getDoorLockUserId() {
        return doorLockUserId;
    }

    public void setDoorLockUserId(String doorLockUserId) {
        this.doorLockUserId = doorLockUserId;
    }

    public String getDoorLockUserType() {
        return doorLockUserType;
    }

    public void setDoorLockUserType(String doorLockUserType) {
        this.doorLockUserType = doorLockUserType;
    }

    public String getDoorLockOpenType() {
        return doorLockOpenType;
    }

    public void setDoorLockOpenType(String doorLockOpenType) {
        this.doorLockOpenType = doorLockOpenType;
    }

    public boolean isMessagePushEnable() {
        return messagePushEnable;
    }

    public void setMessagePushEnable(boolean messagePushEnable) {
        this.messagePushEnable = messagePushEnable;
    }
}
