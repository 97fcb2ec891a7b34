// Stands in for a data class of the device SDK (FbExtraStateCtrlBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FbExtraStateCtrlBean {
    @JSONField(name = "Ison")
    private int ison;
    @JSONField(name = "PlayVoiceTip")
    private int playVoiceTip;

    public int getIson() {
        return ison;
    }

    public void setIson(int ison) {
        this.ison = ison;
    }

    public int getPlayVoiceTip() {
        return playVoiceTip;
    }

    public void setPlayVoiceTip(int playVoiceTip) {
        this.playVoiceTip = playVoiceTip;
    }
}
