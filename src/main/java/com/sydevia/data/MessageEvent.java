package com.sydevia.data;

/**
 * App-wide event: messageId says what happened (for example 3 log out, 14 log out then register,
 * 1/2/5/7/10 a device was changed or added), devId and devType name the device it is about.
 */
public class MessageEvent {
    public int messageId;
    public String devId;
    public int devType;
    public boolean showCloudServer;
    public boolean supportCloudService;

    public MessageEvent(int messageId) {
        this.messageId = messageId;
    }

    public MessageEvent(int messageId, String devId) {
        this.messageId = messageId;
        this.devId = devId;
    }

    public MessageEvent(int messageId, String devId, int devType) {
        this.messageId = messageId;
        this.devId = devId;
        this.devType = devType;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getDevId() {
        return devId;
    }

    public int getDevType() {
        return devType;
    }

    public boolean isShowCloudServer() {
        return showCloudServer;
    }

    public boolean isSupportCloudService() {
        return supportCloudService;
    }
}
