/*
 * Signs in as dora, reaches the doorbell's settings from the main screen's device list and renames
 * the device through its name dialog. It then checks the shown name, the ChannelTitle stored in
 * AVEnc.VideoWidget for channel 0 and the success toast.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AlertDialog;

import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A doorbell's settings: the device list opens the doorbell screen, whose rename is saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class IDRMainSetActivityTest {

    @Test
    public void renamingTheDoorbellIsSavedToTheDevice() {
        AppSetUp.logInRecorded("dora");
        String sn = "0123456789abcd21";
        AppSetUp.addToAccount(sn, "Door", 21); // a doorbell
        IDRMainSetActivity activity = AppSetUp.openDeviceSettings(AppSetUp.openMainScreen(), IDRMainSetActivity.class);
        ListSelectItem name = activity.findViewById(R.id.lsi_dev_name);
        assertEquals("Door", name.getRightText());

        name.performClick();
        AppSetUp.idle();
        // The text is set on the dialog's edit field and confirmed with its positive button, which
        // starts the save that the next idle call lets finish.
        activity.devNameDialog.editText.setText("Front door");
        ((AlertDialog) activity.devNameDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppSetUp.idle();

        assertEquals("Front door", name.getRightText());
        assertEquals("Front door", AppSetUp.config(sn, "AVEnc.VideoWidget", 0)
                .getJSONObject("AVEnc.VideoWidget.[0]").getJSONObject("ChannelTitle").getString("Name"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast()); // the account's record renamed
    }
}
