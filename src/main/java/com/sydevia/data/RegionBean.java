package com.sydevia.data;

import java.io.Serializable;

/**
 * A server region: the country number it serves and its account (ams) and capability (caps)
 * servers.
 */
public class RegionBean implements Serializable {
    public String countryNo;
    public String countryName;
    public String amsUrl;
    public String capsUrl;

    public String getCountryNo() {
        return countryNo;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getAmsUrl() {
        return amsUrl;
    }

    public String getCapsUrl() {
        return capsUrl;
    }

    /**
     * The country this region stands for, with its servers bound.
     */
    public CountryItem toPhoneLocalResp() {
        CountryItem item = new CountryItem();
        item.setIndex(countryNo);
        item.setName(countryName);
        item.bindRegion(this);
        return item;
    }
}
