package app.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import common.AppUtils;
import common.PreferenceStore;

/**
 * The user's consent to the privacy policy, the in-app permission switch, and the addresses of
 * the policy pages (in the app's language).
 */
public class PrivacyPrefs {

    public static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    public static final String KEY_PERMISSION_ENABLED = "privacy_permission_enabled";
    public static final String KEY_PERMISSION_CONFIRMED = "privacy_permission_confirmed";
    public static final String PAGES = "https://support.example/h5/";

    public static boolean isPrivacyAgreed(Context context) {
        return PreferenceStore.getInstance(context).getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public static boolean isPrivacyAccepted(Context context) {
        return isPrivacyAgreed(context);
    }

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        PreferenceStore.getInstance(context).putBoolean(KEY_PRIVACY_AGREED, agreed);
    }

    public static boolean isPermissionEnabled(Context context) {
        return PreferenceStore.getInstance(context).getBoolean(KEY_PERMISSION_ENABLED, false);
    }

    public static boolean isPermissionConfirmed(Context context) {
        return PreferenceStore.getInstance(context).getBoolean(KEY_PERMISSION_CONFIRMED, false);
    }

    /** Whether the phone's Bluetooth is on. */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static String page(String name) {
        return PAGES + name + ".html?lang=" + AppUtils.getLanguage();
    }

    public static String getPrivacyPolicyUrl(Context context) {
        return page("privacy");
    }

    public static String getServiceAgreementUrl(Context context) {
        return page("agreement");
    }

    public static String getUserAgreementUrl(Context context) {
        return getServiceAgreementUrl(context);
    }

    /** The page on personal information: "collection" or "share". */
    public static String getPersonalInfoUrl(Context context, String kind) {
        return page("personal_" + kind);
    }

    /** The system's notification settings of the app, where alarm pushes are allowed. */
    public static void openNotificationSettings(Context context) {
        NotificationSettingOpener.open(context);
    }

    public static void showPrivacyDialog(Context context) {
        openNotificationSettings(context);
    }
}
