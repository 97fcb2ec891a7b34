/*
 * Drives one Bluetooth LE provisioning exchange with each device, keyed by MAC address through the
 * gatts and dataListeners maps. The expected order is: startScan, which also stores the context
 * connect needs; connect, which reports 0 once services are found; registerDataListener to switch
 * on notifications; sendWifiInfo; then replies arrive as frames. parseWifiConfigResult turns a
 * command-3 content into a device record and files it in BleDevManager. disconnect drops both map
 * entries for the address.
 */
package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleInfo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import devicedata.BleDevInfo;

/**
 * Finds devices over Bluetooth LE, connects to one by MAC address, hands it the Wi-Fi to join and
 * passes on what it sends back. Codes: 0 success, -1 no Bluetooth or no such connection. A frame,
 * either way, is the function id, the command id, then the content: the Wi-Fi goes as function
 * 2, command 1; the device acknowledges it with command 2 (content 01) and reports the result
 * with command 3.
 */
public class BleManager {
    public static BleManager instance;

    public Context context;
    /**
     * In milliseconds; a new value applies from the next startScan.
     */
    public int scanTimeout = 30 * 1000;
    public ScanCallback scanCallback;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Open GATT connections by MAC; an entry is removed when the link drops or disconnect is
     * called.
     */
    public Map<String, BluetoothGatt> gatts = new HashMap<>();
    /**
     * Receivers of incoming frames by MAC, set by registerDataListener.
     */
    public Map<String, BleCallback> dataListeners = new HashMap<>();

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public BleManager setScanTimeout(int timeout) {
        this.scanTimeout = timeout;
        return this;
    }

    /** Scans until stopScan or the timeout; each device found goes to callback. */
    public void startScan(Context context, final BleCallback callback) {
        // connect relies on this context, so calling connect before any startScan reports -1.
        this.context = context.getApplicationContext();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        // With no adapter or Bluetooth switched off, the method returns without any callback.
        if (scanner == null) {
            return;
        }
        // Ends any earlier scan and its pending timeout, so only one scan runs at a time.
        stopScan();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                XMBleInfo info = new XMBleInfo();
                info.setMac(result.getDevice().getAddress());
                info.setName(result.getDevice().getName());
                callback.onBleScanResult(info);
            }
        };
        scanner.startScan(scanCallback);
        // Queues the automatic stop; stopScan removes it if the scan ends sooner.
        handler.postDelayed(this::stopScan, scanTimeout);
    }

    public void stopScan() {
        // Clears every message on this handler, including the queued timeout.
        handler.removeCallbacksAndMessages(null);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (scanCallback != null && adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        scanCallback = null;
    }

    public void connect(final String mac, final BleCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // An invalid MAC, no adapter or no stored context is reported as -1 at once.
        if (adapter == null || context == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            callback.onConnectResult(mac, -1);
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        BluetoothGatt gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // The connection only counts once services are found; onServicesDiscovered
                    // then reports the result.
                    gatt.discoverServices();
                } else {
                    gatts.remove(mac);
                    gatt.close();
                    // A status of 0 here is a normal disconnect; it is reported as -1 so callers
                    // never read it as success.
                    callback.onConnectResult(mac, status == 0 ? -1 : status);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // Status 0 means the services were found and the device is ready for
                // registerDataListener and sendWifiInfo.
                callback.onConnectResult(mac, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
                BleCallback listener = dataListeners.get(mac);
                byte[] frame = c.getValue();
                // Frames shorter than two bytes, or frames arriving with no listener, are dropped.
                // For example, bytes 02 02 01 give function 2, command 2 and content "01", the
                // acknowledgement of the Wi-Fi.
                if (listener != null && frame != null && frame.length >= 2) {
                    XMBleData data = new XMBleData();
                    data.setFunId(frame[0]);
                    data.setCmdId(frame[1]);
                    data.setContentDataHexString(toHex(Arrays.copyOfRange(frame, 2, frame.length)));
                    listener.onDataReceived(mac, data, 0);
                }
            }
        });
        // Stored right away, so disconnect can cancel a connection that is still in progress.
        gatts.put(mac, gatt);
    }

    public void registerDataListener(String mac, BleCallback callback) {
        // The listener is stored even when there is no connection yet; notifications are only
        // switched on for a connected device.
        dataListeners.put(mac, callback);
        BluetoothGatt gatt = gatts.get(mac);
        BluetoothGattCharacteristic c = gatt == null ? null
                : findCharacteristic(gatt, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        if (c != null) {
            gatt.setCharacteristicNotification(c, true);
            // 2902 is the standard Client Characteristic Configuration descriptor; writing the
            // enable value to it makes the device push changes.
            BluetoothGattDescriptor d = c.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            if (d != null) {
                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(d);
            }
        }
    }

    /** Writes the Wi-Fi (JSON of ssid, password, encrypt) to the connected device. */
    public void sendWifiInfo(String mac, String ssid, String password, String encrypt, BleCallback callback) {
        BluetoothGatt gatt = gatts.get(mac);
        BluetoothGattCharacteristic c = gatt == null ? null
                : findCharacteristic(gatt, BluetoothGattCharacteristic.PROPERTY_WRITE);
        if (c == null) {
            callback.onSendResult(mac, -1);
            return;
        }
        // true makes fastjson keep insertion order, so the fields go out as ssid, password,
        // encrypt.
        JSONObject wifi = new JSONObject(true);
        wifi.put("ssid", ssid);
        wifi.put("password", password);
        wifi.put("encrypt", encrypt);
        byte[] content = wifi.toJSONString().getBytes(StandardCharsets.UTF_8);
        // The frame is the content plus two header bytes; a 40-byte JSON gives 42 bytes, starting
        // with 2 and 1.
        byte[] frame = new byte[content.length + 2];
        frame[0] = 2;
        frame[1] = 1;
        System.arraycopy(content, 0, frame, 2, content.length);
        c.setValue(frame);
        // 0 only means the write was started; the device confirms it later with a command-2 frame.
        callback.onSendResult(mac, gatt.writeCharacteristic(c) ? 0 : -1);
    }

    public void disconnect(String mac) {
        dataListeners.remove(mac);
        BluetoothGatt gatt = gatts.remove(mac);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    /**
     * Reads the device's Wi-Fi result, JSON in hex (devId, devType, userName, password, token):
     * isSuccess and devInfo, or isSuccess false and errorId (the reply's errorId, else -1).
     */
    public static HashMap parseWifiConfigResult(String pid, String hexData) {
        HashMap<String, Object> result = new HashMap<>();
        JSONObject reply = null;
        try {
            reply = JSON.parseObject(new String(fromHex(hexData), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            // not a reply this app can read
        }
        // A reply counts as success only if it has a devId; the record is also kept in
        // BleDevManager for later lookup.
        if (reply != null && reply.getString("devId") != null) {
            BleDevInfo info = new BleDevInfo();
            info.setDevId(reply.getString("devId"));
            info.setDevType(reply.getIntValue("devType"));
            info.setUserName(reply.getString("userName"));
            info.setPassword(reply.getString("password"));
            info.setToken(reply.getString("token"));
            BleDevManager.getInstance().putDevInfo(info);
            result.put("isSuccess", true);
            result.put("devInfo", info);
        } else {
            result.put("isSuccess", false);
            // For example, hex 7B7D is {}, which has no devId and no errorId, giving isSuccess
            // false and errorId -1.
            result.put("errorId", reply != null && reply.containsKey("errorId") ? reply.getIntValue("errorId") : -1);
        }
        return result;
    }

    /**
     * Returns the first characteristic, across the services in the order listed, that has the
     * property bit. Before discovery there are no services, so it returns null.
     */
    public static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, int property) {
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if ((c.getProperties() & property) != 0) {
                    return c;
                }
            }
        }
        return null;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes == null ? new byte[0] : bytes) {
            // Two uppercase digits per byte, negatives included: bytes 0A and FF give "0AFF". Null
            // gives "".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static byte[] fromHex(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        // Two characters make one byte, so an odd trailing character is ignored. "0AFF" gives 10
        // and -1, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
