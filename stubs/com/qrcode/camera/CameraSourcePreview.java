// Stands in for the maker's CameraSourcePreview, which shows the camera picture for QR scanning:
// here a frame with a solid colour; start and stop only mark it running, and no picture comes.
package com.qrcode.camera;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

public class CameraSourcePreview extends FrameLayout {
    private boolean running;

    public CameraSourcePreview(Context context) {
        this(context, null);
    }

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Starts showing the given camera source over the overlay; the stand-in shows nothing. */
    public void start(Object cameraSource, GraphicOverlay overlay) throws IOException {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
