package listener;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Receives the result of searching the records to play, and the errors met while playing them.
 */
public interface PlayStateListener {
    void onRecordSearchResult(Object result, boolean isSuccess);

    void onPlayError(Message msg, MsgContent msgContent);
}
