package com.sydevia.data;

import java.io.Serializable;

/**
 * A banner the server shows on the home page: picture, what it leads to (businessType), how long
 * it stays (rotationDuration, seconds) and how often it pops up.
 */
public class XMBannerInfoBean implements Serializable {
    public int id;
    public int businessType;
    public String picUrl;
    public String linkUrl;
    public int rotationDuration;
    public XMBannerInfoShowBean displayFrequencyEntity;

    public int getId() {
        return id;
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getRotationDuration() {
        return rotationDuration;
    }

    public XMBannerInfoShowBean getDisplayFrequencyEntity() {
        return displayFrequencyEntity;
    }
}
