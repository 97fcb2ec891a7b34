// Stands in for the device SDK (com.lib): a plain in-memory stand-in written from the app's call sites.
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
    int OnFunSDKResult(Message msg, MsgContent msgContent);
}
