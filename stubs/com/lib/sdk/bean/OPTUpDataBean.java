// Stands in for a data class of the device SDK (OPTUpDataBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OPTUpDataBean {
    @JSONField(name = "SpecificType")
    private String specificType;
    @JSONField(name = "UpLoadDataType")
    private int upLoadDataType;

    public String getSpecificType() {
        return specificType;
    }

    public void setSpecificType(String specificType) {
        this.specificType = specificType;
    }

    public int getUpLoadDataType() {
        return upLoadDataType;
    }

    public void setUpLoadDataType(int upLoadDataType) {
        this.upLoadDataType = upLoadDataType;
    }
}
