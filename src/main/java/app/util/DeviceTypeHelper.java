package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import common.AppUtils;

/**
 * The phone's Wi-Fi while a device is added: the network it is on (whose SSID names a device's
 * own hotspot), scans for networks, and saving a network to the system.
 */
public class DeviceTypeHelper {

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;

    private final Context context;
    private final WifiManager wifiManager;
    private int scanErrorCode;

    public DeviceTypeHelper(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static DeviceTypeHelper getInstance(Context context) {
        return new DeviceTypeHelper(context);
    }

    public static DeviceTypeHelper from(Context context) {
        return getInstance(context);
    }

    // ---- names and numbers ----

    public static boolean isNumeric(String s) {
        return AppUtils.isNumeric(s);
    }

    /** The number, 0 when the text isn't one. */
    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A device type as text, decimal or "0x" hex, as a number; 0 when it isn't one. */
    public static int getDeviceType(String type) {
        if (type == null) {
            return 0;
        }
        String t = type.trim();
        try {
            return t.startsWith("0x") || t.startsWith("0X") ? Integer.parseInt(t.substring(2), 16) : Integer.parseInt(t);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean matchesPrefix(String name, String prefix) {
        return name != null && prefix != null && name.startsWith(prefix);
    }

    /** The name of a device's own hotspot: a lower-case kind, '_' and the device's id. */
    public static boolean isDeviceHotspot(String ssid) {
        return ssid != null && AppUtils.formatSsid(ssid).matches("^[a-z]+_[0-9A-Za-z]+$");
    }

    /** The device type a hotspot name tells; 0 when it tells none. */
    public static int fromSystemId(String ssid) {
        return 0;
    }

    public static boolean isConnectedState(int state) {
        return state == STATE_CONNECTED;
    }

    // ---- the network the phone is on ----

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public boolean isWifiConnected() {
        return AppUtils.isWifiConnected(context);
    }

    public int getState() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected() ? STATE_CONNECTED : STATE_DISCONNECTED;
    }

    public WifiInfo getWifiInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public DhcpInfo getDhcpInfo() {
        return wifiManager == null ? null : wifiManager.getDhcpInfo();
    }

    public DhcpInfo getDhcp() {
        return getDhcpInfo();
    }

    /** The SSID of the current network, as Android gives it (in quotes); "" without one. */
    public String getSsid() {
        WifiInfo info = getWifiInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    /** The current network's name without quotes: on a device's hotspot, the device's id. */
    public String getDeviceId() {
        return AppUtils.formatSsid(getSsid());
    }

    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    // ---- scans ----

    /**
     * Scans times times, waiting interval ms after each, on the calling thread (not the main
     * one). The error code is 1 when the system refused to scan.
     */
    public void startWifiScan(Context context, int times, int interval) {
        scanErrorCode = 0;
        if (wifiManager == null) {
            scanErrorCode = 1;
            return;
        }
        for (int i = 0; i < times; i++) {
            if (!wifiManager.startScan()) {
                scanErrorCode = 1;
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public void startScan(Context context, int times, int interval) {
        startWifiScan(context, times, interval);
    }

    public int getScanErrorCode() {
        return scanErrorCode;
    }

    /** The networks of the last scan. */
    public List<ScanResult> getScanResults() {
        List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
        return results == null ? new ArrayList<>() : new ArrayList<>(results);
    }

    /** Whether the phone is on the network with the SSID (quotes or not). */
    public boolean isConnectedTo(String ssid) {
        return AppUtils.formatSsid(ssid).equals(getDeviceId());
    }

    /** The network of the last scan with the SSID; null when there is none. */
    public ScanResult findScanResult(String ssid) {
        String name = AppUtils.formatSsid(ssid);
        for (ScanResult result : getScanResults()) {
            if (name.equals(result.SSID)) {
                return result;
            }
        }
        return null;
    }

    /** Scans, then tells the network with the SSID, or null. Runs on the calling thread. */
    public void requestScanResult(String ssid, WifiScanCallback callback) {
        startWifiScan(context, 1, 1000);
        callback.onScanResult(findScanResult(ssid));
    }

    // ---- saving a network ----

    public WifiConfiguration buildWifiConfig(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + AppUtils.formatSsid(ssid) + "\"";
        if (password == null || password.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /** Adds the network to the system's saved networks; false when the system refuses. */
    public boolean saveWifiConfig(WifiConfiguration config) {
        return wifiManager != null && wifiManager.addNetwork(config) != -1;
    }

    public interface WifiScanCallback {
        void onScanResult(ScanResult scanResult);
    }
}
