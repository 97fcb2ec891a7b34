// Stands in for a data class of the device SDK (HumanDetectionBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class HumanDetectionBean implements java.io.Serializable {
    @JSONField(name = "Enable")
    private boolean enable;
    @JSONField(name = "ShowTrack")
    private boolean showTrack;
    @JSONField(name = "PedRules")
    private List<PedRule> pedRules;

    public static class PedRule implements java.io.Serializable {
        @JSONField(name = "Enable")
        private boolean enable;
        @JSONField(name = "RuleType")
        private int ruleType;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getRuleType() {
            return ruleType;
        }

        public void setRuleType(int ruleType) {
            this.ruleType = ruleType;
        }
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    public List<PedRule> getPedRules() {
        return pedRules;
    }

    public void setPedRules(List<PedRule> pedRules) {
        this.pedRules = pedRules;
    }
}
