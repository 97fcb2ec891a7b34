/*
 * Feature checks based on device type, stored preferences and numeric push support flags. The
 * per-device preference checks build their key from a fixed prefix plus the device id.
 * isCoverInstall also writes preferences, so its first call decides the answer and records it for
 * later calls.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import common.PreferenceStore;

public class DeviceFeatureUtils {

    public static boolean enabled = true;

    public static final boolean isFlaggedDeviceType(String devType) {
        int type = DeviceTypeHelper.getDeviceType(devType);
        // 以下设备类型支持该功能：0x08、0x0f、0x12
        return type == 8 || type == 15 || type == 18;
    }

    /**
     * On the first call it clears the first-run flag and computes isCover from three stored
     * values: privacy consent, a non-empty user-agent string or a non-empty local password key. A
     * true result is stored, and later calls return that stored value, which defaults to false.
     */
    public static boolean isCoverInstall(Context context) {
        boolean first = PreferenceStore.getInstance(context).getBoolean("IS_FIRST_MORE_704", true);
        if (first) {
            PreferenceStore.getInstance(context).putBoolean("IS_FIRST_MORE_704", false);
            boolean isCover = PreferenceStore.getInstance(context).getBoolean("is_agree_app_privacy", false)
                    || !TextUtils.isEmpty(PreferenceStore.getInstance(context).getString("UserAgentInfo", ""))
                    || !TextUtils.isEmpty(PreferenceStore.getInstance(context).getString("local_pwd_secret_key", ""));
            if (isCover) {
                PreferenceStore.getInstance(context).putBoolean("IS_704_COVER_INSTALL", true);
            }
            return isCover;
        }
        return PreferenceStore.getInstance(context).getBoolean("IS_704_COVER_INSTALL", false);
    }

    /**
     * 判断是否是多通道
     * 如果该设备的通道数量大于1，则这个设备就是多通道；
     *
     * @return
     */
    public static boolean hasMultipleChannels(Context context, String devId) {
        if (context == null) return false;
        // A missing count reads as 0, so only devices with a stored count of 2 or more return
        // true.
        return PreferenceStore.getInstance(context).getInt("device_chn_count" + devId, 0) > 1;
    }

    public static final boolean isPortraitVideo(Context context, String devId) {
        if (context == null || devId == null) {
            return false;
        }
        return PreferenceStore.getInstance(context).getBoolean("is_portrait_video" + devId, false);
    }


    /**
     * 判断推送支持标志是否有效
     * @param supportFlag
     * @return
     */
    public static boolean isSupportedCode(int supportFlag){

        // The exact value 305201153 passes directly; otherwise the extended test decides. A base
        // code such as 0x2000000, whose bits 8–15 are clear, is therefore not supported.
        if (supportFlag == 305201153) {

            return true;
        } else if (isExtendedCode(supportFlag)) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否是扩展的推送支持标志
     *
     * @param supportFlag
     * @return
     */
    public static boolean isExtendedCode(int supportFlag){
        // Extended means the exact value 305201155, or a base code with any of bits 8–15 set; e.g.
        // 0x2000100 has 2 in bits 24–27 and 0x100 under the 0xff00 mask, so it qualifies.
        return supportFlag == 305201155 || (isBaseCode(supportFlag) && ((supportFlag & 0xff00) > 0));
    }

    /**
     * 判断是否是基本的推送支持标志
     *
     * @param supportFlag
     * @return
     */
    public static boolean isBaseCode(int supportFlag) {
        // Base means the exact value 305201153, or bits 24–27 equal to 2 or 3; e.g. 0x3000000
        // qualifies and 0x1000000 does not.
        return supportFlag == 305201153 || ((supportFlag & 0xf000000) == 0x2000000 || (supportFlag & 0xf000000) == 0x3000000);
    }





}
