package settings;

import android.content.Context;

import app.util.NotificationSettingOpener;

/**
 * Opens the system settings of the app.
 */
public class SettingsNavigator {

    public static void openAppSettings(Context context) {
        NotificationSettingOpener.openAppSettings(context);
    }
}
