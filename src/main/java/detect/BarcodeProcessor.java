/*
 * Each frame given to process is decoded with QrDecoder unless stop has been called or the model
 * reports inactive. Decoded text goes to the model as a QrResult. The stopped flag only ever turns
 * on, so a stopped processor ignores every later frame.
 */
package detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.qrcode.camera.GraphicOverlay;

import barcode.QrResult;
import qrcode.QrDecoder;
import scan.ScanViewModel;

/**
 * Reads QR codes in the camera frames and hands the first one to the scan page's model.
 */
public class BarcodeProcessor {
    public Context context;
    public GraphicOverlay overlay;
    public ScanViewModel viewModel;
    public boolean stopped;

    public BarcodeProcessor(Context context, GraphicOverlay overlay, ScanViewModel viewModel) {
        this.context = context;
        this.overlay = overlay;
        this.viewModel = viewModel;
    }

    public void process(Bitmap frame) {
        if (stopped || !viewModel.isActive()) {
            return;
        }
        String text = QrDecoder.decode(frame);
        if (text != null) {
            // The box spans the whole frame, e.g. 0,0,640,480 for a 640x480 frame, as decode
            // returns only the text and no position.
            viewModel.setResult(new QrResult(text, new Rect(0, 0, frame.getWidth(), frame.getHeight())));
        }
    }

    public void stop() {
        stopped = true;
    }
}
