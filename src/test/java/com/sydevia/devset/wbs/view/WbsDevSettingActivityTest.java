/*
 * Covers a base station's settings screen: renaming the station and reading the new name back from
 * the SDK's device list, listing, renaming and deleting the IoT devices kept in the station's
 * GetAllDevList config, and letting go of the presenter's SDK listener when the screen is
 * destroyed. The first case opens the screen directly with AppSetUp.openBaseStationSettings; the
 * other two log in a recorded account, add the station to it with a device type number and reach
 * the screen from the main screen's device list.
 */
package com.sydevia.devset.wbs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.fragment.device.DeviceFragment;
import com.ui.controls.ListSelectItem;

import convert.ByteConverter;
import presenter.DevSettingPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A base station's settings: the device list opens the base station screen, whose rename is saved to the account's record; its IoT devices are the station's; closed, the screen lets go of the SDK. */
@RunWith(RobolectricTestRunner.class)
public class WbsDevSettingActivityTest {

    @Test
    public void renamingTheBaseStationIsSavedToItsRecord() {
        WbsDevSettingActivity activity = AppSetUp.openBaseStationSettings("wanda", "0123456789abcwbs");
        ListSelectItem name = activity.findViewById(R.id.lsi_modify_dev_name);
        // "Hub" is the name the station starts with.
        assertEquals("Hub", name.getRightText());

        name.performClick();
        AppSetUp.idle();
        activity.devNameDialog.editText.setText("Barn hub");
        ((AlertDialog) activity.devNameDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppSetUp.idle();

        // The toast only reports success; the device list read below checks what was actually
        // stored.
        assertEquals("TR_Modify_S", ShadowToast.getTextOfLatestToast());
        // A one-element array the list callback fills from its raw bytes through ByteConverter;
        // the lambda can write into it because the array reference itself is final.
        SDBDeviceInfo[] stored = {new SDBDeviceInfo()};
        FunSDK.SysGetDevList(FunSDK.RegUser((msg, content) -> {
            ByteConverter.fromBytes(stored, content.pData);
            return 0;
        }), "", "", 0);
        // Lets the list callback run before the stored name is read.
        AppSetUp.idle();
        assertEquals("Barn hub", stored[0].getDevName());
    }

    @Test
    public void theStationsIotDevicesAreListedRenamedAndDeletedOnTheStation() {
        String sn = "0123456789abciot";
        AppSetUp.logInRecorded("iotuser");
        AppSetUp.addToAccount(sn, "Hub", 305201155); // a base station holding IoT devices
        // Two devices in this order, so the adapter's first entry is the plug and the second the
        // door.
        AppSetUp.setConfig(sn, "GetAllDevList", "[{\"DevID\":\"plug-02\",\"DevName\":\"Smart plug\",\"DevType\":3},"
                + "{\"DevID\":\"door-03\",\"DevName\":\"Door\",\"DevType\":110}]");
        WbsDevSettingActivity activity = AppSetUp.openDeviceSettings(AppSetUp.openMainScreen(), WbsDevSettingActivity.class);
        RecyclerView devices = activity.findViewById(R.id.rv_iot_list);
        // Measure and layout create the rows that are clicked below.
        devices.measure(0, 0);
        devices.layout(0, 0, 600, 400);
        assertEquals(2, devices.getAdapter().getItemCount());
        assertEquals("Smart plug", activity.iotGatewayAdapter.gateways.get(0).getName());

        // Tapping a row opens the rename dialog, looked up by its fragment tag.
        devices.getChildAt(0).performClick();
        AppSetUp.idle();
        EditTextDialog rename = (EditTextDialog) activity.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        rename.editText.setText("Lamp");
        ((AlertDialog) rename.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppSetUp.idle();
        // Entry 0 of the stored list is still plug-02, now named Lamp.
        assertEquals("Lamp", AppSetUp.config(sn, "GetAllDevList", -1).getJSONArray("GetAllDevList").getJSONObject(0).getString("DevName"));

        // Laid out again so the rows are bound from the reloaded list and child 1 is the door.
        devices.layout(0, 0, 600, 400); // the list as read again
        devices.getChildAt(1).findViewById(R.id.iv_delete_chn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        AppSetUp.idle();
        JSONArray left = AppSetUp.config(sn, "GetAllDevList", -1).getJSONArray("GetAllDevList");
        // One entry left, and it is plug-02: the door was the one deleted.
        assertEquals(1, left.size());
        assertEquals("plug-02", left.getJSONObject(0).getString("DevID"));
        assertEquals(1, activity.iotGatewayAdapter.getItemCount()); // read again from the station
    }

    /** Closing the base station's settings ends their presenter's SDK registration, so no later answer reaches the closed screen. */
    @Test
    public void closedStationSettingsLetGoOfTheirSdkListener() {
        AppSetUp.logInRecorded("wilma");
        AppSetUp.addToAccount("0123456789abcwb2", "Hub", 305201153); // a base station
        MainActivity main = AppSetUp.openMainScreen();
        ((DeviceFragment) main.deviceFragment).onItemAction(3, 0, 0); // the item's settings button
        AppSetUp.idle();
        // Built from the intent the main screen started, so the screen receives the same extras
        // the app would pass.
        ActivityController<WbsDevSettingActivity> c = Robolectric.buildActivity(WbsDevSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Kept before the screen is destroyed, so the SDK can be asked afterwards for this
        // presenter's id.
        DevSettingPresenter presenter = c.get().channelModel;

        // Runs the lifecycle through to destroyed, the point at which the screen must have dropped
        // its registration.
        c.pause().stop().destroy();

        assertNotEquals(presenter.userId, FunSDK.GetId(presenter.userId, presenter)); // registered anew: it was not kept
    }
}
