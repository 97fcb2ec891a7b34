package tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import common.AppUtils;

/**
 * Picks a picture from the phone's gallery.
 */
public class ImagePickerUtils {

    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** The file path of the picked picture; null without one. */
    public static String getImagePath(Context context, Intent data) {
        return data == null ? null : AppUtils.getPathFromUri(context, data.getData());
    }
}
