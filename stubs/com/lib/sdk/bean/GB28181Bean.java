// Stands in for a data class of the device SDK (GB28181Bean), written from its callers: the
// device's GB28181 config, the same server settings as the ability's ExtAlieleAbilityBean plus the
// switch and the camera ids.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.lib.sdk.bean.sysability.ExtAlieleAbilityBean;

import java.util.List;

public class GB28181Bean extends ExtAlieleAbilityBean {
    @JSONField(name = "bCsEnable")
    private boolean bCsEnable;
    @JSONField(name = "Camreaid")
    private List<String> camreaid;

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
}
