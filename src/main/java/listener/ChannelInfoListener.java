package listener;

import com.lib.MsgContent;

/**
 * Receives the content of a player's "playing" message (5517), which describes the stream.
 */
public interface ChannelInfoListener {
    void onDataReceived(MsgContent msgContent);
}
