package com.sydevia.activity.cloud.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.fragment.device.DeviceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A camera's cloud button: without a cloud storage bought (or with one expired) it opens the store for it; with one in force, its recordings. */
@RunWith(RobolectricTestRunner.class)
public class CloudWebActivityTest {

    /** Logs in with one camera listed, presses its cloud button and returns what opens. */
    private Intent pressCloudButton(String account, String sn) {
        AppSetUp.logInRecorded(account);
        AppSetUp.addToAccount(sn, "Yard", 0);
        MainActivity main = AppSetUp.openMainScreen();
        ((DeviceFragment) main.deviceFragment).onCloudStorageClick(0);
        AppSetUp.idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void cloudStorageNotBoughtOpensTheStoreForIt() {
        Intent opened = pressCloudButton("cleo", "0123456789abc0cc");

        assertEquals(CloudWebActivity.class.getName(), opened.getComponent().getClassName());
        CloudWebActivity store = Robolectric.buildActivity(CloudWebActivity.class, opened).setup().get();
        String url = shadowOf(store.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://service.example/index?") && url.contains("&goodsType=xmc.css&sn=0123456789abc0cc&"));
    }

    @Test
    public void anExpiredCloudStorageStillOpensTheStore() {
        // Bought, and expired a minute ago, as the cloud reports it.
        FunSDK.SetDevCloudAbility("0123456789abc0dd", "xmc.css.vid.enable", true);
        FunSDK.SetDevCloudAbility("0123456789abc0dd", "xmc.css.vid.expirationtime", String.valueOf(System.currentTimeMillis() / 1000 - 60));

        assertEquals(CloudWebActivity.class.getName(), pressCloudButton("dirk", "0123456789abc0dd").getComponent().getClassName());
    }

    @Test
    public void aCloudStorageInForceOpensItsRecordings() {
        FunSDK.SetDevCloudAbility("0123456789abc0ee", "xmc.css.vid.enable", true);
        FunSDK.SetDevCloudAbility("0123456789abc0ee", "xmc.css.vid.expirationtime", String.valueOf(System.currentTimeMillis() / 1000 + 3600));

        assertEquals(CloudPlayBackActivity.class.getName(), pressCloudButton("emil", "0123456789abc0ee").getComponent().getClassName());
    }
}
