package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.CountryItem;

import app.util.CountryCache;
import app.util.PrivacyPrefs;
import common.PreferenceStore;
import wxevent.LoginResultEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher leads to the login page; a registered account's login opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityTest {

    /** Starts the launcher and follows it to the login page, consent given there with a finger. */
    private LoginPageActivity openLoginPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class, launch).setup().get();
        AppSetUp.idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());

        LoginPageActivity page = Robolectric.buildActivity(LoginPageActivity.class, next).setup().get();
        AppSetUp.idle();
        AppSetUp.tap(consent().findViewById(R.id.rl_dialog_positive)); // Agree
        assertTrue(PrivacyPrefs.isPrivacyAgreed(page));
        AppSetUp.tap(page.findViewById(R.id.ivSelectPrivate)); // ticks the agreement box
        return page;
    }

    /** The privacy consent the login page shows (a network notice may show too). */
    private static Dialog consent() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView tip = dialog.findViewById(R.id.tv_dialog_tip);
            if (dialog.isShowing() && tip != null && tip.getText().toString().startsWith("TR_Privacy_Tips_One")) {
                return dialog;
            }
        }
        throw new AssertionError("no consent shown");
    }

    /** Logs in on the login page and returns what starts next. */
    private Intent logIn(String password) throws InterruptedException {
        FunSDK.SysRegUserToXM(0, "tester", "secret1", "", "", 0);
        LoginPageActivity page = openLoginPage();
        ((EditText) page.findViewById(R.id.login_page_username)).setText("tester");
        ((EditText) page.findViewById(R.id.password)).setText(password);
        AppSetUp.tap(page.findViewById(R.id.login_page_btn_login));
        // The success path reads the login params off the main thread before it moves on.
        return AppSetUp.awaitNextStarted(page);
    }

    /** The app's stores keep their preferences across tests: each test starts as a fresh install. */
    @After
    public void clearStores() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(PreferenceStore.FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("account_store", Context.MODE_PRIVATE).edit().clear().commit();
        PrivacyPrefs.setPrivacyAgreed(app, false); // through the store the app keeps from its first test
    }

    @Test
    public void registeredAccountLogsInToTheMainScreen() throws Exception {
        assertEquals(MainActivity.class.getName(), logIn("secret1").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordStaysOnTheLoginPage() throws Exception {
        assertNull(logIn("wrong"));
        // The message is longer than 30 characters: the app shows it in its own toast view.
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(R.id.view_toast_tv);
        assertEquals(FunSDK.TS("TR_Phone_Number_Or_Password_Error"), shown.getText().toString());
    }

    /** WeChat's sign-in of a user the account server doesn't know opens the bind screen; bound to a stored account, it logs in. */
    @Test
    public void anUnboundWeChatSignInIsBoundToAStoredAccountAndThenLogsIn() throws Exception {
        FunSDK.SysRegUserToXM(0, "binder", "secret12", "", "", 0);
        LoginPageActivity page = openLoginPage();
        page.wechatLoginButton.performClick();
        EventBus.getDefault().post(new LoginResultEvent(0, "wx-user-1")); // WeChat's answer
        AppSetUp.idle();
        Intent bind = shadowOf(page).getNextStartedActivity();
        assertEquals(BindOtherAccount.class.getName(), bind.getComponent().getClassName());

        BindOtherAccount screen = Robolectric.buildActivity(BindOtherAccount.class, bind).setup().get();
        ((ViewGroup) screen.mBindOtherAccountTipFragment.getView()).getChildAt(1).performClick();
        AppSetUp.idle();
        BindOtherAccountFragment form = screen.mBindOtherAccountFragment;
        form.et_username.setText("binder");
        form.et_password.setText("wrong123");
        form.btn_confirm.performClick();
        AppSetUp.idle();
        assertFalse(screen.isFinishing());
        form.et_password.setText("secret12");
        form.btn_confirm.performClick();
        AppSetUp.idle();
        assertTrue(screen.isFinishing());

        shadowOf(page).receiveResult(bind, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        EventBus.getDefault().post(new LoginResultEvent(0, "wx-user-1")); // signed in again
        assertEquals(MainActivity.class.getName(), AppSetUp.awaitNextStarted(page).getComponent().getClassName());
    }

    /** The app's own caps address can't be reached (no back end stands in for it), and the login page tells so on its network tip, which a finger closes. */
    @Test
    public void anUnreachableCapsServerShowsTheNetworkTip() throws Exception {
        CountryCache.instance.saveCountry(new CountryItem()); // no region's servers: the code's own addresses
        openLoginPage();
        Dialog[] tip = new Dialog[1];
        AppSetUp.waitFor(() -> (tip[0] = shown("TR_Tip_Network_Abnormal_Title")) != null);
        AppSetUp.tap(tip[0].findViewById(R.id.rl_dialog_positive));
        assertFalse(tip[0].isShowing());
    }

    /** The dialog showing the title, or null. */
    private static Dialog shown(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.tv_title);
            if (dialog.isShowing() && text != null && text.getText().toString().equals(title)) {
                return dialog;
            }
        }
        return null;
    }

    /** A phone number the account server doesn't know, given to bind: the form offers its country row, whose tap opens the country list. */
    @Test
    public void anUnknownPhoneNumberOffersTheCountryRow() throws Exception {
        AppSetUp.startAccountServer();
        BindOtherAccount screen = AppSetUp.startScreen(BindOtherAccount.class);
        ((ViewGroup) screen.mBindOtherAccountTipFragment.getView()).getChildAt(1).performClick();
        AppSetUp.idle();
        BindOtherAccountFragment form = screen.mBindOtherAccountFragment;
        AppSetUp.waitFor(() -> form.regionManager.isPhoneEnabled());
        form.et_username.setText("13800000000");
        form.et_password.setText("secret12");
        form.btn_confirm.performClick();
        AppSetUp.idle();

        AppSetUp.tap(form.ll_country);
        assertTrue(form.mCountryPopupWindow.isShowing());
    }
}
