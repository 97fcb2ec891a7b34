package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.fragment.LocalSettingFragment;

import app.util.CountryCache;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about page of the main screen's personal tab: the app's version and its update check. */
@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {

    private final MockWebServer server = new MockWebServer();
    /** The newest version the app store's stand-in knows. */
    private volatile String latest;
    private AboutAppActivity page;

    @Before
    public void startAppStore() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/api/appCaps/?pkg=com.jftech.jficsee&os=android")
                        ? new MockResponse().setBody("{\"stat\":{\"latest\":" + latest + "}}")
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The app store is the chosen region's, as the region screen stores it.
        CountryItem region = new CountryItem();
        region.setCapsUrl("http://" + server.getHostName() + ":" + server.getPort());
        CountryCache.instance.saveCountry(region);
    }

    @After
    public void stopAppStore() throws Exception {
        server.shutdown();
    }

    /** Opens the about page from the personal tab; the text of its upgrade row once the check answered. */
    private String upgradeText() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppSetUp.idle();
        main.personalButton.performClick();
        AppSetUp.idle();
        ((LocalSettingFragment) main.localSettingFragment).getView().findViewById(R.id.personal_about).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        page = Robolectric.buildActivity(AboutAppActivity.class, next).setup().get();
        TextView right = (TextView) page.appUpgradeItem.getRightView();
        BooleanSupplier answered = () -> right.getText().length() > 0;
        AppSetUp.waitFor(answered);
        return right.getText().toString();
    }

    @Test
    public void showsTheVersionAndThatNoNewerOneExists() throws InterruptedException {
        latest = "{\"versionCode\":1,\"versionName\":\"1.0\"}";

        assertEquals(FunSDK.TS("already_latest"), upgradeText());
        assertEquals(FunSDK.TS("Version_With_Num") + "V1.0(1)",
                ((TextView) page.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void aNewerVersionIsOfferedAsAnUpdate() throws InterruptedException {
        latest = "{\"versionCode\":2,\"versionName\":\"1.1\"}";

        assertEquals(FunSDK.TS("update"), upgradeText());
    }
}
