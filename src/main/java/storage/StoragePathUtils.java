package storage;

import android.content.Context;

import com.mobile.main.MyApplication;

/**
 * Where the app saves its pictures and videos.
 */
public class StoragePathUtils {

    public static String getPath(Context context) {
        return MyApplication.getMediaPath();
    }
}
