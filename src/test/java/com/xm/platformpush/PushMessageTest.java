package com.xm.platformpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.hms.push.RemoteMessage;
import com.jftech.jficsee.R;
import com.lib.Mps.MpsClient;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.service.NotificationClick;
import com.sydevia.service.push.AlarmPushService;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xm.device.idr.ui.visitor.view.IDRVisitorActivity;
import com.xm.platformpush.receivers.MiPushMsgReceiver;
import com.xm.platformpush.services.HWReceiveMessageService;

import alarmpush.AlarmPushHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A vendor push message reaches the app as one package-scoped broadcast tagged with its push type; the running push service turns a pushed alarm into a notification or a doorbell call. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /** The phone's id: the token of the app's own push (DefaultPushClient). */
    @Before
    public void phoneHasAnId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c2b7d9f4e31");
    }

    private List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void miPushMessageIsForwardedAsPushType7() {
        Application app = RuntimeEnvironment.getApplication();
        new MiPushMsgReceiver().onReceivePassThroughMessage(app, new MiPushMessage("{\"alarm\":1}"));

        Intent sent = broadcasts().get(0);
        assertEquals("_action_push_message", sent.getAction());
        assertEquals(app.getPackageName(), sent.getPackage());
        assertEquals("{\"alarm\":1}", sent.getStringExtra("_extra_push_data"));
        assertEquals(7, sent.getIntExtra("_extra_push_type", -1));
    }

    @Test
    public void hmsMessageIsForwardedAsPushType3AndBlankOnesAreDropped() {
        HWReceiveMessageService service = Robolectric.buildService(HWReceiveMessageService.class).create().get();
        service.onMessageReceived(new RemoteMessage("  "));
        assertTrue(broadcasts().isEmpty());

        service.onMessageReceived(new RemoteMessage("{\"alarm\":2}"));
        Intent sent = broadcasts().get(0);
        assertEquals("{\"alarm\":2}", sent.getStringExtra("_extra_push_data"));
        assertEquals(3, sent.getIntExtra("_extra_push_type", -1));
    }

    /** The push service as the app starts it for a logged-in user (its device list refreshed), with the account's device sn of the type, once it linked the device. */
    private static AlarmPushService startPushService(String sn, String name, int type) throws InterruptedException {
        AppSetUp.logIn("pushuser", "secret1");
        AppSetUp.addCurrentDevice(sn, name, type);
        Application app = RuntimeEnvironment.getApplication();
        AlarmPushHelper.startPushService(app, new Intent().putExtra("refreshBindDev", true));
        return runPushService(sn);
    }

    /** Runs the push service as the app last started it, until it linked sns (its token fetched on a worker thread). */
    private static AlarmPushService runPushService(String... sns) throws InterruptedException {
        Intent started = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started = next;
        }
        assertEquals(AlarmPushService.class.getName(), started.getComponent().getClassName());
        AlarmPushService service = Robolectric.buildService(AlarmPushService.class, started).create().startCommand(0, 1).get();
        AppSetUp.waitFor(() -> java.util.Arrays.stream(sns).allMatch(AlarmPushHelper::isLinked));
        return service;
    }

    /** A vendor forwards an alarm pushed for the device. */
    private static void push(String sn, String event) {
        new MiPushMsgReceiver().onReceivePassThroughMessage(RuntimeEnvironment.getApplication(), new MiPushMessage("{\"SerialNumber\":\"" + sn
                + "\",\"AlarmID\":\"5\",\"AlarmEvent\":\"" + event + "\",\"AlarmTime\":\"2026-12-18 10:00:05\",\"Channel\":0}"));
        AppSetUp.idle();
    }

    @Test
    public void pushedAlarmShowsANotificationThatOpensTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startPushService("pushcam000000001", "Gate", 0);
        push("pushcam000000001", "VideoMotion");

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Gate", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Video_Motion 2026-12-18 10:00:05", shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(AlarmPushHelper.hasNewPushMsg(app, "pushcam000000001"));
        assertEquals(NotificationClick.class.getName(), shadowOf(shown.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());

        shown.contentIntent.send(); // tapped
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("pushcam000000001", opened.getStringArrayExtra("devIds")[0]);
        assertEquals("AlarmPushService", opened.getStringExtra("fromActivity"));
        assertTrue(opened.getBooleanExtra("isToAlarmMsg", false));
    }

    @Test
    public void doorbellsCallOpensTheVisitorScreen() throws InterruptedException {
        startPushService("pushbell00000001", "Door", 21);
        push("pushbell00000001", "RemoteCallAlarm");

        Intent visitor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IDRVisitorActivity.class.getName(), visitor.getComponent().getClassName());
        assertEquals("pushbell00000001", visitor.getStringExtra("sn"));
    }

    /** A pushed message naming no device is the app's own: shown as a notification that opens the app at its link. */
    @Test
    public void appsOwnMessageIsShownWithItsLink() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        startPushService("pushcam000000002", "Hall", 0);
        new MiPushMsgReceiver().onReceivePassThroughMessage(app, new MiPushMessage("{\"title\":\"News\",\"content\":\"Read it\",\"url\":\"jftech://cloud\"}"));
        AppSetUp.idle();

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("News", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("jftech://cloud", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("url"));
    }

    /**
     * After login the main list, its devices' states refreshed, has the push service link each of the account's
     * devices to this phone; a device's alarm settings show its push on, and one switched off there is unlinked:
     * its alarm no longer arrives, the other's shows as the notification that opens it.
     */
    @Test
    public void loginLinksTheAccountsDevicesAndAnUnlinkedOnesAlarmDoesNotArrive() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppSetUp.logInRecorded("linkuser");
        AppSetUp.addToAccount("linkcam000000001", "Yard", 0);
        AppSetUp.addToAccount("linkcam000000002", "Shed", 0);
        MainActivity main = AppSetUp.openMainScreen();
        AppSetUp.idleSecond();
        runPushService("linkcam000000001", "linkcam000000002");
        assertEquals(1, MpsClient.GetLinkState("linkcam000000001"));
        assertEquals(1, MpsClient.GetLinkState("linkcam000000002"));

        DevAlarmPushSetActivity alarms = AppSetUp.open(AppSetUp.openDeviceSettings(main, DevSettingActivity.class), R.id.dync_alarm, DevAlarmPushSetActivity.class);
        assertEquals(1, alarms.pushSwitchItem.getRightValue());
        alarms.pushSwitchItem.performClick(); // off
        AppSetUp.idle();
        assertEquals(0, MpsClient.GetLinkState(alarms.getDevId()));
        String off = alarms.getDevId();
        String on = off.equals("linkcam000000001") ? "linkcam000000002" : "linkcam000000001";
        push(off, "VideoMotion");
        push(on, "VideoMotion");

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(on, shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringArrayExtra("devIds")[0]);
    }

    /** A device added after the login's batch link: its settings, opened, link it to this phone as new (its serial from its SystemInfo), and its alarm arrives. */
    @Test
    public void aDeviceAddedLaterIsLinkedWhenItsSettingsOpen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        startPushService("pushcam000000003", "Hall", 0);
        AppSetUp.addCurrentDevice("pushcam000000004", "Attic", 0).isOnline = true;
        AppSetUp.startScreen(DevSettingActivity.class);
        push("pushcam000000004", "VideoMotion");

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Attic", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, AppSetUp.startScreen(DevAlarmPushSetActivity.class).pushSwitchItem.getRightValue());
    }
}
