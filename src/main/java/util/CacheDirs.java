package util;

import android.content.Context;

import java.io.File;

/**
 * The root of the app's caches: on external storage when there is one, else the private cache.
 */
public class CacheDirs {

    public static File getRootDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
