/*
 * Reads a device's recording, storage, motion-detection and video-enable configs through FunSDK,
 * caches the parsed replies, and reduces them to simple codes: a record mode from getRecordState
 * and a storage health code from getStorageState. setDevId must come first, since requestConfigs
 * does nothing without it. requestConfigs picks which configs to read by device ability, and a
 * failed first read is retried once. setRecordMode writes the chosen mode back, and the device's
 * reply to that write ends the ProgressView's loading state.
 */
package deviceconfig;

import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import app.view.ProgressView;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;

import java.util.List;

import convert.ByteConverter;

import ability.AbilityChecker;

/**
 * 录像配置
 */
public class RecordConfigPresenter implements IFunSDKResult {
    public String devId;
    public int handleId;
    public ProgressView view;
    public AlarmInfoBean alarmInfo;
    public List<RecordParamBean> recordParams;
    public List<StorageInfoBean> storageInfos;
    public NetWorkSetEnableVideo videoNetConfig;


    public RecordConfigPresenter(@NonNull ProgressView view) {
        this.view = view;
        initHandle();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        Log.d("recordParamBeans", "OnFunSDKResult: " + msg.toString());
        switch (msg.what) {
            // 取多个配置json
            case 5128:
                if (StringUtils.contrast(ex.str, "Record")) {
                    if (msg.arg1 >= 0) {
                        HandleConfigData<List<RecordParamBean>> config = new HandleConfigData<List<RecordParamBean>>();
                        if (config.getDataObj(ByteConverter.toText(ex.pData), RecordParamBean.class)) {
                            this.recordParams = config.getObj();
                        }
                    } else {
                        // A failed first read (seq 0) is sent again once with seq 1; a failure of
                        // that retry carries seq 1, so it is not retried again.
                        if (msg.arg1 < 0 && ex.seq == 0) { // seq = 1
                            FunSDK.DevGetConfigByJson(handleId, devId, "Record", 1024, -1, 8000, 1);
                        }
                    }
                } else if (StringUtils.contrast(ex.str, "StorageInfo")) {
                    if (msg.arg1 >= 0) {
                        HandleConfigData<List<StorageInfoBean>> config = new HandleConfigData<List<StorageInfoBean>>();
                        if (config.getDataObj(ByteConverter.toText(ex.pData), StorageInfoBean.class)) {
                            this.storageInfos = config.getObj();
                            // Only a parsed, non-null list reports (true, 0) and returns here;
                            // every other StorageInfo outcome falls through to (false, arg1),
                            // including a first failure whose retry was just sent and a parse
                            // failure with a non-negative arg1.
                            if (storageInfos != null) {
                                view.showSaving(true, 0);
                                return 0;
                            }
                        }
                    } else {
                        if (msg.arg1 < 0 && ex.seq == 0) { // seq = 1
                            FunSDK.DevGetConfigByJson(handleId, devId, "StorageInfo", 1024, -1, 8000, 1);
                        }
                    }
                    view.showSaving(false, msg.arg1);
                    return 0;
                } else if (StringUtils.contrast(ex.str, "NetWork.SetEnableVideo")) {
                    if (msg.arg1 >= 0) {
                        HandleConfigData<NetWorkSetEnableVideo> config = new HandleConfigData<NetWorkSetEnableVideo>();
                        if (config.getDataObj(ByteConverter.toText(ex.pData), NetWorkSetEnableVideo.class)) {
                            this.videoNetConfig = config.getObj();
                        }
                    }
                } else if (StringUtils.contrast(ex.str, "Detect.MotionDetect")) {
                    if (msg.arg1 >= 0) {
                        HandleConfigData<AlarmInfoBean> config = new HandleConfigData<AlarmInfoBean>();
                        if (config.getDataObj(ByteConverter.toText(ex.pData), AlarmInfoBean.class)) {
                            alarmInfo = config.getObj();
                        }
                    } else {
                        if (msg.arg1 < 0 && ex.seq == 0) { // seq = 1
                            FunSDK.DevGetConfigByJson(handleId, devId, "Detect.MotionDetect", 1024, 0, 8000, 1);
                        }
                    }
                }
                break;

            // 设置多个配置json
            case 5129:
                if (StringUtils.contrast(ex.str, "Record")
                        || StringUtils.contrast(ex.str, "NetWork.SetEnableVideo")) {
                    // Only Record and NetWork.SetEnableVideo writes end loading; the
                    // Detect.MotionDetect write from saveAlarmConfig is never reported to the
                    // view.
                    view.showLoading(msg.arg1 >= 0, msg.arg1);
                }
                break;
        }
        return 0;
    }

    /**
     * 0表示常开录像
     * 1表示报警录像
     * 2表示不录像
     */
    public int getRecordState() {

        // Without Record data the video-enable switch decides: Enable true gives 1, false gives 2,
        // and no video config at all also gives 2.
        if (recordParams == null || recordParams.isEmpty()) {
            if (videoNetConfig != null) {
                if (videoNetConfig.Enable) {
                    return 1;
                } else {
                    return 2;
                }
            }
            return 2; // 默认
        }

        RecordParamBean recordParamBean = recordParams.get(0);
        if (recordParamBean != null) {
            // ConfigRecord reads as 0 only when the first mask parses to 7, otherwise as 1;
            // setRecordMode writes toMask(7) for state 0 and toMask(6) for state 1. ManualRecord
            // counts as 0, and any other mode, such as the ClosedRecord written for state 2, falls
            // to 2.
            if (StringUtils.contrast(recordParamBean.RecordMode, "ConfigRecord")) {
                if (ByteConverter.parseMask(recordParamBean.Mask[0][0]) == 7) { // 掩码为7表示常开录像
                    return 0;
                }
                return 1;
            } else if (StringUtils.contrast(recordParamBean.RecordMode, "ManualRecord")) {
                return 0;
            }
        }
        return 2; // 默认
    }

    /**
     * 0表示存储正常或无存储信息
     * 1表示存储总容量为0
     * 2表示分区状态异常
     */
    public int getStorageState() {
        if (storageInfos == null || storageInfos.isEmpty()) {
            return 0;
        }
        StorageInfoBean storageInfoBean = storageInfos.get(0);
        if (storageInfoBean == null) {
            return 0; // 默认
        }
        int totalSpace = 0;
        // Partitions are walked up to the smaller of PartNumber and the list size, and the first
        // non-zero Status returns 2 at once, before capacity counts.
        for (int partIndex = 0; partIndex < storageInfoBean.PartNumber && partIndex < storageInfoBean.Partition.size(); partIndex++) {
            StorageInfoBean.Partition partition = storageInfoBean.Partition.get(partIndex);
            if (partition != null) {
                if (partition.Status != 0) {
                    return 2; // 分区状态异常
                }
                totalSpace += ByteConverter.toMegabytes(partition.TotalSpace);
            }
        }
        // Example: two partitions with Status 0 whose TotalSpace each converts to 0 megabytes sum
        // to 0 and return 1; null partitions add nothing.
        if (totalSpace == 0) {
            return 1;
        }
        return 0;
    }

    public void requestConfigs() {
        if (devId != null) {
            // Devices with the video-config ability read only NetWork.SetEnableVideo, leaving
            // recordParams and alarmInfo unset so setRecordMode takes its fallback path; the rest
            // read Record plus the linked motion config.
            if (isVideoConfigSupported()) {
                FunSDK.DevGetConfigByJson(handleId, devId, "NetWork.SetEnableVideo", 1024, -1, 8000, 0);
            } else {
                FunSDK.DevGetConfigByJson(handleId, devId, "Record", 1024, -1, 8000, 0);
                FunSDK.DevGetConfigByJson(handleId, devId, "Detect.MotionDetect", 1024, 0, 8000, 0); // 取联动的移动侦测配置
            }
            FunSDK.DevGetConfigByJson(handleId, devId, "StorageInfo", 1024, -1, 8000, 0);
        }
    }

    public final void initHandle() {
        // GetId receives the current handleId with this result receiver; the returned id is passed
        // to every FunSDK call in this class.
        this.handleId = FunSDK.GetId(handleId, this);
    }

    public boolean isVideoConfigSupported() {
        int devType = DataCenter.getInstance().getDeviceTypeOrZero(devId);
        return AbilityChecker.isVideoConfigSupported(devType);
    }

    /**
     * 0表示常开录像
     * 1表示报警录像
     * 2表示不录像
     */
    public void setRecordMode(int state) {
        // Fallback when no Record data is cached: Enable becomes true only for state 1, which
        // getRecordState reads back as 1; with no devId or no video config, loading simply ends
        // with code 0.
        if (devId == null || recordParams == null || recordParams.isEmpty()) {
            if (devId != null && videoNetConfig != null) {
                videoNetConfig.Enable = state == 1;
                String className = "NetWork.SetEnableVideo";
                String data = HandleConfigData.getSendData(className, "0x08", videoNetConfig);
                FunSDK.DevSetConfigByJson(handleId, devId, className, data, -1, 8000, 0);
            } else {
                view.showLoading(false, 0);
            }
            return;
        }
        RecordParamBean recordParamBean = recordParams.get(0);
        if (recordParamBean != null) {
            // Only 2 closes recording; any other value, including ones outside 0 to 2, takes this
            // branch and gets mask 6 unless it is 0.
            if (state != 2) {
                recordParamBean.RecordMode = "ConfigRecord";
                // Mask and TimeSection must each hold at least seven rows, since the first slot of
                // rows 0 to 6 is overwritten with the mask and a full-day section.
                for (int i = 0; i < 7; ++i) {
                    recordParamBean.Mask[i][0] = ByteConverter.toMask(state == 0 ? 7 : 6);
                    recordParamBean.TimeSection[i][0] = "1 00:00:00-24:00:00";
                }
                // Continuous and alarm modes also switch recording on in the motion config, and
                // that write goes out before the Record write.
                saveAlarmConfig();
            } else {
                recordParamBean.RecordMode = "ClosedRecord";
            }
            // The whole list is sent even though only element 0 changed; the 5129 reply ends
            // loading.
            String data = HandleConfigData.getSendData("Record", "0x08", recordParams);
            FunSDK.DevSetConfigByJson(handleId, devId, "Record", data, -1, 8000, 0);
            return;
        }
        view.showLoading(false, 0);
    }

    public final void saveAlarmConfig() {
        // Does nothing until a Detect.MotionDetect reply has filled alarmInfo, which
        // requestConfigs only asks for on devices without the video-config ability.
        if (alarmInfo != null) {
            alarmInfo.EventHandler.RecordEnable = true;
            FunSDK.DevSetConfigByJson(
                    handleId,
                    devId,
                    "Detect.MotionDetect",
                    HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08", alarmInfo),
                    0,
                    8000,
                    0
            );
        }
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
