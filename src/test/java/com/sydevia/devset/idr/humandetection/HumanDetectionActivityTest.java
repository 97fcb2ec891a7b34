/*
 * Opens a peephole's human detection screen from its settings after seeding HumanRuleLimit and
 * Detect.HumanDetection, with the rule list passed in. With one rule, the switch and track rows
 * show and tapping the switch saves Enable. With an empty rule list, the switch is hidden and the
 * tip shows.
 */
package com.sydevia.devset.idr.humandetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A peephole's human detection, opened from its settings: switched on and saved; a device with no rule shows it can't. */
@RunWith(RobolectricTestRunner.class)
public class HumanDetectionActivityTest {

    private static HumanDetectionActivity open(String sn, String rules) {
        AppSetUp.addDoorbell(sn, 26); // a peephole
        // The limits have ShowTrack true, matching the track row the first test expects visible;
        // only PedRules differs between the tests.
        AppSetUp.setConfig(sn, "HumanRuleLimit", "{\"SupportArea\":false,\"ShowTrack\":true,\"SupportLine\":true}");
        AppSetUp.setConfig(sn, "Detect.HumanDetection", "{\"Enable\":false,\"ShowTrack\":false,\"PedRules\":" + rules + "}");
        PeepholeMainSetActivity settings = AppSetUp.openWoken(PeepholeMainSetActivity.class);
        return AppSetUp.open(settings, R.id.human_detection_set, HumanDetectionActivity.class);
    }

    @Test
    public void humanDetectionSwitchedOnIsSavedToTheDevice() {
        String sn = "human00000000001";
        HumanDetectionActivity screen = open(sn, "[{\"Enable\":true,\"RuleType\":0}]");
        ListSelectItem enable = screen.findViewById(R.id.lsi_human_detection);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lsi_human_show_track).getVisibility());
        // The one seeded rule is enabled, so its row's switch shows 1.
        assertEquals(1, ((ListSelectItem) screen.findViewById(R.id.lsi_human_rule)).getSwitchState());

        // tapSwitch saves straight away: no title-bar save follows before Enable is read.
        AppSetUp.tapSwitch(enable);

        assertTrue(AppSetUp.configValue(sn, "Detect.HumanDetection", 0).getBooleanValue("Enable"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceWithoutARuleShowsItCannotDetect() {
        HumanDetectionActivity screen = open("human00000000002", "[]");
        assertEquals(View.GONE, screen.findViewById(R.id.lsi_human_detection).getVisibility());
        assertEquals(View.VISIBLE, screen.tipText.getVisibility());
    }
}
