/*
 * Covers the door lock's settings flows: alarm push linking, a user's unlock push, the temporary
 * password, advanced settings, and the release of the user list's SDK registration. openSettings
 * seeds SN with one fingerprint user whose push is off. It then builds the settings screen from
 * the same intent extras the live view uses. Tests reach sub-screens through AppSetUp.open or
 * startNext. Results are checked in the push service's link state, in the list adapter, or in the
 * device configs read back through AppSetUp.
 */
package com.sydevia.devset.doorlock;

import static com.sydevia.AppSetUp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.sydevia.AppSetUp;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.advanced.DoorlockAdvancedActivity;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.doorlock.pushmanager.PushManagerActivity;
import com.sydevia.devset.doorlock.pushmanager.PushManagerEditActivity;
import com.sydevia.devset.doorlock.temppwd.TempPwdActivity;
import com.ui.controls.XTitleBar;

import java.lang.reflect.Field;

import pf.PushManagerPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A door lock's settings: its notices and users' unlock pushes, its temporary password, its advanced settings, saved on the lock; a closed user list lets go of the SDK. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockSettingsTest {

    private static final String SN = "doorlock00000002";

    /** A peephole door lock "Front door" with one fingerprint user, its settings opened as the live view opens them (not sleeping it on exit). */
    private static DoorLockMainSetActivity openSettings() {
        // Set before the device is added and the screen is built, so the screen finds this SIM
        // country when it decides which rows to show.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("cn"); // shows the notice row
        AppSetUp.addCurrentDevice(SN, "Front door", 26);
        AppSetUp.setConfig(SN, "DoorLockAuthManage", "[{\"DoorLockID\":\"01\",\"UserList\":"
                + "{\"FingerPrint\":[{\"Serial\":\"7\",\"NickName\":\"Thumb\",\"MessagePushEnable\":false}],\"PassWord\":[],\"Card\":[]}}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorLockMainSetActivity.class)
                .putExtra("storage", 0).putExtra("is_activity_destroy_sleep_dev", false);
        // setup() runs the create, start and resume steps. The idle that follows lets the screen's
        // config requests be answered before the screen is returned.
        DoorLockMainSetActivity settings = Robolectric.buildActivity(DoorLockMainSetActivity.class, intent).setup().get();
        idle();
        return settings;
    }

    @Test
    public void aDoorLocksGearOnTheListOpensTheSettingsWithTheLocksRowsOnceALockIsAdded() {
        AppSetUp.logInRecorded("camowner");
        AppSetUp.addToAccount("plaincam00000003", "Porch", 0);
        DevSettingActivity camera = AppSetUp.openDeviceSettings(AppSetUp.openMainScreen(), DevSettingActivity.class);
        // Under the first account, a plain device with type 0 shows none of the three lock rows.
        // The || makes any single visible row fail the check.
        assertFalse(camera.doorLockPowerItem.isShown() || camera.doorLockSceneItem.isShown() || camera.psdAndPermItem.isShown());

        AppSetUp.logInRecorded("lockowner");
        AppSetUp.addToAccount("doorlock00000003", "Back door", 286326823);
        AppSetUp.grant("doorlock00000003", "OtherFunction", "SupportDoorLock");
        // The second device gets the ability grant and an added lock "01". With && below, every
        // one of the three rows must be shown.
        AppSetUp.setConfig("doorlock00000003", "Consumer.IsDoorLockAdded", "{\"ADD\":true,\"DoorLockID\":[\"01\"]}");
        DevSettingActivity settings = AppSetUp.openDeviceSettings(AppSetUp.openMainScreen(), DevSettingActivity.class);
        assertTrue(settings.doorLockPowerItem.isShown() && settings.doorLockSceneItem.isShown() && settings.psdAndPermItem.isShown());
    }

    @Test
    public void theNoticeLinksAlarmsAndAUsersUnlockPushIsSavedAndListed() {
        DoorLockNoticeActivity notice = AppSetUp.open(openSettings(), R.id.alarm_set, DoorLockNoticeActivity.class);
        // Switching alarm push on links the device to the push service, which GetLinkState then
        // reports as 1.
        AppSetUp.tapSwitch(notice.alarmPushItem);
        assertEquals(1, MpsClient.GetLinkState(SN));

        PushManagerActivity users = AppSetUp.open(notice, R.id.lsi_doorlock_push_manager, PushManagerActivity.class);
        // Clicks position 0 of the user list, the only fingerprint user seeded.
        users.userListView.performItemClick(null, 0, 0);
        PushManagerEditActivity edit = AppSetUp.startNext(users, PushManagerEditActivity.class);
        AppSetUp.tapSwitch(edit.pushSwitch);
        AppSetUp.tapRightText((XTitleBar) edit.findViewById(R.id.doorlock_push_manager_edit_title));
        assertTrue(edit.isFinishing());
        // The edit screen finishes after saving. RESULT_OK with null data is then handed to the
        // user list by hand, after which its first item reports push on.
        shadowOf(users).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        idle();

        assertTrue(((DoorLockAuthManageBean.UserListBean.UserBean) users.userAdapter.getItem(0)).MessagePushEnable);
        assertTrue(AppSetUp.config(SN, "DoorLockAuthManage", -1).getJSONArray("DoorLockAuthManage").getJSONObject(0)
                .getJSONObject("UserList").getJSONArray("FingerPrint").getJSONObject(0).getBooleanValue("MessagePushEnable"));
    }

    @Test
    public void aTemporaryPasswordIsGivenToTheAddedLock() {
        // This test skips openSettings. It adds SN with the same type number and lock ID used in
        // the device-list test and opens the password screen directly.
        AppSetUp.addCurrentDevice(SN, "Front door", 286326823);
        AppSetUp.setConfig(SN, "Consumer.IsDoorLockAdded", "{\"ADD\":true,\"DoorLockID\":[\"01\"]}");
        TempPwdActivity screen = AppSetUp.startScreen(TempPwdActivity.class); // as the lock's live view page opens it

        screen.passwordEdit.setText("246810");
        AppSetUp.tapRightText((XTitleBar) screen.findViewById(R.id.dev_set_title));

        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The lock ID is saved as Arg1 and the typed password as Arg2, for example "01" and
        // "246810".
        assertEquals("01", AppSetUp.configValue(SN, "TempPassWord", -1).getString("Arg1"));
        assertEquals("246810", AppSetUp.configValue(SN, "TempPassWord", -1).getString("Arg2"));
    }

    @Test
    public void theLocksAdvancedSettingsAreSavedToIt() {
        DoorlockAdvancedActivity advanced = AppSetUp.open(openSettings(), R.id.advanced_set, DoorlockAdvancedActivity.class);
        advanced.pushIntervalItem.performClick();
        // Child 1 of the unfolded spinner is saved as a PushInterval of 60.
        advanced.pushIntervalItem.getExtraSpinner().getChildAt(1).performClick(); // a minute
        // Switching manual snap on is saved as SnapMode "ManualSnap" in the first Storage.Snapshot
        // entry.
        AppSetUp.tapSwitch(advanced.manualSnapItem);
        AppSetUp.tapRightText((XTitleBar) advanced.findViewById(R.id.dev_set_title));

        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertEquals(60, AppSetUp.configValue(SN, "NetWork.PMS", -1).getIntValue("PushInterval"));
        assertEquals("ManualSnap", AppSetUp.config(SN, "Storage.Snapshot", -1).getJSONArray("Storage.Snapshot").getJSONObject(0).getString("SnapMode"));
    }

    /** Closing the lock's user list ends its presenter's SDK registration, so no later answer reaches the closed screen. */
    @Test
    public void aClosedUserListLetsGoOfItsSdkListener() throws Exception {
        DoorLockNoticeActivity notice = AppSetUp.open(openSettings(), R.id.alarm_set, DoorLockNoticeActivity.class);
        notice.findViewById(R.id.lsi_doorlock_push_manager).performClick();
        // Keeps the ActivityController so the test can drive the screen's lifecycle down to
        // destroy.
        ActivityController<PushManagerActivity> c = Robolectric.buildActivity(PushManagerActivity.class, shadowOf(notice).getNextStartedActivity()).setup();
        PushManagerPresenter presenter = c.get().presenter;
        // userId is private to the presenter, so it is read by reflection.
        Field userId = PushManagerPresenter.class.getDeclaredField("userId");
        userId.setAccessible(true);

        // Runs the full teardown in order, as closing the screen would.
        c.pause().stop().destroy();

        // GetId is asked for the id the presenter held before destroy. A different id shows that
        // destroy dropped it.
        assertNotEquals(userId.getInt(presenter), FunSDK.GetId(userId.getInt(presenter), presenter)); // registered anew: it was not kept
    }
}
