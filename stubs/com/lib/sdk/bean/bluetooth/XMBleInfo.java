// Stands in for a data class of the device SDK (XMBleInfo), written from its callers.
package com.lib.sdk.bean.bluetooth;


public class XMBleInfo {
    private String name;
    private String mac;
    private String productId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
