/*
 * Sets up a device under its own serial with AppSetUp, seeds its configs, opens the About page
 * from the settings' general entry and checks what the page shows and what it writes back to the
 * device. The firmware test puts a newer version with FunSDK.PutFirmware before the page opens,
 * then moves the clock a second at a time so the upgrade's progress can be read midway and once it
 * ends. The user tests tap confirm and then read the GetAllUser and ModifyPassword configs and the
 * local user name to see what the page sent.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.activity.wbs.view.UpgradeActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XMPwdEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A camera's About page, opened from its settings: serial, versions, the firmware check and upgrade, the device's user and password. */
@RunWith(RobolectricTestRunner.class)
public class DevAboutSettingActivityTest {

    @Test
    public void showsTheSerialAndVersionsAndThatTheFirmwareIsTheLatest() {
        // Each test has its own serial, differing in the last digits, so one test's configs and
        // firmware do not carry into another.
        String sn = "ab12cd34ef56ab78";
        AppSetUp.addCurrentDevice(sn, "Porch", 0);
        AppSetUp.setConfig(sn, "SystemInfo", "{\"Name\":\"SystemInfo\",\"SystemInfo\":"
                + "{\"HardWare\":\"HI3518E\",\"SoftWareVersion\":\"V5.00.R02\",\"BuildTime\":\"2024-05-01\"}}");

        DevAboutSettingActivity about = AppSetUp.openFromSettings(R.id.general, DevAboutSettingActivity.class);

        // The serial is shown in groups of four: "ab12cd34ef56ab78" becomes "ab12 cd34 ef56 ab78".
        assertEquals("ab12 cd34 ef56 ab78", about.snCopyButton.getText().toString());
        assertEquals("HI3518E", ((ListSelectItem) about.findViewById(R.id.about_dev_version)).getRightText());
        assertEquals("V5.00.R02", ((ListSelectItem) about.findViewById(R.id.about_soft)).getRightText());
        // No firmware was put for this serial, so the check finds nothing newer.
        assertEquals("already_latest", ((TextView) about.findViewById(R.id.tv_dev_about_video_update)).getText().toString());
    }

    /**
     * Seeds only the software version, the one value the firmware check and the upgrade screen
     * compare: "V5.00.R02" is older than the "V5.00.R03" put in the upgrade test.
     */
    private static DevAboutSettingActivity openAbout(String sn) {
        AppSetUp.addCurrentDevice(sn, "Porch", 0);
        AppSetUp.setConfig(sn, "SystemInfo", "{\"SoftWareVersion\":\"V5.00.R02\"}");
        return AppSetUp.openFromSettings(R.id.general, DevAboutSettingActivity.class);
    }

    @Test
    public void aNewerFirmwareIsOfferedAndATapInstallsItAsItsProgressGoes() {
        String sn = "ab12cd34ef56ab79";
        FunSDK.PutFirmware(sn, "V5.00.R03", 1, "Sharper night vision");
        DevAboutSettingActivity about = openAbout(sn);
        TextView update = about.findViewById(R.id.tv_dev_about_video_update);
        assertEquals("click_update", update.getText().toString());

        update.performClick();
        UpgradeActivity upgrade = AppSetUp.startNext(about, UpgradeActivity.class);
        // The version line reads the installed version, an arrow, then the offered one.
        assertEquals("V5.00.R02 -> V5.00.R03", ((TextView) upgrade.findViewById(R.id.tv_upgrade_version)).getText().toString());
        assertEquals("Sharper night vision", ((TextView) upgrade.findViewById(R.id.tv_upgrade_change_log)).getText().toString());

        upgrade.findViewById(R.id.btn_upgrade).performClick();
        // After one second the download has started but not finished, so its progress lies
        // strictly between 0 and 100.
        AppSetUp.idleSecond();
        int midway = upgrade.progressDialog.progressBar.progress;
        assertTrue(midway > 0 && midway < 100); // the download's progress, as it goes
        // Eight more seconds, nine in all, let the download and install run to the end.
        for (int s = 0; s < 8; s++) {
            AppSetUp.idleSecond();
        }

        assertEquals("upgrade_successful", upgrade.progressDialog.titleTv.getText().toString());
        // The device's SystemInfo now reports the offered version, so the upgrade took effect on
        // the device.
        assertEquals("V5.00.R03", AppSetUp.configValue(sn, "SystemInfo", -1).getString("SoftWareVersion"));
    }

    @Test
    public void theDevicesUserAndPasswordAreChangedFromTheAboutPage() {
        String sn = "ab12cd34ef56ab80";
        DevAboutSettingActivity about = openAbout(sn);
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_user).getVisibility());
        AboutDevModifyPwdActivity modify = AppSetUp.open(about, R.id.about_user, AboutDevModifyPwdActivity.class);
        assertEquals("admin", modify.userName); // the device's user, from its GetAllUser answer

        ((XMPwdEditText) modify.findViewById(R.id.et_modify_new_username)).getEditView().setText("keeper");
        ((XMPwdEditText) modify.findViewById(R.id.et_modify_new_pwd)).getEditView().setText("Secret12");
        modify.findViewById(R.id.btn_sure_enter).performClick();
        AppSetUp.idle();

        // The new name replaces the first user entry, the password goes out as FunSDK's MD5 of the
        // typed one, and the app's locally kept user name follows the new name.
        assertEquals("keeper", AppSetUp.config(sn, "GetAllUser", -1).getJSONArray("GetAllUser").getJSONObject(0).getString("Name"));
        assertEquals(FunSDK.DevMD5Encrypt("Secret12"), AppSetUp.configValue(sn, "ModifyPassword", -1).getString("NewPassWord"));
        assertEquals("keeper", FunSDK.DevGetLocalUserName(sn));
        // The page closes itself once the change succeeds.
        assertTrue(modify.isFinishing());
    }

    /** A device that lists a guest account before its admin: the admin the app logs in with is the one renamed. */
    @Test
    public void theLoggedInUserIsRenamedThoughTheDeviceListsAnotherFirst() {
        String sn = "ab12cd34ef56ab81";
        // Index 0 is the guest and index 1 the admin, so renaming the first entry would pick the
        // wrong user.
        AppSetUp.setConfig(sn, "GetAllUser", "[{\"Name\":\"guest\",\"Group\":\"user\"},{\"Name\":\"admin\",\"Group\":\"admin\"}]");
        AboutDevModifyPwdActivity modify = AppSetUp.open(openAbout(sn), R.id.about_user, AboutDevModifyPwdActivity.class);
        assertEquals("admin", modify.userName);

        ((XMPwdEditText) modify.findViewById(R.id.et_modify_new_username)).getEditView().setText("keeper");
        ((XMPwdEditText) modify.findViewById(R.id.et_modify_new_pwd)).getEditView().setText("Secret12");
        modify.findViewById(R.id.btn_sure_enter).performClick();
        AppSetUp.idle();

        JSONArray users = AppSetUp.config(sn, "GetAllUser", -1).getJSONArray("GetAllUser");
        // The guest at index 0 is left unchanged; only the admin at index 1 takes the new name.
        assertEquals("guest", users.getJSONObject(0).getString("Name"));
        assertEquals("keeper", users.getJSONObject(1).getString("Name"));
        assertEquals("keeper", FunSDK.DevGetLocalUserName(sn));
    }
}
