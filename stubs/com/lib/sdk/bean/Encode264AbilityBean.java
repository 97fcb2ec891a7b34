// Stands in for a data class of the device SDK (Encode264AbilityBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class Encode264AbilityBean {
    @JSONField(name = "uIntel264Main")
    private boolean uIntel264Main;
    @JSONField(name = "uIntel264PlusMain")
    private boolean uIntel264PlusMain;

    public boolean getuIntel264Main() {
        return uIntel264Main;
    }

    public void setuIntel264Main(boolean uIntel264Main) {
        this.uIntel264Main = uIntel264Main;
    }

    public boolean getuIntel264PlusMain() {
        return uIntel264PlusMain;
    }

    public void setuIntel264PlusMain(boolean uIntel264PlusMain) {
        this.uIntel264PlusMain = uIntel264PlusMain;
    }
}
