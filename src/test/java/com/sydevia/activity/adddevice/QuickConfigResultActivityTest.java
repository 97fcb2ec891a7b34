/*
 * Runs Wi-Fi quick configuration under Robolectric, building each activity from the intent its
 * predecessor started, as returned by AppSetUp.awaitNextIdlingClock. The phone's Wi-Fi and DHCP
 * info are set on the shadow WifiManager, and the device is put into FunSDK awaiting Wi-Fi.
 * QuickConfigResultActivity is then expected to add the device and start SetDevPsdActivity. With
 * no waiting device, two hundred seconds of main-looper time must end in the trouble dialog and a
 * visible retry button. A third test records a doorbell's serial through AbilityChecker first,
 * then checks which serial's RemoteCallAlarm may open the call view.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.time.Duration;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.AppSetUp;

import ability.AbilityChecker;
import alarmpush.AlarmPushHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Wi-Fi quick configuration: add-device screen, router reminder, router Wi-Fi and password, then the config page. */
@RunWith(RobolectricTestRunner.class)
public class QuickConfigResultActivityTest {

    /**
     * Runs before each test, so every test's taps begin from a reset tap guard.
     */
    @Before
    public void freshTapGuard() throws Exception {
        AppSetUp.resetTapGuard();
    }

    @Test
    public void theDeviceInConfigModeJoinsTheRoutersWifiAndIsAddedToTheAccount() {
        AppSetUp.logIn("quick1", "Secret123");
        FunSDK.PutDevAwaitingWifi(AppSetUp.foundDevice("7c6d5e4f3a2b1c0d"));

        // the phone is on the router's 2.4 GHz network "HomeNet"
        WifiManager wifi = AppSetUp.joinWifi("HomeNet");
        // The DhcpInfo is given a nonzero ipAddress before it is set on the shadow WifiManager.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 1;
        shadowOf(wifi).setDhcpInfo(dhcp);

        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, new Intent()).setup().get();
        // The quick-config row starts RouteRemindActivity, which is then built from that same
        // intent.
        add.findViewById(R.id.lis_add_by_quick_config).performClick();
        RouteRemindActivity remind = Robolectric.buildActivity(RouteRemindActivity.class, AppSetUp.awaitNextIdlingClock(add)).setup().get();
        remind.findViewById(R.id.remind_btn_nextstep).performClick();
        RouteSettingActivity route = Robolectric.buildActivity(RouteSettingActivity.class, AppSetUp.awaitNextIdlingClock(remind)).setup().get();
        // The SSID field is filled from the joined network, not typed.
        assertEquals("HomeNet", route.ssidEdit.getText().toString());
        route.passwordEdit.setText("router-pass");
        route.findViewById(R.id.btn_route_set).performClick();
        Intent config = AppSetUp.awaitNextIdlingClock(route);
        assertEquals(QuickConfigResultActivity.class.getName(), config.getComponent().getClassName());
        // The typed router password is forwarded to the config page in the password extra.
        assertEquals("router-pass", config.getStringExtra("password"));

        QuickConfigResultActivity quick = Robolectric.buildActivity(QuickConfigResultActivity.class, config).setup().get();
        // Building the page starts the configuration, and the intent returned here is the one
        // started after the add.
        Intent next = AppSetUp.awaitNextIdlingClock(quick);

        assertEquals(1, FunSDK.GetDevState("7c6d5e4f3a2b1c0d", 0)); // in the account's device list
        assertTrue(DataCenter.getInstance().containsDevice("7c6d5e4f3a2b1c0d"));
        // isDeviceAdded is read straight from the activity's field.
        assertTrue(quick.isDeviceAdded);
        // a device without an admin token goes on to get a password
        assertEquals(SetDevPsdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7c6d5e4f3a2b1c0d", next.getStringExtra("devId"));
    }

    @Test
    public void withNoDeviceInConfigModeTheCountdownEndsInTheTroubleshootingTips() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 1;
        // Built by hand with the four extras, so this test needs no login and no earlier screens.
        Intent config = new Intent().putExtra("WifiName", "HomeNet").putExtra("password", "router-pass")
                .putExtra("wifiDhcp", dhcp).putExtra("fromActivity", "RouteSettingActivity"); // as the router page sends it
        QuickConfigResultActivity quick = Robolectric.buildActivity(QuickConfigResultActivity.class, config).setup().get();
        // Advances the main-looper clock by 200 seconds, so the countdown's posted steps all run
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));

        // Once the countdown ends, both the troubleshooting dialog and the retry button are shown,
        // and nothing was added.
        assertTrue(quick.troubleDialog.isShowing());
        assertEquals(android.view.View.VISIBLE, quick.retryBtn.getVisibility());
        assertFalse(quick.isDeviceAdded);
    }

    /** A device added while live view shows a doorbell: the doorbell's call still opens no call view, the added device's does. */
    @Test
    public void addingADeviceKeepsTheDevicesLiveViewShows() {
        AppSetUp.logIn("quick2", "Secret123");
        FunSDK.PutDevAwaitingWifi(AppSetUp.foundDevice("0d1c2b3a4f5e6d7c"));
        AbilityChecker.setDeviceSns(new String[]{"bell000000000001"}); // as live view records its windows
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 1;
        // The same hand-built extras as the countdown test; here a device is waiting, so the page
        // must add it.
        Intent config = new Intent().putExtra("WifiName", "HomeNet").putExtra("password", "router-pass")
                .putExtra("wifiDhcp", dhcp).putExtra("fromActivity", "RouteSettingActivity");
        QuickConfigResultActivity quick = Robolectric.buildActivity(QuickConfigResultActivity.class, config).setup().get();
        AppSetUp.awaitNextIdlingClock(quick);

        assertTrue(quick.isDeviceAdded);
        // The doorbell recorded before the add must still have its call view suppressed, so the
        // add must not replace the recorded serials.
        assertFalse(AlarmPushHelper.shouldOpenCallView(RuntimeEnvironment.getApplication(), "RemoteCallAlarm", "bell000000000001", 0));
        // The newly added serial, which is not among the recorded ones, must open the call view.
        assertTrue(AlarmPushHelper.shouldOpenCallView(RuntimeEnvironment.getApplication(), "RemoteCallAlarm", "0d1c2b3a4f5e6d7c", 0));
    }
}
