package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A doorbell's do-not-disturb: switched on with pushes kept, it is saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellNoDisturbTest {

    @Test
    public void doNotDisturbSwitchedOnIsSavedToTheDoorbell() {
        String sn = "doorbell00000026";
        IDRMainSetActivity settings = DoorbellScreens.openSettings(sn, "SupportNoDisturbing");
        NoDisturbActivity noDisturb = DoorbellScreens.open(settings, R.id.no_disturb, NoDisturbActivity.class);

        DoorbellScreens.tapSwitch(noDisturb.managerItem);
        DoorbellScreens.tapSwitch(noDisturb.pushItem);

        JSONObject stored = DoorbellScreens.config(sn, "Consumer.NoDisturb").getJSONObject("Consumer.NoDisturb");
        assertEquals(true, stored.getBooleanValue("Enable"));
        assertEquals(true, stored.getBooleanValue("Push"));
        assertEquals(false, stored.getBooleanValue("Call"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }
}
