/*
 * Opens the do-not-disturb screen of a doorbell given the SupportNoDisturbing ability and taps the
 * manager and push switches. It then reads back Consumer.NoDisturb to check that Enable and Push
 * were saved on while Call stayed off.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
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
        IDRMainSetActivity settings = AppSetUp.openDoorbellSettings(sn, "SupportNoDisturbing");
        NoDisturbActivity noDisturb = AppSetUp.open(settings, R.id.no_disturb, NoDisturbActivity.class);

        // Only these two switches are tapped before the config is read, and the assertions expect
        // Call to stay false in the stored object.
        AppSetUp.tapSwitch(noDisturb.managerItem);
        AppSetUp.tapSwitch(noDisturb.pushItem);

        JSONObject stored = AppSetUp.config(sn, "Consumer.NoDisturb", -1).getJSONObject("Consumer.NoDisturb");
        assertEquals(true, stored.getBooleanValue("Enable"));
        assertEquals(true, stored.getBooleanValue("Push"));
        assertEquals(false, stored.getBooleanValue("Call"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }
}
