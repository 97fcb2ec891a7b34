/*
 * View contract for the interval wake-up screen: setters for the loaded values, a reset before
 * loading, and a save-complete notice.
 */
package app.wakeup;

import app.base.BaseView;

public interface IntervalWakeUpView extends BaseView<IntervalWakeUpCallback> {

    void setSetTime(String setTime);

    void setTimeInterval(int interval);

    void setNotifyOptions(boolean pushMsg, boolean recordEnable, boolean snapEnable, boolean doorBellEnable);

    void resetWakeUpViews();

    void setEnabled(boolean enabled);

    void onSaveComplete();
}
