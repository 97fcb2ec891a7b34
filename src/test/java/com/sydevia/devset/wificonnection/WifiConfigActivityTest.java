/*
 * Robolectric tests that choosing the phone's visible network on the Wi-Fi screen and entering a
 * password in its dialog replaces the camera's config stored under "NetWork.Wifi". Both tests
 * share addCamera, which sets the starting config, and joinHomeNet, which drives the screen. They
 * differ only in the settings page the screen is reached through and in what they check
 * afterwards.
 */
package com.sydevia.devset.wificonnection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.devset.DevAdvancedSettingActivity;
import com.sydevia.devset.DevWirelessNetWorkSettingActivity;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Wi-Fi a camera uses, shown and changed to a network the phone sees, from its advanced or its network settings. */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigActivityTest {

    /**
     * Sets up the state joinHomeNet depends on: the phone joined to "HomeNet", which must be the
     * network list's first entry, and a stored Wi-Fi config naming "OldNet", which the device row
     * must show before anything changes.
     */
    private static void addCamera(String sn) {
        AppSetUp.joinWifi("HomeNet"); // the phone sees the router's "HomeNet"
        AppSetUp.addCurrentDevice(sn, "Porch", 0);
        AppSetUp.setConfig(sn, "NetWork.Wifi", "{\"SSID\":\"OldNet\",\"Auth\":\"WPA2\",\"EncrypType\":\"AES\",\"Keys\":\"old\",\"KeyType\":1}");
    }

    /** Picks the phone's network "HomeNet" on the screen and gives the device its password. */
    private static void joinHomeNet(WifiConfigActivity screen, String password) {
        // Confirms the stored "OldNet" reached the screen before picking, so reading "HomeNet"
        // later proves a change rather than a default.
        assertEquals("OldNet", ((ListSelectItem) screen.findViewById(R.id.lsi_device_wifi)).getRightText());
        ListView networks = screen.findViewById(R.id.lv_wifi_networks);
        assertEquals("HomeNet", networks.getAdapter().getItem(0));
        networks.performItemClick(networks.getChildAt(0), 0, 0);
        AppSetUp.idle();
        // The dialog is read only after idle, so the one the item click brings up is the one
        // found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.wifi_psd)).setText(password);
        dialog.findViewById(R.id.wifi_config).performClick();
        AppSetUp.idle();
    }

    @Test
    public void theAdvancedSettingsWifiIsChangedToTheNetworkPicked() {
        String sn = "wifi000000000001";
        addCamera(sn);
        DevAdvancedSettingActivity advanced = AppSetUp.openFromSettings(R.id.advanced_set, DevAdvancedSettingActivity.class);
        WifiConfigActivity screen = AppSetUp.open(advanced, R.id.lis_wifi_connection, WifiConfigActivity.class);

        joinHomeNet(screen, "homepass1");

        JSONObject wifi = AppSetUp.configValue(sn, "NetWork.Wifi", -1);
        assertEquals("HomeNet", wifi.getString("SSID"));
        assertEquals("homepass1", wifi.getString("Keys"));
        // After saving, the screen is expected to send the user on to MainActivity, seen as the
        // next activity it started.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNetworkSettingsWifiIsChangedToTheNetworkPicked() {
        String sn = "wifi000000000002";
        addCamera(sn);
        // Passing this screen to joinHomeNet, which takes a WifiConfigActivity, only compiles
        // because DevWirelessNetWorkSettingActivity is assignable to it.
        DevWirelessNetWorkSettingActivity screen = AppSetUp.openFromSettings(R.id.net_work_setting, DevWirelessNetWorkSettingActivity.class);

        joinHomeNet(screen, "homepass2");

        assertEquals("HomeNet", AppSetUp.configValue(sn, "NetWork.Wifi", -1).getString("SSID"));
    }
}
