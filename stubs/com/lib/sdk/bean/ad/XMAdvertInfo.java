// Stands in for a data class of the device SDK (XMAdvertInfo), written from its callers.
package com.lib.sdk.bean.ad;

import java.util.List;

public class XMAdvertInfo {
    private long adDisplayTime;
    private DataBean data;

    public static class DataBean {
        private String adTargetUrl;
        private String adVersionCode;
        private long timeLong;
        private long timeInterval;
        private boolean advertShow;
        private List<AdvertResourcePosBean> advertResourcePos;

        public static class AdvertResourcePosBean {
            private String id;
            private String resourceUrl;
            private int imgWidth;
            private int imgHeight;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getResourceUrl() {
                return resourceUrl;
            }

            public void setResourceUrl(String resourceUrl) {
                this.resourceUrl = resourceUrl;
            }

            public int getImgWidth() {
                return imgWidth;
            }

            public void setImgWidth(int imgWidth) {
                this.imgWidth = imgWidth;
            }

            public int getImgHeight() {
                return imgHeight;
            }

            public void setImgHeight(int imgHeight) {
                this.imgHeight = imgHeight;
            }
        }

        public String getAdTargetUrl() {
            return adTargetUrl;
        }

        public void setAdTargetUrl(String adTargetUrl) {
            this.adTargetUrl = adTargetUrl;
        }

        public String getAdVersionCode() {
            return adVersionCode;
        }

        public void setAdVersionCode(String adVersionCode) {
            this.adVersionCode = adVersionCode;
        }

        public long getTimeLong() {
            return timeLong;
        }

        public void setTimeLong(long timeLong) {
            this.timeLong = timeLong;
        }

        public long getTimeInterval() {
            return timeInterval;
        }

        public void setTimeInterval(long timeInterval) {
            this.timeInterval = timeInterval;
        }

        public boolean isAdvertShow() {
            return advertShow;
        }

        public void setAdvertShow(boolean advertShow) {
            this.advertShow = advertShow;
        }

        public List<AdvertResourcePosBean> getAdvertResourcePos() {
            return advertResourcePos;
        }

        public void setAdvertResourcePos(List<AdvertResourcePosBean> advertResourcePos) {
            this.advertResourcePos = advertResourcePos;
        }
    }

    public long getAdDisplayTime() {
        return adDisplayTime;
    }

    public void setAdDisplayTime(long adDisplayTime) {
        this.adDisplayTime = adDisplayTime;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
}
