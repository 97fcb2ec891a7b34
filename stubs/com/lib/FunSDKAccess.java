// Stands in for the device SDK (com.lib): lets the SDK's other packages answer through FunSDK's reply path.
package com.lib;

public class FunSDKAccess {
    public static void reply(int userId, int what, int result, int seq) {
        FunSDK.reply(userId, what, result, 0, "", null, seq, 0);
    }
}
