/*
 * Shows locally stored photos and videos in a two-page ViewPager, with photos on page 0 and videos
 * on page 1, each page a three-column grid under a filter bar. The user can select items to
 * delete, share or upload to cloud storage. createContentView runs initViews and then initPages;
 * initPages builds a LocalMediaPresenter, which fills the two MediaThumbAdapter instances through
 * onDataUpdated, onPhotoAdded and onVideoAdded. The static uploadedFileUuids set records which
 * files the server reports as uploaded: checkUploadedFiles refills it, upload-success events add
 * to it and message events with id 3 clear it. onResume replays the last filter and refreshes
 * cloud account info, which drives the cloud banner and upload button, while onStop may request a
 * share coin task whose result reaches the screen through coinTaskLiveData.
 */
package com.sydevia.fragment.mediafragment.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.cloud_store.CloudMoreSettingActivity;
import com.sydevia.activity.cloud_store.UploadRecordActivity;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.coin.CoinTaskDialog;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.eventbusbean.CloudDiskUploadSuccessEvent;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.IndicatorView;
import com.sydevia.widget.LocalMediaChooseView;

import mediacontract.MediaListCallback;
import mediacontract.MediaListView;

import app.localmedia.LocalMediaPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.thumb.AlarmThumbItem;
import app.thumb.BaseThumbAdapter;
import app.thumb.LocalMediaItem;
import app.thumb.MediaThumbAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.ThreadMode;

import network.ApiResponse;

import app.upload.UploadCallback;

import app.event.EventLogBuilder;
import app.event.EventType;
import logger.AppLogger;
import brivezo.AlarmPushHelper;
import app.util.FileUtils2;
import app.util.LogUtils;
import app.util.MediaNotifier;
import app.util.NoticeDialog;
import app.util.ToastUtils;
import util.UploadNotifier;
import app.video.storage.FileStorage;

import api.ApiFactory;
import api.CapsApi;

/**
 * Implements MediaListView so the presenter can drive the two lists, and listens for the edit-bar
 * buttons and the title bar's right icon.
 */
public class MediaFragment extends BasePermissionFragment implements MediaListView, ButtonCheck.OnButtonCheckListener, XTitleBar.OnRightIvClickListener {

    /**
     * Root inflated from fragment_media_main in createContentView and returned as the fragment's
     * view.
     */
    public View rootView12;
    public XTitleBar titleBar;
    public IndicatorView indicatorView;
    public ViewPager viewPager;
    public RelativeLayout editBottomLayout;
    public ButtonCheck shareCloudButton;
    public ButtonCheck deleteButton;
    public ButtonCheck shareButton;
    public ButtonCheck cancelButton;
    public ButtonCheck selectButton;
    public RecyclerView photoRecyclerView;
    public RecyclerView videoRecyclerView;
    public ImageView photoEmptyView;
    public ImageView videoEmptyView;
    /**
     * Both adapters are created in initPages and are null before that, which is why refreshViews
     * and the event handlers check them first.
     */
    public MediaThumbAdapter photoAdapter;
    public MediaThumbAdapter videoAdapter;
    /**
     * Singleton with which initPages registers the presenter as both observer and listener.
     */
    public MediaNotifier mediaLoader;
    /**
     * Created in initPages; onResume and the restore callback check it for null because they can
     * run when it is not set.
     */
    public MediaListCallback presenter;
    /**
     * Read from the INTENT_PARAMS_IS_ACTIVITY argument; when true, the title bar shows a back icon
     * that finishes the host, and initPages simulates a tap on the right title button.
     */
    public boolean isFromActivity;
    public LocalMediaChooseView photoChooseView; // 图片筛选view
    public LocalMediaChooseView videoChooseView; // 视频筛选view
    /**
     * Set whenever the user picks a filter, so onResume can reapply it instead of loading
     * everything; nothing in this class resets it to null.
     */
    public MediaFragment.MediaSelection pendingSelection; // 待处理的筛选选择
    /**
     * Static, so once the close button hides the banner, every instance of this fragment keeps it
     * hidden for as long as the class stays loaded.
     */
    public static boolean cloudBannerVisible = true; // 云存储提示条是否可见
    /**
     * Static and shared by all instances: UUIDs, computed by AlarmPushHelper.getFileUuid, of files
     * the server reports as uploaded. uploadFiles skips any file whose UUID is in this set.
     */
    public static HashSet<String> uploadedFileUuids = new HashSet<>(); // 已上传的文件列表
    /**
     * Value passed to selectAll on the next select tap; setEditMode resets it to true whenever
     * edit mode starts, and each tap flips it.
     */
    public boolean selectAllToggle = true; // 全选切换状态
    public ListSelectItem restoreItem;
    /**
     * Set when a share sheet is opened; onStop consumes it and clears it.
     */
    public boolean pendingShareCoinTask = false; // 需要延时请求的标记
    public TextView openCloudText;
    public ConstraintLayout openCloudLayout;
    public ImageView openCloudCloseButton; //云存储提示条关闭按钮
    /**
     * Last cloud account info from refreshCloudInfo; it stays null until the first successful
     * response, and until then the banner click does nothing.
     */
    public CloudInfo cloudInfo;

    /**
     * Bound to the title bar's left icon when the fragment runs inside its own activity.
     */
    private void finishHostActivity() {
        getActivity().finish();
    }

    /**
     * Host accessors required by MediaListView, so the presenter can reach the context and
     * activity.
     */
    @Override
    public android.content.Context getHostContext() {
        return getContext();
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * 筛选选择记录类
     */
    public static class MediaSelection {
        /**
         * One filter choice: the id and params reported by LocalMediaChooseView, plus the media
         * type (2 for photos, 1 for videos, as initPages uses them); onResume replays it through
         * presenter.applyFilter.
         */
        public long id;
        public HashMap<String, String> params;
        public int type;

        public MediaSelection(long id, HashMap<String, String> params, int type) {
            this.id = id;
            this.params = params;
            this.type = type;
        }

        /**
         * Static accessors that onResume uses to unpack a stored selection; each one dereferences
         * its argument, so passing null throws a NullPointerException.
         */
        public static HashMap<String, String> getParams(MediaSelection selection) {
            return selection.params;
        }

        public static long getId(MediaSelection selection) {
            return selection.id;
        }

        public static int getType(MediaSelection selection) {
            return selection.type;
        }
    }

    // ========================================
    // 编辑模式相关方法
    // ========================================

    /**
     * 设置编辑模式状态
     *
     * @param adapter      目标适配器
     * @param isEditing    是否进入编辑模式
     */
    @Override
    public void setEditMode(BaseThumbAdapter adapter, boolean isEditing) {
        // A null adapter only skips the adapter update; the edit bar and title bar still change.
        if (adapter != null) {
            adapter.setEditing(isEditing);
        }

        // Entering edit mode hides MainActivity's bottom menu (when that is the host) and animates
        // the edit bar in; leaving restores both. The right title button value follows the state:
        // 1 while editing, 0 otherwise.
        if (isEditing) {
            // 进入编辑模式
            if (this.activity instanceof com.sydevia.MainActivity) {
                com.sydevia.MainActivity mainActivity = (com.sydevia.MainActivity) this.activity;
                mainActivity.hideBottomMenuIfNeeded();
            }

            editBottomLayout.setVisibility(View.VISIBLE);
            Animation popshowAnim = AnimationUtils.loadAnimation(this.activity, R.anim.popshow_anim);
            editBottomLayout.startAnimation(popshowAnim);
            // Resetting the toggle here makes the first select tap of every edit session select
            // all items.
            selectAllToggle = true;
            titleBar.setRightBtnValue(1);
        } else {
            // 退出编辑模式
            if (this.activity instanceof com.sydevia.MainActivity) {
                com.sydevia.MainActivity mainActivity = (com.sydevia.MainActivity) this.activity;
                mainActivity.showBottomMenu();
            }

            editBottomLayout.setVisibility(View.GONE);
            titleBar.setRightBtnValue(0);
        }
    }

    /**
     * 编辑按钮点击事件处理
     */
    @Override
    public boolean onButtonClick(ButtonCheck checkBox, boolean isChecked) {
        // Resolved from the current page before the switch; getCurrentAdapter throws if the pager
        // is on any index other than 0 or 1. Every branch returns false.
        final MediaThumbAdapter currentAdapter = getCurrentAdapter();

        switch (checkBox.getId()) {
            case R.id.edit_cancle:
                // 取消编辑
                setEditMode(currentAdapter, false);
                return false;

            case R.id.edit_delete:
                // 删除选中项
                if (currentAdapter.getCheckedItems().size() <= 0) {
                    Toast.makeText(this.activity, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_SHORT).show();
                } else {
                    // Deletion happens only after the user confirms in the dialog; the cancel
                    // button is given no listener.
                    CommonDialogs.showCustomButtonsDialog(
                            getContext(),
                            FunSDK.TS("Delete_Items_Tip"),
                            FunSDK.TS("cancel"),
                            FunSDK.TS("Delete"),
                            null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each checked file is deleted from disk first, then the same
                                    // checked list is removed from the adapter; the cast expects
                                    // every checked item to be an AlarmThumbItem.
                                    for (int i = 0; i < currentAdapter.getCheckedItems().size(); i++) {
                                        FileUtils2.deleteFile(
                                                ((AlarmThumbItem) currentAdapter.getCheckedItems().get(i)).getPath()
                                        );
                                    }
                                    currentAdapter.removeItems(currentAdapter.getCheckedItems());
                                    setEditMode(currentAdapter, false);
                                    // Both filter bars refresh (2 for photos, 1 for videos) so
                                    // their options reflect what was deleted.
                                    photoChooseView.refreshData(2);
                                    videoChooseView.refreshData(1);

                                    // Only the current page's empty state is updated here, because
                                    // only the current adapter lost items.
                                    if (currentAdapter.getItemCount() <= 0) {
                                        if (viewPager.getCurrentItem() == 0) {
                                            photoEmptyView.setVisibility(View.VISIBLE);
                                            photoRecyclerView.setVisibility(View.GONE);
                                        } else if (viewPager.getCurrentItem() == 1) {
                                            videoEmptyView.setVisibility(View.VISIBLE);
                                            videoRecyclerView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                    );
                }
                return false;

            case R.id.edit_share:
                // 分享选中项
                List<String> shareList = new ArrayList<>();
                // Collects the paths of the checked items; if there are none, a hint toast is
                // shown instead of sharing.
                for (int i = 0; i < currentAdapter.getCheckedItems().size(); i++) {
                    shareList.add(((AlarmThumbItem) currentAdapter.getCheckedItems().get(i)).getPath());
                }
                if (shareList.size() <= 0) {
                    Toast.makeText(this.activity, FunSDK.TS("share_tip"), Toast.LENGTH_SHORT).show();
                } else {
                    // Any number of photos can be shared, but videos only one at a time: with two
                    // videos checked, share_video_tip is shown and nothing is shared. Setting
                    // pendingShareCoinTask before opening the share sheet lets the next onStop
                    // request the share coin task.
                    if (viewPager.getCurrentItem() == 0) {
                        //增加积分任务判断
                        pendingShareCoinTask = true;
                        NoticeDialog.getInstance(this.activity).shareImages(shareList);
                    } else if (viewPager.getCurrentItem() == 1) {
                        if (shareList.size() > 1) {
                            Toast.makeText(this.activity, FunSDK.TS("share_video_tip"),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            //增加积分任务判断
                            pendingShareCoinTask = true;
                            NoticeDialog.getInstance(this.activity).shareVideo(shareList.get(0));
                        }
                    }
                    // Edit mode ends after any share attempt with a non-empty selection, including
                    // the rejected multi-video case.
                    setEditMode(currentAdapter, false);
                }
                return false;

            case R.id.edit_select:
                // 全选/取消全选
                currentAdapter.selectAll(selectAllToggle);
                // The toggle flips after use: the first tap passes true and selects all, the
                // second passes false and clears the selection, and so on.
                selectAllToggle = !selectAllToggle;
                return false;
            case R.id.edit_shareCloud:
                // Cloud upload needs at least one checked item. On Wi-Fi the upload starts at
                // once; otherwise a confirm dialog warns first and uploads only from its positive
                // button.
                List<AlarmThumbItem> list = currentAdapter.getCheckedItems();
                if (list.size() <= 0) {
                    Toast.makeText(this.activity, FunSDK.TS("AT_LEAST_ONE"), Toast.LENGTH_SHORT).show();
                } else if (common.AppUtils.isWifiConnected(MyApplication.getInstance())) {
                    // using wifi
                    uploadFiles(list);
                } else {
                    CommonDialogs.showTitledDialog(getContext(), FunSDK.TS("TR_CLOUD_Cloud_Disk_Confirm_Upload"),
                            FunSDK.TS("TR_CLOUD_Cloud_Disk_WiFi_Confirm"), FunSDK.TS("cancel"), FunSDK.TS("TR_CLOUD_Cloud_Disk_Continue_Upload"),
                            null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    uploadFiles(list);
                                }
                            }, true);
                }

                return false;
        }
        return false;
    }

    /**
     * TitleBar RightIv 点击事件
     */
    @Override
    public void onRightIvClick() {
        // Toggles edit mode on whichever page is showing.
        MediaThumbAdapter currentAdapter = getCurrentAdapter();
        setEditMode(currentAdapter, !currentAdapter.isEditing());
    }

    /**
     * 刷新界面显示
     */
    @Override
    public void refreshViews() {
        // Returns early when initPages has not yet created the adapters.
        if (photoAdapter == null || videoAdapter == null) {
            return;
        }
        photoAdapter.notifyDataSetChanged();
        videoAdapter.notifyDataSetChanged();

        // Each page shows its empty image in place of the grid when its adapter holds no items.
        if (photoAdapter.getItems().size() == 0) {
            photoEmptyView.setVisibility(View.VISIBLE);
            photoRecyclerView.setVisibility(View.GONE);
        } else {
            photoEmptyView.setVisibility(View.GONE);
            photoRecyclerView.setVisibility(View.VISIBLE);
        }

        if (videoAdapter.getItems().size() == 0) {
            videoEmptyView.setVisibility(View.VISIBLE);
            videoRecyclerView.setVisibility(View.GONE);
        } else {
            videoEmptyView.setVisibility(View.GONE);
            videoRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Presenter回调方法
     */
    @Override
    public void onDataUpdated(List<AlarmThumbItem> photos, List<AlarmThumbItem> videos) {
        // A null list leaves that adapter's current items in place; the filter bars and empty
        // states refresh either way.
        if (photos != null) {
            photoAdapter.setItems(photos);
        }
        Log.e("tag1", "数据更新了");
        if (videos != null) {
            videoAdapter.setItems(videos);
        }
        photoChooseView.refreshData(2);
        videoChooseView.refreshData(1);
        refreshViews();

        // 检查上传状态
        ArrayList<String> filePaths = new ArrayList<>();
        // Each item whose file still exists gets its UUID computed, stored on the item and
        // collected; items with an empty or missing path are skipped and keep no new UUID.
        if (photos != null) {
            Iterator<AlarmThumbItem> photoIterator = photos.iterator();
            while (photoIterator.hasNext()) {
                AlarmThumbItem item = photoIterator.next();
                if (TextUtils.isEmpty(item.getPath()) || !new File(item.getPath()).exists()) {
                    continue;
                }
                String fileUUID = AlarmPushHelper.getFileUuid(item.getPath());
                item.setFileUuid(fileUUID);
                filePaths.add(fileUUID);
            }
        }
        if (videos != null) {
            Iterator<AlarmThumbItem> videoIterator = videos.iterator();
            while (videoIterator.hasNext()) {
                AlarmThumbItem item = videoIterator.next();
                if (TextUtils.isEmpty(item.getPath()) || !new File(item.getPath()).exists()) {
                    continue;
                }
                String fileUUID = AlarmPushHelper.getFileUuid(item.getPath());
                item.setFileUuid(fileUUID);
                filePaths.add(fileUUID);
            }
        }
        // All collected UUIDs go out in one query, and its result replaces uploadedFileUuids.
        checkUploadedFiles(filePaths);
    }

    /**
     * 添加照片
     */
    @Override
    public void onPhotoAdded(String deviceSN, String date, String time) {
        // New photo: the grid scrolls to the top, then the presenter is asked for the matching
        // item with type 2. A null result adds nothing, but the filter bar and empty states still
        // refresh.
        RecyclerView recyclerView = photoRecyclerView;
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
        if (photoAdapter != null) {
            LocalMediaItem item = presenter.filterItem(deviceSN, date, time, 2);
            if (item != null) {
                photoAdapter.addItem(item);
            }
        }
        photoChooseView.refreshData(2);
        refreshViews();
    }

    /**
     * 添加视频
     */
    @Override
    public void onVideoAdded(String deviceSN, String date, String time) {
        // Same flow as onPhotoAdded, using type 1 and the video page.
        RecyclerView recyclerView = videoRecyclerView;
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
        if (videoAdapter != null) {
            LocalMediaItem item = presenter.filterItem(deviceSN, date, time, 1);
            if (item != null) {
                videoAdapter.addItem(item);
            }
        }
        videoChooseView.refreshData(1);
        refreshViews();
    }

    // ========================================
    // 工具方法
    // ========================================

    /**
     * 获取当前显示的适配器
     */
    @Override
    public MediaThumbAdapter getCurrentAdapter() {
        // Maps the pager page to an adapter (0 for photos, 1 for videos); any other index throws a
        // RuntimeException, so callers depend on the pager holding exactly these two pages.
        int currentPosition = viewPager.getCurrentItem();
        if (currentPosition == 0) {
            return photoAdapter;
        } else if (currentPosition == 1) {
            return videoAdapter;
        }
        throw new RuntimeException("???当前viewPager index = " + currentPosition);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(MessageEvent messageEvent) {
        // A message with id 3 empties the uploaded-UUID set and redraws both grids; messages with
        // other ids are ignored.
        if (3 == messageEvent.getMessageId()) {
            uploadedFileUuids.clear();
            if (photoAdapter == null || videoAdapter == null) {
                return;
            }
            photoAdapter.notifyDataSetChanged();
            videoAdapter.notifyDataSetChanged();
        }
    }

    public final void uploadFiles(List<AlarmThumbItem> fileList) {
        // Keeps only files that exist and whose UUID is not in uploadedFileUuids. Empty paths and
        // missing files drop out silently, while already-uploaded files set fileUploadLimit so the
        // user is told some were skipped.
        ArrayList<File> files = new ArrayList<>();
        boolean fileUploadLimit = false;
        for (AlarmThumbItem item : fileList) {
            String filePath = item.getPath();
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (!file.exists() || uploadedFileUuids.contains(AlarmPushHelper.getFileUuid(filePath))) {
                    if (uploadedFileUuids.contains(AlarmPushHelper.getFileUuid(filePath))) {
                        fileUploadLimit = true;
                    }
                } else {
                    files.add(file);
                }
            }
        }
        // For example, three checked items, one already uploaded and two present, give two files,
        // the filter toast and an upload of two; if all three were already uploaded, the list is
        // empty and only the all-uploaded toast appears.
        if (files.size() == 0) {
            ToastUtils.showShortToast(FunSDK.TS("TR_CLOUD_DISK_FILE_ALL_UPLOAD_END"));
        } else {
            // 有文件被过滤
            if (fileUploadLimit) {
                ToastUtils.showShortToast(FunSDK.TS("TR_CLOUD_DISK_Filter_File"));
            }
            // The flag passed after the file list is false on the photo page and true on the video
            // page.
            UploadManager.INSTANCE.uploadFilesWithMemberCheck(false, (BaseActivity) getActivity(), files, viewPager.getCurrentItem() == 0 ? false : true,
                    new UploadCallback() {

                        // Runs once the upload task is queued. The message starts with two spaces
                        // because the image span covers index 0 to 1: the check icon replaces the
                        // first space and one space stays before the text. The dialog's second
                        // button opens UploadRecordActivity.
                        @Override
                        public void onComplete(@NonNull String taskId) {
                            // 插入数据库成功
                            SpannableString spanString = new SpannableString("  " + FunSDK.TS("TR_CLOUD_Cloud_Disk_Add_Upload_List"));

                            // 创建自定义的 ImageSpan
                            com.sydevia.widget.VerticalCenterImageSpan imageSpan = new com.sydevia.widget.VerticalCenterImageSpan(getActivity(), R.drawable.correct_sel, 2);

                            // 将图片添加到 SpannableString 的起始位置
                            spanString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            LogUtils.log("UploadManager", "插入数据库完成");
                            CommonDialogs.showSpannableDialog(getContext(), spanString, FunSDK.TS("i_know"), FunSDK.TS("TR_CLOUD_Cloud_Disk_View_Progress"), null, view -> openUploadRecord(view), false);
                            // getActivity can be null if the fragment was detached before this
                            // callback, so the notification is posted only while the activity is
                            // attached.
                            if (getActivity() != null) {
                                UploadNotifier.INSTANCE.showNotification(getActivity(), "upload_cloud", 10086, FunSDK.TS("TR_CLOUD_Uploading"), UploadRecordActivity.class.getName());
                            }
                            // Edit mode ends on whichever page is current when the callback
                            // arrives.
                            setEditMode(getCurrentAdapter(), false);

                        }

                        private void openUploadRecord(View view) {
                            startActivity(new Intent(getActivity(), UploadRecordActivity.class));
                        }
                    });
        }
    }

    /**
     * Shows the reward dialog and posts CoinTaskCheckEvent, then sets the LiveData to null so the
     * result is not delivered again when the observer restarts; the null delivery this causes is
     * ignored by the null check.
     */
    private void showCoinTaskDialog(CoinTaskFinishBean coinTaskFinishBean) {
        if (coinTaskFinishBean != null) {
            CoinTaskDialog.newInstance(coinTaskFinishBean).show(getFragmentManager(), "CoinTaskDialog");
            EventBus.getDefault().post(new CoinTaskCheckEvent());
            coinTaskLiveData.setValue(null);
        }
    }

    /**
     * Carries coin task results from the network callback to the observer registered in initViews;
     * the callback uses postValue, which, unlike setValue, may be called from any thread.
     */
    public MutableLiveData<CoinTaskFinishBean> coinTaskLiveData = new MutableLiveData<>();

    /**
     * Reports the SHARE_CLOUD_ALERT task with the device's time zone id; a non-null data payload
     * is posted to coinTaskLiveData, and failures are ignored.
     */
    public void fetchShareCoinTask() {
        CapsApi capsApi = ApiFactory.create(CapsApi.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("taskCode", "SHARE_CLOUD_ALERT");
        params.put("tz", TimeZone.getDefault().getID() + "");
        capsApi.finishCoinTask(params).enqueue(new RequestCallBack<BaseResponse<CoinTaskFinishBean>>(getLifecycle()) {
            @Override
            public void onSuccess(ApiResponse<BaseResponse<CoinTaskFinishBean>> data) {
                if (data.body().getData() != null)
                    coinTaskLiveData.postValue(data.body().getData());
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }


    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initPages, because initPages uses the pager, buttons and
        // indicator that initViews looks up.
        rootView12 = inflater.inflate(R.layout.fragment_media_main, container, false);
        initViews(rootView12);
        initPages();
        return rootView12;
    }

    public final void initViews(View root) {
        titleBar = (XTitleBar) root.findViewById(R.id.media_title);

        // With no arguments, isFromActivity stays false and the back icon is hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromActivity = bundle.getBoolean("INTENT_PARAMS_IS_ACTIVITY");
        }

        if (isFromActivity) {
            titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, View.VISIBLE);
            titleBar.setLeftClick(() -> {
                finishHostActivity();
            });
        } else {
            titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, View.INVISIBLE);
        }

        indicatorView = (IndicatorView) root.findViewById(R.id.indicator_view);
        viewPager = (ViewPager) root.findViewById(R.id.media_view_pager);
        openCloudText = (TextView) root.findViewById(R.id.tvOpenCloud);
        openCloudLayout = (ConstraintLayout) root.findViewById(R.id.clOpenCloud);
        openCloudCloseButton = (ImageView) root.findViewById(R.id.ivOpenCloudClose);
        editBottomLayout = (RelativeLayout) root.findViewById(R.id.media_edit_bottom);
        shareCloudButton = (ButtonCheck) root.findViewById(R.id.edit_shareCloud);
        // The cloud upload button is hidden at once when there is no valid login type;
        // refreshCloudInfo may later show or hide it again.
        if (!DataCenter.getInstance().hasValidLoginType(getActivity())) {
            shareCloudButton.setVisibility(View.GONE);
        }
        deleteButton = (ButtonCheck) root.findViewById(R.id.edit_delete);
        cancelButton = (ButtonCheck) root.findViewById(R.id.edit_cancle);
        selectButton = (ButtonCheck) root.findViewById(R.id.edit_select);
        shareButton = (ButtonCheck) root.findViewById(R.id.edit_share);
        restoreItem = (ListSelectItem) root.findViewById(R.id.lsi_have_files_need_restore);

        // These calls register the fragment as the button listener; initPages later passes the
        // same buttons to the presenter.
        deleteButton.setOnButtonClick(this);
        shareCloudButton.setOnButtonClick(this);
        cancelButton.setOnButtonClick(this);
        selectButton.setOnButtonClick(this);
        shareButton.setOnButtonClick(this);
        titleBar.setRightIvClick(this);

        // Observed with the fragment as lifecycle owner, so results are delivered only while the
        // fragment is at least started.
        coinTaskLiveData.observe(this, coinTaskFinishBean -> showCoinTaskDialog(coinTaskFinishBean));

        openCloudText.setOnClickListener(v -> onOpenCloudClicked(v));
        openCloudCloseButton.setOnClickListener(v -> onCloseCloudBanner(v));
        restoreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After confirmation, FileStorage moves the media; the restore row hides only when
                // the move succeeds, but the media list reloads in either case.
                CommonDialogs.showConfirmDismissDialog(getContext(), FunSDK.TS("TR_Have_Files_Need_Restore_Tips"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FileStorage.getInstance(getContext()).moveMediaToAndroidPath(getContext(), new FileStorage.Callback2() {
                                    @Override
                                    public void onFinished(boolean result) {
                                        if (result) {
                                            restoreItem.setVisibility(View.GONE);
                                        }
                                        if (presenter != null) {
                                            presenter.loadMedia();
                                        }

                                    }
                                });
                            }
                        }, null);
            }
        });
        // Registered here and unregistered in onDestroy; both subscriber methods run on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing until refreshCloudInfo has stored data. An expired account opens the H5 cloud
     * purchase page and logs the click; otherwise the cloud settings screen opens.
     */
    private void onOpenCloudClicked(View v) {
        if (cloudInfo == null) {
            return;
        }
        if (cloudInfo.expireIs()) {
            BaseH5Activity.launchH5(getHostActivity(), BaseH5Activity.defaultUrl, "",
                    "buy", "xmc.cloud.disk", DataCenter.getUserId(), H5CloudStoreFragment.class);
            new EventLogBuilder(EventType.CLICK_MEDIA_OPEN_CLOUD_DISK).send();
        } else {
            startActivity(new Intent(getActivity(), CloudMoreSettingActivity.class));
        }
    }

    private void onCloseCloudBanner(View v) {
        // Clears the static flag as well, so later refreshCloudInfo results keep the banner
        // hidden.
        openCloudLayout.setVisibility(View.GONE);
        cloudBannerVisible = false;
    }

    public final void initPages() {
        // 初始化presenter
        presenter = new LocalMediaPresenter(this);
        // Sets the presenter as click listener on the same five buttons that initViews bound to
        // the fragment.
        shareCloudButton.setOnButtonClick(presenter);
        deleteButton.setOnButtonClick(presenter);
        cancelButton.setOnButtonClick(presenter);
        selectButton.setOnButtonClick(presenter);
        shareButton.setOnButtonClick(presenter);

        // 设置image view
        List<View> views = new ArrayList<>();
        // Both pages inflate the same fragment_media_recyc layout, so each page has its own filter
        // bar, grid and empty image under identical ids.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_media_recyc, viewPager, false);
        // 添加筛选
        photoChooseView = (LocalMediaChooseView) view.findViewById(R.id.pic_choose_view);
        photoChooseView.setOnMediaChoosedListener(new LocalMediaChooseView.OnMediaChoosedListener() {
            @Override
            public void onMediaChoosed(long id, HashMap<String, String> params) {
                // The choice is stored in pendingSelection before it is applied, so onResume can
                // replay it; type 2 marks photos.
                pendingSelection = new MediaSelection(id, params, 2);
                presenter.applyFilter(params, id, 2);
            }
        });
        photoChooseView.refreshData(2);

        // 视图相关：添加recycleview
        photoRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        photoEmptyView = (ImageView) view.findViewById(R.id.iv_empty);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        photoRecyclerView.setLayoutManager(gridLayoutManager);
        // The screen width minus twice the start padding is split over three columns: for example,
        // 1080 px with 12 px padding gives (1080 - 24) / 3 = 352.
        int itemWidthPic = (screenWidth - photoRecyclerView.getPaddingStart() * 2) / 3;
        photoAdapter = new MediaThumbAdapter(getActivity(), new ArrayList<>(), itemWidthPic);
        photoRecyclerView.setAdapter(photoAdapter);
        // Item events from each grid go to the presenter.
        photoAdapter.setItemListener(presenter);
        views.add(view);

        View videoPage = LayoutInflater.from(getContext()).inflate(R.layout.fragment_media_recyc, viewPager, false);
        // 添加筛选
        videoChooseView = (LocalMediaChooseView) videoPage.findViewById(R.id.pic_choose_view);
        videoChooseView.setOnMediaChoosedListener(new LocalMediaChooseView.OnMediaChoosedListener() {
            @Override
            public void onMediaChoosed(long id, HashMap<String, String> params) {
                // Same as the photo page, with type 1 for videos.
                pendingSelection = new MediaSelection(id, params, 1);
                presenter.applyFilter(params, id, 1);
            }
        });
        videoChooseView.refreshData(1);

        // 视图相关：添加recycleview
        videoRecyclerView = (RecyclerView) videoPage.findViewById(R.id.recycler_view);
        videoEmptyView = (ImageView) videoPage.findViewById(R.id.iv_empty);
        GridLayoutManager videoLayoutManager = new GridLayoutManager(getContext(), 3);
        videoRecyclerView.setLayoutManager(videoLayoutManager);
        int itemWidthVideo = (screenWidth - videoRecyclerView.getPaddingStart() * 2) / 3;
        videoAdapter = new MediaThumbAdapter(getActivity(), new ArrayList<>(), itemWidthVideo);
        videoRecyclerView.setAdapter(videoAdapter);
        videoAdapter.setItemListener(presenter);
        views.add(videoPage);

        // Pages keep insertion order, which gives the 0-photo and 1-video indexing that
        // getCurrentAdapter depends on.
        MediaPagerAdapter mediaPagerAdapter = new MediaPagerAdapter(views);
        viewPager.setAdapter(mediaPagerAdapter);

        // 视图相关：指示器controller关联viewPager
        indicatorView.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            public int pageAtScrollStart;
            public int selectedPage;

            @Override
            public void onPageScrollStateChanged(int state) {
                // When dragging starts (state 1, ViewPager.SCROLL_STATE_DRAGGING), the current
                // page is recorded; onPageSelected records where the pager lands. Any later state
                // change with the two values different ends edit mode on both pages. Example: a
                // drag starts on 0 and lands on 1, so selectedPage becomes 1, and the next
                // settling or idle change sees 0 != 1 and exits edit mode.
                if (state == 1) {
                    pageAtScrollStart = viewPager.getCurrentItem();
                }

                if (pageAtScrollStart != selectedPage) {
                    if (photoAdapter.isEditing()) {
                        setEditMode(photoAdapter, false);
                    }
                    if (videoAdapter.isEditing()) {
                        setEditMode(videoAdapter, false);
                    }
                }
            }

            @Override
            public void onPageSelected(int index) {
                selectedPage = index;
            }
        });

        // 加载本地存储的媒体文件
        mediaLoader = MediaNotifier.getInstance();
        // The presenter is registered with MediaNotifier before the first loadMedia call.
        mediaLoader.registerObserver(presenter);
        mediaLoader.registerListener(presenter);
        presenter.loadMedia();

        // The restore row is visible only while FileStorage reports files that need restoring.
        if (FileStorage.getInstance(getContext()).hasFilesNeedRestore(getContext())) {
            restoreItem.setVisibility(View.VISIBLE);
        } else {
            restoreItem.setVisibility(View.GONE);
        }

        if (isFromActivity) {
            // When opened from an activity, a tap on the title bar's right button is simulated.
            titleBar.getRightBtn().performClick();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 重新加载数据
        if (presenter != null) {
            // Replays the last filter choice if there is one; otherwise reloads everything. Before
            // initPages has created the presenter, nothing is loaded.
            if (pendingSelection != null) {
                presenter.applyFilter(
                        MediaSelection.getParams(pendingSelection),
                        MediaSelection.getId(pendingSelection),
                        MediaSelection.getType(pendingSelection)
                );
            } else {
                presenter.loadMedia();
            }
        }
        // 刷新云存储信息
        refreshCloudInfo();
    }

    /**
     * Start time of the last cloud info request, in milliseconds since the epoch; 0 means no
     * request has run yet.
     */
    public long lastCloudQueryTime = 0;

    /**
     * Skips the query if the previous one started within 1000 ms: a call at 5400 after one at 4500
     * returns at once. The timestamp updates only after the cloud-enabled check passes, so calls
     * made while cloud is disabled do not count.
     */
    public final void refreshCloudInfo() {
        // 做节流，1s内不频繁查询
        if ((System.currentTimeMillis() - lastCloudQueryTime) <= 1000) {
            return;
        }

        // With cloud disabled, the upload button and banner are hidden and no request is made.
        if (!CloudMemberData.isCloudEnabled()) {
            if (shareCloudButton != null) {
                shareCloudButton.setVisibility(View.GONE);
            }
            if (openCloudLayout != null) {
                openCloudLayout.setVisibility(View.GONE);
            }
            return;
        }
        lastCloudQueryTime = System.currentTimeMillis();
        CapsApi api = ApiFactory.create(CapsApi.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", DataCenter.getUserId());
        api.getCloudInfo(params).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
            @Override
            public void onSuccess(ApiResponse<BaseResponse<CloudInfo>> data) {
                BaseResponse<CloudInfo> body = data.body();
                // A response without data leaves the banner, text and button as they were.
                if (body != null && body.getData() != null) {
                    cloudInfo = body.getData();
                    // The banner shows when the account is not synced or has expired, and only if
                    // the user has not closed it; its selected state marks expiry.
                    openCloudLayout.setVisibility(
                            (!cloudInfo.syncIs() || cloudInfo.expireIs()) && isCloudBannerVisible() ? View.VISIBLE : View.GONE
                    );
                    openCloudLayout.setSelected(cloudInfo.expireIs());
                    // The text is the expired message or the open message, each followed by " >".
                    openCloudText.setText(cloudInfo.expireIs() ? FunSDK.TS("TR_CLOUD_Cloud_Disk_Media_Expired") + " >" :
                            FunSDK.TS("TR_CLOUD_Cloud_Disk_Media_Open") + " >");
                    if (shareCloudButton != null) {
                        shareCloudButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(final String error) {
                // A failed query hides the upload button but leaves the banner and cloudInfo
                // unchanged.
                if (shareCloudButton != null) {
                    shareCloudButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.log("tag1", "isStop");
        // A share opened since the last stop triggers the coin request only if
        // CoinWebFragment.taskCounts has a shareCloudVideo key; the flag is cleared either way, so
        // one share leads to at most one request.
        if (CoinWebFragment.taskCounts.containsKey(TaskEnum.shareCloudVideo) && pendingShareCoinTask) {
            fetchShareCoinTask();
        }
        pendingShareCoinTask = false;
    }


    public static boolean isCloudBannerVisible() {
        return cloudBannerVisible;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverCloudDiskUploadSuccess(CloudDiskUploadSuccessEvent successEvent) {
        // An event with an empty path is ignored; otherwise the file's UUID joins the set and both
        // grids redraw against it.
        String filePath = successEvent.getPath();
        if (!TextUtils.isEmpty(filePath)) {
            uploadedFileUuids.add(AlarmPushHelper.getFileUuid(filePath));
            if (photoAdapter == null || videoAdapter == null) {
                return;
            }
            photoAdapter.notifyDataSetChanged();
            videoAdapter.notifyDataSetChanged();
        }
    }

    public final void checkUploadedFiles(List<String> filePaths) {
        // No request is made for a null or empty list, or when cloud is disabled.
        if (filePaths == null || filePaths.size() == 0 || !CloudMemberData.isCloudEnabled()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", DataCenter.getUserId());
        params.put("file_uuid", filePaths);
        CapsApi capsApi = ApiFactory.create(CapsApi.class);
        capsApi.queryUploadedFiles(params).enqueue(new RequestCallBack<BaseResponse<List<String>>>() {
            @Override
            public void onSuccess(ApiResponse<BaseResponse<List<String>>> data) {
                // A non-null result replaces the whole set, so UUIDs from earlier queries that are
                // missing from this response are dropped; a failure leaves the set unchanged.
                List<String> newUploadedList = data.body().getData();
                if (newUploadedList != null) {
                    uploadedFileUuids.clear();
                    uploadedFileUuids.addAll(newUploadedList);
                    if (photoAdapter == null || videoAdapter == null) {
                        return;
                    }
                    photoAdapter.notifyDataSetChanged();
                    videoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
