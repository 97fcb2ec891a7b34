package image;

import android.content.Context;

/**
 * Settings for the app's ImageLoader, made once when the application starts.
 */
public class ImageLoaderConfig {

    public final Context context;
    /** Threads that decode pictures. */
    public int threadPoolSize = 3;

    public ImageLoaderConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageLoaderConfig create(Context context) {
        return new ImageLoaderConfig(context);
    }
}
