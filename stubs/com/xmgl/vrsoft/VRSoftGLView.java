// Stands in for the maker's VR render view (VRSoftGLView), which draws panoramic video through
// native code: here a surface that shows a solid colour, keeps its shape type and camera mount, and
// ignores sensor events.
package com.xmgl.vrsoft;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VRSoftGLView extends SurfaceView implements SensorEventListener {
    /** Told when the view's shape changes: the operation and the new shape type. */
    public interface OnViewChangedListener {
        void onViewChanged(int op, int type);
    }

    private int type;
    private int cameraMount;

    public VRSoftGLView(Context context) {
        this(context, null);
    }

    public VRSoftGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public int getType() {
        return type;
    }

    public int getCameraMount() {
        return cameraMount;
    }

    public void setCameraMount(int cameraMount) {
        this.cameraMount = cameraMount;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
