package devicecache;

/** Waking a sleeping device up for an operation. */
public interface DeviceWakeUpTask {

    /** Told how the operation went once the device answered. */
    interface ResultListener {
        void onOperationResult(int result, int taskId, int err, int rate);
    }
}
