package com.sydevia.data;

import java.util.List;

/**
 * Phone rules and server regions as the region server sends them.
 */
public class PhoneRuleAndRegionBean {
    public List<RegionBean> regionUrl;

    public List<RegionBean> getRegionUrl() {
        return regionUrl;
    }
}
