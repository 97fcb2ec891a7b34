package listener;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Receives what a config manager reports for the configs it fetches or sets: success or failure
 * per config name, and the raw SDK message of a reply.
 */
public interface LifecycleListener {
    void onConfigSuccess(String jsonName, int result);

    void onConfigFailed(String jsonName, int result);

    void onConfigResult(Message msg, MsgContent msgContent);
}
