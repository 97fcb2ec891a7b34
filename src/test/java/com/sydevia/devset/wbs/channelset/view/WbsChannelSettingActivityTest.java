package com.sydevia.devset.wbs.channelset.view;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A base station's channel: its settings open from the station's channel list, and a new channel name is saved on the station. */
@RunWith(RobolectricTestRunner.class)
public class WbsChannelSettingActivityTest {

    @Test
    public void renamingAChannelIsSavedOnTheStation() {
        WbsDevSettingActivity station = AppSetUp.openBaseStationSettings("chnuser", "0123456789abchn1");
        RecyclerView channels = station.findViewById(R.id.rv_chn_list);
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

        assertEquals("[\"Gate\"]", AppSetUp.config("0123456789abchn1", "ChannelTitle", -1).getString("ChannelTitle"));
    }
}
