package camera;

import android.app.Activity;
import android.util.Size;

import com.qrcode.camera.GraphicOverlay;

import detect.BarcodeProcessor;

/**
 * The camera of the QR scan page: the preview sizes, the torch and the processor its frames go to.
 */
public class CameraSource {

    /** A preview size with the picture size that goes with it. */
    public static class SizePair {
        public final Size preview;
        public final Size picture;

        public SizePair(Size preview, Size picture) {
            this.preview = preview;
            this.picture = picture;
        }
    }

    public Activity activity;
    public GraphicOverlay overlay;
    public BarcodeProcessor processor;
    public String flashMode;

    public CameraSource(Activity activity, GraphicOverlay overlay) {
        this.activity = activity;
        this.overlay = overlay;
    }

    public void setProcessor(BarcodeProcessor processor) {
        if (this.processor != null) {
            this.processor.stop();
        }
        this.processor = processor;
    }

    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    public void release() {
        setProcessor(null);
    }
}
