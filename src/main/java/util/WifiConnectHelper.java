package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import app.util.DeviceTypeHelper;

/**
 * Follows the phone's Wi-Fi connection while the router page is open, so the current network is
 * known when the user comes back to it; release stops following.
 */
public class WifiConnectHelper {

    private final Context context;
    private final DeviceTypeHelper wifiHelper;
    private String ssid;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            ssid = wifiHelper.getDeviceId();
        }
    };
    private boolean registered;

    public WifiConnectHelper(Context context, DeviceTypeHelper wifiHelper) {
        this.context = context.getApplicationContext();
        this.wifiHelper = wifiHelper;
        this.ssid = wifiHelper.getDeviceId();
        this.context.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        registered = true;
    }

    /** The network the phone is on. */
    public String getSsid() {
        return ssid;
    }

    public void release() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
