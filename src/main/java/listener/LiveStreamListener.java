package listener;

/**
 * Told each time a player's play state changes. The second argument names the kind of player:
 * 7 for the live monitor player, 6 for a preview fragment, -1 for any other.
 */
public interface LiveStreamListener {
    void onPlayStateChanged(String devId, int playerType, int chnId, int playState);
}
