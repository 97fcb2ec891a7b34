/*
 * Fills RegisterActivity's binding with an address and the same password twice, presses next, and
 * checks the result once the main looper is idle. A password mixing letters and digits leads to
 * RegisterEmailLinkActivity with the address, and the SDK then accepts a login for it. A
 * letters-only password shows the password rule text, starts nothing and creates no account.
 */
package com.sydevia.activity.account.register.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.binding.ActivityRegisterBinding;

import com.mobile.main.MyApplication;
import com.sydevia.AppSetUp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Creating an account on the register screen (email, password twice, next). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The app's storage paths, which initOnce sets once the user agrees to the privacy terms
     * (initOnce itself needs the manifest's APP_UUID meta-data, which this build lacks).
     */
    @Before
    public void initPaths() {
        MyApplication.getInstance().initPaths();
    }

    private RegisterActivity submit(String email, String password) {
        // Each call builds a fresh screen and returns it, so a test can inspect its binding and
        // what it started.
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
        AppSetUp.idle();
        ActivityRegisterBinding b = (ActivityRegisterBinding) activity.getBinding();
        b.etInputAccount.setText(email);
        b.etInputPassword.setText(password);
        // The password goes into both fields, so a mismatch is never the reason for a refusal.
        b.etInputPasswordConfirm.setText(password);
        b.btnNext.performClick();
        AppSetUp.idle();
        return activity;
    }

    @Test
    public void registeredAccountCanLogIn() {
        RegisterActivity activity = submit("new.user@example.com", "abc12345");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterEmailLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("new.user@example.com", next.getStringExtra("email"));
        // A login answer of zero or more shows that the account exists with this password.
        assertTrue(AppSetUp.loginAnswer("new.user@example.com", "abc12345") >= 0);
    }

    @Test
    public void passwordOfOneKindIsRefusedBeforeTheSdk() {
        RegisterActivity activity = submit("weak.user@example.com", "abcdefgh");

        ActivityRegisterBinding b = (ActivityRegisterBinding) activity.getBinding();
        // The rule text turning visible is the screen's own refusal, made before the SDK is
        // called.
        assertEquals(View.VISIBLE, b.tvPasswordRuleText.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(AppSetUp.loginAnswer("weak.user@example.com", "abcdefgh") < 0);
    }
}
