package channel;

/**
 * Holds the listener that hears a device's SD card and battery state.
 */
public class DeviceStateManager {

    public interface StateListener {
        void onStateChanged(int sdCardState, int batPower, int cloudRecordMode, int percent);
    }
}
