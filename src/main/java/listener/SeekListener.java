package listener;

/**
 * Told when a played video has reached its end.
 */
public interface SeekListener {
    void onPlayCompleted();
}
