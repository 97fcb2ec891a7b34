/*
 * Holds display settings in final fields copied from a mutable builder, so an options object does
 * not change after build().
 */
package app.imageloader;

import android.graphics.Bitmap;

/**
 * How a picture is shown: the drawables while it loads and when it fails, the bitmap format, and
 * whether it is kept in memory. Made with DisplayOptionsBuilder.
 */
public class DisplayOptions {

    public final boolean cacheInMemory;
    public final Bitmap.Config bitmapConfig;
    public final int imageOnLoading;
    public final int imageOnFail;

    public DisplayOptions(DisplayOptionsBuilder builder) {
        this.cacheInMemory = builder.cacheInMemory;
        this.bitmapConfig = builder.bitmapConfig;
        this.imageOnLoading = builder.imageOnLoading;
        this.imageOnFail = builder.imageOnFail;
    }

    public static class DisplayOptionsBuilder {
        public boolean cacheInMemory;
        /**
         * Defaults: ARGB_8888 format, no memory cache, and 0 for both drawable resource ids.
         */
        public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        public int imageOnLoading;
        public int imageOnFail;

        /**
         * Each setter returns the builder, so calls chain into build().
         */
        public DisplayOptionsBuilder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public DisplayOptionsBuilder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public DisplayOptionsBuilder showImageOnLoading(int resId) {
            this.imageOnLoading = resId;
            return this;
        }

        public DisplayOptionsBuilder showImageOnFail(int resId) {
            this.imageOnFail = resId;
            return this;
        }

        /**
         * Each build copies the values at that moment, so later builder changes do not reach
         * options built earlier.
         */
        public DisplayOptions build() {
            return new DisplayOptions(this);
        }
    }
}
