package barcode;

import android.graphics.Rect;

/**
 * A code read from a camera frame or a picture: its text and where it was found.
 */
public class QrResult {
    public final String text;
    public final Rect boundingBox;

    public QrResult(String text, Rect boundingBox) {
        this.text = text;
        this.boundingBox = boundingBox;
    }

    public String getText() {
        return text;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
