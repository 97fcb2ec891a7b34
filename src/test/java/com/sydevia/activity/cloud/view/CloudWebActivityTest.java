package com.sydevia.activity.cloud.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.fragment.device.DeviceFragment;

import ability.DeviceAbilityManager;
import common.PreferenceStore;
import convert.ByteConverter;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A camera's cloud button: without a cloud storage bought (or with one expired) it opens the store for it. */
@RunWith(RobolectricTestRunner.class)
public class CloudWebActivityTest {

    private final int user = FunSDK.RegUser((msg, content) -> 0);

    /** Logs in with one camera listed, presses its cloud button and returns what opens. */
    private Intent pressCloudButton(String account, String sn) {
        FunSDK.SysRegUserToXM(user, account, "secret1", "", "", 0);
        FunSDK.SysGetDevList(user, account, "secret1", 0);
        Context context = RuntimeEnvironment.getApplication();
        DataCenter.getInstance().setLastLoginType(1);
        PreferenceStore.getInstance(context).putInt("last_login_type", 1);
        PreferenceStore.getInstance(context).putString("user_username", account);
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.setString(info.st_0_Devmac, sn);
        ByteConverter.setString(info.st_1_Devname, "Yard");
        FunSDK.SysAddDevice(user, ByteConverter.objToBytes(info), "", "", 0);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((DeviceFragment) main.deviceFragment).onCloudStorageClick(0);
        shadowOf(Looper.getMainLooper()).idle();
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
        Map<String, Object> bought = new HashMap<>();
        bought.put("xmc.css.vid.support", true);
        bought.put("xmc.css.vid.enable", true);
        bought.put("xmc.css.vid.expirationtime", String.valueOf(System.currentTimeMillis() / 1000 - 60));
        DeviceAbilityManager.getInstance().setAbilities("0123456789abc0dd", bought);

        assertEquals(CloudWebActivity.class.getName(), pressCloudButton("dirk", "0123456789abc0dd").getComponent().getClassName());
    }
}
