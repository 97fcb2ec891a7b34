package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import convert.ByteConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** Wi-Fi quick configuration: add-device screen, router reminder, router Wi-Fi and password, then the config page. */
@RunWith(RobolectricTestRunner.class)
public class QuickConfigResultActivityTest {

    @Before
    public void freshTapGuard() throws Exception {
        java.lang.reflect.Field instance = common.ClickGuard.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Idles the main looper (and its clock) until the activity has started another, for up to 20 s. */
    private static Intent awaitNext(Activity from) {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void theDeviceInConfigModeJoinsTheRoutersWifiAndIsAddedToTheAccount() {
        MyApplication.getInstance().initPaths();
        int id = FunSDK.RegUser((msg, content) -> 0);
        FunSDK.SysRegUserToXM(id, "quick1", "Secret123", "", "", 0);
        FunSDK.SysGetDevList(id, "quick1", "Secret123", 0);
        DataCenter.getInstance().setLastLoginType(1);
        SDK_CONFIG_NET_COMMON_V2 waiting = new SDK_CONFIG_NET_COMMON_V2();
        ByteConverter.setString(waiting.st_14_sSn, "7c6d5e4f3a2b1c0d");
        FunSDK.PutDevAwaitingWifi(ByteConverter.objToBytes(waiting));

        // the phone is on the router's 2.4 GHz network "HomeNet"
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(home);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 1;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ScanResult scanned = new ScanResult();
        scanned.SSID = "HomeNet";
        scanned.capabilities = "[WPA2-PSK-CCMP]";
        scanned.frequency = 2437;
        shadowOf(wifi).setScanResults(Collections.singletonList(scanned));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES);

        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, new Intent()).setup().get();
        add.findViewById(R.id.lis_add_by_quick_config).performClick();
        RouteRemindActivity remind = Robolectric.buildActivity(RouteRemindActivity.class, awaitNext(add)).setup().get();
        remind.findViewById(R.id.remind_btn_nextstep).performClick();
        RouteSettingActivity route = Robolectric.buildActivity(RouteSettingActivity.class, awaitNext(remind)).setup().get();
        assertEquals("HomeNet", route.ssidEdit.getText().toString());
        route.passwordEdit.setText("router-pass");
        route.findViewById(R.id.btn_route_set).performClick();
        Intent config = awaitNext(route);
        assertEquals(QuickConfigResultActivity.class.getName(), config.getComponent().getClassName());
        assertEquals("router-pass", config.getStringExtra("password"));

        QuickConfigResultActivity quick = Robolectric.buildActivity(QuickConfigResultActivity.class, config).setup().get();
        Intent next = awaitNext(quick);

        assertEquals(1, FunSDK.GetDevState("7c6d5e4f3a2b1c0d", 0)); // in the account's device list
        assertTrue(DataCenter.getInstance().containsDevice("7c6d5e4f3a2b1c0d"));
        assertTrue(quick.isDeviceAdded);
        // a device without an admin token goes on to get a password
        assertEquals(SetDevPsdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7c6d5e4f3a2b1c0d", next.getStringExtra("devId"));
    }

    @Test
    public void withNoDeviceInConfigModeTheCountdownEndsInTheTroubleshootingTips() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 1;
        Intent config = new Intent().putExtra("WifiName", "HomeNet").putExtra("password", "router-pass")
                .putExtra("wifiDhcp", dhcp).putExtra("fromActivity", "RouteSettingActivity"); // as the router page sends it
        QuickConfigResultActivity quick = Robolectric.buildActivity(QuickConfigResultActivity.class, config).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));

        assertTrue(quick.troubleDialog.isShowing());
        assertEquals(android.view.View.VISIBLE, quick.retryBtn.getVisibility());
        assertFalse(quick.isDeviceAdded);
    }
}
