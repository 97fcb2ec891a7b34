package com.sydevia.devset;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A camera's About page, opened from its settings: serial, versions and the firmware check. */
@RunWith(RobolectricTestRunner.class)
public class DevAboutSettingActivityTest {

    @Test
    public void showsTheSerialAndVersionsAndThatTheFirmwareIsTheLatest() {
        String sn = "ab12cd34ef56ab78";
        AppSetUp.addCurrentDevice(sn, "Porch", 0);
        AppSetUp.setConfig(sn, "SystemInfo", "{\"Name\":\"SystemInfo\",\"SystemInfo\":"
                + "{\"SerialNo\":\"" + sn + "\",\"HardWare\":\"HI3518E\",\"SoftWareVersion\":\"V5.00.R02\",\"BuildTime\":\"2024-05-01\"}}");

        DevAboutSettingActivity about = AppSetUp.openFromSettings(R.id.general, DevAboutSettingActivity.class);

        assertEquals("ab12 cd34 ef56 ab78", about.snCopyButton.getText().toString());
        assertEquals("HI3518E", ((ListSelectItem) about.findViewById(R.id.about_dev_version)).getRightText());
        assertEquals("V5.00.R02", ((ListSelectItem) about.findViewById(R.id.about_soft)).getRightText());
        assertEquals("already_latest", ((TextView) about.findViewById(R.id.tv_dev_about_video_update)).getText().toString());
    }
}
