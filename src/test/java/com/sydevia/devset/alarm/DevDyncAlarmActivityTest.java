package com.sydevia.devset.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.sydevia.AppSetUp;

import common.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A device's alarm (dynamic detection) page: the alarm switch is saved on the device, the ring picked through the bell dialog is kept and shows on the page. */
@RunWith(RobolectricTestRunner.class)
public class DevDyncAlarmActivityTest {

    @Test
    public void alarmSwitchedOnIsSavedToTheDevice() {
        String sn = "dyncalarm0000001";
        AppSetUp.addCurrentDevice(sn, "", 0);
        DevDyncAlarmActivity page = AppSetUp.startScreen(DevDyncAlarmActivity.class);
        assertEquals(0, page.alarmSwitchItem.getRightValue());

        page.alarmSwitchItem.performClick();
        AppSetUp.idle();

        assertEquals(1, page.alarmSwitchItem.getRightValue());
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertTrue(AppSetUp.config(sn, "Detect.MotionDetect", 0).getJSONObject("Detect.MotionDetect.[0]").getBooleanValue("Enable"));
    }

    /** More rings in the bell dialog opens the phone's ringtone picker; the ringtone picked there becomes the ring and shows on the page. */
    @Test
    public void ringtonePickedFromTheBellDialogIsKeptAndShown() {
        AppSetUp.addCurrentDevice("dyncalarm0000002", "", 0);
        DevDyncAlarmActivity page = AppSetUp.startScreen(DevDyncAlarmActivity.class);

        page.ringItem.performClick();
        page.bellDialog.moreButton.performClick();
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/chime")));

        assertEquals("chime", page.ringItem.getRightText());
        assertEquals(4, PreferenceStore.getInstance(page).getInt("ring_selcet_flag", 0));
        assertEquals("content://media/internal/audio/media/chime", PreferenceStore.getInstance(page).getString("RingTongUri", ""));
    }
}
