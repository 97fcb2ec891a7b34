package devicecache;

/** Callbacks of the device cache (cache.DeviceCacheHelper). */
public interface DeviceCacheCallback {

    /** Told a battery device's power: its work mode, connection and percent left. */
    interface Listener {
        void onBatteryChanged(int channel, int workMode, int connectState, int powerPercent);
    }
}
