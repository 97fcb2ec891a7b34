/*
 * Holds one device's encode capability and its current simplified encode settings, and derives
 * from them the resolution masks, pixel counts, power budgets and bitrates, partly through DevSDK.
 * The three static tables are indexed by resolution enum index, and bit i of a mask stands for
 * resolution i. Callers fill the public fields before calling the methods. Most methods read
 * encodeCapability or simplifyEncode without a null check; only getImageSizeMask guards against
 * null.
 */
package app.media2;

import com.lib.DevSDK;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.entity.ResolutionInfo;
import com.mobile.main.DataCenter;

import java.util.List;

import app.util.LogUtils2;

import convert.ByteConverter;

public class EncodeCapabilityHelper {
    // 分辨率枚举
    public static final String[] resolutionNames = {"D1", "HD1", "BCIF", "CIF", "QCIF",
            "VGA", "QVGA", "SVCD", "QQVGA", "ND1", "960H",
            "720P", "1_3M", "UXGA ", "1080P", "WUXGA", "2_5M", "3M", "5M",
            "1080N", "4M", "6M", "8M", "12M", "4K",
            "720N", "WSVGA", "NHD", "3M_N", "4M_N", "5M_N", "4K_N"};

    // 各个枚举分辨率的像素数
    public static final int[] resolutionPixels = {405504, 202752, 202752, 101376, 25344, 307200, 76800,
            230400, 20480, 46080, 534528, 921600, 1228800, 1920000, 2073600, 2304000, 2635776, 3145728, 4915200,
            1019520, 3686400, 6291456, 7990272, 12000000, 8294400, 460800, 589824,
            230400, 1572864, 1843200, 2457600, 4147200};

    // 各个枚举分辨率的宽高比
    public static final float[] resolutionAspectRatios = {
            22.f/18, 22.f/9,    22.f/36,    22.f/18,    22.f/18,   //4
            4.f/3.f,            4.f/3.f,    1,          1.25f,      //8
            1.25f,              29.f/18,    16.f/9,     4.f/3.f,    //12
            4.f/3.f,            16.f/9,     8.f/5,      1.3295455f, //16
            4.f/3.f,            4.f/3.f,    8.f/9,      1.768421f,  //20
            1.5f,               4.f/3.f,    4.f/3.f,    16.f/9,     //24
            8.f/9,              16.f/9,     16.f/9,     2.f/3.f,    //28
            8.f/9,              2.f/3.f,    8.f/9             //31
    };
    public static int resolutionCount = 33;
    public SystemInfoBean systemInfo;
    public NetCommon netCommon;
    public HandleConfigData<Object> simplifyEncodeList;
    public List<SimplifyEncodeBean> simplifyEncodeItems;
    public SimplifyEncodeBean simplifyEncode;
    public List<RecordParamBean> recordParams;
    public RecordParamBean recordParam;
    /**
     * Must be set before getExImageSize, checkSubStreamRate or getMainMaxRate; getImageSizeMask
     * returns 0 while it is null.
     */
    public EncodeCapabilityBean encodeCapability;

    //计算分辨率下,剩余功耗
    public int calcRemainingPower(int power, int resIndex) {
        // power_per_frame * power_per_resolution
        return power - getPixelCount(resIndex) * simplifyEncode.ExtraFormat.Video.FPS;
    }

    //各个通道的分辨率掩码
    public long getImageSizeMask() {
        try {
            if (encodeCapability != null) {
                // Uses the first channel's mask and falls back to the first EncodeInfo mask when
                // that is zero; any exception, such as an empty array, yields 0.
                long ImageSizePerChannel = ByteConverter.toLong(encodeCapability.ImageSizePerChannel[0]);
                if (ImageSizePerChannel == 0) {
                    ImageSizePerChannel = ByteConverter.toLong(encodeCapability.EncodeInfo.get(0).ResolutionMask);
                }
                return ImageSizePerChannel;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //过滤掉功耗需求高的分辨率
    public int filterResolutionMask(int power, int fps, long mask) {
        int maskFilter = 0;
        // Only indices 0–20 are tested, so higher bits never survive. Example: bit 11 (921600
        // pixels) at fps 25 needs 23040000 and is kept only if power is at least that.
        for (int i = 0; i <= 20; ++i) {
            long temp = 1 << i;// 1 * 2^i
            //剩下分辨率
            if ((temp & mask) != 0 && ((getPixelCount(i) * fps) <= power)) {
                maskFilter |= temp;
            }
        }
        return maskFilter;
    }

    //求分辨率枚举表中的像素数
    public int getPixelCount(int index) {
        // An index outside 0–20 is costed as index 0, which is 405504 pixels.
        if (0 <= index && index <= 20) {
            return resolutionPixels[index];
        } else {
            return resolutionPixels[0];
        }
    }

    public long getExImageSize(int channel){
        // Reads row 0 at the given index and falls back to the first combined-encode mask when
        // that entry is zero.
        long exImageSize =ByteConverter.toLong(encodeCapability.ExImageSizePerChannelEx[0][channel]);
        if(exImageSize == 0){
            exImageSize =ByteConverter.toLong(encodeCapability.CombEncodeInfo.get(0).ResolutionMask);
        }
        // The result is masked to its low 32 bits, so mask bits above 31 are dropped without sign
        // extension.
        return exImageSize & 0xFFFFFFFFL;
    }

    /**
     * 检验子码分辨率是否符合设备能力集
     */
    public boolean checkSubStreamRate(int[] res, int extraResolutionIndex) {
        // res is an in/out buffer for DevSDK.CheckSubResRate: its first six slots are overwritten
        // with the values below, so a shorter array is rejected up front.
        if (res == null || res.length < 6) {
            return false;
        }
        try {
            //设备主码能力
            res[0] = ByteConverter.toInt(encodeCapability.MaxEncodePowerPerChannel[0]);
            //子码能力掩码
            res[1] = ByteConverter
                    .toInt(encodeCapability.ExImageSizePerChannelEx[0][extraResolutionIndex]);
            //需要检测的子码分辨率(传入想设定的分辨率)
            res[2] = extraResolutionIndex;
            //主码帧率
            res[3] = simplifyEncode.MainFormat.Video.FPS;
            //子码分辨率
            res[4] = ResolutionInfo.GetIndex(simplifyEncode.ExtraFormat.Video.Resolution);
            //子码帧率
            res[5] = simplifyEncode.ExtraFormat.Video.FPS;

            // Valid only when the native check returns a positive value; any exception while
            // gathering inputs also yields false.
            if (DevSDK.CheckSubResRate(res) > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getCodecId(String mainCompress) {
        int codecId = -1;
        // The id comes from the main stream's compression in simplifyEncode: 7 for "H.264", 8 for
        // "H.265", and -1 for anything else.
        if (simplifyEncode.MainFormat.Video.Compression.equals("H.264")) {
            codecId = 7;
        } else if (simplifyEncode.MainFormat.Video.Compression.equals("H.265")) {
            codecId = 8;
        }
        return codecId;
    }

    /**
     * 获取设备分辨能力码率
     *
     * @param mainRes 判断分辨率
     */
    public int getMainMaxRate(int mainRes) {
        // A negative index is clamped to 0 so the mask lookup below stays in range.
        if (mainRes < 0) {
            mainRes = 0;
        }
        // 主码最大编码能力
        int maxEncPower = ByteConverter.toInt(encodeCapability.MaxEncodePowerPerChannel[0]);
        // 分辨率掩码
        int supportResMask = ByteConverter.toInt(encodeCapability.ExImageSizePerChannelEx[0][mainRes]);
        LogUtils2.logInfo("ccy", "maxEncPower = " + maxEncPower + "=== supportResMask"
                + supportResMask + "== mainRes" + mainRes);
        // The extra (sub) stream's frame rate is passed along with the main stream's power and
        // mask.
        return DevSDK.GetMainMaxRateEx(maxEncPower, supportResMask,
                mainRes, 0,
                simplifyEncode.ExtraFormat.Video.FPS);
    }

    /**
     * 获取默认比特率
     */
    public int getDefaultBitRate(int resolution,int streamType){
        int codecId = getCodecId(this.simplifyEncode.MainFormat.Video.Compression);
        SimplifyEncodeBean.MainFormat.Video Video = this.simplifyEncode.MainFormat.Video;
       // Uses the main stream's GOP and FPS, the codec id and the current device type from
       // DataCenter.
       return DevSDK.GetDefaultBitRate(codecId, resolution, streamType,
               Video.GOP, Video.FPS, 0, DataCenter.getInstance().getCurrentDevType());
    }
}
