/*
 * Adds a device found on the LAN through the add-device screen's LAN row. searchAndPick does the
 * shared path: log in, put the serial on the LAN, open the search from AddDeviceActivity, find the
 * serial's row and click it. One test expects the device in the account, the success toast and
 * MainActivity. The other first adds the serial to the account, then expects the already-added
 * error, no DataCenter entry and no next screen.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;

import app.base.ErrorHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding a device found on the local network: the add-device screen's LAN search lists it, a tap adds it. */
@RunWith(RobolectricTestRunner.class)
public class SearchDevActivityTest {

    /** Logs in user, puts sn on the LAN, opens the LAN search from the add-device screen (multicast allowed) and taps sn. */
    private static SearchDevActivity searchAndPick(String user, String sn) {
        AppSetUp.logIn(user, "Secret123");
        FunSDK.PutDevOnLan(AppSetUp.foundDevice(sn));
        AppSetUp.idle();

        // Multicast is granted before the add screen is built, and the LAN row's click must then
        // start SearchDevActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, new Intent()).setup().get();
        add.findViewById(R.id.lis_add_by_lan).performClick();
        AppSetUp.idle();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(SearchDevActivity.class.getName(), next.getComponent().getClassName());
        // The search is built from the very intent the LAN row started.
        SearchDevActivity search = Robolectric.buildActivity(SearchDevActivity.class, next).setup().get();
        AppSetUp.idle();

        int at = 0; // the LAN keeps what the class's other test put there
        // The loop has no upper bound: it relies on the serial being in the adapter, whatever rows
        // come before it.
        while (!sn.equals(search.deviceList.getAdapter().getItem(at))) {
            at++;
        }
        // Clicks the serial's position, passing no view and the position as the id.
        search.deviceList.performItemClick(null, at, at);
        AppSetUp.idle();
        return search;
    }

    @Test
    public void aDeviceFoundOnTheLanIsListedAndAddedToTheAccount() {
        SearchDevActivity search = searchAndPick("laner1", "5e6f7a8b9c0d1e2f");

        assertEquals(1, FunSDK.GetDevState("5e6f7a8b9c0d1e2f", 0)); // in the account's device list
        assertTrue(DataCenter.getInstance().containsDevice("5e6f7a8b9c0d1e2f"));
        assertEquals(FunSDK.TS("Add_dev_s"), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFoundDeviceAlreadyInTheAccountIsRefused() {
        // The device is in this user's account before the search; searchAndPick then logs in as
        // the same user again.
        AppSetUp.logIn("laner2", "Secret123");
        AppSetUp.addToAccount("0a1b2c3d4e5f6a7b", "", 0);

        SearchDevActivity search = searchAndPick("laner2", "0a1b2c3d4e5f6a7b");

        assertEquals(ErrorHandler.describeError(FunSDK.EE_DEV_ALREADY_ADDED), ShadowToast.getTextOfLatestToast());
        // The refused add leaves DataCenter without the device, even though addToAccount had put
        // it in the account.
        assertFalse(DataCenter.getInstance().containsDevice("0a1b2c3d4e5f6a7b"));
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
