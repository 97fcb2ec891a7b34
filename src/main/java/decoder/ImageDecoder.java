package decoder;

import java.util.ArrayList;
import java.util.List;

import barcode.QrResult;
import callback.FailureCallback;
import callback.SuccessCallback;
import image.ImageSource;
import qrcode.QrDecoder;

/**
 * Reads the QR codes in a picture. The result goes to the success callback (an empty list when
 * there is no code), or the exception to the failure callback when the picture can't be read.
 */
public class ImageDecoder {

    private static final ImageDecoder INSTANCE = new ImageDecoder();

    public static ImageDecoder getInstance() {
        return INSTANCE;
    }

    public Task decode(ImageSource source) {
        Task task = new Task();
        android.graphics.Bitmap bitmap = source.loadBitmap();
        if (bitmap == null) {
            task.error = new IllegalArgumentException("Can't read " + source.getUri());
        } else {
            task.result = new ArrayList<>();
            String text = QrDecoder.decode(bitmap);
            if (text != null) {
                task.result.add(new QrResult(text, null));
            }
        }
        return task;
    }

    /** The outcome of one decode, handed to whichever callback is set. */
    public static class Task {
        List<QrResult> result;
        Exception error;

        public Task setSuccessCallback(SuccessCallback<List<QrResult>> callback) {
            if (result != null) {
                callback.onSuccess(result);
            }
            return this;
        }

        public Task setFailureCallback(FailureCallback callback) {
            if (error != null) {
                callback.onFailure(error);
            }
            return this;
        }
    }
}
