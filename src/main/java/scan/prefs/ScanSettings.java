/*
 * Reads scanner and camera settings from the default shared preferences and turns them into
 * geometry and sizes. The reticle is a rectangle centered in the overlay, sized as percentages of
 * its width and height. The barcode scale measures a detected barcode against that reticle. Camera
 * sizes come from stored strings for the chosen camera. Each lookup resolves its key from a string
 * resource on every call, so nothing is cached and a changed preference applies on the next call.
 */
package scan.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import barcode.QrResult;

import camera.CameraSource;

import com.jftech.jficsee.R;
import com.qrcode.camera.GraphicOverlay;

import androidx.core.util.Preconditions;

public class ScanSettings {
    public static RectF getReticleRect(GraphicOverlay graphicOverlay) {
        // 获取覆盖层的上下文和尺寸
        Context context = graphicOverlay.getContext();
        // Sizes are in overlay pixels, so the rectangle lives in the overlay's coordinate space;
        // before layout both are 0 and every edge of the rectangle comes out as 0.
        float overlayWidth = (float) graphicOverlay.getWidth();
        float overlayHeight = (float) graphicOverlay.getHeight();
        
        // 计算取景框宽度：从Preferences读取比例（默认80%），转换为像素
        float reticleWidth = overlayWidth * (float) getIntPref(
                context, R.string.pref_key_barcode_reticle_width, 80) / 100.0F;
        
        // 计算取景框高度：从Preferences读取比例（默认35%），转换为像素
        float reticleHeight = overlayHeight * (float) getIntPref(
                context, R.string.pref_key_barcode_reticle_height, 35) / 100.0F;
        
        // 计算取景框中心点坐标
        float centerX = overlayWidth / 2.0F;
        // For a 1000x2000 overlay with the default 80% and 35%, the reticle is 800x700 around
        // (500,1000): left 100, top 650, right 900, bottom 1350.
        float centerY = overlayHeight / 2.0F;
        
        // 构建并返回取景框矩形区域（以中心点为基准）
        return new RectF(
                centerX - reticleWidth / 2.0F,  // 左
                centerY - reticleHeight / 2.0F, // 上
                centerX + reticleWidth / 2.0F,  // 右
                centerY + reticleHeight / 2.0F  // 下
        );
    }

    /**
     * Returns defaultValue when the key is absent; a value stored under the key with another type
     * makes the SharedPreferences lookup throw.
     */
    public static boolean getBoolPref(Context mContext, @StringRes int prefKeyId,
                                       boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(mContext.getString(prefKeyId), defaultValue);

    }

    public static int getIntPref(Context context, @StringRes int prefKeyId, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(prefKeyId), defaultValue);
    }

    @Nullable
    public static CameraSource.SizePair getCameraSizes(Context mContext, int facing) {
        // Any other facing value throws IllegalArgumentException here, before any preference is
        // read.
        Preconditions.checkArgument(facing == Camera.CameraInfo.CAMERA_FACING_BACK || facing == Camera.CameraInfo.CAMERA_FACING_FRONT);

        // 分别指定优先使用的后置和前置像素数
        String previewSizePrefKey;
        String pictureSizePrefKey;

        // The literal 0 is the value of CAMERA_FACING_BACK, so this picks the rear keys; after the
        // precondition, the else branch only ever sees front facing.
        if (facing == 0) {
            previewSizePrefKey = mContext.getString(R.string.pref_key_rear_camera_preview_size);
            pictureSizePrefKey = mContext.getString(R.string.pref_key_rear_camera_picture_size);
        } else {
            previewSizePrefKey = mContext.getString(R.string.pref_key_front_camera_preview_size);
            pictureSizePrefKey = mContext.getString(R.string.pref_key_front_camera_picture_size);
        }

        // A missing key yields null, and parseSize throws on null or text not in WxH form; the
        // catch turns any such failure into a null return, so callers must treat null as no stored
        // sizes.
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            return new CameraSource.SizePair(
                    android.util.Size.parseSize(sharedPreferences.getString(previewSizePrefKey, null)),
                    android.util.Size.parseSize(sharedPreferences.getString(pictureSizePrefKey, null))
            );
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Defaults to true when the preference was never set.
     */
    public static boolean shouldDelayLoadingResult(Context context) {
        // 识别到条形码后，是否等待显示摄像头结果
        return getBoolPref(context, R.string.pref_key_delay_loading_barcode_result, true);
    }

    /**
     * Returns a ratio capped at 1 of the barcode's width to the minimum wanted width; with the
     * check off it is always 1. Example: a reticle 800 px wide with the default 50% gives a 400 px
     * threshold, so a barcode 200 px wide gives 0.5 and one 400 px or wider gives 1.
     */
    public static float getBarcodeScale(GraphicOverlay graphicOverlay, QrResult result) {
        Context context = graphicOverlay.getContext();
        if (getBoolPref(context, R.string.pref_key_enable_barcode_size_check, false)) {
            float reticleWidth = getReticleRect(graphicOverlay).width();
            int minBarcodeWidthPercentage =
                    getIntPref(context, R.string.pref_key_minimum_barcode_width, 50);
            // The bounding box width goes through the overlay's scale before the division, so both
            // sides of the division are compared in overlay pixels like the reticle.
            return Math.min(graphicOverlay.scale(result.getBoundingBox().width()) / (reticleWidth * minBarcodeWidthPercentage / 100.0F),
                    1.0F);
        }
        else {
            return 1.0F;
        }
    }

    /**
     * Defaults to true when the preference was never set.
     */
    public static boolean isLiveViewport(Context context) {
        // 指定视口模式为当前取景框还是摄像头实时预览大小
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_camera_live_viewport), true);

    }

}
