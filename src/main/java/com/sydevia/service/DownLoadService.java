/*
 * Queues download tasks for device files and passes them one at a time to the abstract
 * startNextTask. The abstract getMode decides whether enqueue accepts a task at all. Intents carry
 * a "download_info" task to add or, with "download_stop", to cancel, while "download_stop_all"
 * only empties the queue. running, currentTask and downloadHandle describe the task in progress;
 * resetTasks and cancelTask clear the flag and stop the SDK download by its handle. Each task
 * stores a queue position that is shifted down whenever an earlier task leaves. On destroy, the
 * SDK user is unregistered and unfinished entries are dropped from DataCenter's shared download
 * list.
 */
package com.sydevia.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import app.util.FileNameUtils;
import app.util.FileUtils2;

public abstract class DownLoadService extends Service implements IFunSDKResult {

    /**
     * Comes from FunSDK.RegUser and is replaced when FunSDK.GetId returns a different value.
     */
    public int userHandle;
    /**
     * When false, no task is active, and only then does enqueue call startNextTask.
     */
    public boolean running;// 是否在运行/初始化线程
    public DownloadInfo<?> currentTask;
    /**
     * A value above zero means an SDK download can be stopped. resetTasks sets it to -1.
     */
    public int downloadHandle;
    public int retryCount;
    /**
     * The LinkedBlockingDeque is used as a FIFO. Its iterators are weakly consistent, so the
     * removals made while iterating below do not throw.
     */
    public Queue<DownloadInfo<?>> pendingQueue;

    // 通知管理器
    public NotificationManager notificationManager;
    public Notification.Builder notificationBuilder;

    @Override
    public void onCreate() {
        super.onCreate();
        pendingQueue = new LinkedBlockingDeque<>();
        userHandle = FunSDK.RegUser(this);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Download",
                    FunSDK.TS("Notification_Channel_Download"),
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        // ACTION_MAIN with the launcher category plus REORDER_TO_FRONT brings an existing
        // DownloadTaskActivity forward when the notification is tapped.
        Intent notificationIntent = new Intent(this, DownloadTaskActivity.class);
        ComponentName componentName = new ComponentName(this.getPackageName(), DownloadTaskActivity.class.getName());
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        notificationIntent.setComponent(componentName);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_notify_logo)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("Download");
        }
        Toast.makeText(this, FunSDK.TS("TR_Start_Download_Service"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetTasks();
        List<DownloadInfo> downloadList = DataCenter.getInstance().getDownloadInfos();
        if (downloadList != null) {
            // Walks backwards so each removal leaves the indexes not yet visited unchanged.
            for (int x = downloadList.size() - 1; x >= 0; --x) {
                DownloadInfo downloadInfo = downloadList.get(x);
                // Keeps only entries whose download state is 3, and also keeps null entries.
                if (null != downloadInfo && downloadInfo.getDownloadState() != 3) {
                    downloadList.remove(x);
                }
            }
        }
        FunSDK.UnRegUser(userHandle);
        userHandle = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null == intent) return super.onStartCommand(intent, flags, startId);
        // Empties the queue but does not stop the task already downloading.
        if (intent.getBooleanExtra("download_stop_all", false)) {
            synchronized (pendingQueue) {
                pendingQueue.clear();
            }
            return super.onStartCommand(intent, flags, startId);
        }
        if (intent.hasExtra("download_info")) {
            int newID = FunSDK.GetId(userHandle, this);
            // A changed handle means a new SDK registration, so the old queue and download are
            // discarded before the new task is handled.
            if (newID != userHandle) {
                userHandle = newID;
                resetTasks();
            }
            DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("download_info");
            if (intent.getBooleanExtra("download_stop", false)) {
                this.cancelTask(downloadInfo);
            } else {
                enqueue(downloadInfo);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void startNextTask();

    public final void resetTasks() {
        synchronized (pendingQueue) {
            pendingQueue.clear();

            // Stops the live SDK download only when a valid handle is held. The reset runs inside
            // the queue lock, so it does not interleave with other locked queue access.
            if (downloadHandle > 0) {
                FunSDK.DevStopDownLoad(downloadHandle);
            }
            // Cancels the notification posted under id 233.
            notificationManager.cancel(233);
            running = false;
            downloadHandle = -1;
        }
    }

    public final void cancelTask(DownloadInfo<?> info) {
        // Without a current task, nothing is cancelled, including queued entries.
        if (null == info || null == currentTask) return;
        H264_DVR_FILE_DATA fileData = ((H264_DVR_FILE_DATA) info.getObj());
        H264_DVR_FILE_DATA currentFile = ((H264_DVR_FILE_DATA) currentTask.getObj());
        // The current task matches when both the file name and the device id are equal.
        if (null != currentFile && StringUtils.contrast(fileData.getFileName(), currentFile.getFileName()) && StringUtils.contrast(info.getDevId(), currentTask.getDevId())) {
            // Every queued task moves up one place because the current one is leaving.
            for (DownloadInfo<?> info1 : pendingQueue) {
                info1.setPosition(info1.getPosition() - 1);
            }
            if (downloadHandle > 0) {
                // stopResult keeps the SDK's return value until the delayed task below resets it.
                stopResult = FunSDK.DevStopDownLoad(downloadHandle);
                FileUtils2.deleteFile(currentTask.getFileName());
                running = false;
                // Sleeps 1.2 s off the main thread. onPostExecute then runs on the main thread,
                // resets stopResult to -1 and starts the next task.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        SystemClock.sleep(1200);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        stopResult = -1;
                        startNextTask();
                    }
                }.execute();
            }
        } else {
            // Removes every queued entry for the same file and device. Only entries after the
            // first removal shift up: with positions 1, 2 and 3 and the second cancelled, the
            // third becomes 2.
            boolean hasRemove = false;
            Iterator<DownloadInfo<?>> iterator = pendingQueue.iterator();
            while (iterator.hasNext()) {
                DownloadInfo<?> next = iterator.next();
                Object payload = next.getObj();
                // Queued entries whose payload is not file data are neither removed nor shifted.
                if (payload instanceof H264_DVR_FILE_DATA) {
                    H264_DVR_FILE_DATA temp = (H264_DVR_FILE_DATA) payload;
                    if (!fileData.getFileName().equals(temp.getFileName()) || !StringUtils.contrast(info.getDevId(), next.getDevId())) {
                        if (hasRemove) {
                            next.setPosition(next.getPosition() - 1);
                        }
                        continue;
                    }
                    pendingQueue.remove(next);
                    hasRemove = true;
                }
            }
        }
    }

    /**
     * Matches on file name only, so the same name queued for another device also counts.
     */
    public final boolean containsFile(H264_DVR_FILE_DATA fileData) {
        String fileName = fileData.getFileName();
        Iterator<DownloadInfo<?>> iterator = pendingQueue.iterator();
        while (iterator.hasNext()) {
            DownloadInfo<?> next = iterator.next();
            if (next.getObj() instanceof H264_DVR_FILE_DATA && fileName.equals(((H264_DVR_FILE_DATA) next.getObj()).getFileName())) {
                return true;
            }
        }
        return false;
    }

    public abstract int getMode();

    public final void enqueue(DownloadInfo<?> downloadInfo) {
        {
            Object payload = downloadInfo.getObj();
            // In any mode other than 1 nothing is queued, though startNextTask may still run.
            if (getMode() == 1) {
                if (payload instanceof H264_DVR_FILE_DATA) {
                    // Checks the final file, using the task's own file name if set or else the
                    // default name built with false. A size above zero means it is already
                    // downloaded.
                    long fileSize = FileUtils2.getFileSize(StringUtils.isStringNULL(downloadInfo.getFileName()) ? MyApplication.createRecordDir(downloadInfo.getDevId()) + File.separator + FileNameUtils.buildRecordFileNameDefault(downloadInfo.getDevId(), (H264_DVR_FILE_DATA) payload, 0, false) : downloadInfo.getFileName());
                    if (fileSize > 0) {
                        return;
                    }
                    // Skips a task that is already current, already queued, or whose file name is
                    // already queued.
                    if (downloadInfo.equals(currentTask) || pendingQueue.contains(downloadInfo) || containsFile((H264_DVR_FILE_DATA) payload)) {
                        return;
                    }
                    // Downloads write to a temporary name: the task's temp name if set, otherwise
                    // the default name built with true.
                    downloadInfo.setFileName(StringUtils.isStringNULL(downloadInfo.getTempFileName()) ? MyApplication.createRecordDir(downloadInfo.getDevId()) + File.separator + FileNameUtils.buildRecordFileNameDefault(downloadInfo.getDevId(),
                            (H264_DVR_FILE_DATA) payload, 0, true) : downloadInfo.getTempFileName());
                    // Only a status of -1 is queued. Marking it 5 stops the same file data object
                    // from being queued again.
                    if (((H264_DVR_FILE_DATA) payload).downloadStatus == -1) {
                        pendingQueue.offer(downloadInfo);
                        ((H264_DVR_FILE_DATA) payload).downloadStatus = 5;
                    }
                } else if (payload instanceof H264_DVR_FINDINFO) {
                    // A current task with a negative position blocks every new search-info task.
                    if (null != currentTask && currentTask.getPosition() < 0) {
                        return;
                    }

                    // Drops only the first queued task with a negative position before the new one
                    // is added.
                    for (DownloadInfo<?> downloadInfo1 : pendingQueue) {
                        if (downloadInfo1.getPosition() < 0) {
                            pendingQueue.remove(downloadInfo1);
                            break;
                        }
                    }
                    // Skips the task when the finished file for this search info already has a
                    // size above zero.
                    long fileSize = FileUtils2.getFileSize(MyApplication.createRecordDir(downloadInfo.getDevId()) + File.separator + FileNameUtils.buildFindInfoName((H264_DVR_FINDINFO) payload));
                    if (fileSize > 0) {
                        return;
                    }
                    downloadInfo.setFileName(MyApplication.createRecordDir(downloadInfo.getDevId()) + File.separator + FileNameUtils.buildPrefixedFindName((H264_DVR_FINDINFO) payload, "tmp"));
                    pendingQueue.offer(downloadInfo);
                }
            }
            // Starts work right away when idle. Otherwise the queued task waits for the next
            // startNextTask call.
            if (!running) {
                startNextTask();
            }
        }
    }

    /**
     * -1 means no stop is pending.
     */
    public int stopResult = -1;

}
