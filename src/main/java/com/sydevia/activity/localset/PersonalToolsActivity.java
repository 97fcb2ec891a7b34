/*
 * Tools screen for cache, push, ad, data encryption, brightness and decoding options. onSetup
 * binds the views, wires the listeners and then loads their states. Most items route clicks to
 * onChannelChanged, which flips or confirms a setting and writes it to PreferenceStore. The
 * decoding item opens DevHardDecodeSetting instead, and its label is reread on restart. The cache
 * size is computed off the main thread at start. Clearing runs on an RxJava new thread with its
 * result delivered on the main thread, and the pending subscription is held in
 * clearCacheDisposable and disposed in onDestroy. Back presses refresh the ringtone label while
 * the ring-picker fragment is showing.
 */
package com.sydevia.activity.localset;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.SelectXMNotifyRingFragment;

import loading.LoadingDialog;
import app.ads.ThirdPartyAdManager;
import app.media.RingtoneUtils;
import app.ringtone.RingtonePlayer;
import app.ringtone.RingtoneSettings;
import util.CacheDirs;
import app.util.FileUtils2;
import app.util.LoginTracker;
import app.util.PrivacyPrefs;
import app.util.TaskRunner;
import app.video.storage.FileStorage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import common.AppUtils;
import common.PreferenceStore;

import java.io.File;

public class PersonalToolsActivity extends BaseActivity {

    /**
     * Bound in initViews. setListeners and initSwitchStates dereference them, hence the call order
     * in onSetup.
     */
    public ListSelectItem clearCacheItem, pushServiceBackgroundItem, pushToastSwitchItem, pushNotifySetItem, oldPushNotifySetItem, googleAdShowItem,
            dataEncryptItem, autoBrightItem, hardDecodingItem;
    /**
     * Subscription of the running cache clear, or null when none is pending.
     */
    public Disposable clearCacheDisposable;
    /**
     * Main-thread handler that posts the cache size computed on a TaskRunner thread back to the
     * label.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onSetup(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_tools);
        initViews();
        setListeners();
        initSwitchStates();
    }

    /**
     * Dispatches by view id. Toggles read the current switch state, where 0 means "turn on," so
     * the ad, toast and push-background items flip; the last two ask for confirmation first. The
     * notify-set item opens system notification settings only when the "AlarmPush" check fails.
     * The ring item adds SelectXMNotifyRingFragment over the content with a back-stack entry,
     * which onBackPressed later detects.
     */
    @Override
    public void onChannelChanged(int viewId) {
        switch (viewId) {
            case R.id.personal_old_push_notify_set:
                SelectXMNotifyRingFragment fragment = new SelectXMNotifyRingFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, fragment)
                        .addToBackStack(SelectXMNotifyRingFragment.class.getSimpleName()).commit();
                break;
            case R.id.personal_google_ad_show:
                boolean isGoogleAdShow = googleAdShowItem.getSwitchState() == 0;
                setGoogleAdShow(isGoogleAdShow);
                break;
            case R.id.personal_push_toast_switch:
                boolean isToastSwOpen = pushToastSwitchItem.getSwitchState() == 0;
                setPushToastSwitch(isToastSwOpen);
                break;
            case R.id.personal_push_service_background:
                boolean isOpen = pushServiceBackgroundItem.getSwitchState() == 0;
                setPushServiceBackground(isOpen);
                break;
            case R.id.personal_push_notify_set:
                if (!AppUtils.checkFunction("AlarmPush", this.getApplicationContext())) {
                    PrivacyPrefs.openNotificationSettings(this.getApplicationContext());
                }
                break;
            case R.id.personal_clear_cache:
                CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("TR_Is_Sure_Clear_Cache"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doClearCache();
                            }
                        }, null);
                break;
            case R.id.lsi_data_encrypt_enable:
                // Flips 0 ↔ 1 and stores the new int. initSwitchStates reads it with default 1, so
                // encryption starts on.
                int dataEncryptFlag = dataEncryptItem.getSwitchState() == 0 ? 1 : 0;
                dataEncryptItem.setSwitchState(dataEncryptFlag);
                PreferenceStore.getInstance(this).putInt("P2P_Data_Encrypt_Enable", dataEncryptItem.getSwitchState());
                break;
            case R.id.lsi_auto_bright:
                // Flips 1 → 0 and anything else → 1, stored as a boolean that is read back with
                // default false.
                int bright = autoBrightItem.getSwitchState() == 1 ? 0 : 1;
                autoBrightItem.setSwitchState(bright);
                PreferenceStore.getInstance(this).putBoolean("is_auto_brightest", bright == 1);
                break;
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Saves the choice through ThirdPartyAdManager and mirrors it on the switch, with true → 1.
     */
    public final void setGoogleAdShow(boolean isGoogleAdShow) {
        ThirdPartyAdManager.setThirdPartyAdShow(PersonalToolsActivity.this, isGoogleAdShow);
        googleAdShowItem.setSwitchState(isGoogleAdShow ? 1 : 0);
    }

    /**
     * The switch and the stored flag change only when the confirm dialog is accepted. Dismissing
     * leaves both as they were.
     */
    public final void setPushServiceBackground(boolean isOpen) {
        if (isOpen) {
            CommonDialogs.showConfirmDismissDialog(PersonalToolsActivity.this, FunSDK.TS("TR_Push_Service_Background_Open_Tips"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushServiceBackgroundItem.setSwitchState(1);
                            PreferenceStore.getInstance(PersonalToolsActivity.this).putBoolean("push_service_background_switch", true);
                        }
                    }, null);
        } else {
            CommonDialogs.showConfirmDismissDialog(PersonalToolsActivity.this, FunSDK.TS("TR_Push_Service_Background_Close_Tips"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushServiceBackgroundItem.setSwitchState(0);
                            PreferenceStore.getInstance(PersonalToolsActivity.this).putBoolean("push_service_background_switch", false);
                        }
                    }, null);
        }
    }

    /**
     * Same confirm-then-store flow as push background, but with one tip text for both directions.
     * The stored flag reads as true when never set.
     */
    public final void setPushToastSwitch(boolean isOpen) {
        if (isOpen) {
            CommonDialogs.showConfirmDismissDialog(PersonalToolsActivity.this, FunSDK.TS("TR_Push_Toast_Switch_Tips"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushToastSwitchItem.setSwitchState(1);
                            PreferenceStore.getInstance(PersonalToolsActivity.this).putBoolean("push_toast_switch", true);
                        }
                    }, null);
        } else {
            CommonDialogs.showConfirmDismissDialog(PersonalToolsActivity.this, FunSDK.TS("TR_Push_Toast_Switch_Tips"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushToastSwitchItem.setSwitchState(0);
                            PreferenceStore.getInstance(PersonalToolsActivity.this).putBoolean("push_toast_switch", false);
                        }
                    }, null);
        }
    }

    /**
     * Shows the loading dialog, runs runClearCache on a new thread and handles its single result
     * on the main thread. On success the subscription is disposed and nulled, the label gets the
     * recomputed size, a toast shows and the dialog is dismissed. On error only the dialog is
     * dismissed and the reference is cleared.
     */
    public final void doClearCache() {
        getHelper().showLoading();
        clearCacheDisposable = Observable.<String>create(emitter -> runClearCache(emitter))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (clearCacheDisposable != null) {
                            clearCacheDisposable.dispose();
                            clearCacheDisposable = null;
                        }
                        clearCacheItem.setRightText(s);
                        Toast.makeText(PersonalToolsActivity.this, FunSDK.TS("clear_tip"), Toast.LENGTH_SHORT).show();
                        LoadingDialog.getInstance(PersonalToolsActivity.this).dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        clearCacheDisposable = null;
                        LoadingDialog.getInstance(PersonalToolsActivity.this).dismiss();
                    }
                });
    }

    /**
     * Deletes temp files, the user name and head folders, and the listed cached device-ability
     * keys, then sends back the recalculated size for the label. An exception here goes to the
     * error path of the subscriber, which dismisses the loading dialog.
     */
    private void runClearCache(ObservableEmitter emitter) throws Exception {
        FileStorage.getInstance(this).clearTempFiles();
        //clear app caches
        File userName = new File(CacheDirs.getRootDir(this), LoginTracker.getUserNameFolder(this));
        FileUtils2.deleteFile(userName);
        File userHead = new File(CacheDirs.getRootDir(this), LoginTracker.getUserHeadFolder(this));
        FileUtils2.deleteFile(userHead);
        PreferenceStore.getInstance(this).remove("_LedAbility",
                "_WhiteLight", "_support_double_light",
                "support_music_light", "is_fish_sw_360",
                "is_fish_sw_180", "is_low_lux", "SupportDoubleLightBoxCamera");
        FunSDK.SetFunIntAttr(13, 0);

        // Emits exactly one value, the recalculated size, which the success consumer puts on the
        // label.
        emitter.onNext(calculateCacheSize());
    }

    private void showCacheSize(String cacheSize) {
        clearCacheItem.setRightText(cacheSize);
    }

    /**
     * Adds FileStorage's cache size to the user name and head folder sizes, then formats the total
     * with formatSize(total, 0). The folder sizes are counted only when the push registration id
     * is non-empty; with an empty id, only the FileStorage size is used.
     */
    public final String calculateCacheSize() {
        long tempPlayRecordCacheSize = FileStorage.getInstance(this).getCacheSize();
        long friendCacheSize = 0;
        if (!DataCenter.getInstance().getPushRegId().equals("")) {
            //app caches
            File userName = new File(CacheDirs.getRootDir(this), LoginTracker.getUserNameFolder(this));
            long friendHeadSize = FileUtils2.getFileSize(userName);

            File userHead = new File(CacheDirs.getRootDir(this), LoginTracker.getUserHeadFolder(this));
            long friendNameSize =  FileUtils2.getFileSize(userHead);

            friendCacheSize = friendHeadSize + friendNameSize;
        }
        long totalCacheSize = tempPlayRecordCacheSize + friendCacheSize;
        return FileUtils2.formatSize(totalCacheSize, 0);
    }

    /**
     * Runs on the TaskRunner thread; only the label update is posted to the main thread through
     * mHandler.
     */
    private void updateCacheSize() {
        String cacheSize = calculateCacheSize();
        mHandler.post(() -> {
            showCacheSize(cacheSize);
        });
    }

    /**
     * Starts the cache size computation before anything else. With a valid login type, both push
     * switches load with default true and initOldPushNotify decides the notify rows; otherwise all
     * four push rows are hidden. The ad switch shows only when ads are supported and the server
     * allows third-party ads.
     */
    public final void initSwitchStates() {
        TaskRunner.execute(() -> updateCacheSize());

        if (DataCenter.getInstance().hasValidLoginType(this)) {
            pushToastSwitchItem.setVisibility(View.VISIBLE);
            int pushServiceBgFlag = PreferenceStore.getInstance(this).getBoolean("push_service_background_switch", true) ? 1 : 0;
            pushServiceBackgroundItem.setSwitchState(pushServiceBgFlag);
            pushToastSwitchItem.setVisibility(View.VISIBLE);
            int pushToastSwFlag = PreferenceStore.getInstance(this).getBoolean("push_toast_switch", true) ? 1 : 0;
            pushToastSwitchItem.setSwitchState(pushToastSwFlag);
            initOldPushNotify();
        } else {
            pushServiceBackgroundItem.setVisibility(View.GONE);
            pushToastSwitchItem.setVisibility(View.GONE);
            pushNotifySetItem.setVisibility(View.GONE);
            oldPushNotifySetItem.setVisibility(View.GONE);
        }

        if (AppUtils.isAdSupported(this)) {
            if (ThirdPartyAdManager.isThirdPartySupportFromServer(this)) {
                googleAdShowItem.setVisibility(View.VISIBLE);
                googleAdShowItem.setSwitchState(ThirdPartyAdManager.isThirdPartyAdShown(this) ? 1 : 0);
            } else {
                googleAdShowItem.setVisibility(View.GONE);
            }
        } else {
            googleAdShowItem.setVisibility(View.GONE);
        }

        int dataEncryptFlag = PreferenceStore.getInstance(this).getInt("P2P_Data_Encrypt_Enable", 1);
        dataEncryptItem.setSwitchState(dataEncryptFlag);

        int autoBrightFlag = PreferenceStore.getInstance(this).getBoolean("is_auto_brightest", false) ? 1 : 0;
        autoBrightItem.setSwitchState(autoBrightFlag);

        updateDecodingText();
    }

    public final void setListeners() {
        clearCacheItem.setOnClickListener(this);
        pushServiceBackgroundItem.setOnClickListener(this);
        pushToastSwitchItem.setOnClickListener(this);
        pushNotifySetItem.setOnClickListener(this);
        oldPushNotifySetItem.setOnClickListener(this);
        googleAdShowItem.setOnClickListener(this);
        dataEncryptItem.setOnClickListener(this);
        autoBrightItem.setOnClickListener(this);
        // The decoding item has its own lambda rather than going through onChannelChanged, so it
        // has no case there.
        hardDecodingItem.setOnClickListener((view) -> {
            onHardDecodeClick(view);
        });
    }

    private void onHardDecodeClick(View view) {
        startActivity(new Intent(this, DevHardDecodeSetting.class));
    }

    /**
     * Only push types 1 and 2 show a notify row. Android O and later get the system notification
     * settings row. Older versions get the in-app ring row, labelled with the saved ringtone name,
     * or "follow_system" when that name is null.
     */
    public final void initOldPushNotify() {
        int pushType = DataCenter.getInstance().getPushType();
        if (pushType == 1 || pushType == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pushNotifySetItem.setVisibility(View.VISIBLE);
            } else {
                oldPushNotifySetItem.setVisibility(View.VISIBLE);
                String ringtoneName = RingtoneSettings.getInstance(this).getRingtoneName(this);
                if (ringtoneName != null) {
                    oldPushNotifySetItem.setRightText(ringtoneName);
                } else {
                    oldPushNotifySetItem.setRightText(FunSDK.TS("follow_system"));
                }
            }
        }
    }

    /**
     * The title bar's left button finishes the activity directly.
     */
    public final void initViews() {
        XTitleBar xtb = findViewById(R.id.personal_tools_title);
        xtb.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        clearCacheItem = findViewById(R.id.personal_clear_cache);
        pushServiceBackgroundItem = findViewById(R.id.personal_push_service_background);
        pushToastSwitchItem = findViewById(R.id.personal_push_toast_switch);
        pushNotifySetItem = findViewById(R.id.personal_push_notify_set);
        oldPushNotifySetItem = findViewById(R.id.personal_old_push_notify_set);
        googleAdShowItem = findViewById(R.id.personal_google_ad_show);
        dataEncryptItem = findViewById(R.id.lsi_data_encrypt_enable);
        autoBrightItem = findViewById(R.id.lsi_auto_bright);
        hardDecodingItem = findViewById(R.id.personal_open_hard_decoding);
    }

    /**
     * Maps the stored "device_decoding" value: -1 (also the default) → AutoAdapt, 0 → soft, 1 →
     * hard. Any other value leaves the label unchanged.
     */
    public final void updateDecodingText() {
        int decodingInt = PreferenceStore.getInstance(this).getInt("device_decoding", -1);
        switch (decodingInt) {
            case -1:
                hardDecodingItem.setRightText(FunSDK.TS("AutoAdapt"));
                break;
            case 0:
                hardDecodingItem.setRightText(FunSDK.TS("TR_Soft_Coding"));
                break;
            case 1:
                hardDecodingItem.setRightText(FunSDK.TS("TR_Hard_Coding"));
                break;
        }
    }

    /**
     * A fragment in the content container means the ring picker is open. When the old notify row
     * is visible, the chosen "XM_NOTIFY_RING" value becomes a ringtone URI, the player is rebuilt
     * and the label is refreshed, all before super pops the fragment. Failures are printed and the
     * back press still proceeds.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            if (oldPushNotifySetItem.getVisibility() == View.VISIBLE) {
                try {
                    int xmNotifyRing = PreferenceStore.getInstance(this).getInt("XM_NOTIFY_RING", -1);
                    Uri uri = RingtoneUtils.getRingtoneUri(this, xmNotifyRing);
                    RingtonePlayer.getInstance(this).createRingtone(uri);

                    String ringtoneName = RingtoneSettings.getInstance(this).getRingtoneName(this);
                    if (ringtoneName != null) {
                        oldPushNotifySetItem.setRightText(ringtoneName);
                    } else {
                        oldPushNotifySetItem.setRightText(FunSDK.TS("follow_system"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Disposing stops a pending clear from touching views of a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clearCacheDisposable != null) {
            clearCacheDisposable.dispose();
            clearCacheDisposable = null;
        }
    }

    /**
     * Rereads the decoding label on return from another activity, such as DevHardDecodeSetting
     * opened by the decoding item.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        updateDecodingText();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
