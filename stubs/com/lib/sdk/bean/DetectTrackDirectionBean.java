// Stands in for a data class of the device SDK (DetectTrackDirectionBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DetectTrackDirectionBean {
    @JSONField(name = "HorizontalInvert")
    private int horizontalInvert;
    @JSONField(name = "VerticalInvert")
    private int verticalInvert;

    public int getHorizontalInvert() {
        return horizontalInvert;
    }

    public void setHorizontalInvert(int horizontalInvert) {
        this.horizontalInvert = horizontalInvert;
    }

    public int getVerticalInvert() {
        return verticalInvert;
    }

    public void setVerticalInvert(int verticalInvert) {
        this.verticalInvert = verticalInvert;
    }
}
