/*
 * Blurs bitmaps in place with RenderScript's intrinsic Gaussian blur and returns the same bitmap
 * object. blurBitmap covers the whole image, and blurBitmapRange limits the blur to a band of rows
 * through launch options. blurBitmapRange falls back to a full blur on older API levels.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtils {
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        // ScriptIntrinsicBlur needs API 17, so older devices get the bitmap back unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return bitmap;
        }
        RenderScript renderScript = RenderScript.create(context);
        try {
            Allocation allocation = Allocation.createFromBitmap(renderScript, bitmap);
            Allocation output = Allocation.createFromBitmap(renderScript, bitmap);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, allocation.getElement());
            blur.setInput(allocation);
            // The intrinsic accepts radii above 0 and up to 25.
            blur.setRadius((float) radius);
            // Input and output use separate allocations, so the blur reads unmodified source pixels
            // before copyTo puts the pixels back into the bitmap.
            blur.forEach(output);
            output.copyTo(bitmap);
            renderScript.destroy();
        } catch (Exception e) {
            renderScript.destroy();
        }
        return bitmap;
    }

    public static Bitmap blurBitmapRange(Context context, Bitmap bitmap, int radius, int rangeStartY, int rangeEndY) {
        // Intrinsic forEach with LaunchOptions needs API 21; below that the whole image is blurred
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return blurBitmap(context, bitmap, radius);
        }
        RenderScript renderScript = RenderScript.create(context);
        Allocation allocation = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation output = Allocation.createFromBitmap(renderScript, bitmap);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, allocation.getElement());
        blur.setInput(allocation);
        blur.setRadius((float) radius);
        Script.LaunchOptions launchOptions = new Script.LaunchOptions();
        // Rows from rangeStartY inclusive to rangeEndY exclusive are blurred; for example, 0 and
        // 100 cover the first 100 rows.
        launchOptions.setY(rangeStartY, rangeEndY);
        blur.forEach(output, launchOptions);
        output.copyTo(bitmap);
        renderScript.destroy();
        return bitmap;
    }


}
