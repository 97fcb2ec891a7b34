package zoom;

/**
 * Zooming a camera with several sensors (lenses): which sensor is shown, the steps of the zoom
 * bar, and the stream of the lens that a zoom level needs.
 */
public class LensZoomController {
    private int sensorCount;
    private int currentSensor;
    private int smallSubCount = 5;
    private float currentScale = 1f;
    private String devId;
    private int streamIndex;

    public int getSensorCount() {
        return sensorCount;
    }

    public void setCurrentSensor(int sensor) {
        currentSensor = sensor;
    }

    public void setSmallSubCount(int count) {
        smallSubCount = count;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    /** Shows the stream that fits the zoom scale. */
    public void switchScaleStream(String devId, int streamIndex, float scale, int channel, int mode) {
        this.devId = devId;
        this.streamIndex = streamIndex;
        currentScale = scale;
    }
}
