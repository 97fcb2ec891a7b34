package contract;

import androidx.annotation.Nullable;

import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import app.base.BaseView;

/**
 * The tour and detect-track page, told what its presenter loaded and set. The presenter touches
 * it only while isActive.
 */
public interface TrackView extends BaseView<DetectTrackContract> {
    boolean isActive();

    void onDetectTrackResult(DetectTrackBean bean);

    void onWatchPointResult(boolean isSuccess);

    void onTourResult(@Nullable PTZTourBean tourBean);

    void onTourCleared();
}
