package com.sydevia.activity.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.Mps;
import com.lib.Mps.MpsClient;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.jftech.jficsee.R;
import com.mobile.main.DataCenter;
import com.sydevia.AppSetUp;
import com.ui.controls.XTitleBar;

import convert.ByteConverter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A device's alarm messages of a day, as the live view opens them: listed, one or all deleted from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationActivityTest {

    /** The device's two alarms in the cloud, kept by the live view's presenter, which then opens the list. */
    private static MessageNotificationActivity open(String sn) {
        return open(sn, null);
    }

    /** As open(sn), the first alarm with the picture when there is one. */
    private static MessageNotificationActivity open(String sn, byte[] picture) {
        AppSetUp.addCurrentDevice(sn, "", 0);
        List<AlarmInfo> found = new ArrayList<>();
        for (String id : new String[] {"11", "12"}) {
            String json = "{\"ID\":\"" + id + "\",\"AlarmInfo\":{\"Event\":\"VideoMotion\",\"Pic\":true,\"StartTime\":\"2026-12-18 10:00:" + id + "\"}}";
            if (picture != null && id.equals("11")) {
                MpsClient.AddAlarm(sn, json, picture);
            } else {
                MpsClient.AddAlarm(sn, json);
            }
            AlarmInfo alarm = new AlarmInfo();
            alarm.onParse(json);
            found.add(alarm);
        }
        DataCenter.getInstance().setAlarmInfos(found);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageNotificationActivity.class);
        intent.putExtra("time", "2026-12-18");
        intent.putExtra("devId", sn);
        MessageNotificationActivity screen = Robolectric.buildActivity(MessageNotificationActivity.class, intent).setup().get();
        AppSetUp.idle();
        return screen;
    }

    /** How many alarms the device's cloud holds. */
    private static int inTheCloud(String sn) {
        final int[] left = {-1};
        Mps.SDevAlarmMsgQueryReqParams query = new Mps.SDevAlarmMsgQueryReqParams();
        ByteConverter.copyString(query.st_0_szDevID, sn);
        query.st_3_nEndTime = Integer.MAX_VALUE;
        MpsClient.DevAlarmMsgQuery(FunSDK.RegUser((msg, content) -> left[0] = msg.arg2), ByteConverter.objToBytes(query), 0);
        AppSetUp.idle();
        return left[0];
    }

    @Test
    public void theDaysAlarmsAreListedAndClearedFromTheCloud() {
        String sn = "msgn000000000001";
        MessageNotificationActivity screen = open(sn);
        LinearLayout row = (LinearLayout) screen.recyclerView.getChildAt(0);
        assertEquals("2026-12-18 10:00:11  VideoMotion", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals(2, screen.recyclerView.getAdapter().getItemCount());
        XTitleBar title = screen.findViewById(R.id.MessageNotification_title);
        assertEquals("clear_alarm_mess", title.getRightTitleText());

        ViewGroup bar = (ViewGroup) title.getChildAt(0);
        bar.getChildAt(bar.getChildCount() - 1).performClick(); // the title's right text
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        AppSetUp.idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isDeleteAllMsg", false));
        assertEquals(0, inTheCloud(sn));
    }

    /** A long press deletes that one alarm: its row leaves the list, the other stays, in the list and the cloud. */
    @Test
    public void oneAlarmIsDeletedByALongPress() {
        String sn = "msgn000000000002";
        MessageNotificationActivity screen = open(sn);
        screen.recyclerView.getChildAt(1).performLongClick();
        AppSetUp.idle();

        assertEquals(1, screen.recyclerView.getAdapter().getItemCount());
        assertEquals("11", DataCenter.getInstance().getAlarmInfos().get(0).getId());
        assertEquals(1, inTheCloud(sn));
    }

    /** Opened for a device that is not the current one, a long press deletes that device's alarm. */
    @Test
    public void aLongPressDeletesFromTheListedDeviceNotTheCurrentOne() {
        String sn = "msgn000000000005";
        MessageNotificationActivity screen = open(sn);
        AppSetUp.addCurrentDevice("msgn000000000006", "", 0); // another device becomes the current one
        screen.recyclerView.getChildAt(1).performLongClick();
        AppSetUp.idle();

        assertEquals(1, screen.recyclerView.getAdapter().getItemCount());
        assertEquals(1, inTheCloud(sn));
    }

    /** A tapped alarm with a picture opens the picture screen, which shows the picture fetched from the cloud and the alarm's time. */
    @Test
    public void tappedAlarmShowsItsPictureAndTime() {
        Bitmap picture = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        MessageNotificationActivity screen = open("msgn000000000003", png.toByteArray());

        screen.recyclerView.getChildAt(0).performClick();
        AlarmPicViewActivity shown = AppSetUp.startNext(screen, AlarmPicViewActivity.class);

        assertEquals("2026-12-18 10:00:11", shown.timeView.getText().toString());
        Bitmap bitmap = ((BitmapDrawable) shown.pictureView.getDrawable()).getBitmap();
        assertEquals(7, bitmap.getWidth());
        assertEquals(5, bitmap.getHeight());
    }
}
