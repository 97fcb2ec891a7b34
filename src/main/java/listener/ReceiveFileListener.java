package listener;

/**
 * Told which action was taken on which row of the received-files list.
 */
public interface ReceiveFileListener {
    void onItemClick(int action, int position);
}
