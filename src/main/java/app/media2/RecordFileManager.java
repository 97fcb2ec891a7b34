/*
 * Searches a device's recordings for one day through FileSearcher, keeps the results in fileList,
 * and maps a playback time to an entry of that list. findFiles and findFilesByType fill an
 * H264_DVR_FINDINFO through setTimeRange and start an asynchronous search. The wrapped listener
 * replaces fileList, appending a null placeholder when asked, before the caller's listener runs.
 * seekToTime and hasFileAt walk the list and skip nulls, and currentFile caches the last match
 * together with its index. downloadFile either starts a download service or records an already
 * existing file in DataCenter's shared download list.
 */
package app.media2;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;

import player.PlaybackView;
import playback.FileSearcher;

import common.DateFormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.FileUtils2;
import app.util.FileNameUtils;

public class RecordFileManager {
    public FileSearcher fileLoader;
    /**
     * May end with one null placeholder when hasPlaceholder is set; every loop skips nulls.
     */
    public List<H264_DVR_FILE_DATA> fileList;
    /**
     * Last file matched by seekToTime; its seekPosition caches its index in fileList.
     */
    public H264_DVR_FILE_DATA currentFile;
    public String deviceSn;
    public boolean hasPlaceholder = false;
    public Activity activity;
    /**
     * Set by the find methods and stamped on download entries for already existing files.
     */
    public int channelId;

    public RecordFileManager(Activity activity, final PlaybackView.PlaybackViewListener listener) {
        this.activity = activity;
        this.deviceSn = DataCenter.getInstance().getCurrentDevId();
        this.fileList = new ArrayList<>();
        this.fileLoader = new FileSearcher();
        this.fileLoader.setEnabled(true);
        this.fileLoader.setListener(new PlaybackView.PlaybackViewListener() {
            @Override
            public void onSuccess(Object data, boolean value) {
                // The list is rebuilt in place; the caller's listener receives the raw data,
                // without the placeholder.
                fileList.clear();
                fileList.addAll((List<H264_DVR_FILE_DATA>) data);
                if (hasPlaceholder) {
                    fileList.add(null);
                }
                if (listener != null) {
                    listener.onSuccess(data, value);
                }
            }

            @Override
            public void onFailed(Message msg, MsgContent ex) {
                // A failed search empties the list, so seeks cannot match results from an earlier
                // search.
                fileList.clear();
                if (listener != null) {
                    listener.onFailed(msg, ex);
                }
            }
        });
    }

    public void clearCurrentFile() {
        currentFile = null;
    }

    public H264_DVR_FILE_DATA getCurrentFile() {
        return currentFile;
    }

    /**
     * The start is always 00:00:00 of the date's day; the end is 23:59:59 when resetEndTime is 0,
     * otherwise the date's own time, e.g. 14:05:30. Months are +1 because Calendar months start at
     * 0.
     */
    public final void setTimeRange(H264_DVR_FINDINFO info, Date date, int channel, int resetEndTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        info.st_2_startTime.st_0_dwYear = calendar.get(Calendar.YEAR);
        info.st_2_startTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
        info.st_2_startTime.st_2_dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        info.st_2_startTime.st_3_dwHour = 0;
        info.st_2_startTime.st_4_dwMinute = 0;
        info.st_2_startTime.st_5_dwSecond = 0;

        info.st_3_endTime.st_0_dwYear = calendar.get(Calendar.YEAR);
        info.st_3_endTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
        info.st_3_endTime.st_2_dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (resetEndTime == 0) {
            // 查询到当天结束
            info.st_3_endTime.st_3_dwHour = 23;
            info.st_3_endTime.st_4_dwMinute = 59;
            info.st_3_endTime.st_5_dwSecond = 59;
        } else {
            // 结束时间取传入的时间
            info.st_3_endTime.st_3_dwHour = calendar.get(Calendar.HOUR_OF_DAY);//Calendar.HOUR 12小时--上下午
            info.st_3_endTime.st_4_dwMinute = calendar.get(Calendar.MINUTE);
            info.st_3_endTime.st_5_dwSecond = calendar.get(Calendar.SECOND);
        }
        info.st_0_nChannelN0 = channel;
    }

    /**
     * True if a file contains the time (contrast 0), or if a later file's contrast has the
     * opposite sign of the first non-null file's; seekJudge is set once and never updated.
     */
    public boolean hasFileAt(long time) {
        int seekJudge = 0;
        for (H264_DVR_FILE_DATA fileData : fileList) {
            if (fileData == null) {
                continue;
            }
            if (fileData.contrast(time) == 0) {
                return true;
            }
            if (seekJudge == 0) {
                // 保存上一笔的值
                seekJudge = fileData.contrast(time);
            } else {
                // 若上一笔值与当前值不同，则正好在其中
                if (fileData.contrast(time) * seekJudge == -1) {
                    return true;
                }
            }
        }
        return false;
    }

    public void downloadFile(int type, H264_DVR_FILE_DATA fileData, boolean checkUserId) {
        Activity activity = this.activity;
        // The target path depends only on device and file data, so the same recording always maps
        // to the same name.
        String saveName = MyApplication.createRecordDir(deviceSn)
                + File.separator + FileNameUtils.buildRecordFileNameDefault(deviceSn, fileData, 0, false);

        List<DownloadInfo> downloadInfos = DataCenter.getInstance().getDownloadInfos();
        DownloadInfo downloadInfo;
        //判断文件是否已经存在
        if (FileUtils2.getFileSize(saveName) > 0) {
            int position = DownloadTaskActivity.findPositionByFileName(saveName);
            if (position != -1) {
                return;
            }
            fileData.downloadStatus = 3;
            downloadInfo = new DownloadInfo(type, deviceSn, fileData);
            downloadInfo.setDownloadState(3);
            downloadInfo.setFileName(saveName);
            downloadInfo.setProgress(100);
            downloadInfo.setChnId(channelId);
        } else {
            // For a missing file, any stale entry with that name is removed before a new download
            // is queued.
            int position = DownloadTaskActivity.findPositionByFileName(saveName);
            if (position != -1 && downloadInfos != null) {
                downloadInfos.remove(position);
            }
            fileData.downloadStatus = -1;
            downloadInfo = new DownloadInfo(type, deviceSn, fileData);
            downloadInfo.setFileName(saveName);
            downloadInfo.setCheckUserId(checkUserId);
            Intent intent = new Intent(activity, VideoDownLoadService.class);
            intent.putExtra("download_info", downloadInfo);
            activity.startService(intent);
        }
        // Both branches end by adding the entry to the shared list, if that list exists.
        if (downloadInfos != null) {
            downloadInfos.add(downloadInfo);
        }
    }

    public void findFiles(String devId, int channel, Date date, int resetEndTime, int typeNumber) {
        this.deviceSn = devId;
        this.channelId = channel;
        H264_DVR_FINDINFO findInfo = new H264_DVR_FINDINFO();
        // File type 0 with the given stream type; results arrive through the listener set up in
        // the constructor.
        findInfo.st_1_nFileType = 0;
        findInfo.st_6_StreamType = typeNumber;
        setTimeRange(findInfo, date, channel, resetEndTime);
        this.fileLoader.search(devId, findInfo);
    }

    public void findFilesByType(String devId, int channel, Date date, int resetEndTime,
                                int typeNumber, int... fileTypes) {
        this.deviceSn = devId;
        this.channelId = channel;
        H264_DVR_FINDINFO findInfo = new H264_DVR_FINDINFO();
        int nFileTypes = 0;
        // Each type sets its bit; types 1 and 3 give 0b1010 = 10.
        for (int fileType : fileTypes) {
            nFileTypes |= 1 << fileType;
        }
        findInfo.SetFileTypes(1, nFileTypes);
        findInfo.st_6_StreamType = typeNumber;
        setTimeRange(findInfo, date, channel, resetEndTime);
        this.fileLoader.search(devId, findInfo);
    }

    /**
     * Fast path: the cached file still contains the time and its cached index is within the
     * current list.
     */
    public int seekToTime(long time) {
        // 当前文件已包含该时间时直接返回其位置
        if (currentFile != null && currentFile.isContain(time) && fileList != null
                && currentFile.seekPosition < fileList.size()) {
            return currentFile.seekPosition;
        }

        int seekJudge = 0;
        int position = 0;
        // position advances only for non-null entries that do not match, so it equals the list
        // index only while nulls sit at the end.
        for (H264_DVR_FILE_DATA fileData : fileList) {
            if (fileData == null) {
                continue;
            }
            if (fileData.contrast(time) == 0) {
                currentFile = fileData;
                fileData.seekPosition = position;
                break;
            }
            if (seekJudge == 0) {
                // 保存上一笔的值
                seekJudge = fileData.contrast(time);
            } else {
                // 若上一笔值与当前值不同，则正好在其中
                if (fileData.contrast(time) * seekJudge == -1) {
                    currentFile = fileData;
                    fileData.seekPosition = position;
                    break;
                }
            }
            position++;
        }

        // 没有找到匹配的，返回当前文件的位置
        if (position >= fileList.size() || fileList.get(position) == null) {
            return currentFile != null ? currentFile.seekPosition : 0;
        }

        return position;
    }

    public int seekToTimeParts(String[] timeParts) {
        // The third part is cut to its first two characters before the three parts are parsed into
        // a time.
        long time = DateFormatUtils.parseTime(timeParts[0], timeParts[1], timeParts[2].substring(0, 2));
        return seekToTime(time);
    }

    public void setLoading(boolean isLoading) {
        // Passed straight to the searcher; this class keeps no loading state.
        fileLoader.setLoading(isLoading);
    }
}
