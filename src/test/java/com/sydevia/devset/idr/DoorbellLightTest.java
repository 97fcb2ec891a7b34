package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;

import com.jftech.jficsee.R;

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
        IDRMainSetActivity settings = DoorbellScreens.openSettings(sn, "SupportStatusLed");
        LightSettingActivity light = DoorbellScreens.open(settings, R.id.lsi_light_set, LightSettingActivity.class);

        light.lampSwitch.performClick();
        DoorbellScreens.idle();

        assertEquals(1, light.lampSwitch.getSwitchState());
        assertEquals(1, DoorbellScreens.config(sn, "FbExtraStateCtrl").getJSONObject("FbExtraStateCtrl").getIntValue("Ison"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }
}
