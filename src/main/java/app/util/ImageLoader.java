package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import app.imageloader.DisplayOptions;
import app.imagelistener.ImageLoadListener;
import app.media3.LoadResult;
import image.ImageLoaderConfig;

/**
 * Loads pictures into image views: drawables at once, local files and web addresses off the main
 * thread. with(context).load(x).into(view) takes a drawable id, a file or a path; the static
 * helpers save and decode bitmaps.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    private ImageLoaderConfig config;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void init(ImageLoaderConfig config) {
        this.config = config;
        if (config != null && config.threadPoolSize > 0) {
            executor = Executors.newFixedThreadPool(config.threadPoolSize);
        }
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    /** Shows the picture at the path or web address in the view. */
    public static void loadImage(Context context, ImageView view, String path) {
        with(context).load(path).into(view);
    }

    /** Decodes the file at the uri scaled to about the size off the main thread, then tells the listener. */
    public void loadImage(String uri, ImageSize size, DisplayOptions options, ImageLoadListener listener) {
        executor.execute(() -> {
            String path = uri != null && uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
            Bitmap bitmap = decodeBitmap(path, size.getWidth(), size.getHeight());
            mainHandler.post(() -> {
                if (bitmap == null) {
                    listener.onLoadingFailed(uri, null, new LoadResult(LoadResult.ErrorKind.DECODING_ERROR, null));
                } else {
                    listener.onLoadingComplete(uri, null, bitmap);
                }
            });
        });
    }

    public static void display(Context context, ImageView view, String path) {
        loadImage(context, view, path);
    }

    public static void load(Context context, ImageView view, String path) {
        loadImage(context, view, path);
    }

    /** Decodes the file scaled down to fit within width x height; null when it can't. */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (width > 0 && height > 0 && (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Saves the bitmap as JPEG, PNG for a .png path; false when it can't. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return false;
        }
        FileUtils2.resolvePath(path);
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Decodes a path or web address; null when it can't. Runs on the calling thread. */
    public static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            try (InputStream in = new URL(path).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        return BitmapFactory.decodeFile(path);
    }

    /** One load: what to show, then the view to show it in. */
    public static class Request {

        private final Context context;
        private Integer resId;
        private String path;

        public Request(Context context) {
            this.context = context;
        }

        /** Same as the request itself: every load gives a bitmap. */
        public Request asBitmap() {
            return this;
        }

        public Request load(int resId) {
            this.resId = resId;
            return this;
        }

        public Request load(File file) {
            this.path = file == null ? null : file.getAbsolutePath();
            return this;
        }

        public Request load(String path) {
            this.path = path;
            return this;
        }

        public void into(ImageView view) {
            if (view == null) {
                return;
            }
            if (resId != null) {
                view.setTag(resId);
                view.setImageResource(resId);
                return;
            }
            final String source = path;
            view.setTag(source);
            ImageLoader loader = getInstance();
            loader.executor.execute(() -> {
                Bitmap bitmap = decode(source);
                loader.mainHandler.post(() -> {
                    // A view reused for another picture meanwhile keeps that one.
                    if (source == null ? view.getTag() == null : source.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            });
        }
    }
}
