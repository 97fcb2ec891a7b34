package com.sydevia.data;

import java.io.Serializable;

/**
 * A country/region the user can pick: its index (country number), name, phone area code and
 * rule, and the account (ams) and capability (caps) servers that serve it.
 */
public class CountryItem implements Serializable {
    public String index;
    public String name;
    public String areaCode;
    public String rule;
    public String amsUrl;
    public String capsUrl;
    public boolean recommend;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getAmsUrl() {
        return amsUrl;
    }

    public void setAmsUrl(String amsUrl) {
        this.amsUrl = amsUrl;
    }

    public String getCapsUrl() {
        return capsUrl;
    }

    public void setCapsUrl(String capsUrl) {
        this.capsUrl = capsUrl;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    /**
     * Takes the name and the servers of the region that serves this country.
     */
    public void bindRegion(RegionBean region) {
        if (region == null) {
            return;
        }
        name = region.getCountryName();
        amsUrl = region.getAmsUrl();
        capsUrl = region.getCapsUrl();
    }
}
