// Stands in for a data class of the device SDK (BaseStationMode), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseStationMode {
    @JSONField(name = "BaseStaMode")
    private int baseStaMode;

    public int getBaseStaMode() {
        return baseStaMode;
    }

    public void setBaseStaMode(int baseStaMode) {
        this.baseStaMode = baseStaMode;
    }
}
