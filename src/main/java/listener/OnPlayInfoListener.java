package listener;

/**
 * Receives the date and time of the moment being played, split into their parts.
 */
public interface OnPlayInfoListener {
    void onPlayTimeChanged(String[] dateParts, String[] timeParts);
}
