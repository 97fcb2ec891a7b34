// Stands in for a data class of the device SDK (NetWorkWiFiBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NetWorkWiFiBean {
    @JSONField(name = "SSID")
    private String ssid;
    @JSONField(name = "Auth")
    private String auth;
    @JSONField(name = "EncrypType")
    private String encrypType;
    @JSONField(name = "Keys")
    private String keys;
    @JSONField(name = "KeyType")
    private int keyType;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getEncrypType() {
        return encrypType;
    }

    public void setEncrypType(String encrypType) {
        this.encrypType = encrypType;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }
}
