/*
 * Decides, per device id, whether to warn about cloud video storage or the cellular data plan, and
 * whether live video may keep playing. The cloud and cellular checks read the device's ability
 * map, either cached or requested asynchronously under "xmc.service". They show dialogs through
 * CommonDialogs and report a decision through FlowCheckCallback. PreferenceStore keys built from
 * each device id limit how often a dialog appears: once per app version code, or once per calendar
 * day. A second part keeps at most one main-thread watch-timeout task per device in the handlers
 * and runnables maps: startVideoTimeout fills them, and stopVideoFlowTip empties them, including
 * when the task itself runs. allowedDevices holds device ids added through addAllowedDevice and
 * queried by isPlayAllowed.
 */
package app.brivezo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import app.activity2.ActivityHolder;
import ability.ConfigCallback;
import ability.DeviceAbilityManager;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.mobile.main.DataCenter;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.dialog.CommonDialogs;
import common.AppUtils;
import common.DateFormatUtils;
import common.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BriveZoManager {
    public static BriveZoManager instance;
    /**
     * Pending watch-timeout Handler per device id, created lazily in startVideoTimeout; it is kept
     * entry for entry with runnables, so both maps are always written and removed together.
     */
    public HashMap<String, Handler> handlers;
    /**
     * Task posted on the matching handler; hasTimeoutTask treats a device as scheduled only when
     * both maps hold a non-null value for it.
     */
    public HashMap<String, Runnable> runnables;
    /**
     * Only the keys matter: addAllowedDevice always stores true, and isPlayAllowed only checks
     * whether a key is present.
     */
    public Map<String, Boolean> allowedDevices = new HashMap<>();

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from creating two
     * managers.
     */
    public static BriveZoManager getInstance() {
        if (instance == null) {
            synchronized (BriveZoManager.class) {
                if (instance == null) {
                    instance = new BriveZoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the device's cloud video storage state and shows a renewal dialog when the service
     * has expired or ends within 15 days; multi-channel devices are judged by their per-channel
     * strings, single-channel devices by one expiry time.
     */
    public void showCloudServiceExpiryTips(final String devId, final Context context) {
        // The map arrives later in the callback, so nothing below runs synchronously with this
        // call; a null map shows nothing.
        DeviceAbilityManager.getInstance().getAbilityConfig(context, devId, true, new ConfigCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> map) {
                if (map == null) {
                    return;
                }
                // Casts below can throw, for example a non-Boolean enable value, a null value
                // being unboxed or an unparsable time; the catch only logs it, and no dialog
                // appears.
                try {

                    String[] enableSplit = null;
                    String[] expirationSplit = null;
                    boolean enable = false;
                    long expirationTime = 0L;
                    if (map.containsKey("xmc.css.vid.enable")) {
                        enable = (boolean) map.get("xmc.css.vid.enable");
                    }

                    if (map.containsKey("xmc.css.vid.enable.channels")) {  //多通道设备
                        if (map.get("xmc.css.vid.enable.channels") instanceof String) {
                            String enableStr = (String) map.get("xmc.css.vid.enable.channels");
                            if (enableStr != null) {
                                // Channel values are joined by underscores, one slot per channel,
                                // so "true_false" gives two slots; the enable and expiration lists
                                // are matched by index.
                                enableSplit = enableStr.split("_");
                            }
                        }
                    }

                    if (map.containsKey("xmc.css.vid.expirationtime.channels")) {
                        if (map.get("xmc.css.vid.expirationtime.channels") instanceof String) {
                            String expirationStr = (String) map.get("xmc.css.vid.expirationtime.channels");
                            if (expirationStr != null) {
                                expirationSplit = expirationStr.split("_");
                            }
                        }
                    }

                    // The multi-channel path needs the global flag, both lists and equal lengths;
                    // it leaves expirationTime at 0, so the single-channel block after it never
                    // fires for such devices.
                    if (enable && enableSplit != null && expirationSplit != null
                            && enableSplit.length == expirationSplit.length) {//多通道
                        int count = countValidChannels(enableSplit, expirationSplit);
                        boolean show = true;
                        // Any channel that is both enabled and unexpired means the service is
                        // still running, so no dialog is shown at all.
                        if (count != 0) {//有未过期的通道
                            return;
                        } else {
                            boolean showXml = false;
                            // The expiry dialog needs at least one slot equal to "true"; if no
                            // channel was ever enabled, there is nothing to renew.
                            for (String item : enableSplit) {
                                if ("true".equals(item)) {//有开通过的通道
                                    showXml = true;
                                    break;
                                }
                            }

                            //每个版本只提示一次
                            int arrVersion = PreferenceStore.getInstance(context).getInt("cs_not_open_show_tips_version_" + devId, 0);
                            int currVersion = AppUtils.getVersionCode(context);
                            // The same version key is written by showCloudNotOpenTips as soon as
                            // it sees a new version code, so if that check runs first after an
                            // update, this dialog stays hidden for the whole version.
                            show = arrVersion != currVersion;

                            if (showXml && show && DataCenter.getInstance().hasViewCloudWebPermission(devId)) {
                                CommonDialogs.showConfirmDismissDialog(context,
                                        FunSDK.TS("TR_Cloud_Service_Exprie_Tips"),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The channel list page receives the raw
                                                // underscore-joined strings and the maximum channel
                                                // count, not parsed values.
                                                Intent intent = new Intent(context, CloudServiceChannelListActivity.class);
                                                intent.putExtra("devId", devId);
                                                intent.putExtra("expiration_time", (String) map.get("xmc.css.pic.expirationtime.channels"));
                                                intent.putExtra("video_enable", (String) map.get("xmc.css.vid.enable.channels"));
                                                intent.putExtra("max_channel", (Integer) map.get("xmc.css.maxchannel"));
                                                context.startActivity(intent);
                                            }
                                        },
                                        null);

                                // The version is recorded only after the dialog is shown, so a
                                // device without web permission is checked again on each call.
                                PreferenceStore.getInstance(context).putInt("cs_not_open_show_tips_version_" + devId, currVersion);
                            }
                        }
                    } else {
                        // Single-channel devices report one expiry in epoch seconds; toString
                        // followed by parseLong accepts both numeric values and numeric strings.
                        if (map.containsKey("xmc.css.vid.expirationtime")) {
                            expirationTime = Long.parseLong(map.get("xmc.css.vid.expirationtime").toString());
                        }
                    }
                    //老的单通道
                    if (enable && expirationTime > 0) {//开通了且有到期时间
                        // Despite its name, days holds seconds remaining: an expiry of 1,000,000
                        // with now at 999,000 gives 1,000, which falls under the 15-day branch.
                        long days = (expirationTime - (System.currentTimeMillis() / 1000)); //单位为秒,
                        // Expired: shown once per app version code, using the same version key as
                        // the multi-channel path.
                        if (days <= 0) {
                            int arrVersion = PreferenceStore.getInstance(context).getInt("cs_not_open_show_tips_version_" + devId, 0);
                            int currVersion = AppUtils.getVersionCode(context);
                            if (arrVersion != currVersion && DataCenter.getInstance().hasViewCloudWebPermission(devId)) {
                                SimpleDateFormat dF = new SimpleDateFormat("yyyy-MM-dd");
                                Calendar c = Calendar.getInstance();
                                // The expiry is in seconds, so it is scaled to milliseconds before
                                // being formatted as year-month-day in the default time zone.
                                c.setTimeInMillis(expirationTime * 1000);

                                String tips = String.format(FunSDK.TS("TR_Cloud_Service_Exprie_Show_Times_Tips"), dF.format(c.getTime()));
                                CommonDialogs.showConfirmDismissDialog(context,
                                        tips,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent;
                                                if (AppUtils.useNewCloudWeb()) {
                                                    intent = new Intent(context, CloudWebActivity.class);
                                                } else {
                                                    intent = new Intent(context, OldCloudWebActivity.class);
                                                }
                                                intent.putExtra("goodsType", "xmc.css");
                                                intent.putExtra("devId", devId);
                                                context.startActivity(intent);
                                            }
                                        },
                                        null);

                                PreferenceStore.getInstance(context).putInt("cs_not_open_show_tips_version_" + devId, currVersion);
                            }
                        } else if (days < 3600 * 24 * 15) {//15天
                            long time = PreferenceStore.getInstance(context).getLong("cs_exprite_show_tips_time_" + devId);
                            Calendar selected = Calendar.getInstance();
                            selected.setTimeInMillis(time);
                            if (!DateFormatUtils.isSameDay(selected, Calendar.getInstance())//不是一天
                                    && DataCenter.getInstance().hasViewCloudWebPermission(devId)) {
                                SimpleDateFormat dF = new SimpleDateFormat("yyyy-MM-dd");
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(expirationTime * 1000);

                                String tips = String.format(FunSDK.TS("TR_Cloud_Service_Exprie_Soon_Tips"), dF.format(c.getTime()));
                                CommonDialogs.showConfirmDismissDialog(context,
                                        tips,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent;
                                                if (AppUtils.useNewCloudWeb()) {
                                                    intent = new Intent(context, CloudWebActivity.class);
                                                } else {
                                                    intent = new Intent(context, OldCloudWebActivity.class);
                                                }
                                                intent.putExtra("goodsType", "xmc.css");
                                                intent.putExtra("devId", devId);
                                                context.startActivity(intent);
                                            }
                                        },
                                        null);
                                // The stamp is written only after showing, so a missing permission
                                // leaves the daily check open for the next call.
                                PreferenceStore.getInstance(context).putLong("cs_exprite_show_tips_time_" + devId, System.currentTimeMillis());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "xmc.service");
    }

    /**
     * Prompts to buy cloud video storage when the device supports it but has it enabled on no
     * channel; devices reporting cellular support are skipped. A "never show" choice lasts until
     * the app's version code changes.
     */
    public void showCloudNotOpenTips(final String dev, final Context context) {
        DeviceAbilityManager.getInstance().getAbilityConfig(context, dev, true, new ConfigCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> map) {
                if (map == null) {
                    return;
                }
                try {
                    boolean _bCellSupport = false;
                    if (map.containsKey("net.cellular.support")) {
                        // A non-Boolean value throws here and is caught below, which also ends the
                        // check without a dialog.
                        _bCellSupport = (Boolean) map.get("net.cellular.support");
                    }
                    //不显示流量
                    if (_bCellSupport) {
                        return;
                    }

                    boolean b3g4g = false;
                    if (map.containsKey("xmc.css.vid.support")) {
                        b3g4g = (boolean) map.get("xmc.css.vid.support");
                    }

                    boolean bCssVidEnable = false;
                    if (map.containsKey("xmc.css.vid.enable")) {
                        bCssVidEnable = (boolean) map.get("xmc.css.vid.enable");
                    }

                    if (b3g4g) {
                        int currVersion = AppUtils.getVersionCode(context);
                        int arrVersion = PreferenceStore.getInstance(context).getInt("cs_not_open_show_tips_version_" + dev, 0);
                        boolean showChnHint = true;
                        // On a new version code, the never-show flag is cleared and the version is
                        // recorded at once, before it is known whether a dialog will appear; later
                        // calls in the same version read the flag instead.
                        if (arrVersion != currVersion) {
                            // 到新版本以后这些标记需要更新
                            PreferenceStore.getInstance(context).putBoolean("cs_not_open_never_show_tips_" + dev, false);
                            //到新版本以后需要重新提示
                            PreferenceStore.getInstance(context).putInt("cs_not_open_show_tips_version_" + dev, currVersion);
                        } else { //不是新版本，则判断该服务是否勾选了不再提醒
                            showChnHint = !PreferenceStore.getInstance(context).getBoolean("cs_not_open_never_show_tips_" + dev, false);
                        }

                        // 检查当前云服务通道是否都没开通，如果是则需要提示是否前往购买
                        boolean showXml = false;
                        String[] enableSplit = null;
                        if (map.containsKey("xmc.css.vid.enable.channels")) { //多通道设备
                            if (map.get("xmc.css.vid.enable.channels") instanceof String) {
                                String enableStr = (String) map.get("xmc.css.vid.enable.channels");
                                if (enableStr != null) {
                                    enableSplit = enableStr.split("_");
                                }
                            }
                        }
                        // showXml ends true when no slot equals "true" (for example
                        // "false_false"), and false as soon as one slot does; single-channel
                        // devices start true and are filtered by the next check.
                        if (enableSplit != null) {
                            showXml = true;
                            for (String item : enableSplit) {
                                if ("true".equals(item)) {
                                    showXml = false;
                                    break;
                                }
                            }
                        } else {
                            //一通道
                            showXml = true;
                        }
                        if (enableSplit == null && bCssVidEnable) {
                            return;//一路通道，开通了，不显示提示
                        }

                        // Both conditions must hold: not muted by the never-show flag, and no
                        // channel enabled.
                        if (showChnHint) {
                            showChnHint = showXml;
                        }

                        if (showChnHint && DataCenter.getInstance().hasViewCloudWebPermission(dev)) {
                            // Copied to a final local so the click listener can choose the channel
                            // list page for multi-channel devices and the cloud web page
                            // otherwise.
                            final String[] finalEnableSplit = enableSplit;
                            CommonDialogs.showConfirmDismissDialog(context,
                                    FunSDK.TS("TR_Cloud_Service_Not_Open_Tips"),
                                    new View.OnClickListener() { // 设置按钮点击
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent;
                                            if (finalEnableSplit != null) {
                                                intent = new Intent(context, CloudServiceChannelListActivity.class);
                                                intent.putExtra("devId", dev);
                                                intent.putExtra("expiration_time", (String) map.get("xmc.css.pic.expirationtime.channels"));
                                                intent.putExtra("video_enable", (String) map.get("xmc.css.vid.enable.channels"));
                                                intent.putExtra("max_channel", (Integer) map.get("xmc.css.maxchannel"));
                                            } else {
                                                if (AppUtils.useNewCloudWeb()) {
                                                    intent = new Intent(context, CloudWebActivity.class);
                                                } else {
                                                    intent = new Intent(context, OldCloudWebActivity.class);
                                                }
                                                intent.putExtra("goodsType", "xmc.css");
                                                intent.putExtra("devId", dev);
                                            }
                                            context.startActivity(intent);
                                        }
                                    },
                                    new View.OnClickListener() { //不再提示按钮
                                        @Override
                                        public void onClick(View v) {
                                            //设置不再提示标志
                                            PreferenceStore.getInstance(context).putBoolean("cs_not_open_never_show_tips_" + dev, true);
                                        }
                                    });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, "xmc.service");
    }

    /**
     * Reports play allowed and not stopped; the view is ignored, so a dismiss lambda can pass its
     * clicked view straight through. The callback must be non-null.
     */
    public static void notifyAllowPlay(FlowCheckCallback callback, View v) {
        callback.onResult(true, false);
    }

    /**
     * allowPlay says whether video may continue; stopPlay is true only on the unauthorised-device
     * path, and always together with allowPlay false.
     */
    public interface FlowCheckCallback {
        void onResult(boolean allowPlay, boolean stopPlay);
    }

    /**
     * The 4G tip of the live view was tapped: the device's cellular plan is checked again, with
     * the purchase page opened directly when it is used up.
     */
    public void showTip(String devId) {
        // directOpen is true and the callback does nothing: a used-up or disabled plan opens the
        // purchase page without a dialog, and no play decision is reported.
        checkCellularFlow(devId, ActivityHolder.getCurrentActivity(), true, (allowPlay, stopPlay) -> {
        });
    }

    /**
     * Dialog-based variant: a closed plan shows a dialog instead of jumping to the purchase page,
     * and the callback receives the decision.
     */
    public void checkFlowAndNotify(String sn, Context context, FlowCheckCallback flowCheckCallback) {
        checkCellularFlow(sn, context, false, flowCheckCallback);
    }

    /**
     * Answers from the cached ability when the plan is enabled, unexpired and under its limit, and
     * otherwise falls through to fetchCellularStatus for a fresh request; a missing id or context
     * allows play at once.
     */
    public void checkCellularFlow(final String dev, final Context context, boolean directOpen, FlowCheckCallback callback) {
        if (StringUtils.isStringNULL(dev) || context == null) {
            if (callback != null) {
                callback.onResult(true, false);
            }
            return;
        }
        try {
            // With no cached ability, every check below is skipped and the fresh request decides.
            SysDevAbilityInfoBean sysAbility = DeviceAbilityManager.getInstance().getCachedAbility(context, dev);

            if (sysAbility != null) {
                // caps.allowed defaults to true when absent, so only an explicit false blocks; the
                // callback then receives (false, true) when the OK button is tapped.
                boolean allow = sysAbility.isConfigSupport("caps.allowed", true);
                if (!allow) {
                    CommonDialogs.showOkDialog(context, FunSDK.TS("TR_Is_Illegal_User"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onResult(false, true);
                        }
                    });
                    return;
                }

                // A device without cellular support allows play and never reaches the fresh
                // request.
                if (!sysAbility.isConfigSupport("net.cellular.support", false)) {
                    if (callback != null) {
                        callback.onResult(true, false);
                    }
                    return;
                }
                // A plan that is not enabled, has expired or is used up falls through to
                // fetchCellularStatus, which rechecks with fresh data and builds the matching
                // dialog.
                boolean cellularSupport = sysAbility.isConfigSupport("net.cellular.enable", false);
                if (cellularSupport) {
                    boolean flowClose = false;
                    // Expiry is in epoch seconds and is "0" when absent; zero or less means no
                    // expiry date, so flowClose stays false.
                    long expirationTime = Long.parseLong(sysAbility.getConfig("net.cellular.expirationtime", "0").toString());
                    if (expirationTime > 0) {//开通了且有到期时间
                        long days = (expirationTime - (System.currentTimeMillis() / 1000)); //单位为秒
                        flowClose = days <= 0;
                    }

                    if (!flowClose) {//有流量
                        float used = SysDevAbilityInfoBean.getUsedFlow(sysAbility);
                        float total = SysDevAbilityInfoBean.getTotalFlow(sysAbility);

                        // Only the under-limit case is decided from the cache; used equal to total
                        // goes on to the fresh request.
                        if (used < total) {
                            String tips = null;
                            // 用量超过80%或90%时每天最多提示一次
                            long time = PreferenceStore.getInstance(context).getLong("flow_run_over_show_tips_time_" + dev);
                            Calendar selected = Calendar.getInstance();
                            selected.setTimeInMillis(time);
                            // The stamp is written whenever the day has changed, even when usage
                            // is below 80%, so a threshold crossed later that same day shows
                            // nothing until the next day.
                            if (!DateFormatUtils.isSameDay(selected, Calendar.getInstance())) {
                                if (total > 0) {
                                    // Example: 4.6 used of 5 gives 0.92 and the 90% text, 4.2 of 5
                                    // gives 0.84 and the 80% text, and 3 of 5 gives no tip; the
                                    // total > 0 test keeps a zero total from producing a ratio.
                                    if (used / total > 0.9F) {
                                        tips = FunSDK.TS("TR_Flow_Run_90_Percent");
                                    } else if (used / total > 0.8F) {
                                        tips = FunSDK.TS("TR_Flow_Run_80_Percent");
                                    }
                                }
                                // 存储显示时间
                                PreferenceStore.getInstance(context).putLong("flow_run_over_show_tips_time_" + dev, System.currentTimeMillis());
                            }

                            // When a tip is shown, play is reported only when the dismiss button
                            // is tapped; the confirm button opens the purchase page without
                            // calling the callback.
                            if (tips != null && DataCenter.getInstance().hasViewCloudWebPermission(dev)) {
                                CommonDialogs.showConfirmDismissDialog(context,
                                        FunSDK.TS(tips),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DeviceAbilityManager.getInstance().clearAbilityCache(dev);
                                                //打开流量
                                                Intent intent;
                                                if (AppUtils.useNewCloudWeb()) {
                                                    intent = new Intent(context, CloudWebActivity.class);
                                                } else {
                                                    intent = new Intent(context, OldCloudWebActivity.class);
                                                }
                                                intent.putExtra("devId", dev);
                                                intent.putExtra("goodsType", "net.cellular");
                                                context.startActivity(intent);
                                            }
                                        }, v -> {
                                            notifyAllowPlay(callback, v);
                                        });
                            } else {
                                if (callback != null) {
                                    callback.onResult(true, false);
                                }
                            }

                            // Asks DeviceAbilityManager to update the device's ability after the
                            // cached answer has been given; the return keeps the fresh request
                            // below from also running.
                            DeviceAbilityManager.getInstance().updateAbility(context, dev);
                            return;
                        }
                    }
                }
            }

            fetchCellularStatus(context, dev, directOpen, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the ability config again and maps the result to one outcome: unauthorised, no
     * cellular support, expired, disabled, used up, near the limit, or fine. Each outcome becomes
     * a dialog, a direct jump to the purchase page when directOpen is true, or a callback result.
     */
    public final void fetchCellularStatus(final Context context, final String dev, boolean directOpen, final FlowCheckCallback callback) {
        // Paired with releasePresenter as the first step of the result callback, so every path
        // below, including a null map, releases before deciding.
        ActivityHolder.stopPresenter();
        DeviceAbilityManager.getInstance().requestAbilityConfig(context, dev, new ConfigCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> map) {
                ActivityHolder.releasePresenter();
                if (map == null) {
                    if (callback != null) {
                        callback.onResult(true, false);
                    }
                    return;
                }
                if (map.containsKey("caps.allowed")) {
                    Object value = map.get("caps.allowed");
                    // Only a Boolean false blocks; a missing or non-Boolean value lets the check
                    // continue.
                    if (value instanceof Boolean) {
                        boolean allow = (boolean) value;
                        if (!allow) {
                            CommonDialogs.showOkDialog(context, FunSDK.TS("TR_Is_Illegal_User"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    callback.onResult(false, true);
                                }
                            });
                            return;
                        }
                    }
                }

                // From here on the callback must be non-null; cellular support that is absent or
                // false allows play.
                boolean _bCellSupport = false;
                if (map.containsKey("net.cellular.support")) {
                    _bCellSupport = (Boolean) map.get("net.cellular.support");
                    if (!_bCellSupport) {
                        callback.onResult(true, false);
                        return;
                    }
                } else {
                    callback.onResult(true, false);
                    return;
                }

                boolean flowClose = false;
                boolean cellularSupport = false;
                String tips = null;
                if (map.containsKey("net.cellular.enable")) {
                    cellularSupport = (Boolean) map.get("net.cellular.enable");
                }

                if (cellularSupport) {
                    try {
                        // A failure while parsing the expiry is logged and ignored, and the usage
                        // check below still runs.
                        if (map.containsKey("net.cellular.expirationtime")) {
                            long expirationTime = Long.parseLong(map.get("net.cellular.expirationtime").toString());
                            if (expirationTime > 0) {//开通了且有到期时间
                                long days = (expirationTime - (System.currentTimeMillis() / 1000)); //单位为秒,
                                flowClose = days <= 0;
                                if (flowClose) {
                                    if (DataCenter.getInstance().hasViewCloudWebPermission(dev)) {
                                        SimpleDateFormat dF = new SimpleDateFormat("yyyy-MM-dd");
                                        Calendar c = Calendar.getInstance();
                                        c.setTimeInMillis(expirationTime * 1000);
                                        tips = String.format(FunSDK.TS("TR_Flow_Exprie_Show_Times_Tips"), dF.format(c.getTime()));
                                        // directOpen skips the dialog; on this path and in the
                                        // no-permission OK dialog the callback is never called,
                                        // and the return skips the usage checks.
                                        if (directOpen) {
                                            DeviceAbilityManager.getInstance().clearAbilityCache(dev);
                                            //打开流量
                                            Intent intent;
                                            if (AppUtils.useNewCloudWeb()) {
                                                intent = new Intent(context, CloudWebActivity.class);
                                            } else {
                                                intent = new Intent(context, OldCloudWebActivity.class);
                                            }
                                            intent.putExtra("devId", dev);
                                            intent.putExtra("goodsType", "net.cellular");
                                            context.startActivity(intent);
                                        } else {
                                            CommonDialogs.showConfirmDismissDialog(context,
                                                    tips,
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            DeviceAbilityManager.getInstance().clearAbilityCache(dev);
                                                            //打开流量
                                                            Intent intent;
                                                            if (AppUtils.useNewCloudWeb()) {
                                                                intent = new Intent(context, CloudWebActivity.class);
                                                            } else {
                                                                intent = new Intent(context, OldCloudWebActivity.class);
                                                            }
                                                            intent.putExtra("devId", dev);
                                                            intent.putExtra("goodsType", "net.cellular");
                                                            context.startActivity(intent);
                                                        }
                                                    },
                                                    v -> {
                                                        callback.onResult(false, false);
                                                    });
                                        }
                                    } else {
                                        CommonDialogs.showOkDialog(context, FunSDK.TS("TR_NO_Traffic_Tips"), null);
                                    }
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Usage comes from the fresh map; a device reporting 0 used of 0 total counts
                    // as run out, because used >= total.
                    float used = SysDevAbilityInfoBean.getUsedFlow(map);
                    float total = SysDevAbilityInfoBean.getTotalFlow(map);

                    if (used >= total) {
                        tips = FunSDK.TS("TR_Flow_Run_Out");
                        flowClose = true;
                    } else {
                        flowClose = false;
                        // 用量超过80%或90%时每天最多提示一次
                        long time = PreferenceStore.getInstance(context).getLong("flow_run_over_show_tips_time_" + dev);
                        Calendar selected = Calendar.getInstance();
                        selected.setTimeInMillis(time);
                        // Limited to once per calendar day, with the same stamp key and the same
                        // 80%/90% ratios as the cached path in checkCellularFlow.
                        if (!DateFormatUtils.isSameDay(selected, Calendar.getInstance())) {
                            if (total > 0) {
                                if (used / total > 0.9F) {
                                    tips = FunSDK.TS("TR_Flow_Run_90_Percent");
                                } else if (used / total > 0.8F) {
                                    tips = FunSDK.TS("TR_Flow_Run_80_Percent");
                                }
                            }
                            // 存储显示时间
                            PreferenceStore.getInstance(context).putLong("flow_run_over_show_tips_time_" + dev, System.currentTimeMillis());
                        }
                    }
                } else {
                    // A plan that is not enabled is treated as closed, so dismissing its dialog
                    // reports play not allowed.
                    flowClose = true;
                    tips = FunSDK.TS("TR_Flow_Disable");
                }

                // Example: 0.85 usage gives the 80% tip with flowClose false, so dismissing
                // reports (true, false) and play continues; a run-out or disabled plan reports
                // (false, false) on dismiss.
                if (tips != null) {
                    if (DataCenter.getInstance().hasViewCloudWebPermission(dev)) {
                        // Only a closed plan jumps straight to the purchase page; a near-limit
                        // warning always shows the dialog, even when directOpen is true.
                        if (flowClose && directOpen) {
                            DeviceAbilityManager.getInstance().clearAbilityCache(dev);
                            //打开流量
                            Intent intent;
                            if (AppUtils.useNewCloudWeb()) {
                                intent = new Intent(context, CloudWebActivity.class);
                            } else {
                                intent = new Intent(context, OldCloudWebActivity.class);
                            }
                            intent.putExtra("devId", dev);
                            intent.putExtra("goodsType", "net.cellular");
                            context.startActivity(intent);
                        } else {
                            // flowClose is reassigned above, so it is not effectively final and
                            // cannot be captured by the lambda; this copy can be.
                            boolean callbackVal = !flowClose;
                            CommonDialogs.showConfirmDismissDialog(context,
                                    tips,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DeviceAbilityManager.getInstance().clearAbilityCache(dev);
                                            //打开流量
                                            Intent intent;
                                            if (AppUtils.useNewCloudWeb()) {
                                                intent = new Intent(context, CloudWebActivity.class);
                                            } else {
                                                intent = new Intent(context, OldCloudWebActivity.class);
                                            }
                                            intent.putExtra("devId", dev);
                                            intent.putExtra("goodsType", "net.cellular");
                                            context.startActivity(intent);
                                        }
                                    }, v -> {
                                        callback.onResult(callbackVal, false);
                                    });
                        }
                    } else {
                        // Without permission only an OK dialog appears, and the callback is not
                        // called.
                        CommonDialogs.showOkDialog(context, FunSDK.TS("TR_NO_Traffic_Tips"), null);
                    }
                } else {
                    // No tip, for example usage under 80% or already notified today, so play is
                    // allowed.
                    callback.onResult(true, false);
                }
            }
        }, "xmc.service");
    }

    /**
     * Hooks supplied by the player for one device: isActive gates both scheduling and showing;
     * onWatchTimeout runs before the long-watch dialog, whose two buttons call onKeepWatching and
     * onStopWatching.
     */
    public interface VideoWatchCallback {
        boolean isActive(String deviceId);

        void onStopWatching(String deviceId);

        void onKeepWatching(String deviceId);

        void onWatchTimeout(String deviceId);
    }


    /**
     * Schedules a single long-watch reminder for the device, and only while callback.isActive
     * reports the device's page as current.
     */
    public final void startVideoTimeout(final Context context, final String dev, @NonNull final VideoWatchCallback callback) {
        // 检查是否是当前页面

        if (!callback.isActive(dev)) return;

        if (handlers == null) {
            handlers = new HashMap<>();
        }
        if (runnables == null) {
            runnables = new HashMap<>();
        }

        // At most one pending timer per device: starting again while one is scheduled is ignored
        // and does not restart the countdown.
        if (hasTimeoutTask(dev))
            return;

        // The task is posted on a main-looper Handler, so it and its dialog run on the UI thread.
        VideoTimeoutTask timeOutTask = new VideoTimeoutTask(this, dev, context, callback);
        // 启动监听
        Handler handler = new Handler(Looper.getMainLooper());
        // 默认 10 分钟后显示弹窗
        int seconds = PreferenceStore.getInstance(context).getInt("view_video_time", 600);
        // view_video_time is in seconds with a default of 600, giving 600 * 1000 = 600,000 ms; the
        // product is an int, so the setting must stay at or below 2,147,483 seconds.
        handler.postDelayed(timeOutTask, seconds * 1000);

        // Kept per device so stopVideoFlowTip can remove the callback, and so the task can clear
        // its own entries when it fires.
        handlers.put(dev, handler);
        runnables.put(dev, timeOutTask);
    }

    /**
     * Counts channels that are enabled and not yet expired. Example with now at 1,000 seconds:
     * enable "true","false","true" and expiry "2000","0","500" give 1. Null arrays or unequal
     * lengths give 0.
     */
    public int countValidChannels(String[] enable, String[] expiration) {
        int count = 0;
        if (expiration == null || enable == null) {
            return count;
        }

        try {
            if (enable.length != expiration.length) {
                return count;
            }

            for (int i = 0; i < expiration.length; i++) {
                // A non-numeric slot throws; the catch logs it, and the count from earlier slots
                // is returned.
                long time = Long.parseLong(expiration[i]);
                //已开通且未过期的通道数量
                if (time > 0 && "true".equals(enable[i]) && time > System.currentTimeMillis() / 1000) {
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * A null or empty id is allowed; otherwise the result is true only when the id was added
     * through addAllowedDevice, regardless of the stored value.
     */
    public boolean isPlayAllowed(String deviceId) {
        if (StringUtils.isStringNULL(deviceId)) {
            return true;
        }

        Set<Map.Entry<String, Boolean>> entries = allowedDevices.entrySet();
        for (Map.Entry<String, Boolean> entry : entries) {
            if (deviceId.equals(entry.getKey())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false and stores nothing for a null or empty id; adding an id again leaves the map
     * unchanged.
     */
    public boolean addAllowedDevice(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }

        allowedDevices.put(devId, true);
        return true;
    }

    /**
     * True only when both maps exist and each holds a non-null entry for the device, meaning a
     * timer is pending.
     */
    public final boolean hasTimeoutTask(String dev) {
        if (handlers == null || runnables == null)
            return false;

        if (!handlers.containsKey(dev) || !runnables.containsKey(dev))
            return false;

        Handler handler = handlers.get(dev);
        Runnable runnable = runnables.get(dev);

        if (handler == null || runnable == null)
            return false;

        return true;
    }

    /**
     * Same as startVideoTimeout, with the arguments given in a different order.
     */
    public void startVideoFlowTip(String dev, Context context, VideoWatchCallback callback) {
        startVideoTimeout(context, dev, callback);
    }

    /**
     * Cancels and forgets the device's pending timer; context is not used. Both entries are
     * removed even when one held null, so hasTimeoutTask becomes false and a new start can
     * schedule again.
     */
    public void stopVideoFlowTip(String dev, Context context) {
        if (handlers == null || runnables == null)
            return;

        if (!handlers.containsKey(dev) || !runnables.containsKey(dev))
            return;

        Handler handler = handlers.get(dev);
        Runnable runnable = runnables.get(dev);

        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
        handlers.remove(dev);
        runnables.remove(dev);
        System.out.println("stopPlayVideoUseFlowTip:" + dev);
    }
}
