package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.fragment.LocalSettingFragment;

import common.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Deleting the account from the account dialog of the main screen's personal tab. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    /** The SDK's own login answer (arg1) for these credentials. */
    private static int login(String name, String password) {
        int[] arg1 = {Integer.MIN_VALUE};
        FunSDK.SysGetDevList(FunSDK.RegUser((msg, content) -> {
            arg1[0] = msg.arg1;
            return 0;
        }), name, password, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return arg1[0];
    }

    @Test
    public void deletedAccountCanNoLongerLogInAndTheAppReturnsToLogin() throws InterruptedException {
        FunSDK.SysRegUserToXM(0, "gone", "secret1", "", "", 0);
        login("gone", "secret1");
        Context context = RuntimeEnvironment.getApplication();
        DataCenter.getInstance().setLastLoginType(1);
        PreferenceStore.getInstance(context).putInt("last_login_type", 1);
        PreferenceStore.getInstance(context).putString("user_username", "gone");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.personalButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocalSettingFragment personal = (LocalSettingFragment) main.localSettingFragment;
        personal.getView().findViewById(R.id.local_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        personal.accountController.accountItem.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeleteAccountActivity.class.getName(), next.getComponent().getClassName());

        DeleteAccountActivity page = Robolectric.buildActivity(DeleteAccountActivity.class, next).setup().get();
        page.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The success notice; its confirm tells the app to log out.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();

        Intent started = null;
        // The SDK is torn down on another thread before the app moves on.
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(main).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(LoginPageActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(login("gone", "secret1") < 0);
    }
}
