/*
 * Robolectric tests drive the add-by-serial screen from scan to result. addBySerial opens it with
 * add type 3, answers its scanner request with a serial, taps add, waits for the name dialog and
 * confirms the name "Porch". Each test logs in first, then checks what the add left behind: the
 * SDK's device state, the data center's device list, the latest toast and the next started
 * activity.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;

import app.base.ErrorHandler;
import convert.ByteConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding a device by its serial: scanned serial, add button, name dialog, then the SDK's add. */
@RunWith(RobolectricTestRunner.class)
public class SnAddDevActivityTest {

    @Before
    public void freshTapGuard() throws Exception {
        AppSetUp.resetTapGuard();
    }

    /** Opens the screen as the base-station page does, hands it the scanned serial, adds it named "Porch". */
    private SnAddDevActivity addBySerial(String sn) {
        SnAddDevActivity screen = Robolectric.buildActivity(SnAddDevActivity.class,
                new Intent().putExtra("Add_Dev_Type", 3)).setup().get();
        // The screen starts the QR scanner as it opens, so the first started activity must be that
        // scanner; answering it with receiveResult hands the serial back the way a real scan
        // result would.
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoogleScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("Scan_QrCode_Result", sn));
        screen.findViewById(R.id.add_device).performClick();
        // the name dialog follows the SDK's answers, which a worker thread may deliver
        AppSetUp.idleClockUntil(() -> screen.nameDialog != null && screen.nameDialog.editText != null);
        screen.nameDialog.editText.setText("Porch");
        ((AlertDialog) screen.nameDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the SDK's add and its callbacks finish before the caller checks the outcome.
        AppSetUp.idle();
        return screen;
    }

    @Test
    public void scannedSerialIsAddedToTheAccountAndTheMainScreenOpens() {
        AppSetUp.logIn("adder1", "Secret123");
        SnAddDevActivity screen = addBySerial("1a2b3c4d5e6f7a8b");

        // A state of 1 means the SDK now lists the serial under the logged-in account.
        assertEquals(1, FunSDK.GetDevState("1a2b3c4d5e6f7a8b", 0)); // in the account's device list
        assertTrue(DataCenter.getInstance().containsDevice("1a2b3c4d5e6f7a8b"));
        assertEquals("Porch", ByteConverter.bytesToString(screen.deviceInfo.st_1_Devname));
        assertEquals(FunSDK.TS("Add_dev_s"), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSerialAlreadyInTheAccountIsRefused() {
        AppSetUp.logIn("adder2", "Secret123");
        // The serial is put in the account beforehand, and idle lets that finish before the screen
        // opens, so the later add is answered with EE_DEV_ALREADY_ADDED.
        AppSetUp.addToAccount("9f8e7d6c5b4a3f2e", "", 0);
        AppSetUp.idle();

        SnAddDevActivity screen = addBySerial("9f8e7d6c5b4a3f2e");

        assertEquals(ErrorHandler.describeError(FunSDK.EE_DEV_ALREADY_ADDED), ShadowToast.getTextOfLatestToast());
        assertFalse(DataCenter.getInstance().containsDevice("9f8e7d6c5b4a3f2e"));
        // After a refusal the flag stays false and no main screen is started.
        assertFalse(screen.deviceAdded);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
