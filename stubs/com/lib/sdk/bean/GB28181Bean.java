// Stands in for a data class of the device SDK (GB28181Bean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class GB28181Bean {
    @JSONField(name = "bCsEnable")
    private boolean bCsEnable;
    @JSONField(name = "Camreaid")
    private List<String> camreaid;
    @JSONField(name = "szCsIP")
    private String szCsIP;
    @JSONField(name = "sCsPort")
    private int sCsPort;
    @JSONField(name = "sUdpPort")
    private int sUdpPort;
    @JSONField(name = "szServerNo")
    private String szServerNo;
    @JSONField(name = "szServerDn")
    private String szServerDn;
    @JSONField(name = "szDeviceNO")
    private String szDeviceNO;
    @JSONField(name = "szConnPass")
    private String szConnPass;

    public boolean isBCsEnable() {
        return bCsEnable;
    }

    public void setBCsEnable(boolean bCsEnable) {
        this.bCsEnable = bCsEnable;
    }

    public List<String> getCamreaid() {
        return camreaid;
    }

    public void setCamreaid(List<String> camreaid) {
        this.camreaid = camreaid;
    }

    public String getSzCsIP() {
        return szCsIP;
    }

    public void setSzCsIP(String szCsIP) {
        this.szCsIP = szCsIP;
    }

    public int getSCsPort() {
        return sCsPort;
    }

    public void setSCsPort(int sCsPort) {
        this.sCsPort = sCsPort;
    }

    public int getSUdpPort() {
        return sUdpPort;
    }

    public void setSUdpPort(int sUdpPort) {
        this.sUdpPort = sUdpPort;
    }

    public String getSzServerNo() {
        return szServerNo;
    }

    public void setSzServerNo(String szServerNo) {
        this.szServerNo = szServerNo;
    }

    public String getSzServerDn() {
        return szServerDn;
    }

    public void setSzServerDn(String szServerDn) {
        this.szServerDn = szServerDn;
    }

    public String getSzDeviceNO() {
        return szDeviceNO;
    }

    public void setSzDeviceNO(String szDeviceNO) {
        this.szDeviceNO = szDeviceNO;
    }

    public String getSzConnPass() {
        return szConnPass;
    }

    public void setSzConnPass(String szConnPass) {
        this.szConnPass = szConnPass;
    }
}
