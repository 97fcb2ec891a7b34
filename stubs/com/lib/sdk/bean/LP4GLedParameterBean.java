// Stands in for a data class of the device SDK (LP4GLedParameterBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LP4GLedParameterBean {
    @JSONField(name = "Type")
    private int type;
    @JSONField(name = "Brightness")
    private int brightness;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }
}
