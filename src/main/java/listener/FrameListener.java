package listener;

/**
 * Receives the date and time of the moment being played, split into their parts.
 */
public interface FrameListener {
    void onPlayTimeUpdate(String[] dateParts, String[] timeParts);
}
