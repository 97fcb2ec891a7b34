package playlistener;

/**
 * A player's owner that also takes the raw data (5524) the player receives: its type, its extra
 * value and the bytes.
 */
public interface PlaybackAttachment {
    void onDataCallback(int type, int extra, byte[] data);
}
