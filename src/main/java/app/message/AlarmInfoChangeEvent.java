package app.message;

import com.lib.sdk.bean.AlarmInfoBean;

/**
 * A device's alarm (motion detection) config changed; posted on the event bus.
 */
public class AlarmInfoChangeEvent {

    public final String devId;
    public final AlarmInfoBean alarmInfo;

    public AlarmInfoChangeEvent(String devId, AlarmInfoBean alarmInfo) {
        this.devId = devId;
        this.alarmInfo = alarmInfo;
    }

    public String getDevId() {
        return devId;
    }

    public AlarmInfoBean getAlarmInfo() {
        return alarmInfo;
    }
}
