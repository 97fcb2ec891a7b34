package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The phone's connection, language, region and kind (tablet, phone).
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils2.getNetworkType(context) != NetworkUtils2.NONE;
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static int getNetworkType(Context context) {
        return NetworkUtils2.getNetworkType(context);
    }

    /** Whether the app shows Chinese. */
    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage());
    }

    /** Whether the phone is in mainland China: by its SIM, else by its language settings. */
    public static boolean isDomestic(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        if (country == null || country.isEmpty()) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        return "cn".equalsIgnoreCase(country);
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Whether the device can take calls and texts, so a phone number can be checked on it. */
    public static boolean isPhoneSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** Whether resetting by phone is offered first: a phone in China. */
    public static boolean isPhoneDefault(Context context) {
        return isPhoneSupported(context) && isChinese(context);
    }
}
