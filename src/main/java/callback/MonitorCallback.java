/*
 * This is a callback that supplies a Context and reports a coded result with device info.
 */
package callback;

import android.content.Context;

import devicedata.BleDevInfo;

public interface MonitorCallback {
    Context getContext();

    void onCodeResult(boolean success, BleDevInfo devInfo);
}
