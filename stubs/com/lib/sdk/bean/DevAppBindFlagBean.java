// Stands in for a data class of the device SDK (DevAppBindFlagBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DevAppBindFlagBean {
    @JSONField(name = "BeBinded")
    private boolean beBinded;

    public boolean isBeBinded() {
        return beBinded;
    }

    public void setBeBinded(boolean beBinded) {
        this.beBinded = beBinded;
    }
}
