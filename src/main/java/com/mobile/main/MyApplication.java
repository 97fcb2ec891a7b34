/*
 * Holds process-wide app state: live activities keyed by simple class name, static storage paths,
 * and ready, locked and active flags. onCreate runs setup only in the main process and registers
 * lifecycle callbacks that count started activities; after more than 15 minutes in the background
 * they finish every tracked activity and open the welcome page. When privacy consent is stored,
 * initOnce sets up the native SDK in a fixed chain (initFunSdk, then initPaths, then
 * initSdkAttributes) and then the other services. The static path fields stay null until initPaths
 * runs, so the directory helpers depend on that call.
 */
package com.mobile.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;

import androidx.multidex.MultiDex;

import com.lib.FunSDK;
import com.lib.decoder.DecoderManaer;
import com.lib.sdk.bean.ParseVersionUtils;
import com.lib.sdk.struct.SInitParam;
import com.tencent.bugly.crashreport.CrashReport;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.room.LocalUploadRecordDataBase;

import lang.LanguageHelper;

import eventlog.EventLogManager;

import common.AppUtils;
import common.PreferenceStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.util.ImageLoader;
import image.ImageLoaderConfig;

import app.util.FishEyeFrameCache;
import util.FileCacheManager;
import util.SdkInitializer;
import app.util.PrivacyPrefs;
import app.util.FeatureFlags;
import app.util.LogUtils2;
import app.util.DeviceFeatureUtils;

import app.video.storage.FileStorage;

import convert.ByteConverter;

import analytics.Analytics;

import app.adhub.AdManager;

import ability.AbilityChecker;

import dao.LocalUploadRecordDao;

public class MyApplication extends Application {

    // 这个变量用于记录当前进行多少个Activity
    public int startedCount = 0;
    // 记录是否是在后台
    public boolean wasBackground;
    // 记录后台的时间
    public Long backgroundTimeMillis;

    /**
     * Flushes the DAO and prints any exception instead of letting it escape the executor task that
     * calls it.
     */
    public static void runSafely(LocalUploadRecordDao aVar) {
        try {
            aVar.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Tracks foreground and background by counting starts minus stops, so the count is only right
     * if every start is later paired with a stop.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        // 每条新的Activity开启时就在这里计数
        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;

            // backgroundTimeMillis is assigned in the same step that sets wasBackground, so it is
            // non-null whenever this branch unboxes it. Example: stopped at time T and started
            // again at T plus 16 minutes gives 960000 ms, which is more than 900000 ms, so the app
            // returns to the welcome page.
            if (wasBackground) {
                // 时间差大于15分钟就是长时间后台
                if (System.currentTimeMillis() - backgroundTimeMillis > 15 * 60 * 1000) {
                    // 重置到欢迎页面
                    goToWelcome(activity);
                }
            }
            // Cleared on every start, so the timeout check can fire at most once per stay in the
            // background.
            wasBackground = false;
        }

        @Override
        public void onActivityResumed(Activity activity) {}
        @Override
        public void onActivityPaused(Activity activity) {}

        // 每条Activity关闭时就在这里减去计数
        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // 如果startedCount=0，说明已切入后台
            if (startedCount == 0) {
                setActive(true);
                // 记录切入后台的时间
                wasBackground = true;
                backgroundTimeMillis = System.currentTimeMillis();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override
        public void onActivityDestroyed(Activity activity) {}
    };


    /**
     * Keys are getSimpleName(), so two instances of one activity class share a single entry and
     * the later one replaces the earlier. Insertion order is kept. The map is null until onCreate
     * or addActivity creates it.
     */
    public LinkedHashMap<String, Activity> activities;

    public boolean ready;
    public boolean locked;
    public boolean active = true;
    public static String mediaPath;
    public static String recordPath;
    public static String cachePath;
    public static String tempPath;
    public static String configPath;
    public static String filePath;
    public static String sdkStoragePath;
    public static String videoPath;
    public static String imagePath;
    public static String logPath;
    public static String sdkTempPath;
    /**
     * -1 until initFunSdk runs; it then holds the value from SysInitNet, which replaces the value
     * from Init.
     */
    public int sdkHandle = -1;
    /**
     * Assigned only in onCreate of the main process; in other processes it stays null, so
     * initServices returns at once there.
     */
    public static MyApplication instance;
    /**
     * Starts as a resource URI built in initOnce and is replaced by the stored "RingTongUri"
     * preference when one exists.
     */
    public static String ringtoneUri;
    public boolean initDone;
    /** Set by NewMessageChecker; read nowhere yet. */
    public boolean hasNewMessage;

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }
    public WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    public static String cseeDirName;

    public static MyApplication getInstance() {
        return instance;
    }

    public static String getMediaPath() {
        return mediaPath;
    }

    public static String createMediaDir(String devId) {
        String dirPath = mediaPath;
        try {
            if (devId != null) {
                if (AppUtils.isDeviceSerial(devId)) {
                    // SimpleDateFormat uses the default locale and time zone, so the day folder
                    // follows the device's local date.
                    dirPath = mediaPath + File.separator + devId + File.separator + new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(System.currentTimeMillis()));
                    File file = new File(dirPath);
                    if (!file.exists()) {
                        FileStorage.getInstance(instance).ensureDirs(file.getPath());
                    }
                } else if (AppUtils.isIpAddress(devId.split(":")[0])) {
                    dirPath = mediaPath + File.separator + devId + File.separator + new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(System.currentTimeMillis()));
                    File file = new File(dirPath);
                    if (!file.exists()) {
                        FileStorage.getInstance(instance).ensureDirs(file.getPath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirPath;
    }

    public static String getRecordPath() {
        return recordPath;
    }

    /**
     * Same scheme as createMediaDir, but rooted at recordPath.
     */
    public static String createRecordDir(String devId) {
        String dirPath = recordPath;
        try {
            if (devId != null) {
                if (AppUtils.isDeviceSerial(devId)) {
                    dirPath = recordPath + File.separator + devId + File.separator + new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(System.currentTimeMillis()));
                    File file = new File(dirPath);
                    if (!file.exists()) {
                        FileStorage.getInstance(instance).ensureDirs(file.getPath());
                    }
                } else if (AppUtils.isIpAddress(devId.split(":")[0])) {
                    dirPath = recordPath + File.separator + devId + File.separator + new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(System.currentTimeMillis()));
                    File file = new File(dirPath);
                    if (!file.exists()) {
                        FileStorage.getInstance(instance).ensureDirs(file.getPath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirPath;
    }

    /**
     * 初始化服务
     */
    public final void initServices() {
        // Skips all service setup when onCreate has not set instance, as in a non-main process.
        if (null == instance) {
            return;
        }
        // A single try covers every step, so an exception in one skips all later ones. For
        // example, a failure in FileCacheManager also skips both image loaders, the ads and the
        // startup event.
        try {
            Analytics.init();
            FileCacheManager.getInstance().init(instance);
            //初始化IconLoader
            ImageLoader.getInstance().init(ImageLoaderConfig.create(instance));
            // A second, separate image loader library is set up here with its default
            // configuration, next to the app's own ImageLoader.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                    com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(instance));
            //初始化广告
            AdManager.getInstance(instance).init();
            Analytics.onEvent("event_startup");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasActivity(Class<?> cls) {
        LinkedHashMap<String, Activity> linkedHashMap = activities;
        if (linkedHashMap != null) {
            return linkedHashMap.containsKey(cls.getSimpleName());
        }
        return false;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isActive() {
        return active;
    }

    public final void initResources() {
        AbilityChecker.context = this;
        try {
            // Applies a default Configuration to the app's Resources before services start; any
            // failure is printed and initServices still runs.
            Configuration configuration = new Configuration();
            Resources resources = super.getResources();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        initServices();
    }

    /**
     * Called at the start of initOnce and undone by unregisterEventLog at its end, so the
     * registration lasts only for the initialisation.
     */
    public final void registerEventLog() {
        EventLogManager.INSTANCE.register(this, "com.xm.eventlogcn.XmLogEventManagerUmeng");
    }

    public final void unregisterEventLog() {
        EventLogManager.INSTANCE.unregister(this, "com.xm.eventlogcn.XmLogEventManagerUmeng");
    }

    public void removeActivity(String name) {
        LinkedHashMap<String, Activity> linkedHashMap = activities;
        if (linkedHashMap != null) {
            linkedHashMap.remove(name);
        }
    }

    /**
     * Requires activities to be non-null. Matching entries are removed through the iterator, which
     * avoids a ConcurrentModificationException; names that are not present are ignored.
     */
    public void finishActivitiesByName(List<String> names) {
        for (String name : names) {
            Iterator<String> it = activities.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (key.equals(name)) {
                    activities.get(key).finish();
                    it.remove();
                }
            }
        }
    }

    /**
     * Finishes every activity except keptName, then clears the whole map, so the kept activity is
     * also no longer tracked.
     */
    public void finishActivitiesExcept(String keptName) {
        for (String name : activities.keySet()) {
            if (!name.equals(keptName)) {
                activities.get(name).finish();
            }
        }
        activities.clear();
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // be loaded during initialisation.
        MultiDex.install(this);
    }

    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new LinkedHashMap<>();
        }
        activities.put(activity.getClass().getSimpleName(), activity);
    }

    /**
     * Finishes activities and shuts down the network SDK, but leaves the map and the process as
     * they are.
     */
    public void exitApp() {
        for (Map.Entry<String, Activity> activity : activities.entrySet()) {
            Activity value = activity.getValue();
            if (value != null) {
                value.finish();
            }
        }
        FunSDK.MyUnInitNetSDK();
    }

    /**
     * The process is killed only when the map exists; if activities is null this does nothing.
     */
    public void killApp() {
        LinkedHashMap<String, Activity> linkedHashMap = activities;
        if (linkedHashMap != null) {
            for (String name : linkedHashMap.keySet()) {
                activities.get(name).finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Finishes every tracked activity, including act if it is tracked, then starts the welcome
     * page from act. This works because finish() only schedules the activity to close.
     */
    public final void goToWelcome(Activity act) {
        for (Map.Entry<String, Activity> next : activities.entrySet()) {
            Activity value = next.getValue();
            if (value != null) {
                value.finish();
            }
        }
        act.startActivity(new Intent(instance, WelcomePageActivity.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e("tag1", "onCreate");
        // Secondary processes return here, leaving instance null and skipping SDK and callback
        // setup.
        boolean isMainProcess = AppUtils.isMainProcess(this);
        if(!isMainProcess){
            return;
        }
        Log.e("tag1", "init704UpdateInstall = " + DeviceFeatureUtils.isCoverInstall(this));
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        activities = new LinkedHashMap<>();
        instance = this;
        boolean isPrivacyAccepted = PrivacyPrefs.isPrivacyAccepted(this);
        // Without stored consent, SDK setup is put off. initOnce is public and guarded by
        // initDone, so it can run later.
        if (isPrivacyAccepted) // 用户已是确认了隐私政策。
        {
            initOnce();
        }

        // These three steps run whether or not consent has been given.
        FunSDK.SetApplication(this);
        initLanguage();
        flushUploadRecords();
    }


    /**
     * Fills an SInitParam struct and passes it as bytes to FunSDK.Init. The language field is "tw"
     * or "hk" for zh-TW or zh-HK; any other locale, zh-CN included, passes only its language code,
     * such as "zh".
     */
    public final void initFunSdk() {
        SInitParam sInitParam = new SInitParam();
        sInitParam.st_0_nAppType = 5;
        ByteConverter.setString(sInitParam.st_1_nSource, "xmshop");
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        LogUtils2.logInfo("dzc11", "initFunSDK: language:" + language);
        if (language.equalsIgnoreCase("zh") && (country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK"))) {
            ByteConverter.setString(sInitParam.st_2_language, country.toLowerCase());
        } else {
            ByteConverter.setString(sInitParam.st_2_language, Locale.getDefault().getLanguage());
        }
        sdkHandle = FunSDK.Init(0, ByteConverter.toBytes(sInitParam));
        sdkHandle = FunSDK.SysInitNet("", 0);
        cseeDirName = "/csee/";
        try {
            // Only NameNotFoundException is caught; any other exception propagates to initOnce. If
            // a meta-data key is missing, getString gives null and getInt gives 0.
            PackageManager packageManager = getPackageManager();
            // Without GET_META_DATA metaData would be null and the lines below would throw.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            FunSDK.XMCloundPlatformInit(applicationInfo.metaData.getString("APP_UUID"), applicationInfo.metaData.getString("APP_KEY"), applicationInfo.metaData.getString("APP_SECRET"), applicationInfo.metaData.getInt("APP_MOVECARD"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // initPaths goes on to call initSdkAttributes, so this call finishes the SDK setup chain.
        initPaths();

    }

    /**
     * Passes paths and flags to the SDK by numeric attribute id. It needs sdkStoragePath and
     * logPath, which initPaths sets just before calling it.
     */
    public final void initSdkAttributes() {
        FunSDK.SetFunStrAttr(3, sdkStoragePath);
        FunSDK.SetFunStrAttr(2, FileStorage.getInstance(this).getConfigPath());
        FunSDK.SetFunStrAttr(9, FileStorage.getInstance(this).getFilesTempPath());
        FunSDK.SetFunStrAttr(10, FileStorage.getInstance(this).getPasswordFilePath());
        FileStorage.getInstance(this).migratePassword(this, FeatureFlags.getMetaValue(this, "APP_UUID"), FeatureFlags.getMetaValue(this, "APP_KEY"));
        FunSDK.SetFunIntAttr(22, 1);
        // Defaults to 1 when the preference is unset, and the same value is passed both as an
        // attribute and to SetP2PDataEncryptEnable.
        int data_encrypt_enable = PreferenceStore.getInstance(this).getInt("P2P_Data_Encrypt_Enable", 1); // 默认打开
        FunSDK.SetFunIntAttr(26, data_encrypt_enable);
        FunSDK.SetP2PDataEncryptEnable(data_encrypt_enable);
        // Runs on its own thread, so it may finish after this method has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FunSDK.SysInitVerificationCodeSize("6");
            }
        }).start();
        FunSDK.SysInitUserAgentInfo(AppUtils.getUserAgentInfo(this));
        boolean logcatOn = PreferenceStore.getInstance(this).getBoolean("local_logcat_switch", false);
        // The log level is 3 when "local_logcat_switch" is on and 2 otherwise.
        FunSDK.LogInit(0, "", 0, logPath + "/log.txt", logcatOn ? 3 : 2);
    }


    public final void initLanguage() {
        // Loads the language file from assets under "language/".
        String lang = LanguageHelper.getLanguageFileName();
        FunSDK.InitLanguage(getAssets(), "language/" + lang);
    }

    /**
     * 初始化Sdcard各个路径
     */
    public void initPaths() {
        System.out.println("copyMediaPathToAndroidPath");
        String packageName = ParseVersionUtils.getPackageName(this);
        // enabled is true for every package name except the one it is compared against.
        DeviceFeatureUtils.enabled = !packageName.equals("com.xm.xmcsee");
        // Each static path comes from a FileStorage getter whose name may differ from the field's,
        // for example configPath holds getPushImagePath(). tempPath and sdkTempPath share one
        // path.
        mediaPath = FileStorage.getInstance(this).getSnapshotPath();
        recordPath = FileStorage.getInstance(this).getVideoRecordPath();
        cachePath = FileStorage.getInstance(this).getTempImagesPath();
        tempPath = FileStorage.getInstance(this).getTempCapturePath();
        configPath = FileStorage.getInstance(this).getPushImagePath();
        this.filePath = FileStorage.getInstance(this).getPushDownloadPath();
        sdkStoragePath = FileStorage.getInstance(this).getUpgradeFilesPath();
        videoPath = FileStorage.getInstance(this).getReceiveFilesPath();
        logPath = FileStorage.getInstance(this).getLogPath();
        sdkTempPath = FileStorage.getInstance(this).getTempCapturePath();
        imagePath = FileStorage.getInstance(this).getDatabasePath();
        // Creates the directories before initSdkAttributes passes their paths to the SDK.
        FileStorage.getInstance(this).ensureAllDirs();
        FileStorage.getInstance(this).migratePasswordFile(this);
        initSdkAttributes();
    }

    /**
     * Posts the flush to the database's executor so it runs off the calling thread. If the
     * database or the DAO is null, nothing is queued.
     */
    public final void flushUploadRecords() {
        LocalUploadRecordDataBase localUploadRecordDataBase = LocalUploadRecordDataBase.getInstance(this);
        if (localUploadRecordDataBase != null) {
            LocalUploadRecordDao dao = localUploadRecordDataBase.localUploadRecordDao();
            if (dao != null) {
                LocalUploadRecordDataBase.executor.execute(() -> runSafely(dao));
            }
        }
    }

    /**
     * initDone is set only after initResources returns, so if an earlier step throws, the next
     * call runs the whole sequence again.
     */
    public void initOnce() {
        if (initDone) {
            return;
        }
        registerEventLog();
        initFunSdk();
        SdkInitializer.INSTANCE.init(this);
        ringtoneUri = "android.resource://" + getPackageName() + "/" + 2131689472;
        SharedPreferences rPreferences = getSharedPreferences("ringtong", Context.MODE_PRIVATE);
        // A stored preference replaces the default URI built just above.
        ringtoneUri = rPreferences.getString("RingTongUri", ringtoneUri);
        FishEyeFrameCache.getInstance().init(FileStorage.getInstance(this).getFeJsonPath(), AppUtils.getFishEyeParam(this));
        // -1 is passed when "device_decoding" has never been stored.
        DecoderManaer.SetEnableSDKInHardDec(PreferenceStore.getInstance(this).getInt("device_decoding", -1));
        CookieSyncManager.createInstance(this);
        initResources();
        initDone = true;
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        unregisterEventLog();
    }
}
