/*
 * Reads a two-partition StorageInfo config into the total and free rows, then presses format
 * twice. Cancelling the confirm leaves free space as it was; confirming makes free space equal the
 * total.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;

import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A camera's storage: the card's total and free space, and the card formatted once confirmed. */
@RunWith(RobolectricTestRunner.class)
public class DevStorageSettingActivityTest {

    @Test
    public void theCardsSpaceShowsAndAConfirmedFormatFreesIt() {
        String sn = "storage000000001";
        AppSetUp.addCurrentDevice(sn, "Porch", 0);
        // The hex sizes fit the rows when read as MB, summed over both partitions and divided by
        // 1024: 0x1D00 + 0x100 = 7680, which is 7.50 GB, and 0x800 + 0 = 2048, which is 2.00 GB.
        AppSetUp.setConfig(sn, "StorageInfo", "[{\"PartNumber\":2,\"Partition\":["
                + "{\"Status\":0,\"DirverType\":0,\"TotalSpace\":\"0x00001D00\",\"RemainSpace\":\"0x00000800\"},"
                + "{\"Status\":0,\"DirverType\":4,\"TotalSpace\":\"0x00000100\",\"RemainSpace\":\"0x00000000\"}]}]");
        DevStorageSettingActivity screen = AppSetUp.openFromSettings(R.id.storage_manage, DevStorageSettingActivity.class);
        ListSelectItem free = screen.findViewById(R.id.lsi_storage_free);
        assertEquals("7.50 GB", ((ListSelectItem) screen.findViewById(R.id.lsi_storage_total)).getRightText());
        assertEquals("2.00 GB", free.getRightText());

        screen.findViewById(R.id.btn_storage_format).performClick();
        AppSetUp.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_negative).performClick(); // cancelled: nothing formatted
        AppSetUp.idle();
        assertEquals("2.00 GB", free.getRightText());
        screen.findViewById(R.id.btn_storage_format).performClick();
        AppSetUp.idle();
        // This time the positive button is pressed, so the format runs.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        AppSetUp.idle();

        // After formatting, free space equals the 7.50 GB total.
        assertEquals("7.50 GB", free.getRightText());
    }
}
