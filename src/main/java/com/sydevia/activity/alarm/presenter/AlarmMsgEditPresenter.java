/*
 * Runs an alarm list screen for one device and channel. It queries alarm records page by page
 * through MpsClient, parses each reply into day groups and flattens those groups into
 * AlarmPicVideoInfo rows for the view. It also handles deletion, downloading a short clip and
 * copying selected items to the cloud drive. Every SDK request carries sdkHandle, so the SDK
 * delivers replies to OnFunSDKResult, which dispatches on msg.what and updates shared state such
 * as searching, hasMore and searchEndTime. Callers must set devId, channelId and searchStartTime
 * before resetSearch or queryAlarmMsg, because the query reads them directly.
 */
package com.sydevia.activity.alarm.presenter;

import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import ability.ConfigCallback;
import ability.DeviceAbilityManager;

import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SDevAlarmMsgQueryReqParams;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.device.idr.entity.CallRecordNew;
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

import app.base.ErrorHandler;

import app.brivezo.AlarmPushController;

import playback.FileSearcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import network.ApiResponse;

import convert.ByteConverter;

import app.util.FileNameUtils;
import app.util.FileUtils2;
import app.util.LogUtils;
import app.util.LogUtils2;
import app.util.ToastUtils;
import app.util.DeviceFeatureUtils;

import api.ApiFactory;
import api.CapsApi;

import app.db.CallRecordDao;
import cache.DeviceCacheHelper;

import common.AppUtils;
import common.DateFormatUtils;
import common.PreferenceStore;

import loading.LoadingDialog;

import app.activity2.ActivityHolder;

import app.alarm2.AlarmPicVideoView;

import player.PlayerRecordConfig;

/**
 * Implements IFunSDKResult so that replies to requests made with sdkHandle come back to
 * OnFunSDKResult. All user feedback, such as loading, page state and fullscreen, goes through the
 * view.
 */
public class AlarmMsgEditPresenter implements IFunSDKResult {

    /**
     * Page size for each alarm query. continueSearch also uses it as a threshold: while at least
     * 20 rows remain from the first visible position to the end, no new page is requested.
     */
    private static final int ONCE_SEARCH_COUNT = 20;

    /**
     * Receives all UI updates. It also supplies the Context and Activity used for dialogs,
     * preferences and services.
     */
    public AlarmPicVideoView view;
    /**
     * Device key used for SDK requests, the local media directory, DataCenter lookups and
     * preference keys such as "device_chn_count" + devId.
     */
    public String devId;
    /**
     * Channel filter. -1 accepts every channel in matchesChannel and lets IOTAlarm rows through in
     * buildPicVideoList. Any other value accepts only the exact channel and is sent as
     * st_4_nChannel in the query.
     */
    public int channelId = 0;
    /**
     * Day groups of parsed alarms, sorted newest first after each reply. The list stays null until
     * the first parse or setAlarmGroups. It also serves as the lock object in hasAlarmGroups,
     * removeSelectedAlarms and applySelection.
     */
    public List<AlarmGroup> alarmGroups;
    /**
     * Flat rows shown by the view. buildPicVideoList replaces this list with a new one instead of
     * editing it, so a caller holding an older reference keeps the older contents.
     */
    public List<AlarmPicVideoInfo> picVideoList = new ArrayList<>();
    /**
     * Rows chosen for deletion. applySelection fills a new list, and removeSelectedAlarms reads it
     * only after the final delete batch succeeds.
     */
    public List<AlarmPicVideoInfo> selectedItems = new ArrayList<>();
    /**
     * Alarm event filter, copied into the query request. A null or empty value makes
     * matchesAlarmType accept every event. requestDeviceInfo resets it to null.
     */
    public String alarmType;

    /* SDK回调用*/
    public int sdkHandle;
    /* 记录正在搜索,避免重复请求*/
    public boolean searching;
    /* 是否为加载更多*/
    public boolean loadMore;
    /*搜索结束时间*/
    public Calendar searchEndTime;
    /*搜索开始时间*/
    public Calendar searchStartTime;
    /*基础时间*/
    public Calendar baseTime;
    /* 是否有更多数据*/
    public boolean hasMore;

    //缓存视频路径
    public String picPath;
    /**
     * Written together with picPath by hasLocalFile, as the video name variant of the same alarm.
     * hasLocalFile's result depends only on the picture file.
     */
    public String videoPath;

    /*支持云服务标记：通过 xmc.service.support */
    public boolean supportsService;

    // ====== 云存储到云盘 ======
    public ArrayList<CloudToDiskRequestBody> uploadItems = new ArrayList<>();
    /**
     * Count of batch clip queries still outstanding in uploadSelected. Each successful 6029 reply
     * decrements it, and the reply that brings it to zero starts uploadToCloud with the
     * accumulated uploadItems.
     */
    public AtomicInteger pendingRequests = new AtomicInteger();

    /**
     * Picture requests held until the first 6029 reply. That reply appends them to uploadItems and
     * sets this field to null, so the pictures are added once even when several video batches
     * reply.
     */
    public ArrayList<CloudToDiskRequestBody> pendingImages;


    /**
     * Registers with FunSDK before any request can be made, so every later call has a valid
     * sdkHandle. baseTime defaults to now, which gives queryAlarmMsg(true) an end-of-day bound
     * before resetSearch is ever called.
     */
    public AlarmMsgEditPresenter(AlarmPicVideoView view) {
        this.view = view;
        this.sdkHandle = FunSDK.RegUser(this);
        baseTime = Calendar.getInstance();
    }

    public String getDevId() {
        return devId;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    /**
     * Reads emptiness under the list's own lock, which is the same lock removeSelectedAlarms and
     * applySelection hold while they change groups. A null list counts as having no groups.
     */
    public final boolean hasAlarmGroups() {
        if (alarmGroups == null) {
            return false;
        }

        synchronized (alarmGroups) {
            return !alarmGroups.isEmpty();
        }
    }

    /**
     * Example: with channelId -1, channel 3 is accepted. With channelId 2, only channel 2 is
     * accepted and channel 3 is rejected.
     */
    public final boolean matchesChannel(int channel) {
        if (channelId == -1) {
            return true;
        }

        if (channel == channelId) {
            return true;
        }

        return false;
    }

    /**
     * Accepts the event when StringUtils.contrast matches it to the filter, or when the filter is
     * empty, so a blank alarmType lets every event through.
     */
    public final boolean matchesAlarmType(String event) {
        if (StringUtils.contrast(event, alarmType)) {
            return true;
        }

        if (StringUtils.isStringNULL(alarmType)) {
            return true;
        }
        return false;
    }

    /*是否已经下载附件*/
    public boolean hasLocalFile(AlarmPicVideoInfo info) {
        if (info == null) {
            return false;
        }

        AlarmInfo alarmInfo = info.getAlarmInfo();
        if (alarmInfo == null) {
            return false;
        }

        // Both paths are rebuilt on every call from the device media directory and the alarm's
        // file names, with false selecting the picture name and true the video name. getPicPath
        // and getVideoPath return these values from the last call.
        picPath = MyApplication.createMediaDir(devId) + File.separator + FileNameUtils.buildAlarmFileName(devId, alarmInfo, false);
        videoPath = MyApplication.createMediaDir(devId) + File.separator + FileNameUtils.buildAlarmFileName(devId, alarmInfo, true);

        // A file of zero size counts as absent, so a partly created picture file reports false.
        if (FileUtils2.getFileSize(picPath) > 0) {
            return true;
        } else {
            return false;
        }
    }

// ================= 数据转换 =================

    /** 把 AlarmInfo 列表 -> CloudToDiskRequestBody 列表（图片） */
    public ArrayList<CloudToDiskRequestBody> toImageRequests(ArrayList<AlarmInfo> list) {
        // getInstancePic may return null for an alarm. Such alarms are dropped, so the output can
        // be shorter than the input.
        ArrayList<CloudToDiskRequestBody> out = new ArrayList<>();
        for (AlarmInfo ai : list) {
            CloudToDiskRequestBody rb = CloudToDiskRequestBody.getInstancePic(ai);
            if (rb != null) {
                out.add(rb);
            }
        }
        return out;
    }

    /** 把 VidBean 列表 -> CloudToDiskRequestBody 列表（视频） */
    public ArrayList<CloudToDiskRequestBody> toVideoRequests(List<VidBean> list) {
        // Same filtering for videos: a null from getInstanceVideo drops that VidBean.
        ArrayList<CloudToDiskRequestBody> out = new ArrayList<>();
        for (VidBean vid : list) {
            CloudToDiskRequestBody rb = CloudToDiskRequestBody.getInstanceVideo(vid);
            if (rb != null) {
                out.add(rb);
            }
        }
        return out;
    }

    /*解析详细报警实体*/
    public final AlarmInfo parseAlarmInfos(int nAlarmCount, byte[] pBuffer) {
        // Created lazily, so a first reply that arrives before setAlarmGroups still has a list to
        // fill.
        if (alarmGroups == null) {
            alarmGroups = new ArrayList<>();
        }

        // ByteConverter.readString puts the offset just past each string into nRetLen[0]. Moving
        // position to that offset lets nAlarmCount strings be read back to back from one buffer.
        int nRetLen[] = new int[1];
        int position = 0;
        String alarmDate = "";
        AlarmInfo mAlarmInfo = null;
        //**************解析********************
        for (int i = 0; i < nAlarmCount; i++) {
            String alarmItem = ByteConverter.readString(pBuffer, position, nRetLen);
            position = nRetLen[0];

            mAlarmInfo = new AlarmInfo();
            // When the first parse fails, a second attempt is made with "{" prepended. A record
            // that fails both attempts is not grouped, but mAlarmInfo still refers to that
            // unparsed object when the loop ends.
            if (mAlarmInfo.onParse(alarmItem) || mAlarmInfo.onParse("{" + alarmItem)) {
                // Records that have both ext info and non-empty ext user data are skipped and
                // never appear in any group.
                if (mAlarmInfo.getExtInfo() != null && (mAlarmInfo.getExtUserData() != null
                        && mAlarmInfo.getExtUserData().length() > 0)) {
                    continue;
                }

                // alarmDate is the part of the start time before the first space. When a record
                // has no start time, alarmDate keeps the value from the previous record, so that
                // record joins the previous record's day.
                if (AppUtils.isNotEmpty(mAlarmInfo.getStartTime())) {
                    if (mAlarmInfo.getStartTime().split(" ").length > 0) {
                        alarmDate = mAlarmInfo.getStartTime().split(" ")[0];
                    }
                }

                //**************数据分组********************
                boolean inserted = false;
                //第一次直接插入数据
                AlarmGroup alarmGroup = null;
                // New day groups are appended at the end of the list, and an existing group with
                // the same date receives the record instead. Ordering is left to the sort in
                // handleSearchResult.
                if (alarmGroups.isEmpty()) {
                    inserted = false;
                    alarmGroup = new AlarmGroup();
                    alarmGroup.setDate(alarmDate);
                    alarmGroup.getInfoList().add(mAlarmInfo);
                } else {
                    //从结果中循环获取数据
                    for (AlarmGroup group : alarmGroups) {
                        if (group.getDate().equals(alarmDate)) {
                            inserted = true;
                            group.getInfoList().add(mAlarmInfo);
                        }
                    }
                    //如果没有数据组则新建数据组
                    if (!inserted) {
                        inserted = false;
                        alarmGroup = new AlarmGroup();
                        alarmGroup.setDate(alarmDate);
                        alarmGroup.getInfoList().add(mAlarmInfo);
                    }
                }

                if (alarmGroup != null && alarmGroups != null) {
                    alarmGroups.add(alarmGroup);
                }
            }
        }

        // Returns the last record object created in the loop, whether or not it was grouped, or
        // null when nAlarmCount is 0. handleSearchResult uses its start time to move the paging
        // window.
        return mAlarmInfo;
    }

    /**
     * Clears local results and records the new base day, then asks DeviceAbilityManager for the
     * device's abilities. The query itself is sent only inside that asynchronous callback, so it
     * runs after supportsService is updated. A null base changes nothing.
     */
    public void resetSearch(Calendar base) {
        if (base == null) {
            return;
        }

        if (alarmGroups != null) {
            alarmGroups.clear();
        }

        if (picVideoList != null) {
            picVideoList.clear();
        }

        baseTime = base;

        DeviceAbilityManager.getInstance().queryAbilities(view.getContext(), devId, false,
                new ConfigCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> result) {
                        // A null result sets supportsService to false. A non-null map changes the
                        // flag only when it contains the key, so otherwise the previous value is
                        // kept.
                        if (result == null) {
                            supportsService = false;
                        }

                        try {
                            // The ability map is read only when a result was returned.
                            if (result != null && result.containsKey("xmc.service.support")) {
                                supportsService = Boolean.TRUE.equals(result.get("xmc.service.support"));
                            }

                            //基准时间过程中所有数据获取为搜索结束时间
                            searchEndTime = Calendar.getInstance();
                            searchEndTime.setTime(baseTime.getTime());
                            searchEndTime.set(Calendar.HOUR_OF_DAY, 23);
                            searchEndTime.set(Calendar.MINUTE, 59);
                            searchEndTime.set(Calendar.SECOND, 59);
                            LogUtils2.logDebug("qvp", " onSupportResult SearchEndTime:  " + searchEndTime.getTime());

                            queryAlarmMsg(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * With refresh true, the end bound is reset to the end of baseTime's day. With refresh false,
     * the current searchEndTime is used, which handleSearchResult has moved to just before the
     * oldest alarm received. searchStartTime must already be set, because this method reads it on
     * every call.
     */
    public final void queryAlarmMsg(boolean refresh) {
        if (refresh) {
            searchEndTime = Calendar.getInstance();
            searchEndTime.setTime(baseTime.getTime());
            searchEndTime.set(Calendar.HOUR_OF_DAY, 23);
            searchEndTime.set(Calendar.MINUTE, 59);
            searchEndTime.set(Calendar.SECOND, 59);
            LogUtils2.logDebug("qvp", " refresh SearchStartTime:   " + searchStartTime.getTime());
            LogUtils2.logDebug("qvp", " refresh SearchEndTime:  " + searchEndTime.getTime());
        }
        // Stays true until finishSearch or a login-error reply clears it. continueSearch refuses
        // to send another query while it is set.
        searching = true;
        //起始时间一直不变
        LogUtils2.logDebug("qvp", "SearchStartTime:   " + searchStartTime.getTime());
        LogUtils2.logDebug("qvp", "SearchEndTime:  " + searchEndTime.getTime());

        SDevAlarmMsgQueryReqParams info = new SDevAlarmMsgQueryReqParams();

        ByteConverter.copyString(info.st_0_szDevID, devId);
        ByteConverter.copyString(info.st_1_szAlarmType, alarmType);
        // Both bounds are sent as whole seconds since the epoch, cast to int.
        info.st_2_nStartTime = (int) (searchStartTime.getTimeInMillis() / 1000);
        //持续向前搜索,结束时间发生变化
        info.st_3_nEndTime = (int) (searchEndTime.getTimeInMillis() / 1000);
        info.st_4_nChannel = channelId;
        // The page number is always 1. Paging is done by moving the end time backward, not by
        // advancing pages.
        info.st_5_nPageNum = 1;
        info.st_6_nPageSize = ONCE_SEARCH_COUNT;

        // The last argument is 1 for a refresh and 0 for load-more. This matches the ex.seq == 1
        // check in the 6032 case, which clears alarmGroups before a fresh result is parsed.
        MpsClient.DevAlarmMsgQuery(sdkHandle, ByteConverter.serialize(info), refresh ? 1 : 0);
    }

    /**
     * @param alarmTime 检索时间点
     */
    public boolean searchShortVideo(String alarmTime, String alarmType, int channel) {
        // Returns false without sending anything when the time string is empty or cannot be
        // parsed. Otherwise it returns true at once, and the result arrives later through
        // OnFunSDKResult.
        if (StringUtils.isStringNULL(alarmTime)) {
            return false;
        }

        // Kept so that onMediaFileFound can locate the file that contains this moment.
        this.alarmTime = alarmTime;
        Calendar alarmCal = DateFormatUtils.parseDateTime(alarmTime);
        if (alarmCal == null) {
            return false;
        }

        // The search window runs from 5 seconds before to 10 seconds after the alarm. Example: an
        // alarm at 12:00:00 is searched from 11:59:55 to 12:00:10, with the clones keeping the
        // original calendar unchanged.
        Calendar startCal = (Calendar) alarmCal.clone();
        startCal.add(Calendar.SECOND, -5);
        Calendar endCal = (Calendar) alarmCal.clone();
        endCal.add(Calendar.SECOND, 10);
        // Calendar.MONTH is zero-based, hence the +1. Each array holds year, month, day, hour,
        // minute and second for FunSDK.ToTimeType.
        int startTime[] = new int[]{startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DAY_OF_MONTH),
                startCal.get(Calendar.HOUR_OF_DAY), startCal.get(Calendar.MINUTE), startCal.get(Calendar.SECOND)};
        int endTime[] = new int[]{endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH) + 1, endCal.get(Calendar.DAY_OF_MONTH),
                endCal.get(Calendar.HOUR_OF_DAY), endCal.get(Calendar.MINUTE), endCal.get(Calendar.SECOND)};
        int startUTCTime = FunSDK.ToTimeType(startTime);
        int endUTCTime = FunSDK.ToTimeType(endTime);

        // Sent with sdkHandle, so the reply is delivered to this object's OnFunSDKResult.
        CloudDirectory.SearchMediaByTimeV2(sdkHandle, alarmType, channel, "", startUTCTime, endUTCTime, "MSG_SHORT_VIDEO_QUERY_REQ", 0, 0);

        return true;
    }

    /**
     * Alarm moment used for clip lookup. onMediaFileFound overwrites it with the start time of the
     * matching cloud file.
     */
    public String alarmTime;

    /**
     * Callback from the password dialog. Whatever the result, controls are shown again and device
     * info is requested again.
     */
    private void onPasswordDialog(int result) {
        view.setControlsVisible(true);
        requestDeviceInfo();
    }

    /**
     * Callback from the user-exit dialog, with the same handling as the password dialog: controls
     * are restored and device info is requested again.
     */
    private void onUserExitDialog(int result) {
        view.setControlsVisible(true);
        requestDeviceInfo();
    }

    /**
     * Handles replies in two stages. Replies with negative arg1 go through the error checks first,
     * and several of those return early. Every reply that is not caught there falls through to the
     * switch on msg.what, where some cases check arg1 again. The method always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.arg1 < 0) {
            // Errors for 5100 are ignored without any UI.
            if (msg.what == 5100) {
                return 0;
            }

            // A failed 6029 reply ends the upload attempt: the loading dialog is dismissed and a
            // failure toast is shown.
            if (msg.what == 6029) {
                LoadingDialog.getInstance(view.getContext()).dismiss();
                ToastUtils.showMessage(FunSDK.TS("operator_failed"));
                return 0;
            }

            // This code ends the search. The "not found" toast appears only when no groups exist
            // yet, so a later page that finds nothing does not raise it.
            if (msg.arg1 == -222400) {
                if (!hasAlarmGroups()) {
                    Toast.makeText(view.getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                }
                finishSearch();
                return 0;
            }

            // These codes clear searching so that paging can resume after the password dialog. The
            // dialog callback then re-requests device info.
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                searching = false;
                CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(),
                        DataCenter.getInstance().getDeviceByMac(devId), msg.what, FunSDK.TS("input_device_psd"),
                        2, true, this::onPasswordDialog, true);
                return 0;
            }

            // Same pattern for this code, using the user-exit dialog instead of the password
            // dialog.
            if (msg.arg1 == -11302) {
                searching = false;
                CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(),
                        DataCenter.getInstance().getDeviceByMac(devId), msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"),
                        1, true, this::onUserExitDialog, true);
                return 0;
            }
        }

        switch (msg.what) {
            case 6203:
                // On failure the view is told the media search failed. On success the reply JSON
                // is turned into a time-slot byte array. Inside this case the msg.what == 6300
                // test is false, so parseTimeData uses parseJson.
                if (msg.arg1 < 0) {
                    view.onMediaSearchFailed();
                } else {
                    byte[] buffer = parseTimeData(msg.arg2, ex.pData, ex.str, 1, msg.what == 6300);
                    if (buffer != null) {
                        if (buffer.length > 0) {
                            // Copies the buffer into 5-byte chunks, one chunk per slot of
                            // timeChunks.
                            char[][] timeChunks = new char[144][];
                            int offset = 0;
                            int chunkIndex = 0;
                            while (offset < buffer.length) {
                                char[] chars = new char[5];
                                chars[0] = (char) buffer[offset];
                                chars[1] = (char) buffer[offset + 1];
                                chars[2] = (char) buffer[offset + 2];
                                chars[3] = (char) buffer[offset + 3];
                                chars[4] = (char) buffer[offset + 4];
                                timeChunks[chunkIndex] = chars;
                                offset += 5;
                                chunkIndex++;
                            }

                            //检查是否存在有效时间段
                            for (int i = 0; i < buffer.length; i++) {
                                int segment = FileSearcher.getSegmentState(i, buffer[i]);
                                if (!hasValidSegment) {
                                    if (segment >= 0) {
                                        hasValidSegment = true;
                                    }
                                }
                            }

                            // The first clip is downloaded whenever the buffer is non-empty,
                            // whatever the segment check found.
                            downloadFirstClip();
                        }
                    } else {
                        // A null buffer means no file count was parsed. onMediaFileFound is still
                        // called and then looks up alarmTime in the mediaFiles just parsed.
                        onMediaFileFound(null, true);
                    }
                }
                break;
            //搜索报警详细信息
            case 6032: {
                // A refresh reply clears the old groups before parsing, so the new first page
                // replaces the earlier results instead of adding to them.
                if (ex.seq == 1 && alarmGroups != null) {
                    alarmGroups.clear();
                }

                if (msg.arg1 >= 0) {
                    LogUtils2.logDebug("wrn", "MC_DEV_ALARM_MSG_QUERY arg2:" + msg.arg2
                            + " arg3:" + ex.arg3 + " seq:" + ex.seq);

                    // ex.arg3 == 1 records that older alarms remain. continueSearch sends no
                    // further query while this is false.
                    hasMore = ex.arg3 == 1;
                    handleSearchResult(msg.arg2, ex.pData);
                } else {
                    // On failure the error is reported and finishSearch still runs, so searching
                    // is released.
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                    finishSearch();
                }

                break;
            }

            case 6012: {
                if (msg.arg1 >= 0) {
                    // deleteMediaFiles marks only its last batch with 1, so alarms are removed
                    // locally only after the final batch succeeds.
                    if (ex.seq == 1) {
                        removeSelectedAlarms();
                    }
                } else {
                    // Any failed delete batch leaves fullscreen mode and reports the error without
                    // showing a dialog.
                    view.setFullscreen(false);
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                }
                break;
            }
            case 5100: {
                //获取通道名称
                if (ex.pData != null) {
                    SDK_ChannelNameConfigAll mChannel = new SDK_ChannelNameConfigAll();
                    ByteConverter.deserialize(mChannel, ex.pData);
                    mChannel.nChnCount = ex.arg3;
                    SDBDeviceInfo mSrcDevice = DataCenter.getInstance().getDeviceByMac(devId);
                    if (mSrcDevice != null) {
                        mSrcDevice.setChannel(mChannel);
                    }
                    PreferenceStore.getInstance(view.getContext()).putInt("device_chn_count" + devId, ex.arg3);
                    view.refreshView();
                }
                break;
            }

            //获取设备SystemInfo
            case 5128: {
                // Only replies whose ex.str is "SystemInfo" are handled, so other configuration
                // replies with this code are ignored.
                if ("SystemInfo".equals(ex.str)) {
                    if (msg.arg1 >= 0) {
                        HandleConfigData mConfigData = new HandleConfigData<>();
                        if (ex.pData != null && mConfigData.getDataObj(ByteConverter.bytesToString(ex.pData), SystemInfoBean.class)) {
                            SystemInfoBean systemInfoBean = (SystemInfoBean) mConfigData.getObj();
                            if (systemInfoBean != null) {
                                String ware = systemInfoBean.getHardWare();
                                String software = systemInfoBean.getSoftWareVersion();

                                // Hardware and software versions are saved per serial number, next
                                // to the state stored in DataCenter.
                                DataCenter.getInstance().setDeviceStateValueWithInfo(systemInfoBean.getSerialNo(), systemInfoBean, msg.arg2);
                                PreferenceStore.getInstance(view.getContext()).putString("device_hardware" + systemInfoBean.getSerialNo(), ware);
                                PreferenceStore.getInstance(view.getContext()).putString("device_software" + systemInfoBean.getSerialNo(), software);

                               /* 订阅状态为0且未开推送时设置为2*/
                                int subscribeStatus = PreferenceStore.getInstance(view.getContext())
                                        .getInt("device_subscribe_status_" + systemInfoBean.getSerialNo(), 0);
                                boolean pushSwitch = PreferenceStore.getInstance(view.getContext())
                                        .getBoolean("device_push_" + systemInfoBean.getSerialNo(), false);
                                if (subscribeStatus == 0 && !pushSwitch &&
                                        DataCenter.getInstance().hasAlarmPushPermission(systemInfoBean.getSerialNo())) {
                                    PreferenceStore.getInstance(view.getContext())
                                            .putInt("device_subscribe_status_" + systemInfoBean.getSerialNo(), 2);
                                }
                            }
                        }

                        // The page becomes ready even when parsing fails. Channel names are then
                        // requested only for qualifying devices that have no channel object yet,
                        // and that reply arrives as 5100.
                        view.setPageState(true, 0);
                        SDBDeviceInfo pInfo = DataCenter.getInstance()
                                .getDeviceByMac(devId);
                        if (null != pInfo
                                && (DeviceFeatureUtils.isBaseCode(pInfo.st_7_nType)
                                || pInfo.st_7_nType == 0 || DeviceFeatureUtils.hasMultipleChannels(view.getContext(),
                                pInfo.getSN()))) {
                            if (pInfo.getChannel() == null) {
                                FunSDK.DevGetChnName(sdkHandle, devId, "", "", 0);
                            }
                        }
                    } else {
                        // A failed SystemInfo reply releases searching and shows the error page
                        // with the SDK code.
                        searching = false;
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                        view.setPageState(false, msg.arg1);
                    }
                }
                break;
            }

            case 6029: {
                try {
                    // Parses the clip list from the reply's JSON, converts it to upload requests
                    // and merges in any held picture requests. It then decrements pendingRequests,
                    // and the batch that brings the count to zero triggers uploadToCloud. Any
                    // exception dismisses the loading dialog and shows a failure toast.
                    MsgContent msgContent = (MsgContent) msg.obj;
                    Gson gson = new Gson();
                    VideoClipBean db = gson.fromJson(msgContent.str, VideoClipBean.class);
                    List<VidBean> vid = db.getVidlist();
                    FunSDK.Log("云事件上传 " + "转换后" + vid.size());
                    ArrayList<CloudToDiskRequestBody> videoList = toVideoRequests(vid);
                    LogUtils.debug("tag1", "videoList = " + videoList.size());
                    if (pendingImages != null) {
                        uploadItems.addAll(pendingImages);
                        FunSDK.Log("云事件上传 " + "图片" + pendingImages.size());
                        LogUtils.debug("tag1", "picInfos = " + pendingImages.size());
                        pendingImages = null;
                    }
                    uploadItems.addAll(videoList);
                    pendingRequests.decrementAndGet();
                    if (pendingRequests.get() == 0) {
                        LogUtils.debug("tag1", "result = " + uploadItems.size());
                        uploadToCloud(view.getActivity(), uploadItems);
                    }
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    LoadingDialog.getInstance(view.getContext()).dismiss();
                    ToastUtils.showMessage(FunSDK.TS("operator_failed"));
                }

                break;
            }
            default:
                break;
        }
        return 0;
    }

    // ================= 结果回调入口（供外部调用） =================

    /** 根据报警时间找到对应的云端文件，并记录其开始时间 */
    public void onMediaFileFound(Object mediaFileGroupInfos, boolean json) {
        // Neither parameter is read. The lookup uses the mediaFiles from the last parseTimeData
        // call. When a file contains alarmTime, alarmTime is replaced by that file's start time
        // and loading is shown; otherwise nothing changes.
        CloudMediaFileInfoBean found = currentMediaFile = mediaFiles != null ? mediaFiles.getContain(alarmTime) : null;
        if (found != null) {
            alarmTime = found.startTime;// 起始时间
            view.showLoading();
        }
    }

    /**
     * Built anew by every parseTimeData call. downloadFirstClip and onMediaFileFound read the
     * latest value.
     */
    public CloudMediaFilesBean mediaFiles;
    public CloudMediaFileInfoBean currentMediaFile;

    /**
     * 解析时间轴数据(适用云端有效区域)
     */
    public byte[] parseTimeData(int hAnalyer, byte[] dataQuery, String jsonQuery, int returnFlag, boolean isCs) {

        //把Json的影像时间段列表组成完整的24小时时间信息(包括有效无效区域)
        mediaFiles = new CloudMediaFilesBean(Calendar.getInstance());
        // Only jsonQuery is parsed, and isCs selects parseJsonCS over parseJson.
        boolean ret;
        if (isCs) {
            ret = mediaFiles.parseJsonCS(jsonQuery);
        } else {
            ret = mediaFiles.parseJson(jsonQuery);
        }

        // Each byte of timeData covers a 120-second slot, with bit 0 marking the first half and
        // bit 4 the second. Example: start 130 and duration 200 give end 330. At j=130 the index
        // is 1 and 130%120=10<60, so slot 1 gets both bits. At j=250 the index is 2 and nextStart
        // 370≥330 makes it the last slot; 10<60 sets only bit 0.
        if (ret) {
            if (mediaFiles.fileNum > 0) {
                //解析出录像文件列表
                byte[] timeData = mediaFiles.timeData;
                Calendar cal = Calendar.getInstance();
                //提高效率用
                List<CloudMediaFileInfoBean> tempFileList = mediaFiles.tempFileList;
                for (CloudMediaFileInfoBean time : tempFileList) {
                    if (time == null) {
                        continue;
                    }

                    long duration = time.getFileTimeLong();
                    long start = time.getStartTimes();
                    long end = start + duration;
                    cal.setTime(time.getStartTimeByYear());
                    for (long j = start; j < end; ) {
                        int index = (int) (j / secondsPerBuffer);
                        long nextStart = j + secondsPerBuffer;
                        if (nextStart >= end) {
                            if ((j % secondsPerBuffer) < secondsPerBuffer / 2) {
                                timeData[index] |= 1;
                            } else {
                                timeData[index] |= (1 << 4) | 1;
                            }
                        } else if (j == start) {
                            if ((j % secondsPerBuffer) < secondsPerBuffer / 2) {
                                timeData[index] |= (1 << 4) | 1;
                            } else {
                                timeData[index] |= (1 << 4);
                            }
                        } else {
                            timeData[index] |= (1 << 4) | 1;
                        }

                        j = nextStart;
                        System.out.println("times:" + time.toString() + "index:" + index + " " + timeData[index]);
                    }
                }
                return timeData;
            }
        }

        // When parsing succeeded with files, the marked array was already returned. Here a failed
        // parse that still reports files gives an empty array, and no files gives null.
        // OnFunSDKResult treats these two outcomes differently.
        if (mediaFiles.fileNum > 0) {
            return new byte[0];
        }
        return null;
    }

    /**
     * A reply with no records only ends the search, so existing groups and the end bound stay
     * unchanged.
     */
    public final void handleSearchResult(int nAlarmCount, byte[] pBuffer) {
        if (nAlarmCount <= 0) {
            finishSearch();
            return;
        }

        // Groups are sorted by comparing their date strings in reverse, so the newest day comes
        // first when the date format sorts lexically.
        AlarmInfo mAlarmInfo = parseAlarmInfos(nAlarmCount, pBuffer);

        // 排序
        Collections.sort(alarmGroups, (arg0, arg1) -> arg1.getDate().compareTo(arg0.getDate()));

        //更新SearchEndTime 为最后更新一条的时间
        Calendar tempCalendar = mAlarmInfo != null && !StringUtils.isStringNULL(mAlarmInfo.getStartTime())
                ? DateFormatUtils.parseDateTime(mAlarmInfo.getStartTime()) : null;
        // One second is subtracted so the next query does not return the last alarm again. For
        // example, a last start of 10:20:30 gives a new end of 10:20:29. The end time is kept
        // when mAlarmInfo has no parseable time.
        if (tempCalendar != null) {
            searchEndTime.setTimeInMillis(tempCalendar.getTimeInMillis() - 1000);
        }
        LogUtils2.logDebug("qvp", "dealWithSearchAlarmResult SearchEndTime:  " + searchEndTime.getTime());
        // Call records are applied before finishSearch, so the view sees relabelled events once
        // the search ends.
        markReceivedCalls();
        finishSearch();
    }

    /**
     * Takes the start time of the last alarm in the last group, which is the oldest day after the
     * sort, and fetches stored call records for that time. Each record's alarm ID is matched
     * against every alarm. At the first match, a "LocalAlarm" event is relabelled
     * "TYPE_RECEIVED_CALL" and the labelled break moves on to the next record.
     */
    public final void markReceivedCalls() {
        if (alarmGroups == null) {
            return;
        }

        if (alarmGroups.isEmpty()) {
            return;
        }

        int recordLen = alarmGroups.size();
        AlarmGroup fGroup = alarmGroups.get(recordLen - 1);
        AlarmInfo fAlarm = fGroup.getInfoList().get(fGroup.getInfoList().size() - 1);

        String startTime = fAlarm.getStartTime();
        List<CallRecordNew> list = CallRecordDao.queryRecords(view.getContext(), devId, startTime);
        for (CallRecordNew record : list) {
            String id = String.valueOf(record.getAlarmID());

            outer:
            for (int i = 0; i < recordLen; i++) {
                List<AlarmInfo> infoList = alarmGroups.get(i).getInfoList();
                int infoLen = infoList.size();

                for (int j = 0; j < infoLen; j++) {
                    if (id.equals(infoList.get(j).getId())) {
                        if (StringUtils.contrast(infoList.get(j).getEvent(), "LocalAlarm")) {
                            infoList.get(j).setEvent("TYPE_RECEIVED_CALL");
                        }
                        break outer;
                    }
                }
            }
        }
    }

    /**
     * Passes loadMore to the view before clearing it, so the view can tell whether the search that
     * just ended was a load-more.
     */
    public final void finishSearch() {
        searching = false;
        view.setSoundEnabled(loadMore);
        loadMore = false;
    }

    /**
     * Each selected alarm is removed from the first group whose list contains it, and the search
     * for that item stops there. Fullscreen is turned on afterward, even if an exception was
     * caught.
     */
    public final void removeSelectedAlarms() {
        synchronized (alarmGroups) {
            try {
                if (selectedItems != null && alarmGroups != null && !alarmGroups.isEmpty()) {
                    for (AlarmPicVideoInfo deletedItem : selectedItems) {
                        if (deletedItem == null) {
                            continue;
                        }

                        for (AlarmGroup alarmGroup : alarmGroups) {
                            if (alarmGroup == null) {
                                continue;
                            }

                            List<AlarmInfo> infoList = alarmGroup.getInfoList();
                            if (infoList != null && infoList.contains(deletedItem.getAlarmInfo())) {
                                infoList.remove(deletedItem.getAlarmInfo());
                            } else {
                                continue;
                            }

                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        view.setFullscreen(true);
    }

    /**
     * Nothing happens when there are no groups. An empty selection turns fullscreen off. Otherwise
     * the non-null values become selectedItems and the delete requests are sent. Local removal
     * waits for the delete reply to reach removeSelectedAlarms.
     */
    public void applySelection(HashMap<Integer, AlarmPicVideoInfo> selectedItems) {
        if (alarmGroups == null || alarmGroups.isEmpty()) {
            return;
        }

        synchronized (alarmGroups) {
            try {
                if (selectedItems == null || selectedItems.isEmpty()) {
                    view.setFullscreen(false);
                    return;
                }

                this.selectedItems = new ArrayList<>();

                // 具体添加报警
                for (Map.Entry<Integer, AlarmPicVideoInfo> entry : selectedItems.entrySet()) {
                    AlarmPicVideoInfo info = entry.getValue();
                    if (info != null) {
                        this.selectedItems.add(info);
                    }
                }

                deleteMediaFiles(this.selectedItems);


            } catch (Exception e) {
                e.printStackTrace();
                view.setFullscreen(false);
            }
        }
    }

    /** 下载第一段短视频 */
    public final boolean downloadFirstClip() {
        view.showLoading();
        if (mediaFiles != null) {
            List<H264_DVR_FILE_DATA> list = mediaFiles.cloudMediaInfoToH264FileData();
            if (list == null || list.isEmpty()) {
                return false;
            }
            //取第一条
            H264_DVR_FILE_DATA info = list.get(0);
            if (info != null) {
                startDownload(info);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns early when the view has no current alarm. The target name is the same picture name
     * that hasLocalFile checks. An existing file that is already in the task list is skipped. An
     * existing file that is not listed is recorded as a finished entry with state 3 and progress
     * 100.
     */
    public final void startDownload(H264_DVR_FILE_DATA info) {
        if (view.getAlarmInfo2() == null || view.getAlarmInfo2().getAlarmInfo() == null) {
            return;
        }

        String fileName = MyApplication.createMediaDir(devId) + File.separator +
                FileNameUtils.buildAlarmFileName(devId, view.getAlarmInfo2().getAlarmInfo(), false);
        DownloadInfo<H264_DVR_FILE_DATA> mInfo;
        List<DownloadInfo> downloadInfos = DataCenter.getInstance().getDownloadInfos();

        if (FileUtils2.getFileSize(fileName) > 0) {
            int pos = DownloadTaskActivity.findPositionByFileName(fileName);
            if (pos != -1) {
                //已缓存成功,不去重复缓存
                return;
            }
            info.downloadStatus = 3;
            info.setRecordLenType(PlayerRecordConfig.RecordLen.RECORD_LEN_SHORT);
            mInfo = new DownloadInfo(0, devId, info);
            mInfo.setDownloadState(3);
            mInfo.setChnId(info.st_0_ch);
            mInfo.setFileName(fileName);
            mInfo.setProgress(100);
        } else {
            //重复下载,删除已经存在的列表数据
            int pos = DownloadTaskActivity.findPositionByFileName(fileName);
            if (pos != -1 && downloadInfos != null) {
                downloadInfos.remove(pos);
            }
            info.downloadStatus = -1;
            info.setRecordLenType(PlayerRecordConfig.RecordLen.RECORD_LEN_SHORT);
            mInfo = new DownloadInfo(0, devId, info);
            mInfo.setFileName(fileName);
            mInfo.setTempFileName(MyApplication.createMediaDir(devId) + File.separator +
                    FileNameUtils.buildAlarmFileName(devId, view.getAlarmInfo2().getAlarmInfo(), true));
            mInfo.setChnId(info.st_0_ch);
            Intent intent = new Intent(view.getContext(), VideoDownLoadService.class);
            intent.putExtra("download_info", mInfo);
            view.getContext().startService(intent);
        }

        if (downloadInfos != null) {
            downloadInfos.add(mInfo);
        }
    }

    /**
     * 加载报警图片视频列表
     */
    public List<AlarmPicVideoInfo> loadAlarmPicVideos(String alarmType, int channelId, boolean cloudStoreSearch) {
        //设置查询条件
        this.alarmType = alarmType;
        this.channelId = channelId;

        buildPicVideoList();

        //不支持云服务,不可点击
        if (!supportsService) {
            //云存储页面不可点击
            view.setControlsVisible(false);
        } else if (cloudStoreSearch) {
            view.setControlsVisible(true);
            queryAlarmMsg(true);
        } else {
            view.setControlsVisible(false);
        }

        return picVideoList;
    }

    /**
     * Set by the 6203 handler when any time slot has a valid segment. Nothing here resets it.
     */
    public boolean hasValidSegment;
    // 每个刻度对应的秒数
    private static final int secondsPerBuffer = 120;

    //拼接成列表使用的 AlarmPicVideoInfo
    public final List<AlarmPicVideoInfo> buildPicVideoList() {
        // Rows are built in group order. The first row of each group gets the top flag through
        // isJoin, and after each group the last row added so far gets the bottom flag. Example: a
        // group with 2 matching alarms followed by a group with 1 gives rows 0 to 2. Rows 0 and 2
        // are top, and rows 1 and 2 are bottom.
        if (alarmGroups != null) {
            picVideoList = new ArrayList<>();

            boolean isJoin = false;
            AlarmPicVideoInfo item = null;
            int idx = -1;

            //通过Group进行遍历,找到每个Group下的alarmInfoList
            for (int i = 0; i < alarmGroups.size(); i++) {
                AlarmGroup group = alarmGroups.get(i);
                if (group == null) {
                    continue;
                }

                List<AlarmInfo> infoList = group.getInfoList();
                if (infoList == null) {
                    continue;
                }

                isJoin = true;
                //遍历具体的InfoList
                for (int k = 0; k < group.getCount(); k++) {
                    AlarmInfo alarmInfo = infoList.get(k);
                    if (alarmInfo == null) {
                        continue;
                    }

                    //判断报警类型是否是查询出的类型
                    if (!matchesAlarmType(alarmInfo.getEvent())) {
                        continue;
                    }
                    //判断报警通道是否是查询出的通道
                    if (!matchesChannel(alarmInfo.getChannel())) {
                        continue;
                    }

                    // With a specific channel selected, IOTAlarm events are excluded even when
                    // their channel matches.
                    if (channelId != -1 && "IOTAlarm".equals(alarmInfo.getEvent())) {
                        continue;
                    }

                    item = new AlarmPicVideoInfo();
                    item.setAlarmEvent(AlarmPushController.getAlarmMessage(view.getContext(),
                            alarmInfo.getEvent(), alarmInfo.getMsg(), alarmInfo.getMsgType()));
                    item.setAlarmTime(alarmInfo.getStartTime());
                    item.setHavePic(alarmInfo.isHavePic());
                    item.setHaveVideo(alarmInfo.isVideoInfo());
                    item.setShowTopFlag(isJoin);
                    item.setAlarmDate(getDateLabel(group.getDate()));
                    item.setAlarmInfo(alarmInfo);
                    picVideoList.add(item);
                    idx++;
                    isJoin = false;
                }

                if (idx >= 0 && idx < picVideoList.size()) {
                    item = picVideoList.get(idx);
                    if (item != null) {
                        item.setShowBottomFlag(true);
                    }
                }
            }
        }

        return picVideoList;
    }

    /**
     * The date string and now both get SECOND, MILLISECOND and the Calendar.HOUR field zeroed, and
     * the gap in seconds picks the label. A gap under 86400, including a negative one, gives
     * "today". Under 172800 gives "yesterday"; for example 90000 does. A larger gap returns the
     * date string unchanged.
     */
    public final String getDateLabel(String date) {
        //日期
        Calendar todayCalendar = DateFormatUtils.parseDate(date);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        todayCalendar.set(Calendar.HOUR, 0);
        Calendar current = Calendar.getInstance();
        current.set(Calendar.SECOND, 0);
        current.set(Calendar.MILLISECOND, 0);
        current.set(Calendar.HOUR, 0);

        long today = (current.getTimeInMillis() - todayCalendar.getTimeInMillis()) / 1000;
        if (today < 24 * 60 * 60) {
            return FunSDK.TS("TR_Today");
        } else if (today < 24 * 60 * 60 * 2) {
            return FunSDK.TS("TR_Yesterday");
        }

        return date;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setAlarmGroups(List<AlarmGroup> alarmGroups) {
        this.alarmGroups = alarmGroups;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it are visible here.
     */
    public void setPicVideoList(List<AlarmPicVideoInfo> picVideoList) {
        this.picVideoList = picVideoList;
        if (picVideoList != null) {
            picVideoList.size();
        }
    }

    /**
     * Must not be null, because the new value is logged right away. Load-more queries start from
     * this bound.
     */
    public void setSearchEndTime(Calendar searchEndTime) {
        this.searchEndTime = searchEndTime;
        LogUtils2.logDebug("qvp", "Set SearchEndTime:  " + searchEndTime.getTime());
    }

    /**
     * Must be set before any query, because queryAlarmMsg reads it on every call. It stays fixed
     * while paging.
     */
    public void setSearchStartTime(Calendar searchStartTime) {
        this.searchStartTime = searchStartTime;
        LogUtils2.logDebug("qvp", "Set SearchStartTime:   " + searchStartTime.getTime());
    }

    // ============== 把选中项打包并触发上传 ==============
    public void uploadSelected(BaseActivity activity,
                               HashMap<Integer, AlarmPicVideoInfo> hashMap) {
        // Video alarms go to the batch clip query. Picture alarms are kept only when
        // hahStorageBucket accepts them, and others are dropped. When nothing remains, a toast is
        // shown and nothing is sent.
        Collection<AlarmPicVideoInfo> values = hashMap.values();
        FunSDK.Log("云事件上传 " + "总item数量" + values.size());
        ArrayList<AlarmInfo> pictureInfoList = new ArrayList<>();
        ArrayList<AlarmInfo> videoInfoList = new ArrayList<>();

        for (AlarmPicVideoInfo item : values) {
            AlarmInfo info = item.getAlarmInfo();
            if (info == null) continue;
            if (info.isVideoInfo()) {
                videoInfoList.add(info);
            } else {
                if (CloudToDiskRequestBody.hahStorageBucket(info)) {
                    pictureInfoList.add(info);
                }
            }
        }

        if (pictureInfoList.size() == 0 && videoInfoList.size() == 0) {
            ToastUtils.showMessage(FunSDK.TS("TR_CLOUD_Disk_select_unuse_file"));
            return;
        }

        // Videos are queried in batches of 50. For example, 120 videos give 3 batches of 50, 50
        // and 20, and pendingRequests becomes 3. pendingImages is rebuilt with the same content on
        // every pass, and the first reply consumes it.
        if (videoInfoList.size() != 0) {
            // 把视频分批次查询
            int group = videoInfoList.size() / 50;
            if (videoInfoList.size() % 50 != 0) group += 1;
            pendingRequests.set(group);
            uploadItems.clear();
            LoadingDialog.getInstance(activity).show();
            FunSDK.Log("云事件上传 " + "视频数量" + group);
            for (int i = 0; i < group; i++) {
                List<AlarmInfo> data = videoInfoList.subList(i * 50, Math.min((i + 1) * 50, videoInfoList.size()));
                String jsonReq = buildBatchVideoJson(data);
                this.activity = activity;
                this.pendingImages = toImageRequests(pictureInfoList);
                LogUtils.debug("tag1", "data = " + data.size());
                MpsClient.BatchSearchVideoClipInfo(sdkHandle, jsonReq, 0);
            }
        } else {
            // 只有图片 直接上传
            ArrayList<CloudToDiskRequestBody> requests = toImageRequests(pictureInfoList);
            uploadToCloud(activity, requests);
        }
    }

    /** 统一的“同步到云盘”入口（分批、校验、Loading、请求） */
    public final void uploadToCloud(BaseActivity activity, ArrayList<CloudToDiskRequestBody> requests) {
        // With no usable activity, only the app-level loading dialog is dismissed and nothing is
        // sent.
        if (activity == null || activity.isDestroyed()) {
            LoadingDialog.getInstance(MyApplication.getInstance()).dismiss();
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", DataCenter.getUserId());
        long max_cloud_file_size = 0;
        // The total size of every request is summed before the empty check and later compared
        // against the remaining cloud space.
        for (CloudToDiskRequestBody rb : requests) max_cloud_file_size += rb.getFile_size();

        if (requests.size() == 0) {
            LoadingDialog.getInstance(activity).dismiss();
            ToastUtils.showMessage(FunSDK.TS("TR_CLOUD_Disk_select_unuse_file"));
            return;
        }

        // Requests go out in chunks of 50. For example, 101 requests make 3 calls of 50, 50 and 1.
        int maxNumPerRequest = 50;
        int num = (requests.size() / maxNumPerRequest);
        if ((requests.size() % maxNumPerRequest) != 0) {
            num += 1;
        }

        // An expired plan is checked before space. Either failure shows its dialog, dismisses
        // loading and stops the upload before any call.
        if (CloudMemberData.cloudInfo.expireIs()) {
            UploadManager.INSTANCE.showExpireDialog(activity, false);
            LoadingDialog.getInstance(activity).dismiss();
            return;
        }

        if (CloudMemberData.isNotEnoughSpace(max_cloud_file_size)) {
            UploadManager.INSTANCE.showSpaceInsufficientDialog(activity, false);
            LoadingDialog.getInstance(activity).dismiss();
            return;
        }

        LoadingDialog.getInstance(activity).show();
        // countdown reaches zero when the last chunk's request starts, and the loading dialog is
        // dismissed then, not when the responses arrive.
        AtomicInteger countdown = new AtomicInteger(num);

        for (int i = 0; i < num; i++) {
            List<CloudToDiskRequestBody> uploadList =
                    requests.subList(i * maxNumPerRequest, Math.min((i + 1) * maxNumPerRequest, requests.size()));
            // The same map is reused for each chunk, with the "storagetojdrive" entry replaced
            // each time.
            map.put("storagetojdrive", uploadList);
            LogUtils.debug("tag1", "uploadList = " + uploadList.size());
            FunSDK.Log("云事件上传" + uploadList.size());
            ApiFactory.create(CapsApi.class)
                    .storageToDrive(map)
                    .enqueue(new RequestCallBack<BaseResponse>(activity.getLifecycle()) {
                        @Override
                        public void onRequestStart() {
                            countdown.decrementAndGet();
                            if (countdown.get() == 0) {
                                if (activity != null && !activity.isDestroyed()) {
                                    LoadingDialog.getInstance(activity).dismiss();
                                }
                            }
                        }

                        @Override
                        public void onSuccess(ApiResponse<BaseResponse> response) {
                            // Each chunk that succeeds shows the success toast through
                            // showErrorOnce and closes the view.
                            ToastUtils.showErrorOnce("TR_CLOUD_DISK_upload_success_to_view");
                            if (view != null) view.onDismiss();
                        }

                        @Override
                        public void onBusinessError(String errorMessage, int errorCode) {
                            ToastUtils.showCloudDiskError(errorCode);
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            ToastUtils.showMessage(FunSDK.TS("operator_failed"));
                        }
                    });
        }
    }

    /** 获取设备SystemInfo信息 */
    public void requestDeviceInfo() {
        // Clears the type filter. When DataCenter says device info is missing, an unavailable
        // device gives page state -1, an online device gets a SystemInfo request handled in the
        // 5128 case, and an offline or unknown device gives -2. Otherwise the page is ready at
        // once.
        alarmType = null;
        if (DataCenter.getInstance().isDeviceInfoMissing(view.getContext(),devId)) {
            SDBDeviceInfo infoDevice = DataCenter.getInstance().getDeviceByMac(devId);
            if(DeviceCacheHelper.isUnavailable(devId)){
                view.setPageState(false, -1);
            }else {
                if(infoDevice != null && infoDevice.isOnline){
                    FunSDK.DevGetConfigByJson(sdkHandle, devId, "SystemInfo", 1024, -1, 8000, 0);
                }else {
                    view.setPageState(false, -2);
                }
            }
        } else {
            view.setPageState(true, 0);
        }
    }

    /**
     * 继续到云服务端查询
     */
    public void continueSearch(int firstItemPosition) {
        // Skips the query when the list is empty, a search is running, enough rows remain or
        // hasMore is false. Example: with 40 rows and first visible item 25, 15 rows remain, which
        // is below 20, so a query may be sent. With first visible item 10, 30 rows remain and it
        // returns.
        if (picVideoList == null || picVideoList.isEmpty()) {
            return;
        }

        if (searching) {
            return;
        }

        LogUtils2.logDebug("wrn", "continueToSearchAlarmInfo"
                + " firstItemPos:" + firstItemPosition
                + "  AlarmPicVideoInfo size:" + picVideoList.size());
        if (picVideoList.size() - firstItemPosition >= ONCE_SEARCH_COUNT) {
            return;
        }

        loadMore = true;
        // A query is sent only when hasMore is true.
        if (!hasMore) {
            loadMore = false;
            return;
        }

        queryAlarmMsg(false);
    }

    /**
     * Builds the batch request JSON with message "short_video_clip", the device serial and the
     * alarms' start times in input order.
     */
    public final String buildBatchVideoJson(List<AlarmInfo> list) {
        BatchSearchVideoClipInfoReqJson batchSearchVideoClipInfoReqJson = new BatchSearchVideoClipInfoReqJson();
        batchSearchVideoClipInfoReqJson.setMsg("short_video_clip");
        batchSearchVideoClipInfoReqJson.setSn(devId);
        ArrayList<String> formattedTimes = new ArrayList<>();
        for (AlarmInfo ad : list) {
            formattedTimes.add(ad.getStartTime());
        }
        batchSearchVideoClipInfoReqJson.setTime(formattedTimes);
        return new Gson().toJson(batchSearchVideoClipInfoReqJson);
    }

    // 批处理上下文
    public BaseActivity activity;

    /**
     * 删除设备上指定的云存储报警图片、视频列表
     */
    public final int deleteMediaFiles(List<AlarmPicVideoInfo> selectList) {
        //定义需要删除的
        StringBuffer stringBuffer = new StringBuffer();
        // IDs are joined as "id;" strings. A batch is closed every 50 positions of selectList,
        // counting null entries, and also at the final position. For example, 120 items give 3
        // strings of 50, 50 and 20 IDs.
        List<String> sendList = new ArrayList<>();
        for (int i = 0; i < selectList.size(); i++) {
            AlarmPicVideoInfo item = selectList.get(i);
            if (item == null) {
                continue;
            }

            AlarmInfo alarmInfo = item.getAlarmInfo();
            if (alarmInfo == null) {
                continue;
            }

            stringBuffer.append(alarmInfo.getId());
            stringBuffer.append(";");

            // The buffer cannot be empty here, since an ID and ";" were just appended.
            if (!StringUtils.isStringNULL(stringBuffer.toString())) {
                if ((i + 1) % 50 == 0 || i + 1 == selectList.size()) {
                    sendList.add(stringBuffer.toString());
                    stringBuffer = new StringBuffer();
                }
            }
        }

        if (sendList.isEmpty()) {
            return 0;
        }

        for (int j = 0; j < sendList.size(); j++) {
            String idBatch = sendList.get(j);
            // Only the last batch is sent with 1. The 6012 handler removes alarms locally when a
            // successful reply carries seq 1.
            MpsClient.DeleteMediaFile(sdkHandle, devId, "MSG", idBatch, j + 1 == sendList.size() ? 1 : 0);
        }

        return sendList.size();
    }

    /**
     * Returns the value left by the last hasLocalFile call, or null before any call.
     */
    public String getPicPath() {
        return picPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
