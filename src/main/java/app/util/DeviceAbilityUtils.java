/*
 * Decides whether a device supports PTZ control by trying several sources in turn: the cached
 * system info's hardware string, SDK ability flags, the data center's system-info map and, last,
 * the ability manager. The first positive source wins. If the data center map holds the device,
 * its hardware verdict is returned, and the ability manager is not consulted.
 */
package app.util;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.main.DataCenter;

import java.util.Map;

import devicecontrol.AbilityManager;
import devicecontrol.DeviceInfoCache;

public class DeviceAbilityUtils {

    /**
     * Splits the hardware string on underscores and returns true if any segment of at least two
     * characters, once trimmed, starts with R or N50X; e.g. "XM_R80X" gives true. A null bean
     * gives an empty string and so false.
     */
    public static boolean isPtzHardware(SystemInfoBean systemInfo) {
        try {
            String hardWare = systemInfo != null ? systemInfo.getHardWare() : "";
            String[] hardWareInfos = hardWare.split("_");

            boolean isR = false;

            for (int i = 0; i < hardWareInfos.length; i++) {
                if (hardWareInfos[i] != null && hardWareInfos[i].length() >= 2) {
                    String prefix = hardWareInfos[i].trim();
                    if (prefix.startsWith( "R") || prefix.startsWith("N50X") ) {
                        isR = true;
                    }
                }
            }

            return isR;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean supportsPtz(String dev, int channel) {
        if (StringUtils.isStringNULL(dev)) {
            return false;
        }

        SystemInfoBean systemInfoBean = DeviceInfoCache.getInstance().getSystemInfo(dev, channel, null);
        if (systemInfoBean != null) {
            if (isPtzHardware(systemInfoBean)) {
                return true;
            }
        }
        if (FunSDK.GetDevAbility(dev, "OtherFunction/SupportPTZDirectionControl") > 0) {
            return true;
        }
        if (FunSDK.GetDevAbility(dev, "OtherFunction/SupportBallTelescopic") > 0) {
            return true;
        }

        Map<String, SystemInfoBean> systemInfos = DataCenter.getInstance().getSystemInfos();

        // Presence of the key ends the search: the result is that bean's hardware check, even if
        // false, so the ability manager below is not reached.
        if (systemInfos != null && systemInfos.containsKey(dev)) {
            return isPtzHardware(systemInfos.get(dev));
        }

        AbilityManager abilityManager = AbilityManager.getInstance();

        // Last resort checks three ability keys per channel, one of them without the OtherFunction
        // prefix.
        if (abilityManager != null
                && (abilityManager.isSupport(dev, channel, "OtherFunction/SupportPTZDirectionControl")
                || abilityManager.isSupport(dev, channel, "OtherFunction/SupportBallTelescopic")
                || abilityManager.isSupport(dev, channel, "SupportPTZDirectionControl"))) {
            return true;
        }

        return false;
    }

}
