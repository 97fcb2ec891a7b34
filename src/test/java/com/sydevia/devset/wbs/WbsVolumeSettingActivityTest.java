/*
 * Changes a base station's volume and its relay mode through the station's settings and checks
 * each value in the station's stored config. Each screen is reached by clicking its row and
 * picking up the next started activity with AppSetUp.startNext.
 */
package com.sydevia.devset.wbs;

import static org.junit.Assert.assertEquals;

import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.sydevia.devset.wbs.advance.view.WbsAdvanceSettingActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A base station's volume and relay mode (through its settings): each change is saved on the station. */
@RunWith(RobolectricTestRunner.class)
public class WbsVolumeSettingActivityTest {

    @Test
    public void aNewVolumeIsSavedOnTheStation() {
        WbsDevSettingActivity station = AppSetUp.openBaseStationSettings("voluser", "0123456789abcvo1");
        // Granted after the station screen opens but before the advanced screen starts, so the
        // volume row can be offered there.
        AppSetUp.grant("0123456789abcvo1", "OtherFunction", "SupportSetVolume");
        station.findViewById(R.id.lsi_advance_set).performClick();
        WbsAdvanceSettingActivity advance = AppSetUp.startNext(station, WbsAdvanceSettingActivity.class);
        advance.findViewById(R.id.lsi_volume_set).performClick();
        WbsVolumeSettingActivity screen = AppSetUp.startNext(advance, WbsVolumeSettingActivity.class);

        screen.volumeSeekBar.setProgress(60);
        // setProgress alone saves nothing; the save runs from the seek bar's release callback,
        // called here directly as a lifted finger would.
        screen.onStopTrackingTouch(screen.volumeSeekBar);
        AppSetUp.idle();

        // The volume config is an array; LeftVolume of its first entry holds the saved value.
        assertEquals(60, AppSetUp.config("0123456789abcvo1", "fVideo.Volume", -1).getJSONArray("fVideo.Volume").getJSONObject(0).getIntValue("LeftVolume"));
    }

    @Test
    public void relayModeIsSavedOnTheStation() {
        WbsDevSettingActivity station = AppSetUp.openBaseStationSettings("relayuser", "0123456789abcre1");
        // No ability is granted here: the relay row's visibility comes from the mode the station
        // reports.
        assertEquals(android.view.View.VISIBLE, station.lsiRelayMode.getVisibility()); // the station reported base station mode
        station.lsiRelayMode.performClick();
        RelayModeSwitchActivity screen = AppSetUp.startNext(station, RelayModeSwitchActivity.class);

        screen.iv_relay_mode.performClick();
        AppSetUp.idle();

        // One tap on the relay icon must leave BaseStaMode stored as 3.
        assertEquals(3, AppSetUp.config("0123456789abcre1", "WIFINVR.BaseStationMode", -1).getJSONObject("WIFINVR.BaseStationMode").getIntValue("BaseStaMode"));
    }
}
