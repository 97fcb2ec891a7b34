package pushevent;

import alarmpush.AlarmPushHelper;

/**
 * Asks the running alarm push service (over EventBus) to act on one device's push link; the
 * callback hears whether it worked.
 */
public class PushEvent {

    public enum Action {
        UNLINK
    }

    public final String devId;
    public final Action action;
    public final AlarmPushHelper.UnlinkCallback callback;

    public PushEvent(String devId, Action action, AlarmPushHelper.UnlinkCallback callback) {
        this.devId = devId;
        this.action = action;
        this.callback = callback;
    }

    public String getDevId() {
        return devId;
    }

    public Action getAction() {
        return action;
    }

    public AlarmPushHelper.UnlinkCallback getCallback() {
        return callback;
    }
}
