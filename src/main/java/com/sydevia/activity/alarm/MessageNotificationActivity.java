/*
 * Shows the alarm messages that DataCenter holds for one device in a swipeable list. From that
 * list the user can view an alarm picture, delete one message or all of them, or open recorded
 * playback at an alarm's start time. Deletes and storage queries go out through MpsClient and
 * FunSDK, and their results come back in OnFunSDKResult keyed by msg.what: 6012 for deletes and
 * 5128 for StorageInfo. Playback goes from openPlaybackAt (which fills dvr_time and dvr_info) to
 * FileSearcher, then to onSuccess or onFailed. SdCardCallback and WaitResultListener share the
 * handler and a pending row index to gate playback on the SD card state, with a 10-second timeout.
 */
package com.sydevia.activity.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.SwipeMenuRecyclerView;
import com.sydevia.widget.AlarmDividerDecoration;

import app.activity2.ActivityHolder;
import adapter.AlarmMessageAdapter;
import convert.ByteConverter;
import cache.DeviceCacheHelper;
import devicecache.DeviceWakeUpTask;
import app.util.DeviceFeatureUtils;
import app.base.ErrorHandler;
import app.brivezo.IndexListener;
import loading.LoadingDialog;
import playback.FileSearcher;
import player.PlaybackView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as the adapter's input callback and index listener, and as the
 * FileSearcher listener. Row actions, search results and SDK messages therefore all arrive in this
 * class's methods.
 */
public class MessageNotificationActivity extends BaseActivity implements AlarmMessageAdapter.InputCallback, PlaybackView.PlaybackViewListener, IndexListener {
    public XTitleBar titleBar;
    public DeviceCacheHelper deviceCacheHelper;
    public FileSearcher fileSearcher;
    /**
     * This is the same list instance that DataCenter holds and that the adapter displays. Removing
     * entries here and then calling notifyDataSetChanged updates the rows directly.
     */
    public List<AlarmInfo> alarmInfos;
    public AlarmMessageAdapter adapter;
    public LinearLayoutManager layoutManager;
    public SwipeMenuRecyclerView recyclerView;
    /**
     * A queue of semicolon-separated id batches waiting to be sent. It is created lazily in
     * deleteAllMessages and drained one batch per successful 6012 result.
     */
    public ArrayList<String> deletePendingIds;
    public String devId;
    /**
     * Taken from the device's st_7_nType, or 21 when DataCenter has no entry for devId. It is
     * passed to the picture viewer.
     */
    public int deviceType;

    // start time of the selected alarm: year, month, day, hour, minute, second
    public int[] dvr_time;
    /**
     * The search request built by openPlaybackAt. onIndexChanged 5101 reuses it to search again.
     */
    public H264_DVR_FINDINFO dvr_info;


    /**
     * waitListener, sdCardCallback and handler work together. The timeout Runnable posted on
     * handler is cancelled by WaitResultListener through removeCallbacksAndMessages(null), which
     * drops everything pending on this handler.
     */
    public WaitResultListener waitListener = new WaitResultListener();
    public SdCardCallback sdCardCallback = new SdCardCallback();
    public Handler handler = new Handler();
    /**
     * startSearch uses this callback after the login dialog. A present SD card only shows the
     * loading dialog here. Errors map -11301 and -11318 to the tag-2 password dialog, -11302 to
     * tag 1, and any other code to a wake-failed toast.
     */
    public CallBack<Boolean> searchCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean sdcard) {
            if (sdcard) {
                LoadingDialog.getInstance(MessageNotificationActivity.this).show();
            }
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getHelper().dismiss();

            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                showErrorDialog(2, msg);
            } else if (msg.arg1 == -11302) {
                showErrorDialog(1, msg);
            } else {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail(int code) {

        }

        @Override
        public void onStartWakeUp() {

        }
    };


    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_notification);
        alarmInfos = DataCenter.getInstance().getAlarmInfos();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = new SwipeMenuRecyclerView(this);
        // The alarm_mess view only supplies layout params. Its params must be read before it is
        // removed, because findViewById would return null afterwards. The swipe list is inserted
        // at index 1 of layoutRoot and the placeholder is then removed.
        ViewGroup.LayoutParams params = findViewById(R.id.alarm_mess).getLayoutParams();
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOpenInterpolator(new BounceInterpolator());
        recyclerView.setCloseInterpolator(new BounceInterpolator());

        recyclerView.addItemDecoration(new AlarmDividerDecoration(this, layoutManager.getOrientation()));
        ((LinearLayout) findViewById(R.id.layoutRoot)).addView(recyclerView, 1);
        recyclerView.setSwipeDirection(SwipeMenuRecyclerView.DIRECTION_LEFT);
        ((LinearLayout) findViewById(R.id.layoutRoot)).removeView(findViewById(R.id.alarm_mess));

        titleBar = (XTitleBar) findViewById(R.id.MessageNotification_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // The right-hand text that makes this action visible is set only in initDeviceInfo, when
        // messages exist and the device grants delete permission. Confirming the dialog starts
        // deleteAllMessages.
        titleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                CommonDialogs.showCustomButtonsDialog(MessageNotificationActivity.this, FunSDK.TS("clear_alarm_mess_tip"), FunSDK.TS("wnd_cancel"), FunSDK.TS("ok"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteAllMessages();
                    }
                });
            }
        });
        adapter = new AlarmMessageAdapter(recyclerView, alarmInfos, this);
        adapter.setIndexListener(this);
        recyclerView.setAdapter(adapter);
        // Must run after titleBar is assigned, because it sets the title bar's right text.
        initDeviceInfo();

    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A negative arg1 counts as an error here except for 6012, which handles its own failure
        // inside the switch.
        if (msg.arg1 < 0 && msg.what != 6012) {
            // -11301 and -11318 bring up the password prompt (tag 2). -11302 uses tag 1 with the
            // user-exit title. The same mapping is repeated in onFailed and in both SD card
            // callbacks.
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(devId), msg.what, FunSDK.TS("input_device_psd"), 2, true, this, true);
            } else if (msg.arg1 == -11302) {
                CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(devId), msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, this, true);
            } else {
                LoadingDialog.getInstance(this).dismiss();
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
            }
        } else {
            switch (msg.what) {
                case 6012:
                    // Pairs with the stopPresenter call made when each delete request is sent.
                    ActivityHolder.releasePresenter();
                    if (msg.arg1 < 0) {
                        // On failure the remaining queued batches are dropped, so they are never
                        // sent.
                        if (deletePendingIds != null)
                            deletePendingIds.clear();
                        Toast.makeText(this, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
                    } else {
                        // send the next queued batch of ids, if any
                        if (deletePendingIds != null && !deletePendingIds.isEmpty()) {
                            // Each queued batch is sent with seq -1. Its success lands here again
                            // and sends the next batch, until the queue is empty.
                            MpsClient.DeleteMediaFile(registerFunSdk(), devId, "MSG", deletePendingIds.get(0).toString(), -1);
                            deletePendingIds.remove(0);
                        } else {
                            Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_LONG).show();
                            if (alarmInfos != null) {
                                // ex.seq carries the seq given to DeleteMediaFile. deleteItem
                                // passes the row position, so only that row is removed. A batch
                                // delete passes -1, so the whole list is cleared.
                                if (ex.seq >= 0) {
                                    if (alarmInfos.size() > 0) {
                                        alarmInfos.remove(ex.seq);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else if (alarmInfos.size() > 0) {
                                    alarmInfos.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                // Once no messages remain, the caller gets isDeleteAllMsg=true and
                                // the screen closes.
                                if (alarmInfos.isEmpty()) {
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("isDeleteAllMsg", true);
                                    setResult(RESULT_OK, mIntent);
                                    finish();
                                }
                            }

                        }
                    }
                    break;
                case 5128: {
                    LoadingDialog.getInstance(this).dismiss();
                    // The response JSON names its disk array in the "Name" field. Each disk has
                    // PartNumber and a Partition array whose TotalSpace strings are summed with
                    // ByteConverter.toLong. For example, one disk with PartNumber 2 and partitions
                    // converting to 100 and 0 gives allSpace 100, so hasStorage becomes true.
                    if ("StorageInfo".equals(ex.str)) {
                        if (ex.pData != null && ex.pData.length > 0) {

                            JSONObject jsonObject = JSON.parseObject(ByteConverter.bytesToString(ex.pData));
                            JSONArray disArr = jsonObject.getJSONArray(jsonObject.getString("Name"));
                            long allSpace = 0;
                            for (int i = 0; i < disArr.size(); i++) {
                                int childArrSize = ((JSONObject) disArr.get(i)).getInteger("PartNumber");
                                // The loop relies on PartNumber not exceeding the length of the
                                // Partition array.
                                for (int j = 0; j < childArrSize; j++) {
                                    allSpace += ByteConverter.toLong(((JSONObject) ((JSONObject) disArr.get(i)).getJSONArray("Partition").get(j)).getString("TotalSpace"));
                                }
                            }
                            Log.d("dbg-------", "space :" + allSpace);
                            if (allSpace > 0) {
                                adapter.setHasStorage(true);
                            } else {
                                adapter.setHasStorage(false);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Builds id batches from the current list. Only the final batch is sent right away; the rest
     * wait in deletePendingIds for OnFunSDKResult 6012.
     */
    public final void deleteAllMessages() {
        if (alarmInfos != null) {
            if (deletePendingIds == null) {
                deletePendingIds = new ArrayList<>();
            }
            // ids are grouped in batches of 100; earlier batches are queued, the last one is sent now
            StringBuffer ids = new StringBuffer();
            for (int i = 0; i < alarmInfos.size(); i++) {
                if (alarmInfos.get(i) != null) {
                    // The boundary is tested on the index, not on how many ids were appended, so
                    // null entries make a batch smaller. With 250 entries, ids 0–99 are queued at
                    // i=100 and ids 100–199 at i=200, and ids 200–249 are sent now.
                    if (i > 0 && i % 100 == 0) {
                        deletePendingIds.add(ids.toString());
                        ids = new StringBuffer();
                    }
                    ids.append(alarmInfos.get(i).getId()).append(";");
                }
            }
            // If every entry is null, no request is sent and the presenter is not stopped.
            if (ids.length() > 0) {
                MpsClient.DeleteMediaFile(registerFunSdk(), devId, "MSG", ids.toString(), -1);
                ActivityHolder.stopPresenter();
            }
        }
    }

    /**
     * devId comes from the "devId" intent extra, or from getDevId() when that extra is null or
     * empty.
     */
    public final void initDeviceInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            devId = intent.getStringExtra("devId");
        }
        if (StringUtils.isStringNULL(devId)) {
            devId = getDevId();
        }
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (devInfo != null) {
            deviceType = devInfo.st_7_nType;
        } else {
            deviceType = 21;
        }
        if (alarmInfos != null && !alarmInfos.isEmpty() && DataCenter.getInstance().hasDeleteAlarmPermission(devId)) {
            titleBar.setRightTitleText(FunSDK.TS("clear_alarm_mess"));
        }
    }


    /**
     * Tag 2 gets the password title and tag 1 the user-exit title; any other tag gets an empty
     * title. Confirming the dialog calls startSearch.
     */
    public final void showErrorDialog(int tag, Message msg) {
        String title = "";
        if (tag == 2) {
            title = FunSDK.TS("input_device_psd");
        } else if (tag == 1) {
            title = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(devId), msg.what, title, tag, true, i -> startSearch(i), true);
    }

    /**
     * The ope argument is not read. The "Searching" helper appears only when requestSdCardState
     * returns true, and searchCallback receives the outcome.
     */
    private void startSearch(int ope) {
        if (deviceCacheHelper.requestSdCardState(searchCallback)) {
            getHelper().show(FunSDK.TS("Searching"));
        }
    }

    /**
     * Parses the alarm's start time into dvr_time and then starts a file search for that day. It
     * expects the form Y-M-D h:m:s. Replacing spaces and dashes with ':' gives six numeric fields,
     * with year at index 0 and second at index 5.
     */
    public final void openPlaybackAt(int position) {
        LoadingDialog.getInstance(this).show();
        String strtime = alarmInfos.get(position).getStartTime().toString();
        String timestr = strtime.replace(" ", ":").replace("-", ":");
        String[] stimes = timestr.split(":");
        // The array is sized on the first call only. Later calls overwrite the same array, so they
        // need at least as many fields and no more.
        if (dvr_time == null) {
            dvr_time = new int[stimes.length];
        }
        for (int i = 0; i < stimes.length; i++)
            dvr_time[i] = Integer.parseInt(stimes[i]);
        // The search window runs from the alarm's start time to 23:59:59 on the same day, on
        // channel 0 with file and stream type 0.
        dvr_info = new H264_DVR_FINDINFO();
        dvr_info.st_2_startTime.st_0_dwYear = dvr_time[0];
        dvr_info.st_2_startTime.st_1_dwMonth = dvr_time[1];
        dvr_info.st_2_startTime.st_2_dwDay = dvr_time[2];
        dvr_info.st_2_startTime.st_3_dwHour = dvr_time[3];
        dvr_info.st_2_startTime.st_4_dwMinute = dvr_time[4];
        dvr_info.st_2_startTime.st_5_dwSecond = dvr_time[5];
        dvr_info.st_3_endTime.st_0_dwYear = dvr_time[0];
        dvr_info.st_3_endTime.st_1_dwMonth = dvr_time[1];
        dvr_info.st_3_endTime.st_2_dwDay = dvr_time[2];
        dvr_info.st_3_endTime.st_3_dwHour = 23;
        dvr_info.st_3_endTime.st_4_dwMinute = 59;
        dvr_info.st_3_endTime.st_5_dwSecond = 59;
        dvr_info.st_0_nChannelN0 = 0;
        dvr_info.st_1_nFileType = 0;
        dvr_info.st_6_StreamType = 0;
        // A new FileSearcher is made on each call, with this activity as listener. Its result
        // arrives in onSuccess or onFailed, and the fileSearcher field is what onIndexChanged 5101
        // reuses.
        fileSearcher = new FileSearcher();
        fileSearcher.setListener(this);
        fileSearcher.search(devId, dvr_info);
        Log.d("dbg-------", "position  " + position + "time   :" + strtime);
    }

    /**
     * Opens AlarmPicViewActivity only when the alarm exists, has a picture and has an id.
     * Otherwise it shows the No_Push_Pic toast.
     */
    @Override
    public void showAlarmPicture(int position) {
        AlarmInfo alarmInfo = alarmInfos.get(position);
        if (null != alarmInfo && alarmInfo.isHavePic() && alarmInfo.getId() != null) {
            Intent intent = new Intent(this, AlarmPicViewActivity.class);
            intent.putExtra("alarm", alarmInfo);
            intent.putExtra("devId", devId);
            intent.putExtra("devType", deviceType);
            startActivity(intent);
        } else {
            Toast.makeText(MessageNotificationActivity.this, FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the row position as seq, so the 6012 result in OnFunSDKResult removes exactly this
     * row.
     */
    @Override
    public void deleteItem(int position) {
        AlarmInfo alarmInfo = alarmInfos.get(position);
        if (null != alarmInfo) {
            MpsClient.DeleteMediaFile(registerFunSdk(), devId, "MSG", alarmInfo.getId(), position);
            ActivityHolder.stopPresenter();
        }
    }


    /**
     * 5128 requests the StorageInfo config, whose reply is parsed in OnFunSDKResult. 5101 reruns
     * the last search and relies on openPlaybackAt having already created fileSearcher and
     * dvr_info.
     */
    @Override
    public void onIndexChanged(int index) {
        switch (index) {

            case 5128:
                LoadingDialog.getInstance(this).show();
                FunSDK.DevGetConfigByJson(registerFunSdk(), devId, "StorageInfo", 1024, -1, 8000, 0);
                break;
            case 5101:
                LoadingDialog.getInstance(this).show();
                fileSearcher.search(devId, dvr_info);
                break;
        }
    }

    @Override
    public void onChannelChanged(int channel) {

    }

    /**
     * Handles search failures. The login codes use the same dialogs as OnFunSDKResult, and -400010
     * means no recording was found. Other errors go to ErrorHandler with false, where
     * OnFunSDKResult passes true.
     */
    @Override
    public void onFailed(Message msg, MsgContent ex) {
        LoadingDialog.getInstance(this).dismiss();
        if (msg.arg1 == -11301 || msg.arg1 == -11318) {
            CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(devId), msg.what, FunSDK.TS("input_device_psd"), 2, true, this, true);
        } else if (msg.arg1 == -11302) {
            CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(devId), msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, this, true);
        } else if (msg.arg1 == -400010) {
            Toast.makeText(this, FunSDK.TS("Video_Not_Found"), Toast.LENGTH_SHORT).show();
        } else {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
        }
    }

    /**
     * A null result means nothing was found for the day. Otherwise the portrait or landscape
     * playback screen is chosen for devId.
     */
    @Override
    public void onSuccess(Object dvr_info, boolean hasPlayback) {
        LoadingDialog.getInstance(this).dismiss();
        if (dvr_info == null) {
            Toast.makeText(getApplicationContext(), FunSDK.TS("menu_video_tip"), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent;
            // Which playback screen opens depends on devId, the device that was searched.
            if (DeviceFeatureUtils.isPortraitVideo(this, devId)) {
                intent = new Intent(this, PlayBackPortraitActivity.class);
            } else {
                intent = new Intent(this, PlayBackActivity.class);
            }
            intent.putExtra("year", dvr_time[0]);
            // The playback screen receives a zero-based month, so a parsed month of 5 is sent as
            // 4.
            intent.putExtra("month", dvr_time[1] - 1);
            intent.putExtra("day", dvr_time[2]);
            intent.putExtra("hour", dvr_time[3]);
            intent.putExtra("min", dvr_time[4]);
            intent.putExtra("sec", dvr_time[5]);
            intent.putExtra("devId", devId);
            // Always sends 21 here, not the deviceType field.
            intent.putExtra("devType", 21);
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared list so that DataCenter no longer holds these messages after this
        // screen closes.
        DataCenter.getInstance().setAlarmInfos(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * pendingIndex is the row to open once the SD card is confirmed. The same index is handed to
     * waitListener so either path can open it.
     */
    public class SdCardCallback implements CallBack<Boolean> {
        public int pendingIndex;

        @Override
        public void onStartWakeUp() {

        }

        @Override
        public void onSuccess(Boolean sdcard) {
            if (sdcard) {
                LoadingDialog.getInstance(MessageNotificationActivity.this).show();
                waitListener.setPendingIndex(pendingIndex);
                deviceCacheHelper.addResultListener(waitListener);
                // no result within the timeout: decide by the reported SD card state
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Setting the index to -1 makes WaitResultListener ignore any result that
                        // arrives after the timeout.
                        waitListener.setPendingIndex(-1);
                        deviceCacheHelper.stopListening();
                        LoadingDialog.getInstance(MessageNotificationActivity.this).dismiss();
                        int sdcard = deviceCacheHelper.getSdCardState();
                        // State 1 opens playback and states -2 and 2 ask the user to wait for the
                        // card to load. Any other state reports no SD card.
                        if (sdcard != -2 && sdcard != 2) {
                            if (sdcard == 1) {
                                openPlaybackAt(pendingIndex);
                            } else {
                                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("wait_SD_card_load"), Toast.LENGTH_LONG).show();
                        }
                    }
                }, 10000);
            }
        }

        @Override
        public void onFail(int code) {

        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getHelper().dismiss();

            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                showErrorDialog(2, msg);
            } else if (msg.arg1 == -11302) {
                showErrorDialog(1, msg);
            } else {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives wake-up results while a pending index is set. Result 1 opens playback, and 0 or -1
     * report no SD card. Both of these cancel the timeout. Any other result leaves the timeout to
     * decide.
     */
    public class WaitResultListener implements DeviceWakeUpTask.ResultListener {
        public int pendingIndex;

        @Override
        public void onOperationResult(int result, int taskId, int err, int rate) {
            // A negative index means nothing is waiting; it is set to -1 by the timeout.
            if (pendingIndex < 0) {
                return;
            }

            switch (result) {
                case 1:
                    deviceCacheHelper.stopListening();
                    // Cancels the 10-second timeout so that playback is not opened twice.
                    handler.removeCallbacksAndMessages(null);
                    openPlaybackAt(pendingIndex);
                    break;
                case -1:
                case 0:
                    LoadingDialog.getInstance(MessageNotificationActivity.this).dismiss();
                    deviceCacheHelper.stopListening();
                    handler.removeCallbacksAndMessages(null);
                    Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

        public void setPendingIndex(int index) {
            this.pendingIndex = index;
        }
    }
}
