package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jftech.jficsee.R;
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
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        AppSetUp.idle();
        // The success notice; its confirm tells the app to log out.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();

        Intent started = AppSetUp.awaitNextStarted(main); // the SDK is torn down on another thread before the app moves on
        assertEquals(LoginPageActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(AppSetUp.loginAnswer("gone", "secret1") < 0);
    }
}
