/*
 * Follows IoT devices added through a base station, each station added as a current device marked
 * online. A code scanned with two online stations opens a station list; the chosen station becomes
 * the current device and the guide opens with the code's brand. The guide's next button opens
 * pairing, which shows the pairing sensor and stores it in the station's device list. A scene tap
 * saves the alarm mode.
 */
package com.sydevia.devset.iot.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.AppSetUp;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** IoT devices on a base station: choosing the station for a scanned IoT code, the pairing guide and the pairing, the station's scene. */
@RunWith(RobolectricTestRunner.class)
public class IotOnBaseStationTest {

    /**
     * Device type passed to addCurrentDevice for every station in these tests.
     */
    private static final int IOT_STATION = 305201155;

    private static void onlineStation(String sn, String name) {
        AppSetUp.addCurrentDevice(sn, name, IOT_STATION).isOnline = true;
    }

    @Test
    public void anIotCodeScannedWithTwoStationsAsksWhichAndOpensItsGuide() {
        onlineStation("2d3e4f5a6b7c8d9e", "Hall hub");
        onlineStation("3e4f5a6b7c8d9e0f", "Garage hub");
        GoogleScanQRCodeActivity scanner = Robolectric.buildActivity(GoogleScanQRCodeActivity.class, new Intent()).setup().get();
        // The code's XMIot value, 12, travels on as the guide's brand extra.
        scanner.handleScanResult("https://iot.example/add?Cn=5&XMIot=12&EM=3&ES=04&DE=7");
        SelectWbsAddIOTActivity select = AppSetUp.startNext(scanner, SelectWbsAddIOTActivity.class);

        ListView stations = select.stationList;
        assertEquals(2, stations.getAdapter().getCount());
        assertEquals("Garage hub", stations.getAdapter().getItem(1));
        // Position 1 is Garage hub, whose serial becomes the current device id.
        stations.performItemClick(null, 1, 1);

        Intent guide = shadowOf(select).getNextStartedActivity();
        assertEquals(AddIOTGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("3e4f5a6b7c8d9e0f", DataCenter.getInstance().getCurrentDevId());
        assertEquals("12", guide.getStringExtra("brand"));
    }

    @Test
    public void afterTheGuideTheStationPairsTheDeviceAndKeepsIt() {
        onlineStation("4f5a6b7c8d9e0f1a", "Hub");
        // Registers a pairing sensor id and name that the pairing screen then shows and the
        // station stores.
        FunSDK.PutSensorPairing("plug-01", "Smart plug", 3);
        // sceneName 3_4 and brand 12 are passed as the guide's extras, and the brand reaches the
        // pairing screen unchanged.
        AddIOTGuideActivity guide = Robolectric.buildActivity(AddIOTGuideActivity.class,
                new Intent().putExtra("sceneName", "3_4").putExtra("brand", "12")).setup().get();
        AddIOTActivity pairing = AppSetUp.open(guide, R.id.iot_guide_next, AddIOTActivity.class);

        assertEquals("12", pairing.getIntent().getStringExtra("brand"));
        assertEquals("plug-01", pairing.stateText.getText().toString());
        JSONArray devices = AppSetUp.config("4f5a6b7c8d9e0f1a", "GetAllDevList", -1).getJSONArray("GetAllDevList");
        assertEquals("Smart plug", devices.getJSONObject(0).getString("DevName"));
    }

    @Test
    public void theChosenSceneIsSavedOnTheStation() {
        onlineStation("5a6b7c8d9e0f1a2b", "Hub");
        IOTSceneSetActivity scenes = AppSetUp.startScreen(IOTSceneSetActivity.class);
        // The second scene row, index 1, is saved as Mode 1 in Consumer.AlarmMode.
        scenes.sceneList.getChildAt(1).performClick(); // at home
        AppSetUp.idle();

        assertEquals(1, AppSetUp.configValue("5a6b7c8d9e0f1a2b", "Consumer.AlarmMode", -1).getIntValue("Mode"));
    }
}
