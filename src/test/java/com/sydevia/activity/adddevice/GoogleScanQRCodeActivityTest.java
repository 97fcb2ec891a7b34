/*
 * Checks what the QR scanner does with decoded text, without the camera, by calling
 * handleScanResult directly and then idling the main looper. A serial scanned for the
 * add-by-serial page finishes the scanner with that serial as its result. An IoT link scanned with
 * Add_Dev_Type 9 starts AddIOTGuideActivity with the link's query values as extras.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sydevia.devset.iot.view.AddIOTGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** What the QR scanner does with a decoded QR text (the camera itself can't run here). */
@RunWith(RobolectricTestRunner.class)
public class GoogleScanQRCodeActivityTest {

    /**
     * opened is the intent the scanner is built with: either the one another page started or one
     * made by hand.
     */
    private static GoogleScanQRCodeActivity scan(Intent opened, String decoded) {
        GoogleScanQRCodeActivity scanner = Robolectric.buildActivity(GoogleScanQRCodeActivity.class, opened).setup().get();
        scanner.handleScanResult(decoded);
        // Idling the main looper runs anything handleScanResult posted, so finishing and started
        // activities are visible to the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return scanner;
    }

    @Test
    public void aScannedSerialGoesBackToTheAddBySerialPage() {
        SnAddDevActivity bySerial = Robolectric.buildActivity(SnAddDevActivity.class,
                new Intent().putExtra("Add_Dev_Type", 3)).setup().get();
        // The scanner is built from the very intent SnAddDevActivity started, so it carries
        // whatever extras that page sets.
        GoogleScanQRCodeActivity scanner = scan(shadowOf(bySerial).getNextStartedActivity(), "1a2b3c4d5e6f7a8b");

        ShadowActivity shadow = shadowOf(scanner);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("1a2b3c4d5e6f7a8b", shadow.getResultIntent().getStringExtra("Scan_QrCode_Result"));
    }

    @Test
    public void anIotCodeScannedForABaseStationOpensTheIotGuideWithItsParameters() {
        // as the base station's settings page opens the scanner to add an IoT device
        GoogleScanQRCodeActivity scanner = scan(new Intent().putExtra("Add_Dev_Type", 9),
                "https://iot.example/add?Cn=5&XMIot=12&EM=3&ES=04&DE=7");

        Intent guide = shadowOf(scanner).getNextStartedActivity();
        assertEquals(AddIOTGuideActivity.class.getName(), guide.getComponent().getClassName());
        // Query keys become extras: Cn to conType, XMIot to brand, EM to type, ES to sensor and DE
        // to model. ES=04 arrives as "4", so the leading zero is dropped.
        assertEquals("5", guide.getStringExtra("conType"));
        assertEquals("12", guide.getStringExtra("brand"));
        assertEquals("3", guide.getStringExtra("type"));
        assertEquals("4", guide.getStringExtra("sensor"));
        assertEquals("7", guide.getStringExtra("model"));
        // The IoT case expects result code 3, where the serial case expects RESULT_OK.
        assertEquals(3, shadowOf(scanner).getResultCode());
    }
}
