package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;

import common.PreferenceStore;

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

    /** Starts the launcher, follows it to the login page, logs in there and returns what starts next. */
    private Intent logIn(String password) throws InterruptedException {
        FunSDK.SysRegUserToXM(0, "tester", "secret1", "", "", 0);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class, launch).setup().get();
        AppSetUp.idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());

        LoginPageActivity page = Robolectric.buildActivity(LoginPageActivity.class, next).setup().get();
        AppSetUp.idle();
        // A fresh install asks for privacy consent first.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        AppSetUp.idle();
        ((EditText) page.findViewById(R.id.login_page_username)).setText("tester");
        ((EditText) page.findViewById(R.id.password)).setText(password);
        page.findViewById(R.id.ivSelectPrivate).performClick(); // ticks the agreement box
        page.findViewById(R.id.login_page_btn_login).performClick();
        // The success path reads the login params off the main thread before it moves on.
        return AppSetUp.awaitNextStarted(page);
    }

    /** The app's stores keep their preferences across tests: each test starts as a fresh install. */
    @After
    public void clearStores() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(PreferenceStore.FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("account_store", Context.MODE_PRIVATE).edit().clear().commit();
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
}
