package ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;

import java.util.HashMap;

/**
 * Base of the media list adapters (DeviceMediaAdapter, PlaybackThumbnailAdapter): a cache of the
 * thumbnails they decoded, by file key or by position.
 */
public abstract class BaseMediaAdapter extends BaseAdapter {
    public final HashMap<Object, Bitmap> bitmapCache = new HashMap<>();

    public Bitmap getCachedBitmap(String key) {
        return bitmapCache.get(key);
    }

    public Bitmap getCachedBitmap(int position) {
        return bitmapCache.get(position);
    }

    public void cacheBitmap(String key, Bitmap bitmap) {
        bitmapCache.put(key, bitmap);
    }

    public void cacheBitmap(int position, Bitmap bitmap) {
        bitmapCache.put(position, bitmap);
    }

    /**
     * The thumbnail stored at path, or null when there is none.
     */
    public Bitmap decodeBitmap(Activity activity, String path) {
        return BitmapFactory.decodeFile(path);
    }

    public void releaseCache() {
        bitmapCache.clear();
    }
}
