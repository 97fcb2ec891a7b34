/*
 * Static helpers that the rest of the app calls directly: screen and size conversion, activity and
 * process checks, text validation with precompiled patterns, and formatting of times, sizes and
 * names. It also covers app info, clipboard, file and bitmap work, device lookups and login
 * storage, and Wi-Fi details. Many methods are thin aliases that forward to one implementation, so
 * a behaviour change belongs in the method the alias calls. The only mutable state is
 * lastClickTime, which the synchronized isFastClick reads and writes for every caller.
 * getTextViewDots and captureView render a TextView through drawView before reading its pixels.
 */
package common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.util.ApiConfig;

/**
 * App-wide helpers: screen sizes, text checks, app and device info, device login storage, Wi-Fi
 * details for adding devices.
 */
public class AppUtils {

    /** A serial number (SN): 16 to 20 letters and digits. */
    public static final Pattern SN_PATTERN = Pattern.compile("^[0-9a-zA-Z]{16,20}$");
    public static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * An optional leading plus, then 5 to 15 digits and nothing else: "+12345" passes, and
     * "123-4567" fails on the dash.
     */
    public static final Pattern PHONE_PATTERN = Pattern.compile("^\\+?[0-9]{5,15}$");
    public static final Pattern IP_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** The cloud pages are the H5 (web) ones. */
    public static final boolean NEW_CLOUD_WEB = true;

    /**
     * Default window, in milliseconds, for isFastClick.
     */
    public static final long FAST_CLICK_INTERVAL = 500L;
    /**
     * Time of the last accepted click, shared by every caller. It starts at 0, so the first call
     * after launch is always accepted.
     */
    private static long lastClickTime;

    // ---- screen and sizes ----

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /** The height of the activity's window, the screen height when the context has no window. */
    public static int getWindowHeight(Context context) {
        // Uses the decor view's height once it has been laid out. Before the first layout that
        // height is 0, and a non-activity context has no window, so both cases fall back to the
        // screen height.
        if (context instanceof Activity) {
            View decor = ((Activity) context).getWindow().getDecorView();
            if (decor.getHeight() > 0) {
                return decor.getHeight();
            }
        }
        return getScreenHeight(context);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28.
        return (int) (dp * getDisplayMetrics(context).density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp, Context context) {
        return dp2px(context, dp);
    }

    /**
     * Same rounding in the other direction: 28 px at density 2.75 gives 10.18 + 0.5, which casts
     * to 10.
     */
    public static int px2dp(Context context, float px) {
        return (int) (px / getDisplayMetrics(context).density + 0.5f);
    }

    /**
     * Uses scaledDensity, so the result follows the user's font-size setting as well as the screen
     * density.
     */
    public static int spToPx(Context context, float sp) {
        return (int) (sp * getDisplayMetrics(context).scaledDensity + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name. When it isn't found, getIdentifier
        // returns 0 and the reported height is 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /** The system screen brightness, 0 to 255. */
    public static int getBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // When the setting is missing, full brightness is reported.
            return 255;
        }
    }

    public static int getScreenBrightness(Context context) {
        return getBrightness(context);
    }

    // ---- context and activity state ----

    /** False for a null context and for an activity that is finishing or destroyed. */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        // Only activities have a lifecycle to check here. Any other non-null context, such as the
        // application, counts as valid.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static boolean isActivityValid(Activity activity) {
        return isContextValid(activity);
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every running service the system will report. The match is on
        // the exact fully qualified class name.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** Whether an activity of the class is in one of this app's tasks. */
    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Walks the tasks this app owns and matches the name against both the root and the top
        // activity of each. An activity therefore counts when it started the task or sits on top
        // of it.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if ((info.baseActivity != null && className.equals(info.baseActivity.getClassName()))
                    || (info.topActivity != null && className.equals(info.topActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the activity of the class is the top one of this app's tasks. */
    public static boolean isActivityOnTop(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Only the top activity of each app task is compared, so an activity covered by another
        // one in the same task is not on top.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info.topActivity != null && className.equals(info.topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the process list can't be read, the caller is treated as the main process.
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                // The main process is the one whose process name equals the package name. Any
                // other process name gives false.
                return context.getPackageName().equals(info.processName);
            }
        }
        // If this pid is not in the list, the answer falls back to true.
        return true;
    }

    /** Registers with the flags where the system asks for them (API 33 and up). */
    public static Intent registerReceiverWithFlags(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // On earlier versions the flags are not passed at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver, filter, flags);
        }
        return context.registerReceiver(receiver, filter);
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Passes RECEIVER_NOT_EXPORTED, while the Compat variant below passes RECEIVER_EXPORTED.
        // The two differ only in whether broadcasts from other apps may reach the receiver.
        return registerReceiverWithFlags(context, receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return registerReceiverWithFlags(context, receiver, filter, Context.RECEIVER_EXPORTED);
    }

    /** True when called again within 500 ms of the last call that returned false. */
    public static boolean isFastClick() {
        return isFastClick(FAST_CLICK_INTERVAL);
    }

    /**
     * A rejected call leaves lastClickTime alone, so the window is measured from the last accepted
     * call. With interval 500, calls at 1000, 1300 and 1600 ms return false, true and false.
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static boolean isFastDoubleClick(long interval) {
        return isFastClick(interval);
    }

    // ---- text checks ----

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isStringEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isEmptyString(String s) {
        return isEmpty(s);
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(String s) {
        // trim removes characters up to the space code, so a string of tabs and spaces is blank
        // but a non-breaking space is not.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        // TextUtils.equals treats two nulls as equal, and a null against any string as unequal.
        return TextUtils.equals(a, b);
    }

    public static boolean isNumeric(String s) {
        // The digit class matches only ASCII 0-9 and there is no length limit, so "12" passes
        // while "-5" and "1.5" fail on the sign and the point.
        return !isEmpty(s) && s.matches("\\d+");
    }

    public static boolean isNumber(String s) {
        return isNumeric(s);
    }

    public static boolean isEmail(String s) {
        return !isEmpty(s) && EMAIL_PATTERN.matcher(s).matches();
    }

    public static boolean isEmailValid(String s) {
        return isEmail(s);
    }

    public static boolean isValidEmail(String s) {
        return isEmail(s);
    }

    public static boolean isPhoneNumber(String s) {
        return !isEmpty(s) && PHONE_PATTERN.matcher(s).matches();
    }

    public static boolean isValidPhone(String s) {
        return isPhoneNumber(s);
    }

    /** Checks the number against a region's regular expression; without a rule, a plain phone check. */
    public static boolean matchesPhoneRule(String phone, String rule) {
        if (isEmpty(phone)) {
            return false;
        }
        if (isEmpty(rule)) {
            return isPhoneNumber(phone);
        }
        // The rule must match the whole number, not just a part of it. A rule that is not a valid
        // expression makes compile throw, and the check falls back to the plain phone pattern.
        try {
            return Pattern.compile(rule).matcher(phone).matches();
        } catch (Exception e) {
            return isPhoneNumber(phone);
        }
    }

    public static boolean matchesRule(String phone, String rule) {
        return matchesPhoneRule(phone, rule);
    }

    public static boolean isPhoneValidWithRule(String phone, String rule) {
        return matchesPhoneRule(phone, rule);
    }

    /** A region rule that accepts no phone number: the region can't bind a phone. */
    public static boolean isRestricted(String rule) {
        return isEmpty(rule);
    }

    public static boolean isIpAddress(String s) {
        return !isEmpty(s) && IP_PATTERN.matcher(s).matches();
    }

    public static boolean isSn(String s) {
        return !isEmpty(s) && SN_PATTERN.matcher(s).matches();
    }

    public static boolean isValidSn(String s) {
        return isSn(s);
    }

    public static boolean isDevId(String s) {
        return isSn(s);
    }

    public static boolean isDeviceSerial(String s) {
        return isSn(s);
    }

    public static boolean isValidDevId(String s) {
        return isSn(s);
    }

    public static boolean isValidSnPrefix(String s) {
        return isSn(s);
    }

    public static boolean isImageFile(String path) {
        if (isEmpty(path)) {
            return false;
        }
        // Locale.ROOT keeps lowercasing independent of the device language, so ".JPG" always
        // becomes ".jpg". Only the name's ending is checked, not the file content.
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".bmp") || lower.endsWith(".gif") || lower.endsWith(".webp");
    }

    public static boolean isFileExists(String path) {
        return !isEmpty(path) && new File(path).exists();
    }

    /** A time text such as "2024-01-02 10:20:30": non-empty and not the zero date. */
    public static boolean isValidTime(String time) {
        // isBlank runs first, so a null time never reaches startsWith. A time whose year is
        // written as zeros is rejected.
        return !isBlank(time) && !time.startsWith("0000");
    }

    /** Events that come with a video; the others come with a picture only. */
    public static boolean isVideoEvent(String event) {
        // A case-insensitive substring test, so any event name containing "Video" in any case
        // counts.
        return event != null && event.toLowerCase(Locale.ROOT).contains("video");
    }

    /** A device password that the device refuses: empty, or longer than 64 characters. */
    public static boolean isInvalidPassword(String password) {
        // Exactly 64 characters is accepted; 65 or more is rejected.
        return isEmpty(password) || password.length() > 64;
    }

    public static boolean isSamePassword(String password, String confirm) {
        return TextUtils.equals(password, confirm);
    }

    /** Shows the first and the last character with stars between. */
    public static String maskText(String s) {
        if (isEmpty(s)) {
            return "";
        }
        // Texts of one or two characters keep only the first and get one star, so both "a" and
        // "ab" become "a*". Longer texts keep their length: "abcd" becomes "a**d".
        if (s.length() <= 2) {
            return s.charAt(0) + "*";
        }
        StringBuilder sb = new StringBuilder().append(s.charAt(0));
        for (int i = 1; i < s.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(s.charAt(s.length() - 1)).toString();
    }

    /** A phone number or mail address with its middle hidden. */
    public static String formatUserName(String name) {
        if (isEmpty(name)) {
            return "";
        }
        int at = name.indexOf('@');
        if (at > 0) {
            return maskText(name.substring(0, at)) + name.substring(at);
        }
        // Names of seven or more characters keep the first three and last four around four stars,
        // so "12345678901" becomes "123****8901". Shorter names are returned whole.
        if (name.length() >= 7) {
            return name.substring(0, 3) + "****" + name.substring(name.length() - 4);
        }
        return name;
    }

    // ---- dates and sizes ----

    public static String formatDate(String pattern, Date date) {
        // A new formatter per call, so no SimpleDateFormat instance is shared between threads.
        // Month and day names follow the device locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Milliseconds as mm:ss, or HH:mm:ss from one hour. */
    public static String formatTime(long millis) {
        // Integer division drops the leftover milliseconds. 3725000 ms is 3725 s, giving 1 h, 2
        // min and 5 s, shown as "01:02:05"; 65000 ms gives "01:05".
        long seconds = millis / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.ENGLISH, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.ENGLISH, "%02d:%02d", m, s);
    }

    /** 5 as "05". */
    public static String formatTwoDigits(int value) {
        return String.format(Locale.ENGLISH, "%02d", value);
    }

    /** Seconds as days, hours, minutes, seconds. */
    public static int[] splitDuration(long seconds) {
        // 90061 seconds splits into 1 day, 1 hour, 1 minute and 1 second, returned in that order.
        return new int[]{(int) (seconds / 86400), (int) (seconds % 86400 / 3600),
                (int) (seconds % 3600 / 60), (int) (seconds % 60)};
    }

    public static String formatFileSize(long size) {
        // Each step divides by 1024 and shows two decimals: 1536 bytes gives "1.50KB", and 1024^3
        // bytes and above go to the GB branch.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.2fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.2fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.ENGLISH, "%.2fGB", size / 1024f / 1024f / 1024f);
    }

    // ---- app info ----

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 fetch the basic package record. A failed lookup returns null, which the
            // version getters below turn into "" and 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getAppVersion() {
        // Uses the application instance, so callers need no context of their own.
        return getVersionName(MyApplication.getInstance());
    }

    public static String getAppVersionName() {
        return getAppVersion();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppIdentifier(Context context) {
        return context.getPackageName();
    }

    /** The app's private files folder. */
    public static String getDataPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** The app's folder on external storage, the private one when there is none. */
    public static String getStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir.getAbsolutePath() : getDataPath(context);
    }

    /** The system language, with the country for Chinese (zh_CN, zh_TW). */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // Only Chinese keeps its country: Chinese in Taiwan gives "zh_TW", and English in any
        // region gives "en". With no country set, the result is "zh_".
        if ("zh".equals(locale.getLanguage())) {
            return "zh_" + locale.getCountry();
        }
        return locale.getLanguage();
    }

    public static String getAutoLocale() {
        return getLanguage();
    }

    public static String getUserAgentInfo(Context context) {
        // Produces text such as "AppName/1.2.3 (Android 13; Maker Model)" from the app label, the
        // version and the build fields.
        return getAppName(context) + "/" + getVersionName(context) + " (Android " + Build.VERSION.RELEASE
                + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    /** The fish-eye parameter version passed to FishEyeFrameCache: the app version. */
    public static String getFishEyeParam(Context context) {
        return getVersionName(context);
    }

    public static String getDeviceToken(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The parameters every app-caps request carries. */
    public static Map<String, String> getCommonParams(Context context) {
        // Builds a fresh map on each call, so callers may add their own keys without affecting
        // other requests. The version is "" when unknown.
        Map<String, String> params = new HashMap<>();
        params.put("pkg", context.getPackageName());
        params.put("platform", "android");
        params.put("version", getVersionName(context));
        params.put("lang", getLanguage());
        return params;
    }

    public static Map<String, String> buildRequestParams(Context context) {
        return getCommonParams(context);
    }

    public static String getQuerySnUrl(Context context, String shareKey) {
        return ApiConfig.INSTANCE.getAmsUrl() + "/api/querySn?shareKey=" + shareKey;
    }

    public static void openMarket(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            // NEW_TASK is needed when the context is not an activity, for example the application.
            // Failures such as having no store app are printed and swallowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether the app has the function on: a boolean meta-data of the manifest. */
    public static boolean checkFunction(String name, Context context) {
        try {
            android.os.Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing key reads as true, so functions are on unless the manifest turns them off.
            // An application with no meta-data bundle at all gives false, while a failed package
            // lookup gives true.
            return meta != null && meta.getBoolean(name, true);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public static boolean isFeatureEnabled(String name, Context context) {
        return checkFunction(name, context);
    }

    /** This build carries no third-party ads. */
    public static boolean isAdSupported(Context context) {
        return false;
    }

    public static boolean isThirdPartyAdAvailable(Context context) {
        return isAdSupported(context);
    }

    public static boolean useNewCloudWeb() {
        return NEW_CLOUD_WEB;
    }

    public static boolean isNewCloudWeb() {
        return NEW_CLOUD_WEB;
    }

    public static boolean isNewCloudEnabled() {
        return NEW_CLOUD_WEB;
    }

    public static boolean isNewWebEnabled() {
        return NEW_CLOUD_WEB;
    }

    public static boolean isNewCloud() {
        return NEW_CLOUD_WEB;
    }

    public static boolean isNewCloudVersion() {
        return NEW_CLOUD_WEB;
    }

    public static boolean useNewCloudPage() {
        return NEW_CLOUD_WEB;
    }

    public static boolean useH5CloudServer() {
        return NEW_CLOUD_WEB;
    }

    /** A serial number waiting to be added (DataCenter keeps it in its country-code slot). */
    public static boolean needsSnAddDevice(String pending) {
        return isValidSn(pending);
    }

    // ---- clipboard and files ----

    public static String getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Any missing piece (no manager, no clip, or an empty clip) yields an empty string instead
        // of null.
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip() == null
                || cm.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        // Only the first item is read. getText returns null for an item without text, which
        // becomes "".
        CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
        return text == null ? "" : text.toString();
    }

    public static void clearClipboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Setting an empty plain-text clip replaces whatever was there.
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    /** The file path of a file: or content: uri; null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // file: URIs already carry the path. Any other scheme is looked up in the content
        // resolver's DATA column.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every path. A missing DATA column makes
        // getColumnIndexOrThrow throw, and the catch turns that into null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Decodes the picture scaled down to fit within maxWidth x maxHeight; null when it can't. */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the picture's size into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until both sides fit. A 4000x3000 picture into 1080x1080 tries 1
        // and 2, then 4 gives 1000x750, so it decodes at a quarter of each side.
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadScaledBitmap(String path, int maxWidth, int maxHeight) {
        return decodeBitmap(path, maxWidth, maxHeight);
    }

    // ---- OSD text bitmaps ----

    /** Draws the view into a bitmap of its measured size. */
    public static Bitmap drawView(View view) {
        // A view that hasn't been laid out has zero size, so it is first measured with no limits
        // and laid out at its natural size. An already laid-out view keeps its current size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max keeps both sides at least 1, because createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The view drawn as PNG bytes. */
    public static byte[] captureView(TextView view) {
        Bitmap bitmap = drawView(view);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument does not change the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static byte[] captureViewBytes(TextView view) {
        return captureView(view);
    }

    /**
     * The text as a dot matrix for the device's OSD: one bit a pixel, set where the pixel is
     * drawn, rows padded to whole bytes.
     */
    public static byte[] getTextViewDots(TextView view) {
        Bitmap bitmap = drawView(view);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each row rounds up to whole bytes: a 10-pixel row needs (10 + 7) / 8 = 2 bytes, and the
        // last six bits stay clear.
        int rowBytes = (width + 7) / 8;
        byte[] dots = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A pixel counts as drawn when its alpha is above 0x80. Bits fill from the high
                // bit: x = 9 sets 0x80 >> 1 = 0x40 in the row's second byte.
                if (Color.alpha(bitmap.getPixel(x, y)) > 0x80) {
                    dots[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return dots;
    }

    public static byte[] getViewDotMatrix(TextView view) {
        return getTextViewDots(view);
    }

    // ---- devices ----

    public static SDBDeviceInfo findDevice(String sn) {
        // An empty serial returns null without asking DataCenter.
        return isEmpty(sn) ? null : DataCenter.getInstance().getDeviceByMac(sn);
    }

    /** The device's name in the list, or the serial number. */
    public static String getDevName(String sn) {
        SDBDeviceInfo info = findDevice(sn);
        if (info != null && !isEmpty(info.getDevName())) {
            return info.getDevName();
        }
        // Falls back to the serial itself, and to an empty string for null.
        return sn == null ? "" : sn;
    }

    public static String getDeviceName(String sn) {
        return getDevName(sn);
    }

    public static String getDevDisplayName(String sn) {
        return getDevName(sn);
    }

    /** A name made from a serial number: "Camera" and its last four characters. */
    public static String snToDevName(String sn) {
        if (isEmpty(sn)) {
            return "";
        }
        // Only the last four characters are kept, so "ABCDEFGH12345678" gives "Camera_5678". A
        // serial of four characters or fewer is used whole.
        return "Camera_" + (sn.length() > 4 ? sn.substring(sn.length() - 4) : sn);
    }

    public static String getDefaultName(String sn) {
        return snToDevName(sn);
    }

    /** The serial number in groups of four: "1234 5678 ...". */
    public static String formatSn(String sn) {
        if (isEmpty(sn)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Groups from the left, so a length not divisible by four leaves a short last group: 18
        // characters give four groups of four and one of two.
        for (int i = 0; i < sn.length(); i += 4) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(sn, i, Math.min(sn.length(), i + 4));
        }
        return sb.toString();
    }

    public static String formatDevId(String devId) {
        return formatSn(devId);
    }

    public static String formatSerialNo(String sn) {
        return formatSn(sn);
    }

    /** Stores the user and password the app logs in to the device with. */
    public static void saveDevLoginInfo(String devId, String user, String pwd) {
        // Every save alias, and addDevice, funnels into this single FunSDK call, which takes the
        // id, user and password in that order.
        FunSDK.DevSetLocalPwd(devId, user, pwd);
    }

    public static void saveDeviceLogin(String devId, String user, String pwd) {
        saveDevLoginInfo(devId, user, pwd);
    }

    public static void saveDeviceCredentials(String devId, String user, String pwd) {
        saveDevLoginInfo(devId, user, pwd);
    }

    public static void saveDevicePassword(String devId, String user, String pwd) {
        saveDevLoginInfo(devId, user, pwd);
    }

    public static void saveDevPassword(String devId, String user, String pwd) {
        saveDevLoginInfo(devId, user, pwd);
    }

    public static void saveLocalUser(String devId, String user, String pwd) {
        saveDevLoginInfo(devId, user, pwd);
    }

    /** Adds the device at the address to the local list with its login. */
    public static void addDevice(String devId, String pwd, String user) {
        // Its work is the login save. The arguments arrive password before user, and are passed on
        // in the save order.
        saveDevLoginInfo(devId, user, pwd);
    }

    public static void saveDevPid(Context context, String devId, String pid) {
        // Stored per device under "dev_pid_" plus the device id. getDevPid reads the same key and
        // gives "" when nothing was stored.
        PreferenceStore.getInstance(context).putString("dev_pid_" + devId, pid);
    }

    public static String getDevPid(Context context, String devId) {
        return PreferenceStore.getInstance(context).getString("dev_pid_" + devId, "");
    }

    public static String getDevicePid(Context context, String devId) {
        return getDevPid(context, devId);
    }

    /** The password as the device's user config stores it: its MD5 form. */
    public static String encodePassword(String password) {
        // A null password is hashed as the empty string instead of reaching the SDK.
        return FunSDK.DevMD5Encrypt(password == null ? "" : password);
    }

    public static String encryptPassword(String password) {
        return encodePassword(password);
    }

    /**
     * Decrypts a device's Info field (its random user and password): Base64 of AES-128-ECB under
     * the first 16 bytes of the MD5 of the device id. An empty string when it can't.
     */
    public static String decrypt(String devId, String info) {
        if (isEmpty(devId) || isEmpty(info)) {
            return "";
        }
        try {
            // MD5 yields exactly 16 bytes, so the key spec takes the whole digest and the cipher
            // runs as AES-128. The device id must be the same text the Info field was made with.
            byte[] key = MessageDigest.getInstance("MD5").digest(devId.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"));
            // The Base64 is undone first, then the decrypted bytes are read as UTF-8. Bad Base64,
            // a wrong key or bad padding all end in the catch and return "".
            return new String(cipher.doFinal(Base64.decode(info, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decryptInfo(String devId, String info) {
        return decrypt(devId, info);
    }

    public static String decryptPassword(String devId, String info) {
        return decrypt(devId, info);
    }

    public static String decodeBySn(String sn, String info) {
        return decrypt(sn, info);
    }

    // ---- Wi-Fi ----

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, or no manager, the answer is false. Mobile data counts as not
        // connected even when it is up.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiScanSupported(Context context) {
        // Only checks that the Wi-Fi service exists, not whether scanning is permitted or enabled.
        return context.getSystemService(Context.WIFI_SERVICE) != null;
    }

    /** The SSID without the quotes Android puts around it. */
    public static String formatSsid(String ssid) {
        if (ssid == null) {
            return "";
        }
        // Strips only a matching pair of outer quotes. A name quoted on one side only, or a lone
        // quote character, is returned unchanged.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String extractSsid(String ssid) {
        return formatSsid(ssid);
    }

    /** The SSID, empty for the "unknown ssid" Android reports without location access. */
    public static String getAvailableSsid(String ssid) {
        String s = formatSsid(ssid);
        // The placeholder is compared after the quotes are stripped, so a quoted and an unquoted
        // placeholder both become "".
        return "<unknown ssid>".equals(s) ? "" : s;
    }

    /** 0 open, 1 WPA/WPA2, 3 WEP, from a scan result's capabilities. */
    public static int getEncryptType(String capabilities) {
        if (capabilities == null) {
            return 0;
        }
        // WEP is checked before the WPA family, so a capability string naming WEP gives 3 whatever
        // else it lists. "[WPA2-PSK-CCMP][ESS]" gives 1, "[ESS]" gives 0, and no path returns 2.
        if (capabilities.contains("WEP")) {
            return 3;
        }
        if (capabilities.contains("WPA") || capabilities.contains("PSK") || capabilities.contains("SAE")) {
            return 1;
        }
        return 0;
    }

    public static int getKeyType(String capabilities) {
        return getEncryptType(capabilities);
    }

    /** 0 for an open network (auth "OPEN", "NONE" or empty), 1 otherwise. */
    public static int getAuthMode(String auth) {
        // The comparison ignores case, so "open" and "None" also give 0. Every other non-empty
        // value gives 1.
        if (isEmpty(auth) || "OPEN".equalsIgnoreCase(auth) || "NONE".equalsIgnoreCase(auth)) {
            return 0;
        }
        return 1;
    }

    /** Each character of the password as two hex digits. */
    public static String toHexPassword(String password) {
        StringBuilder sb = new StringBuilder();
        // Each UTF-16 char is printed in lowercase hex, so "ab" gives "6162". Characters above
        // 0xFF produce more than two digits, and a null password throws.
        for (char c : password.toCharArray()) {
            sb.append(String.format(Locale.ENGLISH, "%02x", (int) c));
        }
        return sb.toString();
    }

    public static String convertWepKey(String password) {
        return toHexPassword(password);
    }

    /** The Wi-Fi MAC address as "aa:bb:cc:dd:ee:ff"; "" when the system hides it. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is read. A device whose Wi-Fi interface has
                // another name gets "".
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Formatting a negative byte with %02x prints its two-digit unsigned form, so
                    // 0xA4 comes out as "a4" with no sign.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
