/*
 * Covers the doorbell's account and device-side settings. Each test builds its device and login
 * through AppSetUp, then checks what FunSDK or the stored config holds afterwards. The contact
 * tests set the SUPPORT_CONTACTS meta-data flag to show the contact row, or leave it unset to hide
 * it. The reservation test adds a call, then reopens and edits it, and the peephole test saves
 * encode quality and notify light together. The sleep test follows the service intent that leaving
 * the settings starts. A @Before step resets AppSetUp's tap guard before every test.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.manager.device.idr.IDRSleepService;
import cache.DeviceCacheHelper;
import android.content.Intent;
import java.time.Duration;
import com.sydevia.AppSetUp;
import com.sydevia.devset.idr.advanced.AdvancedActivity;
import com.sydevia.devset.idr.contacts.ContactsActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.sydevia.devset.idr.reservation.CallListActivity;
import com.sydevia.devset.idr.reservation.CallSetActivity;
import com.alibaba.fastjson.JSONArray;
import com.ui.controls.XTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A doorbell's settings: its contact (the master account), its reserved calls, its advanced settings, its sleep, saved on the doorbell. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellSettingsTest {

    @Before
    public void freshStart() throws Exception {
        AppSetUp.resetTapGuard();
    }

    @Test
    public void aSharedUserMakesItselfTheDoorbellsContact() {
        // Writes the flag into the app's meta-data through the shadow package manager; the next
        // test leaves it out and expects the row hidden.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication()
                .getPackageName()).applicationInfo.metaData.putBoolean("SUPPORT_CONTACTS", true); // a build with device contacts
        String sn = "doorbell0000co21";
        AppSetUp.logInRecorded("dave");
        AppSetUp.addToAccount(sn, "Door", 21);
        // Makes dave the master account before carol logs in, so the contacts screen starts with
        // dave and SysDevIsMasterAccount returns 0 for carol.
        FunSDK.SysSetDevMasterAccount(FunSDK.RegUser(null), sn, "dave", 0);
        AppSetUp.logInRecorded("carol"); // dave's doorbell, shared with carol
        IDRMainSetActivity settings = AppSetUp.openDoorbellSettings(sn);
        PassAndPermActivity perm = AppSetUp.open(settings, R.id.pwd_set, PassAndPermActivity.class);
        assertEquals(View.VISIBLE, perm.contactsItem.getVisibility());
        ContactsActivity contacts = AppSetUp.open(perm, R.id.change_person, ContactsActivity.class);
        assertEquals("dave", contacts.currentName); // the doorbell's contact now
        assertEquals(0, FunSDK.SysDevIsMasterAccount(sn));

        // The list is measured and laid out by hand so its rows exist as children; without layout,
        // getChildAt(0) would return null.
        contacts.contactsList.measure(0, 0);
        contacts.contactsList.layout(0, 0, 600, 800);
        contacts.contactsList.getChildAt(0).findViewById(R.id.contacts_item).performClick(); // carol herself
        contacts.modifyOkButton.performClick();
        AppSetUp.idle();

        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // After saving, carol is the master account, so the same call now returns 1.
        assertEquals(1, FunSDK.SysDevIsMasterAccount(sn));
    }

    @Test
    public void aBuildWithoutDeviceContactsShowsNoContactRow() {
        IDRMainSetActivity settings = AppSetUp.openDoorbellSettings("doorbell0000co22");
        PassAndPermActivity perm = AppSetUp.open(settings, R.id.pwd_set, PassAndPermActivity.class);

        assertEquals(View.GONE, perm.contactsItem.getVisibility());
    }

    /** Ticks a call mode on the reservation's mode page and saves the reservation to the doorbell. */
    private static void tickModeAndSave(CallSetActivity call, int box) {
        // Opening the mode row shows a fragment of check boxes. The box argument is the child
        // index ticked: 2 for the bell and 3 for a snapshot, as the callers use it.
        call.modeItem.performClick();
        AppSetUp.idle();
        ((android.widget.CheckBox) ((android.view.ViewGroup) call.modeFragment.getView()).getChildAt(box)).performClick();
        AppSetUp.tap(((XTitleBar) call.findViewById(R.id.dev_set_title)).getRightBtn()); // save
        AppSetUp.idle();
    }

    @Test
    public void aReservedCallIsAddedThenChangedOnTheDoorbell() {
        String sn = "doorbell0000rc21";
        IDRMainSetActivity settings = AppSetUp.openDoorbellSettings(sn, "SupportReserveWakeUp");
        assertEquals(View.VISIBLE, settings.callReservationItem.getVisibility());
        settings.callReservationItem.performClick();
        // The list screen is built from the intent the settings screen started, and its controller
        // is kept so it can be paused and resumed below.
        ActivityController<CallListActivity> list = Robolectric.buildActivity(CallListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        AppSetUp.idle();
        CallListActivity calls = list.get();
        AppSetUp.tapRightText((XTitleBar) calls.findViewById(R.id.dev_set_title)); // add
        CallSetActivity added = AppSetUp.startNext(calls, CallSetActivity.class);
        tickModeAndSave(added, 2); // the bell
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the list lets it show the newly added reservation as its first row.
        list.pause().resume();
        AppSetUp.idle();
        calls.callList.measure(0, 0);
        calls.callList.layout(0, 0, 600, 800);
        calls.callList.getChildAt(0).findViewById(R.id.item).performClick();
        CallSetActivity changed = AppSetUp.startNext(calls, CallSetActivity.class);
        // The first reservation gets the default name Call_Reservation1.
        assertEquals("Call_Reservation1", changed.parameter.Name);
        tickModeAndSave(changed, 3); // and a snapshot

        JSONArray saved = AppSetUp.config(sn, "Consumer.ReserveWakeUp", -1).getJSONArray("Consumer.ReserveWakeUp");
        // Editing changed the one stored reservation rather than adding a second, and both ticked
        // modes stayed on.
        assertEquals(1, saved.size());
        assertEquals(true, saved.getJSONObject(0).getBooleanValue("DoorBellEnable"));
        assertEquals(true, saved.getJSONObject(0).getBooleanValue("SnapEnable"));
    }

    @Test
    public void aPeepholesAdvancedSettingsAreSavedToIt() {
        String sn = "peephole0000ad26";
        // Adds the peephole with the SupportNotifyLight ability, which the notify light visibility
        // check below relies on.
        AppSetUp.addDoorbell(sn, 26, "SupportNotifyLight"); // a peephole with a notify light
        PeepholeMainSetActivity settings = AppSetUp.openWoken(PeepholeMainSetActivity.class);
        AdvancedActivity advanced = AppSetUp.open(settings, R.id.advanced_set, AdvancedActivity.class);
        assertEquals(View.VISIBLE, advanced.notifyLightItem.getVisibility());
        assertEquals(View.GONE, advanced.chargeItem.getVisibility()); // not a setting of this peephole

        advanced.mainQualityItem.performClick();
        // The spinner's sixth child, index 5, is saved as Quality 6 in the video of the first
        // Simplify.Encode entry's MainFormat.
        advanced.mainQualityItem.getExtraSpinner().getChildAt(5).performClick(); // Best
        AppSetUp.tapSwitch(advanced.notifyLightItem);
        AppSetUp.tapRightText((XTitleBar) advanced.findViewById(R.id.dev_set_title));

        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertEquals(6, AppSetUp.config(sn, "Simplify.Encode", -1).getJSONArray("Simplify.Encode").getJSONObject(0)
                .getJSONObject("MainFormat").getJSONObject("Video").getIntValue("Quality"));
        assertEquals(true, AppSetUp.configValue(sn, "Consumer.NotifyLight", -1).getBooleanValue("Enable"));
    }

    @Test
    public void leavingTheSettingsSleepsTheDoorbellThroughTheSleepServiceAndAWakeReachesItAgain() {
        String sn = "doorbell0000sl21";
        AppSetUp.addDoorbell(sn, 21);
        // The intent carries storage set to Integer.MIN_VALUE and the
        // is_activity_destroy_sleep_dev flag, which the test relies on for the destroyed screen to
        // start the sleep service.
        Intent woken = new Intent(RuntimeEnvironment.getApplication(), IDRMainSetActivity.class)
                .putExtra("storage", Integer.MIN_VALUE).putExtra("is_activity_destroy_sleep_dev", true);
        ActivityController<IDRMainSetActivity> settings = Robolectric.buildActivity(IDRMainSetActivity.class, woken).setup();
        AppSetUp.idle();
        assertEquals(DeviceCacheHelper.STATE_AWAKE, DeviceCacheHelper.getState(sn));
        settings.pause().stop().destroy(); // the user leaves the doorbell's settings

        Intent sleep = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The started service intent carries operation 501. It is then run by hand through a
        // ServiceController, since Robolectric does not run started services by itself.
        assertEquals(501, sleep.getIntExtra("operation", 0));
        ServiceController<IDRSleepService> service = Robolectric.buildService(IDRSleepService.class, sleep).create().startCommand(0, 1);
        AppSetUp.idle();
        assertEquals(DeviceCacheHelper.STATE_SLEEP, DeviceCacheHelper.getState(sn));
        // Right after the command the service is still running; it stops itself only after the
        // main looper has been idled for 30 seconds.
        assertEquals(false, shadowOf(service.get()).isStoppedBySelf());
        // its notification names no small icon, so a phone shows the app's, and refuses it when the app has none
        assertEquals(null, shadowOf(service.get()).getLastForegroundNotification().getSmallIcon());
        assertEquals(R.drawable.logo, RuntimeEnvironment.getApplication().getApplicationInfo().icon);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // its queue ran empty
        assertEquals(true, shadowOf(service.get()).isStoppedBySelf());

        // Opening the settings again with openWoken sets the cached state back to awake.
        AppSetUp.openWoken(IDRMainSetActivity.class); // opened again, the doorbell is woken
        assertEquals(DeviceCacheHelper.STATE_AWAKE, DeviceCacheHelper.getState(sn));
    }
}
