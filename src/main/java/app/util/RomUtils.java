/*
 * Identifies the phone's vendor system from build fields and system properties, and on Honor
 * devices reads the MagicUI major version. getRomType checks the brand first, then the
 * manufacturer name, then vendor property keys through BuildProperties. The Honor checks build on
 * that result: they read ro.build.version.magic by reflection on SystemProperties and the OS brand
 * from a vendor BuildEx class. Reflection failures become empty strings or 0 instead of
 * exceptions.
 */
package app.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.lib.sdk.bean.StringUtils;

import java.lang.reflect.Method;

import log.AppLog;

public class RomUtils {

    public enum RomType {
        MIUI, //小米
        FLYME, //魅族
        EMUI, //华为
        SAMSUNG,//三星
        VIVO,
        OPPO,
        ULONG,
        LETV, //乐视
        OTHER,
        HONOR
    }
    public static RomType getRomType(){
        RomType type = RomType.OTHER;
        String manufacturer = Build.MANUFACTURER;
        AppLog.log("getromType:: " + manufacturer);

        String brand = Build.BRAND.toLowerCase();
        // Brand is checked before manufacturer, so a device whose brand is honor reports HONOR
        // even if its manufacturer is huawei.
        if (TextUtils.equals(brand, "honor")) {
            return RomType.HONOR;
        }

        //方式一
        if (!StringUtils.isStringNULL(manufacturer)){
            // Manufacturer names match ignoring case; an unlisted or empty manufacturer falls
            // through to the property checks.
            if ("huawei".equalsIgnoreCase(manufacturer)){
                return RomType.EMUI;
            }else if ("meizu".equalsIgnoreCase(manufacturer)){
                return RomType.FLYME;
            }else if ("xiaomi".equalsIgnoreCase(manufacturer)){
                return RomType.MIUI;
            }else if ("vivo".equalsIgnoreCase(manufacturer)){
                return RomType.VIVO;
            }else if ("oppo".equalsIgnoreCase(manufacturer)){
                return RomType.OPPO;
            } else if ("samsung".equalsIgnoreCase(manufacturer)){
                return RomType.SAMSUNG;
            }else if ("Letv".equalsIgnoreCase(manufacturer)){
                return RomType.LETV;
            }else if ("ulong".equalsIgnoreCase(manufacturer)){
                return RomType.ULONG;
            }
        }
        //方式二
        try {
            // Each vendor system sets its own property keys; the first group found wins, tested in
            // the order EMUI, MIUI, Flyme.
            BuildProperties cache = BuildProperties.getInstance();
            if(cache.containsKey("ro.build.version.emui")
                    || cache.containsKey("ro.build.hw_emui_api_level")
                    || cache.containsKey("ro.confg.hw_systemversion")){
                return RomType.EMUI;
            }else if(cache.containsKey("ro.miui.ui.version.code")
                    || cache.containsKey("ro.miui.ui.version.name")
                    || cache.containsKey("ro.miui.internal.storage")){
                return RomType.MIUI;
            }else if(cache.containsKey("persist.sys.use.flyme.icon")
                    || cache.containsKey("ro.meizu.setupwizard.flyme")
                    || cache.containsKey("ro.flyme.published")){
                return RomType.FLYME;
            }else if(cache.containsKey("ro.build.display.id")){
                String systemName = cache.getProperty("ro.build.display.id");
                if(!TextUtils.isEmpty(systemName) && systemName.contains("Flyme")){
                    return RomType.FLYME;
                }
            }
        } catch (Exception e) {
            // Any failure while reading properties yields OTHER.
            e.printStackTrace();
            return RomType.OTHER;
        }
        return type;
    }


    /**
     * Calls the hidden static SystemProperties.get(String) by reflection, so the receiver argument
     * is ignored. Any reflection failure gives an empty string.
     */
    public static String getSystemProperty(String propName) {
        String line;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getDeclaredMethod("get", String.class);
            line = (String) getMethod.invoke(clazz, propName);
        } catch (Exception ex) {
            line = ""; //获取失败给个默认值吧
        }
        return line;
    }

    /**
     * Invokes the static getOsBrand on com.huawei.system.BuildEx by reflection; if the class or
     * method is absent, the error is printed and the result stays empty.
     */
    public static String getHuaweiOsBrand()  {
        String brand = "";

        try {

            @SuppressLint("PrivateApi") Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");

            brand += (String) buildExClass.getMethod("getOsBrand").invoke(buildExClass);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return brand;
    }


    /**
     * True only when all three hold: the brand check gives HONOR, ro.build.version.magic is
     * non-empty and the OS brand contains magicui in any letter case.
     */
    public static boolean isHonorDevice() {

        if (getRomType() != RomType.HONOR) return false;

        String magicVersion = getSystemProperty("ro.build.version.magic");
        if (TextUtils.isEmpty(magicVersion)) return false;

        String osBrand = getHuaweiOsBrand();
        if (osBrand.toLowerCase().contains("magicui")) return true;

        return false;
    }

    /**
     * 判断是否是 MagicUI 5 及以上
     * @return
     */
    public static boolean isMagicUi5Plus() {
        return getMagicUiVersion() >= 5;
    }

    /**
     * 查询MagicUI版本
     * @return
     */
    public static int getMagicUiVersion() {


        // Non-Honor devices report 0, which also makes isMagicUi5Plus false.
        if (!isHonorDevice()) return 0;

        String magicVersion = getSystemProperty("ro.build.version.magic");

        // A value with an underscore keeps its second underscore-separated segment; e.g. abc_6.1.0
        // becomes 6.1.0.
        if (magicVersion.contains("_")) {
            String[] splitMagicUi = magicVersion.split("_");
            if (splitMagicUi.length > 1) {

                magicVersion = splitMagicUi[1];
            }
        }


        // The major version is the text before the first dot, so 6.1.0 gives 6. A non-numeric
        // part, including an empty value, prints the error and gives 0.
        String[] splitMagicUi = magicVersion.split("\\.");

        if (splitMagicUi.length > 0) {

            String version = splitMagicUi[0];

            try {

                return Integer.parseInt(version);
            } catch (NumberFormatException e) {

                e.printStackTrace();
            }
        }

        return 0;
    }


}
