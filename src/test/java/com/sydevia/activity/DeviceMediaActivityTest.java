/*
 * Robolectric tests that list the pictures on a camera's card for one day, open one, and save it
 * to the phone. The card's contents are put in through FunSDK.DevPutRecordFile as
 * H264_DVR_FILE_DATA records, turned into bytes by ByteConverter. The open helper adds the camera,
 * makes it current, and starts the list with a search time and channel the way the live view does.
 * The list keeps only pictures; a tap starts DeviceMediaViewActivity, whose save button writes the
 * picture under the camera's media directory.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.AppSetUp;

import convert.ByteConverter;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pictures on a camera's card: today's are listed, one opened is fetched from the camera and saved to the phone's album. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMediaActivityTest {

    /**
     * One Calendar is shared by the seeded record times and the search time, so both fall on the
     * same day. JUnit makes a new test instance, and so a new Calendar, for each test.
     */
    private final Calendar now = Calendar.getInstance();

    /** The camera added and current; its card's pictures listed as the live view opens them. */
    private DeviceMediaActivity open(String sn) {
        AppSetUp.addCurrentDevice(sn, "", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceMediaActivity.class);
        intent.putExtra("searchTime", now.getTimeInMillis());
        // The channel extra is taken from DataCenter's channel count for the camera that was just
        // made current.
        intent.putExtra("chnId", DataCenter.getInstance().getChannelCount());
        DeviceMediaActivity list = Robolectric.buildActivity(DeviceMediaActivity.class, intent).setup().get();
        AppSetUp.idle();
        return list;
    }

    @Test
    public void aPictureOnTheCardIsListedShownAndSaved() {
        String sn = "media00000000001";
        H264_DVR_FILE_DATA picture = new H264_DVR_FILE_DATA();
        picture.st_1_size = 12;
        ByteConverter.copyString(picture.st_2_fileName, "/idea0/2026-12-18/001/10.00.00-10.00.00[M][@1][0].jpg");
        // Begin and end get the same date and hour 10. Calendar counts months from 0, so December
        // comes out as 11 and is stored as 12.
        for (SDK_SYSTEM_TIME t : new SDK_SYSTEM_TIME[] {picture.st_3_beginTime, picture.st_4_endTime}) {
            t.st_0_year = now.get(Calendar.YEAR);
            t.st_1_month = now.get(Calendar.MONTH) + 1;
            t.st_2_day = now.get(Calendar.DAY_OF_MONTH);
            t.st_4_hour = 10;
        }
        FunSDK.DevPutRecordFile(sn, 10, ByteConverter.objToBytes(picture));
        // A video of the same hour: not a picture, not listed.
        ByteConverter.copyString(picture.st_2_fileName, "/idea0/2026-12-18/001/10.00.00-10.05.00[R][@2][0].h264");
        FunSDK.DevPutRecordFile(sn, 0, ByteConverter.objToBytes(picture));
        DeviceMediaActivity list = open(sn);
        // Only the .jpg entry is listed; the .h264 video of the same hour is left out.
        assertEquals(1, list.pictureFiles.size());

        // Tapping the first row starts the picture viewer, and it is built from that exact intent.
        list.pictureListView.performItemClick(null, 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        DeviceMediaViewActivity view = Robolectric.buildActivity(DeviceMediaViewActivity.class, opened).setup().get();
        AppSetUp.idle();
        // After idle the picture has been fetched and the save button is enabled.
        assertTrue(view.findViewById(R.id.save_btn).isEnabled());
        view.findViewById(R.id.save_btn).performClick();

        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // The saved file exists on disk and lies under the camera's own media directory.
        assertTrue(new File(view.savePath).exists());
        assertTrue(view.savePath.startsWith(MyApplication.createMediaDir(sn)));
    }

    @Test
    public void aDayWithoutPicturesSaysSo() {
        DeviceMediaActivity list = open("media00000000002");

        // A day with no pictures shows the empty view and also a toast.
        assertEquals(View.VISIBLE, list.findViewById(R.id.dev_album_empty).getVisibility());
        assertEquals("No_Find_Pic", ShadowToast.getTextOfLatestToast());
    }
}
