/*
 * Walks AP-mode setup under Robolectric. The phone's Wi-Fi is set to the device's access point,
 * the add screen's AP row starts SearchDevApActivity, and its result is fed back so the router
 * page opens in AP mode. The router page's drop arrow scans and lists the shadow scan results in a
 * dialog. A row tap picks the SSID that goes to QuickConfigResultActivity, whose retry adds the
 * device. Other tests cover leaving the router page mid-scan, the AP tip page's route to the
 * search, and the search on a phone still on the router's network. network builds the scan results
 * these tests feed in.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.ListView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.AppSetUp;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

/** AP mode: the phone joins the device's own access point, hands it the router's Wi-Fi, and the device is added. */
@RunWith(RobolectricTestRunner.class)
public class SearchDevApActivityTest {

    /**
     * Runs before each test, so every test's taps begin from a reset tap guard.
     */
    @Before
    public void freshTapGuard() throws Exception {
        AppSetUp.resetTapGuard();
    }

    @Test
    public void onTheDevicesAccessPointTheRoutersWifiIsHandedOverAndTheDeviceAdded() {
        AppSetUp.logIn("aper1", "Secret123");
        // The device is set awaiting Wi-Fi before the phone joins its access point.
        FunSDK.PutDevAwaitingWifi(AppSetUp.foundDevice("3e4f5a6b7c8d9e0f"));

        // the phone is on the device's own access point; the router "HomeNet" is in range, between two others
        shadowOf(AppSetUp.joinWifi("camera_3e4f5a6b7c8d9e0f")).setScanResults(Arrays.asList(network("Cafe"), network("HomeNet"), network("Library")));

        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, new Intent()).setup().get();
        add.findViewById(R.id.lis_connect_by_ap).performClick();
        // The AP row's intent is used to build SearchDevApActivity, which must have finished by
        // the end of setup while the phone is on the device's access point.
        Intent searchAp = AppSetUp.awaitNextIdlingClock(add);
        SearchDevApActivity search = Robolectric.buildActivity(SearchDevApActivity.class, searchAp).setup().get();
        assertTrue(search.isFinishing());
        // The finished search's result code is handed to add by hand, with no data, because each
        // activity here is built separately.
        shadowOf(add).receiveResult(searchAp, shadowOf(search).getResultCode(), null);

        // the device answered SystemInfo on its access point: the router page opens in AP mode
        Intent routeSet = AppSetUp.awaitNextIdlingClock(add);
        // The router page must be started with AP_CONFIG_NETWORK_MODE set to true.
        assertTrue(routeSet.getBooleanExtra("AP_CONFIG_NETWORK_MODE", false));
        RouteSettingActivity route = Robolectric.buildActivity(RouteSettingActivity.class, routeSet).setup().get();
        AppSetUp.tap(route.wifiDropIcon); // the network row's drop arrow
        // The scan takes time, so the clock is advanced until the network dialog is showing.
        AppSetUp.idleClockUntil(() -> route.wifiDropDialog.dialog.isShowing());
        ListView networks = route.wifiDropDialog.wifiList;
        assertEquals(3, networks.getChildCount()); // a row a network, the third still inside the list
        assertTrue(networks.getChildAt(2).getBottom() <= networks.getHeight());
        AppSetUp.tap(networks.getChildAt(1)); // a finger on the second, which the list picks once its row was shown pressed
        // A further second of clock runs after the tap, before the password is set.
        AppSetUp.idleSecond();
        route.passwordEdit.setText("router-pass");
        route.findViewById(R.id.btn_route_set).performClick();
        Intent config = AppSetUp.awaitNextIdlingClock(route);
        // HomeNet is the second of the three scan results, so the WifiName extra confirms the
        // tapped row was picked.
        assertEquals("HomeNet", config.getStringExtra("WifiName"));

        QuickConfigResultActivity quick = Robolectric.buildActivity(QuickConfigResultActivity.class, config).setup().get();
        // Retry is clicked at once rather than waiting for the countdown.
        quick.findViewById(R.id.retry).performClick();
        Intent next = AppSetUp.awaitNextIdlingClock(quick);

        assertEquals(1, FunSDK.GetDevState("3e4f5a6b7c8d9e0f", 0)); // in the account's device list
        assertTrue(DataCenter.getInstance().containsDevice("3e4f5a6b7c8d9e0f"));
        // As in quick configuration, the added device then goes on to the password page.
        assertEquals(SetDevPsdActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The router's page left while it scans for networks: the scan that ends afterwards opens no network list on it. */
    @Test
    public void theRoutersPageLeftWhileItScansOpensNoNetworkList() {
        // One network in range is enough, since this test is about the page going away, not about
        // the list.
        shadowOf(AppSetUp.joinWifi("camera_3e4f5a6b7c8d9e0f")).setScanResults(Arrays.asList(network("HomeNet")));
        ActivityController<RouteSettingActivity> page = Robolectric.buildActivity(RouteSettingActivity.class,
                new Intent().putExtra("AP_CONFIG_NETWORK_MODE", true)).setup();
        RouteSettingActivity route = page.get();
        // Keeps the list object from before the scan; the wait below compares by reference, so a
        // new list object means the scan has ended.
        List<ScanResult> before = DataCenter.getInstance().getWifiScanResults();
        AppSetUp.tap(route.wifiDropIcon); // the scan takes seconds
        // The whole lifecycle is ended right after the tap, while the scan is still running.
        page.pause().stop().destroy();

        AppSetUp.idleClockUntil(() -> DataCenter.getInstance().getWifiScanResults() != before);
        // One more idle runs anything the finished scan posted, before the dialog is checked.
        AppSetUp.idle();
        assertFalse(route.wifiDropDialog.dialog.isShowing());
    }

    /**
     * Each result gets the same WPA2-PSK capabilities and 2437 MHz, a 2.4 GHz frequency, so
     * networks differ only by SSID.
     */
    private static ScanResult network(String ssid) {
        ScanResult network = new ScanResult();
        network.SSID = ssid;
        network.capabilities = "[WPA2-PSK-CCMP]";
        network.frequency = 2437;
        return network;
    }

    @Test
    public void theApTipPageLeadsToTheAccessPointSearch() {
        // Location and nearby-Wi-Fi permissions are granted before the add screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.NEARBY_WIFI_DEVICES);
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, new Intent()).setup().get();
        add.findViewById(R.id.lis_add_by_ap).performClick();
        APConfigNetWorkTip tip = Robolectric.buildActivity(APConfigNetWorkTip.class, AppSetUp.awaitNextIdlingClock(add)).setup().get();
        tip.findViewById(R.id.remind_btn_nextstep).performClick();

        Intent search = AppSetUp.awaitNextIdlingClock(tip);
        assertEquals(SearchDevApActivity.class.getName(), search.getComponent().getClassName());
        // The search is told which page opened it through the fromActivity extra.
        assertEquals("APConfigNetWorkTip", search.getStringExtra("fromActivity"));
    }

    @Test
    public void offTheDevicesAccessPointTheSearchWaitsAndOffersTheWifiSettings() {
        // The phone is connected to the router's HomeNet, not to a device's access point.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo router = ShadowWifiInfo.newInstance();
        shadowOf(router).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(router);
        SearchDevApActivity search = Robolectric.buildActivity(SearchDevApActivity.class).setup().get();
        // Off the device's access point, the search stays open instead of finishing.
        assertFalse(search.isFinishing());

        search.findViewById(R.id.search_ap_wifi_setting).performClick();
        // The Wi-Fi settings button must start the system's ACTION_WIFI_SETTINGS screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(search).getNextStartedActivity().getAction());
    }
}
