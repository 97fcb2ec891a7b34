package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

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

/** AP mode: the phone joins the device's own access point, hands it the router's Wi-Fi, and the device is added. */
@RunWith(RobolectricTestRunner.class)
public class SearchDevApActivityTest {

    @Before
    public void freshTapGuard() throws Exception {
        java.lang.reflect.Field instance = common.ClickGuard.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Idles the main looper (and its clock) until done, for up to 40 s of its clock (and 8 s of real time for worker threads). */
    private static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Intent awaitNext(Activity from) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void onTheDevicesAccessPointTheRoutersWifiIsHandedOverAndTheDeviceAdded() {
        MyApplication.getInstance().initPaths();
        int id = FunSDK.RegUser((msg, content) -> 0);
        FunSDK.SysRegUserToXM(id, "aper1", "Secret123", "", "", 0);
        FunSDK.SysGetDevList(id, "aper1", "Secret123", 0);
        DataCenter.getInstance().setLastLoginType(1);
        SDK_CONFIG_NET_COMMON_V2 device = new SDK_CONFIG_NET_COMMON_V2();
        ByteConverter.setString(device.st_14_sSn, "3e4f5a6b7c8d9e0f");
        FunSDK.PutDevAwaitingWifi(ByteConverter.objToBytes(device));

        // the phone is on the device's own access point; the router "HomeNet" is in range
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo onDevice = ShadowWifiInfo.newInstance();
        shadowOf(onDevice).setSSID("camera_3e4f5a6b7c8d9e0f");
        shadowOf(wifi).setConnectionInfo(onDevice);
        ScanResult router = new ScanResult();
        router.SSID = "HomeNet";
        router.capabilities = "[WPA2-PSK-CCMP]";
        router.frequency = 2437;
        shadowOf(wifi).setScanResults(Collections.singletonList(router));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES);

        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, new Intent()).setup().get();
        add.findViewById(R.id.lis_connect_by_ap).performClick();
        Intent searchAp = awaitNext(add);
        SearchDevApActivity search = Robolectric.buildActivity(SearchDevApActivity.class, searchAp).setup().get();
        assertTrue(search.isFinishing());
        shadowOf(add).receiveResult(searchAp, shadowOf(search).getResultCode(), null);

        // the device answered SystemInfo on its access point: the router page opens in AP mode
        Intent routeSet = awaitNext(add);
        assertTrue(routeSet.getBooleanExtra("AP_CONFIG_NETWORK_MODE", false));
        RouteSettingActivity route = Robolectric.buildActivity(RouteSettingActivity.class, routeSet).setup().get();
        route.wifiSsidLayout.performClick();
        idleUntil(() -> route.wifiDropDialog.dialog.isShowing());
        ListView networks = route.wifiDropDialog.wifiList;
        networks.performItemClick(networks.getAdapter().getView(0, null, networks), 0, 0);
        route.passwordEdit.setText("router-pass");
        route.findViewById(R.id.btn_route_set).performClick();
        Intent config = awaitNext(route);
        assertEquals("HomeNet", config.getStringExtra("WifiName"));

        QuickConfigResultActivity quick = Robolectric.buildActivity(QuickConfigResultActivity.class, config).setup().get();
        quick.findViewById(R.id.retry).performClick();
        Intent next = awaitNext(quick);

        assertEquals(1, FunSDK.GetDevState("3e4f5a6b7c8d9e0f", 0)); // in the account's device list
        assertTrue(DataCenter.getInstance().containsDevice("3e4f5a6b7c8d9e0f"));
        assertEquals(SetDevPsdActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theApTipPageLeadsToTheAccessPointSearch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.NEARBY_WIFI_DEVICES);
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, new Intent()).setup().get();
        add.findViewById(R.id.lis_add_by_ap).performClick();
        APConfigNetWorkTip tip = Robolectric.buildActivity(APConfigNetWorkTip.class, awaitNext(add)).setup().get();
        tip.findViewById(R.id.remind_btn_nextstep).performClick();

        Intent search = awaitNext(tip);
        assertEquals(SearchDevApActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("APConfigNetWorkTip", search.getStringExtra("fromActivity"));
    }

    @Test
    public void offTheDevicesAccessPointTheSearchWaitsAndOffersTheWifiSettings() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo router = ShadowWifiInfo.newInstance();
        shadowOf(router).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(router);
        SearchDevApActivity search = Robolectric.buildActivity(SearchDevApActivity.class).setup().get();
        assertFalse(search.isFinishing());

        search.findViewById(R.id.search_ap_wifi_setting).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(search).getNextStartedActivity().getAction());
    }
}
