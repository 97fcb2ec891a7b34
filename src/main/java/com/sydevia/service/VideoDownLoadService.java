package com.sydevia.service;

import android.content.Intent;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.MyApplication;

import app.util.FileNameUtils;

import convert.ByteConverter;

import java.io.File;

/**
 * Downloads record files one after the other (DownLoadService keeps the queue). Each change of a
 * task is broadcast ("com.sydevia.video_download": the record's name, state, progress) for the download
 * list: 1 started, 2 running, 3 done, 4 failed. A file is fetched under a temporary name and takes
 * the record's name when done.
 */
public class VideoDownLoadService extends DownLoadService {
    public static final String ACTION = "com.sydevia.video_download";
    public static final int STATE_START = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_FAILED = 4;

    @Override
    public int getMode() {
        return 1;
    }

    /**
     * Starts the next queued record file; with none left the service stops.
     */
    @Override
    public void startNextTask() {
        synchronized (pendingQueue) {
            currentTask = pendingQueue.poll();
        }
        if (currentTask == null) {
            running = false;
            stopSelf();
            return;
        }
        running = true;
        Object payload = currentTask.getObj();
        if (!(payload instanceof H264_DVR_FILE_DATA)) {
            finishTask(STATE_FAILED);
            return;
        }
        downloadHandle = FunSDK.DevDowonLoadByFile(userHandle, currentTask.getDevId(),
                ByteConverter.objToBytes(payload), currentTask.getFileName(), 0);
        update(STATE_START, 0);
    }

    public final void update(int state, int progress) {
        currentTask.setDownloadState(state);
        currentTask.setProgress(progress);
        Intent intent = new Intent(ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra("download_fileName", recordName());
        intent.putExtra("download_status", state);
        intent.putExtra("download_progress", progress);
        sendBroadcast(intent);
    }

    /** The record's own name: the file takes it when done, and the download list knows the task by it. */
    public final String recordName() {
        Object payload = currentTask.getObj();
        return payload instanceof H264_DVR_FILE_DATA ? MyApplication.createRecordDir(currentTask.getDevId()) + File.separator
                + FileNameUtils.buildRecordFileNameDefault(currentTask.getDevId(), (H264_DVR_FILE_DATA) payload, 0, false) : currentTask.getFileName();
    }

    public final void finishTask(int state) {
        update(state, state == STATE_DONE ? 100 : currentTask.getProgress());
        if (currentTask.getObj() instanceof H264_DVR_FILE_DATA) {
            ((H264_DVR_FILE_DATA) currentTask.getObj()).downloadStatus = state;
        }
        currentTask = null;
        startNextTask();
    }

    /**
     * 5116 reports the progress (arg2, percent) and 5117 the end of the download; an error ends the
     * task as failed.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (currentTask == null) {
            return 0;
        }
        if (msg.arg1 < 0) {
            finishTask(STATE_FAILED);
            return 0;
        }
        switch (msg.what) {
            case 5116:
                update(STATE_RUNNING, Math.max(0, Math.min(100, msg.arg2)));
                break;
            case 5117:
                // The file came to its temporary name (see enqueue); done, it takes the record's name.
                String saveName = recordName();
                new File(currentTask.getFileName()).renameTo(new File(saveName));
                currentTask.setFileName(saveName);
                finishTask(STATE_DONE);
                break;
            default:
                break;
        }
        return 0;
    }
}
