/*
 * Opens record settings from the device's settings for a newly added device, clicks a row and
 * reads the saved config back. One test starts from a Record config whose mask repeats the same
 * two-slot entry for seven days and turns the record switch off. The other grants the
 * main-or-extra stream choice and picks the second stream, which lands in Storage.RecordStream.
 */
package com.sydevia.devset;

import static com.sydevia.AppSetUp.idle;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Record settings, opened from the device's settings: the record switch is saved to the Record config. */
@RunWith(RobolectricTestRunner.class)
public class DevRecordSettingActivityTest {

    @Test
    public void turningRecordingOffIsSavedToTheRecordConfig() {
        String sn = "devset0000000031";
        AppSetUp.addCurrentDevice(sn, "Porch", 0);
        String always = "[\"0x00000007\",\"0x00000007\"]";
        // Seven copies of the same day entry give the mask its seven rows; with this config the
        // switch reads 1.
        AppSetUp.setConfig(sn, "Record", "{\"Name\":\"Record\",\"Record\":{\"RecordMode\":\"ConfigRecord\",\"PacketLength\":10,"
                + "\"Mask\":[" + String.join(",", java.util.Collections.nCopies(7, always)) + "]}}");
        DevRecordSettingActivity screen = AppSetUp.openFromSettings(R.id.record_set, DevRecordSettingActivity.class);
        ListSelectItem recordSwitch = screen.findViewById(R.id.ad_record_switch);
        assertEquals(1, recordSwitch.getRightValue());

        recordSwitch.performClick();
        idle();

        assertEquals(0, recordSwitch.getRightValue());
        JSONObject saved = AppSetUp.configValue(sn, "Record", -1);
        assertEquals("ConfigRecord", saved.getString("RecordMode"));
        // Turning the switch off keeps RecordMode and clears the lowest bit of the last day's
        // first slot: 0x00000007 becomes 0x00000006.
        assertEquals("0x00000006", saved.getJSONArray("Mask").getJSONArray(6).getString(0));
    }

    @Test
    public void theChosenStreamIsSavedToTheRecordStreamConfig() {
        String sn = "devset0000000032";
        AppSetUp.addCurrentDevice(sn, "Porch", 0);
        AppSetUp.setConfig(sn, "SystemFunction",
                "{\"AlarmFunction\":{},\"OtherFunction\":{\"SupportRecMainOrExtUseMainType\":true}}");
        DevRecordSettingActivity screen = AppSetUp.openFromSettings(R.id.record_set, DevRecordSettingActivity.class);
        screen.modItem.performClick();
        // Picking child 1 of the spinner saves MainStream as 1.
        screen.modSpinner.getChildAt(1).performClick(); // the second stream
        idle();

        assertEquals(1, AppSetUp.configValue(sn, "Storage.RecordStream", 0).getIntValue("MainStream"));
    }
}
