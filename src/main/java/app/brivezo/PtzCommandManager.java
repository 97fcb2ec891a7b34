/*
 * Reads and writes a device's Uart.PTZControlCmd config, caches the returned command per
 * "devId_channel" key, and answers whether a view counts as flipped or mirrored. queryCmd sends a
 * 1042 get with the key's hashCode as its sequence and records that number in pendingKeys.
 * sendPtzOperation sends a 1040 set with sequence 1. Both replies arrive as message 5131 in
 * OnFunSDKResult, which maps the sequence back to a key, caches the parsed command (or null on a
 * failed get) and reports through PtzListener. isMirrored and isFlipEnabled read the cache; when
 * no modified command is cached, isMirrored falls back to ability flags and firmware version from
 * DeviceInfoCache, AbilityManager and FunSDK.
 */
package app.brivezo;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.UartPTZControlCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.ErrorHandler;
import convert.ByteConverter;
import devicecontrol.AbilityManager;
import devicecontrol.DeviceInfoCache;

/**
 * PTZ（云台）指令管理器
 *
 * 向设备查询或设置 Uart.PTZControlCmd（翻转/镜像配置），
 * 按 "devId_channel" 缓存结果，并通过 {@link PtzListener} 通知调用方。
 * 未修改过配置时，根据设备能力和系统信息推算是否镜像。
 */
public class PtzCommandManager implements IFunSDKResult {

    /**
     * Handler id from FunSDK.GetId, used for every command. release unregisters it and resets it
     * to 0, so a second release skips UnRegUser.
     */
    public int sdkId;

    /**
     * Single receiver of get and set results. While it is null, results are only cached.
     */
    public PtzListener listener;

    /**
     * 通道级指令状态缓存 Map
     * key   = "devId_channel"
     * value = 该通道最后处理的 {@link UartPTZControlCmd}
     */
    public Map<String, UartPTZControlCmd> commandCache;

    /**
     * 待处理请求映射表：SDK 消息序列号 → "devId_channel"
     *
     * 由于 SDK 回调是异步的，发送查询时用此表记录序列号与 key 的对应关系。
     */
    public Map<Integer, String> pendingKeys;

    /**
     * Lazily created shared instance. release sets it back to null.
     */
    public static PtzCommandManager instance;

    /**
     * 为 true 时，下一次查询失败（特定错误码除外）交给错误处理并复位
     */
    public boolean retryPending;

    /**
     * onOperationDone reports a 1040 set. onCommandResult reports a 1042 get: on success it
     * receives the parsed command and the reply's arg1, and on failure null and the negative error
     * code.
     */
    public interface PtzListener {
        /** 设置指令的结果回调 @param success true 表示设置成功 */
        void onOperationDone(boolean success);

        void onCommandResult(String key, UartPTZControlCmd result, int errId);
    }

    /**
     * Registers this object with FunSDK and starts with an empty cache and an empty pending map.
     */
    public PtzCommandManager() {
        sdkId = FunSDK.GetId(sdkId, PtzCommandManager.this);
        commandCache = new HashMap<>();
        pendingKeys = new HashMap<>();
    }

    /**
     * After release, the next call builds a new manager with a fresh SDK id and empty maps.
     */
    public static PtzCommandManager getInstance() {
        if (instance == null) {
            instance = new PtzCommandManager();
        }

        return instance;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (pendingKeys == null) {
            return 0;
        }

        String key = null;
        // For gets, the sequence is the hashCode that queryCmd stored. A sequence with no entry
        // leaves key null, so nothing is cached or reported per key.
        if (pendingKeys.containsKey(msgContent.seq)) {
            key = pendingKeys.get(msgContent.seq);
        }

        // 从 key（格式 "devId_channel"）中解析通道号
        int channel = 0;
        if (key != null) {
            try {
                // For example, "cam1_2" gives channel 2. If the split or parse fails, channel
                // stays 0.
                String[] strings = key.split("_");
                channel = Integer.parseInt(strings[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 5131 carries both set replies (arg3 1040) and get replies (arg3 1042). The name check
        // accepts either the plain config name or the form qualified by the parsed channel.
        if (msg.what == 5131) {
            if (msg.arg1 < 0) {
                if (StringUtils.contrast(msgContent.str, "Uart.PTZControlCmd")
                        || StringUtils.contrast(msgContent.str, HandleConfigData.getFullName("Uart.PTZControlCmd", channel))) {
                    // 1040 is the set command sent by sendPtzOperation.
                    if (msgContent.arg3 == 1040) {
                        // 设置指令失败：处理错误
                        if (listener != null) {
                            listener.onOperationDone(false);
                        }

                        ErrorHandler.getInstance().handleErrorInternal(msg.what, msg.arg1, msgContent.str, true, false);
                    } else if (msgContent.arg3 == 1042) {
                        // 这两个错误码不交给错误处理
                        if (msg.arg1 != -11406 && msg.arg1 != -400009) {
                            // retryPending lets one failed get reach the error handler. It is
                            // consumed here, so later failures stay silent until
                            // setRetryPending(true) is called again.
                            if (retryPending) {
                                retryPending = false;
                                ErrorHandler.getInstance().handleErrorInternal(msg.what, msg.arg1, msgContent.str, true, false);
                            }
                        }

                        if (key != null) {
                            // Stores null so the key is present but empty. queryCmd still sends a
                            // new get for it, because it only skips on a non-null entry.
                            commandCache.put(key, null);
                            if (listener != null) {
                                listener.onCommandResult(key, null, msg.arg1);
                            }
                        }
                    }
                }
            } else if (StringUtils.contrast(msgContent.str, "Uart.PTZControlCmd")
                    || StringUtils.contrast(msgContent.str, HandleConfigData.getFullName("Uart.PTZControlCmd", channel))) {
                if (msgContent.arg3 == 1040) {
                    // 设置指令成功
                    if (listener != null) {
                        listener.onOperationDone(true);
                    }
                } else if (msgContent.arg3 == 1042) {
                    // 解析查询结果并缓存指令
                    try {
                        HandleConfigData result = new HandleConfigData<>();
                        // getDataObj parses the JSON as UartPTZControlCmd. The result may be a
                        // list or a single object.
                        if (result.getDataObj(ByteConverter.toJsonString(msgContent.pData), UartPTZControlCmd.class)) {
                            UartPTZControlCmd cmd_ = null;
                            // Only the first element of a list is kept. An empty list leaves cmd_
                            // null, so nothing is cached or reported.
                            if (result.getObj() instanceof ArrayList) {
                                List<UartPTZControlCmd> cmdList = (List<UartPTZControlCmd>) result.getObj();
                                if (cmdList != null && cmdList.size() > 0) {
                                    cmd_ = cmdList.get(0);
                                }
                            } else {
                                cmd_ = (UartPTZControlCmd) result.getObj();
                            }

                            if (cmd_ != null) {
                                if (key != null) {
                                    // Unlike the failure path, a successful reply with no matching
                                    // key is parsed but not stored.
                                    commandCache.put(key, cmd_);
                                    if (listener != null) {
                                        listener.onCommandResult(key, cmd_, msg.arg1);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Only a non-null cached command lets the call return early, and forceQuery always sends.
     * queryInfo also picks between a per-channel and a device-level config name.
     */
    public void queryCmd(String devId, int channel, boolean queryInfo, boolean forceQuery) {
        String key = devId + "_" + channel;

        // 如果缓存中已有结果且无需强制刷新，直接返回
        if (!forceQuery && commandCache != null &&
                commandCache.containsKey(key) && commandCache.get(key) != null) {
            return;
        }

        // 记录序列号与 key 的对应关系，再向设备查询指令状态
        if (pendingKeys != null) {
            // The key's hashCode doubles as the SDK sequence, so OnFunSDKResult can find the key
            // again. Two keys with the same hashCode share one entry, and the later put wins.
            // Entries are removed only by release.
            pendingKeys.put(key.hashCode(), key);
        }

        // chnNumber = queryInfo ? channel : -1：
        //   queryInfo=true  → 按通道查询（传 channel 作为 chnNumber）
        //   queryInfo=false → 设备级查询（传 -1）
        int chnNumber = queryInfo ? channel : -1;
        // Command 1042 is sent with no payload, and the key's hashCode is the last argument,
        // matching the map entry above.
        FunSDK.DevCmdGeneral(sdkId, devId, 1042, HandleConfigData.getFullName("Uart.PTZControlCmd", chnNumber), -1, 60000, null, -1, key.hashCode());

        // 按通道查询时，另外获取设备级系统信息并请求镜像能力
        if (queryInfo) {
            // The lambdas forward to onPtzRefresh and onPtzInfo, whose bodies are empty, so
            // nothing here uses the fetched info directly.
            DeviceInfoCache.getInstance().getSystemInfo(devId, -1, (ch, info) -> onPtzRefresh(ch, info));
            AbilityManager.getInstance().requestAbilityInternal(devId, channel, "OtherFunction/SupportConsumerPtzMirrorDirect", true, true);
        }

        // 获取该通道的系统信息
        DeviceInfoCache.getInstance().getSystemInfo(devId, channel, (ch, info) -> onPtzInfo(ch, info));
    }

    /**
     * Returns true only for a channel at or beyond the device's own video inputs; for example,
     * with 4 inputs that means channels 4 and up. The normal-direction ability must also be
     * absent, this channel's system info must be cached, and the channel must have the mirror
     * ability, the Wi-Fi ability, or a version for which isNewFirmware is false. Any missing info
     * gives false.
     */
    public boolean shouldUseChannelPtz(String devId, int channel) {
        // 通道号超出设备自身视频输入通道数时才继续判断
        SystemInfoBean systemInfoBean = DeviceInfoCache.getInstance().getSystemInfo(devId, -1, null);
        if (systemInfoBean != null && channel > systemInfoBean.getVideoInChannel() - 1) {
            // 支持"普通方向 PTZ"能力：不镜像
            if (AbilityManager.getInstance().isSupport(devId, channel, "OtherFunction/SupportTraditionalPtzNormalDirec" +
                    "" +
                    "t")) {
                return false;
            }

            // 查询该通道的系统信息，按能力和版本号判断是否镜像
            SystemInfoBean chnInfoBean = DeviceInfoCache.getInstance().getSystemInfo(devId, channel, null);
            if (chnInfoBean != null) {
                if (AbilityManager.getInstance().isSupport(devId, channel, "OtherFunction/SupportConsumerPtzMirrorDirect")
                        || AbilityManager.getInstance().isSupport(devId, channel, "NetServerFunction/NetWifi")
                        || !isNewFirmware(chnInfoBean)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Device-level counterpart. It reads abilities from FunSDK.GetDevAbility, where a positive
     * value means supported, and uses channel 0's cached system info; when that info is absent the
     * answer is false.
     */
    public boolean shouldUseDevicePtz(String devId) {
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportTraditionalPtzNormalDirect") > 0) {
            return false;
        }

        // 查询通道 0 的系统信息
        SystemInfoBean systemInfoBean = DeviceInfoCache.getInstance().getSystemInfo(devId, 0, null);
        if (systemInfoBean == null) {
            return false;
        }

        // 支持镜像 PTZ、WiFi 网络能力、或版本号标志位不为 '1' 时镜像
        return FunSDK.GetDevAbility(devId, "OtherFunction/SupportConsumerPtzMirrorDirect") > 0
                || FunSDK.GetDevAbility(devId, "NetServerFunction/NetWifi") > 0
                || !isNewFirmware(systemInfoBean);
    }

    /**
     * Only a cached command whose modify flag is set counts. A missing, null or unmodified entry
     * gives false, and unlike isMirrored there is no ability-based fallback.
     */
    public boolean isFlipEnabled(String devId, int channel) {
        String key = devId + "_" + channel;
        UartPTZControlCmd ptzCmd = null;
        // 从通道缓存中获取 PTZ 指令状态
        if (commandCache != null && commandCache.containsKey(key)) {
            ptzCmd = commandCache.get(key);
        }

        if (ptzCmd != null && ptzCmd.isModifyCfg()) {
            // 判断是否为翻转操作
            return ptzCmd.isFlipOperation();
        }

        return false;
    }

    /**
     * isChannel chooses the per-channel or the device-level fallback. The fallback runs both for
     * an unmodified cached command and for no entry, so only a modified command uses its own
     * mirror flag.
     */
    public boolean isMirrored(String devId, int channel, boolean isChannel) {
        String key = devId + "_" + channel;
        UartPTZControlCmd ptzCmd = null;
        if (commandCache != null && commandCache.containsKey(key)) {
            ptzCmd = commandCache.get(key);
        }

        if (ptzCmd != null) {
            if (ptzCmd.isModifyCfg()) {
                // 指令已修改过配置：直接读取缓存的镜像标志
                return ptzCmd.isMirrorOperation();
            }

            // 指令未修改过：根据设备信息推算是否镜像
            return isChannel ? shouldUseChannelPtz(devId, channel) : shouldUseDevicePtz(devId);
        }

        // 缓存中无指令：根据设备信息推算
        return isChannel ? shouldUseChannelPtz(devId, channel) : shouldUseDevicePtz(devId);
    }

    /**
     * For example, in "a.b.12310.c.d" the third-from-last part "12310" has 5 characters and index
     * 3 is '1', so the result is true; "12300" there gives false. A null info or version, or fewer
     * than three parts, gives false through the catch or the length check.
     */
    public final boolean isNewFirmware(SystemInfoBean info) {
        boolean result = false;
        try {
            // 软件版本号倒数第三段长度为 5 且第 4 位为 '1' 时返回 true
            String softVer = info.getSoftWareVersion();
            String[] parts = softVer.split("\\.");
            if (parts.length >= 3) {
                String tailPart = parts[parts.length - 3];

                if (tailPart.length() == 5) {
                    String mirrorFlag = tailPart.substring(3, 4);
                    if ("1".equals(mirrorFlag)) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Arms the one-shot error reporting used for failed gets in OnFunSDKResult.
     */
    public void setRetryPending(boolean retryPending) {
        this.retryPending = retryPending;
    }

    public void setListener(PtzListener listener) {
        this.listener = listener;
    }

    /**
     * Stores a command, or null, under the same key format without sending anything. A null entry
     * makes the next queryCmd send again.
     */
    public void cacheCommand(String devId, int channel, UartPTZControlCmd result) {
        String key = devId + "_" + channel;
        if (commandCache != null) {
            commandCache.put(key, result);
        }
    }

    /**
     * Changes the cached command object in place, or creates and caches a new one, before sending.
     * isMirrored and isFlipEnabled therefore show the requested flags at once, and a failed set
     * only calls onOperationDone(false) without touching the cache.
     */
    public void sendPtzOperation(String devId, int channel, boolean flip, boolean mirror, boolean channelScope) {
        String key = devId + "_" + channel;
        UartPTZControlCmd ptzCmd = null;
        if (commandCache != null && commandCache.containsKey(key)) {
            ptzCmd = commandCache.get(key);
        }

        // 指令缓存中无记录：创建新指令并写入缓存
        if (ptzCmd == null) {
            ptzCmd = new UartPTZControlCmd();
            commandCache.put(key, ptzCmd);
        }

        // 更新指令的翻转和镜像标志
        ptzCmd.setFlipOperation(flip);
        ptzCmd.setMirrorOperation(mirror);
        // The modify flag is what makes the cached flags take priority in isMirrored and count in
        // isFlipEnabled.
        ptzCmd.setModifyCfg(true);

        // The payload is this one-element list, sent under the channel-qualified name when
        // channelScope is true and under -1 otherwise. Its reply arrives with sequence 1 as a 1040
        // result.
        List<UartPTZControlCmd> cmdList = new ArrayList<>();
        cmdList.add(ptzCmd);

        // 将指令序列化为 JSON 并发送
        FunSDK.DevCmdGeneral(sdkId, devId, 1040, "Uart.PTZControlCmd", -1, 60000,
                HandleConfigData.getSendData(
                        HandleConfigData.getFullName("Uart.PTZControlCmd", channelScope ? channel : -1),
                        "0x01", cmdList).getBytes(), -1, 1);
    }

    /**
     * Unregisters the SDK id, empties both maps and drops the shared instance.
     */
    public void release() {
        if (sdkId != 0) {
            FunSDK.UnRegUser(sdkId);
            sdkId = 0;
        }

        if (commandCache != null) {
            commandCache.clear();
        }
        if (pendingKeys != null) {
            pendingKeys.clear();
        }
        instance = null;
    }

    /**
     * Empty callback passed to DeviceInfoCache for channel info by queryCmd.
     */
    public static void onPtzInfo(int channel, SystemInfoBean info) {
    }

    /**
     * Empty callback passed to DeviceInfoCache for device-level info by queryCmd.
     */
    public static void onPtzRefresh(int channel, SystemInfoBean info) {
    }
}
