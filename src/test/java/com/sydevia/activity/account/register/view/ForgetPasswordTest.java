/*
 * Covers two forget-password flows and a second forget screen that works in steps. On the email
 * path an address is typed into ForgetPasswordActivity, which should start
 * RegisterEmailLinkActivity with linkType 1 and the address; opening that screen shows the reset
 * toast and goes on to the login page. On the phone path a number is registered with a texted
 * code, a reset code is sent, and InputVFCodeActivity is filled in; the SDK's login answers then
 * show which password works. ForgetPwdActivity is checked for surviving a recreation on its email
 * step and for its back arrow finishing it.
 */
package com.sydevia.activity.account.register.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.AppSetUp;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.account.forget.view.ForgetByEmailFragment;
import com.sydevia.activity.account.forget.view.ForgetPwdActivity;

import app.binding.ActivityInputVfCodeBinding;
import databinding.ActivityForgetPasswordBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Retrieving a forgotten password from the login page's forget link: by email link or texted code. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    /** The app's storage paths, which initOnce sets once the user agrees to the privacy terms. */
    @Before
    public void initPaths() {
        MyApplication.getInstance().initPaths();
    }

    /** The forget-password screen as the login page opens it; returns what it starts next. */
    private Intent submit(String email) {
        ForgetPasswordActivity page = Robolectric.buildActivity(ForgetPasswordActivity.class, new Intent()).setup().get();
        // Lets setup's posted work finish before the binding's fields are filled.
        AppSetUp.idle();
        ActivityForgetPasswordBinding b = page.getBinding();
        b.etEmail.setText(email);
        b.btnNext.performClick();
        AppSetUp.idle();
        // Null when the screen started nothing, which is the result unknownAccountGetsNoLink
        // expects.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void resetLinkIsSentAndTheUsedLinkLeadsBackToLogin() {
        // The reset applies only to a registered address, so the account is created before
        // submitting.
        FunSDK.SysRegUserToXM(0, "forgot@example.com", "abc12345", "", "", 0);

        Intent link = submit("forgot@example.com");
        assertEquals(RegisterEmailLinkActivity.class.getName(), link.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is absent, so a value of 1 also proves the
        // extra was set.
        assertEquals(1, link.getIntExtra("linkType", 0));
        assertEquals("forgot@example.com", link.getStringExtra("email"));

        RegisterEmailLinkActivity linkPage = Robolectric.buildActivity(RegisterEmailLinkActivity.class, link).setup().get();
        AppSetUp.idle();
        // Opening the link screen with the started intent is enough for it to show Reset_S and
        // move on to the login page.
        assertEquals(FunSDK.TS("Reset_S"), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginPageActivity.class.getName(), shadowOf(linkPage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownAccountGetsNoLink() {
        // No account exists for this address, so the screen starts nothing.
        assertNull(submit("nobody@example.com"));
    }

    /** A phone account whose reset code was texted, as the forget screen sends it; the code screen it opens. */
    private Intent enterCode(String number, String code) {
        // The number goes to the SDK as 86:number, area code, colon, number, while the screen gets
        // the two parts as separate extras; "re" and "fp" are passed as they stand.
        FunSDK.SysSendGlobalPhoneCode(0, "86:" + number, "re", 0);
        // Registers the account with the code SentCode returns for the number after the first
        // send.
        FunSDK.SysRegUserToXM(0, "", "abc12345", FunSDK.SentCode("86:" + number), "86:" + number, 0);
        FunSDK.SysSendGlobalPhoneCode(0, "86:" + number, "fp", 0);
        Intent intent = new Intent().putExtra("username", number).putExtra("areaCode", "86");
        InputVFCodeActivity page = Robolectric.buildActivity(InputVFCodeActivity.class, intent).setup().get();
        ActivityInputVfCodeBinding b = page.getBinding();
        // A null code means typing what SentCode returns for the number at this point; any other
        // code is typed exactly as given.
        b.inputVfCode.setText(code == null ? FunSDK.SentCode("86:" + number) : code);
        b.etInputPassword.setText("xyz67890");
        b.etInputPasswordConfirm.setText("xyz67890");
        b.btnConfirm.performClick();
        AppSetUp.idle();
        // Null when the screen refused the code.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void textedCodeResetsThePassword() {
        Intent login = enterCode("13800000001", null);

        assertEquals(LoginPageActivity.class.getName(), login.getComponent().getClassName());
        // The new password is passed on to the login page as an extra.
        assertEquals("xyz67890", login.getStringExtra("password"));
        assertTrue(AppSetUp.loginAnswer("86:13800000001", "xyz67890") >= 0);
        assertTrue(AppSetUp.loginAnswer("86:13800000001", "abc12345") < 0);
    }

    @Test
    public void codeNotSentIsRefused() {
        // 000000 was never sent, so the screen starts nothing and the original password keeps
        // working.
        assertNull(enterCode("13800000002", "000000"));
        assertTrue(AppSetUp.loginAnswer("86:13800000002", "abc12345") >= 0);
    }

    /** Turned sideways on its email step, the other forget-password screen still sends the code and goes to its code step. */
    @Test
    public void theTurnedStepScreenStillSendsTheEmailCode() {
        FunSDK.SysRegUserToXM(0, "turned@example.com", "abc12345", "", "", 0);
        ActivityController<ForgetPwdActivity> screen = Robolectric.buildActivity(ForgetPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class)).setup();
        AppSetUp.idle();
        // recreate runs the configuration change that a turn causes; the fragment is then looked
        // up by its class-name tag on the new activity returned by screen.get().
        screen.recreate();
        AppSetUp.idle();
        ForgetPwdActivity page = screen.get();
        ForgetByEmailFragment email = (ForgetByEmailFragment) page.getSupportFragmentManager()
                .findFragmentByTag(ForgetByEmailFragment.class.getName());
        email.emailInput.setText("turned@example.com");
        email.okButton.performClick();
        AppSetUp.idle();

        // currentStep 1 is the code step named in the doc comment, so the send went through after
        // the recreation.
        assertEquals(1, page.currentStep);
    }

    /** The other forget-password screen's "<" leaves it from its first step. */
    @Test
    public void theBackArrowOfTheStepScreenLeaves() {
        ForgetPwdActivity page = AppSetUp.startScreen(ForgetPwdActivity.class);
        // From the first step the left button finishes the activity.
        AppSetUp.tap(page.titleBar.getLeftBtn());
        assertTrue(page.isFinishing());
    }
}
