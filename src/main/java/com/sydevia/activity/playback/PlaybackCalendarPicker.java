package com.sydevia.activity.playback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import convert.ByteConverter;

/**
 * Finds on which days of a month a channel of a device has records: it searches the month's
 * record files (from the SD card) and reports the month with the days marked, as a mask (bit
 * d-1 for day d) and as "yyyyMMdd" keys. Cloud months (type 1) have no such search here and are
 * reported empty.
 */
public class PlaybackCalendarPicker implements IFunSDKResult {

    public interface MonthCallback {
        /**
         * The month (null on failure) and, on failure, the SDK error code.
         */
        void onMonthResult(boolean success, OPSCalendarMonth month, int errorCode);
    }

    public final String devId;
    public final int chnId;
    public int userId;
    public MonthCallback callback;
    public Calendar month;

    public PlaybackCalendarPicker(String devId, int chnId) {
        this.devId = devId;
        this.chnId = chnId;
    }

    public void setOnMonthLoaded(MonthCallback callback) {
        this.callback = callback;
    }

    /**
     * Searches the month of day; type 0 the SD card, 1 the cloud (answered later on the main looper, as a search is).
     */
    public void show(Calendar day, int type, int streamType) {
        month = (Calendar) day.clone();
        if (type != 0) {
            new Handler(Looper.getMainLooper()).post(() -> report(true, emptyMonth(), 0));
            return;
        }
        userId = FunSDK.GetId(userId, this);
        H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
        info.st_0_nChannelN0 = Math.max(chnId, 0);
        info.st_6_StreamType = streamType;
        info.st_2_startTime.st_0_dwYear = month.get(Calendar.YEAR);
        info.st_2_startTime.st_1_dwMonth = month.get(Calendar.MONTH) + 1;
        info.st_2_startTime.st_2_dwDay = 1;
        info.st_3_endTime.st_0_dwYear = month.get(Calendar.YEAR);
        info.st_3_endTime.st_1_dwMonth = month.get(Calendar.MONTH) + 1;
        info.st_3_endTime.st_2_dwDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        info.st_3_endTime.st_3_dwHour = 23;
        info.st_3_endTime.st_4_dwMinute = 59;
        info.st_3_endTime.st_5_dwSecond = 59;
        FunSDK.DevFindFile(userId, devId, ByteConverter.objToBytes(info), 10000, 10000, 0);
    }

    public final OPSCalendarMonth emptyMonth() {
        OPSCalendarMonth result = new OPSCalendarMonth();
        result.setYear(month.get(Calendar.YEAR));
        result.setMonth(month.get(Calendar.MONTH) + 1);
        result.setRecordMap(new HashMap<>());
        return result;
    }

    public final void report(boolean success, OPSCalendarMonth result, int errorCode) {
        if (userId != 0) {
            FunSDK.UnRegUser(userId);
            userId = 0;
        }
        if (callback != null) {
            callback.onMonthResult(success, result, errorCode);
        }
    }

    /**
     * 5101 answers the file search: arg1 files (or an error below 0) packed in pData.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what != 5101) {
            return 0;
        }
        if (msg.arg1 < 0) {
            report(false, null, msg.arg1);
            return 0;
        }
        OPSCalendarMonth result = emptyMonth();
        Map<String, Object> days = result.getRecordMap();
        int mask = 0;
        H264_DVR_FILE_DATA[] files = new H264_DVR_FILE_DATA[msg.arg1];
        for (int i = 0; i < files.length; i++) {
            files[i] = new H264_DVR_FILE_DATA();
        }
        if (files.length > 0 && msgContent.pData != null) {
            ByteConverter.bytesToObjs(files, msgContent.pData);
        }
        for (H264_DVR_FILE_DATA file : files) {
            int day = file.st_3_beginTime.st_2_day;
            if (file.st_3_beginTime.st_1_month == result.getMonth() && day >= 1 && day <= 31) {
                mask |= 1 << (day - 1);
                days.put(String.format(Locale.ROOT, "%04d%02d%02d", result.getYear(), result.getMonth(), day), 1);
            }
        }
        result.setMask(mask);
        report(true, result, 0);
        return 0;
    }
}
