/*
 * Opens intelligent vigilance for an NVR channel of a base station, with limits that allow a track
 * but no area. It checks that switching human detection on saves Enable under
 * Detect.HumanDetection, indexed by the channel.
 */
package com.sydevia.devset.intelligentvigilance.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.mobile.main.DataCenter;
import com.sydevia.AppSetUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A base station channel's intelligent vigilance, opened from its channel settings: each change is saved on the channel at once. */
@RunWith(RobolectricTestRunner.class)
public class IntelligentVigilanceActivityTest {

    @Test
    public void humanDetectionSwitchedOnIsSavedOnTheChannel() {
        String sn = "vigilance0000001";
        AppSetUp.addCurrentDevice(sn, "Hub", 0);
        // The channel index is taken from DataCenter's getChannelCount at this point, and the
        // saved config name is built from it as Detect.HumanDetection.[n].
        int channel = DataCenter.getInstance().getChannelCount();
        AppSetUp.setConfig(sn, "ChannelHumanRuleLimit", "{\"ShowTrack\":true,\"SupportLine\":true,\"SupportArea\":false}");
        AppSetUp.setConfig(sn, "Detect.HumanDetection", "{\"Enable\":false,\"PedRules\":[{\"Enable\":true,\"RuleType\":0}]}");
        // The screen is built directly with the isNvr extra rather than opened from another
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentVigilanceActivity.class).putExtra("isNvr", true);
        IntelligentVigilanceActivity screen = Robolectric.buildActivity(IntelligentVigilanceActivity.class, intent).setup().get();
        AppSetUp.idle();
        assertEquals(View.VISIBLE, screen.trackItem.getVisibility());
        assertEquals(View.GONE, screen.areaItem.getVisibility());

        // A click on the row itself saves: its right value becomes 1 with no separate save step.
        screen.enableItem.performClick();
        AppSetUp.idle();

        assertEquals(1, screen.enableItem.getRightValue());
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        String name = "Detect.HumanDetection.[" + channel + "]";
        assertTrue(AppSetUp.config(sn, name, -1).getJSONObject(name).getBooleanValue("Enable"));
    }
}
