/*
 * Checks whether a device's cloud service config covers a given channel and reports the outcome
 * through a DeviceEventCallback rather than a return value. checkChannelEnabled queries
 * DeviceAbilityManager for the "xmc.service" config. Its callback reads the per-channel enable and
 * expiration lists. When those lists line up with the requested index, it chooses between
 * onDeviceStatus and onAlarmState, and uses countValidChannels to decide whether an alarm may
 * fire. When the per-channel data is absent or mismatched, it falls back to a single device-wide
 * expiration time.
 */
package app.preview;

import android.content.Context;

import androidx.annotation.NonNull;

import app.player2.DeviceEventCallback;
import ability.ConfigCallback;
import ability.DeviceAbilityManager;

import java.util.Map;

/**
 * 查询设备的云服务配置，按通道的启用状态和过期时间回调结果
 */
public class ChannelChecker {
    /**
     * Receives every outcome of checkChannelEnabled; it is set by the constructor.
     */
    public DeviceEventCallback controller;
    public ChannelChecker(@NonNull DeviceEventCallback controller) {
        this.controller = controller;
    }

    public static DeviceEventCallback getController(ChannelChecker checker) {
        return checker.controller;
    }

    /**
     * Returns false at once, before the query completes, and the real outcome arrives later on
     * controller. index selects the slot in the per-channel lists, while channel is only passed
     * through to onDeviceStatus. A null result produces no callback at all.
     */
    public boolean checkChannelEnabled(Context context, String deviceMac, int channel, int index) {
        DeviceAbilityManager.getInstance().queryServiceConfig(context, deviceMac, false, new ConfigCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> result) {
                        if(result != null) {
                            boolean support_pic = false;
                            if(result.containsKey("xmc.css.pic.support")) {
                                support_pic = (boolean) result.get("xmc.css.pic.support");
                            }
                            String enableStr = null;
                            String [] vid_enable_ary = null;
                            // The enable list is one string split on "_", so "true_false_true"
                            // gives three slots indexed by channel position.
                            if(result.containsKey("xmc.css.vid.enable.channels") && result.get("xmc.css.vid.enable.channels") instanceof String) {
                                enableStr = (String) result.get("xmc.css.vid.enable.channels");
                                if(enableStr != null) {
                                    vid_enable_ary = enableStr.split("_");
                                }
                            }
                            String expirationStr = null;
                            String [] vid_expiration_ary = null;
                            // The expiration list uses the same "_" layout, and each slot is
                            // compared below against currentTimeMillis()/1000, so it is read as
                            // epoch seconds.
                            if(result.containsKey("xmc.css.vid.expirationtime.channels") && result.get("xmc.css.vid.expirationtime.channels") instanceof String) {
                                expirationStr = (String) result.get("xmc.css.vid.expirationtime.channels");
                                if(expirationStr != null) {
                                    vid_expiration_ary = expirationStr.split("_");
                                }
                            }
                            // -1 stands for a config with no maximum, which makes chGreater true
                            // below.
                            int maxCh = -1;
                            if(result.containsKey("xmc.css.maxchannel") && result.get("xmc.css.maxchannel") instanceof Integer) {
                                maxCh = (int) result.get("xmc.css.maxchannel");
                            }
                            boolean match = false;
                            // Per-channel data is used only when both lists exist, have equal
                            // length and contain index; otherwise control falls through to the
                            // device-wide check.
                            if(vid_enable_ary != null && vid_expiration_ary != null && (vid_enable_ary.length == vid_expiration_ary.length)) {
                                int ch = index;
                                if(ch >= 0 && ch < vid_enable_ary.length) match = true;
                            }
                            if(match) {
                                try {
                                    // Alarms are raised only while the maximum exceeds the number
                                    // of currently valid channels. With maxCh 4 and 2 valid
                                    // channels, chGreater is true; with maxCh 2 and 2 valid
                                    // channels, it is false and the expired or disabled case fires
                                    // no callback.
                                    boolean chGreater = maxCh < 0 || maxCh > countValidChannels(vid_enable_ary, vid_expiration_ary);
                                    // Only the exact string "true" counts as enabled; "TRUE" or
                                    // "1" do not.
                                    boolean enable = "true".equals(vid_enable_ary[index]);//图片及视频通道启用
                                    long expiration = Long.parseLong(vid_expiration_ary[index]);//图片及视频通道过期时间
                                    if(enable) {
                                        if(expiration > System.currentTimeMillis() / 1000) {
                                            getController(ChannelChecker.this).onDeviceStatus(deviceMac,  channel, true);
                                        } else {
                                            if(chGreater) getController(ChannelChecker.this).onAlarmState(deviceMac, true);
                                        }
                                        // Returning here keeps the device-wide fallback from
                                        // running after a per-channel decision.
                                        return;
                                    } else {
                                        if(chGreater) getController(ChannelChecker.this).onAlarmState(deviceMac, true);
                                        return;
                                    }
                                } catch (Exception e) {
                                    // A non-numeric expiration slot ends the check with no
                                    // callback.
                                    e.printStackTrace();
                                    return;
                                }
                            }
                            // The fallback passes false as the last flag, where the per-channel
                            // path passes true.
                            if(support_pic) {
                                long expiration = Long.parseLong(result.get("xmc.css.vid.expirationtime").toString());
                                // remain is the number of seconds left; zero or a negative value
                                // counts as expired.
                                long remain = expiration - System.currentTimeMillis() / 1000;
                                if(remain <= 0) {
                                    getController(ChannelChecker.this).onAlarmState(deviceMac, false);
                                } else {
                                    getController(ChannelChecker.this).onDeviceStatus(deviceMac,  channel, false);
                                }
                            } else {
                                getController(ChannelChecker.this).onAlarmState(deviceMac,false);
                            }
                        }
                    }
                },
                "xmc.service");
        return false;
    }
    /**
     * Counts the slots whose enable entry is "true" and whose expiration lies in the future. For
     * example, enable "true_true_false" with expirations "9999999999_0_9999999999" yields 1. Null
     * or unequal-length lists give 0, and a parse failure returns the count reached so far.
     */
    public int countValidChannels(String [] vid_enable_ary, String [] vid_expiration_ary) {
        int count = 0;
        try {
            if(vid_expiration_ary == null || vid_enable_ary == null || vid_enable_ary.length != vid_expiration_ary.length) return count;
            for(int i = 0; i < vid_expiration_ary.length; i++) {
                long expiration = Long.parseLong(vid_expiration_ary[i]);
                // Slots with a zero or negative expiration are skipped without reading their
                // enable entry.
                if(expiration > 0) {
                    boolean enable = "true".equals(vid_enable_ary[i]);
                    if(enable && expiration > System.currentTimeMillis() / 1000) {
                        count ++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
