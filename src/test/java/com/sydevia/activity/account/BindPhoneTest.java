/*
 * Robolectric tests that bind a phone number or an e-mail address through BindngPhoneActivity,
 * reached from the account dialog on the main screen's personal tab. sendCode logs in, taps the
 * dialog's phone row, and builds the page the main screen started. It waits for a selected
 * country, then enters the number and asks for a code; bind then types a code and confirms it.
 * Codes are read back with FunSDK.SentCode, keyed by where they were sent: area code plus ":" plus
 * number for a phone, the address alone for mail. The tests then reopen the dialog through the
 * personal tab's local_user view and read the rows' right texts and DataCenter's user info.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.AppSetUp;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.MainActivity;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.fragment.LocalSettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Binding a phone number to the account from the account dialog of the main screen's personal tab. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    /**
     * Set while the dialog is opened, and used again after binding to reopen the account dialog
     * and read its rows.
     */
    private LocalSettingFragment personal;

    /** The account server's stand-in lists the phone regions; the app's region points there. */
    @Before
    public void startAccountServer() throws Exception {
        // Runs before each test, so every login and code request goes to the running account
        // server.
        AppSetUp.startAccountServer();
    }

    /** Logs in, opens the account dialog's phone row and sends a code to the number; the bind screen. */
    private BindngPhoneActivity sendCode(String name, String number) throws InterruptedException {
        AppSetUp.logInRecorded(name);
        MainActivity main = AppSetUp.openMainScreen();
        personal = AppSetUp.openAccountDialog(main);
        personal.accountController.mobileItem.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();

        BindngPhoneActivity page = Robolectric.buildActivity(BindngPhoneActivity.class, next).setup().get();
        // The code is asked for only after selectedCountry is set. Its area code forms the number
        // the code goes to, for example 86 and 13800000009 giving "86:13800000009".
        AppSetUp.waitFor(() -> page.selectedCountry != null);
        page.accountInput.setText(number);
        page.captchaButton.performClick();
        // Idle lets the code request finish, so SentCode can return the code before bind uses it.
        AppSetUp.idle();
        return page;
    }

    private void bind(BindngPhoneActivity page, String code) {
        page.captchaInput.setText(code);
        page.okButton.performClick();
        AppSetUp.idle();
    }

    @Test
    public void theTextedCodeBindsThePhoneToTheAccount() throws InterruptedException {
        BindngPhoneActivity page = sendCode("phil", "13800000009");
        // The code is looked up under the same area-code key that the page sent it to.
        bind(page, FunSDK.SentCode("86:13800000009"));

        assertEquals(FunSDK.TS("bindingSuccess"), ShadowToast.getTextOfLatestToast());
        // A bind that succeeds closes the page.
        assertTrue(page.isFinishing());
        // The account dialog, opened again, reads the account's phone from the SDK.
        personal.getView().findViewById(R.id.local_user).performClick();
        AppSetUp.idle();
        assertEquals(FunSDK.TS("TR_UserCenter_isBind"), personal.accountController.mobileItem.getRightText());
        assertEquals("86:13800000009", DataCenter.getInstance().getUserInfo().getPhone());
    }

    @Test
    public void aCodeNotSentIsRefused() throws InterruptedException {
        BindngPhoneActivity page = sendCode("paula", "13800000008");
        // "000000" was never sent to this number, so the bind is refused.
        bind(page, "000000");

        // The page stays open after a refused code.
        assertFalse(page.isFinishing());
        personal.getView().findViewById(R.id.local_user).performClick();
        AppSetUp.idle();
        // After reopening, the phone row still shows the account as unbound.
        assertEquals(FunSDK.TS("TR_UserCenter_unBind"), personal.accountController.mobileItem.getRightText());
    }

    @Test
    public void theCountryRowOpensTheCountryPicker() throws InterruptedException {
        AppSetUp.logInRecorded("pia");
        MainActivity main = AppSetUp.openMainScreen();
        AppSetUp.openAccountDialog(main).accountController.mobileItem.performClick();
        BindngPhoneActivity page = AppSetUp.startNext(main, BindngPhoneActivity.class);
        AppSetUp.tap(page.findViewById(R.id.clSelectCountry)); // the country and area code shown inside it

        // The country picker is started for a result, which carries the chosen country back to the
        // bind page.
        assertEquals(SelectCountryActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theMailedCodeBindsTheEmailAndTheNewNicknameIsKept() {
        AppSetUp.logInRecorded("emma");
        MainActivity main = AppSetUp.openMainScreen();
        personal = AppSetUp.openAccountDialog(main);
        // The e-mail row opens the same bind page, and that page then takes an address instead of
        // a number.
        personal.accountController.emailItem.performClick();
        BindngPhoneActivity page = AppSetUp.startNext(main, BindngPhoneActivity.class);
        page.accountInput.setText("emma@example.com");
        page.captchaButton.performClick();
        AppSetUp.idle();
        // For mail the code is keyed by the address alone, with no area code.
        bind(page, FunSDK.SentCode("emma@example.com"));
        assertTrue(page.isFinishing());

        // The nickname row opens an edit dialog, and the new name is saved through its positive
        // button.
        personal.accountController.nickNameItem.performClick();
        AppSetUp.idle();
        EditTextDialog edit = personal.accountController.editDialog;
        edit.editText.setText("Emma");
        ((AlertDialog) edit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppSetUp.idle();

        // The account dialog, opened again, reads the account's e-mail and nickname from the SDK.
        personal.getView().findViewById(R.id.local_user).performClick();
        AppSetUp.idle();
        assertEquals(FunSDK.TS("TR_UserCenter_isBind"), personal.accountController.emailItem.getRightText());
        assertEquals("Emma", personal.accountController.nickNameItem.getRightText());
        assertEquals("emma@example.com", DataCenter.getInstance().getUserInfo().getMail());
    }
}
