/*
 * Shows one device's alarm modes as a collapsible menu under the title bar and its smart
 * sub-devices as a pull-to-refresh list, while a DeviceAlarmPresenter holds the data and carries
 * out every command. onSetup wires the views, then the presenter, then both adapters, and each
 * step reads fields set by the one before. Mode and device data are requested on each resume and
 * on pull-to-refresh. The RemoteControlView callbacks write the results back into the adapters and
 * the title.
 */
package com.sydevia.devset.smartdevice.view;

import app.dialog.ModifyDevNameDialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetAllDevListBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.AlarmDetectionMsg;
import com.sydevia.devset.preset.view.PresetActivity;
import com.sydevia.widget.MyListView;

import remotectrl.RemoteControlView;
import ui.adapter.AlarmDeviceListAdapter;
import ui.adapter.AlarmModeMenuAdapter;
import smartalarm.DeviceAlarmPresenter;

import java.util.List;

public class SmartDeviceAlarmActivity extends BaseActivity implements RemoteControlView, MyListView.XListViewListener {

    public XTitleBar titleBar;
    public ListView modeMenuListView;
    public ListSelectItem addDeviceItem, presetItem;
    public MyListView deviceListView;
    public AlarmModeMenuAdapter adapter;
    public AlarmDeviceListAdapter listAdapter;
    public DeviceAlarmPresenter presenter;

    /**
     * Switches on the ids of the add-device and preset rows, which initTitleBar registers with
     * this activity as their click listener.
     */
    @Override
    public void onChannelChanged(int id) {
        switch(id) {
            case R.id.list_add_smart_device:
                Intent intent = new Intent(this, SmartDeviceSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.list_preset:
                PresetActivity.launch(this, 0);
                break;
        }
    }

    @Override
    public void onSetup(Bundle bundle) {
        setContentView(R.layout.devset_smart_device);
        // initTitleBar must run first because it assigns titleBar, modeMenuListView and
        // deviceListView, which initAdapter and initDeviceList read; the presenter must exist
        // before either adapter is built.
        initTitleBar();
        initPresenter();
        initAdapter();
        initDeviceList();
    }

    public final void initPresenter() {
        presenter = new DeviceAlarmPresenter(this, getDevId(), this);
    }

    public final void initAdapter() {
        titleBar.bringToFront();
        presenter.initModeList();
        adapter = new AlarmModeMenuAdapter(this, presenter.getModeList());
        modeMenuListView.setAdapter(adapter);
        // Deferred with post so that it runs after the current setup has finished, which means the
        // menu always starts collapsed.
        modeMenuListView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setListView(modeMenuListView);
                applyExpandState(false);
            }
        });

        adapter.setListener(new AlarmModeMenuAdapter.AlarmModeMenuListener() {
            @Override
            public void onItemClick(View view, int position) {
                presenter.selectMode(position);
                // Picking a mode also collapses the menu again.
                applyExpandState(false);
            }

            @Override
            public void onEditFinished(String newText, int position) {
                presenter.saveModeName(newText);
            }
        });
    }

    @Override
    public void onStart2() {
        presetItem.setVisibility(View.VISIBLE);
    }

    public final void initDeviceList() {
        // The adapter is built on whatever list presenter.getDeviceList() returns at this moment.
        listAdapter = new AlarmDeviceListAdapter(this, presenter.getDeviceList());
        listAdapter.setListener(new AlarmDeviceListAdapter.ItemEventListener() {
            @Override
            public void onNameClick(View view, int position) {
                List<GetAllDevListBean> devices = presenter.getDeviceList();
                // Skips a position that is no longer inside the device list, for example when the
                // list shrank between drawing a row and tapping it.
                if (devices == null || position >= devices.size()) {
                    return;
                }

                ModifyDevNameDialog dialog = new ModifyDevNameDialog(SmartDeviceAlarmActivity.this, devices.get(position).DevName);
                dialog.setListener(new ModifyDevNameDialog.NameListener() {
                    @Override
                    public void onNameModified(String text) {
                        // Renames by the position captured when the name was tapped, not by device
                        // id.
                        presenter.renameDevice(position, text);
                    }
                });
                dialog.show();
            }

            @Override
            public void onItemClick(View view, int position) {
                // When adapter.visible is false, the tap only collapses the mode menu and is
                // consumed, so no device page opens.
                if (adapter != null && !adapter.visible) {
                    applyExpandState(false);
                    return;
                }

                List<GetAllDevListBean> devices = presenter.getDeviceList();
                if (devices != null && position < devices.size()) {
                    GetAllDevListBean device = devices.get(position);
                    if (device != null) {
                        int devType = device.DevType;
                        if (devType != 102 && devType != 103) { //墙壁开关(102)和窗帘(103)不进入报警消息页
                            Intent intent = new Intent(SmartDeviceAlarmActivity.this, AlarmDetectionMsg.class);
                            // The alarm message page receives the sub-device id under the extra
                            // key "subSn".
                            intent.putExtra("subSn", devices.get(position).DevID);
                            startActivity(intent);
                        }
                    }
                }

            }

            @Override
            public void onDeviceControl(View view, int position) {
                presenter.controlDevice(position);
            }

            @Override
            public void onValueChanged(View view, int value, int min, int max) {
                presenter.setDeviceValue(value, min, max);
            }

            @Override
            public void onStateChanged(View view, int position, int value) {
                presenter.setDeviceState(position, value);
            }
        });
        deviceListView.setAdapter(listAdapter);
    }

    @Override
    public void onStop2() {
        // Redraws the rows and stops the refresh animation that a pull-to-refresh started.
        listAdapter.notifyDataSetChanged();
        deviceListView.stopRefresh();

        // Pull-to-refresh starts disabled in initTitleBar and is switched on once at least one
        // device is listed; no shown code turns it off again.
        if (listAdapter.getCount() > 0) {
            deviceListView.setPullRefreshEnable(true);
        }
    }

    public final void initTitleBar() {
        titleBar = (XTitleBar)findViewById(R.id.devset_smart_device_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adapter.visible true expands the menu and false collapses it, and
                // applyExpandState also sets the title arrow to match.
                if (adapter.visible) {
                    applyExpandState(true);
                } else {
                    applyExpandState(false);
                }
            }
        });

        addDeviceItem = (ListSelectItem) findViewById(R.id.list_add_smart_device);
        presetItem = (ListSelectItem) findViewById(R.id.list_preset);
        addDeviceItem.setOnClickListener(this);
        addDeviceItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem listSelectItem, View view) {
                // A tap on the right-hand part of the row takes the same path as a tap on the row
                // itself.
                addDeviceItem.performClick();
            }
        });
        presetItem.setOnClickListener(this);
        modeMenuListView = (ListView)findViewById(R.id.mode_menu_lv);
        deviceListView = (MyListView)findViewById(R.id.smart_device_list_view);
        // Both pull gestures start disabled, so onRefresh and onLoadMore cannot fire until onStop2
        // re-enables refresh.
        deviceListView.setPullRefreshEnable(false);
        deviceListView.setPullLoadEnable(false);
        deviceListView.setXListViewListener(this);
    }

    /**
     * Does nothing before initAdapter has created the menu adapter; a null argument would throw
     * when it is unboxed.
     */
    public final void applyExpandState(Boolean expand) {
        if (adapter == null) {
            return;
        }

        if (expand) {
            titleBar.setmBCTitleArrowChecked(true);
            adapter.showList();
        } else {
            titleBar.setmBCTitleArrowChecked(false);
            adapter.hideList();
        }
    }

    /*==============================================================================
        -- RemoteControlView methods
     ==============================================================================*/

    @Override
    public void setState(int position, boolean checked) {
        // Note the argument order: the adapter takes the checked flag first and the position
        // second.
        listAdapter.setItemState(checked, position);
    }

    @Override
    public void onRefresh2() {
        adapter.notifyDataSetChanged();
        // Sets the title text to the current mode name after the menu rows have been redrawn.
        setStringValue(R.id.title, presenter.getModeName());
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads both the mode info and the device list.
        presenter.requestModeInfo();
        presenter.requestDeviceList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
            // Reloading on each resume means that returning from the device picker after a
            // successful add shows the new device.
            presenter.requestModeInfo();
            presenter.requestDeviceList();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // This screen handles no SDK results directly and returns 0.
        return 0;
    }
}
