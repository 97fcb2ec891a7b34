package com.sydevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging out from the account dialog of the main screen's personal tab. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private MainActivity main;

    /** Logs in (as the login page records it), opens the personal tab's account dialog and confirms logout. */
    private void logOut(String name) {
        AppSetUp.logInRecorded(name);
        main = AppSetUp.openMainScreen();
        AppSetUp.openAccountDialog(main).accountController.logoutButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
    }

    @Test
    public void logoutReturnsToTheLoginPageWithNoUserLoggedIn() throws InterruptedException {
        logOut("dave");

        Intent started = AppSetUp.awaitNextStarted(main); // the SDK is torn down on another thread before the app moves on
        assertEquals(LoginPageActivity.class.getName(), started.getComponent().getClassName());
        assertNull(FunSDK.SysGetCurLoginParams());
    }

    @Test
    public void withoutNetworkLogoutIsRefusedAndTheUserStays() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        logOut("erin");
        AppSetUp.idle();

        assertEquals("TR_Logout_Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("token-erin", FunSDK.SysGetCurLoginParams());
    }

    /** The main screen's tabs show their words, and a finger on the personal tab shows its page, where logout is. */
    @Test
    public void theTabsShowTheirWordsAndATapOnThePersonalTabShowsItsPage() {
        AppSetUp.logInRecorded("fay");
        main = AppSetUp.openMainScreen();
        for (ButtonCheck tab : new ButtonCheck[]{main.deviceButton, main.mediaButton, main.cloudButton, main.personalButton}) {
            assertFalse(tab.getText().toString().isEmpty());
        }

        AppSetUp.tap(main.personalButton);

        assertEquals(1, main.personalButton.getBtnValue());
        assertTrue(main.localSettingFragment.isVisible());
        assertFalse(main.deviceFragment.isVisible());
    }
}
