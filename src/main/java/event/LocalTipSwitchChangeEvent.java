package event;

import com.lib.sdk.bean.AlarmLocalTipSwitch;

/**
 * A device's local alarm tips (LED, voice) were read or changed; posted on the event bus.
 */
public class LocalTipSwitchChangeEvent {

    public final AlarmLocalTipSwitch tipSwitch;
    public final String devId;

    public LocalTipSwitchChangeEvent(AlarmLocalTipSwitch tipSwitch, String devId) {
        this.tipSwitch = tipSwitch;
        this.devId = devId;
    }

    public AlarmLocalTipSwitch getSwitch() {
        return tipSwitch;
    }

    public String getDevId() {
        return devId;
    }
}
