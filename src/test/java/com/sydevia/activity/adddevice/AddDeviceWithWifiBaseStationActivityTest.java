package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jftech.jficsee.R;
import com.lib.ECONFIG;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.main.DataCenter;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;

import convert.ByteConverter;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The add-device screen (cameras and base stations): a camera its LAN search finds is added to the account with one tap; the Wi-Fi camera button's route. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceWithWifiBaseStationActivityTest {

    @Before
    public void freshTapGuard() throws Exception {
        AppSetUp.resetTapGuard();
    }

    @Test
    public void aCameraFoundOnTheLanIsAddedToTheAccount() {
        AppSetUp.logIn("stationer", "Secret123");
        FunSDK.PutDevOnLan(AppSetUp.foundDevice("2b3c4d5e6f7a8b9c"));
        AppSetUp.idle();

        // opened as the device list's add button opens it
        AddDeviceWithWifiBaseStationActivity add = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class, new Intent()).setup().get();
        AppSetUp.idle();
        add.findViewById(R.id.iv_add_dev).performClick();
        AppSetUp.idle();

        assertEquals(1, FunSDK.GetDevState("2b3c4d5e6f7a8b9c", 0)); // in the account's device list
        assertTrue(DataCenter.getInstance().containsDevice("2b3c4d5e6f7a8b9c"));
        assertEquals(FunSDK.TS("Add_dev_s"), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // The device's clock was set from the phone's.
        SDK_SYSTEM_TIME clock = new SDK_SYSTEM_TIME();
        FunSDK.DevGetConfig(FunSDK.RegUser((msg, sent) -> ByteConverter.fromBytes(clock, sent.pData)), "2b3c4d5e6f7a8b9c", ECONFIG.SYS_TIME, 64, -1, 8000, 0);
        AppSetUp.idle();
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), clock.st_0_year);
    }

    @Test
    public void theWifiCameraButtonLeadsThroughItsGuideToTheQuickConfigRoute() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
        AddDeviceWithWifiBaseStationActivity add = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class, new Intent()).setup().get();
        add.findViewById(R.id.bc_add_wifi_camera).performClick();
        AppSetUp.idle();
        DialogFragment guide = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("AddDevByWifiDlg");
        ((AlertDialog) guide.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppSetUp.idle();

        // the camera's ways onto the Wi-Fi; quick config goes on to the router reminder
        AddDeviceActivity ways = AppSetUp.startNext(add, AddDeviceActivity.class);
        ways.findViewById(R.id.lis_add_by_quick_config).performClick();
        assertEquals(RouteRemindActivity.class.getName(), shadowOf(ways).getNextStartedActivity().getComponent().getClassName());
    }
}
