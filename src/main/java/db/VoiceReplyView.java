package db;

import android.content.Context;

/**
 * The screen of the quick voice replies: told whether a reply reached the device.
 */
public interface VoiceReplyView {

    Context getContext();

    void onSendResult(int seq, boolean success);
}
