/*
 * Shows and edits a device's recording settings: a record on/off switch, packet length,
 * main-format quality and audio, the recording stream choice and multi-lens splicing. onSetup
 * finds the views, sends the config requests and binds listeners. OnFunSDKResult parses each reply
 * by its config name into settingsModel, modBean or zoomBean, then fills and enables the matching
 * rows, which start disabled. Record is requested only from the Simplify.Encode reply handler, so
 * refreshRecordConfig runs with both sets of data loaded. Each user change edits the held bean in
 * place and sends the whole bean back through DevSetConfigByJson, and the set replies close the
 * saving dialog with a toast.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.VideoModBean;
import com.sydevia.data.VideoZoomBean;

import app.base.ErrorHandler;
import app.media2.EncodeCapabilityHelper;
import app.ui.spinner.ExtraSpinnerAdapter;
import app.util.DeviceFeatureUtils;
import app.util.LogUtils2;
import app.util.ToastUtils;

import convert.ByteConverter;

import java.util.ArrayList;
import java.util.List;

public class DevRecordSettingActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    public XTitleBar titleBar;
    public ExtraSpinner<Integer> qualitySpinner;
    public ExtraSpinner<Integer> modSpinner;
    public SeekBar packetSeekBar;
    /**
     * Holds the parsed Simplify.Encode and Record data; its single simplifyEncodeList parser is
     * reused for both replies and also builds the send data for both saves.
     */
    public EncodeCapabilityHelper settingsModel;
    /**
     * Set only when a Storage.RecordStream reply carries a main stream value; saveModConfig does
     * nothing while it is null.
     */
    public VideoModBean modBean;
    /**
     * Set only when a Storage.MultiLensSplicing reply carries a record stream; saveZoomConfig does
     * nothing while it is null.
     */
    public VideoZoomBean zoomBean;

    /**
     * Shown only while the record switch is on; both the switch handler and refreshRecordConfig
     * keep it in step with the switch.
     */
    public ViewGroup configLayout;

    /**
     * Visibility is decided by updateStorageState from the StorageInfo reply.
     */
    public TextView noSdCardTips;

    public ListSelectItem recordSwitchItem;
    public ListSelectItem videoClipItem;
    public ListSelectItem videoAudioItem;
    public ListSelectItem qualityItem;
    public ListSelectItem modItem;
    public ListSelectItem videoZoomItem;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.devset_record);
        initViews();
        requestConfigs();
        bindListeners();
    }

    public final void bindListeners() {
        // Back closes the first open extra panel in the order clip, quality, mod, and leaves the
        // screen only when none is open.
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                if (videoClipItem.isExtraShown()) {
                    videoClipItem.closeExtra(true);
                } else if (qualityItem.isExtraShown()) {
                    qualityItem.closeExtra(true);
                } else if (modItem.isExtraShown()) {
                    modItem.closeExtra(true);
                } else {
                    finish();
                }
            }
        });
        videoClipItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoClipItem.toggleExtra();
            }
        });

        recordSwitchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a Record reply has set recordParam, so an early tap cannot
                // send an empty config.
                if (settingsModel != null && settingsModel.recordParam != null) {
                    // The flip happens first, and every following line reads the new value.
                    recordSwitchItem.setRightImage(recordSwitchItem.getRightValue() == 0 ? 1 : 0);
                    recordSwitchItem.setShowBottomLine(recordSwitchItem.getRightValue() == 1 ? true : false);
                    configLayout.setVisibility(recordSwitchItem.getRightValue() == 1 ? View.VISIBLE : View.GONE);
                    boolean enable = recordSwitchItem.getRightValue() == 1 ? true : false;
                    if (settingsModel.recordParam.RecordMode != null) {
                        settingsModel.recordParam.RecordMode = enable ? "ConfigRecord" : "ConfigRecord";
                    }
                    // Only column 0 of the first 7 rows of Mask and TimeSection is written, so
                    // both arrays need at least 7 rows.
                    for (int i = 0; i < 7; i++) {
                        if (settingsModel.recordParam.Mask != null) {
                            // On writes 7 and off writes 6; refreshRecordConfig treats Mask[0][0]
                            // equal to 7 as on, so the saved state reads back the same way.
                            settingsModel.recordParam.Mask[i][0] = ByteConverter.intToString(!enable ? 6 : 7);
                        }
                        if (settingsModel.recordParam.TimeSection != null) {
                            settingsModel.recordParam.TimeSection[i][0] = enable ? "1 00:00:00-24:00:00" : !enable ? "1 00:00:00-24:00:00" : "1 00:00:00-24:00:00";
                        }
                    }
                    // The whole edited recordParam is sent at once.
                    saveRecordConfig();
                }
            }
        });

        videoAudioItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is flipped before saving because saveEncodeConfig reads the audio
                // value from this row.
                videoAudioItem.setRightImage(videoAudioItem.getRightValue() == 0 ? 1 : 0);
                saveEncodeConfig();
            }
        });

        videoZoomItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as audio: flip first, then saveZoomConfig reads the row value into
                // zoomBean.
                videoZoomItem.setRightImage(videoZoomItem.getRightValue() == 0 ? 1 : 0);
                saveZoomConfig();
            }
        });
    }

    public final void initSeekBar() {
        // Stays disabled until refreshRecordConfig has a packet length to show.
        videoClipItem.setEnable(false);
        packetSeekBar = videoClipItem.getExtraSeekbar();
        // With the +5 offset used in onProgressChanged and onStopTrackingTouch, the packet length
        // range is 5 to 120.
        packetSeekBar.setMax(115);
        // The label follows the drag in onProgressChanged, and the value is saved only in
        // onStopTrackingTouch.
        packetSeekBar.setOnSeekBarChangeListener(this);
    }

    public final void initModSpinner() {
        modSpinner = modItem.getExtraSpinner();
        String[] quality = {FunSDK.TS("TR_CLOUD_Video_HD"), FunSDK.TS("TR_CLOUD_Video_LOW_HD")};
        // Names pair by index with values 0 and 1; showModBean selects by the device's MainStream
        // value, and saveModConfig writes the selected value back.
        Integer[] id = {0, 1};
        modSpinner.initData(quality, id);

        modItem.setEnable(false);
        modItem.setOnClickListener(this::onModClicked);
        // Picking an entry saves at once; there is no separate confirm step.
        modItem.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String name, Integer value) {
                saveModConfig();
            }
        });
    }

    private void onModClicked(View v){
        modItem.toggleExtra();
    }

    public final void initQualitySpinner(){
        qualitySpinner = qualityItem.getExtraSpinner();
        String[] quality = {FunSDK.TS("Poor"), FunSDK.TS("Bad"), FunSDK.TS("General"), FunSDK.TS("Good"), FunSDK.TS("Better"), FunSDK.TS("Best")};
        // The six names map to quality values 1 to 6; refreshRecordConfig selects by
        // MainFormat.Video.Quality and saveEncodeConfig reads the selected value.
        Integer[] id = {1, 2, 3, 4, 5, 6};
        qualitySpinner.initData(quality, id);

        qualityItem.setEnable(false);
        qualityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qualityItem.toggleExtra();
            }
        });
        qualityItem.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String name, Integer value) {
                // Quality and audio go out together in one Simplify.Encode save.
                saveEncodeConfig();
            }
        });
    }

    public final void initViews() {
        recordSwitchItem = findViewById(R.id.ad_record_switch);
        videoAudioItem = findViewById(R.id.ad_video_audio);
        titleBar = (XTitleBar) findViewById(R.id.record_set_title);
        videoClipItem = findViewById(R.id.lis_ad_video_clip);
        configLayout = findViewById(R.id.ll_record_config);
        qualityItem = findViewById(R.id.lis_ad_quality);
        modItem = findViewById(R.id.lis_ad_mod);
        videoZoomItem = findViewById(R.id.ad_video_zoom);
        noSdCardTips = findViewById(R.id.tv_no_sd_card_tips);

        // The seek bar and spinners are taken from their rows here, so these calls must follow the
        // findViewById calls.
        initSeekBar();
        initQualitySpinner();
        initModSpinner();
    }

    public final void requestConfigs() {
        // The dialog cannot be cancelled and is dismissed by the first config reply handled in
        // OnFunSDKResult.
        getHelper().show();
        getHelper().setCancelable(false);

        recordSwitchItem.setEnable(false);
        videoAudioItem.setEnable(false);
        videoZoomItem.setEnable(false);

        settingsModel = new EncodeCapabilityHelper();
        // A fresh parser per load; it later also serialises the beans for saving.
        settingsModel.simplifyEncodeList = new HandleConfigData<>();
        // Only Simplify.Encode and the conditional requests go out here; Record follows from its
        // reply handler.
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Simplify.Encode", 1024, -1, 0x1f40, 0);
        // Device abilities gate the optional configs; without them modBean and zoomBean stay null
        // and their rows are never made visible here.
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportRecMainOrExtUseMainType") > 0) {
            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Storage.RecordStream", 1024, -1, 0x1f40, 0);
        }
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportMultiLensSplicingWfsRecordStream") > 0) {
            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Storage.MultiLensSplicing", 1024, -1, 0x1f40, 0);
        }
        // StorageInfo is always requested; it only drives the no-SD-card tip.
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "StorageInfo", 1024, -1, 0x1f40, 0);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            case 5128:
                // Dismissed on any of these replies, so the first reply to arrive ends the loading
                // dialog.
                getHelper().dismiss();
                if ("Simplify.Encode".equals(msgContent.str)) {
                    if (message.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, true);
                    } else if (msgContent.pData != null) {
                        // getDataObj returns true when parsing succeeds, and the parsed list is
                        // then taken from getObj.
                        if (settingsModel.simplifyEncodeList.getDataObj(ByteConverter.bytesToString(msgContent.pData), SimplifyEncodeBean.class)) {
                            settingsModel.simplifyEncodeItems = (List<SimplifyEncodeBean>) settingsModel.simplifyEncodeList.getObj();
                            if (settingsModel.simplifyEncodeItems != null) {
                                // Rows become visible only once encode items exist;
                                // refreshRecordConfig enables them later.
                                videoAudioItem.setVisibility(View.VISIBLE);
                                qualityItem.setVisibility(View.VISIBLE);
                            }
                        } else {
                            getHelper().dismiss();
                            Toast.makeText(DevRecordSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Sent whether or not Simplify.Encode succeeded, so the record rows still
                    // load; this request uses getChannel2 as its channel.
                    FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Record", 1024, getChannel2(), 0x1f40, 0);
                } else if ("Record".equals(msgContent.str)) {
                    if (message.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, true);
                    } else if (msgContent.pData != null) {
                        // The same parser is reused, and getObj may hold a list or a single bean,
                        // so both shapes are turned into a list.
                        if (settingsModel.simplifyEncodeList.getDataObj(ByteConverter.bytesToString(msgContent.pData), RecordParamBean.class)) {
                            if (settingsModel.simplifyEncodeList.getObj() instanceof List) {
                                settingsModel.recordParams = (List<RecordParamBean>) settingsModel.simplifyEncodeList.getObj();

                            } else {
                                // For a single bean the list is created or cleared first, so
                                // recordParams ends up holding just that one entry.
                                if (settingsModel.recordParams == null) {
                                    settingsModel.recordParams = new ArrayList<RecordParamBean>();
                                } else {
                                    settingsModel.recordParams.clear();
                                }
                                settingsModel.recordParams.add((RecordParamBean) settingsModel.simplifyEncodeList.getObj());
                            }
                            if (settingsModel.recordParams != null) {
                                recordSwitchItem.setVisibility(View.VISIBLE);
                            }
                            // Runs after both replies, filling the encode rows and the record rows
                            // together.
                            refreshRecordConfig();
                        } else {
                            getHelper().dismiss();
                            Toast.makeText(DevRecordSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if ("Storage.RecordStream".equals(msgContent.str)) {
                    if (message.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, true);
                    } else if (msgContent.pData != null) {
                        String mod = ByteConverter.bytesToString(msgContent.pData);
                        LogUtils2.logDebug("tag1", "mod = " + mod);
                        try {
                            // The reply is parsed with Gson; without a main stream value the row
                            // stays hidden, and parse errors are only printed.
                            VideoModBean modBean = new Gson().fromJson(mod, VideoModBean.class);
                            if (modBean != null && modBean.getRecordStream() != null && modBean.getRecordStream().getMainStream() != null) {
                                this.modBean = modBean;
                                modItem.setVisibility(View.VISIBLE);
                                showModBean(modBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("Storage.MultiLensSplicing".equals(msgContent.str)) {
                    if (message.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, true);
                    } else if (msgContent.pData != null) {
                        String mod = ByteConverter.bytesToString(msgContent.pData);
                        LogUtils2.logDebug("tag1", "mod = " + mod);
                        try {
                            // A reply without a record stream leaves zoomBean null and the row
                            // hidden.
                            VideoZoomBean zoomBean = new Gson().fromJson(mod, VideoZoomBean.class);
                            if (zoomBean != null && zoomBean.getRecordStream() != null) {
                                this.zoomBean = zoomBean;
                                videoZoomItem.setVisibility(View.VISIBLE);
                                showZoomBean(zoomBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("StorageInfo".equals(msgContent.str)) {
                    // This branch does not check arg1 and parses pData directly, and it updates
                    // the tip only when parsing succeeds.
                    HandleConfigData<List<StorageInfoBean>> configData = new HandleConfigData<>();
                    if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), StorageInfoBean.class)) {
                        updateStorageState((List<StorageInfoBean>) configData.getObj());
                    }
                }
                break;
            case 5129:
                // The -11401 result shows the reboot-success toast and closes the screen instead
                // of reporting an error.
                if (message.arg1 == -11401) {
                    getHelper().dismiss();
                    Toast.makeText(DevRecordSettingActivity.this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
                    finish();
                } else if (message.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
                } else {
                    // The success toast is shown only for the four configs this screen saves.
                    if (StringUtils.contrast("Record", msgContent.str) || StringUtils.contrast("Simplify.Encode", msgContent.str) || StringUtils.contrast("Storage.RecordStream", msgContent.str) || StringUtils.contrast("Storage.MultiLensSplicing", msgContent.str)) {
                        getHelper().dismiss();
                        Toast.makeText(DevRecordSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
        return 0;
    }

    public final void showModBean(VideoModBean modBean) {
        // The spinner is set by value, and the row text then shows the matching name.
        Integer mainStreamMode = modBean.getRecordStream().getMainStream();
        modSpinner.setValue(mainStreamMode);
        modItem.setRightText(modSpinner.getSelectedName());
        modItem.setEnable(true);
    }

    public final void showZoomBean(VideoZoomBean zoomBean) {
        VideoZoomBean.RecordStream recordStream = zoomBean.getRecordStream();
        videoZoomItem.setEnable(true);
        // A true enable shows image 1 and false shows 0, the same values saveZoomConfig reads
        // back.
        videoZoomItem.setRightImage(recordStream.isEnable() ? 1 : 0);
    }

    public final void updateStorageState(List<StorageInfoBean> lists) {
        if (lists != null) {
            long totalSpace = 0;
            boolean isFormatting = false;
            for (StorageInfoBean storage : lists) {
                // Bounded by both PartNumber and the list size, so a PartNumber larger than the
                // list stops at the list end.
                for (int i = 0; i < storage.PartNumber; i++) {
                    if (i >= storage.Partition.size()) {
                        break;
                    }
                    StorageInfoBean.Partition partition = storage.Partition.get(i);
                    if (partition != null) {
                        // A partition with nonzero status is counted as formatting and adds no
                        // space.
                        if (partition.Status != 0) {
                            isFormatting = true;
                        } else {
                            long dirverType = partition.DirverType;
                            long totalLong = ByteConverter.parseLong(partition.TotalSpace);
                            // Only DirverType 0, 4 or 5 counts; for example, status-0 partitions
                            // of type 0 with "1000" and type 1 with "500" give 1000, so the tip is
                            // hidden.
                            if (dirverType == 0 || dirverType == 5 || dirverType == 4) {
                                totalSpace += totalLong;
                            }
                        }
                    }
                }
            }
            // When nothing was counted but some partition is formatting, the tip is left as it was
            // rather than claiming no card.
            if (totalSpace == 0 && isFormatting) {
                return;
            }
            if (totalSpace == 0) {
                noSdCardTips.setVisibility(View.VISIBLE);
            } else {
                noSdCardTips.setVisibility(View.GONE);
            }
        }
    }

    public final void refreshRecordConfig() {
        if (settingsModel != null) {
            if (settingsModel.simplifyEncodeItems != null) {
                // Only the first encode item is shown, and it becomes the object that
                // saveEncodeConfig later sends.
                settingsModel.simplifyEncode = settingsModel.simplifyEncodeItems.get(0);
                if (settingsModel.simplifyEncode != null) {
                    if (settingsModel.simplifyEncode.MainFormat != null) {
                        if(settingsModel.simplifyEncode.MainFormat != null && settingsModel.simplifyEncode.MainFormat.Video != null) {
                            qualitySpinner.setValue(settingsModel.simplifyEncode.MainFormat.Video.Quality);
                        }
                        // The name is set even when Video is null, in which case the spinner keeps
                        // its current selection.
                        qualityItem.setRightText(qualitySpinner.getSelectedName());
                        videoAudioItem.setRightImage(settingsModel.simplifyEncode.MainFormat.AudioEnable ? 1 : 0);
                        qualityItem.setEnable(true);
                        videoAudioItem.setEnable(true);
                    }
                }
            }
            if (settingsModel.recordParams != null) {
                // Only the first record entry is used and saved.
                settingsModel.recordParam = settingsModel.recordParams.get(0);
                if (settingsModel.recordParam != null) {
                    if (settingsModel.recordParam.RecordMode != null) {
                        // ConfigRecord takes the switch state from Mask[0][0], ManualRecord always
                        // shows on, and any other mode shows off.
                        if (settingsModel.recordParam.RecordMode.equals("ConfigRecord")) {
                            // Without a mask the state cannot be shown, so the screen reports the
                            // failure and closes.
                            if (settingsModel.recordParam.Mask == null || settingsModel.recordParam.Mask.length <= 0) {
                                ToastUtils.showTranslatedLongToast(DevRecordSettingActivity.this, FunSDK.TS("get_config_f"), true);
                                finish();
                            } else {
                                boolean AlarmEnable = ByteConverter.parseInt(settingsModel.recordParam.Mask[0][0]) == 7 ? true : false;
                                recordSwitchItem.setRightImage(AlarmEnable ? 1 : 0);
                                configLayout.setVisibility(AlarmEnable ? View.VISIBLE : View.GONE);
                            }
                        } else if (settingsModel.recordParam.RecordMode.equals("ManualRecord")) {
                            recordSwitchItem.setRightImage(1);
                            configLayout.setVisibility(View.VISIBLE);
                        } else {
                            recordSwitchItem.setRightImage(0);
                            configLayout.setVisibility(View.GONE);
                        }
                        // The switch and clip rows are enabled only after their values are set.
                        recordSwitchItem.setEnable(true);
                        recordSwitchItem.setShowBottomLine(configLayout.getVisibility()==View.VISIBLE?true:false);
                        videoClipItem.setEnable(true);
                        // Seek bar progress is the packet length minus 5
                        packetSeekBar.setProgress(settingsModel.recordParam.PacketLength - 5);
                        // The label shows the stored length, matching the progress+5 text that
                        // onProgressChanged produces.
                        videoClipItem.setRightText(settingsModel.recordParam.PacketLength + FunSDK.TS("sMin"));
                    }
                }
            }
        }
    }

    public final void saveEncodeConfig() {
        if (settingsModel.simplifyEncode != null) {
            if (settingsModel.simplifyEncode.MainFormat != null) {
                // One audio switch drives both the main and extra formats.
                settingsModel.simplifyEncode.MainFormat.AudioEnable = videoAudioItem.getRightValue() == 1 ? true : false;
                if (settingsModel.simplifyEncode.MainFormat.Video != null) {
                    settingsModel.simplifyEncode.MainFormat.Video.Quality = qualitySpinner.getSelectedValue();
                }
            }
            if (settingsModel.simplifyEncode.ExtraFormat != null) {
                settingsModel.simplifyEncode.ExtraFormat.AudioEnable = videoAudioItem.getRightValue() == 1 ? true : false;
                // The extra format copies the main quality that was just set, so both streams
                // always save the same quality.
                if (settingsModel.simplifyEncode.ExtraFormat.Video != null && settingsModel.simplifyEncode.MainFormat != null && settingsModel.simplifyEncode.MainFormat.Video != null) {
                    settingsModel.simplifyEncode.ExtraFormat.Video.Quality = settingsModel.simplifyEncode.MainFormat.Video.Quality;
                }
            }
            getHelper().showWithText(FunSDK.TS("Saving"));
            // The config name may carry a channel suffix from appendChannelIfSet; the channel
            // argument here is 0.
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "Simplify.Encode", settingsModel.simplifyEncodeList.getSendData(BaseActivity.appendChannelIfSet("Simplify.Encode"), settingsModel.simplifyEncode),0, 0x1F40, 0);
        }
    }

    public final void saveModConfig(){
        if (modBean != null){
            getHelper().showWithText(FunSDK.TS("Saving"));
            // The spinner value goes into the held bean, and the whole bean is serialised with
            // Gson.
            final Integer value = modSpinner.getSelectedValue();
            modBean.getRecordStream().setMainStream(value);
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "Storage.RecordStream", new Gson().toJson(modBean), getChannel2(), 0x1F40, 0);
        }
    }

    /**
     * Single-channel devices get -1; multi-channel devices use the current channel from
     * getChannel2.
     */
    public final int getZoomChannel(){
        if (DeviceFeatureUtils.hasMultipleChannels(this, getDevId())){
            return getChannel2();
        }
        return -1;
    }

    public final void saveZoomConfig() {
        if (zoomBean != null){
            getHelper().showWithText(FunSDK.TS("Saving"));
            // The enable flag follows the row image, which was flipped just before this call.
            zoomBean.getRecordStream().setEnable(videoZoomItem.getRightValue()==1);
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "Storage.MultiLensSplicing", new Gson().toJson(zoomBean), getZoomChannel(), 0x1F40, 0);
        }
    }

    public final void saveRecordConfig() {
        if (settingsModel.recordParam != null) {
            getHelper().showWithText(FunSDK.TS("Saving"));
            // Record is saved with channel -1, while it was fetched with getChannel2.
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "Record", settingsModel.simplifyEncodeList.getSendData(BaseActivity.appendChannelIfSet("Record"), settingsModel.recordParam), -1, 0x1f40, 0);
        }
    }

    /**
     * No action; a channel change does not reload the configs.
     */
    @Override
    public void onChannelChanged(int channel) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (packetSeekBar == seekBar) {
            videoClipItem.setRightText(progress + 5 + FunSDK.TS("sMin"));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (packetSeekBar == seekBar) {
            if (settingsModel != null && settingsModel.recordParam != null) {
                settingsModel.recordParam.PacketLength = packetSeekBar.getProgress() + 5;
                saveRecordConfig();
            }
        }
    }
}
