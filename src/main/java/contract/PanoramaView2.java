package contract;

import android.graphics.Bitmap;
import android.view.ViewGroup;

/**
 * The live screen of a base station as its panels and panorama presenter see it: the panorama
 * image and position, the lens, PTZ, light and speed controls, and the window layout.
 */
public interface PanoramaView2 {
    void notifyPanoramaLoaded();

    void notifyPanoramaReady();

    void showPanoramaImage(String filePath);

    /** The panorama bitmap (or none) with the horizontal step count and the current step. */
    void updatePanorama(boolean success, Bitmap bitmap, int horSteps, int horNow);

    boolean isBusy();

    boolean isPlaying();

    boolean isSingleChannel();

    void controlLens(int command, boolean stop);

    void moveVr(int direction, boolean start);

    void zoomIn();

    int getRenderMode();

    void setRenderMode(int mode);

    void setPtzEnabled(boolean enabled);

    void toggleLight(boolean on);

    void setLightLayout(ViewGroup lightLayout, boolean show);

    int getPlaySpeed();

    void setPlaySpeed(int speed);

    void selectWindow(int channel);

    void refreshLayout();

    void updateToolbar();

    void onPanelHidden();
}
