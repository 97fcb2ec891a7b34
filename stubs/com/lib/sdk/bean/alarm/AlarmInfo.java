// Stands in for a data class of the device SDK (AlarmInfo), written from its callers: one alarm
// message of a device, as the alarm search returns it.
package com.lib.sdk.bean.alarm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AlarmInfo implements Serializable {
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "Channel")
    private int channel;
    @JSONField(name = "Event")
    private String event;
    @JSONField(name = "StartTime")
    private String startTime;
    @JSONField(name = "Msg")
    private String msg;
    @JSONField(name = "MsgType")
    private String msgType;
    @JSONField(name = "ExtInfo")
    private String extInfo;
    @JSONField(name = "ExtUserData")
    private String extUserData;
    @JSONField(name = "Pic")
    private boolean havePic;
    @JSONField(name = "VideoInfo")
    private boolean videoInfo;
    @JSONField(name = "LinkCenterExt")
    private LinkCenterExt linkCenterExt;

    // App side: the state of the alarm's video download.
    private int downloadState;
    private int downloadProgress;
    private long downloadCompleteTime;

    /**
     * Fills this from one alarm's JSON: {"ID": .., "AlarmInfo": {...}} or the fields at the top.
     * False when the text is no JSON object.
     */
    public boolean onParse(String json) {
        try {
            JSONObject doc = JSON.parseObject(json);
            if (doc == null) {
                return false;
            }
            JSONObject body = doc.getJSONObject("AlarmInfo");
            AlarmInfo parsed = (body != null ? body : doc).toJavaObject(AlarmInfo.class);
            id = doc.containsKey("ID") ? doc.getString("ID") : parsed.id;
            channel = parsed.channel;
            event = parsed.event;
            startTime = parsed.startTime;
            msg = parsed.msg;
            msgType = parsed.msgType;
            extInfo = parsed.extInfo;
            extUserData = parsed.extUserData;
            havePic = parsed.havePic;
            videoInfo = parsed.videoInfo;
            linkCenterExt = parsed.linkCenterExt;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getExtUserData() {
        return extUserData;
    }

    public void setExtUserData(String extUserData) {
        this.extUserData = extUserData;
    }

    public boolean isHavePic() {
        return havePic;
    }

    public void setHavePic(boolean havePic) {
        this.havePic = havePic;
    }

    public boolean isVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(boolean videoInfo) {
        this.videoInfo = videoInfo;
    }

    public LinkCenterExt getLinkCenterExt() {
        return linkCenterExt;
    }

    public void setLinkCenterExt(LinkCenterExt linkCenterExt) {
        this.linkCenterExt = linkCenterExt;
    }

    @JSONField(serialize = false, deserialize = false)
    public int getDownloadState() {
        return downloadState;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    @JSONField(serialize = false, deserialize = false)
    public int getDownloadProgress() {
        return downloadProgress;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    @JSONField(serialize = false, deserialize = false)
    public long getDownloadCompleteTime() {
        return downloadCompleteTime;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setDownloadCompleteTime(long downloadCompleteTime) {
        this.downloadCompleteTime = downloadCompleteTime;
    }

    /** The sub-device (e.g. a sensor of a base station) that raised the alarm. */
    public static class LinkCenterExt implements Serializable {
        @JSONField(name = "SubSn")
        private String subSn;

        public String getSubSn() {
            return subSn;
        }

        public void setSubSn(String subSn) {
            this.subSn = subSn;
        }
    }
}
