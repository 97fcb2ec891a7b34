package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;

import convert.ByteConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The add-device screen (cameras and base stations): a camera its LAN search finds is added to the account with one tap. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceWithWifiBaseStationActivityTest {

    @Test
    public void aCameraFoundOnTheLanIsAddedToTheAccount() {
        MyApplication.getInstance().initPaths();
        int id = FunSDK.RegUser((msg, content) -> 0);
        FunSDK.SysRegUserToXM(id, "stationer", "Secret123", "", "", 0);
        FunSDK.SysGetDevList(id, "stationer", "Secret123", 0);
        DataCenter.getInstance().setLastLoginType(1);
        SDK_CONFIG_NET_COMMON_V2 onLan = new SDK_CONFIG_NET_COMMON_V2();
        ByteConverter.setString(onLan.st_14_sSn, "2b3c4d5e6f7a8b9c");
        FunSDK.PutDevOnLan(ByteConverter.objToBytes(onLan));
        shadowOf(Looper.getMainLooper()).idle();

        // opened as the device list's add button opens it
        AddDeviceWithWifiBaseStationActivity add = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.iv_add_dev).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, FunSDK.GetDevState("2b3c4d5e6f7a8b9c", 0)); // in the account's device list
        assertTrue(DataCenter.getInstance().containsDevice("2b3c4d5e6f7a8b9c"));
        assertEquals(FunSDK.TS("Add_dev_s"), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }
}
