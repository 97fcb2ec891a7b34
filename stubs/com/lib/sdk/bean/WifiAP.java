// Stands in for a data class of the device SDK (WifiAP), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class WifiAP {
    @JSONField(name = "SSID")
    private String ssid;
    @JSONField(name = "Auth")
    private String auth;

    public String getSSID() {
        return ssid;
    }

    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}
