/*
 * Finds the cloud short video recorded around an alarm and lets the caller download it.
 * queryMediaByTime sends a search for a window from 5 seconds before to 10 seconds after the alarm
 * time; the reply arrives in OnFunSDKResult, which parses it in buildTimeline, marks the bean's
 * time cells for each file, sets hasEntries and reports to the callback. downloadFirstFile then
 * uses the files kept in mediaFiles, so it only has work to do after a successful query.
 * setContext, setDeviceId, setAlarmInfo and setCallback must be called first, since the download
 * path and the callbacks use these fields.
 */
package com.sydevia.activity.alarm.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;

import player.PlayerRecordConfig;

import playback.FileSearcher;

import common.DateFormatUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import app.util.FileNameUtils;
import app.util.FileUtils2;
import app.util.ToastUtils;

/**
 * @Description:用于对云媒体文件的数据组装，和解析
 */
public class CloudVideoPresenter implements IFunSDKResult {

    public String deviceId;
    public AlarmPicVideoInfo alarmInfo;
    public CloudMediaFilesBean mediaFiles;
    /**
     * Reset to false at each query result and set again only if some timeline cell has a
     * non-negative segment state.
     */
    public boolean hasEntries = false;
    public Context context;
    public int userId;
    public CloudQueryCallback callback;


    public CloudVideoPresenter() {
        // Registers this object as the SDK user; the id is passed to the search so its result is
        // delivered to OnFunSDKResult.
        userId = FunSDK.RegUser(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {

        // Only result code 6203 is handled; other codes are ignored.
        switch (msg.what) {
            case 6203: {
                if (msg.arg1 < 0) {
                    // A negative arg1 goes straight to onQueryFailed without parsing; mediaFiles
                    // keeps its previous value.
                    callback.onQueryFailed(msg, ex);
                    return 0;
                }

                this.hasEntries = false;
                // 开始组装时间轴数据
                byte[] timeDatas = buildTimeline(msg.arg2, ex.pData, ex.str, 1, msg.what == 6300);
                if (timeDatas != null) {
                    if (timeDatas.length > 0) {
                        char[][] times = new char[144][];
                        // Copies each group of 5 timeline bytes into one row; this needs the array
                        // length to be a multiple of 5 and at most 144 groups.
                        for (int i = 0, j = 0; i < timeDatas.length; i += 5, j++) {
                            times[j] = new char[]{(char)timeDatas[i], (char) timeDatas[i + 1], (char) timeDatas[i + 2],
                                    (char) timeDatas[i + 3], (char) timeDatas[i + 4]};
                        }

                        int index = -1;
                        for (int i = 0; i < timeDatas.length; i++) {
                            // Each byte is checked with its index; one non-negative state is
                            // enough to set hasEntries.
                            index = FileSearcher.getSegmentState(i, timeDatas[i]);
                            // hasEntries is reset at the start of each query result.
                            if (!this.hasEntries && index >= 0) {
                                this.hasEntries = true;
                            }
                        }

                        // callback may be null here; the failure result above still needs a
                        // non-null callback.
                        if (callback != null) {
                            callback.onQueryResult( this.mediaFiles );
                        }
                    } else if (callback != null) {
                        callback.onQueryResult(null);
                    }
                } else {
                    if (this.callback != null)
                        this.callback.onQueryResult(null);
                }
            }
            break;
        }

        return 0;
    }

    /**
     * 构造时间数组
     *
     * @param which
     * @param appendData
     * @param jsonString
     * @param channel
     */
    public byte[] buildTimeline(int which, byte[] appendData, String jsonString, int channel, boolean isCsType) {
        // A fresh bean is built for every result, so mediaFiles always reflects the latest reply,
        // even when parsing fails.
        this.mediaFiles = new CloudMediaFilesBean(Calendar.getInstance());

        // 尝试解析格式
        boolean isParsed = false;
        if (isCsType) {
            isParsed = mediaFiles.parseJsonCS(jsonString);
        } else {
            isParsed = mediaFiles.parseJson(jsonString);
        }

        // Parsing must succeed and at least one file must be reported before any cell is marked.
        if (isParsed && mediaFiles.fileNum > 0) {
            // 根据得到的时间数组开始转换
            byte[] times = mediaFiles.timeData;
            Calendar calendar = Calendar.getInstance();
            long startTimeStamp;
            long durSp;
            for (CloudMediaFileInfoBean mediaInfo : mediaFiles.tempFileList) {
                if (mediaInfo == null) {
                    continue;
                }

                // 获得文件时长
                durSp = mediaInfo.getFileTimeLong();
                startTimeStamp = mediaInfo.getStartTimes();

                // 构造日历
                calendar.setTime(mediaInfo.getStartTimeByYear());
                // The file's span is walked in steps of 120 with cell index begin / 120, splitting
                // each cell at 60. For start 150 and length 200 (end 350): at 150 the cell is 1
                // and 150 % 120 = 30 is under 60, so bits 0 and 4 are set; next 270 is cell 2 and
                // the last step, 30 again, so only bit 0 is set.
                for (long begin = startTimeStamp, end = startTimeStamp + durSp;
                     begin < end; ) {
                    // 计算下标
                    int index = (int) (begin / 120L);
                    // 递增
                    long nextBegin = begin + 120L;
                    // 如果超过了，或者等于
                    if (nextBegin >= end) {
                        // 小于1分钟
                        if ((begin % 120L) < 60L) {
                            // 画半格
                            times[index] |= (0x01 << 0);
                        } else {
                            // 整格
                            times[index] |= (0x01 << 4);
                            times[index] |= (0x01 << 0);
                        }
                    } else {
                        // Only the first step of a file is judged by where it starts in its cell:
                        // starting in the first half sets both bits, in the second half only bit
                        // 4. Later middle steps always set both.
                        if (begin == startTimeStamp) {
                            if ((begin % 120L) < 60L) {
                                // 整格
                                times[index] |= (0x01 << 4);
                                times[index] |= (0x01 << 0);
                            } else {
                                // 画半格
                                times[index] |= (0x01 << 4);
                            }
                        } else {
                            // 整格
                            times[index] |= (0x01 << 4);
                            times[index] |= (0x01 << 0);
                        }
                    }

                    System.out.println("times:" + mediaInfo.toString() + "index:" + index + " " + times[index]);

                    begin = nextBegin;

                }

            }

            return times;
        }

        // Parse failure with files reported gives an empty array, so the caller does not fill the
        // grid and answers the callback with null; no files gives null.
        if (mediaFiles.fileNum > 0) {
            return new byte[]{};
        }

        return null;
    }

    /**
     * 下载第一个文件
     *
     * @return
     */
    public boolean downloadFirstFile() {
        if (this.mediaFiles == null) {
            return false;
        }

        List<H264_DVR_FILE_DATA> files = this.mediaFiles.cloudMediaInfoToH264FileData();
        if (files == null || files.isEmpty()) {
            return false;
        }

        // 取第一个
        H264_DVR_FILE_DATA file = files.get(0);
        if (file == null) {
            return false;
        }

        this.startDownloadTask(file);
        return true;
    }

    /**
     * 启动下载
     *
     * @param file
     */
    public final void startDownloadTask(H264_DVR_FILE_DATA file) {

        // The target path comes from the device id and the current alarm info, so setAlarmInfo and
        // setDeviceId must have been called.
        String fileName = MyApplication.createRecordDir(deviceId) + File.separator +
                FileNameUtils.buildAlarmFileName(this.deviceId, this.alarmInfo.getAlarmInfo(), false);

        List<DownloadInfo> downloadInfos = DataCenter.getInstance().getDownloadInfos();
        DownloadInfo task = null;

        // 看该文件是否下载过了，
        if (FileUtils2.getFileSize(fileName) > 0) {
            // 如果下载列表有，就不再添加了
            if (DownloadTaskActivity.findPositionByFileName(fileName) != -1) {
                // 提示
                ToastUtils.showShortToast(FunSDK.TS("TR_File_Is_Already_Download"));
                return;
            } else {
                file.downloadStatus = 3;
                file.setRecordLenType(PlayerRecordConfig.RecordLen.RECORD_LEN_SHORT);
                task = new DownloadInfo<H264_DVR_FILE_DATA>(0, deviceId, file);
                task.setDownloadState(3);
                task.setChnId(file.st_0_ch);
                task.setFileName(fileName);
                task.setProgress(100);
            }

        } else {
            // 从已下载列表中去掉它
            int index = DownloadTaskActivity.findPositionByFileName(fileName);
            if (index != -1 && downloadInfos != null) {
                downloadInfos.remove(index);
            }

            file.downloadStatus = -1;
            file.setRecordLenType(PlayerRecordConfig.RecordLen.RECORD_LEN_SHORT);
            task = new DownloadInfo<H264_DVR_FILE_DATA>(0, deviceId, file);
            // 设置文件保存路径
            task.setFileName(fileName);
            // 设置临时文件保存路径
            task.setTempFileName(MyApplication.createRecordDir(deviceId)
                    + File.separator + FileNameUtils.buildAlarmFileName(this.deviceId, this.alarmInfo.getAlarmInfo(), true));
            // 设置通道
            task.setChnId(file.st_0_ch);
            // 启动下载服务
            Intent intent = new Intent(context, VideoDownLoadService.class);
            intent.putExtra("download_info", task);
            // Needs a non-null context from setContext; the task travels to the service in the
            // intent under "download_info".
            this.context.startService(intent);
        }

        // Both branches that reach here add the task to the shared list; the early return for an
        // existing entry skips this.
        if (downloadInfos != null) {
            downloadInfos.add(task);
        }
    }

    /**
     * Returns true when the search was sent, not when media was found; the result arrives later in
     * OnFunSDKResult. An empty or unparsable time sends nothing and returns false.
     */
    public boolean queryMediaByTime(String time, String devId, int channel) {
        boolean ok = false;
        if (!StringUtils.isStringNULL(time)) {

            // calendar
            Calendar calendar = DateFormatUtils.toCalendar(time);
            if (calendar != null) {
                // calendar
                Calendar tempCalendar = (Calendar) calendar.clone();
                // time left
                tempCalendar.add(Calendar.SECOND, -5);
                int leftTime = FunSDK.ToTimeType(new int[]{(int) tempCalendar.get(Calendar.YEAR),
                        (int) tempCalendar.get(Calendar.MONTH) + 1, (int) tempCalendar.get(Calendar.DAY_OF_MONTH),
                        (int) tempCalendar.get(Calendar.HOUR_OF_DAY), (int) tempCalendar.get(Calendar.MINUTE),
                        (int) tempCalendar.get(Calendar.SECOND)});

                // calendar
                tempCalendar = (Calendar) calendar.clone();
                // time right
                tempCalendar.add(Calendar.SECOND, 10);
                int rightTime = FunSDK.ToTimeType(new int[]{(int) tempCalendar.get(Calendar.YEAR),
                        (int) tempCalendar.get(Calendar.MONTH) + 1, (int) tempCalendar.get(Calendar.DAY_OF_MONTH),
                        (int) tempCalendar.get(Calendar.HOUR_OF_DAY), (int) tempCalendar.get(Calendar.MINUTE),
                        (int) tempCalendar.get(Calendar.SECOND)});

                // search media
                CloudDirectory.SearchMediaByTimeV2(userId, devId, channel, "",
                        leftTime, rightTime, "MSG_SHORT_VIDEO_QUERY_REQ", 0, 0);

                ok = true;
            }

        }

        return ok;
    }

    /**
     * 查询回调
     */
    public interface CloudQueryCallback {
        /**
         * Receives the parsed bean, or null when nothing could be built from the reply.
         */
        void onQueryResult(CloudMediaFilesBean mediaFiles);
        /**
         * Called with the raw SDK message when the query reports a negative result.
         */
        void onQueryFailed(Message msg, MsgContent ex);
    }

    public void setCallback(CloudQueryCallback callback) {
        this.callback = callback;
    }

    public void setAlarmInfo(AlarmPicVideoInfo alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
