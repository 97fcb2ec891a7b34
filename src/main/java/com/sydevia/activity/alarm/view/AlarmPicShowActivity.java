/*
 * Shows a device channel's alarm pictures in a three-column grid, with an edit mode for
 * downloading and deleting pictures. onSetup finds the views, binds the click handlers, then
 * builds the adapter and presenter from the "devId" and "chnId" extras. A tap opens
 * AlarmPicViewActivity for one alarm. A long press or the title-bar icon switches on edit mode,
 * which shows the bottom bar. Downloads run on BackgroundExecutor and report through
 * onScrollState. Deletions go to the presenter and finish in setRefreshing, which also closes the
 * progress helper that the delete button opened.
 */
package com.sydevia.activity.alarm.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.activity.alarm.presenter.AlarmMediaPresenter;

import app.alarm.AlarmPicAdapter;
import app.alarm2.AlarmRecyclerHost;
import executor.BackgroundExecutor;
import app.progress.DownloadProgressDialog;
import app.thumb.AlarmThumbItem;
import app.thumb.BaseThumbAdapter;
import app.thumb.LocalMediaItem;
import app.util.FeatureFlags;

import java.util.List;

/**
 * 专门显示报警图片列表的Activity。
 */
public class AlarmPicShowActivity extends BaseActivity implements AlarmRecyclerHost, ButtonCheck.OnButtonCheckListener {

    private XTitleBar titleBar;
    private RecyclerView recyclerView;

    /**
     * Bottom bar holding the download, cancel, select-all, share and delete buttons;
     * setEditVisible shows it only while the adapter is in edit mode.
     */
    private View editBottomBar;
    private ButtonCheck downloadButton;
    private ButtonCheck cancelButton;
    private ButtonCheck selectButton;
    private ButtonCheck shareButton;
    private ButtonCheck deleteButton;

    /** 全选按钮选中状态 */
    private boolean editMode;

    private AlarmPicAdapter adapter;
    private AlarmMediaPresenter presenter;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        // initViews must run first because both later steps use the views it finds; click handlers
        // read adapter and presenter only when clicked, so binding them before initPicList creates
        // those objects is fine.
        setContentView(R.layout.activity_alarm_pic_show);
        initViews();
        bindClickListeners();
        initPicList();
    }

    // ======================== 初始化 ========================

    private void initPicList() {
        Intent intent = getIntent();
        // Without an intent there is no device id, so the screen closes before the adapter or
        // presenter is created.
        if (intent == null) {
            finish();
            return;
        }

        String deviceId = intent.getStringExtra("devId");
        // A missing channel extra falls back to channel 0.
        int channel = intent.getIntExtra("chnId", 0);

        // The delete button is shown only when the feature flag is on and the device grants
        // delete permission.
        if (FeatureFlags.isDeleteEnabled(this) && DataCenter.getInstance().hasDeleteAlarmPermission(deviceId)) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // Cell width is the screen width minus the left and right padding (start padding doubled),
        // split across 3 columns with integer division; for example screenWidth 1080 and
        // paddingStart 12 give (1080 - 24) / 3 = 352.
        int paddingH = recyclerView.getPaddingStart() * 2;
        // 每行 3 列
        int adapterWidth = (screenWidth - paddingH) / 3;

        adapter = new AlarmPicAdapter(deviceId, adapterWidth, this);
        recyclerView.setAdapter(adapter);

        // The presenter needs the device id from init and then the channel before it can fill the
        // adapter from DataCenter.
        presenter = new AlarmMediaPresenter(this);
        presenter.init(deviceId);
        presenter.setChannel(channel);
        presenter.populateFromDataCenter(adapter);

        adapter.setOnItemClickListener(new BaseThumbAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View itemView, List<AlarmThumbItem> datas, int position, boolean isEditing) {
                // While editing, a tap only toggles selection inside the adapter, so no viewer is
                // opened.
                if (isEditing) {
                    return;
                }

                if (datas == null || position >= datas.size()) {
                    return;
                }

                AlarmInfo advanceAlarmInfo = (AlarmInfo) datas.get(position).getData();
                // The viewer needs an AlarmInfo with a picture and a non-null id; anything else
                // shows the "No_Push_Pic" toast instead.
                if (advanceAlarmInfo == null || !advanceAlarmInfo.isHavePic() || advanceAlarmInfo.getId() == null) {
                    Toast.makeText(AlarmPicShowActivity.this, FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(AlarmPicShowActivity.this, AlarmPicViewActivity.class);
                intent.putExtra("alarm", advanceAlarmInfo);
                intent.putExtra("devId", deviceId);
                intent.putExtra("chnId", channel);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View itemView, AlarmThumbItem item, int posit, boolean isEditing) {
                // Toggles edit mode (a long press while already editing turns it off) and marks
                // the pressed item selected; the item must be a LocalMediaItem or the cast throws.
                setEditVisible(AlarmPicShowActivity.this.adapter, !isEditing);
                LocalMediaItem localMediaItem = (LocalMediaItem) item;
                localMediaItem.selected = true;
                AlarmPicShowActivity.this.adapter.notifyItemChanged(posit);
            }
        });
    }

    // ======================== 点击事件绑定 ========================

    private void bindClickListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The right title-bar icon toggles edit mode from the adapter's current state.
                setEditVisible(adapter, !adapter.isEditMode());
            }
        });
        downloadButton.setOnButtonClick(this);
        cancelButton.setOnButtonClick(this);
        selectButton.setOnButtonClick(this);
        shareButton.setOnButtonClick(this);
        deleteButton.setOnButtonClick(this);
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
        // Every branch returns false.
        switch (button.getId()) {

            // The progress helper stays up while deletion runs and setRefreshing closes it; if the
            // presenter deleted nothing (0), it is closed here and a tip is shown instead.
            case R.id.edit_delete:
                getHelper().show();
                int delNum = presenter.deleteMediaFiles(adapter.getSelectedItems());
                if (delNum == 0) {
                    getHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("delete_pic_tip"), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.edit_download:
                // Downloading needs edit mode and at least one selected item; otherwise only the
                // "download_pic_tip" toast is shown.
                if (adapter.isEditMode()) {
                    List<AlarmThumbItem> selectedList = adapter.getSelectedItems();
                    if (selectedList != null && !selectedList.isEmpty()) {
                        int total = selectedList.size();
                        DownloadProgressDialog.show(this, FunSDK.TS("wnd_download"),
                                FunSDK.TS("wnd_download") + ":" + total,
                                FunSDK.TS("remain") + ":" + total,
                                FunSDK.TS("wnd_cancel"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DownloadProgressDialog.dismiss();
                                    }
                                }, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Whenever the dialog closes, whether by cancel,
                                        // completion or otherwise, the presenter reloads and the
                                        // grid refreshes.
                                        presenter.reload();
                                        adapter.refresh();
                                    }
                                });
                        // The dialog's maximum is the selected count, matching the progress values
                        // that onScrollState later passes to setProgress.
                        DownloadProgressDialog.setMax(total);

                        // Thumbnail loading is paused before pictures are fetched off the main
                        // thread; onResume resumes it only when the download dialog is no longer
                        // showing.
                        BackgroundExecutor.getInstance().execute(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.pauseThumbLoading();
                                presenter.loadPictures(adapter.getSelectedItems());
                            }
                        }));
                    } else {
                        Toast.makeText(this, FunSDK.TS("download_pic_tip"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, FunSDK.TS("download_pic_tip"), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.edit_select:
                // editMode records the select-all state here: when off, all items are selected and
                // the button shows 1; the next press clears them and shows 0.
                adapter.selectAll(!editMode);
                selectButton.setBtnValue(!editMode ? 1 : 0);
                editMode = !editMode;
                break;

            case R.id.edit_cancle:
                setEditVisible(adapter, false);
                break;

            default:
                break;
        }
        return false;
    }

    // ======================== 初始化 View ========================

    private void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.alarm_mess_pic_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv_alarm_pic_show);
        editBottomBar = findViewById(R.id.media_edit_bottom);
        downloadButton = (ButtonCheck) findViewById(R.id.edit_download);
        cancelButton = (ButtonCheck) findViewById(R.id.edit_cancle);
        selectButton = (ButtonCheck) findViewById(R.id.edit_select);
        shareButton = (ButtonCheck) findViewById(R.id.edit_share);
        shareButton.setVisibility(View.GONE);
        deleteButton = (ButtonCheck) findViewById(R.id.edit_delete);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        if (!FeatureFlags.isDeleteEnabled(this)) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Leaving edit mode hides the bar and resets the title icon and the select-all button;
     * entering it plays the pop-up animation.
     */
    private void setEditVisible(BaseThumbAdapter thumbAdapter, boolean isEdit) {
        if (thumbAdapter != null) {
            thumbAdapter.setEditMode(isEdit);
        }

        if (isEdit) {
            editBottomBar.setVisibility(View.VISIBLE);
            Animation popshow = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            editBottomBar.startAnimation(popshow);
            titleBar.setRightBtnValue(1);
        } else {
            editBottomBar.setVisibility(View.GONE);
            titleBar.setRightBtnValue(0);
            selectButton.setBtnValue(0);
        }

        // Each switch resets the select-all state, so the next select-all press always selects
        // everything.
        editMode = false;
    }

    // ======================== 下载进度回调 ========================

    @Override
    public void onScrollState(final boolean isBottom, final int total, final int progress) {
        // Posts to the main looper so dialog, toast and adapter calls run on the UI thread
        // whichever thread reports progress.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A total of 0 means there was nothing to download, so only the tip is shown and
                // the dialog is left alone.
                if (total == 0) {
                    Toast.makeText(AlarmPicShowActivity.this, FunSDK.TS("download_pic_tip"), Toast.LENGTH_SHORT).show();
                } else if (progress == total) {
                    DownloadProgressDialog.dismiss();
                    setEditVisible(adapter, false);
                    Toast.makeText(AlarmPicShowActivity.this, FunSDK.TS("download_completed"), Toast.LENGTH_SHORT).show();
                    adapter.refresh();
                } else {
                    // For example total 5 and progress 2 show "remain:3" and set the bar to 2.
                    int remaining = total - progress;
                    DownloadProgressDialog.setMessage(FunSDK.TS("remain") + ":" + remaining);
                    DownloadProgressDialog.setProgress(progress);
                }
            }
        });
    }

    // ======================== 生命周期 ========================

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reloads the presenter, resumes thumbnail loading, then unregisters the presenter's
        // FunSDK handle.
        presenter.reload();
        adapter.resumeThumbLoading();
        FunSDK.UnRegUser(presenter.funSdkId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops thumbnail work while the screen is not visible.
        adapter.pauseThumbLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null when initPicList finished early, hence the check.
        if (adapter != null && !DownloadProgressDialog.isShowing()) {
            adapter.resumeThumbLoading();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // 如果正在下载中由 onScrollState 处理刷新，否则直接刷新 UI
        if (!DownloadProgressDialog.isShowing()) {
            // While a download is showing its dialog, the dialog's dismiss listener does the
            // refresh instead.
            adapter.refresh();
        }
    }

    // ======================== AlarmRecyclerHost 接口实现 ========================

    @Override
    public void setRefreshing(boolean flag) {
        // Closes the progress helper that the delete button opened, whether or not deletion
        // succeeded.
        getHelper().dismiss();
        if (flag) {
            // On success the selected alarms are removed from the presenter's data first, then
            // from the adapter.
            int removed = presenter.removeAlarms(adapter.getSelectedItems());
            adapter.removeItems(adapter.getSelectedItems());
            // When removeAlarms returns 0, the screen returns RESULT_OK with "isDeleteAllMsg" set
            // to true and finishes; finish() does not return early, so the toast and the edit-mode
            // reset below still run.
            if (removed == 0) {
                Intent intent = new Intent();
                intent.putExtra("isDeleteAllMsg", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
        Toast.makeText(this, FunSDK.TS(flag ? "Delete_S" : "Delete_F"), Toast.LENGTH_LONG).show();
        setEditVisible(adapter, false);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No FunSDK messages are handled here, so this always returns 0.
        return 0;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onChannelChanged(int channel) {
    }
}
