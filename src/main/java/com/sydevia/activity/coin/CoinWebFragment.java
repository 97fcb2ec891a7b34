package com.sydevia.activity.coin;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.YEAR;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import ability.DeviceAbilityManager;

import com.google.gson.Gson;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.entity.H5TitleBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.ads.GoogleAdManager;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.base.BaseH5Fragment;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.data.h5.ToDoCoinTaskBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import org.greenrobot.eventbus.Subscribe;

import app.event.EventLogBuilder;
import app.event.EventType;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import video.VideoLoader;

import network.ApiResponse;

import app.util.FeatureFlags;
import app.util.ToastUtils;

public class CoinWebFragment extends BaseH5Fragment {
    /**
     * Static, so entries persist for the process and are shared by every instance; handleTodoTask
     * only seeds a task type with 0 the first time that type is started.
     */
    public static ConcurrentHashMap<TaskEnum, Integer> taskCounts = new ConcurrentHashMap<>();


    /**
     * Set when the cloud-service page is opened and consumed once by onH5Restart, so the page
     * refreshes after the user returns.
     */
    public boolean needReload = false;
    public GoogleAdManager googleAdManager;
    public VideoLoader videoLoader;
    /**
     * Carries a finished-task result to the observer registered in initData; it is reset to null
     * after use so that a re-activated observer is not handed the same result again.
     */
    public MutableLiveData<CoinTaskFinishBean> finishTaskData = new MutableLiveData<>();

    /**
     * Static accessor that the nested callback class uses to reach the LiveData.
     */
    public static MutableLiveData getFinishTaskData(CoinWebFragment coinWebFragment) {
        return coinWebFragment.finishTaskData;
    }

    @Override
    public void initData() {
        super.initData();
        new EventLogBuilder(EventType.INTO_WEBVIEW_COIN).send();
        // Because the observer is bound to this fragment's lifecycle, the dialog only opens while
        // the fragment is at least started; a value posted while it is stopped is delivered when
        // it returns.
        finishTaskData.observe(this, coinTaskFinishBean -> showTaskFinishDialog(coinTaskFinishBean));
    }

    private void showTaskFinishDialog(CoinTaskFinishBean coinTaskFinishBean) {
        // The null check is needed because the setValue(null) below triggers this observer a
        // second time.
        if (coinTaskFinishBean != null) {
            CoinTaskDialog.newInstance(coinTaskFinishBean).show(getFragmentManager(), "CoinTaskDialog");
            // Called directly rather than through EventBus, so the page reloads to show the
            // updated task state.
            finishTaskEvent(new CoinTaskCheckEvent());
            finishTaskData.setValue(null);
        }
    }


    @Subscribe
    public void finishTaskEvent(CoinTaskCheckEvent coinTaskCheckEvent) {
        // Skips the reload once the fragment is destroyed, since an event can still arrive after
        // that.
        if (Lifecycle.State.DESTROYED != getLifecycle().getCurrentState()) {
            Log.d("tag1", "reload");
            webView.reload();
        }
    }


    @Override
    public void onTitleBarUpdated(H5TitleBean titleBean) {
        List<H5TitleBean.RightFunBtn> rightFunBtn = titleBean.getRightFunBtn();
        // With no right-side buttons from the page, both controls are hidden.
        if (rightFunBtn == null || rightFunBtn.size() == 0) {
            flOverlay.setVisibility(View.GONE);
            multiWinLayout.setVisibility(View.GONE);
        } else {
            flOverlay.setVisibility(View.VISIBLE);
            // A single "coinRule" or "changeRecord" button shows the overlay with the matching
            // icon, and a single "Done" shows a text button instead. Any other name, or more than
            // one button, shows the overlay with whatever image it already had.
            if (rightFunBtn.size() == 1 && "coinRule".equals(rightFunBtn.get(0).getFunName())) {
                flOverlay.setImageResource(R.drawable.icon_coin_rule);
                flOverlay.setVisibility(View.VISIBLE);
                multiWinLayout.setVisibility(View.GONE);
            } else if (rightFunBtn.size() == 1 && "changeRecord".equals(rightFunBtn.get(0).getFunName())) {
                multiWinLayout.setVisibility(View.GONE);
                flOverlay.setImageResource(R.drawable.icon_exchange_record);
                flOverlay.setVisibility(View.VISIBLE);
            } else if (rightFunBtn.size() == 1 && "Done".equals(rightFunBtn.get(0).getFunName())) {
                multiWinLayout.setVisibility(View.VISIBLE);
                multiWinLayout.setText(FunSDK.TS("Done"));
                flOverlay.setVisibility(View.GONE);
            } else {
                flOverlay.setVisibility(View.VISIBLE);
                multiWinLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @JavascriptInterface
    public void toDoCoinTask(String data) {
        // JavaScript interface methods run on a WebView background thread, so the request is
        // parsed here and the work is posted to the main thread. A malformed payload only prints a
        // stack trace and dispatches nothing.
        if (getActivity() == null || getActivity().isDestroyed()) return;
        try {
            ToDoCoinTaskBean toDoCoinTask = new Gson().fromJson(data, ToDoCoinTaskBean.class);
            new Handler(Looper.getMainLooper()).post(() -> handleTodoTask(toDoCoinTask));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleTodoTask(ToDoCoinTaskBean toDoCoinTask) {
        // A type that matches none of the four branches does nothing.
        if (TaskEnum.viewRewardedAd.type() == toDoCoinTask.getType()) {
            // When the feature flag is off, a short toast is shown and the task is neither
            // recorded nor started.
            if (!FeatureFlags.isEnabled(getActivity(), "SUPPORT_GOOGLE_AD")) {
                ToastUtils.showShortToast("谷歌广告请求失败");
                return;
            }
            if (!taskCounts.containsKey(TaskEnum.viewRewardedAd)) {
                taskCounts.put(TaskEnum.viewRewardedAd, 0);
            }
            showRewardedAd();
        } else if (TaskEnum.shareCloudVideo.type() == toDoCoinTask.getType()) {
            new EventLogBuilder(EventType.CLICK_WEBVIEW_COIN_SHARE).send();
            if (!taskCounts.containsKey(TaskEnum.shareCloudVideo)) {
                taskCounts.put(TaskEnum.shareCloudVideo, 0);
            }
            CoinMediaActivity.start(getActivity());

        } else if (TaskEnum.playBackCloudVideo.type() == toDoCoinTask.getType()) {
            new EventLogBuilder(EventType.CLICK_WEBVIEW_COIN_PLAY_BACK).send();
            if (!taskCounts.containsKey(TaskEnum.playBackCloudVideo)) {
                taskCounts.put(TaskEnum.playBackCloudVideo, 0);
            }
            selectPlaybackDevice();
        } else if (TaskEnum.buyCloudService.type() == toDoCoinTask.getType()) {
            new EventLogBuilder(EventType.CLICK_WEBVIEW_COIN_OPEN_CLOUD).send();
            if (!taskCounts.containsKey(TaskEnum.buyCloudService)) {
                taskCounts.put(TaskEnum.buyCloudService, 0);
            }
            openCloudService();
            // Marks the page for reload once the user comes back from the cloud-service page.
            needReload = true;
        }
    }

    /**
     * Created lazily on first use and then reused for later ads.
     */
    public final GoogleAdManager getGoogleAdManager() {
        if (googleAdManager == null) {
            googleAdManager = new GoogleAdManager(getActivity());
        }
        return googleAdManager;
    }

    public final void selectPlaybackDevice() {
        // The selector reports the chosen device, whether it is an NVR, a channel and a
        // cloud-state map to onPlaybackDeviceResult.
        DeviceAbilityManager.getInstance().selectDevice(getActivity(), (sdbDeviceInfo, isNvr, channel, cloudStateMap) -> {
            onPlaybackDeviceResult(sdbDeviceInfo, isNvr, channel, cloudStateMap);
        });
    }

    private void onPlaybackDeviceResult(SDBDeviceInfo sdbDeviceInfo, boolean isNvr, int channel, Map cloudStateMap) {
        // The selection result can arrive after the activity is gone, in which case it is ignored.
        if (getActivity() == null || getActivity().isDestroyed()) return;
        if (sdbDeviceInfo == null) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("TR_CLOUD_There_is_no_playback_device_avaliable"), Toast.LENGTH_SHORT).show();
            return;
        }
        // An NVR goes to the cloud channel list; any other device starts a live preview, and a
        // date picked there later opens playback through onDateSelected.
        if (isNvr) {
            openCloudChannelList(sdbDeviceInfo.getSN(), cloudStateMap);
        } else {
            startLivePlay(sdbDeviceInfo, channel);
        }
    }

    public final void startLivePlay(SDBDeviceInfo sdbDeviceInfo, int channel) {
        Calendar day = Calendar.getInstance();
        // The loader starts from the current time, with this fragment as its listener; a channel
        // of -1 keeps the loader's default channel.
        videoLoader = new VideoLoader(getActivity(), day, sdbDeviceInfo.getSN(), "h264", 1, 0, true);
        if (channel != -1) {
            videoLoader.setChannel(channel);
        }
        videoLoader.setListener(this);
        videoLoader.start();
    }


    /**
     * Devices that DataCenter marks as supported open cloud playback with the time split into
     * separate fields. Other devices open a monitor activity in playback mode, chosen by
     * isVisitorDevice.
     */
    public final void openPlayback(Date date, String devId, boolean isVisitorDevice, int channelNo) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (DataCenter.getInstance().isSupportedDevice(devId)) {
            Intent i = new Intent(getActivity(), CloudPlayBackActivity.class);
            i.putExtra("year", calendar.get(YEAR));
            // Calendar.MONTH is zero-based, so January is passed as 0.
            i.putExtra("month", calendar.get(MONTH));
            i.putExtra("day", calendar.get(DAY_OF_MONTH));
            i.putExtra("hour", calendar.get(HOUR_OF_DAY));
            i.putExtra("min", calendar.get(MINUTE));
            i.putExtra("sec", calendar.get(SECOND));
            i.putExtra("isCoinTask", true);
            i.putExtra("devId", devId);
            i.putExtra("isNvr", isVisitorDevice);
            // Channel -1 omits the extra here, while the monitor branches below substitute channel
            // 0.
            if (channelNo != -1) {
                i.putExtra("chnId", channelNo);
            }
            getActivity().startActivity(i);
        } else {
            if (isVisitorDevice) {
                WbsMonitorActivity.startPlayback(getActivity(), calendar, devId, channelNo == -1 ? 0 : channelNo, false, DataCenter.getInstance().getDeviceTypeOrZero(devId), true);
            } else {
                MonitorActivity.startPlayBack(getActivity(), calendar, devId, channelNo == -1 ? 0 : channelNo, false, DataCenter.getInstance().getDeviceTypeOrZero(devId), true);
            }
        }
    }

    @Override
    public void onH5Restart() {
        super.onH5Restart();
        // Reloads at most once per opening of the cloud page, because the flag is cleared on every
        // restart.
        if (needReload) {
            webView.reload();
        }
        needReload = false;
    }

    @Override
    public boolean onDateSelected(int windowIndex, Date newTime, String devId, int channelNo) {
        // Stops the live preview before leaving so it does not keep running behind the playback
        // screen; onDateSelected always opens playback with isVisitorDevice false.
        if (videoLoader != null) {
            videoLoader.stop();
        }
        openPlayback(newTime, devId, false, channelNo);
        return false;
    }

    public final void showRewardedAd() {
        new EventLogBuilder(EventType.CLICK_WEBVIEW_COIN_WATCH_AD).send();
        // Shows the loading indicator while the rewarded ad loads.
        showLoading(true);
        getGoogleAdManager()
                .setCallback(new GoogleAdManager.AdCallback() {
                }).loadRewardedAd();

    }

    public final void openCloudService() {
        BaseH5Activity.launchH5Routing(getActivity(), BaseH5Activity.defaultUrl, FunSDK.TS("Cloud"), "index", null);
    }

    public final void openCloudChannelList(String sn, Map<String, Object> cloudStateMap) {

        // The video-enable entry must be present as a String, otherwise the same no-device toast
        // is shown; an absent expiration or max-channel entry becomes a null extra.
        if (cloudStateMap == null || !cloudStateMap.containsKey("xmc.css.vid.enable.channels")
                || !(cloudStateMap.get("xmc.css.vid.enable.channels") instanceof String)) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("TR_CLOUD_There_is_no_playback_device_avaliable"), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent cloudChannelListIntent = new Intent(getContext(), CloudServiceChannelListActivity.class);
        cloudChannelListIntent.putExtra("expiration_time", (String) cloudStateMap.get("xmc.css.pic.expirationtime.channels"));
        cloudChannelListIntent.putExtra("video_enable", (String) cloudStateMap.get("xmc.css.vid.enable.channels"));
        cloudChannelListIntent.putExtra("max_channel", (Integer) cloudStateMap.get("xmc.css.maxchannel"));
        cloudChannelListIntent.putExtra("is_activity_destroy_sleep_dev", true);
        cloudChannelListIntent.putExtra("devId", sn);
        cloudChannelListIntent.putExtra("isCoinTask", true);
        cloudChannelListIntent.putExtra("is_activity_destroy_sleep_dev", true);
        startActivity(cloudChannelListIntent);
    }

    // Handles the result of the coin task check request for the owning fragment.
    static class CoinTaskCheckCallback extends RequestCallBack<BaseResponse<CoinTaskFinishBean>> {
        /**
         * Must be set before the request completes, because both result paths dereference it.
         */
        public CoinWebFragment fragment;

        @Override
        public void onFailure(String e) {
            Log.d("tag1", "request onError");
            // On failure the loading indicator is hidden and no dialog is shown.
            fragment.showLoading(false);

        }

        @Override
        public void onSuccess(ApiResponse<BaseResponse<CoinTaskFinishBean>> response) {
            Log.d("tag1", "request onSuccess");
            fragment.showLoading(false);
            if (response.body().getData() != null) {
                Log.d("tag1", "CoinTaskCheckEvent");
                // postValue is used so the result can be handed over from any thread; the observer
                // in initData then shows the dialog. A response without data changes nothing
                // except hiding the loading indicator.
                CoinWebFragment.getFinishTaskData(fragment).postValue(response.body().getData());
            }
        }
    }
}
