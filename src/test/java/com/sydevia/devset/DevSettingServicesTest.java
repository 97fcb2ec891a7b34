/*
 * Checks device services against the config each one writes. One-key shading and timed sleep are
 * saved through their switches. Settings rows show only for the abilities a device is granted. The
 * sunshine-kitchen service either connects the camera to its platform or leads to its purchase,
 * and a tap on the panorama turns the camera. Each test adds its own serial number before starting
 * a screen, except the last, which goes through the main screen of a logged-in account.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.devset.ext.aliele.view.SunshineKitchenSetActivity;
import com.sydevia.devset.onekeyshading.view.OneKeyShadingActivity;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.devset.quareza.view.TimingSleepActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A camera's one-key shading, timed sleep, sunshine-kitchen service and panoramic PTZ, each saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class DevSettingServicesTest {

    @Test
    public void oneKeyShadingIsSavedToTheDevice() {
        String sn = "services00000001";
        AppSetUp.addCurrentDevice(sn, "Porch", 0);
        OneKeyShadingActivity screen = AppSetUp.openFromSettings(R.id.one_key_mask_video, OneKeyShadingActivity.class);
        ListSelectItem mask = screen.findViewById(R.id.lsi_one_key_mask);
        assertEquals(0, mask.getSwitchState());

        // The switch starts at 0, so one tap saves Enable as true.
        AppSetUp.tapSwitch(mask);

        assertTrue(AppSetUp.configValue(sn, "General.OneKeyMaskVideo", 0).getBooleanValue("Enable"));
    }

    @Test
    public void timedSleepIsSavedWithoutManualWakeUp() {
        String sn = "services00000002";
        AppSetUp.addCurrentDevice(sn, "Porch", 0);
        // ManualWakeUp starts true, and the period runs from 22:30 across midnight to 6:00.
        AppSetUp.setConfig(sn, "General.QuareZa", "{\"Enable\":false,\"ManualWakeUp\":true,\"RepeatType\":1,"
                + "\"WorkPeriod\":{\"SHour\":22,\"SMinute\":30,\"EHour\":6,\"EMinute\":0}}");
        TimingSleepActivity screen = AppSetUp.openFromSettings(R.id.timing_sleep, TimingSleepActivity.class);
        assertEquals("22:30", ((ListSelectItem) screen.findViewById(R.id.lsi_quare_za_start)).getRightText());
        assertEquals(1, ((ListSelectItem) screen.findViewById(R.id.lsi_quare_za_repeat)).getSwitchState());

        AppSetUp.tapSwitch(screen.findViewById(R.id.lsi_quare_za_enable));
        AppSetUp.tapRightText(screen.findViewById(R.id.quare_za_title));

        JSONObject saved = AppSetUp.configValue(sn, "General.QuareZa", 0);
        assertTrue(saved.getBooleanValue("Enable"));
        // The save turns ManualWakeUp off even though it was stored true, while the rest of the
        // period, such as EHour 6, is kept.
        assertFalse(saved.getBooleanValue("ManualWakeUp"));
        assertEquals(6, saved.getJSONObject("WorkPeriod").getIntValue("EHour"));
    }

    @Test
    public void onlyTheRowOfWhatTheCameraSupportsShows() {
        String sn = "services00000009";
        AppSetUp.addCurrentDevice(sn, "Porch", 0);
        AppSetUp.grant(sn, "OtherFunction", "SupportQuareZa"); // timed sleep, no one-key shading
        DevSettingActivity settings = AppSetUp.startScreen(DevSettingActivity.class);

        assertEquals(View.VISIBLE, settings.findViewById(R.id.timing_sleep).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.one_key_mask_video).getVisibility());
    }

    @Test
    public void aCameraWithBothShadingAndTimedSleepShowsBothRows() {
        String sn = "services0000000d";
        AppSetUp.addCurrentDevice(sn, "Porch", 0);
        // Each grant adds one ability, and each row needs its own.
        AppSetUp.grant(sn, "OtherFunction", "SupportOneKeyMaskVideo");
        AppSetUp.grant(sn, "OtherFunction", "SupportQuareZa");
        DevSettingActivity settings = AppSetUp.startScreen(DevSettingActivity.class);

        assertEquals(View.VISIBLE, settings.findViewById(R.id.one_key_mask_video).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.timing_sleep).getVisibility());
    }

    @Test
    public void cameraLinkAndBluetoothButtonsShowOnlyForACameraSupportingThem() {
        // A device with no grants keeps both buttons hidden; the second device then gets one grant
        // per button.
        AppSetUp.addCurrentDevice("services0000000a", "Porch", 0);
        DevSettingActivity plain = AppSetUp.startScreen(DevSettingActivity.class);
        assertEquals(View.GONE, plain.findViewById(R.id.basic_camera_link).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.lis_blue_button_manager).getVisibility());

        String sn = "services0000000b";
        AppSetUp.addCurrentDevice(sn, "Yard", 0);
        AppSetUp.grant(sn, "OtherFunction", "SupportGunBallTwoSensorPtzLocate");
        AppSetUp.grant(sn, "OtherFunction", "SupportBleButtonManager");
        DevSettingActivity both = AppSetUp.startScreen(DevSettingActivity.class);
        assertEquals(View.VISIBLE, both.findViewById(R.id.basic_camera_link).getVisibility());
        assertEquals(View.VISIBLE, both.findViewById(R.id.lis_blue_button_manager).getVisibility());
    }

    /**
     * Sets the kitchen service's cloud abilities on a new device, then starts settings. A bought
     * service expires one day ahead (the current time in seconds plus 86400), while one not bought
     * gets 0. The outsrv JSON holds the platform's server and the device number.
     */
    private static DevSettingActivity settingsWithKitchenService(String sn, boolean bought) {
        AppSetUp.addCurrentDevice(sn, "Kitchen", 0);
        FunSDK.SetDevCloudAbility(sn, "ext.aliele.support", true);
        FunSDK.SetDevCloudAbility(sn, "ext.aliele.enable", bought); // bought only by the test's own call
        FunSDK.SetDevCloudAbility(sn, "ext.aliele.expirationtime", bought ? System.currentTimeMillis() / 1000 + 86400 : 0);
        FunSDK.SetDevCloudAbility(sn, "ext.aliele.outsrv", "{\"szCsIP\":\"platform.example\",\"sCsPort\":5060,\"szDeviceNO\":\"3402000001\"}");
        return AppSetUp.startScreen(DevSettingActivity.class);
    }

    @Test
    public void theBoughtSunshineKitchenServiceConnectsTheCameraToItsPlatform() {
        String sn = "services00000003";
        DevSettingActivity settings = settingsWithKitchenService(sn, true);
        // The row shows in_normal_use for the bought service, and not_opened in the next test.
        assertEquals("in_normal_use", ((ListSelectItem) settings.findViewById(R.id.ext_aliele)).getRightText());
        SunshineKitchenSetActivity screen = AppSetUp.open(settings, R.id.ext_aliele, SunshineKitchenSetActivity.class);

        // One tap on the switch saves NetWork.SPVMN with bCsEnable on and the outsrv server copied
        // in.
        AppSetUp.tapSwitch(screen.findViewById(R.id.lsi_sunshine_kitchen));

        JSONObject saved = AppSetUp.configValue(sn, "NetWork.SPVMN", -1);
        assertTrue(saved.getBooleanValue("bCsEnable"));
        assertEquals("platform.example", saved.getString("szCsIP"));
        // The device number is saved as a one-entry JSON array under Camreaid.
        assertEquals("[\"3402000001\"]", saved.getString("Camreaid"));
    }

    @Test
    public void theSunshineKitchenServiceNotBoughtLeadsToItsPurchase() {
        DevSettingActivity settings = settingsWithKitchenService("services00000004", false);
        assertEquals("not_opened", ((ListSelectItem) settings.findViewById(R.id.ext_aliele)).getRightText());

        // Without the purchase, a click starts another screen whose goodsType extra names the
        // service.
        settings.findViewById(R.id.ext_aliele).performClick();
        AppSetUp.idle();

        assertEquals("ext.aliele", Shadows.shadowOf(settings).getNextStartedActivity().getStringExtra("goodsType"));
    }

    @Test
    public void tappingThePanoramaTurnsTheCameraThere() {
        String sn = "services00000005";
        AppSetUp.addCurrentDevice(sn, "Porch", 0);
        PanoramicPTZActivity screen = AppSetUp.startScreen(PanoramicPTZActivity.class);
        PanoramaView panorama = screen.findViewById(R.id.panoramic_view);
        // The camera starts at position 0 of 360.
        assertEquals("0/360", screen.positionText.getText().toString());

        long now = SystemClock.uptimeMillis();
        // A finger lifted at a quarter of the view's width maps to a quarter turn: width/4 over
        // width, times 360, gives 90.
        panorama.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, panorama.getWidth() / 4f, 10, 0));
        AppSetUp.idle();

        // The chosen position is saved to the GoToPosition config as HorNow.
        assertEquals(90, AppSetUp.config(sn, "GoToPosition", -1).getJSONObject("GoToPosition").getIntValue("HorNow"));
    }

    /** Device settings, opened by the main list's gear: every row shown has a title, and a finger on the advanced row opens advanced settings. */
    @Test
    public void eachRowShowsATitleAndATapOnOneOpensItsScreen() {
        // Logs in a recorded account and adds the device to it, so settings open from the main
        // screen's gear.
        AppSetUp.logInRecorded("alice");
        AppSetUp.addToAccount("services0000000c", "Porch", 0);
        DevSettingActivity settings = AppSetUp.openDeviceSettings(AppSetUp.openMainScreen(), DevSettingActivity.class);
        AppSetUp.assertEachShownRowIsTitled(settings.getWindow().getDecorView());

        AppSetUp.tap(settings.findViewById(R.id.advanced_set));

        // Robolectric only records the started intent, so the test checks its class name rather
        // than a live screen.
        assertEquals(DevAdvancedSettingActivity.class.getName(), Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
