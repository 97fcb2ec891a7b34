package com.sydevia.devset.preset.view;

import static com.sydevia.AppSetUp.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.preset.PresetBean;
import com.sydevia.AppSetUp;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.widget.MorePopupWindow;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live view's preset editor: renaming a preset sets it on the device, and the list shows the new name. */
@RunWith(RobolectricTestRunner.class)
public class PresetEditAllActivityTest {

    private static final String SN = "preset0000000001";

    /** A camera holding the named presets 1, 2 …, and its preset editor opened on them. */
    private static PresetEditAllActivity openEditor(String sn, String... names) {
        AppSetUp.addCurrentDevice(sn, "", 0);
        ArrayList<PresetBean> presets = new ArrayList<>();
        for (String name : names) {
            OPPTZControlBean set = new OPPTZControlBean(); // stored as the live view stores one
            set.Command = "SetPreset";
            set.Parameter.Preset = presets.size() + 1;
            set.Parameter.PresetName = name;
            FunSDK.DevCmdGeneral(FunSDK.RegUser(null), sn, 1400, "SetPreset", -1, 8000,
                    HandleConfigData.getSendData("OPPTZControl", "0x08", set).getBytes(), -1, 0);
            PresetBean bean = new PresetBean();
            bean.presetId = presets.size() + 1;
            bean.name = name;
            presets.add(bean);
        }
        // The extra the live view's preset panel passes (PresetFragment.openPresetEditor).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PresetEditAllActivity.class).putExtra("dataList", presets);
        PresetEditAllActivity activity = Robolectric.buildActivity(PresetEditAllActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The rename dialog typed into and confirmed. */
    private static void confirmRename(PresetEditAllActivity activity, String typed) {
        EditTextDialog dialog = (EditTextDialog) activity.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        dialog.editText.setText(typed);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A camera holding preset 1 "Gate", and its preset editor opened on it; the rename dialog typed into and confirmed. */
    private static RecyclerView renameFirst(String typed) {
        PresetEditAllActivity activity = openEditor(SN, "Gate");
        RecyclerView list = activity.findViewById(R.id.edit_recycleView);
        AppSetUp.tap(list.getChildAt(0).findViewById(R.id.root_layout)); // a finger on the row
        ((MorePopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).itemLayout.getChildAt(0).performClick();
        idle();
        confirmRename(activity, typed);
        return list;
    }

    private static String devicePresets(String sn) {
        return AppSetUp.config(sn, "Uart.PTZPreset", -1).getString("Uart.PTZPreset");
    }

    @Test
    public void aRenamedPresetIsSetOnTheDeviceAndListed() {
        RecyclerView list = renameFirst("Garden");
        assertEquals("Garden", ((TextView) list.getChildAt(0).findViewById(R.id.preset_name)).getText().toString());
        assertEquals("[{\"Id\":1,\"PresetName\":\"Garden\"}]", devicePresets(SN));
    }

    @Test
    public void anEmptyNameKeepsThePresetAsItWas() {
        RecyclerView list = renameFirst("");
        assertEquals("Gate", ((TextView) list.getChildAt(0).findViewById(R.id.preset_name)).getText().toString());
        assertEquals("[{\"Id\":1,\"PresetName\":\"Gate\"}]", devicePresets(SN));
    }

    @Test
    public void renameFromTheSecondRowTappedRenamesThatRow() {
        String sn = "preset0000000002"; // a camera of its own, as the device keeps its presets between cases
        PresetEditAllActivity activity = openEditor(sn, "Gate", "Door");
        RecyclerView list = activity.findViewById(R.id.edit_recycleView);

        // The first row's menu is opened and cancelled, then the second row's menu is opened and Rename tapped.
        AppSetUp.tap(list.getChildAt(0).findViewById(R.id.root_layout));
        MorePopupWindow menu = (MorePopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.cancelLayout.getChildAt(0).performClick();
        AppSetUp.tap(list.getChildAt(1).findViewById(R.id.root_layout));
        menu.itemLayout.getChildAt(0).performClick();
        idle();
        confirmRename(activity, "Garden");

        assertEquals("Gate", ((TextView) list.getChildAt(0).findViewById(R.id.preset_name)).getText().toString());
        assertEquals("Garden", ((TextView) list.getChildAt(1).findViewById(R.id.preset_name)).getText().toString());
        assertEquals("[{\"Id\":1,\"PresetName\":\"Gate\"},{\"Id\":2,\"PresetName\":\"Garden\"}]", devicePresets(sn));
    }
}
