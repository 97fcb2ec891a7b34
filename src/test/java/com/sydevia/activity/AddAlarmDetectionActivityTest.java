/*
 * Robolectric tests that drive the camera's add mode from two callers, the smart device grid and
 * the alarm button manager, and check what each caller keeps afterwards. Each test first sets up a
 * current camera and a pending FunSDK sensor pairing, and only then opens its screen. The shared
 * pair helper builds the add mode from the intent the caller just started and lets its queued work
 * run. It then hands the add mode's result back to the caller, so the caller's result handling
 * runs much as it would on a device.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.devset.bluebutton.AddBlueAlarmButtonActivity;
import com.sydevia.devset.smartdevice.view.SmartDeviceSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The camera's add mode pairs the sensor or alarm button in pairing mode nearby, and keeps it on its sensor list. */
@RunWith(RobolectricTestRunner.class)
public class AddAlarmDetectionActivityTest {

    /** Runs the add mode that from started, hands its answer back to from, and returns that answer. */
    private static Intent pair(Activity from) {
        // Takes the caller's most recent start request off the queue, so the next assert fails if
        // the caller opened any screen other than the add mode.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(AddAlarmDetectionActivity.class.getName(), started.getComponent().getClassName());
        AddAlarmDetectionActivity addMode = Robolectric.buildActivity(AddAlarmDetectionActivity.class, started).setup().get();
        AppSetUp.idle();
        // The add mode must already have finished on its own after setup and idle, with no taps,
        // because the pairing was put in place before it was built.
        assertTrue(addMode.isFinishing());
        // Forwards the add mode's result code and intent to the caller's result handling, and the
        // idle that follows lets whatever that handling posts run before the caller is inspected.
        shadowOf(from).receiveResult(started, shadowOf(addMode).getResultCode(), shadowOf(addMode).getResultIntent());
        AppSetUp.idle();
        return shadowOf(addMode).getResultIntent();
    }

    @Test
    public void aSensorChosenOnTheSmartDevicePageIsPairedAndKeptOnTheCamerasList() {
        AppSetUp.addCurrentDevice("0b1c2d3e4f5a6b7c", "Cam", 0);
        FunSDK.PutSensorPairing("door-01", "Front door", 110);
        SmartDeviceSelectActivity select = AppSetUp.startScreen(SmartDeviceSelectActivity.class);
        select.gridView.performItemClick(null, 2, 2); // the door sensor

        // The answer carries the paired sensor's id as DevId, and that id comes from the pairing
        // put in place above.
        assertEquals("door-01", pair(select).getStringExtra("DevId"));
        assertEquals(FunSDK.TS("add_success"), ShadowToast.getTextOfLatestToast());
        // Reads back the camera's stored GetAllDevList config. The new sensor is expected as its
        // first entry, which shows the caller saved it.
        JSONArray sensors = AppSetUp.config("0b1c2d3e4f5a6b7c", "GetAllDevList", -1).getJSONArray("GetAllDevList");
        assertEquals("door-01", sensors.getJSONObject(0).getString("DevID"));
    }

    @Test
    public void theCamerasAlarmButtonsListTheOneJustAddedAndNoSensor() {
        AppSetUp.addCurrentDevice("1c2d3e4f5a6b7c8d", "Cam", 0);
        // Gives the camera the SupportBleButtonManager ability under OtherFunction before its
        // settings are opened for the button manager row.
        AppSetUp.grant("1c2d3e4f5a6b7c8d", "OtherFunction", "SupportBleButtonManager");
        AppSetUp.setConfig("1c2d3e4f5a6b7c8d", "GetAllDevList", "[{\"DevID\":\"door-02\",\"DevName\":\"Back door\",\"DevType\":110},"
                + "{\"DevID\":\"pir-02\",\"DevName\":\"Hall motion\",\"DevType\":111}]"); // sensors, no alarm button
        FunSDK.PutSensorPairing("btn-01", "SOS button", 105);
        AddBlueAlarmButtonActivity buttons = AppSetUp.openFromSettings(R.id.lis_blue_button_manager, AddBlueAlarmButtonActivity.class);
        // Empty although the config already holds two entries: the button page leaves out the
        // DevType 110 and 111 sensors.
        assertEquals(0, buttons.adapter.getItemCount());
        buttons.findViewById(R.id.add_blue_button).performClick();
        pair(buttons);

        // Exactly one row after pairing, the DevType 105 button, while both sensors are still left
        // out.
        assertEquals(1, buttons.adapter.getItemCount());
        assertEquals("SOS button", buttons.adapter.devices.get(0).DevName);
    }
}
