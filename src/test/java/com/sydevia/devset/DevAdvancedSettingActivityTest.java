package com.sydevia.devset;

import static com.sydevia.devset.DevSetScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.ui.controls.ListSelectItem;

import convert.ByteConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Advanced settings of a camera that can track and has broad trends: each switch is saved to the device's config. */
@RunWith(RobolectricTestRunner.class)
public class DevAdvancedSettingActivityTest {

    private static DevAdvancedSettingActivity open(String sn) {
        DevSetScreens.addCamera(sn);
        FunSDK.DevSetConfigByJson(FunSDK.RegUser(null), sn, "SystemFunction", "{\"AlarmFunction\":{},\"OtherFunction\":"
                + "{\"SupportDetectTrack\":true,\"SupportDetectTrackInvertDirection\":true,\"SupportBT\":true}}", -1, 8000, 0);
        return DevSetScreens.openFromSettings(R.id.advanced_set, DevAdvancedSettingActivity.class);
    }

    /** Clicks the item itemId of the advanced settings and starts the screen it opens. */
    private static <T extends Activity> T openFrom(DevAdvancedSettingActivity advanced, int itemId, Class<T> screen) {
        advanced.findViewById(itemId).performClick();
        idle();
        Intent next = shadowOf(advanced).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return activity;
    }

    private static JSONObject config(String sn, String name, int channel) {
        final String[] stored = new String[1];
        IFunSDKResult reader = (msg, content) -> {
            stored[0] = ByteConverter.bytesToString(content.pData);
            return 0;
        };
        FunSDK.DevGetConfigByJson(FunSDK.RegUser(reader), sn, name, 1024, channel, 8000, 0);
        idle();
        JSONObject doc = JSON.parseObject(stored[0]);
        return doc.getJSONObject(doc.getString("Name"));
    }

    @Test
    public void turningTrackingOnIsSavedToTheDetectTrackConfig() {
        String sn = "devset0000000051";
        DevAdvancedSettingActivity screen = open(sn);
        ListSelectItem track = screen.findViewById(R.id.ad_detect_track_switch);
        assertEquals(0, track.getRightValue());

        track.performClick();
        idle();

        assertEquals(1, track.getRightValue());
        assertEquals(1, config(sn, "Detect.DetectTrack", -1).getIntValue("Enable"));
    }

    @Test
    public void trackingStaysOffWhenItsConfirmationIsCancelledWhileHumanDetectionIsOn() {
        String sn = "devset0000000054";
        FunSDK.DevSetConfigByJson(FunSDK.RegUser(null), sn, "Detect.HumanDetection", "{\"Enable\":true}", -1, 8000, 0);
        ListSelectItem track = open(sn).findViewById(R.id.ad_detect_track_switch);

        track.performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("TR_Detect_Human_And_Detect_Track_To_Open_Track_Tip",
                ((TextView) confirm.findViewById(R.id.tv_dialog_tip)).getText().toString());
        confirm.findViewById(R.id.rl_dialog_negative).performClick();
        idle();

        assertEquals(0, track.getRightValue());
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHorizontalTrackReverseIsSavedToTheTrackDirectionConfig() {
        String sn = "devset0000000052";
        DevDetectReverseActivity reverse = openFrom(open(sn), R.id.lis_detect_Reverse, DevDetectReverseActivity.class);
        ListSelectItem horizontal = reverse.findViewById(R.id.lis_horizontal_reverse);

        horizontal.performClick();
        idle();

        assertEquals(1, horizontal.getSwitchState());
        assertEquals(1, config(sn, "Detect.DetectTrackDirection", -1).getIntValue("HorizontalInvert"));
    }

    @Test
    public void broadTrendsAutoGainIsSavedToTheCameraParamEx() {
        String sn = "devset0000000053";
        DevBroadTrendsSettingActivity trends = openFrom(open(sn), R.id.lis_ad_broad_trends, DevBroadTrendsSettingActivity.class);
        ListSelectItem autoGain = trends.findViewById(R.id.lis_ad_broad_trends);
        assertEquals(0, autoGain.getSwitchState());

        autoGain.performClick();
        idle();

        assertEquals(1, autoGain.getSwitchState());
        assertEquals(1, config(sn, "Camera.ParamEx", 0).getJSONObject("BroadTrends").getIntValue("AutoGain"));
    }
}
