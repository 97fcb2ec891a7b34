/*
 * Shows and edits a device's or channel's basic settings: name and on-screen title, image flip and
 * mirror, speaker and microphone volume, status lamp and voice tips, device language, pan-tilt
 * turn speed and day/night sensitivity. loadSettings starts a chain of requests. Each reply
 * handled in OnFunSDKResult parses one config into a field and sends the next request, and the
 * chain reaches refreshSettings, which copies the fields into the list items. Multi-channel
 * devices take a shorter chain that begins with ChannelSystemFunction. Edits write the changed
 * value into the held bean and send it with a save method, and those replies arrive in the same
 * handler, so the fields are the state shared between requests and replies.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;

import app.base.ChannelActivity;
import app.base.ErrorHandler;
import convert.ByteConverter;
import common.AppUtils;
import common.ClickGuard;
import common.PreferenceStore;
import ability.AbilityChecker;
import bus.MessageBus;
import model.ModelItem;
import permission.PermissionResult;
import app.ui.spinner.ExtraSpinnerAdapter;
import app.util.DeviceAbilityUtils;
import app.util.DeviceFeatureUtils;
import app.util.LogUtils2;
import app.util.NameValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Besides the item-selection interface it declares, the activity serves as the SeekBar listener
 * for the sensitivity bar and as the click listener for most list items. The numeric message and
 * command codes are only compared with or passed as literals here.
 */
public class DevBasicSettingActivity extends ChannelActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Stays true until the first ChannelTitle reply is parsed. After that, a ChannelTitle reply is
     * treated as the answer to a rename save and continues the rename chain instead of the load
     * chain.
     */
    public boolean awaitingChannelTitles = true;
    /**
     * Titles of all channels, indexed by channel number. On rename the entry for getChannel2() is
     * overwritten and the whole list is sent back.
     */
    public List<String> lsChannelTitle;
    /**
     * Output slot of parseJsonData: a List, a bean, a String or null, depending on the shape of
     * the last parsed payload. Callers read it right after a true return.
     */
    public Object parsedData;

    public XTitleBar lsiTitle;

    public boolean bIsCtrLeft = false;
    public boolean bIsCtrUp = false;

    /**
     * Camera.Param for the current channel. It is set directly for an object reply or taken as the
     * first element of cameraParamList in refreshSettings, and every flip and sensitivity save
     * reuses it.
     */
    public CameraParamBean cpBean;
    public VideoWidgetBean vwBean;
    public SystemInfoBean sysInfo;
    /**
     * dvvBean holds the speaker volume (fVideo.Volume) and dvvInBean the microphone volume
     * (fVideo.InVolume). The seek bars write into them and the save methods send them whole.
     */
    public DevVolumeBean dvvBean;
    public DevVolumeBean dvvInBean;
    /**
     * A single handler is shared by all parse and send calls. Its getObj result belongs to the
     * last getDataObj call, so each branch reads it immediately after parsing.
     */
    public HandleConfigData<Object> configHandler;
    public EditTextDialog dialog;
    public ListSelectItem lsiLamp, devNameItem, lsiFlipLR, lsiFlipUD, lsiAudioVolume, lsiMicVolume, languageItem;
    public TextView osdText;

    /**
     * Bitmap of the OSD title text sized to osdText. It is built on the rename path for
     * single-channel devices.
     */
    public SDK_TitleDot st;

    /**
     * FbExtraStateCtrl config shared by the lamp and voice-tip switches; each of their saves sends
     * the whole bean.
     */
    public FbExtraStateCtrlBean openLampBean;

    public ListSelectItem lsi_speed_turn_round, item_open_voice, image_sensibility, talk_item;

    /**
     * Decides which load and save paths run: true for a base-code device type or when
     * DeviceFeatureUtils reports several channels. It looks the device up on each call, so the
     * answer follows the current DataCenter state.
     */
    public final boolean isMultiChannelDevice() {
        int deviceType = DataCenter.getInstance().getDeviceTypeOrZero(getDevId());
        return DeviceFeatureUtils.isBaseCode(deviceType) || DeviceFeatureUtils.hasMultipleChannels(this, getDevId());
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        LogUtils2.logInfo("devset", "ex.str = " + msgContent.str + "///arg = " + msg.arg1);
        // This is checked before msg.what, so this arg1 value closes the screen for any message
        // type, after the reboot text is shown.
        if (msg.arg1 == -11401) {
            getHelper().hideProgress();
            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
            finish();
            return 0;
        }
        try {
            switch (msg.what) {
                // On success, MessageEvent code 2 with the device id is posted on MessageBus
                // before the toast. A negative arg1 goes to ErrorHandler instead.
                case 5005:
                    if (msg.arg1 < 0) {
                        getHelper().hideProgress();
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                        break;
                    }
                    MessageBus.getInstance().post(new MessageEvent(2, getDevId()));
                    getHelper().hideProgress();
                    Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    break;
                case 5131:
                    // ChannelTitle replies have two roles, told apart by awaitingChannelTitles:
                    // the first one is part of loading, and later ones confirm a rename.
                    if ("ChannelTitle".equals(msgContent.str)) {
                        if (awaitingChannelTitles) {
                            // Parsed with String.class, so the payload becomes a List of titles. A
                            // failure closes the screen, since the rename path at message 5129
                            // needs this list to hold an entry for the channel.
                            if (parseJsonData(ByteConverter.bytesToString(msgContent.pData), String.class)) {
                                lsChannelTitle = (List<String>) parsedData;
                                awaitingChannelTitles = false;
                                // Next step of the single-channel load chain: Camera.Param for the
                                // current channel.
                                FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Camera.Param", 1024, getChannel2(), 8000, 0);
                            } else {
                                getHelper().hideProgress();
                                Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            if (!isMultiChannelDevice()) {
                                // A single-channel rename continues by drawing osdText into bytes
                                // and sending them as a TitleDot. If the capture returns null,
                                // nothing more is sent.
                                byte[] bitmapData = AppUtils.captureView(osdText);
                                if (bitmapData != null) {
                                    // Width and height come from the view after setOsdText padded
                                    // the width to a multiple of 8. They are also stored as shorts
                                    // in the struct header.
                                    st = new SDK_TitleDot(osdText.getWidth(), osdText.getHeight());
                                    ByteConverter.copyBytes(st.st_3_pDotBuf, bitmapData);
                                    st.st_0_width = (short) osdText.getWidth();
                                    st.st_1_height = (short) osdText.getHeight();
                                    FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1050, "TitleDot", 1024, 8000, ByteConverter.structToBytes(st), -1, 0);
                                }
                            } else {
                                // A multi-channel rename ends here. The cached ChannelInfoBean is
                                // renamed to match the list entry just sent, so the app shows the
                                // new name without reloading.
                                if (msg.arg1 >= 0) {
                                    getHelper().hideProgress();
                                    Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                                    SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(getDevId());
                                    if (dev != null) {
                                        ChannelInfoBean channelInfoBean = dev.getChnInfo(getChannel2());
                                        if (channelInfoBean != null) {
                                            channelInfoBean.setChannelName(lsChannelTitle.get(getChannel2()));
                                        }
                                    }
                                } else {
                                    Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } else if (msgContent.str.equals("TitleDot")) {
                        // Reply to the TitleDot command. The new name from devNameItem is copied
                        // into the cached device record, and the whole record is sent with
                        // SysChangeDevInfo.
                        SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(getDevId());
                        if (dev == null) {
                            getHelper().hideProgress();
                            return 0;
                        } else {
                            ByteConverter.copyString(dev.st_1_Devname, devNameItem.getRightText());
                            byte[] data = ByteConverter.structToBytes(dev);
                            FunSDK.SysChangeDevInfo(registerFunSdk(), data, "", "", 0);
                        }
                    } else if ("MultiLanguage".equals(msgContent.str)) {
                        if (msgContent.pData != null) {
                            JSONObject jsonObject = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData));
                            JSONArray jsonArray = (JSONArray) jsonObject.get("MultiLanguage");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                // languages keeps the raw codes sent by the device; only the
                                // spinner labels are translated.
                                languages = jsonArray.toArray(new String[jsonArray.size()]);

                                // 设置语言下拉列表
                                setupLanguageSpinner();
                                languageItem.setVisibility(View.VISIBLE);
                                showBasicSection();

                                // 获取当前语言
                                FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "General.Location.Language", 1024, -1, 8000, 0);
                            } else {
                                getHelper().hideProgress();
                                languageItem.setVisibility(View.GONE);
                                refreshSettings();
                            }
                        } else {
                            getHelper().hideProgress();
                            refreshSettings();
                        }
                    } else if ("ChannelSystemFunction".equals(msgContent.str)) {
                        // getSupportSetVolume is indexed by channel, and the speaker volume is
                        // queried only when this channel's entry equals 1. For example, channel 1
                        // with [1,0] has no speaker, so only Camera.Param is requested next.
                        if (msgContent.pData != null) {
                            ChannelSystemFunction csf = new ChannelSystemFunction();
                            boolean bRet = csf.parseJson(ByteConverter.bytesToString(msgContent.pData));
                            if (bRet){
                                if (null != csf.getSupportSetVolume()
                                        && csf.getSupportSetVolume().length > getChannel2()){
                                    boolean bHaveSpeaker = csf.getSupportSetVolume()[getChannel2()] == 1;
                                    if (bHaveSpeaker){
                                        JSONObject json = new JSONObject();
                                        try {
                                            // The config name carries the channel suffix from
                                            // appendChannelIfSet, so the reply array is looked up
                                            // under the same qualified name below.
                                            json.put("Name", BaseActivity.appendChannelIfSet("fVideo.Volume"));
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1042, "fVideo.Volume", -1, 0,
                                                json.toString().getBytes(), 0, 0);
                                    }else {
                                        getHelper().hideProgress();
                                    }
                                }
                            }
                            // Sent whether or not volume is supported, so the load continues to
                            // Camera.Param either way.
                            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Camera.Param", 1024, getChannel2(), 8000, 0);
                        }
                    } else if ("fVideo.Volume".equals(msgContent.str)){
                        // arg3 matches the command number the request used: 1042 for the volume
                        // query sent above, 1040 for the multi-channel save in saveVolume.
                        if (msgContent.arg3 == 1042){
                            getHelper().hideProgress();
                            if (null != msgContent.pData){
                                try {
                                    JSONObject json = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData));
                                    // The preferred shape is an array under the channel-qualified
                                    // name whose first element holds the volume fields. Any other
                                    // shape falls back to HandleConfigData parsing.
                                    JSONArray array = json.getJSONArray(BaseActivity.appendChannelIfSet("fVideo.Volume"));
                                    if (null != array && array.size() > 0){
                                        JSONObject jVolume = (JSONObject) array.get(0);
                                        dvvBean = new DevVolumeBean();
                                        dvvBean.setAudioMode(jVolume.getString("AudioMode"));
                                        dvvBean.setLeftVolume(jVolume.getIntValue("LeftVolume"));
                                        dvvBean.setRightVolume(jVolume.getIntValue("RightVolume"));
                                        setupSpeakerVolume();
                                    }else {
                                        HandleConfigData<DevVolumeBean> config = new HandleConfigData<>();
                                        if (config.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevVolumeBean.class) && config.getObj() instanceof DevVolumeBean) {
                                            dvvBean = (DevVolumeBean) config.getObj();
                                            setupSpeakerVolume();
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        } else if (msgContent.arg3 == 1040){
                            getHelper().hideProgress();
                            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                // Replies to DevSetConfigByJson saves. Progress is hidden first for every outcome,
                // and each known config name reports success with a toast.
                case 5129:
                    getHelper().hideProgress();
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    } else {
                        if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                            // A video-widget save is only the first half of a rename. The new name
                            // is placed into the title list at this channel, and the whole list is
                            // sent as ChannelTitle, whose reply arrives as message 5131.
                            if (lsChannelTitle != null && lsChannelTitle.size() > getChannel2()) {
                                lsChannelTitle.set(getChannel2(), devNameItem.getRightText());
                                FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1046, "ChannelTitle", -1, 8000,
                                        configHandler.getSendData("ChannelTitle", lsChannelTitle).getBytes(), -1, 0);
                            } else {
                                Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                            }
                        } else if ("General.Location.Language".equals(msgContent.str)) {// 保存语言
                            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        } else if ("Camera.Param".equals(msgContent.str)) {
                            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        } else if ("fVideo.Volume".equals(msgContent.str)) {
                            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        } else if ("fVideo.InVolume".equals(msgContent.str)) {
                            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        } else if ("FbExtraStateCtrl".equals(msgContent.str)) {
                            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                // Replies to DevGetConfigByJson queries. Each branch stores one config and starts
                // the next request of the load chain.
                case 5128:
                    if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                        if (configHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData), VideoWidgetBean.class)) {
                            vwBean = (VideoWidgetBean) configHandler.getObj();
                            // With the widget stored, the channel titles are queried next. Their
                            // reply is handled under message 5131 while awaitingChannelTitles is
                            // still true.
                            FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1048, "ChannelTitle", -1, 8000, null, -1, 0);
                        } else {
                            getHelper().hideProgress();
                            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else if ("General.Location.Language".equals(msgContent.str)) {// 获取当前语言
                        if (null != msgContent.pData && msgContent.pData.length > 0) {
                            String jsonStr = ByteConverter.bytesToString(msgContent.pData);
                            languageConfig = JSON.parseObject(jsonStr);
                            String currLang = languageConfig.getString("General.Location.Language");
                            if (languages != null) {
                                // Selects the spinner index whose raw code equals the device's
                                // current language. With no match, the spinner keeps its default
                                // and the right text is not set.
                                for (int i = 0; i < languages.length; i++) {
                                    if (languages[i].equals(currLang)) {
                                        languageSpinner.setValue(i);
                                        languageItem.setRightText(FunSDK.TS(currLang));
                                        break;
                                    }
                                }
                            }

                            // 获取当前系统信息
                            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
                            // refreshSettings runs right after SystemInfo is requested, so the
                            // list is filled before that reply arrives. The SystemInfo reply can
                            // only add the turn-speed item.
                            refreshSettings();
                        } else {
                            getHelper().hideProgress();
                            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else if ("SystemInfo".equals(msgContent.str)) {
                        getHelper().hideProgress();
                        if (configHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            sysInfo = (SystemInfoBean) configHandler.getObj();
                            if (sysInfo != null) {
                                DataCenter.getInstance().putSystemInfo(getDevId(), sysInfo);

                                // The turn-speed item appears only when DeviceAbilityUtils reports
                                // PTZ support for this channel. The check runs after SystemInfo is
                                // cached in DataCenter.
                                if (DeviceAbilityUtils.supportsPtz(getDevId(), getChannel2())) {
                                    setupTurnSpeed();
                                }
                            }
                        } else {
                            getHelper().hideProgress();
                            Toast.makeText(this, FunSDK.TS("TR_Data_Parsing_Failed"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else if ("Camera.Param".equals(msgContent.str)) {
                        if (configHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData), CameraParamBean.class)) {
                            // Camera.Param may come back as a list or as a single object.
                            // refreshSettings gives the list priority and uses its first element.
                            if (configHandler.getObj() instanceof List) {
                                cameraParamList = (List<CameraParamBean>) configHandler.getObj();
                            } else {
                                cpBean = (CameraParamBean) configHandler.getObj();
                            }
                            // Multi-channel devices stop loading here; single-channel devices go
                            // on to the language list.
                            if (isMultiChannelDevice()) {
                                getHelper().hideProgress();
                                refreshSettings();
                            } else {
                                FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1360, "MultiLanguage", -1, 8000, null, 0, 0);
                            }
                        } else {
                            // An unparsable Camera.Param hides both flip switches and ends loading
                            // with whatever has been fetched so far.
                            getHelper().hideProgress();
                            lsiFlipLR.setVisibility(View.GONE);
                            lsiFlipUD.setVisibility(View.GONE);
                            refreshSettings();
                        }
                    } else if ("fVideo.Volume".equals(msgContent.str)) {
                        // Only a parsed DevVolumeBean object sets up the speaker item; any other
                        // shape leaves dvvBean as it was.
                        if (configHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevVolumeBean.class) && configHandler.getObj() instanceof DevVolumeBean) {
                            dvvBean = (DevVolumeBean) configHandler.getObj();
                            setupSpeakerVolume();
                        }
                        // Microphone volume is fetched only for single-channel devices, and always
                        // for channel 0.
                        if (!isMultiChannelDevice()) {
                            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "fVideo.InVolume", 1024, 0, 8000, 0);
                        }
                    } else if ("fVideo.InVolume".equals(msgContent.str)) {
                        if (configHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevVolumeBean.class) && configHandler.getObj() instanceof DevVolumeBean) {
                            dvvInBean = (DevVolumeBean) configHandler.getObj();
                            setupMicVolume();
                        }
                        // The next request is sent whether or not parsing succeeded, so a bad
                        // microphone reply leaves dvvInBean unset without stopping the chain.
                        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "FbExtraStateCtrl", 1024, -1, 8000, 0);
                    } else if ("FbExtraStateCtrl".equals(msgContent.str)) {
                        if (configHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData), FbExtraStateCtrlBean.class) && configHandler.getObj() instanceof FbExtraStateCtrlBean) {
                            openLampBean = (FbExtraStateCtrlBean) configHandler.getObj();
                        }

                        // The widget is requested next, so titles, Camera.Param and language still
                        // follow when no FbExtraStateCtrl was parsed.
                        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "AVEnc.VideoWidget", 1024, getChannel2(), 8000, 0);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception while handling a reply hides the progress and shows the parse-failure
            // text. Unlike the explicit failure branches, the screen stays open.
            e.printStackTrace();
            getHelper().hideProgress();
            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
        }

        return 0;
    }


    /**
     * Only base-code device types count here, while isMultiChannelDevice also counts devices with
     * several channels.
     */
    @Override
    public boolean isMonitorEnabled() {
        int deviceType = DataCenter.getInstance().getDeviceTypeOrZero(getDevId());
        return DeviceFeatureUtils.isBaseCode(deviceType);
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionResult(boolean granted, PermissionResult result) {

    }

    /**
     * Turn speed is kept only in local preferences per device and is not sent to the device. The
     * spinner value also serves as the index into the labels.
     */
    public final void setupTurnSpeed() {
        showBasicSection();
        lsi_speed_turn_round.setVisibility(View.VISIBLE);

        String[] turnSpeedItems = new String[]{FunSDK.TS("Slow"), FunSDK.TS("Normal"), FunSDK.TS("Fast")};

        Integer[] turnSpeedValues = new Integer[]{0, 1, 2};

        turnSpeedSpinner = lsi_speed_turn_round.getExtraSpinner();
        turnSpeedSpinner.setData(turnSpeedItems, turnSpeedValues);

        int currValue = PreferenceStore.getInstance(getApplicationContext()).getInt("turn_around_speed" + getDevId(), 1);
        // Stored values of 3 or more fall back to 0, so 5 shows as Slow; a missing key gives 1,
        // Normal.
        currValue = currValue < 3 ? currValue : 0;
        turnSpeedSpinner.setValue(currValue);
        lsi_speed_turn_round.setRightText(turnSpeedItems[currValue]);

        lsi_speed_turn_round.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lsi_speed_turn_round.toggleExtraView();
            }
        });

        lsi_speed_turn_round.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {

            @Override
            public void onItemSelected(int position, String key, Integer value) {
                // The spinner value, 0 to 2, is stored under turn_around_speed followed by the
                // device id.
                PreferenceStore.getInstance(getApplicationContext()).putValue("turn_around_speed" + getDevId(), value);
                Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Switches on the id of a clicked item; the ids match the items registered with this activity
     * in setupListeners. Toggle items flip their 0/1 switch state before saving, so the save
     * methods read the new state.
     */
    @Override
    public void onChannelChanged(int id) {
        switch (id) {
            case R.id.basic_talk_mode:
                // Two-way talk is a local preference only; no device request is made.
                talk_item.setRightImage(talk_item.getRightValue() == 0 ? 1 : 0);
                AbilityChecker.setTalkEnabled(this, getDevId(), talk_item.getRightValue() == 1);
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                break;
            case R.id.set_dev_mic_volume:
                lsiMicVolume.toggleExtraView();
                break;
            case R.id.set_dev_audio_volume:
                lsiAudioVolume.toggleExtraView();
                break;
            // 图像翻转
            case R.id.set_flip_lr: {
                lsiFlipLR.setRightImage(lsiFlipLR.getRightValue() == 0 ? 1 : 0);
                saveCameraParam();
                break;
            }
            case R.id.set_flip_ud: {
                lsiFlipUD.setRightImage(lsiFlipUD.getRightValue() == 0 ? 1 : 0);
                saveCameraParam();
                break;
            }
            // 设备名称修改
            case R.id.set_dev_name:
                if (ClickGuard.getInstance().isBlocked(id)) return;
                // The length limit depends on NameValidator: 32 characters for names it accepts,
                // 21 for others, and the starting limit follows the current name. For example, a
                // 25-character name that fails validation is rejected at confirm with the
                // 21-character tip.
                dialog = CommonDialogs.showEditTextDialog(DevBasicSettingActivity.this, FunSDK.TS(isMultiChannelDevice() ? "TR_Modify_Channel_Name" : "modify_dev_name"), "",
                        devNameItem.getRightText(), devNameItem.getRightText(),
                        !StringUtils.isStringNULL(devNameItem.getRightText()) && NameValidator.isValidName(devNameItem.getRightText()) ? 32 : 21,
                        new EditTextDialog.EditTextListener() {
                            @Override
                            public void onConfirm(String text) {
                                // Empty or whitespace-only text is ignored without a message, and
                                // the old name stays shown.
                                if (!StringUtils.isStringNULL(text) && !StringUtils.isStringNULL(text.trim())) {
                                    if (NameValidator.isValidName(text)) {
                                        if (text.length() > 32) {
                                            Toast.makeText(DevBasicSettingActivity.this, String.format(FunSDK.TS("devname_null"),32), Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    } else if (text.length() > 21) {
                                        Toast.makeText(DevBasicSettingActivity.this, String.format(FunSDK.TS("devname_null"),21), Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    // The new name goes into the list item, the widget bean and
                                    // the OSD view before saving, because the later steps read
                                    // them: ChannelTitle reads devNameItem, and TitleDot draws
                                    // osdText.
                                    devNameItem.setRightText(text);
                                    if (vwBean != null) {
                                        vwBean.getChannelTitle().setName(text);
                                    }
                                    setOsdText(text);
                                    saveVideoWidget();
                                }
                            }
                        }, new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The limit is recomputed on every edit, so a change that flips
                                // validation moves the cap between 32 and 21 while the dialog is
                                // open.
                                if (NameValidator.isValidName(s.toString())) {
                                    dialog.setMaxLength(32);
                                    dialog.setLimitTip(String.format(FunSDK.TS("devname_null"), 32));
                                } else {
                                    dialog.setMaxLength(21);
                                    dialog.setLimitTip(String.format(FunSDK.TS("devname_null"), 21));
                                }
                            }
                        });
                break;
            case R.id.set_open_lamp: {
                lsiLamp.setRightImage(lsiLamp.getRightValue() == 0 ? 1 : 0);
                saveFbExtraState();
                break;
            }
            case R.id.set_open_voice: {
                item_open_voice.setRightImage(item_open_voice.getRightValue() == 0 ? 1 : 0);
                saveFbExtraState();
                break;
            }
        }
    }

    /**
     * Shows the settings scroll view and hides the no-more-settings text. Each feature that
     * becomes visible calls this.
     */
    public final void showBasicSection() {
        setViewVisibility2(R.id.sv_basic, View.VISIBLE);
        setViewVisibility2(R.id.tv_have_no_more_settings, View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Views must be bound before loadSettings, which hides items and reads devNameItem. Listeners
     * are attached afterwards.
     */
    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.devset_basic);
        bindViews();
        loadSettings();
        setupListeners();
    }

    @Override
    public ModelItem createChannelModel() {
        return null;
    }

    @Override
    public boolean needsChannelWakeUp() {
        return false;
    }

    @Override
    public void onChannelEvent(String devId, int chnId, int state, boolean flag) {

    }

    /**
     * Parses a config reply of the form {"Name": n, "Ret": r, n: payload} and stores the result in
     * parsedData. It returns false when the input is empty, the parse fails, Ret is missing or negative,
     * or the payload is absent. Ret 100 with no Name counts as success and leaves parsedData unchanged.
     */
    @SuppressWarnings("rawtypes")
    public boolean parseJsonData(String jsonData, Class<?> class1) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        if (StringUtils.isStringNULL(jsonData))
            return false;

        try {
            JSONObject jsonObject = JSON.parseObject(jsonData);
            if (jsonObject == null)
                return false;

            // A missing Ret is treated as -1, so the reply fails and parsedData is cleared.
            int ret = -1;
            if (jsonObject.containsKey("Ret")) {
                ret = jsonObject.getIntValue("Ret");
            }
            if (ret >= 0) {
                String name = jsonObject.getString("Name");
                String sessionID = jsonObject.getString("SessionID");
                if (null == name) {
                    if (ret == 100)
                        return true;
                    else
                        return false;
                }

                hashMap.put(name, sessionID);
                Object o = jsonObject.get(name);
                if (o == null)
                    return false;

                // Array payloads take one of three routes: item by item when the text contains
                // null, the inner array when the first element is itself an array, or a direct
                // typed parse.
                if (o.getClass().getName().equals("com.alibaba.fastjson.JSONArray")) {
                    // Arrays holding null entries are parsed item by item, skipping the nulls
                    if (jsonObject.getString(name).contains("null")) {
                        List listResult = new ArrayList();
                        try {
                            org.json.JSONObject jsonObject2 = new org.json.JSONObject(jsonObject.toString());
                            org.json.JSONArray jsonArray2 = jsonObject2.getJSONArray(name);
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                if (!jsonArray2.isNull(i)) {
                                    Object item = jsonArray2.get(i);
                                    // Strings are re-quoted so Gson reads them as JSON strings.
                                    // For example, [A, null, C] parsed with String.class gives a
                                    // list of two entries, A and C.
                                    String itemJson = item instanceof String ? org.json.JSONObject.quote((String) item) : item.toString();
                                    listResult.add(new Gson().fromJson(itemJson, class1));
                                }
                            }
                            parsedData = listResult;
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return false;
                        }
                    } else {
                        JSONArray eLists = JSON.parseArray(jsonObject.getString(name));
                        // An empty array still parses to an empty typed list and counts as
                        // success.
                        if (eLists == null || eLists.isEmpty()) {
                            parsedData = JSON.parseArray(jsonObject.getString(name), class1);
                            return true;
                        }

                        Object firstItem = eLists.get(0);
                        if (firstItem == null) {
                            parsedData = JSON.parseArray(jsonObject.getString(name), class1);
                            return true;
                        }

                        // A nested array is unwrapped one level: for [[x, y]], only the inner list
                        // is parsed.
                        if (firstItem.getClass().getName().equals("com.alibaba.fastjson.JSONArray")) {
                            parsedData = JSON.parseArray(JSON.toJSONString(firstItem), class1);
                            return true;
                        } else
                            parsedData = JSON.parseArray(jsonObject.getString(name), class1);
                    }
                } else {

                    // Objects are parsed into class1; any other value, such as a number or a
                    // string, is stored as its text.
                    if (o.getClass().getName().equals("com.alibaba.fastjson.JSONObject")) {
                        parsedData = JSON.parseObject(jsonObject.getString(name), class1);
                    } else {
                        parsedData = jsonObject.getString(name);
                    }

                }
                return true;
            } else {
                parsedData = null;
                return false;
            }
        } catch (com.alibaba.fastjson.JSONException e) {
            parsedData = null;
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts loading. Multi-channel devices ask for ChannelSystemFunction. Single-channel devices
     * start at speaker volume when the ability reports it, and at FbExtraStateCtrl otherwise. Each
     * later request is sent from OnFunSDKResult.
     */
    public final void loadSettings() {
        getHelper().showLoading();
        configHandler = new HandleConfigData<>();

        // base通道直接跳转到多通道处理
        if (isMultiChannelDevice()) {
            devNameItem.setTitle(FunSDK.TS("TR_Channel_Name"));
            devNameItem.setVisibility(View.GONE);
            FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1362, "ChannelSystemFunction", 0, 5000, null, -1, 0);
        } else {

            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
            // Shared devices hide the name item and leave the section to be shown by whichever
            // feature turns up.
            if (null != deviceInfo && deviceInfo.isSharedDev()) {
                devNameItem.setVisibility(View.GONE);
            } else {
                showBasicSection();
            }
            if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportSetVolume") > 0) {
                FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "fVideo.Volume", 1024, 0, 8000, 0);
            } else {
                FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "FbExtraStateCtrl", 1024, -1, 8000, 0);
            }
        }

        bIsCtrLeft = PreferenceStore.getInstance(getBaseContext()).getBoolean("ptz_is_control_left" + getDevId(), false);
        bIsCtrUp = PreferenceStore.getInstance(getBaseContext()).getBoolean("ptz_is_control_up" + getDevId(), false);
    }

    /**
     * Copies both flip switches into cpBean, so one save carries mirror and flip together. Without
     * a loaded cpBean, nothing is sent.
     */
    public final void saveCameraParam() {
        if (cpBean != null) {
            getHelper().showProgress(FunSDK.TS("Saving"));
            cpBean.PictureMirror = ByteConverter.toFlagValue(lsiFlipLR.getRightValue());
            cpBean.PictureFlip = ByteConverter.toFlagValue(lsiFlipUD.getRightValue());
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "Camera.Param", configHandler.getSendData(BaseActivity.appendChannelIfSet("Camera.Param"), cpBean), getChannel2(), 8000, 0);
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Get_Config_F_Can_Not_Save"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts a rename. The widget is saved first, and its 5129 reply triggers the ChannelTitle
     * save, then TitleDot and the device-info update.
     */
    public final void saveVideoWidget() {
        if (vwBean != null) {
            getHelper().showProgress(FunSDK.TS("Saving"));
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "AVEnc.VideoWidget", configHandler.getSendData(BaseActivity.appendChannelIfSet("AVEnc.VideoWidget"), vwBean), getChannel2(), 8000, 0);
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Get_Config_F_Can_Not_Save"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * AudioMode is forced to Single before sending. Multi-channel saves wrap the bean in an array
     * under the channel-qualified name with SessionID 0x01 and go by command 1040, answered under
     * message 5131. Single-channel saves use channel 0 and are answered under 5129.
     */
    public final void saveVolume() {
        if (dvvBean != null) {
            getHelper().showProgress(FunSDK.TS("Saving"));
            dvvBean.setAudioMode("Single");
            if (isMultiChannelDevice()){
                JSONObject json = new JSONObject();
                try {
                    JSONArray array = new JSONArray();
                    json.put("Name", BaseActivity.appendChannelIfSet("fVideo.Volume"));
                    json.put("SessionID", "0x01");
                    array.add(dvvBean);
                    json.put(BaseActivity.appendChannelIfSet("fVideo.Volume"), array);
                } catch (Exception e){
                    e.printStackTrace();
                }
                FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1040, "fVideo.Volume", -1, 0,
                        json.toString().getBytes(), 0, 0);
            }else {
                FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "fVideo.Volume",
                        configHandler.getSendData(BaseActivity.appendChannelIfSet("fVideo.Volume"), dvvBean), 0, 8000, 0);
            }
        }
    }

    public final void saveMicVolume() {
        if (dvvInBean != null) {
            getHelper().showProgress(FunSDK.TS("Saving"));
            dvvInBean.setAudioMode("Single");
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "fVideo.InVolume",
                    configHandler.getSendData(BaseActivity.appendChannelIfSet("fVideo.InVolume"), dvvInBean), 0, 8000, 0);
        }
    }

    public final void saveLanguage() {
        if (languageConfig != null) {
            getHelper().showProgress(FunSDK.TS("Saving"));

            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "General.Location.Language", languageConfig.toJSONString(), 0, 8000, 0);
        }
    }

    /**
     * Only visible switches are copied into the bean, so a feature the device lacks keeps the
     * value the device reported.
     */
    public final void saveFbExtraState() {
        if (openLampBean != null) {
            if (lsiLamp.getVisibility() == View.VISIBLE) {
                openLampBean.setIson(lsiLamp.getRightValue());
            }
            if (item_open_voice.getVisibility() == View.VISIBLE) {
                openLampBean.setPlayVoiceTip(item_open_voice.getRightValue());
            }
            getHelper().showProgress(FunSDK.TS("Saving"));
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "FbExtraStateCtrl", configHandler.getSendData("FbExtraStateCtrl", openLampBean), -1, 8000, 0);
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Get_Config_F_Can_Not_Save"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The bar effectively runs from 1 to 100, because dragging to 0 snaps back to 1. Left and
     * right volume are always set equal, and a save is sent once per drag, when the finger lifts.
     */
    public final void setupMicVolume() {
        if (dvvInBean == null)
            return;
        showBasicSection();

        lsiMicVolume.setVisibility(View.VISIBLE);

        final SeekBar sb = lsiMicVolume.getExtraSeekbar();
        sb.setMax(100);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveMicVolume();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress <= 0) {
                    seekBar.setProgress(1);
                    return;
                }
                dvvInBean.setLeftVolume(progress);
                dvvInBean.setRightVolume(progress);
                lsiMicVolume.setRightText("" + progress);
            }
        });

        // The starting position and text come from the right-side volume only.
        sb.setProgress(dvvInBean.getRightVolume());

        lsiMicVolume.setRightText("" + dvvInBean.getRightVolume());
    }

    /**
     * Works like setupMicVolume, but for dvvBean, and saves through saveVolume.
     */
    public final void setupSpeakerVolume() {
        if (dvvBean == null)
            return;
        showBasicSection();
        lsiAudioVolume.setVisibility(View.VISIBLE);

        final SeekBar sb = lsiAudioVolume.getExtraSeekbar();
        sb.setMax(100);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveVolume();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress <= 0) {
                    seekBar.setProgress(1);
                    return;
                }
                dvvBean.setLeftVolume(progress);
                dvvBean.setRightVolume(progress);
                lsiAudioVolume.setRightText("" + progress);
            }
        });

        sb.setProgress(dvvBean.getRightVolume());

        lsiAudioVolume.setRightText("" + dvvBean.getRightVolume());
    }

    /**
     * Set instead of cpBean when Camera.Param arrives as a list.
     */
    public List<CameraParamBean> cameraParamList;

    /**
     * Copies every loaded config into the views and may run more than once per load. Decoded flip
     * values above 1 show as off, and the sensitivity bar is set up whenever a Camera.Param is
     * present.
     */
    public final void refreshSettings() {
        if (cameraParamList != null) {
            cpBean = cameraParamList.get(0);
            if (cpBean != null) {
                int flip_l_r = ByteConverter.fromFlagValue(cpBean.PictureMirror);
                int flip_u_d = ByteConverter.fromFlagValue(cpBean.PictureFlip);

                lsiFlipLR.setRightImage(flip_l_r > 1 ? 0 : flip_l_r);
                lsiFlipUD.setRightImage(flip_u_d > 1 ? 0 : flip_u_d);

                setupDncSeekBar();

            }
        } else if (cpBean != null) {

            int flip_l_r = ByteConverter.fromFlagValue(cpBean.PictureMirror);
            int flip_u_d = ByteConverter.fromFlagValue(cpBean.PictureFlip);
            lsiFlipLR.setRightImage(flip_l_r > 1 ? 0 : flip_l_r);
            lsiFlipUD.setRightImage(flip_u_d > 1 ? 0 : flip_u_d);

            setupDncSeekBar();


        }

        // The device name is shown first. For multi-channel devices, it is then replaced by this
        // channel's title when the list has an entry for it.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
        if (deviceInfo != null) {
            devNameItem.setRightText(deviceInfo.getDevName());
            setOsdText(deviceInfo.getDevName());
        }

        if (isMultiChannelDevice()) {
            if (lsChannelTitle != null && lsChannelTitle.size() > getChannel2()) {
                devNameItem.setRightText(lsChannelTitle.get(getChannel2()));
            }
        }

        // The lamp and voice-tip switches each need both a loaded FbExtraStateCtrl and the
        // matching device ability.
        if (openLampBean != null) {
            if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportStatusLed") > 0) {
                showBasicSection();
                lsiLamp.setVisibility(View.VISIBLE);
                lsiLamp.setRightImage(openLampBean.getIson());
            } else {
                lsiLamp.setVisibility(View.GONE);
            }
            if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportCloseVoiceTip") > 0) {
                showBasicSection();
                item_open_voice.setVisibility(View.VISIBLE);
                item_open_voice.setRightImage(openLampBean.getPlayVoiceTip());
            } else {
                item_open_voice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back closes the first open extra panel in a fixed order, and finishes the activity only when
     * none is open.
     */
    public final void setupListeners() {
        lsiTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                if (languageItem.isExtraViewShown()) {
                    languageItem.hideExtraView(true);
                    return;
                }

                if (lsi_speed_turn_round.isExtraViewShown()) {
                    lsi_speed_turn_round.hideExtraView(true);
                    return;
                }

                if (lsiAudioVolume.isExtraViewShown()) {
                    lsiAudioVolume.hideExtraView(true);
                    return;
                }

                if (lsiMicVolume.isExtraViewShown()) {
                    lsiMicVolume.hideExtraView(true);
                    return;
                }

                if (image_sensibility.isExtraViewShown()) {
                    image_sensibility.hideExtraView(true);
                    return;
                }

                finish();

            }
        });

        devNameItem.setOnClickListener(this);
        lsiAudioVolume.setOnClickListener(this);
        lsiMicVolume.setOnClickListener(this);
        lsiFlipLR.setOnClickListener(this);
        lsiFlipUD.setOnClickListener(this);
        lsiLamp.setOnClickListener(this);
        item_open_voice.setOnClickListener(this);
        talk_item.setOnClickListener(this);
        // Tapping the switch image performs a click on the item, so it runs the same toggle in
        // onChannelChanged.
        talk_item.setOnRightClick((item, view) -> item.performClick());
    }

    public final void setOsdText(String name) {
        osdText.setText(name);

        float with = osdText.getPaint().measureText(name);

        // Round the width up to a multiple of 8
        int i = (int) with % 8;
        // For example, a measured width of 45.3 gives (int)45 % 8 = 5, so the width becomes
        // (int)(45.3 + 3) = 48.
        if (i != 0) {
            osdText.setWidth((int) (with + 8 - i));
        } else {
            osdText.setWidth((int) with);
        }
        // Requests a new layout pass so the padded width takes effect.
        findViewById(R.id.osd_tv).requestLayout();
    }

    public final void bindViews() {
        lsiTitle = findViewById(R.id.basic_set_title);
        lsiLamp = findViewById(R.id.set_open_lamp);
        devNameItem = findViewById(R.id.set_dev_name);

        lsiFlipLR = findViewById(R.id.set_flip_lr);
        lsiFlipUD = findViewById(R.id.set_flip_ud);

        lsiAudioVolume = findViewById(R.id.set_dev_audio_volume);
        lsiMicVolume = findViewById(R.id.set_dev_mic_volume);
        languageItem = findViewById(R.id.lsi_device_language);
        osdText = findViewById(R.id.osd_tv);
        lsi_speed_turn_round = findViewById(R.id.lsi_speed_turn_round);
        item_open_voice = findViewById(R.id.set_open_voice);
        image_sensibility = findViewById(R.id.lsi_dev_image_sensibility);
        talk_item = findViewById(R.id.basic_talk_mode);

        // Flip and mirror switches show only when all of these hold: the device type is neither 10
        // nor 17, the per-channel is_fish_sw_360 preference is off, and neither hide ability is
        // set.
        if (DataCenter.getInstance().getDeviceTypeOrZero(getDevId()) != 10
                && DataCenter.getInstance().getDeviceTypeOrZero(getDevId()) != 17
                && !PreferenceStore.getInstance(this).getBoolean("is_fish_sw_360" + getDevId() + getChannel2(), false)
                && FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportHidePictureFlip") <= 0
                && FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportHidePictureMirror") <= 0) {
            lsiFlipLR.setVisibility(View.VISIBLE);
            lsiFlipUD.setVisibility(View.VISIBLE);
            showBasicSection();
        } else {
            lsiFlipLR.setVisibility(View.GONE);
            lsiFlipUD.setVisibility(View.GONE);
        }

        // The talk item stays disabled unless the device reports two-way talk. Its switch shows
        // the stored preference, which defaults to on.
        talk_item.setEnabled(false);
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0) {
            talk_item.setVisibility(View.VISIBLE);
            talk_item.setEnabled(true);
            talk_item.setRightImage(AbilityChecker.isTalkEnabled(this, getDevId(), true) ? 1 : 0);
            showBasicSection();
        } else {
            talk_item.setVisibility(View.GONE);
        }
    }

    public ExtraSpinner<Integer> turnSpeedSpinner;

    public SeekBar seekBar;

    /**
     * The activity listens only to the sensitivity bar, so the identity check filters other
     * callbacks. The text follows the bar live, while the save waits for release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == this.seekBar) {
            image_sensibility.setRightText(progress + "");
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == this.seekBar) {
            // For example, progress 5 sets DncThr to 50 - 20 = 30. Without a loaded cpBean,
            // releasing the bar sends nothing.
            if (cpBean != null) {
                // Progress 0..10 maps to a day/night threshold of 50 down to 10
                cpBean.DncThr = 50 - this.seekBar.getProgress() * 4;
                getHelper().showProgress(FunSDK.TS("Saving"));
                FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "Camera.Param", configHandler.getSendData(BaseActivity.appendChannelIfSet("Camera.Param"), cpBean), getChannel2(), 8000, 0);
            }
        }
    }

    /**
     * Reverses the save mapping with integer division: DncThr 30 shows as 5, and 31 shows as 4,
     * which saves back as 34.
     */
    public final void setupDncSeekBar() {
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportDNChangeByImage") > 0) {
            showBasicSection();
            image_sensibility.setVisibility(View.VISIBLE);
            seekBar = image_sensibility.getExtraSeekbar();
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setMax(10);
            seekBar.setProgress((50 - cpBean.DncThr) / 4);
            image_sensibility.setRightText(seekBar.getProgress() + "");
            image_sensibility.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    image_sensibility.toggleExtraView();
                }
            });

        } else {
            image_sensibility.setVisibility(View.GONE);
        }
    }

    public String languages[];
    public ExtraSpinner<Integer> languageSpinner;
    public JSONObject languageConfig;

    /**
     * Spinner values are indices into languages. Labels are translated with FunSDK.TS, while the
     * raw code is what gets written. For example, picking index 1 of [A, B] writes B into
     * languageConfig and saves the whole object.
     */
    public final void setupLanguageSpinner() {
        String strLanguages[] = new String[languages.length];
        Integer iLanguages[] = new Integer[languages.length];
        for (int i = 0; i < languages.length; i++) {
            iLanguages[i] = (i);
            strLanguages[i] = FunSDK.TS(languages[i]);
        }

        languageSpinner = languageItem.getExtraSpinner();
        languageSpinner.setData(strLanguages, iLanguages);

        languageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageItem.toggleExtraView();
            }
        });

        languageItem.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String key, Integer value) {

                // languageConfig exists only after the current language has been read, so a
                // selection made before then is not saved.
                if (languageConfig != null && languages != null) {
                    languageConfig.put("General.Location.Language", languages[value]);
                    saveLanguage();
                }

            }
        });
    }

}
