// Stands in for a data class of the device SDK (UartPTZControlCmd), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class UartPTZControlCmd {
    @JSONField(name = "ModifyCfg")
    private boolean modifyCfg;
    @JSONField(name = "FlipOperation")
    private boolean flipOperation;
    @JSONField(name = "MirrorOperation")
    private boolean mirrorOperation;

    public boolean isModifyCfg() {
        return modifyCfg;
    }

    public void setModifyCfg(boolean modifyCfg) {
        this.modifyCfg = modifyCfg;
    }

    public boolean isFlipOperation() {
        return flipOperation;
    }

    public void setFlipOperation(boolean flipOperation) {
        this.flipOperation = flipOperation;
    }

    public boolean isMirrorOperation() {
        return mirrorOperation;
    }

    public void setMirrorOperation(boolean mirrorOperation) {
        this.mirrorOperation = mirrorOperation;
    }
}
