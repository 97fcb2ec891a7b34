// Stands in for a data class of the device SDK for the web pages (H5TitleBean), written from its callers.
package com.lib.sdk.entity;

import java.util.List;

public class H5TitleBean {
    private boolean backShow;
    private boolean cloudHomePage;
    private boolean cloudExpired;
    private List<RightFunBtn> rightFunBtn;

    public static class RightFunBtn {
        private String funName;

        public String getFunName() {
            return funName;
        }

        public void setFunName(String funName) {
            this.funName = funName;
        }
    }

    public boolean isBackShow() {
        return backShow;
    }

    public void setBackShow(boolean backShow) {
        this.backShow = backShow;
    }

    public List<RightFunBtn> getRightFunBtn() {
        return rightFunBtn;
    }

    public void setRightFunBtn(List<RightFunBtn> rightFunBtn) {
        this.rightFunBtn = rightFunBtn;
    }

    public boolean isCloudHomePage() {
        return cloudHomePage;
    }

    public void setCloudHomePage(boolean cloudHomePage) {
        this.cloudHomePage = cloudHomePage;
    }

    public boolean getCloudExpired() {
        return cloudExpired;
    }

    public void setCloudExpired(boolean cloudExpired) {
        this.cloudExpired = cloudExpired;
    }
}
