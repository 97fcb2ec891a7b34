/*
 * The presets field is the one list of record. The presenter's load, add and remove callbacks and
 * the editor's results all change it, and showPresets then rebuilds the adapter from it in the
 * same order, so a row position is always an index into presets. Adding picks the smallest unused
 * id and is capped at 32 entries. Turning to a preset goes through the presenter, which answers in
 * onGotoPresetResult. The resumed flag follows onResume and onPause, so isActive tells the
 * presenter whether the screen is in front, and tour callbacks are accepted and ignored.
 */
package com.sydevia.devset.preset.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.CommonDialogs;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

import app.base.ErrorHandler;
import contract.PresetView;
import ptz.preset.PtzPresetPresenter;

/**
 * The PTZ presets of the current device, for the smart alarm type it was started with
 * ("SMART_TYPE", as PresetPreActivity passes it on), kept by PtzPresetPresenter without a video
 * window: the list of presets; a tap turns the camera to one, a long tap edits it in
 * PresetEditActivity (name, sensor link, delete); the title's right text adds one.
 */
public class PresetActivity extends BaseActivity implements PresetView {
    public int smartType;
    public PtzPresetPresenter presenter;
    public List<PresetBean> presets = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public boolean resumed;

    /**
     * Opens the list directly, skipping the intro screen that launch goes through.
     */
    public static void startPreset(Activity activity, int smartType) {
        Intent intent = new Intent(activity, PresetActivity.class);
        intent.putExtra("SMART_TYPE", smartType);
        activity.startActivity(intent);
    }

    /** Opens the presets through their intro screen (PresetPreActivity), which starts them on confirm. */
    public static void launch(Activity activity, int smartType) {
        Intent intent = new Intent(activity, PresetPreActivity.class);
        intent.putExtra("SMART_TYPE", smartType);
        activity.startActivity(intent);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preset);
        // Without the extra, smartType is -1, and that value is still passed on to the editor.
        smartType = getIntent().getIntExtra("SMART_TYPE", -1);
        XTitleBar title = findViewById(R.id.preset_title);
        title.setLeftClick(this::finish);
        title.setRightTitleText(FunSDK.TS("TR_Add"));
        title.setRightTvClick(this::showAddPresetDialog);
        ListView list = findViewById(R.id.lv_presets);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // Positions match indices in presets because showPresets fills the adapter from that list
        // in order.
        list.setOnItemClickListener((parent, view, position, id) -> presenter.gotoPreset(presets.get(position).presetId));
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            // onActivityResult takes results only for request code 240, carrying either the edited
            // bean or the deleted id.
            PresetEditActivity.startEditor(this, presets.get(position), smartType, true);
            return true;
        });
        presenter = new PtzPresetPresenter(this, this, getDevId(), null);
        // The list is requested as soon as the presenter exists and arrives in onPresetsLoaded.
        presenter.requestPresetList();
    }

    /** A name for a new preset, the smallest free id; an empty name takes the default ("preset" and its id), at most 32 presets. */
    public void showAddPresetDialog() {
        CommonDialogs.showEditTextDialogDefault(this, FunSDK.TS("TR_Preset_Named"), null, FunSDK.TS("TR_Preset_Named_Tips"), 16, name -> {
            // The cap is checked when the name is confirmed, against the list as it stands then.
            if (presets.size() >= 32) {
                Toast.makeText(this, FunSDK.TS("TR_Add_limit_reached"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The id is also computed on confirm, so presets loaded while the dialog was open are
            // taken into account.
            presenter.addPreset(freePresetId(), StringUtils.isStringNULL(name) ? null : name);
        }, true);
    }

    public int freePresetId() {
        // Counts up from 1 until an id is not in presets; for example, ids 1, 2 and 4 give 3, and
        // an empty list gives 1.
        int id = 1;
        while (indexOf(id) >= 0) {
            id++;
        }
        return id;
    }

    public int indexOf(int presetId) {
        // Returns the first index holding that id, or -1. Every add, update and delete looks
        // entries up through it.
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == presetId) {
                return i;
            }
        }
        return -1;
    }

    public void showPresets() {
        // Clearing first keeps entries from repeating when the list is redrawn.
        adapter.clear();
        for (PresetBean preset : presets) {
            adapter.add(preset.name);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, or for any other request code, are ignored.
        if (requestCode != 240 || data == null) {
            return;
        }
        if (resultCode == 242) {
            // An updated bean whose id is no longer in the list is dropped rather than added.
            PresetBean updated = (PresetBean) data.getSerializableExtra("UPDATE_PRESET_BEAN");
            int at = indexOf(updated.presetId);
            if (at >= 0) {
                presets.set(at, updated);
            }
        } else if (resultCode == 241) {
            // Falls back to 0 when the extra is missing, and removePreset then does nothing unless
            // a preset has id 0.
            removePreset(data.getIntExtra("DELETE_PRESET_ID", 0));
        }
        // Redrawn in every case, even when nothing changed.
        showPresets();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean isActive() {
        return resumed;
    }

    /** No video plays here: the presenter, without a video window, sends its commands anyway. */
    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void onFailed(@Nullable String message) {
        // A null message falls back to the generic failure text.
        Toast.makeText(this, message != null ? message : FunSDK.TS("operator_failed"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPresetsLoaded(List<PresetBean> loaded) {
        if (loaded == null) {
            onFailed(FunSDK.TS("get_config_f"));
            return;
        }
        // A copy, so later edits here leave the list passed in untouched.
        presets = new ArrayList<>(loaded);
        showPresets();
    }

    @Override
    public void onPresetSelected(int presetId) {
        presenter.gotoPreset(presetId);
    }

    @Override
    public boolean addPreset(PresetBean preset) {
        int at = indexOf(preset.presetId);
        // A preset whose id already exists replaces that entry instead of adding a second one.
        if (at >= 0) {
            presets.set(at, preset);
        } else {
            presets.add(preset);
        }
        showPresets();
        return true;
    }

    @Override
    public boolean removePreset(int presetId) {
        int at = indexOf(presetId);
        // An unknown id reports false and leaves the list alone.
        if (at < 0) {
            return false;
        }
        presets.remove(at);
        showPresets();
        return true;
    }

    @Override
    public boolean onGotoPresetResult(boolean isSuccess) {
        // The result is returned unchanged after the toast.
        Toast.makeText(this, FunSDK.TS(isSuccess ? "TR_Turned_To_Preset" : "operator_failed"), Toast.LENGTH_SHORT).show();
        return isSuccess;
    }

    @Override
    public void onTourLoaded(PTZTourBean tour) {
    }

    @Override
    public void onTourAdded(int presetId, int slot) {
    }

    @Override
    public void onTourDeleted(int presetId) {
    }

    @Override
    public void onTourCleared() {
    }

    @Override
    public void onTourStarted() {
    }

    @Override
    public void onTourStopped() {
    }

    @Override
    public void showWaitDialog(boolean cancelable, @Nullable String message) {
        // The cancel flag and message are not used; the helper's standard loading view is shown
        // instead.
        getHelper().showLoading();
    }

    @Override
    public void hideWaitDialog() {
        getHelper().dismissLoading();
    }

    @Override
    public void showError(@Nullable Message msg, @Nullable MsgContent msgContent, @Nullable String errorMessage) {
        // With both the SDK message and its content, the central error handler decides what to
        // show. Otherwise the plain message, or the default text, is toasted.
        if (msg != null && msgContent != null) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
        } else {
            onFailed(errorMessage);
        }
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
