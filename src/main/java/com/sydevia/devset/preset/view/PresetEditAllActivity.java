/*
 * Lists the presets passed in under "dataList" for bulk editing. Tapping a row opens a reused
 * popup with rename, delete and cancel. The title bar's right icon toggles a select mode, whose
 * bottom bar offers select-all, cancel and delete-selected. Renames and deletions go through a
 * PresetEditPresenter for the current device. Deletions come back through onPresetDeleted, which
 * removes the matching rows and refreshes the empty-state image.
 */
package com.sydevia.devset.preset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.widget.MorePopupWindow;
import loading.LoadingDialog;
import app.preset.EditPresetAdapter;
import presetcontract.IPresetEditView;
import presetpresenter.PresetEditPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PresetEditAllActivity extends BaseActivity implements EditPresetAdapter.OnPresetSelectListener, IPresetEditView, ButtonCheck.OnButtonCheckListener {
    private XTitleBar titleBar;
    private RecyclerView recyclerView;
    private RelativeLayout bottomBar;
    private ButtonCheck cancelButton, deleteButton, selectButton, shareButton;
    private ImageView emptyView;

    private EditPresetAdapter adapter;
    private PresetEditPresenter presenter;
    private MorePopupWindow actionDialog;

    /**
     * Replaced in initAdapter by the intent's list, and the adapter is given that same reference.
     */
    private List<PresetBean> presets = new ArrayList<>();
    private PTZTourBean ptzTour;
    private boolean active = false;
    /**
     * Starts true, so the first select-all tap passes true; each tap then flips it, so the taps
     * alternate between true and false.
     */
    private boolean allSelected = true;
    private boolean editing = false;

    /**
     * Started with startActivity, so no result comes back. The list must be Serializable at
     * runtime, because it is cast to put it into the intent.
     */
    public static void startEditAll(Context context, int smartType, List<PresetBean> presets) {
        Intent intent = new Intent(context, PresetEditAllActivity.class);
        intent.putExtra("dataList", (Serializable) presets);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preset_edit_all);
        findViews();
        initAdapter();
        initTitleBar();
    }

    private void initAdapter() {
        // This is an unchecked cast. The value is null when the extra is absent, and
        // updateEmptyView handles that case.
        presets = (List<PresetBean>) getIntent().getSerializableExtra("dataList");
        adapter = new EditPresetAdapter(presets);
        adapter.setListener(this::onPresetClick);

        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The device id comes from DataCenter's current device. updateEmptyView then runs on the
        // list as received.
        presenter = new PresetEditPresenter(this, this, DataCenter.getInstance().getCurrentDevId());
        presenter.loadData();
        updateEmptyView();
    }

    private void initTitleBar() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Passes the current select mode. setEditMode treats true as leaving select mode,
                // so each tap toggles it. Example: not selecting gives setEditMode(false), which
                // shows the bottom bar and turns selection on.
                setEditMode(adapter.isSelectMode());
            }
        });
    }

    @Override
    public void onPresetClick(int position) {
        // Items are rebuilt for this position before the popup is shown.
        showItemMenu(position);
        actionDialog.show();
    }

    private void findViews() {
        titleBar = (XTitleBar) findViewById(R.id.xtb_preset);
        recyclerView = (RecyclerView) findViewById(R.id.edit_recycleView);

        bottomBar = (RelativeLayout) findViewById(R.id.preset_edit_bottom);
        // The bottom bar stays hidden until select mode starts, and the share button stays hidden
        // in any mode.
        bottomBar.setVisibility(View.GONE);

        deleteButton = (ButtonCheck) findViewById(R.id.edit_delete);
        shareButton = (ButtonCheck) findViewById(R.id.edit_share);
        shareButton.setVisibility(View.GONE);

        cancelButton = (ButtonCheck) findViewById(R.id.edit_cancle);
        selectButton = (ButtonCheck) findViewById(R.id.edit_select);

        deleteButton.setBottomText(FunSDK.TS("wnd_delete"));
        selectButton.setBottomText(FunSDK.TS("wnd_select"));
        cancelButton.setBottomText(FunSDK.TS("cancel"));
        shareButton.setBottomText(FunSDK.TS("menu_share"));
        titleBar.setTitleText(FunSDK.TS("TR_Edit_Preset"));

        emptyView = (ImageView) findViewById(R.id.iv_empty);
    }

    /**
     * true leaves select mode and false enters it. Button listeners are set again on every call.
     */
    private void setEditMode(boolean mode) {
        if (!mode) {
            bottomBar.setVisibility(View.VISIBLE);
            titleBar.setRightBtnValue(1);
            adapter.setSelectMode(true);
        } else {
            bottomBar.setVisibility(View.GONE);
            titleBar.setRightBtnValue(0);
            adapter.setSelectMode(false);
        }
        cancelButton.setOnButtonClick(this);
        deleteButton.setOnButtonClick(this);
        selectButton.setOnButtonClick(this);
    }

    @Override
    public void onSdkFailed(Message msg, MsgContent ex, String message) {

    }

    @Override
    public void onFailed() {
    }

    @Override
    public void dismissLoading() {
        LoadingDialog.getInstance(this).dismiss();
    }

    @Override
    public void showLoading(boolean success, String message) {
        LoadingDialog.getInstance(this).setMessage(message);
        LoadingDialog.getInstance(this).show(success);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onResultCode(int sensor) {
    }

    @Override
    public void onTourResult(PTZTourBean tour) {
        this.ptzTour = tour;
    }

    @Override
    public boolean onPresetUpdated(PresetBean preset) {
        return false;
    }

    @Override
    public boolean onPresetDeleted(int presetId) {
        // Scans every preset and asks the adapter to remove each row whose id matches; the method
        // always returns false.
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == presetId) {
                adapter.removeItem(i);
            }
        }
        updateEmptyView();
        return false;
    }

    /**
     * A null or empty list shows the empty image, and any other list hides it.
     */
    private void updateEmptyView() {
        if (presets == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (presets.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onSensorListResult(List<SensorDevCfgList> sensors) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public boolean onButtonClick(ButtonCheck chkBtn, boolean isChecked) {
        // The checked state is ignored; only the button id picks the action, and the method
        // returns false.
        int id = chkBtn.getId();
        switch (id) {
            case R.id.edit_select:
                if (adapter != null) {
                    adapter.selectAll(allSelected);
                    allSelected = !allSelected;
                }
                break;
            case R.id.edit_cancle:
                setEditMode(true);
                break;
            case R.id.edit_delete:
                // Does nothing when nothing is selected. When every preset is selected the
                // delete-all tip is shown, otherwise the plain delete tip. Either confirmation
                // sends the same selected list to deletePresets.
                List<PresetBean> selected = adapter.getSelectedPresets();
                if (selected != null && selected.size() > 0) {
                    if (presets.size() == selected.size()) {
                        CommonDialogs.showConfirmDialog(PresetEditAllActivity.this, FunSDK.TS("tips"), FunSDK.TS("TR_Delete_All_Preset_Tips"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.deletePresets(selected);
                            }
                        }, null);
                    } else {
                        CommonDialogs.showConfirmDialog(PresetEditAllActivity.this, FunSDK.TS("tips"), FunSDK.TS("TR_Delete_Preset_Tips"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.deletePresets(selected);
                            }
                        }, null);
                    }
                }
                break;

        }
        return false;
    }

    /**
     * Reads the preset at position only when confirmed, and deletes it as a one-element list
     * through the same bulk call.
     */
    private void showDeleteConfirm(final int position) {
        CommonDialogs.showConfirmDialog(PresetEditAllActivity.this, FunSDK.TS("tips"), FunSDK.TS("TR_Delete_Preset_Tips"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresetBean temp = PresetEditAllActivity.this.presets.get(position);
                List<PresetBean> tempPresets = new ArrayList<PresetBean>();
                tempPresets.add(temp);
                presenter.deletePresets(tempPresets);
            }
        }, null);
    }

    /**
     * Uses the same rules as the single editor: rejected input is ignored, empty text keeps the
     * old name and more than 16 characters are cut to 16. Unlike the single editor, the rename is
     * saved right away, with the name flag true, and the list is refreshed.
     */
    private void showRenameDialog(final int position) {
        final PresetBean preset = presets.get(position);
        CommonDialogs.showEditTextDialogDefault(this, FunSDK.TS("TR_Preset_Named"), "", preset.name, 16, new EditTextDialog.EditTextListener() {
            @Override
            public void onConfirm(String txt) {
                if (StringUtils.isStringNULL(txt)) return;
                String name = txt;
                if (TextUtils.isEmpty(name)) {
                    name = preset.name;
                }
                if (name.length() > 16) {
                    name = name.substring(0, 16);
                }
                preset.name = name;
                presenter.savePreset(preset, true);
                adapter.notifyDataSetChanged();
            }
        }, true);

    }

    private void showItemMenu(final int position) {
        // One popup window is created and then reused for every tapped row; its items are
        // replaced on each tap, so they act on the row tapped last.
        if (actionDialog == null) {
            actionDialog = new MorePopupWindow(this);
        }
        // Clears the previous row's items, then adds rename, delete in red and cancel in the theme
        // colour.
        actionDialog.itemLayout.removeAllViews();
        actionDialog.addItem(FunSDK.TS("Rename"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
                showRenameDialog(position);
            }
        });
        actionDialog.addColorItem(FunSDK.TS("Delete"), getResources().getColor(R.color.red), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the delete confirmation before dismissing the popup.
                showDeleteConfirm(position);
                if (actionDialog != null) {
                    actionDialog.dismiss();
                }
            }
        });
        actionDialog.addCancelItem(FunSDK.TS("cancel"), getResources().getColor(R.color.theme_color),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionDialog != null) {
                            actionDialog.dismiss();
                        }
                    }
                });
    }

}
