/*
 * Robolectric tests that log in, add one camera to the account, open its live view by tapping the
 * first device, and then use the bottom panel's playback and alarm tabs. Each test seeds its data
 * before opening the screen: card records, or a cloud alarm. After each tap, the tests wait with
 * AppSetUp's idle helpers, because lists and player requests arrive after the click returns. The
 * before-each step pauses frames, so the playback test measures and lays out its list by hand
 * before it can find a row.
 */
package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.sydevia.AppSetUp;
import com.sydevia.activity.alarm.AlarmMsgEditActivity;
import com.sydevia.widget.SortPlaybackRecyclerView;

import convert.ByteConverter;
import player.WbsPlayerImpl;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Live view's playback and alarm tabs, for a camera tapped on the main screen's list. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTabsTest {

    /**
     * The one serial used by open(), putRecord and the alarm, so all seeded data belongs to the
     * camera the tests open.
     */
    private static final String SN = "0123456789abcdef";

    /**
     * Runs before each test, so each test starts with the tap guard reset and frames paused.
     */
    @Before
    public void freshStart() throws Exception {
        AppSetUp.resetTapGuard();
        AppSetUp.pauseFrames();
    }

    /**
     * Login must come before the device is added. With only one device in the account, the first
     * row tapped is this camera.
     */
    private MonitorActivity open() {
        AppSetUp.logIn("alice", "Secret123");
        AppSetUp.addToAccount(SN, "Front door", 0);
        return AppSetUp.openLiveView(AppSetUp.tapFirstDevice());
    }

    private static void putRecord(int hour) {
        AppSetUp.putRecord(SN, 0, 0, hour);
    }

    @Test
    public void thePlaybackTabListsTheDaysCardRecordsAndPlaysThePickedOne() {
        // Two records, at 08:00 and 10:00, give the list two entries, each with its own hour row.
        putRecord(8);
        putRecord(10);
        MonitorActivity screen = open();
        screen.bottomFragment.tvPlayback.performClick();
        AppSetUp.idleSecond();
        SortPlaybackRecyclerView list = screen.bottomFragment.playBackFragment.binding.sortPlaybackRecyclerView;
        AppSetUp.idleClockUntil(() -> list.fileList.size() == 2); // a worker thread posts the list
        // The wait can end without the condition holding, so the size is still asserted here.
        assertEquals(2, list.fileList.size());
        list.measure(1000, 2000); // frames are paused: lay the rows out as a frame would
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(3); // 10:00, its record, 08:00, its record
        row.itemView.performClick();
        AppSetUp.idleSecond();
        // Decodes the find info the player's handle was given. An hour of 8 shows that the clicked
        // row, not the first record, was played.
        H264_DVR_FINDINFO asked = new H264_DVR_FINDINFO();
        ByteConverter.bytesToObjs(asked, FunSDK.MediaGetRecordPlayInfo(((WbsPlayerImpl) screen.currentPlayer).playerInfo.playHandle));
        assertEquals(8, asked.st_2_startTime.st_3_dwHour);
    }

    @Test
    public void theAlarmTabListsTheCamerasAlarmsAndItsFilterDeletesThePickedOnes() {
        // Stamps the alarm with the current time, in the pattern of the StartTime field of the
        // alarm JSON.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        MpsClient.AddAlarm(SN, "{\"ID\":\"5\",\"AlarmInfo\":{\"Channel\":0,\"Event\":\"VideoMotion\",\"StartTime\":\"" + now + "\"}}");
        MonitorActivity screen = open();
        screen.bottomFragment.tvAlarmMsg.performClick();
        AppSetUp.idleSecond();
        AppSetUp.idleSecond(); // the list's search, then its rows
        MonitorBottomAlarmMsgFragment alarms = screen.bottomFragment.alarmMsgFragment;
        assertEquals(1, alarms.alarmInfoList.size());
        // The ID "5" from the seeded JSON must come back through the adapter, so the row is the
        // seeded alarm.
        assertEquals("5", alarms.alarmMsgAdapter.getAlarmInfo(0).getAlarmInfo().getId());

        alarms.siftButton.performClick();
        AlarmMsgEditActivity edit = AppSetUp.startNext(screen, AlarmMsgEditActivity.class);
        edit.onItemClick(0, null); // ticks the alarm
        edit.deleteButton.performClick();
        // Confirms the delete through the dialog's positive button. Without this click, nothing is
        // removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        AppSetUp.idleSecond();
        alarms.requestAlarmList(); // searched again: the cloud holds it no more
        AppSetUp.idleSecond();
        assertEquals(0, alarms.alarmInfoList.size());
    }
}
