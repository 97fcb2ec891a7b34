/*
 * Runs registration on RegisterAccountActivity against the account server that AppSetUp starts.
 * The phone or e-mail fragment sends a code, the verification fragment takes it, and
 * RegisterSetPwdActivity takes the password twice. A successful registration starts
 * LoginPageActivity; one test then logs in there with the bare number and expects MainActivity. A
 * wrong code starts nothing and leaves no account, which the SDK's login answer confirms. The last
 * test walks the title bar's back arrow from the code step to the number step and then off the
 * screen.
 */
package com.sydevia.activity.account.register.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.data.CountryItem;

import app.util.CountryCache;
import region.AdStatistics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Registering by phone or e-mail (the code sent there, then the password) and logging in by phone number. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountTest {

    /** The account server's stand-in lists the phone's own region (US); the app's region, US, points there. */
    @Before
    public void startAccountServer() throws Exception {
        AppSetUp.startAccountServer();
        // The kept CountryItem is edited in place and saved, so screens opened later read US from
        // CountryCache.
        CountryItem region = CountryCache.instance.getSelected(MyApplication.getInstance());
        region.setIndex("US");
        CountryCache.instance.saveCountry(region);
        // The paths are set after the region is saved and before any screen opens.
        MyApplication.getInstance().initPaths();
    }

    /** Sends a code to the account on the register screen and types code; the password step it opens. */
    private RegisterSetPwdActivity enterCode(boolean byPhone, String account, String code) throws Exception {
        RegisterAccountActivity page = AppSetUp.startScreen(RegisterAccountActivity.class);
        AppSetUp.waitFor(() -> page.phoneFragment != null); // the regions come on a worker thread
        AppSetUp.idle();
        if (byPhone) {
            page.phoneFragment.phoneInput.setText(account);
            page.phoneFragment.registerButton.performClick();
        } else {
            // switchToEmail posts its fragment change, so the looper is idled before the email
            // fragment's field is used.
            page.switchToEmail();
            AppSetUp.idle();
            page.emailFragment.inputField.setText(account);
            page.emailFragment.registerButton.performClick();
        }
        AppSetUp.idle();
        // A phone code goes to the number with a 1: prefix, so 2025550123 becomes 1:2025550123,
        // while an e-mail address is used as typed; the assertion checks that the code step names
        // that same account.
        String sentTo = byPhone ? "1:" + account : account;
        assertEquals(sentTo, page.verificationFragment.accountName);
        // A null code means typing what SentCode returns for that account.
        page.verificationFragment.codeInput.setText(code == null ? FunSDK.SentCode(sentTo) : code);
        page.verificationFragment.getView().findViewById(R.id.btnNext).performClick();
        // Hands back the started password step so setPassword can fill it in.
        return AppSetUp.startNext(page, RegisterSetPwdActivity.class);
    }

    /** Types the password twice and registers; what starts next. */
    private static Intent setPassword(RegisterSetPwdActivity step) {
        // The same mixed letters-and-digits password goes into both fields.
        step.passwordInput.setText("abc12345");
        step.confirmInput.setText("abc12345");
        step.findViewById(R.id.btnNext).performClick();
        AppSetUp.idle();
        // Null when the registration was refused.
        return shadowOf(step).getNextStartedActivity();
    }

    @Test
    public void aNumberRegisteredWithItsTextedCodeLogsInOnTheLoginPage() throws Exception {
        // The number is typed bare here and again on the login page; the 1: prefix is used only in
        // the code step and in the SDK checks.
        Intent login = setPassword(enterCode(true, "2025550123", null));
        assertEquals(LoginPageActivity.class.getName(), login.getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        LoginPageActivity page = Robolectric.buildActivity(LoginPageActivity.class,
                new Intent(app, LoginPageActivity.class)).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick(); // privacy consent
        // The login fields are filled only after AdStatistics reports that it has loaded, which
        // waitFor polls for.
        AppSetUp.waitFor(() -> AdStatistics.getInstance(app).isLoaded());
        AppSetUp.idle();
        ((EditText) page.findViewById(R.id.login_page_username)).setText("2025550123");
        ((EditText) page.findViewById(R.id.password)).setText("abc12345");
        // The agreement box is ticked before the login button is pressed.
        page.findViewById(R.id.ivSelectPrivate).performClick();
        page.findViewById(R.id.login_page_btn_login).performClick();

        // The login success path runs off the main thread, so awaitNextStarted polls for the next
        // intent instead of reading it once.
        assertEquals(MainActivity.class.getName(), AppSetUp.awaitNextStarted(page).getComponent().getClassName());
    }

    @Test
    public void aCodeNotTextedRegistersNothing() throws Exception {
        // 000000 was never sent: the password step starts nothing and the SDK has no account for
        // 1:2025550124.
        assertNull(setPassword(enterCode(true, "2025550124", "000000")));
        assertTrue(AppSetUp.loginAnswer("1:2025550124", "abc12345") < 0);
    }

    @Test
    public void anAddressRegisteredWithItsMailedCodeLogsIn() throws Exception {
        Intent login = setPassword(enterCode(false, "mailed@example.com", null));

        // For an e-mail account the address goes on to the login page under username.
        assertEquals("mailed@example.com", login.getStringExtra("username"));
        assertTrue(AppSetUp.loginAnswer("mailed@example.com", "abc12345") >= 0);
    }

    /** The title bar's "<" steps back from the code to the number, then leaves. */
    @Test
    public void theBackArrowStepsBackThenLeaves() throws Exception {
        RegisterAccountActivity page = AppSetUp.startScreen(RegisterAccountActivity.class);
        AppSetUp.waitFor(() -> page.phoneFragment != null);
        AppSetUp.idle();
        page.phoneFragment.phoneInput.setText("2025550188");
        page.phoneFragment.registerButton.performClick();
        AppSetUp.idle();
        // Sending the code moves the screen to step 1, the code step.
        assertEquals(1, page.currentStep);

        AppSetUp.tap(page.titleBar.getLeftBtn());
        // The first press steps back to 0 and shows the number fragment again instead of
        // finishing.
        assertEquals(0, page.currentStep);
        assertTrue(page.phoneFragment.isVisible());
        AppSetUp.tap(page.titleBar.getLeftBtn());
        // The second press, made from step 0, finishes the screen.
        assertTrue(page.isFinishing());
    }
}
