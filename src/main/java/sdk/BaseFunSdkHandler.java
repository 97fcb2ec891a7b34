package sdk;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import app.util.LogUtils2;

/**
 * Base for singletons that talk to the SDK under one user id. init registers the id once;
 * subclasses handle their replies and report each through dispatchResult.
 */
public abstract class BaseFunSdkHandler implements IFunSDKResult {
    public int userId;
    public boolean initialized;

    public boolean init() {
        if (userId == 0) {
            userId = FunSDK.RegUser(this);
        }
        return true;
    }

    /** Reports the outcome of one SDK reply. */
    public void dispatchResult(Message msg, MsgContent msgContent, boolean success) {
        LogUtils2.logInfo(getClass().getSimpleName(), "msg.what = " + msg.what + ", arg1 = " + msg.arg1 + ", success = " + success);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
