package listener;

/**
 * Told when a player has saved a picture: the result, the file's path and the play handle.
 */
public interface ConfigListener {
    void onRecordStop(int result, String path, int playHandle);
}
