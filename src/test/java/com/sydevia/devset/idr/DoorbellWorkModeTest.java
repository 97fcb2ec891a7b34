package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;

import com.jftech.jficsee.R;
import com.sydevia.devset.idr.workmode.WorkModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A doorbell's work mode, switched from low power to smart and saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellWorkModeTest {

    @Test
    public void smartModeIsSavedToTheDoorbell() {
        String sn = "doorbell00000021";
        IDRMainSetActivity settings = DoorbellScreens.openSettings(sn, "SupportLPWorkModeSwitch");
        WorkModeActivity mode = DoorbellScreens.open(settings, R.id.work_mode, WorkModeActivity.class);

        mode.smartModeItem.performClick();
        DoorbellScreens.tapRightText(mode.titleBar);

        assertEquals(1, DoorbellScreens.config(sn, "LPDev.WorkMode").getJSONObject("LPDev.WorkMode").getIntValue("ModeType"));
        assertEquals(true, mode.isFinishing());
    }
}
