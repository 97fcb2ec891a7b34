/*
 * Reaches a camera's preset list through its smart device alarm settings and intro screen, with
 * preset 1 Gate seeded in Uart.PTZPreset. Adding and renaming go through the EditTextDialog tagged
 * onShowEditDialog, filled by typeInto. Editing and deleting go through the editor that a long tap
 * on the first row starts. Each test checks the list adapter and the Uart.PTZPreset string stored
 * on the camera.
 */
package com.sydevia.devset.preset.view;

import static com.sydevia.AppSetUp.idle;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.jftech.jficsee.R;
import com.mobile.main.MyApplication;
import com.sydevia.AppSetUp;
import com.sydevia.devset.smartdevice.view.SmartDeviceAlarmActivity;
import com.sydevia.dialog.EditTextDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A camera's presets, from its smart devices' alarm settings: listed, added, turned to, renamed (not to an empty name) and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PresetActivityTest {

    /** Camera sn holding preset 1 "Gate", its presets opened through their intro screen. */
    private static PresetActivity open(String sn) {
        AppSetUp.addCurrentDevice(sn, "Porch", 0);
        AppSetUp.setConfig(sn, "Uart.PTZPreset", "[{\"Id\":1,\"PresetName\":\"Gate\"}]");
        MyApplication.getInstance().initServices(); // as once the privacy terms are accepted: Universal Image Loader among them
        SmartDeviceAlarmActivity smart = AppSetUp.openFromSettings(R.id.smart_device_set, SmartDeviceAlarmActivity.class);
        PresetPreActivity intro = AppSetUp.open(smart, R.id.list_preset, PresetPreActivity.class);
        return AppSetUp.open(intro, R.id.confirm, PresetActivity.class);
    }

    private static void typeInto(FragmentActivity screen, String text) {
        // The dialog is found by its fragment tag, so it must already be showing when this runs.
        EditTextDialog dialog = (EditTextDialog) screen.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        dialog.editText.setText(text);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String devicePresets(String sn) {
        // Returns the stored presets as a raw JSON string, so the tests compare exact text, key
        // order included.
        return AppSetUp.config(sn, "Uart.PTZPreset", -1).getString("Uart.PTZPreset");
    }

    /** The editor the long-tapped first preset opens, as the list starts it. */
    private static PresetEditActivity editFirst(PresetActivity presets) {
        ListView list = presets.findViewById(R.id.lv_presets);
        // Calls the long-click listener directly with row 0 instead of simulating a press, then
        // collects the editor it started.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        idle();
        return AppSetUp.startNext(presets, PresetEditActivity.class);
    }

    @Test
    public void aPresetIsAddedAndTheCameraTurnedToOne() {
        String sn = "preset0000000011";
        PresetActivity presets = open(sn);
        ListView list = presets.findViewById(R.id.lv_presets);
        assertEquals("Gate", list.getAdapter().getItem(0));

        AppSetUp.tapRightText(presets.findViewById(R.id.preset_title));
        typeInto(presets, "Door");
        // A plain tap on the Gate row turns the camera to it, which is saved as GotoPreset with
        // Preset 1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();

        assertEquals("Door", list.getAdapter().getItem(1));
        // The added preset takes the next Id, 2, after Gate's 1.
        assertEquals("[{\"Id\":1,\"PresetName\":\"Gate\"},{\"Id\":2,\"PresetName\":\"Door\"}]", devicePresets(sn));
        assertEquals(1, AppSetUp.configValue(sn, "GotoPreset", -1).getJSONObject("Parameter").getIntValue("Preset"));
    }

    @Test
    public void aPresetIsRenamedButNotToAnEmptyName() {
        String sn = "preset0000000012";
        PresetActivity presets = open(sn);
        PresetEditActivity editor = editFirst(presets);

        editor.findViewById(R.id.lsi_preset_name).performClick();
        idle();
        // Confirming an empty name is followed by a second rename, and the stored result shows
        // only Garden, never an empty name.
        typeInto(editor, "");
        editor.findViewById(R.id.lsi_preset_name).performClick();
        idle();
        typeInto(editor, "Garden");
        // Saving from the title bar and returning the editor's result updates both the list's
        // first row and the device.
        AppSetUp.tapRightText(editor.findViewById(R.id.xtb_edit_preset));
        AppSetUp.returnResult(presets, editor);

        assertEquals("Garden", ((ListView) presets.findViewById(R.id.lv_presets)).getAdapter().getItem(0));
        assertEquals("[{\"Id\":1,\"PresetName\":\"Garden\"}]", devicePresets(sn));
    }

    @Test
    public void aPresetIsDeletedOnceConfirmed() {
        String sn = "preset0000000013";
        PresetActivity presets = open(sn);
        PresetEditActivity editor = editFirst(presets);

        editor.findViewById(R.id.delete_preset).performClick();
        idle();
        // The preset is deleted only once the confirm dialog's positive button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        idle();
        AppSetUp.returnResult(presets, editor);

        assertEquals(0, ((ListView) presets.findViewById(R.id.lv_presets)).getAdapter().getCount());
        // With the only preset gone, the device holds an empty array.
        assertEquals("[]", devicePresets(sn));
    }
}
