// Stands in for a struct of the device SDK (H264_DVR_FILE_DATA), written from its callers:
// one record file found on a device or in the cloud.
package com.lib.sdk.struct;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class H264_DVR_FILE_DATA implements Serializable {
    public int st_0_ch;
    /** Size in KB. */
    public int st_1_size;
    public byte[] st_2_fileName = new byte[108];
    public SDK_SYSTEM_TIME st_3_beginTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_4_endTime = new SDK_SYSTEM_TIME();
    /** App side: download state, -1 for none. */
    public int downloadStatus = -1;
    /** App side: the file's position in the list it was found in. */
    public int seekPosition;
    /** App side: the record-length kind (short or long) the file is kept as. */
    private Object recordLenType;
    /** App side: where the file's first picture was saved on the phone. */
    private String localFirstPicPath;

    public String getLocalFirstPicPath() {
        return localFirstPicPath;
    }

    public void setLocalFirstPicPath(String localFirstPicPath) {
        this.localFirstPicPath = localFirstPicPath;
    }

    public void setRecordLenType(Object recordLenType) {
        this.recordLenType = recordLenType;
    }

    public String getFileName() {
        int n = 0;
        while (n < st_2_fileName.length && st_2_fileName[n] != 0) {
            n++;
        }
        return new String(st_2_fileName, 0, n, StandardCharsets.UTF_8);
    }

    /** "yyyy-MM-dd" of the start. */
    public String getStartDate() {
        return String.format("%04d-%02d-%02d", st_3_beginTime.st_0_year, st_3_beginTime.st_1_month,
                st_3_beginTime.st_2_day);
    }

    /** "HH:mm:ss" of the start. */
    public String getStartTimeOfDay() {
        return String.format("%02d:%02d:%02d", st_3_beginTime.st_4_hour, st_3_beginTime.st_5_minute,
                st_3_beginTime.st_6_second);
    }

    /** "HH:mm:ss" of the end. */
    public String getEndTimeOfDay() {
        return String.format("%02d:%02d:%02d", st_4_endTime.st_4_hour, st_4_endTime.st_5_minute,
                st_4_endTime.st_6_second);
    }

    /** "yyyy-MM-dd HH:mm:ss" of the start. */
    public String getStartTimeOfYear() {
        return getStartDate() + " " + getStartTimeOfDay();
    }

    /** Seconds from midnight to the start. */
    public long getLongStartTime() {
        return st_3_beginTime.st_4_hour * 3600L + st_3_beginTime.st_5_minute * 60L + st_3_beginTime.st_6_second;
    }

    /** Seconds from midnight to the end; an end on a later day counts as 24:00:00. */
    public long getLongEndTime24Hours() {
        boolean sameDay = st_4_endTime.st_0_year == st_3_beginTime.st_0_year
                && st_4_endTime.st_1_month == st_3_beginTime.st_1_month
                && st_4_endTime.st_2_day == st_3_beginTime.st_2_day;
        if (!sameDay) {
            return 24 * 3600L;
        }
        return st_4_endTime.st_4_hour * 3600L + st_4_endTime.st_5_minute * 60L + st_4_endTime.st_6_second;
    }

    /** Where a time (seconds from midnight) lies: -1 before the file, 0 inside it, 1 after it. */
    public int contrast(long time) {
        if (time < getLongStartTime()) {
            return -1;
        }
        if (time > getLongEndTime24Hours()) {
            return 1;
        }
        return 0;
    }

    public boolean isContain(long time) {
        return contrast(time) == 0;
    }
}
