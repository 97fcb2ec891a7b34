// Stands in for a data class of the device SDK (VideoWidgetBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class VideoWidgetBean {
    @JSONField(name = "ChannelTitle")
    private ChannelTitle channelTitle;

    public static class ChannelTitle {
        @JSONField(name = "Name")
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public ChannelTitle getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(ChannelTitle channelTitle) {
        this.channelTitle = channelTitle;
    }
}
