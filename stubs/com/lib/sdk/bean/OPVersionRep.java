// Stands in for a data class of the device SDK (OPVersionRep), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OPVersionRep {
    @JSONField(name = "ChangeLog")
    private String changeLog;

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }
}
