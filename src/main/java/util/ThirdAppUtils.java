package util;

import android.content.Context;

import pkgutil.PackageUtils;

/**
 * The smart-home apps the devices link with: Amazon Alexa and Google Home.
 */
public class ThirdAppUtils {

    public static final String ALEXA_PACKAGE = "com.amazon.dee.app";
    public static final String GOOGLE_HOME_PACKAGE = "com.google.android.apps.chromecast.app";

    public static boolean isAlexaAppInstalled(Context context) {
        return PackageUtils.isAppInstalled(context, ALEXA_PACKAGE);
    }

    /** Opens Google Home when it is installed. */
    public static void handleGoogleHomeInstalled(Context context) {
        android.content.Intent intent = context.getPackageManager().getLaunchIntentForPackage(GOOGLE_HOME_PACKAGE);
        if (intent != null) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
