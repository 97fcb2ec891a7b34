/*
 * Follows a device from the add by serial through the password page, the naming page and the
 * after-add guide. Each activity is built directly from the intent the previous one started. The
 * password test first sets the device's password through FunSDK. A wrong first try must then fail
 * with the password error and start nothing. The right password must start SetDevNameActivity,
 * store the local password and put the device in the account. The other two tests read the
 * device's config back through AppSetUp to check the channel title and the motion alarm.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;

import app.base.ErrorHandler;
import app.brivezo.AlarmPushController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** After a device is added: its password where it has its own, its name on the video, then the guide's alarm set. */
@RunWith(RobolectricTestRunner.class)
public class AfterAddingDeviceTest {

    /**
     * Runs before each test, so every test's taps begin from a reset tap guard.
     */
    @Before
    public void freshTapGuard() throws Exception {
        AppSetUp.resetTapGuard();
    }

    /**
     * Builds screen from an explicit intent carrying sn as devId, then idles once so the screen's
     * setup work has run before the caller acts on it.
     */
    private static <T extends Activity> T open(Class<T> screen, String sn) {
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("devId", sn)).setup().get();
        AppSetUp.idle();
        return activity;
    }

    @Test
    public void aDeviceWithItsOwnPasswordIsAddedOnceItsPasswordIsTyped() {
        AppSetUp.logIn("owner1", "Secret123");
        String sn = "6d7e8f9a0b1c2d3e";
        // its earlier owner gave the device a password
        FunSDK.DevSetConfigByJson(FunSDK.RegUser(null), sn, "ModifyPassword", "{\"PassWord\":\"" + FunSDK.DevMD5Encrypt("")
                + "\",\"NewPassWord\":\"" + FunSDK.DevMD5Encrypt("cam-pass") + "\"}", -1, 8000, 0);

        // added by its scanned serial, as the base station / NVR guide opens the page
        SnAddDevActivity add = Robolectric.buildActivity(SnAddDevActivity.class, new Intent().putExtra("Add_Dev_Type", 6)).setup().get();
        // The scanner intent the page started is answered directly with RESULT_OK and the serial
        // under Scan_QrCode_Result, the same key the scanner returns in
        // GoogleScanQRCodeActivityTest.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("Scan_QrCode_Result", sn));
        add.findViewById(R.id.add_device).performClick();
        // The password page is built from the intent that add starts after the add attempt, which
        // awaitNextIdlingClock returns.
        InputDevicePsdActivity input = Robolectric.buildActivity(InputDevicePsdActivity.class, AppSetUp.awaitNextIdlingClock(add)).setup().get();

        // A wrong password comes first: the toast must describe the password error, and no next
        // page may start.
        input.pwdEdit.getEditView().setText("guess");
        input.findViewById(R.id.input_psd_ok).performClick();
        AppSetUp.idle();
        assertEquals(ErrorHandler.describeError(FunSDK.EE_DEV_PASSWORD), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(input).getNextStartedActivity());

        // Retried on the same page with the password the device was given at the start of the
        // test.
        input.pwdEdit.getEditView().setText("cam-pass");
        input.findViewById(R.id.input_psd_ok).performClick();
        AppSetUp.idle();
        Intent naming = shadowOf(input).getNextStartedActivity();
        assertEquals(SetDevNameActivity.class.getName(), naming.getComponent().getClassName());
        assertEquals(sn, naming.getStringExtra("devId"));
        assertEquals("cam-pass", FunSDK.DevGetLocalPwd(sn)); // what the phone logs in with from now on
        assertEquals(1, FunSDK.GetDevState(sn, 0));
    }

    @Test
    public void theNameIsSetAsTheVideosChannelTitle() {
        // The device is put into the current device list before the naming page opens.
        AppSetUp.addCurrentDevice("7e8f9a0b1c2d3e4f", "", 0);
        SetDevNameActivity naming = open(SetDevNameActivity.class, "7e8f9a0b1c2d3e4f");
        naming.dev_name.setText("Porch");
        naming.findViewById(R.id.ok_btn).performClick();
        AppSetUp.idle();

        // The title comes back as JSON array text, here holding the one name that was typed.
        assertEquals("[\"Porch\"]", AppSetUp.config("7e8f9a0b1c2d3e4f", "ChannelTitle", -1).getString("ChannelTitle"));
        // After naming, the after-add guide starts for the same devId.
        Intent guide = shadowOf(naming).getNextStartedActivity();
        assertEquals(AfterAddDevGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("7e8f9a0b1c2d3e4f", guide.getStringExtra("devId"));
    }

    @Test
    public void theGuidesAlarmSetTurnsTheMotionAlarmAndItsPushOn() {
        AppSetUp.addCurrentDevice("8f9a0b1c2d3e4f5a", "Hall", 0);
        AfterAddDevGuideActivity guide = open(AfterAddDevGuideActivity.class, "8f9a0b1c2d3e4f5a");
        guide.findViewById(R.id.after_add_alarm_set).performClick();
        AppSetUp.idle();

        // Both the detector's Enable and its EventHandler's MessageEnable must be true after the
        // alarm-set click.
        JSONObject motion = AppSetUp.configValue("8f9a0b1c2d3e4f5a", "Detect.MotionDetect", 0);
        assertTrue(motion.getBooleanValue("Enable"));
        assertTrue(motion.getJSONObject("EventHandler").getBooleanValue("MessageEnable"));
        // The push link is checked apart from the config: the alarm set must do both before
        // MainActivity starts.
        assertTrue(AlarmPushController.isDeviceLinked("8f9a0b1c2d3e4f5a"));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
