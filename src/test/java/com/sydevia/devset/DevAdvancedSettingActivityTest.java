package com.sydevia.devset;

import static com.sydevia.AppSetUp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Advanced settings of a camera that can track and has broad trends: each switch is saved to the device's config. */
@RunWith(RobolectricTestRunner.class)
public class DevAdvancedSettingActivityTest {

    /** A 1080P main stream (quality 4, 20 fps) with a D1 sub stream (quality 3, 15 fps). */
    private static final String ENCODE_1080P_D1 = "[{\"MainFormat\":{\"Video\":{\"Compression\":\"H.265\",\"Quality\":4,"
            + "\"FPS\":20,\"GOP\":2,\"BitRate\":2048,\"Resolution\":\"1080P\"},\"AudioEnable\":true},"
            + "\"ExtraFormat\":{\"Video\":{\"Compression\":\"H.265\",\"Quality\":3,\"FPS\":15,\"GOP\":2,\"BitRate\":512,\"Resolution\":\"D1\"}}}]";

    private static DevAdvancedSettingActivity open(String sn) {
        AppSetUp.addCurrentDevice(sn, "Porch", 0);
        AppSetUp.setConfig(sn, "SystemFunction", "{\"AlarmFunction\":{},\"OtherFunction\":"
                + "{\"SupportDetectTrack\":true,\"SupportDetectTrackInvertDirection\":true,\"SupportBT\":true}}");
        return AppSetUp.openFromSettings(R.id.advanced_set, DevAdvancedSettingActivity.class);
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
        assertEquals(1, AppSetUp.configValue(sn, "Detect.DetectTrack", -1).getIntValue("Enable"));
    }

    @Test
    public void trackingStaysOffWhenItsConfirmationIsCancelledWhileHumanDetectionIsOn() {
        String sn = "devset0000000054";
        AppSetUp.setConfig(sn, "Detect.HumanDetection", "{\"Enable\":true}");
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
        DevDetectReverseActivity reverse = AppSetUp.open(open(sn), R.id.lis_detect_Reverse, DevDetectReverseActivity.class);
        ListSelectItem horizontal = reverse.findViewById(R.id.lis_horizontal_reverse);

        horizontal.performClick();
        idle();

        assertEquals(1, horizontal.getSwitchState());
        assertEquals(1, AppSetUp.configValue(sn, "Detect.DetectTrackDirection", -1).getIntValue("HorizontalInvert"));
    }

    @Test
    public void broadTrendsAutoGainIsSavedToTheCameraParamEx() {
        String sn = "devset0000000053";
        DevBroadTrendsSettingActivity trends = AppSetUp.open(open(sn), R.id.lis_ad_broad_trends, DevBroadTrendsSettingActivity.class);
        ListSelectItem autoGain = trends.findViewById(R.id.lis_ad_broad_trends);
        assertEquals(0, autoGain.getSwitchState());

        autoGain.performClick();
        idle();

        assertEquals(1, autoGain.getSwitchState());
        assertEquals(1, AppSetUp.configValue(sn, "Camera.ParamEx", 0).getJSONObject("BroadTrends").getIntValue("AutoGain"));
    }

    @Test
    public void theEncodeRowsShowTheMainStreamWithinTheCamerasEncodeCapability() {
        String sn = "devset0000000055";
        AppSetUp.setConfig(sn, "Simplify.Encode", ENCODE_1080P_D1);
        DevAdvancedSettingActivity screen = open(sn);

        assertEquals("1080P", ((ListSelectItem) screen.findViewById(R.id.lis_ad_resolution)).getRightText());
        assertEquals(3, screen.recommendedIndex); // CIF, the smallest size the capability lets the 1080P stream pair with
    }

    /**
     * The main stream's frame rate: shown as the device keeps it, capped by the encode power its sub stream
     * leaves; a size chosen (720P) is saved with the rate shown and the bit rate for them, and shows on reopening.
     */
    @Test
    public void theMainStreamsFrameRateIsCappedAndAChosenSizeIsSavedAndShownAgain() {
        String sn = "devset0000000056";
        AppSetUp.setConfig(sn, "Simplify.Encode", "[{\"MainFormat\":{\"Video\":{\"Compression\":\"H.265\",\"Quality\":4,"
                + "\"FPS\":22,\"GOP\":2,\"BitRate\":2048,\"Resolution\":\"1080P\"},\"AudioEnable\":true},"
                + "\"ExtraFormat\":{\"Video\":{\"Compression\":\"H.265\",\"Quality\":3,\"FPS\":8,\"GOP\":2,\"BitRate\":512,\"Resolution\":\"D1\"}}}]");
        DevAdvancedSettingActivity screen = open(sn);
        assertEquals("22f", screen.fpsItem.getRightText());
        // its power is 1080P and D1 at 25 fps each; with the D1 sub stream at 8 fps, 1080P runs at most 28 fps
        assertEquals(28 - 1, screen.fpsSeekBar.getMax());

        screen.resolutionItem.performClick(); // the sizes, then 720P: saved
        idle();
        ViewGroup sizes = screen.resolutionItem.getExtraSpinner();
        for (int i = 0; i < sizes.getChildCount(); i++) {
            if ("720P".equals(((TextView) sizes.getChildAt(i)).getText().toString())) {
                sizes.getChildAt(i).performClick();
            }
        }
        idle();

        JSONObject video = AppSetUp.config(sn, "Simplify.Encode", -1).getJSONArray("Simplify.Encode")
                .getJSONObject(0).getJSONObject("MainFormat").getJSONObject("Video");
        assertEquals(990, video.getIntValue("BitRate")); // 720P's 921600 pixels at 22 fps, quality 4
        screen = AppSetUp.openFromSettings(R.id.advanced_set, DevAdvancedSettingActivity.class);
        assertEquals("720P", screen.resolutionItem.getRightText());
        assertEquals("22f", screen.fpsItem.getRightText());
    }

    /** A quality picked alone shows on its row, folds it, is saved (main and sub stream) and shows on reopening. */
    @Test
    public void aPickedQualityIsShownSavedAndShownAgain() {
        String sn = "devset0000000057";
        AppSetUp.setConfig(sn, "Simplify.Encode", ENCODE_1080P_D1);
        DevAdvancedSettingActivity screen = open(sn);
        assertEquals("Good", screen.qualityItem.getRightText());

        screen.qualityItem.performClick();
        ((ViewGroup) screen.qualitySpinner).getChildAt(5).performClick(); // Best
        idle();

        assertEquals("Best", screen.qualityItem.getRightText());
        assertFalse(screen.qualityItem.isExpanded());
        JSONObject encode = AppSetUp.config(sn, "Simplify.Encode", -1).getJSONArray("Simplify.Encode").getJSONObject(0);
        assertEquals(6, encode.getJSONObject("MainFormat").getJSONObject("Video").getIntValue("Quality"));
        assertEquals(6, encode.getJSONObject("ExtraFormat").getJSONObject("Video").getIntValue("Quality"));
        assertEquals("Best", AppSetUp.openFromSettings(R.id.advanced_set, DevAdvancedSettingActivity.class).qualityItem.getRightText());
    }

    /** A camera that can encode H264+ and keeps it on: its encoder row shows H264+. */
    @Test
    public void theEncoderRowShowsTheSmartEncodingTheCameraKeeps() {
        String sn = "devset0000000058";
        AppSetUp.setConfig(sn, "Encode264ability", "{\"uIntel264Main\":true,\"uIntel264PlusMain\":false}");
        AppSetUp.setConfig(sn, "AVEnc.SmartH264V2", "{\"Smart264PlusV2\":[{\"SmartH264Plus\":0}],\"Smart264V2\":[{\"SmartH264\":true}]}");
        DevAdvancedSettingActivity screen = open(sn);

        assertEquals(View.VISIBLE, screen.encodeItem.getVisibility());
        assertEquals("H264+", screen.encodeItem.getRightText());
    }

    /** Every row shown has a title, and a finger on the track reverse row opens its screen. */
    @Test
    public void eachRowShowsATitleAndATapOnOneOpensItsScreen() {
        DevAdvancedSettingActivity screen = open("devset0000000055");
        AppSetUp.assertEachShownRowIsTitled(screen.getWindow().getDecorView());

        AppSetUp.tap(screen.findViewById(R.id.lis_detect_Reverse));

        assertEquals(DevDetectReverseActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
