package com.sydevia.devset.wbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.jftech.jficsee.R;
import com.sydevia.devset.wbs.advance.view.WbsAdvanceSettingActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A base station's volume and relay mode (through its settings): each change is saved on the station. */
@RunWith(RobolectricTestRunner.class)
public class WbsVolumeSettingActivityTest {

    private static <T> T open(Class<T> screen, android.app.Activity from) {
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        T activity = (T) Robolectric.buildActivity((Class) screen, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aNewVolumeIsSavedOnTheStation() {
        WbsDevSettingActivity station = WbsDevSettingActivityTest.openStationSettings("voluser", "0123456789abcvo1");
        WbsDevSettingActivityTest.grant("0123456789abcvo1", "OtherFunction", "SupportSetVolume");
        station.findViewById(R.id.lsi_advance_set).performClick();
        WbsAdvanceSettingActivity advance = open(WbsAdvanceSettingActivity.class, station);
        advance.findViewById(R.id.lsi_volume_set).performClick();
        WbsVolumeSettingActivity screen = open(WbsVolumeSettingActivity.class, advance);

        screen.volumeSeekBar.setProgress(60);
        screen.onStopTrackingTouch(screen.volumeSeekBar);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(60, JSON.parseArray(WbsDevSettingActivityTest.storedConfig("0123456789abcvo1", "fVideo.Volume")).getJSONObject(0).getIntValue("LeftVolume"));
    }

    @Test
    public void relayModeIsSavedOnTheStation() {
        WbsDevSettingActivity station = WbsDevSettingActivityTest.openStationSettings("relayuser", "0123456789abcre1");
        assertEquals(android.view.View.VISIBLE, station.lsiRelayMode.getVisibility()); // the station reported base station mode
        station.lsiRelayMode.performClick();
        RelayModeSwitchActivity screen = open(RelayModeSwitchActivity.class, station);

        screen.iv_relay_mode.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, JSON.parseObject(WbsDevSettingActivityTest.storedConfig("0123456789abcre1", "WIFINVR.BaseStationMode")).getIntValue("BaseStaMode"));
    }
}
