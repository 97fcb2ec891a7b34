// Stands in for the maker's GraphicOverlay, drawn over the camera preview: a transparent view whose
// scale maps camera sizes to view sizes one to one, since no camera picture is shown.
package com.qrcode.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GraphicOverlay extends View {
    public GraphicOverlay(Context context) {
        super(context);
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float scale(float size) {
        return size;
    }
}
