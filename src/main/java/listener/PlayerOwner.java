package listener;

import android.os.Message;

import com.lib.MsgContent;

/**
 * What a player is attached to; told the result of starting to play.
 */
public interface PlayerOwner {
    void onStartResult(Message msg, MsgContent msgContent);
}
