/*
 * Downloads an APK update inside a started service and keeps one progress notification current
 * until the installer opens. onStartCommand reads the URL from the "install_url" extra. Guarded by
 * the downloading flag, it calls startDownload, whose background thread runs showStartProgress and
 * then downloadApk. downloadApk streams the HTTP body into a fixed file name, reports progress
 * through updateProgress, and on success calls openInstaller. The builder and notificationManager
 * fields are created in onCreate and showStartNotification, so every later progress call depends
 * on onCreate having run first. onDestroy removes the notification.
 */
package com.sydevia.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.jftech.jficsee.R;
import com.lib.FunSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import app.util.DeviceFeatureUtils;

public class APPUpdateService extends Service {
    /**
     * Raised once in onCreate, so each instance posts under 101. Every notify call and the cancel
     * in onDestroy use this same id.
     */
    public int notificationId = 100;

    public Notification.Builder builder;
    public NotificationManager notificationManager;
    public PendingIntent contentIntent;
    public String title;
    /**
     * Assigned only once the response stream is open. updateProgress(100) reads it to build the
     * tap-to-install URI.
     */
    public File apkFile;
    /**
     * Set at the start of each downloadApk call and read later by openInstaller.
     */
    public String apkPath = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("wwwww", "onCreate");
        ++notificationId;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0. showStartNotification sets the same
        // "AppUpdate" id on the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "AppUpdate",
                    FunSDK.TS("Notification_Channel_App_Update"),
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        showStartNotification(R.drawable.ic_notify_logo, FunSDK.TS("Download_Start"));
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        // Service callbacks run on the main thread, so the blocking HTTP request and file writes
        // run on their own thread. Notification updates are also posted from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                showStartProgress();
                downloadApk(installUrl);
            }
        }).start();
    }

    /**
     * Set by onStartCommand before the thread starts and cleared by downloadApk on success or
     * failure. While it is true, further start commands are ignored.
     */
    public boolean downloading;
    public String installUrl;

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("wwwww", "onBind");
        // LocalBinder declares no members, so a bound client gets nothing beyond a plain Binder.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {

    }


    @Override
    public void onDestroy() {
        cancelNotification();
        {
            super.onDestroy();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            // A second start command during an active download neither restarts it nor replaces
            // installUrl.
            if (!downloading) {
                downloading = true;
                installUrl = intent.getStringExtra("install_url");
                startDownload();
            }
        }
        Log.e("APPUpdateService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开始下载
     *
     * @param downloadUrl
     */
    public final boolean downloadApk(String downloadUrl) {
        InputStream input = null;
        FileOutputStream fos = null;
        // nPrecent holds the last percentage shown, while nPercent counts the bytes written so
        // far.
        int nPrecent = 0;
        int nPercent = 0;
        // Both connecting and each read time out after 10 s. A stall past that throws into the
        // catch block and reports failure.
        final HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        // 新建HttpClient对象
        HttpClient client = new DefaultHttpClient(httpParams);
        HttpGet get = new HttpGet(downloadUrl);
        // From 7.0 the installer reads the APK through the FileProvider, so it stays in the app's own files
        File root = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir() : Environment.getExternalStorageDirectory();
        apkPath = root + File.separator + (DeviceFeatureUtils.enabled ? "iCSee.apk" : "XMCSee.apk");
        // Clears any APK left by an earlier run before the request is sent.
        this.deleteApkFile(apkPath);
        try {
            // 获取HttpResponse实例
            HttpResponse httpResp = client.execute(get);
            // A non-200 status is thrown as an IOException so it takes the same failure path as a
            // network error.
            if (httpResp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new IOException(httpResp.getStatusLine().toString());
            }
            HttpEntity entity = httpResp.getEntity();
            // getContentLength returns a negative value when the server sends no length. Zero or
            // below switches the bar to indeterminate.
            int nLength = (int) entity.getContentLength();
            if (nLength <= 0) {
                builder.setProgress(0, 0, true);
                notificationManager.notify(notificationId, builder.build());
            }

            input = entity.getContent();
            if (input != null) {
                apkFile = new File(apkPath);
                fos = new FileOutputStream(apkFile);
                int count = 0;
                byte[] buffer = new byte[1024];
                while ((count = input.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                    nPercent += count;
                    if (nLength > 0) {
                        int nTempPrecent = (int) ((double) nPercent / nLength * 100);
                        // The shown value advances by at most 5 per 1024-byte read. The first read
                        // always shows 5. For example, with nLength 10000, after 2048 bytes
                        // nTempPrecent is 20 and 20-5 >= 5, so 10 is shown. A value of 100 makes
                        // updateProgress attach the install intent.
                        if (nPrecent == 0 || nTempPrecent - 5 >= nPrecent) {
                            nPrecent += 5;
                            updateProgress(nPrecent);
                        }
                    }
                }
                // With an unknown length, completion is reported only once the stream ends.
                if (nLength <= 0) {
                    updateProgress(100);
                }
            }
            if (fos != null) {
                fos.flush();
                fos.close();
            }
            downloading = false;
            // Opens the installer directly. Tapping the notification installs only if a step of
            // 100 was reported.
            openInstaller();
            return true;
        } catch (Exception e) {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // Failure is shown unless the 100 step had already been reported.
            if (nPrecent < 100) {
                updateProgress(-1);
            }

            downloading = false;
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // Runs on every path and releases the client's connections.
            client.getConnectionManager().shutdown();
        }
        return false;
    }

    /**
     * 创建下载升级的通知条
     *
     * @param icon  通知条图标
     * @param title 通知条标题
     */
    public void showStartNotification(int icon, String title) {
        this.title = title;
        builder = new Notification.Builder(this);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_notify_logo);
        builder.setContentTitle(title);
        Notification notification = builder.build();
        // Both flags are set on a Notification that is built here.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        builder.setContentIntent(contentIntent);
        builder.setProgress(100, 0, false);
        builder.setContentTitle(FunSDK.TS("downloading"));
        builder.setContentText(title);
        builder.setSmallIcon(icon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("AppUpdate");
        }
        // Posts the initial bar at 0 of 100 under notificationId on the "AppUpdate" channel.
        notificationManager.notify(notificationId, builder.build());
    }

    public void updateProgress(int progress) {
        // -1 means failure, 100 means finished, and any other value is shown as a percentage.
        if (progress == -1) {
            builder.setContentTitle(FunSDK.TS("Download_Failure"));
        } else if (progress == 100) {
            builder.setContentTitle(FunSDK.TS("download_completed"));
            builder.setContentText(FunSDK.TS("Click_Install"));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".fileProvider". The read grant lets the
                // installer open a file in private storage.
                data = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            // Replaces the builder's content intent, so tapping the finished notification opens
            // the installer on apkFile.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(contentIntent);
        } else {
            builder.setContentText(progress + "% ");
        }
        builder.setProgress(100, progress, false);
        notificationManager.notify(notificationId, builder.build());
    }

    public final void openInstaller() {
        try {
            File file = new File(apkPath);
            // Returns quietly when no APK was written, for example when the response had no
            // content stream.
            if (!file.exists()) return;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because a Service context, not an Activity, starts the installer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //兼容7.0
                data = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(file);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the same notification to 0% before the first bytes arrive.
     */
    public final void showStartProgress() {
        builder.setContentTitle(FunSDK.TS("downloading"));
        builder.setContentText("0%");
        builder.setProgress(100, 0, false);
        notificationManager.notify(notificationId, builder.build());
    }

    public final void deleteApkFile(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelNotification() {
        // Removes only the notification posted under this instance's id.
        notificationManager.cancel(notificationId);
    }

}
