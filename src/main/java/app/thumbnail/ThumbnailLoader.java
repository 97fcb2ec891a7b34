/*
 * Produces scaled thumbnails for image and mp4 files through static helpers on an abstract adapter
 * base. loadThumbnail checks that the path has a file name and an extension after a slash and that
 * the file exists, then delegates to decodeThumbnail. decodeThumbnail takes a video frame for .mp4
 * files. For images it first reads the bounds to choose a sample size, then crops the result to
 * the requested size. Other extensions go through the static pathResolver and are decoded only if
 * the resolved path ends in .jpg or .jpeg.
 */
package app.thumbnail;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.BaseAdapter;

import java.io.File;

@SuppressLint("UseSparseArrays")
public abstract class ThumbnailLoader extends BaseAdapter {

    /**
     * This field is static and shared by all callers. Leaving it null turns off the fallback for
     * unrecognised extensions.
     */
    public static PathResolver pathResolver;

    public ThumbnailLoader() {
        super();
    }


    public static Bitmap loadThumbnail(String savePath, String moreapi, int width, int height) {
        // Returns null when the path has no dot or has no slash before its last dot. For example,
        // "a.jpg" fails and "/d/a.jpg" passes.
        int lastDotIndex = moreapi.lastIndexOf('.');
        if (lastDotIndex == -1) return null;
        int lastSlashIndex = moreapi.lastIndexOf('/', lastDotIndex);
        if (lastSlashIndex == -1) return null;

        File fl = new File(moreapi);
        if (!fl.exists()) return null;

        String ext = moreapi.substring(lastDotIndex, moreapi.length());
        StringBuilder sb = new StringBuilder();
        sb.append(savePath).append(File.separator);
        String file = moreapi.substring(lastSlashIndex + 1, lastDotIndex);

        long lastModified = fl.lastModified();

        return decodeThumbnail(moreapi, width, height);
    }

    public static Bitmap decodeThumbnail(String path, int width, int height) {
        if (path == null) return null;

        // Matching is case-sensitive, so ".JPG" falls through to the resolver branch.
        if (path.endsWith(".mp4") || path.endsWith(".jpg") ||
                path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png")) {

            if (path.endsWith(".mp4")) {
                Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                if (frame == null) return null;
                // A size of zero or less keeps the frame's own dimension on that side.
                return ThumbnailUtils.extractThumbnail(frame, width > 0 ? width : frame.getWidth(),
                        height > 0 ? height : frame.getHeight(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }

            Bitmap bitmap = null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass reads only the image dimensions and does not allocate pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            opts.inJustDecodeBounds = false;
            int inputHeight = opts.outHeight;
            int inputWidth = opts.outWidth;

            if (width <= 0) {
                width = inputWidth;
            }
            if (height <= 0) {
                height = inputHeight;
            }

            // Sample size is the smaller of the two scale factors
            int ratio = inputWidth / width;
            int heightRatio = inputHeight / height;
            int sampleSize = 1;
            if (ratio >= heightRatio) {
                ratio = heightRatio;
            }

            // Integer division gives 0 when the target is larger than the source, and sampleSize
            // then stays 1. For example, 4000x3000 scaled to 200x100 gives ratios 20 and 30, so
            // the sample size is 20.
            if (ratio > 0) {
                sampleSize = ratio;
            }

            opts.inSampleSize = sampleSize;

            bitmap = BitmapFactory.decodeFile(path, opts);
            // Recycles the intermediate bitmap.
            return (bitmap != null) ? ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT) : bitmap;
        }

        if (pathResolver != null) {
            String resolvedPath = pathResolver.resolvePath(path);
            // Only a resolved .jpg or .jpeg path is retried, so the recursion ends in the image
            // branch. The resolver must return a non-null path.
            if (resolvedPath.endsWith(".jpg") || resolvedPath.endsWith(".jpeg")) {
                return decodeThumbnail(resolvedPath, width, height);
            }
        }
        return null;
    }
}
