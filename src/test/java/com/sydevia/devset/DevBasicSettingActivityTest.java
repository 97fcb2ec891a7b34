/*
 * Opens the basic settings screen for a newly added current device and checks three things. A
 * click on the flip switch writes PictureMirror into Camera.Param. A name of 22 plain characters
 * is refused, even after a wide character has raised the box's limit. The turn-speed row shows
 * only once the device is granted PTZ direction control.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;

import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.ui.controls.ListSelectItem;

import convert.ByteConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The basic settings of a camera: the left-right flip is saved to the device; a too long name is refused. */
@RunWith(RobolectricTestRunner.class)
public class DevBasicSettingActivityTest {

    /**
     * Each test adds its own serial number named Porch, so the screen it starts shows that device
     * and its name row reads Porch.
     */
    private static DevBasicSettingActivity open(String sn) {
        AppSetUp.addCurrentDevice(sn, "Porch", 0);
        return AppSetUp.startScreen(DevBasicSettingActivity.class);
    }

    @Test
    public void flipLeftRightIsSavedToTheDevice() {
        String sn = "devset0000000001";
        DevBasicSettingActivity activity = open(sn);
        ListSelectItem flipLR = activity.findViewById(R.id.set_flip_lr);
        assertEquals(0, flipLR.getRightValue());
        assertEquals("Porch", ((ListSelectItem) activity.findViewById(R.id.set_dev_name)).getRightText());

        flipLR.performClick();
        AppSetUp.idle();

        assertEquals(1, flipLR.getRightValue());
        // PictureMirror is saved as a flag string, so it is turned back into a number before the
        // compare; 1 means the click moved it from 0 to 1.
        String mirror = AppSetUp.config(sn, "Camera.Param", 0).getJSONObject("Camera.Param.[0]").getString("PictureMirror");
        assertEquals(1, ByteConverter.fromFlagValue(mirror));
    }

    @Test
    public void aNameLongerThan21PlainCharactersIsRefused() {
        DevBasicSettingActivity activity = open("devset0000000002");
        ListSelectItem name = activity.findViewById(R.id.set_dev_name);
        name.performClick();
        AppSetUp.idle();
        // This assert checks both the prefilled name and the box's starting limit of 21.
        assertEquals("Porch, at most 21", activity.dialog.editText.getText() + ", at most " + activity.dialog.maxLength);
        activity.dialog.editText.setText("名"); // a wide name lifts the box's limit to 32
        // These are 22 plain letters, one over the plain limit of 21 but under the raised limit of
        // 32.
        activity.dialog.editText.setText("abcdefghijklmnopqrstuv");
        ((AlertDialog) activity.dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppSetUp.idle();

        assertEquals("devname_null", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the row showing the old name.
        assertEquals("Porch", name.getRightText());
    }

    /** The turn-speed row shows for a camera that turns (PTZ) only. */
    @Test
    public void turnSpeedShowsForAPtzCameraOnly() {
        assertFalse(open("devset0000000003").findViewById(R.id.lsi_speed_turn_round).isShown());

        // The second device is added as the current one and gets its PTZ grant before its screen
        // starts.
        AppSetUp.addCurrentDevice("devset0000000004", "Porch", 0);
        AppSetUp.grant("devset0000000004", "OtherFunction", "SupportPTZDirectionControl");
        DevBasicSettingActivity ptz = AppSetUp.startScreen(DevBasicSettingActivity.class);
        assertTrue(ptz.findViewById(R.id.lsi_speed_turn_round).isShown());
    }
}
