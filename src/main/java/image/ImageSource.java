package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * A picture to decode, given by its uri (a picked image).
 */
public class ImageSource {

    public final Context context;
    public final Uri uri;

    public ImageSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public static ImageSource fromUri(Context context, Uri uri) {
        return new ImageSource(context, uri);
    }

    public Uri getUri() {
        return uri;
    }

    /** The picture; null when it can't be read. */
    public Bitmap loadBitmap() {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
