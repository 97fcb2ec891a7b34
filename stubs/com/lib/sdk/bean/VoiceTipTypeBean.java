// Stands in for a data class of the device SDK (VoiceTipTypeBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class VoiceTipTypeBean {
    @JSONField(name = "VoiceTip")
    private List<VoiceTipBean> voiceTips;

    public List<VoiceTipBean> getVoiceTips() {
        return voiceTips;
    }

    public void setVoiceTips(List<VoiceTipBean> voiceTips) {
        this.voiceTips = voiceTips;
    }
}
