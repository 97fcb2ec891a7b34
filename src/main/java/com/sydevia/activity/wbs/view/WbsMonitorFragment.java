/*
 * Drives the PTZ and function panels under a live device view. The host must call initDevice
 * first: it creates the presenter that supplies the device id, channel and capability checks, and
 * it listens for flip/mirror results from the shared PtzCommandManager. createContentView then
 * binds the views, wires touch and click handlers and calls refreshPtzLayout, which queries the
 * device and builds the three-column function grid. Grid taps go through handleFunction to open
 * the PTZ panel, the flip/mirror panel, the tour fragment or other activities. The drag offset,
 * the current flip/mirror command and the resumed flag are shared between these handlers.
 */
package com.sydevia.activity.wbs.view;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.UartPTZControlCmd;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.PtzView;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.dialog.CommonDialogs;

import contract.FunctionPanelListener;
import contract.MonitorDataSource;
import contract.PanoramaView2;

import devicecontrol.AbilityManager;
import devicepanel.DeviceFunctionPresenter;
import app.brivezo.PtzCommandManager;
import app.event.EventLogBuilder;
import app.event.EventType;
import app.player2.ActiveStateListener;
import app.player2.DeviceEventCallback;
import events.EventCenter;
import preset.PresetListener;
import ui.adapter.ButtonGridAdapter;
import common.AppUtils;
import common.ClickGuard;
import common.PreferenceStore;
import loading.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the callback target for the function grid, the PTZ joystick, device events and detect
 * events. It registers with EventCenter in setupView and unregisters in onDestroy. The ViewPager
 * page callbacks at the end are empty.
 */
public class WbsMonitorFragment extends BaseFragment implements FunctionPanelListener, View.OnClickListener,
        ButtonCheck.OnButtonCheckListener, DeviceEventCallback, PtzView.OnPtzViewListener, ViewPager.OnPageChangeListener,
        EventCenter.DetectEventListener {
    /**
     * Render and playback view set by initDevice. Lens, VR movement, render mode, light and
     * PTZ-enable calls go to it, so those handlers assume initDevice has already run.
     */
    public PanoramaView2 controller;

    /**
     * Presenter created in initDevice with this fragment as its callback. Almost every handler
     * reads the device id, channel or a capability check from it.
     */
    public DeviceFunctionPresenter monitorDevice;

    /**
     * 按钮和滑动面板布局
     */
    public LinearLayout functionView;

    public PtzView ptzView;
    public ImageView zoomInButton;
    public ImageView zoomOutButton;
    public ImageView focusInButton;
    public ImageView focusOutButton;

    public PresetListener presetManager;
    public PresetPanel presetPanel;

    public View monitorPtzLayout;
    public View reverseLayout;

    public ListSelectItem flipItem;
    public ListSelectItem mirrorItem;

    /**
     * Y position of the last ACTION_DOWN on functionView. The move handler subtracts it from each
     * new Y to get slideOffset.
     */
    public float touchStartY;
    /**
     * Vertical drag distance of the panel in pixels; positive means dragged downward. resetSlide
     * sets it back to 0, and hidePtzPanel feeds it into the hide animation.
     */
    public float slideOffset = 0f;

    /**
     * Created lazily by showTour on first use and then reused, shown and hidden through fragment
     * transactions.
     */
    public TourFragment tourFragment;

    /**
     * When true, buildFunctionList adds item 14. setSpecialFunctionEnabled sets it and rebuilds
     * the list.
     */
    public boolean hasSpecialFunction;
    /**
     * When true, buildFunctionList adds item 17, which opens the scene screen. setIotSceneEnabled
     * sets it and rebuilds the list.
     */
    public boolean iotSceneEnabled;

    /**
     * Last known flip/mirror command for the current channel. Opening the flip/mirror panel resets
     * it to null, onCommandResult refills it, and the flip/mirror clicks create it if it is still
     * null.
     */
    public UartPTZControlCmd ptzCmd;
    public PtzCommandManager uartManager;

    public ActiveStateListener listener;

    /**
     * Set in onResume and cleared in onPause. onCommandResult drops results while this is false,
     * including the loading-dialog dismissal.
     */
    public boolean resumed;

    /**
     * The Boolean says whether debouncing is on; the Long is the start time. Initialised with
     * FALSE, so isClickDebounced returns false until this field is given a pair whose first value
     * is true.
     */
    public Pair<Boolean, Long> debounce = new Pair<>(Boolean.FALSE, System.currentTimeMillis());

    /**
     * Sets the checked flag of the grid item with the given id and redraws the grid. Before the
     * adapter exists nothing happens. An unknown id still triggers a redraw with no changes.
     */
    public void setFunctionChecked(int type, boolean checked) {
        ButtonGridAdapter buttonGridAdapter = functionAdapter;
        if (buttonGridAdapter != null) {
            ButtonGridAdapter.ItemData2 findItem = buttonGridAdapter.findItem(type);
            if (findItem != null) {
                findItem.checked = checked;
            }
            functionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Numeric keypad used to enter a preset number and then go to or store that preset.
     * initFunctions creates and binds it only for devices where isSupportedVr is true. onClick
     * wraps rootView in a dialog when the preset button is pressed.
     */
    public class PresetPanel {
        public Dialog dialog;
        public View rootView;
        public EditText presetInput;
        /**
         * One button per digit. The array index equals the digit, and bindPanel stores that index
         * as the button tag.
         */
        public BtnColorBK[] keypadButtons = new BtnColorBK[10];
        public BtnColorBK ctrlPresetButton;
        public BtnColorBK addPresetButton;
        public ImageView backButton;
        public ImageView clearButton;
        public BtnColorBK cancelButton;
        /**
         * 数字键点击事件
         */
        public View.OnClickListener keypadClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserts the tapped button's digit at the caret. The tag is the Integer index, so
                // appending "" turns tag 7 into the text "7".
                int select = presetInput.getSelectionEnd();
                presetInput.getEditableText().insert(select, v.getTag() + "");
            }
        };

        /**
         * Binds the inflated preset layout. It must run before the dialog is shown, because every
         * handler below reads fields set here, and translateViews runs first so the labels are
         * localised before binding.
         */
        public void bindPanel(View panelView) {
            rootView = panelView;
            BaseActivity.translateViews((ViewGroup) rootView);

            keypadButtons[0] = rootView.findViewById(R.id.btn_keypad_0);
            keypadButtons[1] = rootView.findViewById(R.id.btn_keypad_1);
            keypadButtons[2] = rootView.findViewById(R.id.btn_keypad_2);
            keypadButtons[3] = rootView.findViewById(R.id.btn_keypad_3);
            keypadButtons[4] = rootView.findViewById(R.id.btn_keypad_4);
            keypadButtons[5] = rootView.findViewById(R.id.btn_keypad_5);
            keypadButtons[6] = rootView.findViewById(R.id.btn_keypad_6);
            keypadButtons[7] = rootView.findViewById(R.id.btn_keypad_7);
            keypadButtons[8] = rootView.findViewById(R.id.btn_keypad_8);
            keypadButtons[9] = rootView.findViewById(R.id.btn_keypad_9);
            // After this loop each keypad button sends its own index to keypadClickListener, so
            // tapping button 3 inserts "3".
            for(int i = 0; i < keypadButtons.length; i++) {
                keypadButtons[i].setOnClickListener(keypadClickListener);
                keypadButtons[i].setTag(i);
            }

            addPresetButton = rootView.findViewById(R.id.btn_add_preset);
            ctrlPresetButton = rootView.findViewById(R.id.btn_ctrl_preset);
            backButton = rootView.findViewById(R.id.iv_back);
            clearButton = rootView.findViewById(R.id.iv_clear);
            cancelButton = rootView.findViewById(R.id.btn_cancel);
            presetInput = rootView.findViewById(R.id.et_preset_input);
            // With TYPE_NULL the field opens no soft keyboard, so text only arrives through the
            // keypad, backspace and clear handlers below.
            presetInput.setInputType(InputType.TYPE_NULL);
            presetInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Checks the whole number after every edit and accepts only values from 1 to
                    // 255. Example: "25" followed by "6" parses to 256, so the character before
                    // the caret is removed, leaving "25", and a range toast appears. Typing "0"
                    // into an empty field gives 0, and delete(0, 1) empties the field. The
                    // Math.max calls keep the deleted range within 0..1 when the caret is at the
                    // start.
                    if(s != null && !StringUtils.isStringNULL(s.toString())) {
                        int preset = Integer.parseInt(s.toString());
                        int select = presetInput.getSelectionEnd();
                        if(preset == 0 || preset > 255){
                            presetInput.getEditableText().delete(Math.max(select - 1, 0), Math.max(select, 1));
                            Toast.makeText(getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                        }

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Backspace: removes the single character before the caret. Nothing happens
                    // when the field is empty or the caret is at position 0.
                    int select = presetInput.getSelectionEnd();
                    Editable editable = presetInput.getEditableText();
                    if(editable.length() > 0 && select > 0){
                        editable.delete(select-1, select);
                    }
                }
            });
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing to empty text skips the range check, because the watcher ignores
                    // empty input.
                    presetInput.setText("");
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialog is only assigned once the preset dialog has been opened from onClick,
                    // hence the null check.
                    if(dialog != null){
                        dialog.dismiss();
                    }
                }
            });
            ctrlPresetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves to the typed preset. The watcher has already limited non-empty text to
                    // 1..255, so only empty input needs the range toast here.
                    String preset = presetInput.getText().toString();
                    if(!StringUtils.isStringNULL(preset)) {
                        presetManager.goToPreset(Integer.parseInt(preset));
                    }else{
                        Toast.makeText(getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                    }
                }
            });
            addPresetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the current position under the typed preset number, using the same
                    // empty-input rule as the go-to button.
                    String preset = presetInput.getText().toString();
                    if(!StringUtils.isStringNULL(preset)) {
                        presetManager.addPreset(Integer.parseInt(preset));
                    }else{
                        Toast.makeText(getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Press-and-hold handler for the focus-out button. ACTION_DOWN sends lens code 10 with false,
     * and ACTION_UP or ACTION_CANCEL sends it again with true. Returning false leaves the event to
     * the view's normal handling.
     */
    private boolean onFocusOutTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                controller.controlLens(10, false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                controller.controlLens(10, true);
                break;
        }
        return false;
    }

    /**
     * Same press/release pattern as onFocusOutTouch, but with lens code 11, bound to the focus-in
     * button.
     */
    private boolean onFocusInTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                controller.controlLens(11, false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                controller.controlLens(11, true);
                break;
        }
        return false;
    }

    /**
     * Toggles the mirror switch in the UI first, then sends both the current flip and mirror
     * switch states for this device and channel. The loading dialog opened here is closed by
     * onOperationDone or onCommandResult in the listener set up by initDevice.
     */
    private void onMirrorClicked(View v) {
        if(ptzCmd == null){
            // ptzCmd is null right after the flip/mirror panel opens and before the query result
            // arrives, so a fresh command is created.
            ptzCmd = new UartPTZControlCmd();
        }

        mirrorItem.setSwitchState( mirrorItem.getSwitchState() == 1 ? 0 : 1);

        ptzCmd.setMirrorOperation(mirrorItem.getSwitchState() == 1);
        LoadingDialog.getInstance(getContext()).show();
        uartManager.sendPtzOperation(monitorDevice.getDeviceId(), monitorDevice.getChannel(),
                flipItem.getSwitchState() == 1,
                mirrorItem.getSwitchState() == 1, true);
    }

    /**
     * Mirror-image of onMirrorClicked for the flip switch. Both switch states are sent together,
     * so the untouched switch keeps its value on the device.
     */
    private void onFlipClicked(View v) {
        if(ptzCmd == null){
            ptzCmd = new UartPTZControlCmd();
        }

        flipItem.setSwitchState( flipItem.getSwitchState() == 1 ? 0 : 1);

        ptzCmd.setFlipOperation(flipItem.getSwitchState() == 1);
        LoadingDialog.getInstance(getContext()).show();
        uartManager.sendPtzOperation(monitorDevice.getDeviceId(), monitorDevice.getChannel(),
                flipItem.getSwitchState() == 1,
                mirrorItem.getSwitchState() == 1, true);
    }

    /**
     * Must be called before the content view is created. It sets the controller, builds the
     * presenter with the given capability checker and installs the PTZ result listener on the
     * PtzCommandManager singleton.
     */
    public void initDevice(PanoramaView2 controller, AbilityManager chn) {
        this.controller = controller;

        monitorDevice = new DeviceFunctionPresenter(this);
        monitorDevice.setCapabilityChecker(chn);

        uartManager = PtzCommandManager.getInstance();
        uartManager.setListener(new PtzCommandManager.PtzListener() {
            @Override
            public void onCommandResult(String uid, UartPTZControlCmd cmd, int result) {
                // Results are keyed as deviceId + "_" + channel; device "X" on channel 2 matches
                // "X_2". Results for any other device or channel are ignored.
                if(StringUtils.contrast(uid, monitorDevice.getDeviceId() + "_" + monitorDevice.getChannel())){
                    if(resumed) {
                        LoadingDialog.getInstance(getContext()).dismiss();
                        // Non-negative results and the two listed negative codes are treated as
                        // usable. For any other result the switches keep their current state.
                        if (result >= 0 || result == -11406 || result == -400009) {
                            if (cmd != null) {
                                ptzCmd = cmd;
                                // A returned command not marked as a modified config gets flip
                                // forced off and mirror taken from shouldUseChannelPtz, then is
                                // cached for this device and channel.
                                if (!ptzCmd.isModifyCfg()) {
                                    ptzCmd.setFlipOperation(false);
                                    ptzCmd.setMirrorOperation(uartManager.shouldUseChannelPtz(monitorDevice.getDeviceId(), monitorDevice.getChannel()));
                                    uartManager.cacheCommand(monitorDevice.getDeviceId(), monitorDevice.getChannel(), ptzCmd);
                                }
                            } else {
                                // With no command returned, a default one is built, with mirror
                                // set from shouldUseChannelPtz, and cached, so the switches still
                                // show a defined state.
                                ptzCmd = new UartPTZControlCmd();
                                ptzCmd.setMirrorOperation(uartManager.shouldUseChannelPtz(monitorDevice.getDeviceId(), monitorDevice.getChannel()));
                                uartManager.cacheCommand(monitorDevice.getDeviceId(), monitorDevice.getChannel(), ptzCmd);
                            }

                            // Brings the two switches in line with whichever command was chosen
                            // above, so they show 1 for on and 0 for off.
                            flipItem.setSwitchState(ptzCmd.isFlipOperation() ? 1 : 0);
                            mirrorItem.setSwitchState(ptzCmd.isMirrorOperation() ? 1 : 0);
                        }
                    }
                }
            }

            @Override
            public void onOperationDone(boolean success) {
                // getContext is null once the fragment is detached, so the dialog and toast are
                // skipped then.
                if(getContext() != null) {
                    LoadingDialog.getInstance(getContext()).dismiss();
                    if (success) {
                        Toast.makeText(getContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Joystick callback. Devices with VR follow stop any active track and move the rendered view.
     * Other devices get the direction remapped through the swap checks and sent as a PTZ command.
     */
    @Override
    public void onPtzDirection(int direction, boolean start) {
        if(monitorDevice.canUseVrFollow()) {
            EventCenter.getInstance().stopTrack();
            controller.moveVr(direction, start);
        }else {
            // swap the direction when the device or the user setting reverses that axis
            if (direction == 1) {
                // Example: direction 1 with left/right swapped becomes 0, and direction 2 with
                // up/down swapped becomes 3. Values outside 0..3 pass through unchanged.
                direction = isLeftRightSwapped(monitorDevice.getDeviceId()) ? 0 : direction;
            } else if (direction == 0) {
                direction = isLeftRightSwapped(monitorDevice.getDeviceId()) ? 1 : direction;
            } else if (direction == 2) {
                direction = isUpDownSwapped(monitorDevice.getDeviceId()) ? 3 : direction;
            } else if (direction == 3) {
                direction = isUpDownSwapped(monitorDevice.getDeviceId()) ? 2 : direction;
            }
            monitorDevice.controlPtz(direction, start);
        }
    }

    /**
     * Rebuilds the grid contents in a fixed order, ending with 18. Items 12, 13 and 14 start
     * checked when the controller's render mode is 1, 4 or 9 respectively. Example: mode 4 with no
     * special function, white light or detect track, and an unavailable device gives 12 unchecked,
     * 13 checked, then 18.
     */
    public final void buildFunctionList() {
        List<ButtonGridAdapter.ItemData2> data2s = new ArrayList<>();
        int mode = controller.getRenderMode();
        data2s.add(new ButtonGridAdapter.ItemData2(12, mode == 1));
        data2s.add(new ButtonGridAdapter.ItemData2(13, mode == 4));
        if(hasSpecialFunction){
            data2s.add(new ButtonGridAdapter.ItemData2(14, mode == 9));
        }
        if (monitorDevice.supportsWhiteLight()) {
            data2s.add(new ButtonGridAdapter.ItemData2(1));
        }
        if (monitorDevice.isAvailable()) {
            data2s.add(new ButtonGridAdapter.ItemData2(2));
        }
        if (monitorDevice.supportsDetectTrackWatchPoint()) {
            data2s.add(new ButtonGridAdapter.ItemData2(4));
        }
        if (monitorDevice.isAvailable()) {
            data2s.add(new ButtonGridAdapter.ItemData2(8));
        }
        if(iotSceneEnabled) {
            data2s.add(new ButtonGridAdapter.ItemData2(17));
        }
        data2s.add(new ButtonGridAdapter.ItemData2(18));
        setFunctionItems(data2s);
    }

    /**
     * Dispatches grid item ids. A render-mode item only acts when it is not already checked, so
     * tapping the current mode does nothing. updateFunctionChecks runs before setRenderMode, using
     * the same 12→1, 13→4, 14→9 mapping as buildFunctionList.
     */
    public final void handleFunction(int id) {
        switch (id) {
            case 12: {
                ButtonGridAdapter.ItemData2 item = functionAdapter.findItem(12);
                if (item != null && !item.checked) {
                    updateFunctionChecks(12);
                    controller.setRenderMode(1);
                }
                break;
            }
            case 13: {
                ButtonGridAdapter.ItemData2 item = functionAdapter.findItem(13);
                if (item != null && !item.checked) {
                    updateFunctionChecks(13);
                    controller.setRenderMode(4);
                }
                break;
            }
            case 14: {
                ButtonGridAdapter.ItemData2 item = functionAdapter.findItem(14);
                if (item != null && !item.checked) {
                    updateFunctionChecks(14);
                    controller.setRenderMode(9);
                }
                break;
            }
            case 18: //文件
                // Ignores a second tap arriving too soon after the first, so the media screen is
                // not started twice.
                if(ClickGuard.getInstance().isFastClick(this)){
                    return;
                }
                Intent intent = new Intent(getActivity(), DeviceMediaActivity.class);
                // Starts the search at the current time for the presenter's channel.
                intent.putExtra("searchTime", Calendar.getInstance().getTimeInMillis());
                intent.putExtra("chnId", monitorDevice.getChannel());
                startActivity(intent);
                break;
            case 1: //补光灯
                new EventLogBuilder(EventType.CLICK_MONITOR_LIGHT).addParam("bottom", true).send();
                controller.toggleLight(true);
                break;
            case 2: {
                showPtzPanel(true);
                break;
            }
            case 8: //云台
                // Shows the flip/mirror panel, clears ptzCmd, marks a retry as pending and queries
                // the device. The loading dialog stays up until onCommandResult, and only while
                // the fragment is resumed.
                showReversePanel(true);
                if(uartManager != null){
                    LoadingDialog.getInstance(getContext()).show();
                    ptzCmd = null;
                    uartManager.setRetryPending(true);
                    uartManager.queryCmd(monitorDevice.getDeviceId(), monitorDevice.getChannel(), true, true);
                }
                break;
            case 4: //巡航
                // The tour panel opens only during playback. Passing false to showTour shows the
                // tour section instead of the watch-point section.
                if(controller.isPlaying()) {
                    showTour(false);
                }else{
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
                break;
            case 17: //场景
                startActivity(new Intent(getContext(), IOTSceneSetActivity.class));
                break;
        }
    }

    /**
     * True only when the flag is set and the stored time is less than 1000 ms away. Because the
     * absolute difference is used, a stored time up to 1 s in the future also counts.
     */
    public boolean isClickDebounced() {
        return debounce.first && Math.abs(debounce.second - System.currentTimeMillis()) < 1000L;
    }

    // =================================================
    // ================ Lifecycle
    // ================================================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in setupView so EventCenter stops calling this fragment.
        EventCenter.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        // Cleared before the super call so that any later PTZ result is ignored while the fragment
        // is paused.
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // ================================================
    // ============== UI
    // ================================================

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: bindViews fills the view fields, bindListeners dereferences them, and
        // setupView refreshes the layout with everything bound.
        rootView = inflater.inflate(R.layout.fragment_monitor, null);
        bindViews();
        bindListeners();
        setupView();
        return rootView;
    }

    /**
     * Returns without doing anything once the fragment is destroyed or has no context. Each call
     * builds a new PresetPanel for VR-capable devices, replacing the previous one, then rebuilds
     * the function list.
     */
    public final void initFunctions() {
        if(isLifecycleDestroyed() || getContext() == null){
            return;
        }

        if(monitorDevice.isSupportedVr()) {
            presetPanel = new PresetPanel();
            presetPanel.bindPanel(LayoutInflater.from(getContext()).inflate(R.layout.view_preset_layout, null));
        }

        buildFunctionList();
    }

    public ButtonGridAdapter functionAdapter;
    public RecyclerView functionList;

    /**
     * No-op until functionList is bound. A new three-column GridLayoutManager is set on every
     * call, but the adapter, click routing and 25-unit spacing decoration are created only once.
     * Later calls just swap in the new items, so the decoration is never added twice.
     */
    public final void setFunctionItems(List<ButtonGridAdapter.ItemData2> items) {
        if (functionList != null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            functionList.setLayoutManager(gridLayoutManager);
            if (functionAdapter != null) {
                functionAdapter.setItems(items);
            } else {
                functionAdapter = new ButtonGridAdapter(getContext(), items);
                functionAdapter.setItemClickListener(new ButtonGridAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        handleFunction(id);
                    }
                });
                functionList.setAdapter(functionAdapter);
                RecyclerView.ItemDecoration decoration = new ButtonGridAdapter.SpacingDecoration(25, getContext());
                functionList.addItemDecoration(decoration, 0);
            }
        }
    }

    /**
     * The tag holds the localised panel title. Registration with EventCenter happens here and is
     * undone in onDestroy.
     */
    public void setupView() {
        monitorPtzLayout.setTag(FunSDK.TS("TR_Monitor_Fun_Ptz"));
        BaseActivity.translateViews((ViewGroup) monitorPtzLayout);
        EventCenter.getInstance().register(this);
        refreshPtzLayout();
    }

    /**
     * Empty hook, called last by bindListeners.
     */
    public void initListeners() {

    }

    /**
     * 云台图标控件
     */
    public final void bindPtzViews() {
        ptzView = monitorPtzLayout.findViewById(R.id.btn_ptz);
        zoomInButton = monitorPtzLayout.findViewById(R.id.btn_zoom_in);
        zoomOutButton = monitorPtzLayout.findViewById(R.id.btn_zoom_out);
        focusInButton = monitorPtzLayout.findViewById(R.id.btn_focus_in);
        focusOutButton = monitorPtzLayout.findViewById(R.id.btn_focus_out);
    }

    public final void bindReverseViews(){
        flipItem = rootView.findViewById(R.id.lsi_flip);
        mirrorItem = rootView.findViewById(R.id.lsi_mirror);
    }

    /**
     * functionList, monitorPtzLayout and reverseLayout are looked up from rootView, so
     * createContentView must inflate rootView before calling this. The PTZ child views are then
     * found inside monitorPtzLayout.
     */
    public final void bindViews() {
        functionList = (RecyclerView) rootView.findViewById(R.id.recycle_function);
        monitorPtzLayout = rootView.findViewById(R.id.fragment_monitor_ptz);
        reverseLayout = rootView.findViewById(R.id.monitor_ptz_reverse_layout);
        functionView = (LinearLayout) rootView.findViewById(R.id.ll_function_view);
        bindPtzViews();
        bindReverseViews();
    }

    public final void bindListeners() {
        ptzView.setOnPtzViewListener(this);
        // Zoom buttons use the same press-and-hold pattern as the focus buttons, with lens codes 8
        // for zoom out and 9 for zoom in.
        zoomOutButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        controller.controlLens(8, false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        controller.controlLens(8, true);
                        break;
                }
                return false;
            }
        });

        zoomInButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        controller.controlLens(9, false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        controller.controlLens(9, true);
                        break;
                }
                return false;
            }
        });
        focusOutButton.setOnTouchListener((v, event) -> onFocusOutTouch(v, event));
        focusInButton.setOnTouchListener((v, event) -> onFocusInTouch(v, event));

        // Lets the user drag the panel vertically. Example: DOWN at y=100 and MOVE to y=160 give
        // slideOffset 60, so the panel shifts 60 px down and hides on UP. An upward drag (negative
        // offset) does not hide it. Returning true consumes every touch on the panel.
        functionView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    slideOffset = event.getY() - touchStartY;
                    functionView.setTranslationY(slideOffset);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (slideOffset > 0) {
                        hidePtzPanel();
                    }
                }
                return true;
            }
        });

        // Only ACTION_UP on the background area is consumed and hides the panel; other actions
        // return false and go to the view's normal handling.
        rootView.findViewById(R.id.ll_bottom_bg).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 点击上面空白区域，收起其他界面
                    hidePtzPanel();
                    return true;
                }
                return false;
            }
        });

        flipItem.setOnClickListener(v -> onFlipClicked(v));
        mirrorItem.setOnClickListener(v -> onMirrorClicked(v));

        initListeners();
    }

    /**
     * 展示云台控制界面
     */
    public void showPtzPanel(boolean show) {
        // The tour fragment is hidden first, whether the panel is being shown or hidden.
        hideTour();
        if (show) {
            if (isClickDebounced()) {
                return;
            }
            if (functionView == null) {
                return;
            }
            // Shows the PTZ layout and hides the flip/mirror layout, since both share
            // functionView. It also resets any earlier drag offset and reports the panel as
            // active.
            functionView.setVisibility(View.VISIBLE);
            monitorPtzLayout.setVisibility(View.VISIBLE);
            reverseLayout.setVisibility(View.GONE);
            resetSlide(functionView);
            if(listener != null){
                listener.onActiveChanged(true);
            }
        } else {
            hidePtzPanel();
        }
    }

    /**
     * Shows the flip/mirror layout in place of the PTZ layout. Unlike showPtzPanel, it has no
     * debounce or null check and leaves the tour alone.
     */
    public void showReversePanel(boolean show){
        if (show) {
            functionView.setVisibility(View.VISIBLE);
            monitorPtzLayout.setVisibility(View.GONE);
            reverseLayout.setVisibility(View.VISIBLE);
            resetSlide(functionView);
            if(listener != null){
                listener.onActiveChanged(true);
            }
        } else {
            hidePtzPanel();
        }
    }

    public void setIotSceneEnabled(boolean enabled) {
        iotSceneEnabled = enabled;
        buildFunctionList();
    }

    /**
     * Does nothing until initDevice has set the controller. Otherwise it hides both the bottom
     * panel and the tour.
     */
    public void dismissPanels() {
        if (controller == null)
            return;

        hidePtzPanel();
        hideTour();
    }

    /**
     * Returns early when rootView is missing or the panel is already hidden. It slides
     * functionView down by the root height, and only when the animation ends does it set all three
     * layouts to GONE, notify the controller and report the panel inactive.
     */
    public void hidePtzPanel() {
        if (isClickDebounced()) {
            return;
        }
        if (rootView == null || functionView.getVisibility() != View.VISIBLE) {
            return;
        }

        functionView.animate().translationYBy(slideOffset)
                .translationY(rootView.getHeight())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        functionView.setVisibility(View.GONE);
                        monitorPtzLayout.setVisibility(View.GONE);
                        reverseLayout.setVisibility(View.GONE);
                        controller.onPanelHidden();
                        if(listener != null){
                            listener.onActiveChanged(false);
                        }
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {

                    }
                });
    }

    /**
     * Refreshes only when the change concerns the channel this fragment shows.
     */
    public void onChannelChanged(int channel, boolean presetOrCruise) {
        if(monitorDevice != null) {
            if (channel == monitorDevice.getChannel()) {
                refreshPtzLayout();
            }
        }
    }

    /**
     * Skips the refresh until bindViews has run.
     */
    public void refreshIfReady(){
        if(monitorPtzLayout != null) {
            refreshPtzLayout();
        }
    }

    /**
     * Queries the PTZ config without a pending retry and turns PTZ on only for available devices,
     * refreshes detect-track data when supported, and rebuilds the grid. Zoom and focus rows
     * appear only for ball-telescopic devices. Once measured, functionView is sized to the root
     * height. Any exception, such as a call before initDevice, is printed and the rest of the
     * refresh is skipped.
     */
    public final void refreshPtzLayout() {
        try {
            if(monitorDevice.isAvailable()) {
                uartManager.setRetryPending(false);
                uartManager.queryCmd(monitorDevice.getDeviceId(), monitorDevice.getChannel(), true, false);
                controller.setPtzEnabled(true);
            }else {
                controller.setPtzEnabled(false);
            }
            if (monitorDevice.supportsDetectTrackWatchPoint()) {
                monitorDevice.refreshDetectTrack();
                monitorDevice.requestHumanDetection();
            }
            initFunctions();
            boolean isSupportBall = monitorDevice.supportsBallTelescopic();
            monitorPtzLayout.findViewById(R.id.ll_zoom).setVisibility(isSupportBall ? View.VISIBLE : View.GONE);
            monitorPtzLayout.findViewById(R.id.ll_focus).setVisibility(isSupportBall ? View.VISIBLE : View.GONE);
            if (rootView.getMeasuredHeight() > 0){
                ViewGroup.LayoutParams params = functionView.getLayoutParams();
                params.height = rootView.getMeasuredHeight();
                functionView.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds the presenter to the new device and channel. The tour is hidden only when the
     * fragment is attached, because hideTour uses the fragment manager.
     */
    public void setDeviceAndChannel(String sn, int channel) {
        monitorDevice.bindDevice(sn);
        monitorDevice.setChannel(channel);
        if(isAdded()) {
            hideTour();
        }
    }

    /**
     * Keeps the three render-mode items exclusive. Example: 13 checks item 13 and unchecks 12 and
     * 14. Items missing from the grid are skipped. Any other value changes nothing but still
     * redraws the grid.
     */
    public void updateFunctionChecks(int thumbMode) {
        if (functionAdapter != null) {
            ButtonGridAdapter.ItemData2 singleScreenItem =
                    functionAdapter.findItem(12);
            ButtonGridAdapter.ItemData2 littlePlanetScreenItem =
                    functionAdapter.findItem(13);
            ButtonGridAdapter.ItemData2 ptzScreenItem =
                    functionAdapter.findItem(14);

            if (thumbMode == 12) {
                if (singleScreenItem != null) {
                    singleScreenItem.checked = true;
                }
                if (littlePlanetScreenItem != null) {
                    littlePlanetScreenItem.checked = false;
                }
                if (ptzScreenItem != null) {
                    ptzScreenItem.checked = false;
                }
            } else if (thumbMode == 13) {
                if (singleScreenItem != null) {
                    singleScreenItem.checked = false;
                }
                if (littlePlanetScreenItem != null) {
                    littlePlanetScreenItem.checked = true;
                }
                if (ptzScreenItem != null) {
                    ptzScreenItem.checked = false;
                }
            } else if (thumbMode == 14) {
                if (singleScreenItem != null) {
                    singleScreenItem.checked = false;
                }
                if (littlePlanetScreenItem != null) {
                    littlePlanetScreenItem.checked = false;
                }
                if (ptzScreenItem != null) {
                    ptzScreenItem.checked = true;
                }
            }

            functionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns an empty string, not null, before initDevice has created the presenter.
     */
    public String getDeviceId() {
        if (monitorDevice == null) {
            return "";
        }
        return monitorDevice.getDeviceId();
    }

    public void setSpecialFunctionEnabled(boolean enabled) {
        hasSpecialFunction = enabled;
        buildFunctionList();
    }

    public void onPresetSelected(int presetId) {

    }

    public void onDisplayChanged() {

    }

    public void onPtzReset() {

    }

    /**
     * False before views are bound and whenever the PTZ layout is not VISIBLE.
     */
    public boolean isPtzShown() {
        return monitorPtzLayout != null && monitorPtzLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Same check for the flip/mirror layout.
     */
    public boolean isReverseShown(){
        return reverseLayout != null && reverseLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns false before initDevice; otherwise uses the ball-telescopic check that also controls
     * the zoom row.
     */
    public boolean isZoomSupported() {
        if (monitorDevice != null) {
            return monitorDevice.supportsBallTelescopic();
        }
        return false;
    }

    /**
     * Returns false before initDevice has created the presenter.
     */
    public boolean isFocusSupported() {
        if (monitorDevice != null) {
            return monitorDevice.supportsIpcTalk();
        }
        return false;
    }

    public MonitorDataSource getDataSource() {
        return monitorDevice;
    }

    /**
     * Up/down is swapped when exactly one of the device state and the stored user setting is on.
     */
    public final boolean isUpDownSwapped(String deviceId) {
        boolean deviceReversed = uartManager.isMirrored(deviceId, monitorDevice.getChannel(), true);
        boolean userReversed = PreferenceStore.getInstance(getContext()).getBoolean("ptz_is_control_left" + deviceId, false);
        // Example: the device reports reversed and the stored setting is also true, so the two
        // cancel out and no swap occurs. With only one of them true, directions 2 and 3 trade
        // places.
        return deviceReversed != userReversed;
    }

    /**
     * Left/right is swapped when exactly one of the device state and the stored user setting is on.
     */
    public final boolean isLeftRightSwapped(String deviceId) {
        boolean deviceReversed = uartManager.isFlipEnabled(deviceId, monitorDevice.getChannel());
        boolean userReversed = PreferenceStore.getInstance(getContext()).getBoolean("ptz_is_control_up" + deviceId, false);
        // Same exclusive-or rule as isUpDownSwapped, with the device side taken from the flip
        // state.
        return deviceReversed != userReversed;
    }

    /**
     * Opens the cloud web screen, choosing the activity by AppUtils.isNewCloudEnabled. For NVR
     * devices the channel is also passed.
     */
    @Override
    public void onAlarmState(String deviceId, boolean isNvr) {
        Intent intent;
        if (AppUtils.isNewCloudEnabled()) {
            intent = new Intent(getActivity(), CloudWebActivity.class);
        } else {
            intent = new Intent(getActivity(), OldCloudWebActivity.class);
        }
        if(isNvr){
            intent.putExtra("isNvr", true);
            intent.putExtra("chnId", monitorDevice.getChannel());
        }
        startActivity(intent);
    }

    @Override
    public void onDeviceStatus(String deviceId, int status, boolean isNvr) {
        // Opens cloud playback for today's date on the current channel. Calendar.MONTH is
        // zero-based, so January is sent as 0.
        Calendar calendar = Calendar.getInstance();
        Intent intent = new Intent(getContext(), CloudPlayBackActivity.class);
        intent.putExtra("year", calendar.get(Calendar.YEAR));
        intent.putExtra("month", calendar.get(Calendar.MONTH));
        intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        intent.putExtra("devId", deviceId);
        intent.putExtra("chnId", monitorDevice.getChannel());
        intent.putExtra("isNvr", isNvr);
        startActivity(intent);
    }

    @Override
    public void onAlarmClick(String time, boolean message, int alarmType) {
        // Closes any loading dialog first. With no time it shows a not-found toast. Otherwise
        // message alarms open the notification list, and other alarms open the picture viewer with
        // alarmType sent as chnId.
        LoadingDialog.getInstance(getContext()).dismiss();
        if (time != null) {
            if (message) {
                Intent intent = new Intent(getContext(), MessageNotificationActivity.class);
                intent.putExtra("time", time);
                intent.putExtra("devId", monitorDevice.getDeviceId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), AlarmPicShowActivity.class);
                intent.putExtra("time", time);
                intent.putExtra("devId", monitorDevice.getDeviceId());
                intent.putExtra("chnId", alarmType);
                startActivity(intent);
            }
        } else {
            Toast.makeText(getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWatchSet(boolean success) {
        // Only success gives feedback; a failed watch setting shows nothing.
        if(success){
            Toast.makeText(activity, FunSDK.TS("TR_Set_Watch_S"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDetectTrack(DetectTrackBean detectTrackBean) {

    }

    /**
     * Returns false when no controller is set; otherwise the controller decides.
     */
    @Override
    public boolean isBusy() {
        if (controller != null) {
            return controller.isBusy();
        }
        return false;
    }

    @Override
    public boolean isActive() {
        // Active only while the fragment is added and neither destroyed nor detached.
        return isAdded() && !isDestroyedOrDetached();
    }

    @Override
    public void onEvent(EventCenter.EventInfo info) {

    }

    /**
     * The preset button logs an event and, when a preset panel exists, wraps it in a dialog 80% of
     * the screen width wide (1080 px gives 864). Each tap builds a new dialog around the same
     * rootView.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_preset) {
            new EventLogBuilder(EventType.CLICK_MONITOR_PRESET).send();
            if(presetPanel != null){
                presetPanel.dialog = CommonDialogs.createViewDialog(getContext(),
                        presetPanel.rootView, false, (int)(screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT, null);
            }
        } else if (id == R.id.ll_bottom_bg) {
            dismissPanels();
        }
    }

    @Override
    public boolean onCheckChanged(ButtonCheck btn, boolean isChecked) {
        // Only the zoom-in button reacts. The method always returns false.
        if (btn.getId() == R.id.btn_zoom_in) {
            controller.zoomIn();
        }

        return false;
    }

    /**
     * Stored here and passed on to tourFragment only when showTour creates it, so a later
     * replacement does not reach an existing tour fragment.
     */
    public void setListener2(ActiveStateListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the tour with the bottom slide animation and reports the panel inactive, but only if
     * the tour exists and is currently visible.
     */
    public void hideTour(){
        if(tourFragment != null){
            if(!tourFragment.isHidden()) {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
                transaction.hide(tourFragment).commit();
                if(listener != null){
                    listener.onActiveChanged(false);
                }
            }
        }
    }

    /**
     * Creates the tour fragment on first use, chooses the watch-point or tour section from
     * playDetail, and refreshes its device and capabilities. If no fragment with this tag is in
     * the manager it is added; otherwise each call toggles it, so a second tap while visible hides
     * it and reports inactive.
     */
    public final void showTour(boolean playDetail) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        if(tourFragment == null){
            tourFragment = TourFragment.newInstance();
            tourFragment.setAbilityManager(monitorDevice.getCapabilityChecker());
            tourFragment.setActiveStateListener(listener);
            tourFragment.prepare();
        }
        if(playDetail){
            tourFragment.setWatchPointVisible(true);
            tourFragment.setTourVisible(false);
        }else{
            tourFragment.setWatchPointVisible(false);
            tourFragment.setTourVisible(true);
        }

        tourFragment.setNeedRefresh(true);
        tourFragment.setDevice(monitorDevice.getDeviceId(), monitorDevice.getChannel());
        tourFragment.setAbilityManager(monitorDevice.getCapabilityChecker());
        if(manager.findFragmentByTag(TourFragment.class.getName()) == null) {
            transaction.add(R.id.fragment_container, tourFragment, TourFragment.class.getName()).commit();
            if(listener != null){
                listener.onActiveChanged(true);
            }
        }else{
            if(tourFragment.isHidden()){
                transaction.show(tourFragment).commit();
                if(listener != null){
                    listener.onActiveChanged(true);
                }
            }else{
                transaction.hide(tourFragment).commit();
                if(listener != null){
                    listener.onActiveChanged(false);
                }
            }
        }
    }

    /**
     * Clearing the listener also removes the hide listener that hidePtzPanel set on this view's
     * animator. Without that, the end of this reset animation would hide the panel again.
     */
    public void resetSlide(View view){
        slideOffset = 0f;
        view.animate().translationY(0f).setListener(null).start();
    }

    /**
     * The ViewPager page callbacks are empty; page changes have no effect here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
