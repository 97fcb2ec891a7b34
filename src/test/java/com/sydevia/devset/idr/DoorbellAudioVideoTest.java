/*
 * Opens the doorbell's settings and then its audio and video screen, and clicks the upside-down
 * item once. It checks that Camera.Param.[0] was saved with the flip changed, the mirror left as
 * it was, and a success toast.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A doorbell's audio and video settings: its picture flipped upside down is saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellAudioVideoTest {

    @Test
    public void aFlippedPictureIsSavedToTheDoorbell() {
        String sn = "doorbell00000025";
        IDRMainSetActivity settings = AppSetUp.openDoorbellSettings(sn);
        AudioAndVideoActivity av = AppSetUp.open(settings, R.id.lsi_voice_video_set, AudioAndVideoActivity.class);

        // The single click changes only the flip value. PictureMirror keeps its zero string, and
        // the save happens without a separate save button.
        av.upDownItem.performClick();
        AppSetUp.idle();

        JSONObject camera = AppSetUp.config(sn, "Camera.Param.[0]", -1).getJSONObject("Camera.Param.[0]");
        assertEquals("0x00000001", camera.getString("PictureFlip"));
        assertEquals("0x00000000", camera.getString("PictureMirror"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }
}
