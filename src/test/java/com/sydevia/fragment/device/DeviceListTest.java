package com.sydevia.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;

import common.PreferenceStore;
import convert.ByteConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's device tab lists the devices the logged-in account has in the SDK. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    private final int user = FunSDK.RegUser((msg, content) -> 0);

    /** Registers and logs in through the SDK, and records the login as the login page does. */
    private void logIn(String name) {
        FunSDK.SysRegUserToXM(user, name, "secret1", "", "", 0);
        FunSDK.SysGetDevList(user, name, "secret1", 0);
        Context context = RuntimeEnvironment.getApplication();
        DataCenter.getInstance().setLastLoginType(1);
        PreferenceStore.getInstance(context).putInt("last_login_type", 1);
        PreferenceStore.getInstance(context).putString("user_username", name);
    }

    private void addDevice(String sn, String name) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.setString(info.st_0_Devmac, sn);
        ByteConverter.setString(info.st_1_Devname, name);
        FunSDK.SysAddDevice(user, ByteConverter.objToBytes(info), "", "", 0);
    }

    private DeviceFragment openMainScreen() {
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (DeviceFragment) main.deviceFragment;
    }

    @Test
    public void mainScreenListsTheAccountsDevice() {
        logIn("alice");
        addDevice("0123456789abcdef", "Front door");

        DeviceFragment fragment = openMainScreen();

        assertEquals(1, fragment.listAdapter.getCount());
        SDBDeviceInfo shown = (SDBDeviceInfo) fragment.listAdapter.getItem(0);
        assertEquals("0123456789abcdef", shown.getSN());
        assertEquals("Front door", shown.getDevName());
        assertEquals(View.GONE, fragment.addDeviceButton.getVisibility());
    }

    @Test
    public void anotherAccountsDeviceIsNotListedAndAddIsOffered() {
        logIn("bob");
        addDevice("fedcba9876543210", "Garage");
        logIn("carol");

        DeviceFragment fragment = openMainScreen();

        assertEquals(0, fragment.listAdapter.getCount());
        assertEquals(View.VISIBLE, fragment.addDeviceButton.getVisibility());
    }

    @Test
    public void aDeviceDeletedFromTheListLeavesTheAccount() {
        logIn("dave");
        addDevice("00112233445566aa", "Attic");
        addDevice("00112233445566bb", "Cellar");
        DeviceFragment fragment = openMainScreen();

        fragment.onItemAction(12, 0, 0); // the row's delete button
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fragment.listAdapter.getCount());
        assertEquals("00112233445566bb", ((SDBDeviceInfo) fragment.listAdapter.getItem(0)).getSN());
        assertEquals(0, FunSDK.GetDevState("00112233445566aa", 0)); // no longer in the SDK's list
        assertEquals(1, FunSDK.GetDevState("00112233445566bb", 0));
    }
}
