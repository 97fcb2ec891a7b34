// Stands in for a data class of the device SDK (VoiceTipBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class VoiceTipBean implements Serializable {
    @JSONField(name = "VoiceEnum")
    private int voiceEnum;
    @JSONField(name = "VoiceText")
    private String voiceText;

    public int getVoiceEnum() {
        return voiceEnum;
    }

    public void setVoiceEnum(int voiceEnum) {
        this.voiceEnum = voiceEnum;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }
}
