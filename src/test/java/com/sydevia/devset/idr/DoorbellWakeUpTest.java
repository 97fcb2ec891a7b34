package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;

import com.jftech.jficsee.R;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A doorbell's interval wake-up: the interval picked from its list is saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellWakeUpTest {

    @Test
    public void aPickedIntervalIsSavedToTheDoorbell() {
        String sn = "doorbell00000022";
        IDRMainSetActivity settings = DoorbellScreens.openSettings(sn, "SupportIntervalWakeUp");
        IntervalManagerActivity wakeUp = DoorbellScreens.open(settings, R.id.interval_manager, IntervalManagerActivity.class);

        wakeUp.intervalItem.performClick();
        DoorbellScreens.idle();
        wakeUp.intervalTimeFragment.listView.performItemClick(null, 4, 0); // 2 hours
        DoorbellScreens.idle();

        assertEquals("2hour", wakeUp.intervalItem.getRightText());
        assertEquals(120, DoorbellScreens.config(sn, "Consumer.IntervalWakeUp")
                .getJSONObject("Consumer.IntervalWakeUp").getIntValue("TimeInterval"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }
}
