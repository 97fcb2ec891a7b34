// Stands in for a data class of the device SDK (AlarmPicVideoInfo), written from its callers.
package com.lib.sdk.bean.alarm;


public class AlarmPicVideoInfo {
    private AlarmInfo alarmInfo;
    private String alarmEvent;
    private boolean havePic;
    private boolean haveVideo;
    private boolean showTopFlag;
    private boolean showBottomFlag;
    private int recordLenType;
    private String alarmDate;
    private String alarmTime;

    public AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(AlarmInfo alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public String getAlarmEvent() {
        return alarmEvent;
    }

    public void setAlarmEvent(String alarmEvent) {
        this.alarmEvent = alarmEvent;
    }

    public boolean isHavePic() {
        return havePic;
    }

    public void setHavePic(boolean havePic) {
        this.havePic = havePic;
    }

    public boolean isHaveVideo() {
        return haveVideo;
    }

    public void setHaveVideo(boolean haveVideo) {
        this.haveVideo = haveVideo;
    }

    public boolean isShowTopFlag() {
        return showTopFlag;
    }

    public void setShowTopFlag(boolean showTopFlag) {
        this.showTopFlag = showTopFlag;
    }

    public boolean isShowBottomFlag() {
        return showBottomFlag;
    }

    public void setShowBottomFlag(boolean showBottomFlag) {
        this.showBottomFlag = showBottomFlag;
    }

    public int getRecordLenType() {
        return recordLenType;
    }

    public void setRecordLenType(int recordLenType) {
        this.recordLenType = recordLenType;
    }

    public String getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(String alarmDate) {
        this.alarmDate = alarmDate;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }
}
