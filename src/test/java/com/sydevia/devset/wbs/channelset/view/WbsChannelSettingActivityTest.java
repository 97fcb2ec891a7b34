/*
 * Opens a channel's settings from a base station's channel list and checks that a new channel name
 * and the channel's human detection switch are written to the station's configs for that channel.
 * Each case pairs one or two cameras with AppSetUp.pairCamera, lays out the channel list so its
 * rows exist, taps a row by adapter position and follows the started activities. The last case
 * checks that a channel with no entry in the station's title list still opens its settings instead
 * of closing at once.
 */
package com.sydevia.devset.wbs.channelset.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A base station's channel: its settings open from the station's channel list, and a new channel name and the channel's human detection are saved on the station. */
@RunWith(RobolectricTestRunner.class)
public class WbsChannelSettingActivityTest {

    @Test
    public void renamingAChannelIsSavedOnTheStation() {
        // Paired before the settings open, so the channel list has a first row to tap.
        AppSetUp.pairCamera("0123456789abchn1");
        WbsDevSettingActivity station = AppSetUp.openBaseStationSettings("chnuser", "0123456789abchn1");
        RecyclerView channels = station.findViewById(R.id.rv_chn_list);
        // Measure and layout are needed for findViewHolderForAdapterPosition to return a holder
        // rather than null.
        channels.measure(0, 0);
        channels.layout(0, 0, 1000, 1000);
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();
        WbsChannelSettingActivity screen = AppSetUp.startNext(station, WbsChannelSettingActivity.class);
        ListSelectItem name = screen.findViewById(R.id.lsi_chn_name);
        assertEquals("CH1", name.getRightText());

        name.performClick();
        AppSetUp.idle();
        screen.editDialog.editText.setText("Gate");
        ((AlertDialog) screen.editDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppSetUp.idle();

        // ChannelTitle is an array indexed by channel; with one paired camera it holds exactly the
        // new name.
        assertEquals("[\"Gate\"]", AppSetUp.config("0123456789abchn1", "ChannelTitle", -1).getString("ChannelTitle"));
    }

    @Test
    public void theSecondChannelsHumanDetectionIsSavedOnThatChannel() {
        String sn = "0123456789abchn2";
        // Two video input channels, matching the two cameras paired below.
        AppSetUp.setConfig(sn, "SystemInfo", "{\"VideoInChannel\":2}");
        // Detection starts off on every rule, so one switch tap below must turn it on.
        AppSetUp.setConfig(sn, "Detect.HumanDetection", "{\"Enable\":false,\"PedRules\":[{\"Enable\":false,\"RuleType\":0}],\"ShowTrack\":false}");
        AppSetUp.pairCamera(sn);
        AppSetUp.pairCamera(sn);
        WbsDevSettingActivity station = AppSetUp.openBaseStationSettings("hduser", sn);
        RecyclerView channels = station.findViewById(R.id.rv_chn_list);
        channels.measure(0, 0);
        channels.layout(0, 0, 1000, 1000);
        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        WbsChannelSettingActivity screen = AppSetUp.startNext(station, WbsChannelSettingActivity.class);
        assertEquals("CH2", screen.channelNameItem.getRightText()); // the station's title of that channel
        HumanDetectionActivity detection = AppSetUp.open(screen, R.id.human_detection_set, HumanDetectionActivity.class);
        assertEquals(View.VISIBLE, detection.enableItem.getVisibility());

        AppSetUp.tapSwitch(detection.enableItem);

        // Read per channel: the second row is channel 1 and must now be on, while channel 0 stays
        // off, so the set reached only the tapped channel.
        assertTrue(AppSetUp.configValue(sn, "Detect.HumanDetection", 1).getBooleanValue("Enable"));
        assertFalse(AppSetUp.configValue(sn, "Detect.HumanDetection", 0).getBooleanValue("Enable"));
    }

    @Test
    public void aChannelWithoutASavedTitleOpensItsSettings() {
        String sn = "0123456789abchn3";
        AppSetUp.setConfig(sn, "SystemInfo", "{\"VideoInChannel\":2}");
        // One title for two channels: the second channel's index lies past the end of the array.
        AppSetUp.setConfig(sn, "ChannelTitle", "[\"Gate\"]"); // saved while the station had one camera
        AppSetUp.pairCamera(sn);
        AppSetUp.pairCamera(sn);
        WbsDevSettingActivity station = AppSetUp.openBaseStationSettings("untitleduser", sn);
        RecyclerView channels = station.findViewById(R.id.rv_chn_list);
        channels.measure(0, 0);
        channels.layout(0, 0, 1000, 1000);
        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        WbsChannelSettingActivity screen = AppSetUp.startNext(station, WbsChannelSettingActivity.class);

        // The screen stays open on the missing title and still shows its name row.
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.channelNameItem.getVisibility());
    }
}
