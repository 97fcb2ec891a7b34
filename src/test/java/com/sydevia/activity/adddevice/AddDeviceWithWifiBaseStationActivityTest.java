/*
 * Drives the add-device screen for cameras and base stations under Robolectric, building a fresh
 * AddDeviceWithWifiBaseStationActivity in each test and then clicking or tapping its views. The
 * LAN tests log in, put a found device on the LAN through FunSDK, and click the add icon. They
 * then check the account, the toast, the started MainActivity, and the device clock read back with
 * DevGetConfig. The way-of-adding tests go through tapWay, which checks a button's icon and label,
 * taps it and returns the guide found by tag. tipOf and nextThrough then read that guide or step
 * through it. Started activities come off the shadow's queue in order, so each
 * getNextStartedActivity call consumes one intent.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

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

import loading.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The add-device screen (cameras and base stations): a camera its LAN search finds is added to the account with one tap; the Wi-Fi camera button's route; the other ways of adding. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceWithWifiBaseStationActivityTest {

    /**
     * JUnit runs this before every test, so each test's taps begin after AppSetUp.resetTapGuard
     * rather than after whatever an earlier test's taps left behind.
     */
    @Before
    public void freshTapGuard() throws Exception {
        AppSetUp.resetTapGuard();
    }

    @Test
    public void aCameraFoundOnTheLanIsAddedToTheAccount() {
        AppSetUp.logIn("stationer", "Secret123");
        // The device goes onto the LAN before the screen is built, so it is already there when the
        // screen's LAN search runs; every later assertion looks up this same serial.
        FunSDK.PutDevOnLan(AppSetUp.foundDevice("2b3c4d5e6f7a8b9c"));
        AppSetUp.idle();

        // opened as the device list's add button opens it
        AddDeviceWithWifiBaseStationActivity add = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class, new Intent()).setup().get();
        AppSetUp.idle();
        // A single click on iv_add_dev is the whole add; no device is picked from a list first.
        add.findViewById(R.id.iv_add_dev).performClick();
        AppSetUp.idle();

        assertEquals(1, FunSDK.GetDevState("2b3c4d5e6f7a8b9c", 0)); // in the account's device list
        assertTrue(DataCenter.getInstance().containsDevice("2b3c4d5e6f7a8b9c"));
        // The toast is compared with FunSDK.TS of the same key, so the check does not depend on
        // which text that key resolves to.
        assertEquals(FunSDK.TS("Add_dev_s"), ShadowToast.getTextOfLatestToast());
        // Only the first intent the activity started is read here, and it must be MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // The device's clock was set from the phone's.
        SDK_SYSTEM_TIME clock = new SDK_SYSTEM_TIME();
        // Reads SYS_TIME back: the callback registered with RegUser copies the reply's pData bytes
        // into clock, and clock is checked only after the following idle call.
        FunSDK.DevGetConfig(FunSDK.RegUser((msg, sent) -> ByteConverter.fromBytes(clock, sent.pData)), "2b3c4d5e6f7a8b9c", ECONFIG.SYS_TIME, 64, -1, 8000, 0);
        AppSetUp.idle();
        // Only the year is compared, so the seconds that pass between setting the clock and
        // reading it do not matter.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), clock.st_0_year);
    }

    /** After the add the loading indicator is gone and the main screen opens once. */
    @Test
    public void afterALanAddTheLoadingEndsAndTheMainScreenOpensOnce() {
        // A different user and serial from the first test, so the two tests share neither an
        // account nor a device.
        AppSetUp.logIn("stationer2", "Secret123");
        FunSDK.PutDevOnLan(AppSetUp.foundDevice("3c4d5e6f7a8b9c0d"));
        AppSetUp.idle();

        AddDeviceWithWifiBaseStationActivity add = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class, new Intent()).setup().get();
        AppSetUp.idle();
        add.findViewById(R.id.iv_add_dev).performClick();
        AppSetUp.idle();

        assertTrue(DataCenter.getInstance().containsDevice("3c4d5e6f7a8b9c0d"));
        // The loading indicator must already be closed, not left over a screen that has just
        // started MainActivity.
        assertFalse(LoadingDialog.isShowing(add));
        // Drains every started intent and counts those aimed at MainActivity; intents without a
        // component are skipped rather than dereferenced, and a count of 2 would mean one add
        // opened the main screen twice.
        int mainScreens = 0;
        for (Intent started = shadowOf(add).getNextStartedActivity(); started != null; started = shadowOf(add).getNextStartedActivity()) {
            if (started.getComponent() != null && MainActivity.class.getName().equals(started.getComponent().getClassName())) {
                mainScreens++;
            }
        }
        assertEquals(1, mainScreens);
    }

    @Test
    public void theWifiCameraButtonLeadsThroughItsGuideToTheQuickConfigRoute() {
        // Granted before the activity is built, so the Wi-Fi camera route runs with
        // CHANGE_WIFI_MULTICAST_STATE already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
        AddDeviceWithWifiBaseStationActivity add = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class, new Intent()).setup().get();
        // The Wi-Fi camera button must open the guide tagged AddDevByWifiDlg; its positive button
        // then starts the next screen.
        DialogFragment guide = tapWay(add, R.id.bc_add_wifi_camera, "AddDevByWifiDlg");
        ((AlertDialog) guide.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppSetUp.idle();

        // the camera's ways onto the Wi-Fi; quick config goes on to the router reminder
        AddDeviceActivity ways = AppSetUp.startNext(add, AddDeviceActivity.class);
        // ways is the AddDeviceActivity that add started; its quick-config row must start
        // RouteRemindActivity.
        ways.findViewById(R.id.lis_add_by_quick_config).performClick();
        assertEquals(RouteRemindActivity.class.getName(), shadowOf(ways).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the way of adding with a finger, its icon and word shown inside it; the guide it opened (tag). */
    private static DialogFragment tapWay(AddDeviceWithWifiBaseStationActivity add, int way, String tag) {
        // The button must be a ViewGroup whose first child is an ImageView with a drawable and
        // whose second child is a TextView with non-empty text; any other child order fails with a
        // ClassCastException before the tap.
        ViewGroup button = add.findViewById(way);
        assertNotNull(((ImageView) button.getChildAt(0)).getDrawable());
        assertFalse(((TextView) button.getChildAt(1)).getText().toString().isEmpty());
        AppSetUp.tap(button);
        // A null tag is for ways that open no guide, such as the share button, which starts an
        // activity instead; findFragmentByTag gives null if no fragment with that tag was added.
        return tag == null ? null : (DialogFragment) add.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The guide's second tip, the guide closed again. */
    private static String tipOf(DialogFragment guide) {
        // Several ways share the tag AddDevByStationDlg, and this second tip is the text that
        // tells their guides apart.
        String tip = ((TextView) guide.getView().findViewById(R.id.tv_add_dev_by_wifi_ll_2)).getText().toString();
        // The guide is dismissed and idled before returning, so the next way is tapped with this
        // guide gone.
        guide.dismiss();
        AppSetUp.idle();
        return tip;
    }

    @Test
    public void eachOtherWayOfAddingOpensItsPage() {
        AddDeviceWithWifiBaseStationActivity add = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class, new Intent()).setup().get();

        // The 4G guide is only checked to open, then dismissed before the next way is tapped.
        tapWay(add, R.id.bc_add_4g_camera, "AddDevBy4GDlg").dismiss();
        // The base station and the NVR/DVR guides share one fragment tag, so the tip text is what
        // shows that each opened its own content.
        assertEquals("TR_Add_Dev_By_Station_Tips_2", tipOf(tapWay(add, R.id.bc_add_wireless_base_station, "AddDevByStationDlg")));
        assertEquals("TR_Add_Dev_By_DVR_NVR_Tips_2", tipOf(tapWay(add, R.id.bc_add_nvr_dvr, "AddDevByStationDlg")));
        // The share way opens no guide, so tapWay gets a null tag and the started intent is read
        // instead.
        tapWay(add, R.id.bc_add_from_share, null);
        Intent share = shadowOf(add).getNextStartedActivity();
        assertEquals(SnAddDevActivity.class.getName(), share.getComponent().getClassName());
        // The test expects Add_Dev_Type 3; a missing extra would read back as the default 0 and
        // fail.
        assertEquals(3, share.getIntExtra("Add_Dev_Type", 0));
    }

    /** Taps the way, then the guide's Next with a finger on each of its pages; the Add_Dev_Type of the add screen its last page opens. */
    private static int nextThrough(AddDeviceWithWifiBaseStationActivity add, int way, String tag, int pages) {
        DialogFragment guide = tapWay(add, way, tag);
        // Before each Next tap, no activity may have started yet, so the add screen can be reached
        // only by the last page's Next; pages is the number of taps.
        for (int page = 0; page < pages; page++) {
            assertNull(shadowOf(add).getNextStartedActivity());
            AppSetUp.tap(guide.getView().findViewById(R.id.btn_next));
        }
        // The guide is dismissed after the loop, and the next intent on the queue must be
        // SnAddDevActivity.
        guide.dismiss();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(SnAddDevActivity.class.getName(), next.getComponent().getClassName());
        // Gives 0 when the extra is absent, which matches none of the values the calling test
        // expects.
        return next.getIntExtra("Add_Dev_Type", 0);
    }

    @Test
    public void eachGuidesNextLeadsPageByPageToTheAddScreen() {
        AddDeviceWithWifiBaseStationActivity add = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class, new Intent()).setup().get();

        // All three calls run on one activity, so each nextThrough must take its own intent off
        // the queue or the next call's null check fails.
        assertEquals(2, nextThrough(add, R.id.bc_add_4g_camera, "AddDevBy4GDlg", 2));
        assertEquals(8, nextThrough(add, R.id.bc_add_nvr_dvr, "AddDevByStationDlg", 2));
        // the station's pages: its first, the connection choice (wired chosen), its second
        assertEquals(6, nextThrough(add, R.id.bc_add_wireless_base_station, "AddDevByStationDlg", 3));
    }

    @Test
    public void theStationsWirelessConnectionLeadsToTheRouterPage() {
        AddDeviceWithWifiBaseStationActivity add = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class, new Intent()).setup().get();
        // page is the guide's view; the Next taps, the picture tap and the checkbox lookup all
        // find their views on it.
        View page = tapWay(add, R.id.bc_add_wireless_base_station, "AddDevByStationDlg").getView();
        AppSetUp.tap(page.findViewById(R.id.btn_next));

        AppSetUp.tap(page.findViewById(R.id.iv_add_dev_by_station_wireless)); // its picture chooses it
        // Choosing the wireless picture must clear the wired checkbox, which is otherwise left
        // chosen, as nextThrough's station run shows.
        assertFalse(((CheckBox) page.findViewById(R.id.cb_base_station_wired_connect)).isChecked());
        AppSetUp.tap(page.findViewById(R.id.btn_next));
        // The last Next opens a dialog, and tapping its rl_dialog_positive area is what starts
        // RouteSettingActivity.
        AppSetUp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive));

        assertEquals(RouteSettingActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }
}
