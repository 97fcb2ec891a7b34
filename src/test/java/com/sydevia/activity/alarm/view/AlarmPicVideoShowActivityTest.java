package com.sydevia.activity.alarm.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.AppSetUp;
import com.sydevia.activity.alarm.presenter.AlarmMediaPresenter;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A device's alarm messages: an alarm its cloud holds is listed with its time and type; event records with user data are not. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPicVideoShowActivityTest {

    private static final String NOW = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    /** A device added and online, the alarm records in its cloud, its alarm screen opened as the device list opens it. */
    private static AlarmPicVideoShowActivity open(String sn, String... alarms) {
        return opened(sn, alarms).get();
    }

    private static ActivityController<AlarmPicVideoShowActivity> opened(String sn, String... alarms) {
        SDBDeviceInfo info = AppSetUp.addCurrentDevice(sn, "", 0);
        info.isOnline = true; // as the add-device screens mark a device they added
        DataCenter.getInstance().setLastLoginType(1);
        for (String alarm : alarms) {
            MpsClient.AddAlarm(sn, alarm);
        }
        // BaseJsFragment.openCloudMessage
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmPicVideoShowActivity.class);
        intent.putExtra("devId", sn);
        intent.putExtra("devType", info.st_7_nType);
        intent.putExtra("cloudState", 1);
        ActivityController<AlarmPicVideoShowActivity> c = Robolectric.buildActivity(AlarmPicVideoShowActivity.class, intent).setup();
        c.windowFocusChanged(true); // the screen loads its list once its window has focus
        AppSetUp.idle();
        return c;
    }

    @Test
    public void alarmInTheCloudIsListed() {
        AlarmPicVideoShowActivity screen = open("a1b2c3d4e5f6a001",
                "{\"ID\":\"1\",\"AlarmInfo\":{\"Channel\":0,\"Event\":\"VideoMotion\",\"StartTime\":\"" + NOW + "\"}}");

        assertEquals(1, screen.listAdapter.getItemCount());
        TextView shownTime = screen.findViewById(R.id.tv_item_alarm_pic_video_pic_time);
        TextView shownType = screen.findViewById(R.id.tv_item_alarm_pic_video_pic_msg);
        assertEquals(NOW, shownTime.getText().toString());
        assertEquals("Video_Motion", shownType.getText().toString());
    }

    @Test
    public void recordCarryingUserDataIsLeftOut() {
        AlarmPicVideoShowActivity screen = open("a1b2c3d4e5f6a002",
                "{\"ID\":\"1\",\"AlarmInfo\":{\"Event\":\"VideoMotion\",\"StartTime\":\"" + NOW + "\"}}",
                "{\"ID\":\"2\",\"AlarmInfo\":{\"Event\":\"VideoMotion\",\"StartTime\":\"" + NOW
                        + "\",\"ExtInfo\":\"x\",\"ExtUserData\":\"u\"}}");

        assertEquals(1, screen.listAdapter.getItemCount());
        assertEquals("1", screen.listAdapter.getItem(0).getAlarmInfo().getId());
    }

    /** A record the app cannot read (its channel no number), last on the page, is left out; the alarm before it is listed. */
    @Test
    public void unreadableLastRecordIsLeftOut() {
        AlarmPicVideoShowActivity screen = open("a1b2c3d4e5f6a012",
                "{\"ID\":\"1\",\"AlarmInfo\":{\"Event\":\"VideoMotion\",\"StartTime\":\"" + NOW + "\"}}",
                "{\"ID\":\"2\",\"AlarmInfo\":{\"Channel\":\"x\",\"StartTime\":\"" + NOW.substring(0, 11) + "00:00:00\"}}");

        assertEquals(1, screen.listAdapter.getItemCount());
        assertEquals("1", screen.listAdapter.getItem(0).getAlarmInfo().getId());
    }

    /** Tapping an alarm shows its picture, downloaded from the cloud where it was placed with the alarm. */
    @Test
    public void tappedAlarmShowsItsPictureFromTheCloud() throws Exception {
        String sn = "a1b2c3d4e5f6a003";
        MpsClient.AddAlarm(sn, "{\"ID\":\"7\",\"AlarmInfo\":{\"Event\":\"VideoMotion\",\"Pic\":true,\"StartTime\":\"" + NOW + "\"}}", new byte[] {7});
        MpsClient.AddAlarm(sn, "{\"ID\":\"8\",\"AlarmInfo\":{\"Event\":\"VideoMotion\",\"Pic\":true,\"StartTime\":\"" + NOW + "\"}}", new byte[] {8});
        AlarmPicVideoShowActivity screen = open(sn);

        screen.recyclerView.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppSetUp.tap(screen.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_alarm_pic_video_pic));

        assertEquals("8", screen.listAdapter.getItem(1).getAlarmInfo().getId());
        assertArrayEquals(new byte[] {8}, Files.readAllBytes(Paths.get(screen.imagePath)));
    }

    /** Turned sideways (the screen declares configChanges), the alarm's video fills the 1280x720 screen; upright again it is as wide as the screen, above the list. */
    @Test
    public void turnedSidewaysTheVideoFillsTheScreenAndComesBack() {
        ActivityController<AlarmPicVideoShowActivity> screen = opened("a1b2c3d4e5f6a006");
        android.view.View video = screen.get().findViewById(R.id.fl_alarm_pic_video_play_surface);
        for (String turned : new String[]{"+land", "+port"}) {
            RuntimeEnvironment.setQualifiers(turned);
            screen.configurationChange();
            AppSetUp.idleSecond(); // laid out
            int[] at = new int[2];
            video.getLocationInWindow(at);
            assertTrue(video.isShown() && at[0] == 0 && at[1] == 0);
            assertEquals(turned.equals("+land") ? 1280 : 720, video.getWidth());
            assertTrue(turned.equals("+land") ? video.getHeight() == 720 : video.getHeight() > 0 && screen.get().titleBar.isShown());
        }
    }

    /** Turned sideways, the full-screen title bar shows over the alarm's video, and a finger on its back turns the screen upright. */
    @Test
    public void sidewaysTheTitleBarsBackTurnsItUpright() {
        ActivityController<AlarmPicVideoShowActivity> screen = opened("a1b2c3d4e5f6a008", "{\"ID\":\"1\",\"AlarmInfo\":{\"Event\":\"VideoMotion\",\"StartTime\":\"" + NOW + "\"}}");
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        AppSetUp.idleSecond();

        AppSetUp.tap(screen.get().fullTitleBar.getLeftBtn());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.get().getRequestedOrientation());
    }

    /** The day's date tapped with a finger opens the calendar; the previous-day arrow searches one day fewer. */
    @Test
    public void dateOpensTheCalendarAndTheArrowStepsTheDays() {
        AlarmPicVideoShowActivity screen = open("a1b2c3d4e5f6a007", "{\"ID\":\"1\",\"AlarmInfo\":{\"Event\":\"VideoMotion\",\"StartTime\":\"" + NOW + "\"}}");
        assertEquals("7 days", screen.dateSelectText.getText().toString());

        AppSetUp.tap(screen.showCalendarLayout);
        assertTrue(screen.calendarView.isShown());

        AppSetUp.tap(screen.preDateButton);
        assertEquals("6 days", screen.dateSelectText.getText().toString());
        assertEquals(1, screen.listAdapter.getItemCount());
    }

    /** Deleting an alarm from its row, once confirmed, removes it from the list and the cloud. */
    @Test
    public void deletedAlarmLeavesTheListAndTheCloud() {
        String sn = "a1b2c3d4e5f6a004";
        AlarmPicVideoShowActivity screen = open(sn, "{\"ID\":\"9\",\"AlarmInfo\":{\"Event\":\"VideoMotion\",\"StartTime\":\"" + NOW + "\"}}");

        screen.findViewById(R.id.iv_pic_item_alarm_msg_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        AppSetUp.idle();

        assertEquals(0, screen.listAdapter.getItemCount());
        assertEquals(0, open(sn).listAdapter.getItemCount());
    }

    /** Closing a device's alarm pictures screen ends its presenter's SDK registration, so no later answer reaches the closed screen. */
    @Test
    public void closedAlarmPicturesScreenLetsGoOfItsSdkListener() throws Exception {
        String sn = "a1b2c3d4e5f6a011";
        AppSetUp.addCurrentDevice(sn, "", 0).isOnline = true;
        // MonitorFragment's alarm pictures entry
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmPicShowActivity.class);
        intent.putExtra("time", NOW);
        intent.putExtra("devId", sn);
        ActivityController<AlarmPicShowActivity> c = Robolectric.buildActivity(AlarmPicShowActivity.class, intent).setup();
        Field field = AlarmPicShowActivity.class.getDeclaredField("presenter");
        field.setAccessible(true);
        AlarmMediaPresenter presenter = (AlarmMediaPresenter) field.get(c.get());

        c.pause().stop().destroy();

        assertNotEquals(presenter.funSdkId, FunSDK.GetId(presenter.funSdkId, presenter)); // registered anew: it was not kept
    }

    /** On a portrait camera's alarm screen, the title bar's Edit shows the edit bar, whose select all ticks every alarm, and deleting them empties the list and the cloud. */
    @Test
    public void portraitScreenDeletesAllSelectedAlarms() {
        String sn = "a1b2c3d4e5f6a005";
        AppSetUp.addCurrentDevice(sn, "", 0).isOnline = true;
        DataCenter.getInstance().setLastLoginType(1);
        for (String id : new String[] {"1", "2"}) {
            MpsClient.AddAlarm(sn, "{\"ID\":\"" + id + "\",\"AlarmInfo\":{\"Event\":\"VideoMotion\",\"StartTime\":\"" + NOW + "\"}}");
        }
        AlarmPicVideoShowPortraitActivity screen = openPortrait(sn);
        assertEquals(2, screen.alarmAdapter.getItemCount());

        AppSetUp.tap(screen.titleBar.getRightBtn()); // edit mode
        assertTrue(screen.findViewById(R.id.media_edit_bottom).isShown());
        AppSetUp.tap(screen.findViewById(R.id.edit_select));
        assertEquals(2, screen.alarmAdapter.getCheckedItems().size());
        AppSetUp.tap(screen.findViewById(R.id.edit_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        AppSetUp.idle();

        assertEquals(0, screen.alarmAdapter.getItemCount());
        assertEquals(0, open(sn).listAdapter.getItemCount());
    }

    /** The portrait screen as openCloudMessage opens a portrait camera's. */
    private static AlarmPicVideoShowPortraitActivity openPortrait(String sn) {
        return portrait(sn, 1).get();
    }

    /** The portrait screen as openCloudMessage opens it for a portrait camera in the given cloud state. */
    private static ActivityController<AlarmPicVideoShowPortraitActivity> portrait(String sn, int cloudState) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmPicVideoShowPortraitActivity.class);
        intent.putExtra("devId", sn);
        intent.putExtra("devType", 0);
        intent.putExtra("cloudState", cloudState);
        ActivityController<AlarmPicVideoShowPortraitActivity> c = Robolectric.buildActivity(AlarmPicVideoShowPortraitActivity.class, intent).setup();
        c.windowFocusChanged(true);
        AppSetUp.idle();
        return c;
    }

    /** A second device's alarm that reuses the open portrait screen is the one whose cloud the empty list's cloud entrance opens. */
    @Test
    public void portraitScreenReusedForAnotherDeviceOpensItsCloud() {
        String first = "a1b2c3d4e5f6a009";
        String second = "a1b2c3d4e5f6a010";
        AppSetUp.addCurrentDevice(first, "", 0).isOnline = true;
        AppSetUp.addCurrentDevice(second, "", 0).isOnline = true;
        DataCenter.getInstance().setLastLoginType(1);
        ActivityController<AlarmPicVideoShowPortraitActivity> c = portrait(first, 2); // cloud bought

        c.newIntent(new Intent(c.get().getIntent()).putExtra("devId", second));
        AppSetUp.idle();
        AppSetUp.tap(c.get().jumpToEntranceTv);

        assertEquals(second, shadowOf(c.get()).getNextStartedActivity().getStringExtra("devId"));
    }

    /** The day's date tapped with a finger opens the calendar; the alarm type row tapped opens its choices. */
    @Test
    public void portraitScreenOpensTheCalendarAndTheAlarmTypes() {
        AppSetUp.addCurrentDevice("a1b2c3d4e5f6a006", "", 0).isOnline = true;
        AlarmPicVideoShowPortraitActivity screen = openPortrait("a1b2c3d4e5f6a006");
        assertEquals(View.GONE, screen.calendarLayout.getVisibility());

        AppSetUp.tap(screen.findViewById(R.id.show_calendar_ll));
        assertTrue(screen.calendarView.isShown());

        AppSetUp.tap(screen.findViewById(R.id.ll_alarm_pic_video_select_info));
        assertTrue(screen.alarmTypePopup.isShowing());
    }
}
