/*
 * Registers itself as an SDK user when built and handles every answer in OnFunSDKResult. Answers
 * are told apart by ex.seq (SEQ_SAVE for writes) and by the config name in ex.str. requestConfig
 * sends the reads, and the language-list answer then triggers the read of the current language, so
 * the selection can be matched against the list. saveSettings reuses the beans read earlier, so
 * flips and language are written only after those reads arrived. pendingSaves counts the writes
 * sent: the last success reports success, and a failure blocks any later report. release must be
 * called to unregister.
 */
package devsetting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.main.DataCenter;

import java.util.List;

import convert.ByteConverter;

/**
 * A doorbell's basic settings through the device SDK: its name (the account's device record),
 * the picture flips ("Camera.Param"), the language ("MultiLanguage", "General.Location.Language")
 * and the speaker and microphone volumes ("fVideo.Volume", "fVideo.InVolume"). Saving sends the
 * name, flips and language; the screen is told once the device took them.
 */
public class BasicSetPresenterImpl implements BasicSetPresenter, IFunSDKResult {

    private static final String CAMERA = "Camera.Param";
    private static final String LANGUAGES = "MultiLanguage";
    private static final String LANGUAGE = "General.Location.Language";
    private static final String VOLUME = "fVideo.Volume";
    private static final String IN_VOLUME = "fVideo.InVolume";
    /**
     * Writes carry this seq and every read carries 0, which is how OnFunSDKResult separates them.
     */
    private static final int SEQ_SAVE = 1;

    private final BasicSetView view;
    private final int userId;
    private String devId;
    private CameraParamBean cameraParam;
    private String[] languages;
    private JSONObject languageConfig;
    /**
     * The number of writes still unanswered, or -1 once one has failed.
     */
    private int pendingSaves;

    public BasicSetPresenterImpl(BasicSetView view) {
        this.view = view;
        userId = FunSDK.RegUser(this);
        // The screen lays itself out after making its presenter: talk mode is shown first, and the
        // screen then asks for the rest (requestConfig).
        new Handler(Looper.getMainLooper()).post(() -> view.showTalkMode(FunSDK.GetDevAbility(
                DataCenter.getInstance().getCurrentDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0));
    }

    @Override
    public void requestConfig(String devId, int channel) {
        // Kept so the language read sent from OnFunSDKResult goes to the same device.
        this.devId = devId;
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        if (device != null) {
            view.onNameModified(device.getDevName());
        }
        // The name includes the channel, so the answer is matched with startsWith(CAMERA) rather
        // than equals.
        FunSDK.DevGetConfigByJson(userId, devId, HandleConfigData.getFullName(CAMERA, channel), 1024, channel, 8000, 0);
        // The language list comes from a general command, not a config read; its answer carries
        // LANGUAGES in ex.str.
        FunSDK.DevCmdGeneral(userId, devId, 1360, LANGUAGES, -1, 8000, null, 0, 0);
        FunSDK.DevGetConfigByJson(userId, devId, VOLUME, 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(userId, devId, IN_VOLUME, 1024, -1, 8000, 0);
    }

    @Override
    public void saveSettings(String devId, int channel, String name, int sleepTime, SDK_TitleDot osdTitle, int lampMode,
                             int languagePosition, int lightMode, int flipLeftRight, int flipUpDown) {
        // Reset before counting, so answers left over from an earlier save can't finish this one.
        pendingSaves = 0;
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        // The name is sent only when it differs. It is copied into the record's name bytes, and
        // then the whole record is sent.
        if (device != null && name != null && !name.equals(device.getDevName())) {
            ByteConverter.copyString(device.st_1_Devname, name);
            FunSDK.SysChangeDevInfo(userId, ByteConverter.structToBytes(device), "", "", SEQ_SAVE);
            pendingSaves++;
        }
        if (cameraParam != null) {
            cameraParam.PictureMirror = ByteConverter.toFlagValue(flipLeftRight);
            cameraParam.PictureFlip = ByteConverter.toFlagValue(flipUpDown);
            String fullName = HandleConfigData.getFullName(CAMERA, channel);
            FunSDK.DevSetConfigByJson(userId, devId, fullName, HandleConfigData.getSendData(fullName, "0x08", cameraParam), channel, 8000, SEQ_SAVE);
            pendingSaves++;
        }
        // The position must index the list read from the device; for example, position 2 of three
        // languages writes languages[2].
        if (languageConfig != null && languages != null && languagePosition >= 0 && languagePosition < languages.length) {
            languageConfig.put(LANGUAGE, languages[languagePosition]);
            FunSDK.DevSetConfigByJson(userId, devId, LANGUAGE, languageConfig.toJSONString(), -1, 8000, SEQ_SAVE);
            pendingSaves++;
        }
        // With nothing sent, success is reported at once, for example when no record, camera
        // parameters or language config has been read.
        if (pendingSaves == 0) {
            view.onSaveSuccess();
        }
    }

    @Override
    public void release() {
        FunSDK.UnRegUser(userId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex == null) {
            return 0;
        }
        // Writes are handled before the arg1 check, so a failed write still shows its message.
        if (ex.seq == SEQ_SAVE) {
            if (msg.arg1 < 0) {
                // With -1, the pendingSaves > 0 test fails for any later write answer. For
                // example, if the second of three writes fails, the third's success does not call
                // onSaveSuccess.
                pendingSaves = -1;
                view.showMessage(FunSDK.TS("Save_Failed"));
            } else if (pendingSaves > 0 && --pendingSaves == 0) {
                view.onSaveSuccess();
            }
            return 0;
        }
        // Failed reads are dropped without telling the screen.
        if (msg.arg1 < 0 || ex.str == null) {
            return 0;
        }
        String json = ByteConverter.bytesToString(ex.pData);
        if (ex.str.startsWith(CAMERA)) {
            HandleConfigData<Object> data = new HandleConfigData<>();
            if (data.getDataObj(json, CameraParamBean.class)) {
                Object obj = data.getObj();
                // The answer may come as a list or as a single object; for a list, the first
                // element is used.
                cameraParam = obj instanceof List ? ((List<CameraParamBean>) obj).get(0) : (CameraParamBean) obj;
                view.showFlipState(cameraParam);
            }
        } else if (LANGUAGES.equals(ex.str)) {
            JSONArray list = JSON.parseObject(json).getJSONArray(LANGUAGES);
            if (list != null && !list.isEmpty()) {
                languages = list.toArray(new String[0]);
                // The values are just the positions 0 to n-1.
                int[] values = new int[languages.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = i;
                }
                view.showLanguages(languages, values);
                // Sent only after the list is known, so the current language can be matched
                // against it.
                FunSDK.DevGetConfigByJson(userId, devId, LANGUAGE, 1024, -1, 8000, 0);
            }
        } else if (LANGUAGE.equals(ex.str)) {
            // The whole config object is kept, so saving writes it back with only the language
            // entry changed.
            languageConfig = JSON.parseObject(json);
            String current = languageConfig.getString(LANGUAGE);
            for (int i = 0; languages != null && i < languages.length; i++) {
                // There is no break, so if a language appears twice, the last match is selected.
                if (languages[i].equals(current)) {
                    view.setLanguageSelection(i);
                }
            }
        } else if (VOLUME.equals(ex.str) || IN_VOLUME.equals(ex.str)) {
            HandleConfigData<Object> data = new HandleConfigData<>();
            if (data.getDataObj(json, DevVolumeBean.class)) {
                Object obj = data.getObj();
                DevVolumeBean volume = obj instanceof List ? ((List<DevVolumeBean>) obj).get(0) : (DevVolumeBean) obj;
                // Both keys parse to the same bean type; ex.str decides whether it is shown as the
                // speaker or the microphone volume.
                if (VOLUME.equals(ex.str)) {
                    view.showAudioVolume(volume);
                } else {
                    view.showMicVolume(volume);
                }
            }
        }
        return 0;
    }
}
