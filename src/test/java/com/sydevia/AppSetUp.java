package com.sydevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.fragment.device.DeviceFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.util.CountryCache;
import backend.AccountServer;
import common.PreferenceStore;
import convert.ByteConverter;
import country.select.CountrySelectViewModel;
import region.AdStatistics;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** The set-up steps the tests share: an account logged in, a device added, the app's screens opened as the app opens them. */
public final class AppSetUp {

    /**
     * The host's set-up of every test and of the start (a Robolectric plugin, named in
     * META-INF/services): Retrofit's Platform is made as on a phone, where java.vm.name is "Dalvik",
     * so the app's Retrofit callbacks arrive on the main looper; the JVM's own name is put back at once.
     */
    public static final class AsOnAPhone implements TestEnvironmentLifecyclePlugin {
        private static boolean made;

        @Override
        public void onSetupApplicationState() {
            if (made) {
                return;
            }
            made = true;
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform", true, AsOnAPhone.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            } finally {
                System.setProperty("java.vm.name", vm);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With the app's paths set, registers the account and logs it in the way the login page and LoginManager do. */
    public static void logIn(String name, String password) {
        MyApplication.getInstance().initPaths();
        int user = FunSDK.RegUser((msg, content) -> 0);
        FunSDK.SysRegUserToXM(user, name, password, "", "", 0);
        FunSDK.SysGetDevList(user, name, password, 0);
        DataCenter.getInstance().setLastLoginType(1);
    }

    /** Registers the account (password "secret1"), logs it in through the SDK, and records the login as the login page does. */
    public static void logInRecorded(String name) {
        int user = FunSDK.RegUser((msg, content) -> 0);
        FunSDK.SysRegUserToXM(user, name, "secret1", "", "", 0);
        FunSDK.SysGetDevList(user, name, "secret1", 0);
        Context context = RuntimeEnvironment.getApplication();
        DataCenter.getInstance().setLastLoginType(1);
        PreferenceStore.getInstance(context).putInt("last_login_type", 1);
        PreferenceStore.getInstance(context).putString("user_username", name);
    }

    /** The SDK's own login answer (arg1) for these credentials. */
    public static int loginAnswer(String name, String password) {
        int[] arg1 = {Integer.MIN_VALUE};
        FunSDK.SysGetDevList(FunSDK.RegUser((msg, content) -> {
            arg1[0] = msg.arg1;
            return 0;
        }), name, password, 0);
        idle();
        return arg1[0];
    }

    /** Adds device sn (name, type) to the logged-in account's list in the SDK, as the add-device screens do. */
    public static SDBDeviceInfo addToAccount(String sn, String name, int type) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.setString(info.st_0_Devmac, sn);
        ByteConverter.setString(info.st_1_Devname, name);
        info.st_7_nType = type;
        FunSDK.SysAddDevice(FunSDK.RegUser(null), ByteConverter.objToBytes(info), "", "", 0);
        return info;
    }

    /** With the app's paths set, a device added as SnAddDevActivity adds one, listed by the app and chosen as current device. */
    public static SDBDeviceInfo addCurrentDevice(String sn, String name, int type) {
        MyApplication.getInstance().initPaths();
        SDBDeviceInfo info = addToAccount(sn, name, type);
        DataCenter.getInstance().addDevice(info);
        DataCenter.getInstance().setCurrentDevId(sn);
        return info;
    }

    /** A current device "Door" of the type, whose SystemFunction turns on the given OtherFunction abilities. */
    public static void addDoorbell(String sn, int type, String... abilities) {
        addCurrentDevice(sn, "Door", type);
        StringBuilder other = new StringBuilder();
        for (String a : abilities) {
            other.append(other.length() == 0 ? "" : ",").append('"').append(a).append("\":true");
        }
        setConfig(sn, "SystemFunction", "{\"OtherFunction\":{" + other + "}}");
    }

    /** A doorbell (type 21) with the abilities, its settings opened as the device list opens them once it woke. */
    public static IDRMainSetActivity openDoorbellSettings(String sn, String... abilities) {
        addDoorbell(sn, 21, abilities);
        return openWoken(IDRMainSetActivity.class);
    }

    public static void setConfig(String sn, String name, String json) {
        FunSDK.DevSetConfigByJson(FunSDK.RegUser(null), sn, name, json, -1, 8000, 0);
        idle();
    }

    /** The config name of device sn on the channel, as the device answers it. */
    public static JSONObject config(String sn, String name, int channel) {
        final String[] stored = new String[1];
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, content) -> {
            stored[0] = ByteConverter.bytesToString(content.pData);
            return 0;
        }), sn, name, 4096, channel, 8000, 0);
        idle();
        return JSON.parseObject(stored[0]);
    }

    /** The config's value under the name the device answers it with (its "Name"). */
    public static JSONObject configValue(String sn, String name, int channel) {
        JSONObject doc = config(sn, name, channel);
        return doc.getJSONObject(doc.getString("Name"));
    }

    /** A device as the SDK's LAN search or Wi-Fi configuration finds it (its serial in an SDK_CONFIG_NET_COMMON_V2). */
    public static byte[] foundDevice(String sn) {
        SDK_CONFIG_NET_COMMON_V2 device = new SDK_CONFIG_NET_COMMON_V2();
        ByteConverter.setString(device.st_14_sSn, sn);
        return ByteConverter.objToBytes(device);
    }

    /** The phone on Wi-Fi network ssid with the router's 2.4 GHz network "HomeNet" in range, and the Wi-Fi permissions the add screens ask for. */
    public static WifiManager joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(connected);
        ScanResult router = new ScanResult();
        router.SSID = "HomeNet";
        router.capabilities = "[WPA2-PSK-CCMP]";
        router.frequency = 2437;
        shadowOf(wifi).setScanResults(Collections.singletonList(router));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES);
        return wifi;
    }

    /** The main screen as the app opens it after login. */
    public static MainActivity openMainScreen() {
        idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The personal tab of the main screen, its account dialog opened. */
    public static LocalSettingFragment openAccountDialog(MainActivity main) {
        main.personalButton.performClick();
        idle();
        LocalSettingFragment personal = (LocalSettingFragment) main.localSettingFragment;
        personal.getView().findViewById(R.id.local_user).performClick();
        idle();
        return personal;
    }

    /** The settings screen of the device list's first device, opened by its settings button. */
    public static <T extends Activity> T openDeviceSettings(MainActivity main, Class<T> screen) {
        ((DeviceFragment) main.deviceFragment).onItemAction(3, 0, 0); // the item's settings button
        idle();
        return startNext(main, screen);
    }

    /** Starts the screen that from started last, with the intent it sent. */
    public static <T extends Activity> T startNext(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return activity;
    }

    /** Clicks the item itemId of from and starts the screen it opens, with the intent it sent. */
    public static <T extends Activity> T open(Activity from, int itemId, Class<T> screen) {
        from.findViewById(itemId).performClick();
        idle();
        return startNext(from, screen);
    }

    /** Opens the current device's settings as the device list does, and from there the screen the item itemId opens. */
    public static <T extends Activity> T openFromSettings(int itemId, Class<T> screen) {
        return open(startScreen(DevSettingActivity.class), itemId, screen);
    }

    /** Starts the screen with a plain intent naming it, as the app starts one that takes no extras. */
    public static <T extends Activity> T startScreen(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        idle();
        return activity;
    }

    /** The settings screen as the device list opens it once the device woke (startActivityFor / startPeepholeSet with Integer.MIN_VALUE, true). */
    public static <T extends Activity> T openWoken(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("storage", Integer.MIN_VALUE).putExtra("is_activity_destroy_sleep_dev", true);
        T settings = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return settings;
    }

    /** The title bar's right-hand text (its save), as a user taps it. */
    public static void tapRightText(XTitleBar bar) {
        ViewGroup row = (ViewGroup) bar.getChildAt(0);
        tap(row.getChildAt(row.getChildCount() - 1));
    }

    /** The switch at a row's right, as a user taps it. */
    public static void tapSwitch(ListSelectItem item) {
        ViewGroup row = (ViewGroup) item.getChildAt(1);
        row.getChildAt(row.getChildCount() - 1).performClick();
        idle();
    }

    /**
     * A finger's tap on the view: a down and an up at its centre, sent to its window as the screen
     * sends them, so a view that is hidden, covered, 0 px wide or off the screen is not reached. A
     * view in a scrolling column is scrolled to first, as a user scrolls.
     */
    public static void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Frames at the test's pace, as a device's vsync paces them: live view re-lays itself out from its layout listeners, which would otherwise never let the looper idle. */
    public static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Idles the main looper and a second of its clock (with frames paused, what a frame waits for). */
    public static void idleSecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Touches the button (down or up), as a finger holding it does. */
    public static void press(View button, int action) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        idleSecond();
    }

    /** Opens the main screen after login and taps the first device of its list, frames paused; the main screen. */
    public static MainActivity tapFirstDevice() {
        idleSecond();
        MainActivity main = openMainScreen();
        idleSecond();
        idleSecond(); // the list, then its devices' states
        DeviceFragment list = (DeviceFragment) main.deviceFragment;
        int row = list.listView.getHeaderViewsCount();
        list.listView.performItemClick(list.listView.getAdapter().getView(row, null, list.listView), row, row);
        idleSecond();
        return main;
    }

    /** The live view the tapped device started from main, once the device's wake-up check answered and then its stream opened. */
    public static MonitorActivity openLiveView(MainActivity main) {
        MonitorActivity screen = startNext(main, MonitorActivity.class);
        idleSecond();
        idleSecond();
        return screen;
    }

    /** Logs account in, adds base station sn named "Hub", and opens its settings from the main screen's device list. */
    public static WbsDevSettingActivity openBaseStationSettings(String account, String sn) {
        logInRecorded(account);
        addToAccount(sn, "Hub", 305201153); // a base station
        return openDeviceSettings(openMainScreen(), WbsDevSettingActivity.class);
    }

    /** Makes the device report ability group/name in its SystemFunction. */
    public static void grant(String sn, String group, String name) {
        JSONObject functions = config(sn, "SystemFunction", -1).getJSONObject("SystemFunction");
        functions.getJSONObject(group).put(name, true);
        setConfig(sn, "SystemFunction", functions.toJSONString());
    }

    /** Real time a worker thread may take on a slow machine before a wait gives up. */
    private static final long PATIENCE_MS = 20_000;

    /** Idles the main looper until done, for up to 20 s of real time (worker threads answer in real time). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + PATIENCE_MS; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(10);
        }
    }

    /** What from starts next, once a worker thread let it. */
    public static Intent awaitNextStarted(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Idles the main looper (and 100 ms of its clock per 20 ms of real time, for worker threads) until done, for up to 20 s of real time. */
    public static void idleClockUntil(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + PATIENCE_MS; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What from starts next, idling the main looper's clock until it does. */
    public static Intent awaitNextIdlingClock(Activity from) {
        Intent[] next = new Intent[1];
        idleClockUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Each test is a fresh start of the app: its tap guard must not remember another test's tap. */
    public static void resetTapGuard() throws Exception {
        forgetInstance(common.ClickGuard.class);
    }

    /** Forgets the singleton's instance (its static field "instance"), so this test's app makes its own. */
    public static void forgetInstance(Class<?> singleton) throws Exception {
        java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Picks the item at index in the number picker the screen shows (a light's mode) and confirms it. */
    public static void pickNumber(FragmentActivity screen, int index) {
        NumberPickDialog pick = (NumberPickDialog) screen.getSupportFragmentManager().findFragmentByTag("mNumberPickDialog");
        pick.picker.setValue(index);
        ((AlertDialog) pick.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleSecond();
    }

    /** Agrees to the privacy consent a fresh install's login page asks for first (a network notice of an earlier page may show too). */
    public static void agreeToPrivacy() {
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (dialog.isShowing() && dialog.findViewById(R.id.rl_dialog_positive) != null) {
                dialog.findViewById(R.id.rl_dialog_positive).performClick();
                break;
            }
        }
        idle();
    }

    /** Starts the account server's stand-in (backend.AccountServer) and keeps the first country it lists, China (index, name, area code, rule and its region's amsUrl and capsUrl, pointing at the stand-in), as the country screen builds and stores a pick. */
    public static AccountServer startAccountServer() throws IOException {
        AccountServer server = AccountServer.start();
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(server.url() + AdStatistics.PATH).build()).execute()) {
            AdStatistics.Regions regions = new Gson().fromJson(answer.body().string(), AdStatistics.Regions.class);
            CountrySelectViewModel binder = new CountrySelectViewModel();
            binder.regions.addAll(regions.regionUrl);
            CountryItem kept = CountryCache.converter.toCountryItems(regions.phone).get(0);
            binder.attachRegion(kept);
            CountryCache.instance.saveCountry(kept);
        }
        return server;
    }

    /** What screen handed back on leaving (its result) reaches from, which started it for a result. */
    public static void returnResult(Activity from, Activity screen) {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** A camera put in pairing mode and paired by base station sn to its first free channel, as the pairing guide pairs one (PairIPC). */
    public static void pairCamera(String sn) {
        FunSDK.PutCameraPairing("camera" + sn);
        FunSDK.DevCmdGeneral(FunSDK.RegUser(null), sn, 1450, "PairIPC", -1, 60000, null, -1, 0);
        idle();
    }

    /** Places a record daysAgo days before today on the camera sn's card, of the file type (7 an alarm's), from hour:00 for 20 minutes. */
    public static void putRecord(String sn, int daysAgo, int type, int hour) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        H264_DVR_FILE_DATA file = new H264_DVR_FILE_DATA();
        SDK_SYSTEM_TIME[] times = {file.st_3_beginTime, file.st_4_endTime};
        for (int i = 0; i < 2; i++) {
            times[i].st_0_year = day.get(Calendar.YEAR);
            times[i].st_1_month = day.get(Calendar.MONTH) + 1;
            times[i].st_2_day = day.get(Calendar.DAY_OF_MONTH);
            times[i].st_4_hour = hour;
            times[i].st_5_minute = 20 * i;
        }
        FunSDK.DevPutRecordFile(sn, type, ByteConverter.objToBytes(file));
    }

    /** Each row shown under view has a title on its left. */
    public static void assertEachShownRowIsTitled(View view) {
        if (view instanceof ListSelectItem && view.isShown()) {
            ViewGroup texts = (ViewGroup) ((ViewGroup) ((ViewGroup) view).getChildAt(1)).getChildAt(1);
            assertFalse(view.getResources().getResourceEntryName(view.getId()), ((TextView) texts.getChildAt(0)).getText().toString().isEmpty());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertEachShownRowIsTitled(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
