package com.sydevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;

import common.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        FunSDK.SysRegUserToXM(0, name, "secret1", "", "", 0);
        FunSDK.SysGetDevList(0, name, "secret1", 0);
        Context context = RuntimeEnvironment.getApplication();
        DataCenter.getInstance().setLastLoginType(1);
        PreferenceStore.getInstance(context).putInt("last_login_type", 1);
        PreferenceStore.getInstance(context).putString("user_username", name);

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.personalButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocalSettingFragment personal = (LocalSettingFragment) main.localSettingFragment;
        personal.getView().findViewById(R.id.local_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        personal.accountController.logoutButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
    }

    @Test
    public void logoutReturnsToTheLoginPageWithNoUserLoggedIn() throws InterruptedException {
        logOut("dave");

        Intent started = null;
        // The SDK is torn down on another thread before the app moves on.
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(main).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(LoginPageActivity.class.getName(), started.getComponent().getClassName());
        assertNull(FunSDK.SysGetCurLoginParams());
    }

    @Test
    public void withoutNetworkLogoutIsRefusedAndTheUserStays() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        logOut("erin");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("TR_Logout_Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("token-erin", FunSDK.SysGetCurLoginParams());
    }
}
