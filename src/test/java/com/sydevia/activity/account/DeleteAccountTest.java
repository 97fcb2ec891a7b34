/*
 * Robolectric tests that delete the account from the account dialog on the main screen's personal
 * tab. askToDelete logs in, binds a phone directly through FunSDK, opens DeleteAccountActivity
 * from the account row, and confirms the delete dialog. It returns the code screen that a bound
 * phone leads to; confirmWith types a code, taps OK and confirms. With no phone bound, the confirm
 * leads straight to a success notice. Whether the account still exists is checked with
 * AppSetUp.loginAnswer, where a negative answer means the login was refused.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.fragment.LocalSettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Deleting the account from the account dialog of the main screen's personal tab. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    /**
     * Kept from askToDelete, so the tests can wait for the login page that this main screen
     * starts.
     */
    private MainActivity main;

    /** Logs name in with a phone bound to it and asks to delete the account; the code screen it opens. */
    private CancellationAccountActivity askToDelete(String name, String phone) throws Exception {
        AppSetUp.resetTapGuard();
        AppSetUp.logInRecorded(name);
        // Sends a code to the phone and then binds it with that same code, so the account already
        // has a phone before the dialog opens.
        FunSDK.SysSendBindingPhoneCode(0, phone, name, "", 0);
        FunSDK.SysBindingPhone(0, name, "", phone, FunSDK.SentCode(phone), 0);
        main = AppSetUp.openMainScreen();
        AppSetUp.openAccountDialog(main).accountController.accountItem.performClick();
        DeleteAccountActivity page = AppSetUp.startNext(main, DeleteAccountActivity.class);
        page.deleteButton.performClick();
        // Confirms the dialog that asks whether to delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        AppSetUp.idle();
        // With a phone bound, the delete page goes on to the code screen instead of deleting at
        // once.
        CancellationAccountActivity codePage = AppSetUp.startNext(page, CancellationAccountActivity.class);
        // The prompt is the translated text followed directly by the phone, area code included.
        assertEquals(FunSDK.TS("Code_Send_To_Mobile_No") + phone, codePage.promptText.getText().toString());
        return codePage;
    }

    private static void confirmWith(CancellationAccountActivity codePage, String code) {
        codePage.codeView.setText(code);
        codePage.okButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        AppSetUp.idle();
    }

    @Test
    public void anAccountWithAPhoneIsDeletedWithTheCodeTextedToIt() throws Exception {
        CancellationAccountActivity codePage = askToDelete("held", "86:13800000011");
        // The code is read back from the SDK under the phone it was texted to.
        confirmWith(codePage, FunSDK.SentCode("86:13800000011"));
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick(); // the success notice

        assertTrue(codePage.isFinishing());
        // Waits for the login page, because the step after deletion finishes on another thread.
        assertEquals(LoginPageActivity.class.getName(), AppSetUp.awaitNextStarted(main).getComponent().getClassName());
        // A negative login answer shows that the deleted account is gone.
        assertTrue(AppSetUp.loginAnswer("held", "secret1") < 0);
    }

    @Test
    public void aWrongCodeDeletesNothing() throws Exception {
        CancellationAccountActivity codePage = askToDelete("kept", "86:13800000012");
        // "000000" was never texted, so the code screen stays open and the account remains.
        confirmWith(codePage, "000000");

        assertFalse(codePage.isFinishing());
        // A non-negative answer shows the account can still log in.
        assertTrue(AppSetUp.loginAnswer("kept", "secret1") >= 0);
    }

    @Test
    public void deletedAccountCanNoLongerLogInAndTheAppReturnsToLogin() throws InterruptedException {
        AppSetUp.logInRecorded("gone");
        MainActivity main = AppSetUp.openMainScreen();
        LocalSettingFragment personal = AppSetUp.openAccountDialog(main);
        personal.accountController.accountItem.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeleteAccountActivity.class.getName(), next.getComponent().getClassName());

        DeleteAccountActivity page = Robolectric.buildActivity(DeleteAccountActivity.class, next).setup().get();
        page.deleteButton.performClick();
        // No phone is bound here, so confirming the delete leads straight to the success notice
        // rather than to a code screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        AppSetUp.idle();
        // The success notice; its confirm tells the app to log out.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();

        Intent started = AppSetUp.awaitNextStarted(main); // the SDK is torn down on another thread before the app moves on
        assertEquals(LoginPageActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(AppSetUp.loginAnswer("gone", "secret1") < 0);
    }
}
