package com.sydevia.activity.welcome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.jftech.jficsee.R;

import com.sydevia.AppSetUp;
import com.sydevia.activity.account.LoginPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher asks for the start-up ad before it goes on to the login page. */
@RunWith(RobolectricTestRunner.class)
public class WelcomePageActivityTest {

    /** The launcher activity started as the phone's launcher starts it. */
    private static WelcomePageActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class, launch).setup().get();
        AppSetUp.idle();
        return welcome;
    }

    @Test
    public void withNoAdTheStartGoesOnToLogin() {
        WelcomePageActivity welcome = launch();

        assertTrue(welcome.splashAdManager.requested);
        assertEquals(LoginPageActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /** The login page the launcher leads to shows the country kept (the account server's China), also once the server's regions came. */
    @Test
    public void theLoginPageShowsTheKeptCountry() throws Exception {
        AppSetUp.startAccountServer();
        WelcomePageActivity welcome = launch();
        LoginPageActivity page = AppSetUp.startNext(welcome, LoginPageActivity.class);
        AppSetUp.agreeToPrivacy(); // the server's regions are asked for then
        AppSetUp.waitFor(() -> !page.countryList.isEmpty());

        assertEquals("China", ((TextView) page.findViewById(R.id.tvCountryName)).getText().toString());
        assertEquals("86", ((TextView) page.findViewById(R.id.tvAreaCode)).getText().toString());
    }
}
