/*
 * Contract for a screen showing an alarm picture or video: sound, page state, loading, controls,
 * refresh, fullscreen and dismissal, plus its activity and context.
 */
package app.alarm2;

import android.content.Context;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.base.BaseActivity;

public interface AlarmPicVideoView {

    void setSoundEnabled(boolean sound);

    AlarmPicVideoInfo getAlarmInfo2();

    void setPageState(boolean isVideo, int pos);

    void showLoading();

    void hideLoading();

    void setControlsVisible(boolean flag);

    void refreshView();

    BaseActivity getActivity();

    Context getContext();

    void onDismiss();

    void setFullscreen(boolean fullscreen);

    /** The device's media search failed (a negative result). */
    default void onMediaSearchFailed() {
    }
}
