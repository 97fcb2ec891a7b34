package com.sydevia.devset.wbs.channelset.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivityTest;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A base station's channel: its settings open from the station's channel list, and a new channel name is saved on the station. */
@RunWith(RobolectricTestRunner.class)
public class WbsChannelSettingActivityTest {

    @Test
    public void renamingAChannelIsSavedOnTheStation() {
        WbsDevSettingActivity station = WbsDevSettingActivityTest.openStationSettings("chnuser", "0123456789abchn1");
        RecyclerView channels = station.findViewById(R.id.rv_chn_list);
        channels.measure(0, 0);
        channels.layout(0, 0, 1000, 1000);
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(station).getNextStartedActivity();
        assertEquals(WbsChannelSettingActivity.class.getName(), opened.getComponent().getClassName());
        WbsChannelSettingActivity screen = Robolectric.buildActivity(WbsChannelSettingActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListSelectItem name = screen.findViewById(R.id.lsi_chn_name);
        assertEquals("CH1", name.getRightText());

        name.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.editDialog.editText.setText("Gate");
        ((AlertDialog) screen.editDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[\"Gate\"]", WbsDevSettingActivityTest.storedConfig("0123456789abchn1", "ChannelTitle"));
    }
}
