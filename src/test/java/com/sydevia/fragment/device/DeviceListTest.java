/*
 * Robolectric tests of the device tab. Each test logs in an account, adds devices to it through
 * AppSetUp, opens the main screen and inspects DeviceFragment's adapter, list view and buttons.
 * Small helpers share the steps: building a two-device list, running the delete-and-confirm flow,
 * and finding one device's row by name or serial. Checks then query FunSDK.GetDevState so a change
 * is proven in the SDK's device list and not only on screen.
 */
package com.sydevia.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.AppSetUp;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's device tab lists the devices the logged-in account has in the SDK. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /**
     * The cast holds only while the main screen's deviceFragment is a DeviceFragment; every test
     * relies on it to reach listAdapter and the fragment's views.
     */
    private static DeviceFragment openMainScreen() {
        return (DeviceFragment) AppSetUp.openMainScreen().deviceFragment;
    }

    @Test
    public void mainScreenListsTheAccountsDevice() {
        AppSetUp.logInRecorded("alice");
        AppSetUp.addToAccount("0123456789abcdef", "Front door", 0);

        DeviceFragment fragment = openMainScreen();

        // One device added gives one row, and the add-device button is expected hidden once the
        // list is not empty.
        assertEquals(1, fragment.listAdapter.getCount());
        SDBDeviceInfo shown = (SDBDeviceInfo) fragment.listAdapter.getItem(0);
        assertEquals("0123456789abcdef", shown.getSN());
        assertEquals("Front door", shown.getDevName());
        assertEquals(View.GONE, fragment.addDeviceButton.getVisibility());
    }

    @Test
    public void anotherAccountsDeviceIsNotListedAndAddIsOffered() {
        AppSetUp.logInRecorded("bob");
        AppSetUp.addToAccount("fedcba9876543210", "Garage", 0);
        // Logging in as carol after bob's device was added checks that the list follows the
        // current login, not everything ever added.
        AppSetUp.logInRecorded("carol");

        DeviceFragment fragment = openMainScreen();

        assertEquals(0, fragment.listAdapter.getCount());
        assertEquals(View.VISIBLE, fragment.addDeviceButton.getVisibility());
    }

    @Test
    public void aDeviceDeletedFromTheListLeavesTheAccount() {
        AppSetUp.logInRecorded("dave");
        AppSetUp.addToAccount("00112233445566aa", "Attic", 0);
        AppSetUp.addToAccount("00112233445566bb", "Cellar", 0);
        DeviceFragment fragment = openMainScreen();

        // Two devices are listed and the first row is deleted, so the adapter's order decides
        // which goes; the checks below expect "Attic", the first added, to be removed.
        confirmDelete(fragment, R.id.rl_dialog_positive);

        assertEquals(1, fragment.listAdapter.getCount());
        assertEquals("00112233445566bb", ((SDBDeviceInfo) fragment.listAdapter.getItem(0)).getSN());
        // A state of 0 for the deleted serial and 1 for the kept one is how the test tells that
        // the SDK's list changed too.
        assertEquals(0, FunSDK.GetDevState("00112233445566aa", 0)); // no longer in the SDK's list
        assertEquals(1, FunSDK.GetDevState("00112233445566bb", 0));
    }

    /** Deletes the first row with its delete button and taps the confirm dialog's button (OK or Cancel) with a finger, its word shown inside it. */
    private static void confirmDelete(DeviceFragment fragment, int button) {
        // Calls the fragment's item-action handler directly for row position 0 instead of tapping
        // a view.
        fragment.onItemAction(12, 0, 0); // the row's delete button
        AppSetUp.idle();
        ViewGroup layout = ShadowDialog.getLatestDialog().findViewById(button);
        // Requiring text in the button layout's first child checks that the dialog's buttons are
        // labelled, not merely present.
        assertFalse(((TextView) layout.getChildAt(0)).getText().toString().isEmpty());
        AppSetUp.tap(layout);
    }

    @Test
    public void aDeleteCancelledKeepsTheDevice() {
        AppSetUp.logInRecorded("dora");
        AppSetUp.addToAccount("00112233445566ee", "Loft", 0);
        DeviceFragment fragment = openMainScreen();

        confirmDelete(fragment, R.id.rl_dialog_negative);

        // After Cancel the dialog must be gone while the device stays in both the adapter and the
        // SDK.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, fragment.listAdapter.getCount());
        assertEquals(1, FunSDK.GetDevState("00112233445566ee", 0));
    }

    /** The list asks the cloud which devices had alarms since their last check: a device with a new alarm shows the mark on its message button, one without does not. */
    @Test
    public void aDeviceWithANewAlarmIsMarked() {
        AppSetUp.logInRecorded("erin");
        AppSetUp.addToAccount("00112233445566cc", "Porch", 0);
        AppSetUp.addToAccount("00112233445566dd", "Shed", 0);
        // The first alarm is stamped with the current time and the second with a past date; that
        // difference is what should mark one device and leave the other unmarked.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        MpsClient.AddAlarm("00112233445566cc", "{\"ID\":\"1\",\"AlarmInfo\":{\"Event\":\"VideoMotion\",\"StartTime\":\"" + now + "\"}}");
        MpsClient.AddAlarm("00112233445566dd", "{\"ID\":\"2\",\"AlarmInfo\":{\"Event\":\"VideoMotion\",\"StartTime\":\"2020-01-01 10:00:00\"}}");

        DeviceFragment fragment = openMainScreen();

        // A device with a new alarm expects exactly this background colour on its message button;
        // one without expects TRANSPARENT.
        assertEquals(Color.rgb(0xFF, 0xCD, 0xD2), messageButtonColor(fragment, "00112233445566cc"));
        assertEquals(Color.TRANSPARENT, messageButtonColor(fragment, "00112233445566dd"));
    }

    private static DeviceFragment twoDevicesListed(String account) {
        AppSetUp.logInRecorded(account);
        AppSetUp.addToAccount("00112233445566e1", "Front door", 0);
        AppSetUp.addToAccount("00112233445566e2", "Back door", 0);
        DeviceFragment fragment = openMainScreen();
        // Waiting here lets the devices' states settle before callers look at the rows.
        AppSetUp.idleSecond(); // the devices' states
        return fragment;
    }

    /** The row the list shows for the device named name. */
    private static View shownRow(DeviceFragment fragment, String name) {
        // Only listView's attached children are searched, so a row not currently on screen is not
        // found and ends in the AssertionError below.
        ViewGroup list = fragment.listView;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name_tv)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    @Test
    public void theSortPanelStartsHiddenAndTheTitleOpensIt() {
        DeviceFragment fragment = twoDevicesListed("frank");
        assertEquals(View.GONE, fragment.sortModeLayout.getVisibility());

        // The title view toggles sortModeLayout; isShown also requires every parent to be visible.
        AppSetUp.tap(fragment.titleBar.getTitleView());

        assertTrue(fragment.sortModeLayout.isShown());
    }

    /** A finger reaches the second device's row, which opens its live view, and the first device's gear, which opens its settings. */
    @Test
    public void aFingerOpensTheSecondDeviceAndTheFirstsSettings() {
        DeviceFragment fragment = twoDevicesListed("gina");

        // Rows are found by name, so the test does not depend on the order the list shows them in.
        AppSetUp.tap(shownRow(fragment, "Back door").findViewById(R.id.name_tv));
        AppSetUp.idleSecond();
        // The live view is started with a "devIds" string array whose first entry is the tapped
        // device's serial.
        assertEquals("00112233445566e2", shadowOf(fragment.getActivity()).getNextStartedActivity().getStringArrayExtra("devIds")[0]);

        ImageView gear = shownRow(fragment, "Front door").findViewById(R.id.dev_set);
        assertNotNull(gear.getDrawable());
        AppSetUp.tap(gear);
        // startNext builds the next started activity as a DevSettingActivity, so its getDevId can
        // be compared with the first device's serial.
        assertEquals("00112233445566e1", AppSetUp.startNext(fragment.getActivity(), DevSettingActivity.class).getDevId());
    }

    /** With devices listed, the title bar's add button (the only add control then) opens the add page. */
    @Test
    public void theTitleBarsAddButtonOpensTheAddPage() {
        AppSetUp.logInRecorded("fay");
        AppSetUp.addToAccount("00112233445566ee", "Hall", 0);
        AppSetUp.addToAccount("00112233445566ff", "Yard", 0);
        DeviceFragment fragment = openMainScreen();

        assertEquals("Add", fragment.titleBar.getRightBtn().getText().toString());
        AppSetUp.tap(fragment.titleBar.getRightBtn());

        assertEquals(AddDeviceWithWifiBaseStationActivity.class.getName(),
                shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Finds the device by serial in the adapter and has the adapter build a fresh row, so this
     * works whether or not the row is on screen. The background must be a ColorDrawable or the
     * cast throws.
     */
    private static int messageButtonColor(DeviceFragment fragment, String sn) {
        for (int i = 0; i < fragment.listAdapter.getCount(); i++) {
            if (sn.equals(((SDBDeviceInfo) fragment.listAdapter.getItem(i)).getSN())) {
                View row = fragment.listAdapter.getView(i, null, fragment.listView);
                return ((ColorDrawable) row.findViewById(R.id.btn_main_dev_list_msg).getBackground()).getColor();
            }
        }
        throw new AssertionError(sn + " not listed");
    }
}
