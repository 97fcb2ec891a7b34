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

/** Adding a device found on the local network: the add-device screen's LAN search lists it, a tap adds it. */
@RunWith(RobolectricTestRunner.class)
public class SearchDevActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDeviceFoundOnTheLanIsListedAndAddedToTheAccount() {
        MyApplication.getInstance().initPaths();
        int id = FunSDK.RegUser((msg, content) -> 0);
        FunSDK.SysRegUserToXM(id, "laner1", "Secret123", "", "", 0);
        FunSDK.SysGetDevList(id, "laner1", "Secret123", 0);
        DataCenter.getInstance().setLastLoginType(1);
        SDK_CONFIG_NET_COMMON_V2 onLan = new SDK_CONFIG_NET_COMMON_V2();
        ByteConverter.setString(onLan.st_14_sSn, "5e6f7a8b9c0d1e2f");
        FunSDK.PutDevOnLan(ByteConverter.objToBytes(onLan));
        idle();

        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, new Intent()).setup().get();
        add.findViewById(R.id.lis_add_by_lan).performClick();
        idle();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(SearchDevActivity.class.getName(), next.getComponent().getClassName());
        SearchDevActivity search = Robolectric.buildActivity(SearchDevActivity.class, next).setup().get();
        idle();

        assertEquals(1, search.deviceList.getAdapter().getCount());
        assertEquals("5e6f7a8b9c0d1e2f", search.deviceList.getAdapter().getItem(0));
        search.deviceList.performItemClick(null, 0, 0);
        idle();

        assertEquals(1, FunSDK.GetDevState("5e6f7a8b9c0d1e2f", 0)); // in the account's device list
        assertTrue(DataCenter.getInstance().containsDevice("5e6f7a8b9c0d1e2f"));
        assertEquals(FunSDK.TS("Add_dev_s"), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
