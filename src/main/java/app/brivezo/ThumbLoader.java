package app.brivezo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.lib.Mps.MpsClient;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.MyApplication;

import java.io.File;

/**
 * Gives the thumbnails of a device's alarm messages: from memory when shown before, else from the
 * picture file kept on the phone for the alarm (type 1 video, 2 picture), downloaded from the cloud
 * when not kept yet. A thumbnail that is not there is reported as not found.
 */
public class ThumbLoader {

    public interface ThumbCallback {
        void onThumbResult(boolean success, String path, Bitmap bitmap, int type, int position);
    }

    public Context context;
    public String devId;
    public ThumbCallback callback;
    public Handler handler = new Handler(Looper.getMainLooper());
    public LruCache<String, Bitmap> cache = new LruCache<>(64);

    public ThumbLoader(Context context) {
        this.context = context;
    }

    public ThumbLoader(Context context, String devId) {
        this.context = context;
        this.devId = devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setThumbCallback(ThumbCallback callback) {
        this.callback = callback;
    }

    public void setCallback(ThumbCallback callback) {
        this.callback = callback;
    }

    /** Where the thumbnail of the alarm is kept on the phone. */
    public String getThumbPath(AlarmInfo info, int type) {
        return MyApplication.cachePath + File.separator + devId + "_" + info.getId() + "_" + type + ".jpg";
    }

    /**
     * The thumbnail shown before, or null; a miss starts a load whose result goes to the
     * callback set on this loader.
     */
    public Bitmap getThumb(AlarmInfo info, int type, int position, int width, int height, boolean load) {
        if (info == null) {
            return null;
        }
        Bitmap bitmap = cache.get(getThumbPath(info, type));
        if (bitmap == null) {
            loadThumb(info, type, width, height, position, callback);
        }
        return bitmap;
    }

    public Bitmap getThumbnail(AlarmInfo info, int type, int position, int width, int height, boolean load) {
        return getThumb(info, type, position, width, height, load);
    }

    public Bitmap getThumbnail(AlarmInfo info, int type, int position, int width, int height) {
        return getThumb(info, type, position, width, height, true);
    }

    public void loadThumb(AlarmInfo info, int type, int width, int height, int position, ThumbCallback cb, boolean load) {
        loadThumb(info, type, width, height, position, cb);
    }

    /** Answers cb on the main thread with the kept picture of the alarm, if there is one. */
    public void loadThumb(final AlarmInfo info, final int type, int width, int height, final int position, final ThumbCallback cb) {
        if (info == null || cb == null) {
            return;
        }
        final String path = getThumbPath(info, type);
        Bitmap bitmap = cache.get(path);
        if (bitmap == null && !new File(path).exists()) {
            MpsClient.DownloadAlarmImage(devId, info.getId(), path);
        }
        if (bitmap == null && new File(path).exists()) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        final Bitmap result = bitmap;
        handler.post(new Runnable() {
            @Override
            public void run() {
                cb.onThumbResult(result != null, result != null ? path : null, result, type, position);
            }
        });
    }

    /** Forgets the thumbnails shown, so they are read again. */
    public void reload(boolean clearCache) {
        if (clearCache) {
            cache.evictAll();
        }
    }

    public void clear() {
        handler.removeCallbacksAndMessages(null);
        cache.evictAll();
    }

    public void clear(boolean resetLast) {
        clear();
    }

    public void release(boolean clearCache) {
        clear();
        callback = null;
    }
}
