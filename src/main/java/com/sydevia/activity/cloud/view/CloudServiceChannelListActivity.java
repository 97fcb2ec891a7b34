/*
 * Shows a device's channels for cloud storage and sends the user to a cloud web page or to
 * playback for a chosen channel. onSetup builds the list from intent extras in initChannelList,
 * which also sets devId. Then checkChannelAccess logs in to an online device before
 * loadChannelConfig fetches fresh service config and refreshes the adapter and the limit label. A
 * blocking loading dialog stays up from setup until the config reply arrives. Clicks enforce an
 * optional cap of maxChannel selected channels, and every return from a launched screen reloads
 * the config.
 */
package com.sydevia.activity.cloud.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ability.ConfigCallback;
import ability.DeviceAbilityManager;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.dialog.SimpleDialog;

import devicecontrol.DeviceLoginController;
import adapter.ChannelAdapter;
import common.AppUtils;
import common.PreferenceStore;
import record.RecordTimeDialog;
import loading.LoadingDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class CloudServiceChannelListActivity extends BaseActivity implements SimpleDialog.OnDateSelectListener {

    public TextView maxChannelText;
    public RecyclerView recyclerView;
    public String devId;
    public ChannelAdapter channelAdapter;
    /**
     * Cap on selected channels, read from the intent; 0 or less turns the cap off and hides the
     * limit label.
     */
    public int maxChannel;
    public XTitleBar titleBar;
    /**
     * Held so onDateSelected can close the picker that raised the selection.
     */
    public RecordTimeDialog timeDialog;
    /**
     * Chooses the long-click action for type 1 channels: a record time picker when true, direct
     * playback otherwise.
     */
    public boolean isCoinTask;


    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cloud_service_channel_list);
        titleBar = findViewById(R.id.cloud_channel_title);
        titleBar.setLeftClick(this::finish);
        maxChannelText = findViewById(R.id.tv_cloud_channel_max);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        // Must run before the devId check below, because initChannelList is where devId is read
        // from the intent.
        initChannelList();
        if (!AppUtils.isEmpty(devId)) {
            LoadingDialog.of(this).show();
            // Made non-cancellable so the user waits for the config reply, and the
            // loadChannelConfig callback is what dismisses it.
            LoadingDialog.of(this).setCancelable(false);
            checkChannelAccess();
        }
    }

    public final void checkChannelAccess() {
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        // Only an online device is logged in first; for an offline or unknown device the config is
        // requested straight away.
        if (deviceInfo != null && deviceInfo.isOnline) {
            final DeviceLoginController loginLogic = new DeviceLoginController(new DeviceLoginController.LoginCallback() {
                @Override
                public void setLoading(boolean isLoading) {
                    if (isLoading) {
                        LoadingDialog.of(CloudServiceChannelListActivity.this).show();
                    } else {
                        LoadingDialog.of(CloudServiceChannelListActivity.this).dismiss();
                    }
                }

                @Override
                public Context getContext() {
                    return CloudServiceChannelListActivity.this;
                }

                @Override
                public void onLoginResult(String devId, boolean success, int err) {
                    loadChannelConfig();
                }
            });
            loginLogic.loginDeviceWithFlag(devId, true);
        } else {
            loadChannelConfig();
        }
    }

    public final void initChannelList() {
        devId = getIntent().getStringExtra("devId");
        String videoExpiration = getIntent().getStringExtra("expiration_time");
        String videoEnable = getIntent().getStringExtra("video_enable");
        maxChannel = getIntent().getIntExtra("max_channel", 0);
        isCoinTask = getIntent().getBooleanExtra("isCoinTask", false);
        //初始化列表
        if (devId == null || videoExpiration == null || videoEnable == null) {
            finish();
            return;
        }
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (deviceInfo == null) {
            finish();
            return;
        } else if(!deviceInfo.isOnline) {
            // An offline device is kept only when its stored info is complete; otherwise the user
            // is told to log in first and the screen closes.
            if (DataCenter.getInstance().isDeviceInfoMissing(this, devId)) {
                Toast.makeText(this, FunSDK.TS("TR_First_to_login_tips"), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
        titleBar.setTitleText(FunSDK.TS("TR_Channel_Selection"));
        // Both strings are split on underscores, so "a_b_c" gives an array of three entries.
        channelAdapter = new ChannelAdapter(devId, videoExpiration.split("_"),videoEnable.split("_"));
        recyclerView.setAdapter(channelAdapter);
        // The channel count comes from preferences keyed by device id, and defaults to 0 when it
        // was never stored.
        channelAdapter.setChnCount(PreferenceStore.get(this).getInt("device_chn_count" + devId, 0));
        channelAdapter.setOnItemClickListener(new ChannelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int channel, int type) {
                // Without cloud web permission the tap does nothing and shows no message.
                if (!DataCenter.getInstance().hasViewCloudWebPermission(devId)) {
                    return;
                }
                // Type 1 taps skip the cap. For example, with maxChannel 4 and 4 channels already
                // selected, other types get the limit toast, while with 3 selected the page opens.
                if (type != 1 && maxChannel > 0 && channelAdapter.getSelectedCount() >= maxChannel) {
                    Toast.makeText(CloudServiceChannelListActivity.this, FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum") + " (" + maxChannel + ")", Toast.LENGTH_SHORT).show();

                } else {
                    Intent intent;
                    // The web screen class depends on the app-wide new-web switch; both classes
                    // get the same extras.
                    if (AppUtils.isNewWebEnabled()) {
                        intent = new Intent(CloudServiceChannelListActivity.this, CloudWebActivity.class);
                    } else {
                        intent = new Intent(CloudServiceChannelListActivity.this, OldCloudWebActivity.class);
                    }
                    if (type == 1) {
                        intent.putExtra("goodsType", "xmc.css");
                    }
                    intent.putExtra("devId", devId);
                    intent.putExtra("chnId", channel);
                    intent.putExtra("isNvr", true);
                    // Request code 100 is not checked on return, because onActivityResult reloads
                    // config for any result.
                    startActivityForResult(intent, 100);
                }
            }

            @Override
            public void onItemLongClick(View view, int channel, int type) {
                // Types other than 1, 2 and 3 do nothing on long click.
                switch (type) {
                    case 1:
                        if (isCoinTask) {
                            showTimePicker(channel);
                        } else {
                            SDBDeviceInfo deviceByMac = DataCenter.getInstance().getDeviceByMac(devId);
                            if (deviceByMac != null) {
                                // The current device and the channel are stored in DataCenter
                                // before playback starts.
                                DataCenter.getInstance().setCurrentDevId(devId);
                                DataCenter.getInstance().setChannelCount(channel);
                                MonitorActivity.startPlayBack(CloudServiceChannelListActivity.this, null, devId, channel, false, deviceByMac.st_7_nType, true);
                            }
                        }
                        break;
                    case 2:
                    case 3:
                        // Types 2 and 3 repeat the tap flow, but the cap always applies and no
                        // goodsType extra is added.
                        if (!DataCenter.getInstance().hasViewCloudWebPermission(devId)) {
                            return;
                        }
                        if (maxChannel > 0 && channelAdapter.getSelectedCount() >= maxChannel) {
                            Toast.makeText(CloudServiceChannelListActivity.this, FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum") + " (" + maxChannel + ")", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent;
                            if (AppUtils.isNewWebEnabled()) {
                                intent = new Intent(CloudServiceChannelListActivity.this, CloudWebActivity.class);
                            } else {
                                intent = new Intent(CloudServiceChannelListActivity.this, OldCloudWebActivity.class);
                            }
                            intent.putExtra("devId", devId);
                            intent.putExtra("chnId", channel);
                            intent.putExtra("isNvr", true);
                            startActivityForResult(intent, 100);
                        }
                        break;
                }
            }
        });
        // The label reflects the selection built from the intent data, and loadChannelConfig
        // repeats this once fresh config arrives.
        if (maxChannel > 0) {
            if (channelAdapter.getSelectedCount() >= maxChannel) {
                maxChannelText.setText(FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum") + " (" + maxChannel + ")");
            } else {
                maxChannelText.setText(FunSDK.TS("TR_Cloud_Max_Limit") + " (" + maxChannel + ")");
            }
            maxChannelText.setVisibility(View.VISIBLE);
        } else {
            maxChannelText.setVisibility(View.GONE);
        }
    }

    public final void loadChannelConfig() {
        // Config is requested under the "xmc.service" name passed last, and the callback runs once
        // the answer arrives.
        DeviceAbilityManager.getInstance().requestConfig(this, devId, new ConfigCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> data) {
                // Dismissed before the null check, so a failed request never leaves the blocking
                // dialog up.
                LoadingDialog.of(CloudServiceChannelListActivity.this).dismiss();
                if (data == null) {
                    return;
                }
                // The adapter is updated only when the enable entry is a String; the expiration
                // entry is cast without the same check.
                if (data.containsKey("xmc.css.vid.enable.channels") && data.get("xmc.css.vid.enable.channels") instanceof String) {
                    String videoExpiration = (String) data.get("xmc.css.vid.expirationtime.channels");
                    String videoEnable = (String) data.get("xmc.css.vid.enable.channels");
                    channelAdapter.setChnCount(PreferenceStore.get(CloudServiceChannelListActivity.this).getInt("device_chn_count" + devId, 0));
                    channelAdapter.setRecordInfo(videoExpiration, videoEnable);
                    if (maxChannel > 0) {
                        if (channelAdapter.getSelectedCount() >= maxChannel) {
                            maxChannelText.setText(FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum") + " (" + maxChannel + ")");
                        } else {
                            maxChannelText.setText(FunSDK.TS("TR_Cloud_Max_Limit") + " (" + maxChannel + ")");
                        }
                        maxChannelText.setVisibility(View.VISIBLE);
                    } else {
                        maxChannelText.setVisibility(View.GONE);
                    }
                }
            }
        }, "xmc.service");
    }

    public final void showTimePicker(int defaultChannel) {
        Calendar calendar = Calendar.getInstance();
        timeDialog = new RecordTimeDialog(this, calendar, devId, "h264", 1, 0, true);
        // A value of -1 means no preset channel, which leaves the dialog's own default in place.
        if (defaultChannel != -1) {
            timeDialog.setDefaultChannel(defaultChannel);
        }
        // This activity is the listener, so a chosen time arrives in onDateSelected.
        timeDialog.setOnTimeSelectListener(this);
        timeDialog.show();
    }

    public final void playRecordAt(Date date, String devId, int chnId) {
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        // A chnId of -1 is replaced with channel 0 before playback starts.
        WbsMonitorActivity.startPlayback(this, time, devId, chnId == -1 ? 0 : chnId, false, 0, true);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a launched screen reloads config, so changes made there show in the
        // list.
        loadChannelConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onDateSelected(int ch, Date time, String devId, int recordType) {
        // Null when no picker was ever opened; otherwise the dialog is closed before playback
        // starts.
        if (timeDialog != null) {
            timeDialog.dismiss();
        }
        playRecordAt(time, devId, recordType);
        return false;
    }

    @Override
    public void onChannelChanged(int channel) {

    }
}
