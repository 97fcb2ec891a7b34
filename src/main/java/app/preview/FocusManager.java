/*
 * Keeps the screen-side zoom and lens state of one camera picture in memory and turns it into
 * scale values. bind or requestSensorInfo sets the device, and the lens and view calls update lens
 * count, selected lens, view type and picture-in-picture count. The zoom calls keep a progress
 * against zoomMax, which getZoomScale turns into a factor. Per-lens ratio, offset and position are
 * read from PreferenceStore under keys made of the device id and lens number. A MultiLensManager
 * exists only when the context listens for lens info.
 */
package app.preview;

import android.content.Context;

import common.PreferenceStore;
import lens.MultiLensManager;
import videoplay.VideoPlayFragment;

/**
 * The zoom and lens state of a multi-lens (or zooming) camera's picture as the screen shows it:
 * how many lenses, which one is shown, the zoom level and its progress on the zoom bar, and the
 * per-lens scale and offset kept for each device.
 */
public class FocusManager {

    private final Context context;
    private String devId;
    private int model;
    private int channel = -1;
    private int lensCount;
    /**
     * -1 until setSensorMain, switchLens, setFocus or applyFocus picks a lens.
     */
    private int selectedLens = -1;
    private int viewType;
    private int zoomMax = 1;
    private int zoomProgress;
    private int zoomState;
    private float scaleRatio = 1f;
    /**
     * -1 means not recorded; setInitialSensor stores the scaleRatio of that moment.
     */
    private float initialScale = -1f;
    private byte mainSensor;
    private byte initialSensor;
    private int pipCount;
    private MultiLensManager lensManager;

    public FocusManager(Context context) {
        this.context = context;
    }

    /** Binds the manager to the device (and its lens model) whose picture is shown. */
    public void bind(String devId, int model, int channel) {
        this.devId = devId;
        this.model = model;
        this.channel = channel;
    }

    /**
     * Lens count and zoom progress are kept; the lens manager is dropped, so the next
     * requestSensorInfo creates a new one.
     */
    public void release() {
        devId = null;
        zoomState = 0;
        if (lensManager != null) {
            lensManager.release();
            lensManager = null;
        }
    }

    /**
     * Starts over with the device's lens data, read afresh; a screen that listens for lens
     * information (a MultiLensManager.Listener) is given it.
     */
    public void requestSensorInfo(String devId, int model, int channel) {
        bind(devId, model, channel);
        initialScale = -1f;
        // Without a listening context only the binding and the reset happen.
        if (context instanceof MultiLensManager.Listener) {
            // Created once and reused by later requests.
            if (lensManager == null) {
                lensManager = MultiLensManager.create((MultiLensManager.Listener) context);
            }
            lensManager.requestLensInfo(devId, model, channel);
        }
    }

    // ---- lenses ----

    public int getLensCount() {
        return lensCount;
    }

    public void setLensCount(int count) {
        lensCount = count;
    }

    /** The lenses, or null when the camera has a single lens. */
    public int[] getLens() {
        // Returns the indices 0 to count - 1: 3 lenses give {0, 1, 2}.
        if (lensCount <= 0) {
            return null;
        }
        int[] lenses = new int[lensCount];
        for (int i = 0; i < lensCount; i++) {
            lenses[i] = i;
        }
        return lenses;
    }

    public int[] getLensConfig() {
        return getLens();
    }

    public int getSelectedLens() {
        return selectedLens;
    }

    public int getViewType() {
        return viewType;
    }

    public int getPipCount() {
        return pipCount;
    }

    public void setSensorMain(byte sensor) {
        mainSensor = sensor;
        // The sensor byte is also taken as the selected lens index.
        selectedLens = sensor;
    }

    public void setInitialSensor(byte sensor) {
        initialSensor = sensor;
        initialScale = scaleRatio;
    }

    public void switchLens(String devId, int lens, int mode, int channel) {
        this.devId = devId;
        selectedLens = lens;
    }

    public void switchLensView(String devId, int viewType, int mode, int channel) {
        this.devId = devId;
        this.viewType = viewType;
        // With viewType above 0, every lens but one is a small window: 3 lenses give 2; view type
        // 0 gives 0.
        pipCount = viewType > 0 ? lensCount - 1 : 0;
    }

    public void switchScaleLens(String devId, int lens, int progress, int channel, int mode) {
        switchLens(devId, lens, mode, channel);
        zoomProgress = progress;
    }

    // ---- zoom ----

    public void setZoomMax(int max) {
        zoomMax = max;
    }

    public int getZoomState() {
        return zoomState;
    }

    /**
     * Only devId and progress are used; lens, channel and mode are not stored.
     */
    public void setZoom(String devId, int lens, int progress, int channel, int mode) {
        this.devId = devId;
        zoomProgress = progress;
        // State 1 means zoomed in, that is any progress above 0.
        zoomState = progress > 0 ? 1 : 0;
    }

    public void sendZoom(String devId, int lens, int progress, int channel, int mode) {
        setZoom(devId, lens, progress, channel, mode);
    }

    public void setFocus(String devId, int lens, int mode, int channel) {
        this.devId = devId;
        selectedLens = lens;
    }

    public void applyFocus(String devId, int lens, int progress, int channel, int mode) {
        setZoom(devId, lens, progress, channel, mode);
        selectedLens = lens;
    }

    public void restoreWindow(String devId, int lens, int progress, int channel, int mode) {
        setZoom(devId, lens, progress, channel, mode);
    }

    public void changeScale(VideoPlayFragment window, int progress, int channel, int mode) {
        // Pushes the new factor to the window at once: progress 5 with zoomMax 10 applies 1.5.
        zoomProgress = progress;
        window.applyZoom(getZoomScale());
    }

    public int calcScaleProgress(VideoPlayFragment window, float scale, int channel, int mode) {
        // Scale times zoomMax per lens: scale 2, zoomMax 10 and 2 lenses give round(10) = 10; both
        // divisors are at least 1.
        zoomProgress = Math.round(scale * Math.max(1, zoomMax) / Math.max(1, lensCount));
        return zoomProgress;
    }

    public int getScaleProgress() {
        return zoomProgress;
    }

    public float getZoomScale() {
        // zoomMax 10 with progress 5 gives 1.5 and progress 0 gives 1; the max of 1 avoids a
        // division by zero.
        return 1f + (float) zoomProgress / Math.max(1, zoomMax);
    }

    public void setScaleRatio(float ratio) {
        scaleRatio = ratio;
    }

    public float getScaleValue() {
        return scaleRatio;
    }

    public float getInitialScale() {
        return initialScale;
    }

    public boolean isFixedScale() {
        return lensCount <= 1;
    }

    public float getBaseScale(int lens) {
        // Lens 0 or below gives 1; lens 2 gives 2.
        return lens <= 0 ? 1f : (float) lens;
    }

    public float getLensScale(int lens) {
        // Base scale times the shared ratio: lens 2 with ratio 1.5 gives 3.
        return getBaseScale(lens) * scaleRatio;
    }

    public float getLensRatio(byte lens) {
        // Key is "lens_ratio", the bound device id and the lens number; the default is the lens
        // number itself.
        return PreferenceStore.getInstance(context).getFloat("lens_ratio" + devId + lens, lens);
    }

    public float getLensOffset(byte lens) {
        return PreferenceStore.getInstance(context).getFloat("lens_offset" + devId + lens, 0f);
    }

    /**
     * Uses the devId argument, not the bound device.
     */
    public float getLensX(String devId, byte lens) {
        return PreferenceStore.getInstance(context).getFloat("lens_x" + devId + lens, 0f);
    }

    public float getLensY(String devId, byte lens) {
        return PreferenceStore.getInstance(context).getFloat("lens_y" + devId + lens, 0f);
    }
}
