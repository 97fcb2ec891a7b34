// Stands in for the maker UI library's QRCodeView, a camera view that scans QR codes: here a plain
// view with a solid colour that scans nothing; its ScanListener is the scanner's result callback.
package com.ui.qrcode.zxing;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QRCodeView extends FrameLayout {
    public interface ScanListener {
        void handleScanResult(String result);
    }

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }
}
