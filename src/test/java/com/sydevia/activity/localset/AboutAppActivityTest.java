package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.fragment.LocalSettingFragment;

import backend.AccountServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about page of the main screen's personal tab: the app's version and its update check. */
@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {

    /** The app store of the chosen region: the account server's stand-in. */
    private AccountServer store;
    private AboutAppActivity page;

    @Before
    public void startAppStore() throws Exception {
        store = AppSetUp.startAccountServer();
    }

    /** Opens the about page from the personal tab; the text of its upgrade row once the check answered. */
    private String upgradeText() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppSetUp.idle();
        AppSetUp.tap(main.personalButton);
        AppSetUp.tap(((LocalSettingFragment) main.localSettingFragment).getView().findViewById(R.id.personal_about));
        Intent next = shadowOf(main).getNextStartedActivity();
        page = Robolectric.buildActivity(AboutAppActivity.class, next).setup().get();
        TextView right = (TextView) page.appUpgradeItem.getRightView();
        BooleanSupplier answered = () -> right.getText().length() > 0;
        AppSetUp.waitFor(answered); // the answer reaches the row on the main looper, as on a phone
        return right.getText().toString();
    }

    @Test
    public void showsTheVersionAndThatNoNewerOneExists() throws InterruptedException {
        store.publish("com.jftech.jficsee", 1, "1.0");

        assertEquals(FunSDK.TS("already_latest"), upgradeText());
        assertEquals(FunSDK.TS("Version_With_Num") + "V1.0(1)",
                ((TextView) page.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void aNewerVersionIsOfferedAsAnUpdateThatOpensTheMarket() throws InterruptedException {
        store.publish("com.jftech.jficsee", 2, "1.1");

        assertEquals(FunSDK.TS("update"), upgradeText());
        AppSetUp.tap(page.appUpgradeItem.getRightView());
        assertEquals("market://details?id=com.jftech.jficsee", shadowOf(page).getNextStartedActivity().getDataString());
    }
}
