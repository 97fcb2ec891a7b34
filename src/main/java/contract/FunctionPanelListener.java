package contract;

import android.content.Context;

import com.lib.sdk.bean.DetectTrackBean;

/**
 * A live panel as its device presenter sees it. The presenter touches it only while isActive.
 */
public interface FunctionPanelListener {
    Context getContext();

    boolean isActive();

    /** Whether the panel's controller is busy, which allows VR follow. */
    boolean isBusy();

    /** The latest alarm's time (null when none), whether it is shown as a message, and the query's seq. */
    void onAlarmClick(String time, boolean message, int alarmType);

    void onDetectTrack(DetectTrackBean detectTrackBean);

    void onWatchSet(boolean success);
}
