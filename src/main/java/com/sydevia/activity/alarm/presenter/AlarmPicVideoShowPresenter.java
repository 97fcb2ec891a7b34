/*
 * Presenter behind an alarm screen: it queries one device's alarm messages through MpsClient over
 * a day range ending at baseTime, groups the parsed AlarmInfo items by date in alarmGroups, and
 * flattens the ones matching alarmType and channel into alarmPicVideoInfos for the list. It drives
 * a CloudVideoPlayer to play the cloud clip around a chosen alarm and relays play time and state
 * back to the AlarmPlayerView. It also reads device ability flags into vidState and per-channel
 * cloud storage arrays. Every FunSDK and MpsClient reply comes back through OnFunSDKResult under
 * searchId and is dispatched by msg.what. Deletes and cloud-disk uploads go out in batches of 50.
 */
package com.sydevia.activity.alarm.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SDevAlarmMsgQueryReqParams;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.alarm.SearchAlarmInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.CallRecordNew;
import com.xmgl.vrsoft.VRSoftGLView;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.data.BatchSearchVideoClipInfoReqJson;
import com.sydevia.data.CloudToDiskRequestBody;
import com.sydevia.data.DownloadInfo;
import com.sydevia.data.VidBean;
import com.sydevia.data.VideoClipBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.upload.UploadManager;

import ability.ConfigCallback;
import ability.DeviceAbilityManager;

import app.activity2.ActivityHolder;

import app.alarm2.AlarmPlayerView;

import api.ApiFactory;
import api.CapsApi;

import cloudplayer.CloudMediaSearcher;
import player.CloudVideoPlayer;
import player.PlayerRecordConfig;

import common.AppUtils;
import common.DateFormatUtils;
import common.PreferenceStore;

import convert.ByteConverter;

import app.db.CallRecordDao;
import cache.DeviceCacheHelper;

import loading.LoadingDialog;

import app.base.ErrorHandler;

import fisheye.FishEyeFrameHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.LiveStreamListener;
import listener.OnPlayInfoListener;

import network.ApiResponse;

import app.brivezo.AlarmPushController;


import app.util.DeviceFeatureUtils;
import app.util.FileNameUtils;
import app.util.FileUtils2;
import app.util.FishEyeFrameCache;
import utils.LogD;
import app.util.LogUtils2;
import app.util.ToastUtils;

public class AlarmPicVideoShowPresenter implements IFunSDKResult, OnPlayInfoListener,
        CloudMediaSearcher.OnSearchResultListener, LiveStreamListener {
    /**
     * Per-channel cloud recording flags, split on underscores from the xmc.css.vid.enable.channels
     * ability; index i pairs with expirationChannels[i], and the per-channel checks only run when
     * both arrays exist with equal length.
     */
    public String[] enableChannels;
    /**
     * Per-channel expiration times as text, parsed with Long.parseLong where used and compared
     * with the current time in seconds (System.currentTimeMillis() / 1000).
     */
    public String[] expirationChannels;
    /**
     * Set by loadDeviceConfig: 0 when the vid ability is unsupported, 3 for cloud viewing without
     * cloud recording, 1 when recording is enabled and unexpired, 2 when enabled but expired; left
     * unchanged when supported and normal but not enabled.
     */
    public int vidState;
    /**
     * Raised by continueSearch when it wants another page; finishSearch hands it to view.setMuted
     * and then clears it.
     */
    public boolean searchPending = false;
    /**
     * Picture upload bodies prepared by uploadSelectedAlarms while batch clip lookups are
     * outstanding; the first 6029 reply moves them into uploadList and nulls the field, so they
     * are added only once.
     */
    public ArrayList<CloudToDiskRequestBody> picInfos;
    /**
     * Activity remembered for the asynchronous 6029 replies, which use it for the loading dialog
     * and for uploadToCloud.
     */
    public BaseActivity uploadActivity;
    public int mode;
    /**
     * Copied from the xmc.service.support ability in startSearch; when false, searchAlarms hides
     * the view and sends no query.
     */
    public boolean serviceSupported;
    /**
     * True from the moment searchAlarmInfo sends a request until finishSearch or a login-error
     * dialog; while set, continueSearch and findCurrentIndex do nothing.
     */
    public boolean searching = false;
    /**
     * Overwritten on every successful 6032 reply from msgContent.arg3, so it describes the most
     * recent page only.
     */
    public boolean lastPageReached;// 是否详细报警信息查询到最后一页
    public boolean paused = false;
    /**
     * Filled by checkLocalFile together with tempFilePath; stays stale until checkLocalFile or
     * hasLocalFile runs again for another alarm.
     */
    public String localFilePath; // 本地文件路径
    /**
     * Same directory as localFilePath but built with the temp flag of
     * FileNameUtils.buildAlarmFileName; downloadFile hands it to the download service as the temp
     * file name.
     */
    public String tempFilePath;
    public String deviceSn;
    public String curPlayTime;
    public String alarmType;
    /**
     * findCurrentIndex returns the position of the list item whose alarm time equals this string.
     */
    public String selectedTime;
    /**
     * Alarm items grouped by date string and re-sorted newest date first after every page; the
     * list object is also the lock for selection, deletion and hasAlarmGroups.
     */
    public List<AlarmGroup> alarmGroups;
    public List<AlarmPicVideoInfo> alarmPicVideoInfos;
    public List<AlarmPicVideoInfo> selectedInfos;
    /**
     * Query window start: midnight dayRange-1 days before the end day, computed in the startSearch
     * callback.
     */
    public Calendar searchStartTime;
    /**
     * Query window end; after each page dealWithSearchAlarmResult moves it to one second before
     * the last parsed alarm, so the next page reaches further back.
     */
    public Calendar searchEndTime;
    public CloudVideoPlayer videoWnd;
    public CloudMediaFileInfoBean currentFile;
    /**
     * previousDay and nextDay keep this between 1 and 7.
     */
    public int dayRange = 7;// 按天搜索范围、查询哪一些天的报警
    public int channel = -1;// 报警通道，-1代表所有通道一起显示，其他代表指定通道显示
    /**
     * Cleared by findCurrentIndex once it has positioned a non-empty list; startSearch raises it
     * again for each new search.
     */
    public boolean firstLoad = true;
    /**
     * From xmc.css.maxchannel when that value is an Integer, otherwise -1; notifyPlayState treats
     * -1 as over the limit.
     */
    public int maxChannel = -1;
    /**
     * Upload bodies collected from picture alarms and batch clip replies; cleared at the start of
     * each video upload in uploadSelectedAlarms.
     */
    public ArrayList<CloudToDiskRequestBody> uploadList = new ArrayList<>();
    /**
     * Number of batch clip queries still unanswered; the 6029 handler uploads uploadList when it
     * drops to zero.
     */
    public AtomicInteger pendingRequests = new AtomicInteger();
    public AlarmPlayerView view;
    /**
     * FunSDK handle tied to this listener; passing it to every SDK and MpsClient call routes the
     * replies to OnFunSDKResult.
     */
    public int searchId;
    /**
     * Day whose end (or own clock time, when continuing) closes the search window; startSearch
     * replaces it.
     */
    public Calendar baseTime;
    public DeviceAbilityManager configManager;
    /**
     * Cleared whenever a new search starts and on release.
     */
    public Queue<SearchAlarmInfo> pendingSearches;

    public AlarmPicVideoShowPresenter(@NonNull AlarmPlayerView view) {
        this.view = view;
        // searchId still holds the int default 0 here; GetId returns the handle bound to this
        // IFunSDKResult.
        searchId = FunSDK.GetId(searchId, this);
        baseTime = Calendar.getInstance();
        configManager = DeviceAbilityManager.getInstance();
        pendingSearches = new LinkedBlockingDeque<>();
    }

    private void onPasswordConfirmed(int code) {
        // After the password dialog confirms, the view is shown again and reloadState re-checks
        // the device; the code argument is not used.
        view.setVisible(true);
        reloadState();
    }

    private void onUserExitConfirmed(int code) {
        // Same recovery as the password dialog, used for the user-exit dialog.
        view.setVisible(true);
        reloadState();
    }

    /**
     * 查询上一天
     *
     * @return true查询上一天,false已经到最远一天
     */
    public boolean previousDay() {
        // The range shrinks by one day per call and the search restarts from baseTime; 1 is the
        // floor, so from dayRange 1 the decrement to 0 is undone and false is returned without
        // searching.
        dayRange--;
        if (dayRange <= 0) {
            dayRange++;
            return false;
        }
        startSearch(baseTime);
        return true;
    }

    /**
     * Widens the range by one day and searches again from baseTime; 7 is the ceiling, so from 7
     * the increment to 8 is undone and false is returned without a search.
     */
    public boolean nextDay() {
        dayRange++;
        if (dayRange > 7) {
            dayRange--;
            return false;
        }
        startSearch(baseTime);
        return true;
    }

    /**
     * 设置开始搜索的时间及其范围，必须调用此方法才可从某一天(nDay)的结束时间(23:59:59)向前搜索nDay天
     *
     * @param calendar 开始搜索的时间
     * @param nDay     从开始时间向前搜索的天数
     */
    public void setSearchDay(Calendar calendar, int nDay, boolean... isContinue) {
        // dayRange must be set before startSearch, because the ability callback reads it when it
        // builds searchStartTime.
        dayRange = nDay;
        startSearch(calendar, isContinue);
    }

    /**
     * 设置开始搜索的时间，参考{@link #setSearchDay(Calendar, int, boolean...)}
     */
    public void startSearch(Calendar calendar, boolean... isContinue) {
        // A null calendar leaves results, window and baseTime untouched.
        if (calendar == null) {
            return;
        }
        // Earlier results are dropped before the new query, so pages from the previous range never
        // mix with the new one.
        if (alarmGroups != null) {
            alarmGroups.clear();
        }
        if (alarmPicVideoInfos != null) {
            alarmPicVideoInfos.clear();
        }
        if (pendingSearches != null) {
            pendingSearches.clear();
        }
        // The caller's Calendar object itself becomes baseTime, so later changes the caller makes
        // to that object also move the search base.
        baseTime = calendar;
        // The window is computed only after the ability lookup answers, so the query itself is
        // sent from inside this callback and not synchronously.
        DeviceAbilityManager.getInstance().queryAbility(view.getContext(), deviceSn, false, new ConfigCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> jsonObject) {
                if (jsonObject == null) {
                    serviceSupported = false;
                }
                try {
                    if (jsonObject.containsKey("xmc.service.support")) {
                        // When the key is absent, serviceSupported keeps the value from the
                        // previous lookup.
                        serviceSupported = (Boolean) jsonObject.get("xmc.service.support");
                    }
                    // 设置查询区间
                    searchEndTime = Calendar.getInstance();
                    searchEndTime.setTime(baseTime.getTime());
                    boolean hasTrue = false;
                    // Any true among the varargs means a continued search: the end keeps
                    // baseTime's own clock time instead of being pushed to 23:59:59 of that day.
                    if (isContinue != null) {
                        for (boolean b : isContinue) {
                            if (b) {
                                hasTrue = true;
                            }
                        }
                    }
                    if (!hasTrue) {
                        searchEndTime.set(Calendar.HOUR_OF_DAY, 23);
                        searchEndTime.set(Calendar.MINUTE, 59);
                        searchEndTime.set(Calendar.SECOND, 59);
                    }
                    // Start is midnight dayRange-1 days before the end day: with dayRange 7 and an
                    // end on day D at 23:59:59, the start is day D-6 at 00:00:00, seven calendar
                    // days in all; with dayRange 1 it is midnight of day D.
                    Calendar tmpCalendar = Calendar.getInstance();
                    tmpCalendar.setTimeInMillis(searchEndTime.getTimeInMillis());
                    tmpCalendar.add(Calendar.DAY_OF_MONTH, 1 - dayRange);
                    tmpCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    tmpCalendar.set(Calendar.MINUTE, 0);
                    tmpCalendar.set(Calendar.SECOND, 0);
                    searchStartTime = tmpCalendar;
                    LogUtils2.logDebug("dzc", " onSupportResult SearchEndTime:  " + searchEndTime.getTime());
                    // searchAlarmInfo recomputes searchEndTime from baseTime with the same
                    // continuation flag, so the end set above is reproduced, and sends the query
                    // as a refresh.
                    searchAlarmInfo(true, hasTrue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs synchronously, before the ability callback, so findCurrentIndex will position the
        // list again once the new results arrive.
        firstLoad = true;
    }

    /**
     * 刷新搜索的时间范围
     */
    public void refreshSearchRange() {
        startSearch(baseTime);
    }

    /**
     * 查询报警事件
     *
     * @param eventName 事件名
     * @param isLoading 是否处于正在加载中
     */
    public List<AlarmPicVideoInfo> searchAlarms(String eventName, int channel, boolean isLoading) {
        // The filters are stored and the list is rebuilt from alarms already held, so the returned
        // list reflects the new event and channel at once; a new query is sent only when isLoading
        // is true and the service is supported.
        this.alarmType = eventName;
        this.channel = channel;
        buildAlarmPicVideoInfos();
        if (!serviceSupported) {
            view.setVisible(false);
            return alarmPicVideoInfos;
        }
        if (isLoading) {
            view.setVisible(true);
            searchAlarmInfo(true);
        } else {
            view.setVisible(false);
        }
        return alarmPicVideoInfos;
    }

    /**
     * Sends one MpsClient alarm query for deviceSn, alarmType and channel over searchStartTime to
     * searchEndTime, in whole seconds cast to int. A refresh resets the end from baseTime and
     * passes 1 as the last argument, which the 6032 handler sees as seq 1 and uses to clear
     * alarmGroups; a follow-up page passes 0 and keeps the end that dealWithSearchAlarmResult
     * moved back. searchStartTime must already be set by startSearch.
     */
    public final void searchAlarmInfo(boolean isRefresh, boolean... isContinue) {
        if (isRefresh) {
            searchEndTime = Calendar.getInstance();
            searchEndTime.setTime(baseTime.getTime());
            boolean hasTrue = false;
            if (isContinue != null) {
                for (boolean b : isContinue) {
                    if (b) {
                        hasTrue = true;
                    }
                }
            }
            if (!hasTrue) {
                searchEndTime.set(Calendar.HOUR_OF_DAY, 23);
                searchEndTime.set(Calendar.MINUTE, 59);
                searchEndTime.set(Calendar.SECOND, 59);
            }
            LogUtils2.logDebug("dzc", " refresh SearchStartTime:   " + searchStartTime.getTime());
            LogUtils2.logDebug("dzc", " refresh SearchEndTime:  " + searchEndTime.getTime());
        }
        searching = true;
        LogUtils2.logDebug("dzc", "SearchStartTime:   " + searchStartTime.getTime());
        LogUtils2.logDebug("dzc", "SearchEndTime:  " + searchEndTime.getTime());
        SDevAlarmMsgQueryReqParams req = new SDevAlarmMsgQueryReqParams();
        ByteConverter.setString(req.st_0_szDevID, deviceSn);
        ByteConverter.setString(req.st_1_szAlarmType, alarmType);
        req.st_2_nStartTime = (int) (searchStartTime.getTimeInMillis() / 1000);
        req.st_3_nEndTime = (int) (searchEndTime.getTimeInMillis() / 1000);
        req.st_4_nChannel = channel;
        // The page number is 1 on every call; paging moves forward by shifting searchEndTime
        // earlier, 20 items per request.
        req.st_5_nPageNum = 1;
        req.st_6_nPageSize = 20;
        LogUtils2.logWarn("dzc", "searchDevId" + deviceSn);
        MpsClient.DevAlarmMsgQuery(searchId, ByteConverter.toBytes(req), isRefresh ? 1 : 0);
    }

    /**
     * 处理分页查询报警信息
     *
     * @param firstItemPos 第一条可见的item的position
     */
    public void continueSearch(int firstItemPos) {
        // With nothing listed there is no scroll position to page from.
        if (alarmPicVideoInfos == null || alarmPicVideoInfos.isEmpty()) {
            return;
        }
        if (searching) {
            return;
        }
        LogUtils2.logDebug("lmy", "continueToSearchAlarmInfo firstItemPos:" + firstItemPos + "  AlarmPicVideoInfo size:" + alarmPicVideoInfos.size());
        // 这里用总条目数-第一条可见item的position得到可见item的个数
        int visibleItemCount = alarmPicVideoInfos.size() - firstItemPos;
        // 开始执行预加载的条件：第一条可见的item的位置——总共展示item的个数<初始查询个数-padding数
        if (visibleItemCount < 20) {
            searchPending = true;
            // On the last page the flag is lowered again, so finishSearch does not report a
            // pending load.
            if (lastPageReached) {
                searchPending = false; // 详细报警信息到达最后一页
            } else {
                searchAlarmInfo(false);
            }
        }
    }

    /**
     * 播放指定时间的报警录像
     *
     * @param fileTime 报警时间
     * @return 是否开始播放报警录像
     */
    public boolean seekToAlarmTime(String fileTime, int channel) {
        // Plays a window from 5 s before to 10 s after the alarm, e.g. 12:00:00 gives 11:59:55 to
        // 12:00:10. curPlayTime is stored before parsing, so it changes even when the time cannot
        // be parsed. The result is true whenever parsing succeeds, even without a player.
        if (StringUtils.isStringNULL(fileTime)) {
            return false;
        }
        curPlayTime = fileTime;
        Calendar eTime = DateFormatUtils.parseDateTime(fileTime);
        if (eTime == null) {
            return false;
        }
        // The start is a clone, so adding -5 s to it and +10 s to eTime leave each other
        // unaffected.
        Calendar sTime = (Calendar) eTime.clone();
        sTime.add(Calendar.SECOND, -5);
        eTime.add(Calendar.SECOND, 10);
        // Calendar months are zero-based, hence MONTH + 1 in the six fields given to
        // FunSDK.ToTimeType.
        int startTime = FunSDK.ToTimeType(new int[]{sTime.get(Calendar.YEAR), sTime.get(Calendar.MONTH) + 1, sTime.get(Calendar.DAY_OF_MONTH), sTime.get(Calendar.HOUR_OF_DAY), sTime.get(Calendar.MINUTE), sTime.get(Calendar.SECOND)});
        int endTime = FunSDK.ToTimeType(new int[]{eTime.get(Calendar.YEAR), eTime.get(Calendar.MONTH) + 1, eTime.get(Calendar.DAY_OF_MONTH), eTime.get(Calendar.HOUR_OF_DAY), eTime.get(Calendar.MINUTE), eTime.get(Calendar.SECOND)});
        if (videoWnd != null) {
            videoWnd.setChannelNo(channel);
            videoWnd.seekToTime(startTime, endTime);
        }
        return true;
    }

    public boolean playOrPause(boolean play) {
        // The voice button's switch: play turns the sound on, otherwise off. Play state 0 is the
        // only state in which it is applied; otherwise false is returned and nothing changes.
        if (videoWnd != null && videoWnd.getPlayState() == 0) {
            if (play) {
                videoWnd.openSound();
            } else {
                videoWnd.closeSound();
            }
            return true;
        }
        return false;
    }

    /**
     * 加载设备配置
     *
     * @param deviceSn 设备唯一标识
     */
    public void loadDeviceConfig(String deviceSn) {
        // Unless StringUtils.contrast matches the new serial with the current one, release()
        // clears cached alarms and closes the player before the switch.
        if (!StringUtils.contrast(deviceSn, this.deviceSn)) {
            release();
        }
        this.deviceSn = deviceSn;
        if (view == null) {
            return;
        }
        AlarmPushController.setNewPushMsg(view.getContext(), deviceSn, false);
        // 获取下ppt信息，防止是缓存里面的，其中是否有云事件
        SysDevAbilityInfoBean abilityInfoBean = configManager.getAbilityInfo(view.getContext(), deviceSn);
        // enableCache is true when nothing is cached for the device or the cached supports lack
        // xmc.service.support, and false once that key is already in the cache.
        boolean enableCache = abilityInfoBean == null || abilityInfoBean.getConfigSupports() == null || !abilityInfoBean.getConfigSupports().containsKey("xmc.service.support");
        configManager.queryAbility(view.getContext(), deviceSn, enableCache, new ConfigCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> jsonObject) {
                // A null result leaves vidState, the channel arrays and maxChannel as they were.
                if (jsonObject == null) {
                    return;
                }
                DataCenter.getInstance().hasViewCloudWebPermission(AlarmPicVideoShowPresenter.this.deviceSn);
                try {
                    // Absent flags count as false; a value of another type throws, and the catch
                    // below abandons the rest of this callback.
                    boolean isSupport = jsonObject.containsKey("xmc.css.vid.support") ? (boolean) jsonObject.get("xmc.css.vid.support") : false;
                    boolean isEnable = jsonObject.containsKey("xmc.css.vid.enable") ? (boolean) jsonObject.get("xmc.css.vid.enable") : false;
                    boolean isNormal = jsonObject.containsKey("xmc.css.vid.normal") ? (boolean) jsonObject.get("xmc.css.vid.normal") : false;
                    // The channel list is kept only when the value is a String; any other value or
                    // absence resets the array to null, which switches off countPlaybackTimes and
                    // notifyPlayState.
                    if (jsonObject.containsKey("xmc.css.vid.enable.channels") && jsonObject.get("xmc.css.vid.enable.channels") instanceof String) {
                        String enableChannel = (String) jsonObject.get("xmc.css.vid.enable.channels");
                        if (enableChannel != null) {
                            enableChannels = enableChannel.split("_");
                        }
                    } else {
                        enableChannels = null;
                    }
                    if (jsonObject.containsKey("xmc.css.vid.expirationtime.channels") && jsonObject.get("xmc.css.vid.expirationtime.channels") instanceof String) {
                        String expirationTime = (String) jsonObject.get("xmc.css.vid.expirationtime.channels");
                        if (expirationTime != null) {
                            expirationChannels = expirationTime.split("_");
                        }
                    } else {
                        expirationChannels = null;
                    }
                    if (jsonObject.containsKey("xmc.css.maxchannel") && jsonObject.get("xmc.css.maxchannel") instanceof Integer) {
                        maxChannel = (int) jsonObject.get("xmc.css.maxchannel");
                    } else {
                        maxChannel = -1;
                    }
                    if (isSupport) {
                        if (!isNormal) {
                            // 只支持云看不支持云录
                            vidState = 3;
                        } else if (isEnable) {
                            // 支持并开启了云录
                            long expirationTime = Long.parseLong(jsonObject.get("xmc.css.vid.expirationtime").toString());
                            long newTime = System.currentTimeMillis() / 1000;
                            if (expirationTime - newTime <= 0) {
                                vidState = 2;
                            } else {
                                vidState = 1;
                            }
                        }
                    } else {
                        vidState = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The player gets the new serial synchronously, before the ability callback has answered.
        if (videoWnd != null) {
            videoWnd.setDevId(deviceSn);
        }
    }

    /**
     * 初始化视频播放窗口
     */
    public void initVideoWindow(Context context, ViewGroup parent) {
        // Only the first call creates the player; later calls return at once and ignore the new
        // context and parent.
        if (videoWnd != null) {
            return;
        }
        // The file list bean is seeded with the baseTime held at this moment.
        videoWnd = new CloudVideoPlayer(context, 1, parent, new CloudMediaFilesBean(baseTime), deviceSn, false);
        // Cloud file searches report to onSearchResult/onSearchFailed and playback reports to
        // onPlayTimeChanged/onPlayStateChanged on this presenter.
        videoWnd.setSearchListener(this);
        videoWnd.setPlayInfoListener(this);
        videoWnd.setLiveStreamListener(this);
        // 单击触发全屏或者半屏
        videoWnd.setOnVideoWndTouchListener(new VideoWndCtrl.OnVideoWndTouchListener() {
            @Override
            public boolean onDoubleTap(View v, MotionEvent e) {
                if (view != null) {
                    view.onVideoWndDoubleClick();
                }
                return false;
            }

            @Override
            public boolean onDown(View v, MotionEvent e) {
                return false;
            }

            @Override
            public void onLongPress(View v, MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onSingleTap(View v, MotionEvent e) {
                if (view != null) {
                    view.onTouch2(v, e);
                }
                return false;
            }
        });
        videoWnd.setRecordLenType(PlayerRecordConfig.RecordLen.RECORD_LEN_SHORT);
        // 支持双目鱼眼添加校正帧监听(如果没有设置，帧数据则不会被回调)
        videoWnd.setOnFishEyeFrameListener(new AlarmStateListener() {
            @Override
            public void onFrameInfo(FishEyeFrameHandler result, SDK_FishEyeFrame frame) {
                if (frame instanceof SDK_FishEyeFrameSW) {
                    // Handling is posted to the main looper so view.onFrame and the player calls
                    // run on the UI thread; frames of other types are ignored.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        handleFrame(frame);
                    });
                }
            }

            private void handleFrame(SDK_FishEyeFrame frame) {
                SDK_FishEyeFrameSW swFrame = (SDK_FishEyeFrameSW) frame;
                // Only lens type 9 is handled; other software frames change nothing.
                if (swFrame.st_1_lensType == 9) {
                    // 设置为不支持渲染，防止是分屏模式下校正帧旋转跟渲染旋转角度不匹配的问题
                    videoWnd.setSupportRender(false);
                    if (view != null) {
                        view.onFrame(frame);
                        // startPlayback may turn rendering back on with render type 1 right away,
                        // when isPlayingFishEye holds and the two-lens screen state is neither 1
                        // nor 2.
                        startPlayback();
                    }
                }
            }
        });
        // When channel info arrives the view releases its state and startPlayback re-applies the
        // fisheye settings.
        videoWnd.setOnChannelInfoListener(new ChannelInfoListener() {
            @Override
            public void onDataReceived(MsgContent msgContent) {
                if (view != null) {
                    view.release();
                    startPlayback();
                }
            }
        });
    }

    /**
     * 合并本地报警数据和APP端呼叫数据
     */
    public final void linkAlarmCallRecords() {
        // Merges locally stored call records into the loaded alarms: an alarm whose id equals a
        // record's alarm ID is relabelled from LocalAlarm to TYPE_RECEIVED_CALL, other events are
        // left alone, and the scan for each record stops at the first id match.
        if (alarmGroups == null || alarmGroups.isEmpty()) {
            return;
        }
        int size = alarmGroups.size();
        // After the newest-first sort the last group is the oldest date, and its last item is the
        // last one added to it; that start time is passed to CallRecordDao.queryCallRecords.
        AlarmInfo alarmInfo = alarmGroups.get(size - 1).getInfoList().get(alarmGroups.get(size - 1).getInfoList().size() - 1);
        String startTime = alarmInfo.getStartTime();
        List<CallRecordNew> callRecordList = CallRecordDao.queryCallRecords(view.getContext(), deviceSn, startTime);
        int callRecordSize = callRecordList.size();
        for (int i = 0; i < callRecordSize; i++) {
            // Record IDs are turned into strings so they can be compared with AlarmInfo.getId().
            String alarmId = String.valueOf(callRecordList.get(i).getAlarmID());
            // 用报警ID区分同一个时间的不同报警事件
            for (int j = 0; j < size; j++) {
                List<AlarmInfo> alarmInfoList = alarmGroups.get(j).getInfoList();
                int infoSize = alarmInfoList.size();
                boolean findAlarm = false;
                for (int k = 0; k < infoSize; k++) {
                    String viewId = alarmInfoList.get(k).getId();
                    if (alarmId.equals(viewId)) {
                        String eventType = alarmInfoList.get(k).getEvent();
                        if (StringUtils.contrast(eventType, "LocalAlarm")) {
                            alarmInfoList.get(k).setEvent("TYPE_RECEIVED_CALL");
                        }
                        findAlarm = true;
                        break;
                    }
                }
                if (findAlarm) {
                    break;
                }
            }
        }
    }

    /**
     * 播放指定时间段的云录像
     */
    public final boolean seekToTimeRange(String playTime, String endTime) {
        // While paused, or with an empty start, nothing is sent to the player; an empty end means
        // 23:59:59 of baseTime's day. The result is true only when startPlayRecord returns 0.
        if (paused) {
            return false;
        }
        if (StringUtils.isStringNULL(playTime)) {
            return false;
        }
        Calendar sTime = DateFormatUtils.parseDateTime(playTime);
        Calendar eTime;
        if (StringUtils.isStringNULL(endTime)) {
            eTime = Calendar.getInstance();
            eTime.setTime(baseTime.getTime());
            eTime.set(Calendar.HOUR_OF_DAY, 23);
            eTime.set(Calendar.MINUTE, 59);
            eTime.set(Calendar.SECOND, 59);
        } else {
            eTime = DateFormatUtils.parseDateTime(endTime);
        }
        int startTime = FunSDK.ToTimeType(new int[]{sTime.get(Calendar.YEAR), sTime.get(Calendar.MONTH) + 1, sTime.get(Calendar.DAY_OF_MONTH), sTime.get(Calendar.HOUR_OF_DAY), sTime.get(Calendar.MINUTE), sTime.get(Calendar.SECOND)});
        int endTime1 = FunSDK.ToTimeType(new int[]{eTime.get(Calendar.YEAR), eTime.get(Calendar.MONTH) + 1, eTime.get(Calendar.DAY_OF_MONTH), eTime.get(Calendar.HOUR_OF_DAY), eTime.get(Calendar.MINUTE), eTime.get(Calendar.SECOND)});
        int result = videoWnd.startPlayRecord(startTime, endTime1);
        return result == 0;
    }

    /**
     * 处理报警信息查询结果
     */
    public final void dealWithSearchAlarmResult(int totalSize, byte[] pData) {
        // An empty page ends the search without touching alarmGroups or searchEndTime.
        if (totalSize <= 0) {
            finishSearch();
            return;
        }
        AlarmInfo alarmInfo = parseAlarmInfos(totalSize, pData);
        // Groups are ordered by descending compareTo of their date strings, and the list is
        // re-sorted after every page.
        Collections.sort(alarmGroups, (o1, o2) -> o2.getDate().compareTo(o1.getDate()));
        // alarmInfo is the last item that parsed; none, or one without a readable start time,
        // keeps searchEndTime.
        Calendar tmpCalendar = alarmInfo == null ? null : DateFormatUtils.parseDateTime(alarmInfo.getStartTime());
        if (tmpCalendar != null) {
            searchEndTime.setTimeInMillis(tmpCalendar.getTimeInMillis() - 1000);
        }
        LogUtils2.logDebug("dzc", "dealWithSearchAlarmResult SearchEndTime:  " + searchEndTime.getTime());
        // Call records are merged after every page, and finishSearch then clears searching so
        // continueSearch may request more.
        linkAlarmCallRecords();
        finishSearch();
    }

    /**
     * 解析报警信息并按日期分组
     */
    public final AlarmInfo parseAlarmInfos(int totalSize, byte[] pData) {
        // 初始化
        if (alarmGroups == null) {
            alarmGroups = new ArrayList<>();
        }
        // pData holds totalSize strings back to back; ByteConverter.readString writes the position
        // after each string into startPos[0], which becomes the next offset.
        int[] startPos = {0};
        String lastSearchDate = "";
        int offset = 0;
        AlarmInfo lastAlarmInfo = null;
        for (int i = 0; i < totalSize; i++) {
            String item = ByteConverter.readString(pData, offset, startPos);
            offset = startPos[0];
            AlarmInfo alarmInfo = new AlarmInfo();
            // 需要使用带{的串进行解析判断
            if (!alarmInfo.onParse(item) && !alarmInfo.onParse("{" + item)) {
                continue;
            }
            // lastAlarmInfo is taken before the user-data filter, so an item hidden for carrying
            // ext user data still decides the next searchEndTime.
            lastAlarmInfo = alarmInfo;
            if (alarmInfo.getExtInfo() != null) {
                String userData = alarmInfo.getExtUserData();
                // Items whose ext user data is non-empty are parsed but never grouped or shown.
                if (userData != null && userData.length() > 0) {
                    continue;
                }
            }
            // 获取报警日期
            if (AppUtils.isNotEmpty(alarmInfo.getStartTime()) && alarmInfo.getStartTime().split(" ").length > 0) {
                lastSearchDate = alarmInfo.getStartTime().split(" ")[0];
            }
            AlarmGroup alarmGroup = null;
            // An item joins every existing group whose date string equals its date; only when none
            // matches is a new group created and appended.
            if (alarmGroups.isEmpty()) {
                alarmGroup = new AlarmGroup();
                alarmGroup.setDate(lastSearchDate);
                alarmGroup.getInfoList().add(alarmInfo);
            } else {
                boolean needAdd = true;
                for (AlarmGroup group : alarmGroups) {
                    if (group.getDate().equals(lastSearchDate)) {
                        group.getInfoList().add(alarmInfo);
                        needAdd = false;
                    }
                }
                if (needAdd) {
                    alarmGroup = new AlarmGroup();
                    alarmGroup.setDate(lastSearchDate);
                    alarmGroup.getInfoList().add(alarmInfo);
                }
            }
            if (alarmGroup != null && alarmGroups != null) {
                alarmGroups.add(alarmGroup);
            }
        }
        // Null when no item in the page could be parsed.
        return lastAlarmInfo;
    }

    /**
     * 事件类型是否匹配
     */
    public final boolean matchAlarmEvent(String eventName) {
        // An empty alarmType matches every event.
        return StringUtils.contrast(eventName, alarmType) || StringUtils.isStringNULL(alarmType);
    }

    /**
     * 通道是否匹配
     */
    public final boolean matchChannel(int causeChannel) {
        // Channel -1 matches every channel.
        return channel == -1 ? true : causeChannel == channel;
    }

    /**
     * 构建AlarmPicVideoView展示需要的数据
     *
     * @return 按时间排序从上到下填充数据
     */
    public final List<AlarmPicVideoInfo> buildAlarmPicVideoInfos() {
        // Without groups it returns null and leaves the old alarmPicVideoInfos in place; otherwise
        // a new list replaces it, so references to the previous list keep their old contents.
        if (alarmGroups == null) {
            return null;
        }
        alarmPicVideoInfos = new ArrayList<>();
        // Index of the last item added across all groups, so after each group it points at that
        // group's last shown item; a group with no shown items leaves it on the previous group's
        // last item, which just gets the bottom flag again.
        int infoIndex = -1; // AlarmPicVideoInfo的index
        for (int i = 0; i < alarmGroups.size(); i++) {
            AlarmGroup alarmGroup = alarmGroups.get(i);
            if (alarmGroup == null) {
                continue;
            }
            List<AlarmInfo> alarmInfos = alarmGroup.getInfoList();
            if (alarmInfos == null) {
                continue;
            }
            boolean isTopItem = true;
            for (int j = 0; j < alarmGroup.getCount(); j++) {
                AlarmInfo alarmInfo = alarmInfos.get(j);
                if (alarmInfo == null || !matchAlarmEvent(alarmInfo.getEvent())) {
                    continue;
                }
                // 只显示匹配的通道的报警信息
                if (!matchChannel(alarmInfo.getChannel())) {
                    continue;
                }
                // With a specific channel chosen, IOTAlarm events are hidden even when their
                // channel matches.
                if (channel != -1 && "IOTAlarm".equals(alarmInfo.getEvent())) {
                    continue;
                }
                AlarmPicVideoInfo alarmPicVideoInfo = new AlarmPicVideoInfo();
                // Display text is built from the event, message and message type by
                // AlarmPushController.getAlarmMessage.
                String alarmEvent = AlarmPushController.getAlarmMessage(view.getContext(), alarmInfo.getEvent(), alarmInfo.getMsg(), alarmInfo.getMsgType());
                alarmPicVideoInfo.setAlarmEvent(alarmEvent);
                alarmPicVideoInfo.setAlarmTime(alarmInfo.getStartTime());
                alarmPicVideoInfo.setHavePic(alarmInfo.isHavePic()); // 报警内容中是否存在抓图
                alarmPicVideoInfo.setHaveVideo(alarmInfo.isVideoInfo());
                // Only the first shown item of each group carries the top flag.
                alarmPicVideoInfo.setShowTopFlag(isTopItem);
                alarmPicVideoInfo.setAlarmDate(formatAlarmDate(alarmGroup.getDate()));
                alarmPicVideoInfo.setAlarmInfo(alarmInfo);
                alarmPicVideoInfos.add(alarmPicVideoInfo);
                infoIndex++;
                isTopItem = false;
            }
            // 组内最后一项显示底部标记
            if (infoIndex >= 0 && infoIndex < alarmPicVideoInfos.size()) {
                AlarmPicVideoInfo alarmPicVideoInfo = alarmPicVideoInfos.get(infoIndex);
                if (alarmPicVideoInfo != null) {
                    alarmPicVideoInfo.setShowBottomFlag(true);
                }
            }
        }
        return alarmPicVideoInfos;
    }

    /**
     * 把日期转换成"今天"、"昨天"或原日期
     */
    public final String formatAlarmDate(String date) {
        // The same time fields are cleared on both calendars and their difference decides: under
        // 86400 s is today, under 172800 s yesterday, otherwise the date string is returned
        // unchanged. A date exactly two days back gives 172800 s and returns the date; a later
        // date gives a negative difference and counts as today.
        Calendar alarmCalendar = DateFormatUtils.parseDate(date);
        alarmCalendar.set(Calendar.SECOND, 0);
        alarmCalendar.set(Calendar.MILLISECOND, 0);
        alarmCalendar.set(Calendar.HOUR, 0);
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        now.set(Calendar.HOUR, 0);
        long seconds = (now.getTimeInMillis() - alarmCalendar.getTimeInMillis()) / 1000;
        if (seconds < 86400) {
            return FunSDK.TS("TR_Today");
        }
        return seconds < 172800 ? FunSDK.TS("TR_Yesterday") : date;
    }

    /**
     * 设置选中的报警时间，并从该日期开始搜索
     */
    public boolean setSelectedTime(String selectedTime) {
        // The time is stored even when empty; a string that parses to null makes startSearch
        // return at once, yet true is still returned.
        this.selectedTime = selectedTime;
        if (StringUtils.isStringNULL(selectedTime)) {
            return false;
        }
        startSearch(DateFormatUtils.parseDateTime(selectedTime));
        return true;
    }

    /**
     * 获取一些配置参数
     */
    public void reloadState() {
        // Clearing alarmType makes the event filter match every event again. Missing device info
        // leads to a page state of -1 for a cancelled share, -2 for an offline device, or a
        // SystemInfo config request whose reply is handled under 5128; known devices show the page
        // at once.
        alarmType = null;
        if (DataCenter.getInstance().isDeviceInfoMissing(view.getContext(), getDeviceSn())) {
            SDBDeviceInfo item = DataCenter.getInstance().getDeviceByMac(getDeviceSn());
            if (DeviceCacheHelper.isShareCanceled(getDeviceSn())) {
                view.setPageState(false, -1); // 设备分享被取消
            } else {
                // 设备在线才去查询
                if (item != null && item.isOnline) {
                    FunSDK.DevGetConfigByJson(searchId, deviceSn, "SystemInfo", 1024, -1, 8000, 0);
                } else {
                    view.setPageState(false, -2); // 设备不在线
                }
            }
        } else {
            view.setPageState(true, 0);
        }
    }

    /**
     * 设置报警通道
     */
    public void setChannel(int channel) {
        // Only stores the channel; the list changes with the next searchAlarms or
        // buildAlarmPicVideoInfos call.
        this.channel = channel;
    }

    /**
     * 刷新视频播放窗口
     */
    public final void startPlayback() {
        // Only a fisheye stream as judged by isPlayingFishEye is changed: orientation 24 is set
        // first, two-lens screen states 1 and 2 keep rendering as it is, and any other state
        // switches to render type 1 with rendering on.
        if (videoWnd == null) {
            return;
        }
        if (isPlayingFishEye()) {
            videoWnd.setPlayOrientation(24);
            int state = videoWnd.getTwoLensesScreen();
            if (state == 1 || state == 2) {
                return;
            }
            videoWnd.setRenderType(1);
            videoWnd.setSupportRender(true);
        }
    }

    /**
     * Called when the player's cloud file search ends: the file containing curPlayTime is chosen,
     * curPlayTime snaps to its start and the clip starts unless view.isPlayDisabled; a successful
     * start hides the view. No files or no containing file sets view mode -1. result and isSuccess
     * are not read.
     */
    @Override
    public void onSearchResult(Object result, boolean isSuccess) {
        if (videoWnd != null) {
            CloudMediaFilesBean bean = videoWnd.cloudMediaFiles;
            if (bean != null && bean.fileList != null && !bean.fileList.isEmpty()) {
                currentFile = videoWnd.cloudMediaFiles.getContain(curPlayTime);
                if (currentFile != null) {
                    curPlayTime = currentFile.startTime;
                    if (view != null && view.isPlayDisabled()) {
                        view.showPlayDisabled();
                    } else if (seekToTimeRange(currentFile.startTime, currentFile.endTime)) {
                        if (view != null) {
                            view.setVisible(false);
                        }
                    }
                    return;
                }
            }
        }
        if (view != null) {
            view.setMode(-1);
        }
    }

    @Override
    public void onSearchFailed(Message msg, MsgContent msgContent) {
        if (view == null) {
            return;
        }
        // A failed cloud file search sets the same view mode -1 as an empty result.
        view.setMode(-1);
    }

    @Override
    public void onPlayTimeChanged(String[] dateParts, String[] timeParts) {
        // Fewer than three date or time parts means the callback cannot be turned into a full
        // timestamp.
        if (dateParts == null || dateParts.length < 3 || timeParts == null || timeParts.length < 3) {
            return;
        }
        // Anything after ';' in the seconds part is dropped, e.g. seconds "07;3" become "07".
        String[] secondParts = timeParts[2].split(";");
        String timeInfo = String.format("%s-%s-%s %s:%s:%s", dateParts[0], dateParts[1], dateParts[2], timeParts[0], timeParts[1], secondParts[0]);
        System.out.println("timeInfo:" + timeInfo);
        Calendar playCalendar = DateFormatUtils.parseDateTime(timeInfo);
        Calendar curCalendar = DateFormatUtils.parseDateTime(curPlayTime);
        // Progress only moves when playback passes curPlayTime, or when no current time is set.
        if (StringUtils.isStringNULL(curPlayTime) || playCalendar.getTimeInMillis() > curCalendar.getTimeInMillis()) {
            if (currentFile != null) {
                Date endDate = currentFile.getEndTimeByYear();
                // Reaching the file's end, equal included, rewinds curPlayTime to the file start
                // and stops playback instead of updating progress.
                if (endDate != null && playCalendar.getTimeInMillis() >= endDate.getTime()) {
                    curPlayTime = currentFile.startTime;
                    // 防止播放完成后一直回调，播放刷新了进度条，定位到mCurPlayTime的位置暂停
                    resumePlay();
                    return;
                }
            }
            curPlayTime = timeInfo;
            long sTime = currentFile.getStartTimeByYear().getTime() / 1000;
            long eTime = currentFile.getEndTimeByYear().getTime() / 1000;
            long playTime = playCalendar.getTimeInMillis() / 1000;
            long pTime = playTime - sTime;
            // Progress is the percent of the file played: a 60 s file with 15 s played gives 15 *
            // 100 / 60 = 25; pTime is also sent as the seconds played.
            int progress = (int) (pTime * 100 / (eTime - sTime));
            System.out.println("eTime:" + eTime + " playTime:" + playTime +
                    " progress:" + progress + "mCurPlayTime:" + curPlayTime);
            if (view != null) {
                view.setProgress2(progress, (int) pTime, currentFile.getFileTimeLong());
            }
        }
    }

    @Override
    public void onPlayStateChanged(String phaseName, int playSpeed, int duration, int playable) {
        if (view != null) {
            // The view's mode always mirrors the player's current play state.
            view.setMode(videoWnd.getPlayState());
        }
        // playable 15 rewinds curPlayTime to the current file's start.
        if (playable == 15 && currentFile != null) {
            curPlayTime = currentFile.startTime;
        }
    }

    /**
     * 当页面销毁时则需要释放资源
     */
    public void release() {
        // Clears the alarm, selection and display lists, then closes the video; since stop is
        // false here, the render and window are freed only for a VR player.
        if (alarmGroups != null) {
            alarmGroups.clear();
        }
        if (selectedInfos != null) {
            selectedInfos.clear();
        }
        if (alarmPicVideoInfos != null) {
            alarmPicVideoInfos.clear();
        }
        if (pendingSearches != null) {
            pendingSearches.clear();
        }
        releasePlayer(false);
    }

    /**
     * 停止解码播放视频
     */
    public void releasePlayer(boolean stop) {
        // The video is always closed; the render and window are freed only when stop is true or
        // the player uses a VRSoftGLView.
        if (videoWnd != null) {
            videoWnd.closeVideo();
            if (stop || isVrPlayer()) {
                videoWnd.releaseRender();
                videoWnd.releaseWnd();
            }
        }
    }

    /**
     * 停止播放
     */
    public void resumePlay() {
        if (videoWnd != null) {
            // setPaused and findCurrentIndex use this to stop playback.
            videoWnd.stopPlay();
        }
    }

    /**
     * 设置录像进度
     */
    public void setProgress(int max, int progress) {
        if (videoWnd != null) {
            // max and progress go to setWindowSize in that order.
            videoWnd.setWindowSize(max, progress);
        }
    }

    public void setPlaySpeed(final int selectedState) {
        if (videoWnd != null) {
            // Sets the player's two-lens screen state, which getPlayerState reads back and
            // startPlayback checks for 1 or 2.
            videoWnd.setTwoLensesScreen(selectedState);
        }
    }

    public int getPlayerState() {
        return videoWnd != null ? videoWnd.getTwoLensesScreen() : -1;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            if (msg.what == 5100) {
                return 0;
            }
            if (msg.what == 6029) {
                LoadingDialog.getInstance(uploadActivity).dismiss();
                ToastUtils.showMessage(FunSDK.TS("operator_failed"));
                return 0;
            }
            // The toast appears only when nothing is loaded, so a later page that finds no more
            // alarms stays silent.
            if (msg.arg1 == -222400) { // 没有查询到报警
                if (!hasAlarmGroups()) {
                    Toast.makeText(view.getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                }
                finishSearch();
                return 0;
            }
            // These two codes ask for the device password; confirming calls onPasswordConfirmed,
            // which shows the view and reloads state, and searching is cleared so paging can
            // resume afterwards.
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                searching = false;
                CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(deviceSn), msg.what,
                        FunSDK.TS("input_device_psd"),
                        2,
                        true, this::onPasswordConfirmed, true);
                return 0;
            }
            // This code shows the user-exit dialog, with the same recovery through
            // onUserExitConfirmed.
            if (msg.arg1 == -11302) {
                searching = false;
                CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(deviceSn), msg.what,
                        FunSDK.TS("TR_Dlg_User_Exit_Title"),
                        1,
                        true, this::onUserExitConfirmed, true);
                return 0;
            }
        }
        switch (msg.what) {
            case 6032:// 设备报警信息查询返回
                // seq is compared with 1, the value searchAlarmInfo sends as its last argument for
                // a refresh, so the old groups are cleared before the first page is parsed and
                // follow-up pages append.
                if (msgContent.seq == 1) {
                    if (alarmGroups != null) {
                        alarmGroups.clear();
                    }
                }
                if (msg.arg1 >= 0) {
                    LogUtils2.logDebug("lmy", "MC_DEV_ALARM_MSG_QUERY arg2:" + msg.arg2 + " arg3:" + msgContent.arg3 + " seq:" + msgContent.seq);
                    lastPageReached = msgContent.arg3 == 1;// 完全查询完返回1
                    dealWithSearchAlarmResult(msg.arg2, msgContent.pData);
                } else {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    finishSearch();
                }
                break;
            // 删除报警消息回调
            case 6012:
                // seq is compared with 1, the value deleteAlarmMediaFiles sends only for its final
                // batch, so local removal happens once, after the last delete; a failure on any
                // batch turns fullscreen off instead.
                if (msg.arg1 >= 0) {
                    if (msgContent.seq == 1) {
                        removeSelectedAlarms();
                    }
                } else {
                    view.setFullscreen(false);
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                }
                break;
            case 6029:
                try {
                    // The reply JSON is read from msg.obj, not from the msgContent parameter, and
                    // parsed with Gson into VideoClipBean.
                    MsgContent msgCtx = (MsgContent) msg.obj;
                    final VideoClipBean videoClipBean = new Gson().fromJson(msgCtx.str, VideoClipBean.class);
                    List<VidBean> videoValues = videoClipBean.getVidlist();
                    FunSDK.Log("云事件上传 转换后" + videoValues.size());
                    ArrayList<CloudToDiskRequestBody> videoList = toCloudVideoRequests(videoValues);
                    LogD.log("tag1", "videoList = " + videoList.size());
                    // Picture bodies join the upload together with the first clip reply and are
                    // then nulled, so later replies add only videos.
                    if (picInfos != null) {
                        uploadList.addAll(picInfos);
                        FunSDK.Log("云事件上传 图片" + picInfos.size());
                        LogD.log("tag1", "picInfos = " + picInfos.size());
                        picInfos = null;
                    }
                    uploadList.addAll(videoList);
                    // The upload runs only once the last outstanding query is counted: 120 video
                    // alarms give 3 queries, and the third reply uploads the merged list.
                    pendingRequests.decrementAndGet();
                    if (pendingRequests.get() == 0) {
                        LogD.log("tag1", "result = " + uploadList.size());
                        uploadToCloud(uploadActivity, uploadList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadingDialog.getInstance(uploadActivity).dismiss();
                    ToastUtils.showMessage(FunSDK.TS("operator_failed"));
                }
                break;
            case 5128: // 获取设备配置
                // Only SystemInfo replies are handled here; other config names are ignored.
                if ("SystemInfo".equals(msgContent.str)) {
                    if (msg.arg1 >= 0) {
                        HandleConfigData<SystemInfoBean> configData = new HandleConfigData<>();
                        if (msgContent.pData != null && configData.getDataObj(ByteConverter.toText(msgContent.pData), SystemInfoBean.class)) {
                            SystemInfoBean systemInfoBean = configData.getObj();
                            if (systemInfoBean != null) {
                                String hardWare = systemInfoBean.getHardWare();
                                String softWareVersion = systemInfoBean.getSoftWareVersion();
                                // 同步设备信息
                                DataCenter.getInstance().setDeviceStateValueWithInfo(systemInfoBean.getSerialNo(), systemInfoBean, msg.arg2);
                                PreferenceStore.getInstance(view.getContext()).putString("device_hardware" + systemInfoBean.getSerialNo(), hardWare);
                                PreferenceStore.getInstance(view.getContext()).putString("device_software" + systemInfoBean.getSerialNo(), softWareVersion);
                                int status = PreferenceStore.getInstance(view.getContext()).getInt("device_subscribe_status_" + systemInfoBean.getSerialNo(), 0);
                                boolean push = PreferenceStore.getInstance(view.getContext()).getBoolean("device_push_" + systemInfoBean.getSerialNo(), false);
                                // The subscribe status is set to 2 only when it is still 0, no
                                // push was recorded, and the user has alarm push permission.
                                if (status == 0 && !push) {
                                    if (DataCenter.getInstance().hasAlarmPushPermission(systemInfoBean.getSerialNo())) {
                                        // 查询到新设备信息，还没有订阅过设备，并且也没有主动推送过设备订阅消息
                                        PreferenceStore.getInstance(view.getContext()).putInt("device_subscribe_status_" + systemInfoBean.getSerialNo(), 2);
                                    }
                                }
                            }
                        }
                        view.setPageState(true, 0);
                        SDBDeviceInfo item = DataCenter.getInstance().getDeviceByMac(deviceSn);
                        // Channel names are requested only for a known device that is a base code
                        // or of type 0 or has multiple channels, and whose channel config is not
                        // yet cached; the reply arrives as 5100.
                        if (item != null && (DeviceFeatureUtils.isBaseCode(item.st_7_nType) || item.st_7_nType == 0 || DeviceFeatureUtils.hasMultipleChannels(view.getContext(), item.getSN())) && item.getChannel() == null) {
                            FunSDK.DevGetChnName(searchId, deviceSn, "", "", 0);
                        }
                    } else {
                        // On failure the page shows the error code itself as its state.
                        searching = false;
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        view.setPageState(false, msg.arg1);
                    }
                }
                break;
            case 5100:
                // 查询所有通道名称信息返回
                if (msgContent.pData != null) {
                    SDK_ChannelNameConfigAll channelNameConfigAll = new SDK_ChannelNameConfigAll();
                    ByteConverter.toObject(channelNameConfigAll, msgContent.pData);
                    channelNameConfigAll.nChnCount = msgContent.arg3;
                    SDBDeviceInfo item = DataCenter.getInstance().getDeviceByMac(deviceSn);
                    if (item != null) {
                        item.setChannel(channelNameConfigAll);
                    }
                    PreferenceStore.getInstance(view.getContext()).putInt("device_chn_count" + deviceSn, msgContent.arg3);
                    view.refreshView();
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * 是否达到最后图片一页
     */
    public boolean isLastPageReached() {
        return lastPageReached;
    }

    /**
     * 是否还有报警数据
     */
    public final boolean hasAlarmGroups() {
        if (alarmGroups == null) {
            return false;
        }
        // Locks on the list object, the same monitor selectAlarm, selectAlarms and
        // removeSelectedAlarms hold.
        synchronized (alarmGroups) {
            return !alarmGroups.isEmpty();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 获取查询报警列表的起始时间
     */
    public Calendar getSearchStartTime() {
        return searchStartTime;
    }

    /**
     * 获取查询报警列表的结束时间
     */
    public Calendar getSearchEndTime() {
        return searchEndTime;
    }

    /**
     * 获得设备序列号
     *
     * @return 设备序列号
     */
    public String getDeviceSn() {
        return deviceSn;
    }

    /**
     * 获取报警分组
     */
    public List<AlarmGroup> getAlarmGroups() {
        return alarmGroups;
    }

    /**
     * 获取当前基础时间
     */
    public Calendar getNowCalendar() {
        return baseTime;
    }

    /**
     * 当前查询的日次数
     */
    public int getDayCount() {
        return dayRange;
    }

    /**
     * 返回当前查询的日期时间段
     */
    public List<Date> getDateRange() {
        // Two dates: baseTime moved back dayRange-1 days, then baseTime; with dayRange 7 that is
        // six days before baseTime and baseTime, both at baseTime's clock time, not the midnight
        // and 23:59:59 bounds of the search window.
        List<Date> timeRange = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(baseTime.getTime());
        calendar.add(Calendar.DATE, 1 - dayRange);
        timeRange.add(calendar.getTime());
        timeRange.add(baseTime.getTime());
        return timeRange;
    }

    /**
     * 正在搜索
     *
     * @return true 正在搜索，否则
     */
    public boolean isSearching() {
        return searching;
    }

    /**
     * 设置是否暂停
     *
     * @param isPause true 暂停时停止播放
     */
    public void setPaused(boolean isPause) {
        paused = isPause;
        // Pausing also stops playback; unpausing does not restart it.
        if (paused) {
            resumePlay();
        }
    }

    /**
     * 删除单条报警消息
     *
     * @param select 要删除的报警
     */
    public void selectAlarm(AlarmPicVideoInfo select) {
        synchronized (alarmGroups) {
            try {
                // An empty selection only turns fullscreen off; otherwise selectedInfos is
                // replaced by the single item and the delete is sent, while the local removal
                // waits for the 6012 reply.
                if (select == null || select.getAlarmInfo() == null) {
                    view.setFullscreen(false);
                    return;
                }
                selectedInfos = new ArrayList<>();
                selectedInfos.add(select);
                deleteAlarmMediaFiles(selectedInfos);
            } catch (Exception e) {
                e.printStackTrace();
                view.setFullscreen(false);
            }
        }
    }

    /**
     * 批量删除报警消息
     *
     * @param temp 选中的报警
     */
    public void selectAlarms(HashMap<Integer, AlarmPicVideoInfo> temp) {
        // The map keys are ignored and null values skipped; the collected items replace
        // selectedInfos and go to deleteAlarmMediaFiles.
        if (alarmGroups == null || alarmGroups.isEmpty()) {
            return;
        }
        synchronized (alarmGroups) {
            try {
                if (temp == null || temp.isEmpty()) {
                    view.setFullscreen(false);
                    return;
                }
                selectedInfos = new ArrayList<>();
                for (Map.Entry<Integer, AlarmPicVideoInfo> entry : temp.entrySet()) {
                    AlarmPicVideoInfo alarmPicVideoInfo = entry.getValue(); // 找到选中项
                    if (alarmPicVideoInfo != null) {
                        selectedInfos.add(alarmPicVideoInfo);
                    }
                }
                deleteAlarmMediaFiles(selectedInfos);
            } catch (Exception e) {
                e.printStackTrace();
                view.setFullscreen(false);
            }
        }
    }

    public String getAlarmType() {
        return alarmType;
    }

    /** The play button stays hidden while playback is paused (editing). */
    public boolean isPlayButtonHidden() {
        return paused;
    }

    /** The player's display mode (0 whole picture, 1 left half, 2 right half); -1 without a player. */
    public int getDisplayMode() {
        return videoWnd != null ? videoWnd.getDisplayMode() : -1;
    }

    public void setDisplayMode(int mode) {
        if (videoWnd != null) {
            videoWnd.setDisplayMode(mode);
        }
    }

    public void setPlayWndVisible(boolean visible) {
        // Hiding uses GONE, so the window also gives up its layout space.
        if (videoWnd != null && videoWnd.getWndView() != null) {
            videoWnd.getWndView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Alarm ids are joined as "id;" into batches and one DeleteMediaFile is sent per batch, in
     * order. Batches close when the position in selected reaches a multiple of 50 or the end, so
     * 120 valid entries give batches of 50, 50 and 20 and a return value of 3.
     */
    public final int deleteAlarmMediaFiles(List<AlarmPicVideoInfo> selected) {
        // 每50条拼成一组，最后一组在末尾发送
        StringBuffer tempStr = new StringBuffer();
        List<String> deleteAlarmInfo = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {
            AlarmPicVideoInfo alarmPicVideoInfo = selected.get(i);
            if (alarmPicVideoInfo == null) {
                continue;
            }
            AlarmInfo alarmInfo = alarmPicVideoInfo.getAlarmInfo();
            if (alarmInfo == null) {
                continue;
            }
            tempStr.append(alarmInfo.getId());
            tempStr.append(";");
            if (StringUtils.isStringNULL(tempStr.toString())) {
                continue;
            }
            if ((i + 1) % 50 == 0 || (i + 1) == selected.size()) {
                deleteAlarmInfo.add(tempStr.toString());
                tempStr = new StringBuffer();
            }
        }
        if (deleteAlarmInfo.isEmpty()) {
            return 0;
        }
        for (int j = 0; j < deleteAlarmInfo.size(); j++) {
            String deleteRawData = deleteAlarmInfo.get(j);
            // Only the final batch is marked with 1, which the 6012 handler uses to remove the
            // alarms locally.
            boolean isLastPage = j + 1 == deleteAlarmInfo.size() ? true : false;
            MpsClient.DeleteMediaFile(searchId, deviceSn, "MSG", deleteRawData, isLastPage ? 1 : 0);
        }
        return deleteAlarmInfo.size();
    }

    public final void removeSelectedAlarms() {
        synchronized (alarmGroups) {
            try {
                // Each selected AlarmInfo is removed from the first group that contains it;
                // alarmPicVideoInfos is not rebuilt here.
                if (selectedInfos != null && alarmGroups != null && !alarmGroups.isEmpty()) {
                    for (AlarmPicVideoInfo selectedInfo : selectedInfos) {
                        // 需要遍历所有元素，防止有很多元素被选中，但是可见元素有限
                        if (selectedInfo == null) {
                            continue;
                        }
                        for (AlarmGroup group : alarmGroups) {
                            if (group == null) {
                                continue;
                            }
                            List<AlarmInfo> alarmInfos = group.getInfoList();
                            if (alarmInfos == null || !alarmInfos.contains(selectedInfo.getAlarmInfo())) {
                                continue;
                            }

                            alarmInfos.remove(selectedInfo.getAlarmInfo());
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Fullscreen is turned on after the removal pass, whether or not anything was found.
        view.setFullscreen(true);
    }

    /**
     * 结束搜索
     */
    public final void finishSearch() {
        // Clears searching and reports to the view, through setMuted, whether a page had been
        // requested.
        searching = false;
        view.setMuted(searchPending);
        searchPending = false;
    }

    /**
     * 是否是第一次加载
     *
     * @param firstLoad true 是第一次加载
     */
    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    /**
     * 定位需要定位的item
     *
     * @return -1不执行定位，其他返回对应分页的索引
     */
    public int findCurrentIndex() {
        // Returns -1 while searching or after the first positioning; playback in state 0 is
        // stopped. A match on selectedTime returns its index without clearing firstLoad, so
        // repeated calls find it again; otherwise the result is 0 and firstLoad is cleared once
        // the list has items.
        if (searching || !firstLoad) {
            return -1;
        }
        if (videoWnd != null && videoWnd.getPlayState() == 0) {
            resumePlay();
        }
        if (selectedTime != null && alarmPicVideoInfos != null) {
            for (int j = 0; j < alarmPicVideoInfos.size(); j++) {
                AlarmPicVideoInfo alarmPicVideoInfo = alarmPicVideoInfos.get(j);
                if (alarmPicVideoInfo != null && StringUtils.contrast(alarmPicVideoInfo.getAlarmTime(), selectedTime)) {
                    return j;
                }
            }
        }
        if (alarmPicVideoInfos != null && !alarmPicVideoInfos.isEmpty()) {
            firstLoad = false;
        }
        return 0;
    }

    // 下载报警录像
    public final void downloadFile(H264_DVR_FILE_DATA file) {
        // The target path is built from the record directory and the alarm file name of the view's
        // current alarm.
        if (view.getAlarmInfo3() == null || view.getAlarmInfo3().getAlarmInfo() == null) {
            return;
        }
        DownloadInfo downloadFileInfo;
        // 查看文件大小，如果大于0，证明之前下载过，正存于本地
        String fileName = MyApplication.createRecordDir(deviceSn) + File.separator +
                FileNameUtils.buildAlarmFileName(deviceSn, view.getAlarmInfo3().getAlarmInfo(), false);
        List<DownloadInfo> list = DataCenter.getInstance().getDownloadInfos();
        // A file already on disk is only registered as finished (status 3, progress 100) unless
        // findPositionByFileName already knows it; no download service is started.
        if (FileUtils2.getFileSize(fileName) > 0) {
            int index = DownloadTaskActivity.findPositionByFileName(fileName);
            if (index != -1) {
                return;
            }
            file.downloadStatus = 3;
            file.setRecordLenType(PlayerRecordConfig.RecordLen.RECORD_LEN_SHORT);
            downloadFileInfo = new DownloadInfo<H264_DVR_FILE_DATA>(0, deviceSn, file);
            downloadFileInfo.setDownloadState(3);
            downloadFileInfo.setChnId(file.st_0_ch);
            downloadFileInfo.setFileName(fileName);
            downloadFileInfo.setProgress(100);
        } else {
            // Otherwise an entry at the index findPositionByFileName reports is removed from
            // DataCenter's list, and VideoDownLoadService starts with status -1 and the temp path
            // last set by checkLocalFile.
            int index = DownloadTaskActivity.findPositionByFileName(fileName);
            if (index != -1) {
                if (list != null) {
                    list.remove(index);
                }
            }
            file.downloadStatus = -1;
            file.setRecordLenType(PlayerRecordConfig.RecordLen.RECORD_LEN_SHORT);
            downloadFileInfo = new DownloadInfo<H264_DVR_FILE_DATA>(0, deviceSn, file);
            downloadFileInfo.setFileName(fileName);
            downloadFileInfo.setTempFileName(tempFilePath);
            downloadFileInfo.setChnId(file.st_0_ch);
            Intent intent = new Intent(view.getContext(), VideoDownLoadService.class);
            intent.putExtra("download_info", downloadFileInfo);
            view.getContext().startService(intent);
        }
        if (list != null) {
            list.add(downloadFileInfo);
        }
    }

    /**
     * 下载文件
     */
    public boolean playFirstCloudFile() {
        // Converts the player's cloud files to H264_DVR_FILE_DATA and downloads only the first;
        // false when the player or its files are absent.
        if (videoWnd != null && videoWnd.cloudMediaFiles != null) {
            CloudMediaFilesBean bean = videoWnd.cloudMediaFiles;
            List<H264_DVR_FILE_DATA> fileDatas = bean.cloudMediaInfoToH264FileData();
            if (fileDatas != null && !fileDatas.isEmpty()) {
                H264_DVR_FILE_DATA data = fileDatas.get(0);
                if (data != null) {
                    downloadFile(data);
                    return true;
                }
            }
        }
        return false;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getTempFilePath() {
        return tempFilePath;
    }

    public int getVidState() {
        return vidState;
    }

    public boolean isPlaying() {
        // Playing means the player is actively drawing, not any particular play state.
        return videoWnd != null && videoWnd.isDrawingActive();
    }

    public boolean hasLocalFile() {
        // Through checkLocalFile this also refreshes localFilePath and tempFilePath for the view's
        // current alarm.
        if (view.getAlarmInfo3() == null || view.getAlarmInfo3().getAlarmInfo() == null) {
            return false;
        }
        return checkLocalFile(view.getAlarmInfo3());
    }

    /**
     * 检查最新本地文件
     */
    public boolean checkLocalFile(AlarmPicVideoInfo info) {
        // Builds both the final and the temp path; only a final file with size above 0 counts as
        // present.
        if (info == null || info.getAlarmInfo() == null) {
            return false;
        }
        AlarmInfo alarmInfo = info.getAlarmInfo();
        localFilePath = MyApplication.createRecordDir(deviceSn) + File.separator +
                FileNameUtils.buildAlarmFileName(deviceSn, alarmInfo, false);
        tempFilePath = MyApplication.createRecordDir(deviceSn) + File.separator +
                FileNameUtils.buildAlarmFileName(deviceSn, alarmInfo, true);
        return FileUtils2.getFileSize(localFilePath) > 0;
    }

    public boolean hasPlaybackTimes() {
        // True when both channel arrays exist and have the same length, the same guard
        // countPlaybackTimes and notifyPlayState use.
        return enableChannels != null && expirationChannels != null && enableChannels.length == expirationChannels.length;
    }

    public boolean isPlayingFishEye() {
        // The cached frame is looked up by device id joined with the channel number, e.g. "abc"
        // and channel 1 give "abc1"; fisheye needs lens type 9, an aspect ratio under 1 and play
        // orientation 24.
        if (videoWnd != null) {
            float aspect = videoWnd.getAspectRatio();
            int playOrientation = videoWnd.getPlayOrientation();
            SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance().getFrame(videoWnd.getDeviceId() + videoWnd.getChannelNo());
            boolean isFish = false;
            if (frame instanceof SDK_FishEyeFrameSW) {
                SDK_FishEyeFrameSW swFrame = (SDK_FishEyeFrameSW) frame;
                if (swFrame.st_1_lensType == 9) {
                    isFish = true;
                }
            }
            return isFish && aspect < 1f && playOrientation == 24;
        }
        return false;
    }

    public boolean isVrPlayer() {
        // Judged only by the first play view being a VRSoftGLView.
        return videoWnd != null && videoWnd.getWndCtrl().getPlayView(0) instanceof VRSoftGLView;
    }

    /**
     * 统计云存储已开启且未过期的通道数
     */
    public int countPlaybackTimes() {
        // Counts channels marked "true" with a positive expiration later than now: enable
        // {"true","false","true"} with expirations {future, future, past} gives 1. A non-numeric
        // expiration throws, and the count reached so far is returned.
        int count = 0;
        try {
            if (expirationChannels == null || enableChannels == null || enableChannels.length != expirationChannels.length) {
                return 0;
            }
            for (int i = 0; i < expirationChannels.length; i++) {
                long total = Long.parseLong(expirationChannels[i]);
                if (total > 0 && "true".equals(enableChannels[i])) {
                    if (total > System.currentTimeMillis() / 1000) {
                        count++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * 解析该设备剩余电量
     */
    public int parseElectricity(String jsonPara) {
        // Returns -1 for null, unparsable JSON, a missing value or one outside 0..100:
        // {"Electricity":101} gives -1 and {"Electricity":55} gives 55.
        if (jsonPara == null) {
            return -1;
        }
        try {
            JSONObject object = JSON.parseObject(jsonPara);
            if (object == null) {
                return -1;
            }
            Integer electricity = object.getInteger("Electricity");
            if (electricity == null || electricity > 100 || electricity < 0) {
                return -1;
            }
            return electricity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 通知播放状态
     */
    public void notifyPlayState(int channel) {
        // The channel must index into both arrays of equal length; otherwise the controls are left
        // as they are.
        if (enableChannels == null || expirationChannels == null || enableChannels.length != expirationChannels.length || enableChannels.length <= channel) {
            return;
        }
        try {
            final boolean hasCloud = DataCenter.getInstance().hasViewCloudWebPermission(deviceSn);
            // Within the limit only when maxChannel is at least 0 and no larger than the active
            // count: maxChannel 2 with 3 active channels is within, and maxChannel -1 is always
            // over.
            boolean isWithInLimit = maxChannel >= 0 && maxChannel <= countPlaybackTimes();
            boolean isPlaybackLimitExceeded = !isWithInLimit;
            boolean isEnable = "true".equals(enableChannels[channel]);
            long expirationTime = Long.parseLong(expirationChannels[channel]);
            long currentTime = System.currentTimeMillis() / 1000;
            // The first setControls argument is false only for an enabled, unexpired channel; the
            // second carries hasCloud only when the limit is exceeded.
            if (isEnable) {
                if (expirationTime > currentTime) {
                    if (isPlaybackLimitExceeded) {
                        view.setControls(false, hasCloud);
                    } else {
                        view.setControls(false, false);
                    }
                } else {
                    if (isPlaybackLimitExceeded) {
                        view.setControls(true, hasCloud);
                    } else {
                        view.setControls(true, false);
                    }
                }
            } else {
                if (isPlaybackLimitExceeded) {
                    view.setControls(true, hasCloud);
                } else {
                    view.setControls(true, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parsing failure, such as a non-numeric expiration, falls back to
            // setControls(true, false).
            view.setControls(true, false);
        }
    }

    // 根据设备能力集中的状态更新控制栏
    public void fetchDeviceState() {
        DeviceAbilityManager.getInstance().queryAbility(view.getContext(), deviceSn, false, new ConfigCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> jsonObject) {
                // A null ability result leaves the controls untouched; charge state 1 passes false
                // as the first argument, every other state true.
                if (jsonObject != null) {
                    final boolean hasCloud = DataCenter.getInstance().hasViewCloudWebPermission(deviceSn);
                    int state = DeviceAbilityManager.getInstance().getChargeState(jsonObject);
                    if (state == 1) {
                        // 充电中
                        view.setControls(false, hasCloud);
                    } else {
                        view.setControls(true, hasCloud);
                    }
                }
            }
        });
    }

    public boolean onBackPressed() {
        // Play states 4 and -1 restart the first cloud file and 0 and 1 toggle play; true tells
        // the caller the back press was consumed.
        if (videoWnd != null) {
            int playState = videoWnd.getPlayState();
            if (playState == 4 || playState == -1) {
                if (videoWnd.cloudMediaFiles != null && videoWnd.cloudMediaFiles.fileList != null && !videoWnd.cloudMediaFiles.fileList.isEmpty()) {
                    currentFile = videoWnd.cloudMediaFiles.fileList.get(0);
                    if (currentFile != null) {
                        // Restarts from the first file in the list rather than the file last
                        // played, and the result of seekToTimeRange is ignored.
                        seekToTimeRange(currentFile.startTime, currentFile.endTime);
                    }
                }
                return true;
            } else if (playState == 0 || playState == 1) {
                videoWnd.togglePlay();
                return true;
            }
        }
        return false;
    }

    // 将报警信息转换成批量平台查询请求
    public final String buildBatchQueryJson(List<AlarmInfo> list) {
        // Request JSON with msg short_video_clip, the device serial and the start times of the
        // given alarms in list order.
        BatchSearchVideoClipInfoReqJson queryReqJson = new BatchSearchVideoClipInfoReqJson();
        queryReqJson.setMsg("short_video_clip");
        queryReqJson.setSn(deviceSn);
        ArrayList<String> timeList = new ArrayList<>();
        for (AlarmInfo info : list) {
            timeList.add(info.getStartTime());
        }
        queryReqJson.setTime(timeList);
        return new Gson().toJson(queryReqJson);
    }

    // 将报警信息转换成云盘需要的信息
    public ArrayList<CloudToDiskRequestBody> toCloudRequests(ArrayList<AlarmInfo> alarmInfos) {
        // Alarms for which CloudToDiskRequestBody.getInstancePic returns null are dropped.
        ArrayList<CloudToDiskRequestBody> cloudToDiskRequestBodies = new ArrayList<>();
        for (AlarmInfo alarmInfo : alarmInfos) {
            CloudToDiskRequestBody cloudToDiskRequestBody = CloudToDiskRequestBody.getInstancePic(alarmInfo);
            if (cloudToDiskRequestBody != null) {
                cloudToDiskRequestBodies.add(cloudToDiskRequestBody);
            }
        }
        return cloudToDiskRequestBodies;
    }

    // 云盘上传到视频需要的信息
    public ArrayList<CloudToDiskRequestBody> toCloudVideoRequests(List<VidBean> vidList) {
        // Clips for which CloudToDiskRequestBody.getInstanceVideo returns null are dropped.
        ArrayList<CloudToDiskRequestBody> cloudToDiskRequestBodies = new ArrayList<>();
        for (VidBean vidBean : vidList) {
            CloudToDiskRequestBody cloudToDiskRequestBody = CloudToDiskRequestBody.getInstanceVideo(vidBean);
            if (cloudToDiskRequestBody != null) {
                cloudToDiskRequestBodies.add(cloudToDiskRequestBody);
            }
        }
        return cloudToDiskRequestBodies;
    }

    // 上传数据
    public final void uploadToCloud(BaseActivity activity, ArrayList<CloudToDiskRequestBody> uploadList) {
        // A missing or destroyed activity only closes the loading dialog, through the application
        // context.
        if (activity == null || activity.isDestroyed()) {
            LoadingDialog.getInstance(MyApplication.getInstance()).dismiss();
            return;
        }
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("uid", DataCenter.getUserId());
        long requestLength = 0L;
        // The summed file sizes feed the storage space check below.
        for (CloudToDiskRequestBody body : uploadList) {
            requestLength += body.getFile_size();
        }
        if (uploadList.size() == 0) {
            LoadingDialog.getInstance(activity).dismiss();
            ToastUtils.showMessage(FunSDK.TS("TR_CLOUD_Disk_select_unuse_file"));
            return;
        }
        // Requests are the ceiling of size / 50: 120 bodies give 2 with remainder 20, so 3
        // requests of 50, 50 and 20.
        int requestSize = uploadList.size() / 50;
        if (uploadList.size() % 50 != 0) {
            requestSize++;
        }
        // Expired membership or too little space shows a dialog and sends nothing.
        if (CloudMemberData.cloudInfo.expireIs()) {
            UploadManager.INSTANCE.showExpireDialog(activity, false);
            LoadingDialog.getInstance(activity).dismiss();
            return;
        }
        if (CloudMemberData.isNotEnoughSpace(requestLength)) {
            UploadManager.INSTANCE.showSpaceInsufficientDialog(activity, false);
            LoadingDialog.getInstance(activity).dismiss();
            return;
        }
        LoadingDialog.getInstance(activity).show();
        AtomicInteger requestCount = new AtomicInteger(requestSize);
        for (int i = 0; i < requestSize; i++) {
            List<CloudToDiskRequestBody> subList = uploadList.subList(i * 50, Math.min((i + 1) * 50, uploadList.size()));
            // The same postMap is reused; each pass replaces its storagetojdrive entry with the
            // next sublist before enqueueing.
            postMap.put("storagetojdrive", subList);
            LogD.log("tag1", "uploadList = " + subList.size());
            FunSDK.Log("云事件上传" + subList.size());
            CapsApi api = ApiFactory.create(CapsApi.class);
            api.cloudToDisk(postMap).enqueue(new RequestCallBack<BaseResponse>(activity.getLifecycle()) {
                @Override
                public void onSuccess(ApiResponse<BaseResponse> response) {
                    // Each successful request shows the success message through showErrorOnce and
                    // calls view.onError.
                    ToastUtils.showErrorOnce("TR_CLOUD_DISK_upload_success_to_view");
                    if (view != null) {
                        view.onError();
                    }
                }

                @Override
                public void onRequestStart() {
                    // The counter drops when each request starts, so the loading dialog closes
                    // once the last request has started, not when responses arrive.
                    requestCount.decrementAndGet();
                    if (requestCount.get() == 0) {
                        if (activity != null && !activity.isDestroyed()) {
                            LoadingDialog.getInstance(activity).dismiss();
                        }
                    }
                }

                @Override
                public void onBusinessError(String message, int code) {
                    ToastUtils.showCloudDiskError(code);
                }

                @Override
                public void onFailure(String msg) {
                }
            });
        }
    }

    public void uploadSelectedAlarms(BaseActivity activity, HashMap<Integer, AlarmPicVideoInfo> temp) {
        // Video alarms go through batch clip lookups, while picture alarms are kept only when
        // hahStorageBucket is true; with no usable item a toast is shown and nothing is sent.
        Collection<AlarmPicVideoInfo> tempValues = temp.values();
        FunSDK.Log("云事件上传 总item数量" + tempValues.size());
        ArrayList<AlarmInfo> picInfo = new ArrayList<>();
        ArrayList<AlarmInfo> videoInfo = new ArrayList<>();
        for (AlarmPicVideoInfo alarmPicVideoInfo : tempValues) {
            AlarmInfo item = alarmPicVideoInfo.getAlarmInfo();
            if (item == null) {
                continue;
            }
            if (item.isVideoInfo()) {
                videoInfo.add(item);
            } else {
                if (CloudToDiskRequestBody.hahStorageBucket(item)) {
                    picInfo.add(item);
                }
            }
        }
        if (picInfo.size() == 0 && videoInfo.size() == 0) {
            ToastUtils.showMessage(FunSDK.TS("TR_CLOUD_Disk_select_unuse_file"));
            return;
        }
        if (videoInfo.size() != 0) {
            // One lookup per 50 video alarms, rounded up: 51 alarms give 2 lookups, and
            // pendingRequests starts at that count.
            int requestSize2 = videoInfo.size() / 50;
            if (videoInfo.size() % 50 != 0) {
                requestSize2++;
            }
            pendingRequests.set(requestSize2);
            // Old upload bodies are discarded before the replies of this round start arriving.
            uploadList.clear();
            LoadingDialog.getInstance(activity).show();
            FunSDK.Log("云事件上传 视频数量" + requestSize2);
            for (int i = 0; i < requestSize2; i++) {
                List<AlarmInfo> data = videoInfo.subList(i * 50, Math.min((i + 1) * 50, videoInfo.size()));
                String result = buildBatchQueryJson(data);
                uploadActivity = activity;
                // Reassigned on each pass with a new list of the same pictures; the 6029 handler
                // consumes it on the first reply.
                picInfos = toCloudRequests(picInfo);
                LogD.log("tag1", "data = " + data.size());
                MpsClient.BatchSearchVideoClipInfo(searchId, result, 0);
            }

        } else {
            // Without video alarms the picture bodies are uploaded at once, with no clip lookup.
            uploadToCloud(activity, toCloudRequests(picInfo));
        }
    }
}
