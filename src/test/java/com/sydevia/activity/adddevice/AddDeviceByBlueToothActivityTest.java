/*
 * Plays the camera's side while a device is added over Bluetooth. scanFor logs in, joins the phone
 * to HomeNet with DHCP info, grants the scan and connect permissions, turns the adapter on and
 * queues one LE scan result per MAC. It then opens AddDeviceWithWifiBaseStationActivity and waits
 * until the screen lists that many devices. With one camera the add button leads to
 * RouteSettingActivity and then AddDeviceByBlueToothActivity, whose GATT link BleManager holds.
 * The test offers a service on that link, reads the Wi-Fi frame the phone writes and answers with
 * frames until the device is in the account. With two cameras a list screen comes first, and a
 * camera with no name is shown by its MAC.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.net.DhcpInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.AppSetUp;
import com.sydevia.data.DevicePojo;

import ble.BleManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Adding cameras found over Bluetooth: the add screen's scan, the router's Wi-Fi, then the Wi-Fi handed to the camera over its GATT link (the camera's side is the test's). */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceByBlueToothActivityTest {

    /**
     * The phone writes the Wi-Fi frame to the characteristic with this id.
     */
    private static final UUID WIFI = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /**
     * The camera's answers arrive as notifications on this characteristic; cameraSends looks it up
     * by this id.
     */
    private static final UUID ANSWERS = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    @Before
    public void freshTapGuard() throws Exception {
        // Each test starts with AppSetUp's tap guard reset and an account server of its own.
        AppSetUp.resetTapGuard();
        AppSetUp.startAccountServer();
    }

    /** Logs in; the phone on the router's Wi-Fi, its Bluetooth on with the cameras (macs) advertising their names (if named) nearby; the add screen opened once its scan listed them. */
    private static AddDeviceWithWifiBaseStationActivity scanFor(String user, String... macs) throws Exception {
        // Cameras advertise names unless the caller asks otherwise.
        return scanFor(user, true, macs);
    }

    private static AddDeviceWithWifiBaseStationActivity scanFor(String user, boolean named, String... macs) throws Exception {
        AppSetUp.logIn(user, "Secret123");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 1;
        // The DHCP info is attached to the Wi-Fi connection that joinWifi returns.
        shadowOf(AppSetUp.joinWifi("HomeNet")).setDhcpInfo(dhcp);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        for (String mac : macs) {
            BluetoothDevice camera = bluetooth.getRemoteDevice(mac);
            // A named camera advertises IPC_ plus its MAC from index 12 on, so AA:BB:CC:DD:EE:01
            // gives IPC_EE:01; with named false the name is null.
            shadowOf(camera).setName(named ? "IPC_" + mac.substring(12) : null);
            // Each result has signal strength -50, timestamp 0 and no scan record.
            shadowOf(bluetooth.getBluetoothLeScanner()).addScanResult(new ScanResult(camera, null, -50, 0));
        }
        AddDeviceWithWifiBaseStationActivity add = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class, new Intent()).setup().get();
        // Waits until the screen's scan has listed exactly as many devices as MACs were queued.
        AppSetUp.waitFor(() -> add.devicePojos.size() == macs.length);
        return add;
    }

    /** The camera's notification to the phone of a frame: function 2, the command, the content. */
    private static void cameraSends(BluetoothGatt gatt, int command, byte[] content) {
        // A frame is two header bytes followed by the content: command 2 with content {1} becomes
        // 2, 2, 1.
        byte[] frame = new byte[content.length + 2];
        frame[0] = 2;
        frame[1] = (byte) command;
        System.arraycopy(content, 0, frame, 2, content.length);
        // Takes the first service, which is the one the test added; the value is set before the
        // callback, so a read of the characteristic returns the same frame.
        BluetoothGattCharacteristic answers = gatt.getServices().get(0).getCharacteristic(ANSWERS);
        answers.setValue(frame);
        // Calls the app's GATT callback directly with the frame, then idles so any work it posts
        // to the main thread runs.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, answers, frame);
        AppSetUp.idle();
    }

    @Test
    public void theOneCameraFoundTakesTheRoutersWifiAndIsAddedToTheAccount() throws Exception {
        String mac = "AA:BB:CC:DD:EE:01";
        AddDeviceWithWifiBaseStationActivity add = scanFor("bler1", mac);
        add.findViewById(R.id.iv_add_dev).performClick();
        // Each next screen is built from the intent its predecessor started, waited for while the
        // clock moves on.
        RouteSettingActivity route = Robolectric.buildActivity(RouteSettingActivity.class, AppSetUp.awaitNextIdlingClock(add)).setup().get();
        route.passwordEdit.setText("router-pass");
        route.findViewById(R.id.btn_route_set).performClick();
        AddDeviceByBlueToothActivity config = Robolectric.buildActivity(AddDeviceByBlueToothActivity.class, AppSetUp.awaitNextIdlingClock(route)).setup().get();

        // the camera takes the link the phone opened and offers its service
        AppSetUp.waitFor(() -> BleManager.getInstance().gatts.get(mac) != null);
        // BleManager keeps each link under its MAC; the test plays the camera on that same gatt.
        BluetoothGatt gatt = BleManager.getInstance().gatts.get(mac);
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WIFI, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(ANSWERS, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
        // The service is made discoverable before the connection is reported, so discovery after
        // connecting finds both characteristics.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(mac);
        // Waits for the first bytes the phone writes after it has discovered the service.
        AppSetUp.waitFor(() -> shadowOf(gatt).getLatestWrittenBytes() != null);

        byte[] written = shadowOf(gatt).getLatestWrittenBytes();
        assertEquals(2, written[0]); // the Wi-Fi: function 2, command 1
        assertEquals(1, written[1]);
        // The bytes after the two-byte header are UTF-8 JSON holding the ssid and password.
        JSONObject wifi = JSON.parseObject(new String(Arrays.copyOfRange(written, 2, written.length), StandardCharsets.UTF_8));
        assertEquals("HomeNet", wifi.getString("ssid"));
        assertEquals("router-pass", wifi.getString("password"));

        cameraSends(gatt, 2, new byte[]{1}); // acknowledged: the link is no longer dropped and re-opened
        assertNull(config.reconnectTimer);
        // Command 3 carries the camera's devId and credentials as JSON; the checks below look up
        // that same devId.
        cameraSends(gatt, 3, "{\"devId\":\"4a5b6c7d8e9f0a1b\",\"devType\":0,\"userName\":\"u7Fq\",\"password\":\"p9Xk2\",\"token\":\"tok-1\"}"
                .getBytes(StandardCharsets.UTF_8)); // joined the router's Wi-Fi
        // The add and the next screen come asynchronously, so the started intent is polled for.
        Intent next = AppSetUp.awaitNextStarted(config);

        // GetDevState returns 1 for the devId from the camera's frame.
        assertEquals(1, FunSDK.GetDevState("4a5b6c7d8e9f0a1b", 0)); // in the account's device list
        assertTrue(config.isAdded);
        assertEquals(SetDevNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4a5b6c7d8e9f0a1b", next.getStringExtra("devId"));
    }

    @Test
    public void twoCamerasFoundAreListedAndTheTappedOneGoesOnToTheRoutersWifi() throws Exception {
        AddDeviceWithWifiBaseStationActivity add = scanFor("bler2", "AA:BB:CC:DD:EE:02", "AA:BB:CC:DD:EE:03");
        add.findViewById(R.id.iv_add_dev).performClick();
        SearchDeviceByBleActivity list = Robolectric.buildActivity(SearchDeviceByBleActivity.class, AppSetUp.awaitNextIdlingClock(add)).setup().get();
        // Gives the list screen a second of clock to fill its rows.
        AppSetUp.idleSecond();

        RecyclerView rows = list.deviceList;
        assertEquals(2, rows.getAdapter().getItemCount());
        // Taken right after the rows appear and before the device types are answered, so it is the
        // loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog(); // while the rows' device types are asked for
        String pid = list.adapter.devices.get(0).getPid();
        AppSetUp.waitFor(() -> DataCenter.getInstance().groupDeviceLists.containsKey(pid)); // answered
        assertFalse(loading.isShowing()); // and handled on the main thread, which closed the loading
        // The row order is not fixed, so the row whose MAC ends in 03 is picked: 0 when the first
        // row's MAC ends in 03, otherwise 1.
        int second = list.adapter.devices.get(0).getMac().endsWith("03") ? 0 : 1;
        AppSetUp.tap(((BluetoothDevAdapter.DevViewHolder) rows.findViewHolderForAdapterPosition(second)).itemLayout); // the row, its name inside

        Intent route = shadowOf(list).getNextStartedActivity();
        assertEquals(RouteSettingActivity.class.getName(), route.getComponent().getClassName());
        // The tapped camera travels to the route screen as a serialized DevicePojo, with isBle set
        // to true.
        assertEquals("AA:BB:CC:DD:EE:03", ((DevicePojo) route.getSerializableExtra("devicePojo")).getMac());
        assertTrue(route.getBooleanExtra("isBle", false));
    }

    @Test
    public void aCameraAdvertisingNoNameIsOfferedByItsMac() throws Exception {
        AddDeviceWithWifiBaseStationActivity add = scanFor("bler3", false, "AA:BB:CC:DD:EE:04");
        // The found devices are read from the presenter's dialog list.
        ListView found = add.devicePresenter.dialog.getListView();

        // When no name was advertised, row 0's text is the MAC itself.
        assertEquals("AA:BB:CC:DD:EE:04", ((TextView) found.getAdapter().getView(0, null, found)).getText().toString());
    }
}
