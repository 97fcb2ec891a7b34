/*
 * Drives the password screen opened from device settings through change(), which fills the old,
 * new and confirm fields and presses OK; each test then reads back the device's stored password
 * through FunSDK. The first test changes an empty password and then retries with the now wrong
 * empty old one. The second test gives two differing new passwords.
 */
package com.sydevia.devset;

import static com.sydevia.AppSetUp.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.ui.controls.XMPwdEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The device password, changed from the settings' password item: the device holds the new one. */
@RunWith(RobolectricTestRunner.class)
public class DevPsdManageActivityTest {

    /**
     * Each call opens a fresh screen from the current device's settings, so a test must add its
     * device before calling.
     */
    private static void change(String old, String pwd, String again) {
        DevPsdManageActivity screen = AppSetUp.openFromSettings(R.id.psd_manage, DevPsdManageActivity.class);
        ((XMPwdEditText) screen.findViewById(R.id.et_modify_old_pwd)).getEditView().setText(old);
        ((XMPwdEditText) screen.findViewById(R.id.et_modify_new_pwd)).getEditView().setText(pwd);
        ((XMPwdEditText) screen.findViewById(R.id.et_modify_sure_pwd)).getEditView().setText(again);
        screen.findViewById(R.id.modify_ok_btn).performClick();
        idle();
    }

    @Test
    public void theDeviceTakesTheNewPasswordAndThenRefusesTheOldOne() {
        String sn = "devset0000000011";
        AppSetUp.addCurrentDevice(sn, "Porch", 0);
        change("", "Abc12345x", "Abc12345x");
        assertEquals("Modify_pwd_success", ShadowToast.getTextOfLatestToast());
        assertEquals("Abc12345x", FunSDK.DevGetLocalPwd(sn));

        // The old field is empty again, which no longer matches the stored Abc12345x, so a dialog
        // asks for the device password and the stored one is kept.
        change("", "Xyz98765q", "Xyz98765q");
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("input_device_psd", shadowOf(refused).getMessage().toString());
        assertEquals("Abc12345x", FunSDK.DevGetLocalPwd(sn));
    }

    @Test
    public void differingNewPasswordsAreRefused() {
        String sn = "devset0000000012";
        AppSetUp.addCurrentDevice(sn, "Porch", 0);
        change("", "Abc12345x", "Abc12345y");
        assertEquals("New_Psd_Same", ShadowToast.getTextOfLatestToast());
        // The mismatch is refused before any save, so the device's password stays empty.
        assertEquals("", FunSDK.DevGetLocalPwd(sn));
    }
}
