// Stands in for a data class of the device SDK (CloudMediaFilesBean), written from its callers:
// the cloud's video files of one day and the day's time line.
// The list comes as {"VideoArray": [{"StartTime", "StopTime", "ObjName", "Ch", "Size"}, ...]};
// the cloud-storage (CS) form wraps it as {"AlarmCenter": {"Body": {"VideoArray": [...]}}}.
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CloudMediaFilesBean {
    /** The day's time line: one byte a 2 minutes (bit 0 first minute, bit 4 second minute). */
    public byte[] timeData = new byte[720];
    public int fileNum;
    public List<CloudMediaFileInfoBean> fileList = new ArrayList<>();
    /** The files of the last parse. */
    public List<CloudMediaFileInfoBean> tempFileList = new ArrayList<>();
    public Calendar calendar;

    public CloudMediaFilesBean(Calendar calendar) {
        this.calendar = calendar;
    }

    public boolean parseJson(String json) {
        try {
            JSONObject doc = JSON.parseObject(json);
            return doc != null && parseArray(doc.getJSONArray("VideoArray"));
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean parseJsonCS(String json) {
        try {
            JSONObject doc = JSON.parseObject(json);
            JSONObject center = doc == null ? null : doc.getJSONObject("AlarmCenter");
            JSONObject body = center == null ? null : center.getJSONObject("Body");
            return body != null && parseArray(body.getJSONArray("VideoArray"));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private boolean parseArray(JSONArray array) {
        if (array == null) {
            return false;
        }
        tempFileList = array.toJavaList(CloudMediaFileInfoBean.class);
        fileList.addAll(tempFileList);
        fileNum = fileList.size();
        return true;
    }

    public void clearData() {
        fileList.clear();
        tempFileList.clear();
        fileNum = 0;
        timeData = new byte[720];
    }

    /** The file whose span holds the time ("yyyy-MM-dd HH:mm:ss"), or null. */
    public CloudMediaFileInfoBean getContain(String time) {
        if (time == null) {
            return null;
        }
        for (CloudMediaFileInfoBean file : fileList) {
            if (file != null && file.startTime != null && file.endTime != null
                    && file.startTime.compareTo(time) <= 0 && file.endTime.compareTo(time) >= 0) {
                return file;
            }
        }
        return null;
    }

    public List<H264_DVR_FILE_DATA> cloudMediaInfoToH264FileData() {
        List<H264_DVR_FILE_DATA> list = new ArrayList<>();
        for (CloudMediaFileInfoBean file : fileList) {
            if (file == null) {
                continue;
            }
            H264_DVR_FILE_DATA data = new H264_DVR_FILE_DATA();
            data.st_0_ch = file.channel;
            data.st_1_size = file.size;
            if (file.objName != null) {
                byte[] name = file.objName.getBytes(StandardCharsets.UTF_8);
                System.arraycopy(name, 0, data.st_2_fileName, 0, Math.min(name.length, data.st_2_fileName.length - 1));
            }
            fill(data.st_3_beginTime, file.getStartTimeByYear());
            fill(data.st_4_endTime, file.getEndTimeByYear());
            list.add(data);
        }
        return list;
    }

    private static void fill(SDK_SYSTEM_TIME t, Date date) {
        if (date == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        t.st_0_year = c.get(Calendar.YEAR);
        t.st_1_month = c.get(Calendar.MONTH) + 1;
        t.st_2_day = c.get(Calendar.DAY_OF_MONTH);
        t.st_3_wday = c.get(Calendar.DAY_OF_WEEK) - 1;
        t.st_4_hour = c.get(Calendar.HOUR_OF_DAY);
        t.st_5_minute = c.get(Calendar.MINUTE);
        t.st_6_second = c.get(Calendar.SECOND);
    }
}
