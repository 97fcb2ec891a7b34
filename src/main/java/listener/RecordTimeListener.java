package listener;

/**
 * Receives the seconds a running recording has lasted.
 */
public interface RecordTimeListener {
    void onRecordTime(int seconds);
}
