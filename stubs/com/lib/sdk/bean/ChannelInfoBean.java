// Stands in for a data class of the device SDK (ChannelInfoBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ChannelInfoBean {
    @JSONField(name = "ChnId")
    private int chnId;
    @JSONField(name = "ChannelName")
    private String channelName;
    @JSONField(name = "ChnState")
    private int chnState;
    @JSONField(name = "DevType")
    private int devType;

    public int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChnState() {
        return chnState;
    }

    public void setChnState(int chnState) {
        this.chnState = chnState;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }
}
