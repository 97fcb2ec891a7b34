/*
 * Keeps one shared list of MediaListCallback observers. On each change notice it asks the platform
 * media scanner to scan the path, then calls loadMedia on every observer registered at that
 * moment, on the main thread. All the notify methods lead into notifyMediaChanged, whose type
 * argument does not change what happens.
 */
package app.util;

import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import com.mobile.main.MyApplication;

import java.util.ArrayList;
import java.util.List;

import mediacontract.MediaListCallback;

/**
 * Tells the system's media store and the app's media lists that a picture (type 0) or video
 * (type 1) was saved, downloaded or changed at a path: the lists load their media again.
 */
public class MediaNotifier {

    public static final int TYPE_PICTURE = 0;
    public static final int TYPE_VIDEO = 1;

    private static MediaNotifier instance;

    private final List<MediaListCallback> observers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized MediaNotifier getInstance() {
        if (instance == null) {
            instance = new MediaNotifier();
        }
        return instance;
    }

    public synchronized void registerObserver(MediaListCallback observer) {
        // Registering the same observer twice keeps one entry, so it gets one loadMedia call per
        // notice.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void registerListener(MediaListCallback listener) {
        registerObserver(listener);
    }

    public synchronized void unregisterObserver(MediaListCallback observer) {
        observers.remove(observer);
    }

    public void notifyMediaChanged(int type, String path) {
        // The scan needs the application context, so with no path or no application instance only
        // the observers are told.
        if (path != null && MyApplication.getInstance() != null) {
            MediaScannerConnection.scanFile(MyApplication.getInstance(), new String[]{path}, null, null);
        }
        final List<MediaListCallback> copy;
        // The snapshot is taken under the lock, so observers can register or unregister, even from
        // loadMedia, while the loop runs over the copy.
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        handler.post(() -> {
            for (MediaListCallback observer : copy) {
                observer.loadMedia();
            }
        });
    }

    public void notifyFileSaved(int type, String path) {
        notifyMediaChanged(type, path);
    }

    public void notifyFileDownloaded(int type, String path) {
        notifyMediaChanged(type, path);
    }

    public void notifyMediaAdded(int type, String path) {
        notifyMediaChanged(type, path);
    }

    public void notifyMediaSaved(int type, String path) {
        notifyMediaChanged(type, path);
    }

    /**
     * The passed type is ignored, and the picture type is always sent.
     */
    public void notifyPicture(int type, String path) {
        notifyMediaChanged(TYPE_PICTURE, path);
    }

    public void notifyVideo(int type, String path) {
        notifyMediaChanged(TYPE_VIDEO, path);
    }

    public void notifyScan(int type, String path) {
        notifyMediaChanged(type, path);
    }
}
