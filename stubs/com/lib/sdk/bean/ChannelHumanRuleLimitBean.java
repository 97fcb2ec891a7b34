// Stands in for a data class of the device SDK (ChannelHumanRuleLimitBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ChannelHumanRuleLimitBean {
    @JSONField(name = "ShowTrack")
    private boolean showTrack;
    @JSONField(name = "SupportLine")
    private boolean supportLine;
    @JSONField(name = "SupportArea")
    private boolean supportArea;

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    public boolean isSupportLine() {
        return supportLine;
    }

    public void setSupportLine(boolean supportLine) {
        this.supportLine = supportLine;
    }

    public boolean isSupportArea() {
        return supportArea;
    }

    public void setSupportArea(boolean supportArea) {
        this.supportArea = supportArea;
    }
}
