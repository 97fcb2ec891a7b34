/*
 * Drives the change-password screen for an account that is registered and logged in before each
 * test. It then checks the outcome by logging in with the old and the new password and reading the
 * SDK's answer. The @Before step registers the account, logs in and stores its name under
 * LOGIN_USERNAME. The @After step clears that preference file, so the next test starts with
 * nothing in it. Each test fills and submits the form once, then reads the latest toast and the
 * login answers.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lib.FunSDK;
import com.sydevia.AppSetUp;

import common.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing the logged-in account's password on the change-password screen. */
@RunWith(RobolectricTestRunner.class)
public class ModifyUserPwdActivityTest {

    /** Each test its own account: the stand-in keeps its accounts for the whole run. */
    private final String name = "user" + System.nanoTime() + "@example.com";

    /** The SDK's own login answer (arg1) for these credentials. */
    private int login(String password) {
        // A negative answer means the SDK refused the credentials, and zero or more means it
        // accepted them; every assertion here compares against zero.
        return AppSetUp.loginAnswer(name, password);
    }

    /** An account logged in as the login page leaves it (LoginManager keeps the name). */
    @Before
    public void logIn() {
        // abc12345 is the password every test types as the old one.
        FunSDK.SysRegUserToXM(0, name, "abc12345", "", "", 0);
        login("abc12345");
        // The name is stored after the login, under the key the screen's preference store is read
        // from.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("LOGIN_USERNAME", name);
    }

    @After
    public void clearStore() {
        // Only the PreferenceStore file is cleared; the SDK's registered accounts remain, so each
        // instance needs its own name.
        RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceStore.FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }

    private void submit(String oldPwd, String newPwd, String confirm) {
        ModifyUserPwdActivity page = Robolectric.buildActivity(ModifyUserPwdActivity.class).setup().get();
        // The username field is set to this test's account, so the form is not left to whatever it
        // loads.
        page.usernameEdit.setEditText(name);
        page.oldPwdEdit.getEditView().setText(oldPwd);
        page.newPwdEdit.getEditView().setText(newPwd);
        page.confirmPwdEdit.getEditView().setText(confirm);
        page.okButton.performClick();
        // Lets the click's posted work and the SDK's answer run before the caller reads the toast
        // or logs in.
        AppSetUp.idle();
    }

    @Test
    public void newPasswordLogsInAndTheOldOneNoLonger() {
        submit("abc12345", "xyz67890", "xyz67890");

        assertEquals(FunSDK.TS("Modify_pwd_success"), ShadowToast.getTextOfLatestToast());
        // The old password fails and the new one works, which shows the change reached the SDK and
        // not only the toast.
        assertTrue(login("abc12345") < 0);
        assertTrue(login("xyz67890") >= 0);
    }

    @Test
    public void wrongOldPasswordIsRefusedAndNothingChanges() {
        submit("wrong123", "xyz67890", "xyz67890");

        // Nothing changed: the new password is still refused and the original one still works.
        assertTrue(login("xyz67890") < 0);
        assertTrue(login("abc12345") >= 0);
    }

    @Test
    public void differingNewPasswordsAreRefusedBeforeTheSdk() {
        // The confirm differs from the new password only in its last digit, so the screen stops
        // with its own mismatch toast and the SDK never sees the request.
        submit("abc12345", "xyz67890", "xyz67891");

        assertEquals(FunSDK.TS("register_pass_notsame"), ShadowToast.getTextOfLatestToast());
        assertTrue(login("xyz67890") < 0);
    }
}
