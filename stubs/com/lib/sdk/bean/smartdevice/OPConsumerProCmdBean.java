// Stands in for a data class of the device SDK (OPConsumerProCmdBean), written from its callers.
package com.lib.sdk.bean.smartdevice;

import com.alibaba.fastjson.annotation.JSONField;

public class OPConsumerProCmdBean {
    @JSONField(name = "Cmd")
    private String cmd;
    @JSONField(name = "Arg1")
    private String arg1;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }
}
