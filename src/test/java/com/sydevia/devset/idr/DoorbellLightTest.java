/*
 * Drives the doorbell's light screen under Robolectric. The doorbell's settings are opened with
 * the SupportStatusLed ability and the lamp switch is clicked. The test then checks the switch
 * state, the Ison value saved under FbExtraStateCtrl and the success toast.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;

import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A doorbell's light settings: its status light switched on is saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellLightTest {

    @Test
    public void theStatusLightSwitchedOnIsSavedToTheDoorbell() {
        String sn = "doorbell00000024";
        IDRMainSetActivity settings = AppSetUp.openDoorbellSettings(sn, "SupportStatusLed");
        LightSettingActivity light = AppSetUp.open(settings, R.id.lsi_light_set, LightSettingActivity.class);

        light.lampSwitch.performClick();
        // Idles so the save started by the click finishes before the asserts read its results.
        AppSetUp.idle();

        assertEquals(1, light.lampSwitch.getSwitchState());
        assertEquals(1, AppSetUp.config(sn, "FbExtraStateCtrl", -1).getJSONObject("FbExtraStateCtrl").getIntValue("Ison"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }
}
