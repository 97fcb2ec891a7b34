package com.sydevia.devset;

import static com.sydevia.devset.DevSetScreens.idle;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.ui.controls.ListSelectItem;

import convert.ByteConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Record settings, opened from the device's settings: the record switch is saved to the Record config. */
@RunWith(RobolectricTestRunner.class)
public class DevRecordSettingActivityTest {

    private static JSONObject config(String sn, String name, int channel) {
        final String[] stored = new String[1];
        IFunSDKResult reader = (msg, content) -> {
            stored[0] = ByteConverter.bytesToString(content.pData);
            return 0;
        };
        FunSDK.DevGetConfigByJson(FunSDK.RegUser(reader), sn, name, 1024, channel, 8000, 0);
        idle();
        JSONObject doc = JSON.parseObject(stored[0]);
        return doc.getJSONObject(doc.getString("Name"));
    }

    @Test
    public void turningRecordingOffIsSavedToTheRecordConfig() {
        String sn = "devset0000000031";
        DevSetScreens.addCamera(sn);
        String always = "[\"0x00000007\",\"0x00000007\"]";
        FunSDK.DevSetConfigByJson(FunSDK.RegUser(null), sn, "Record", "{\"Name\":\"Record\",\"Record\":{\"RecordMode\":\"ConfigRecord\",\"PacketLength\":10,"
                + "\"Mask\":[" + String.join(",", java.util.Collections.nCopies(7, always)) + "]}}", -1, 8000, 0);
        DevRecordSettingActivity screen = DevSetScreens.openFromSettings(R.id.record_set, DevRecordSettingActivity.class);
        ListSelectItem recordSwitch = screen.findViewById(R.id.ad_record_switch);
        assertEquals(1, recordSwitch.getRightValue());

        recordSwitch.performClick();
        idle();

        assertEquals(0, recordSwitch.getRightValue());
        JSONObject saved = config(sn, "Record", -1);
        assertEquals("ConfigRecord", saved.getString("RecordMode"));
        assertEquals("0x00000006", saved.getJSONArray("Mask").getJSONArray(6).getString(0));
    }

    @Test
    public void theChosenStreamIsSavedToTheRecordStreamConfig() {
        String sn = "devset0000000032";
        DevSetScreens.addCamera(sn);
        FunSDK.DevSetConfigByJson(FunSDK.RegUser(null), sn, "SystemFunction",
                "{\"AlarmFunction\":{},\"OtherFunction\":{\"SupportRecMainOrExtUseMainType\":true}}", -1, 8000, 0);
        DevRecordSettingActivity screen = DevSetScreens.openFromSettings(R.id.record_set, DevRecordSettingActivity.class);
        screen.modItem.performClick();
        screen.modSpinner.getChildAt(1).performClick(); // the second stream
        idle();

        assertEquals(1, config(sn, "Storage.RecordStream", 0).getIntValue("MainStream"));
    }
}
