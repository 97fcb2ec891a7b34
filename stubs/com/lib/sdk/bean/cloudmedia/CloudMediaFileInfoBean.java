// Stands in for a data class of the device SDK (CloudMediaFileInfoBean), written from its callers:
// one video file kept in the cloud.
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.annotation.JSONField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CloudMediaFileInfoBean {
    /** "yyyy-MM-dd HH:mm:ss". */
    @JSONField(name = "StartTime")
    public String startTime;
    /** "yyyy-MM-dd HH:mm:ss". */
    @JSONField(name = "StopTime")
    public String endTime;
    @JSONField(name = "ObjName")
    public String objName;
    @JSONField(name = "Ch")
    public int channel;
    /** Size in KB. */
    @JSONField(name = "Size")
    public int size;

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public Date getStartTimeByYear() {
        return parse(startTime);
    }

    public Date getEndTimeByYear() {
        return parse(endTime);
    }

    /** Seconds from the day's midnight to the start. */
    public long getStartTimes() {
        Date start = getStartTimeByYear();
        if (start == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        return c.get(Calendar.HOUR_OF_DAY) * 3600L + c.get(Calendar.MINUTE) * 60L + c.get(Calendar.SECOND);
    }

    /** The file's length in seconds. */
    public int getFileTimeLong() {
        Date start = getStartTimeByYear();
        Date end = getEndTimeByYear();
        if (start == null || end == null) {
            return 0;
        }
        return (int) ((end.getTime() - start.getTime()) / 1000);
    }

    @Override
    public String toString() {
        return startTime + "-" + endTime;
    }
}
