/*
 * Lists the app's video download tasks and lets the user play, pause, restart or delete them, and
 * pick finished files for upload to cloud storage. The task list comes from DataCenter and is
 * sorted by start time. VideoDownLoadService receives start and stop requests as intents, and a
 * broadcast receiver writes its progress back into the list by matching file names. Edit mode,
 * entered from the title bar's right button, shows a bottom bar, and items carrying the
 * wait-upload flag are handed to UploadManager. A screen wake lock is held between onSetup or
 * onResume and the next onPause.
 */
package com.sydevia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.cloud_store.UploadRecordActivity;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.DownloadInfo;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.SwipeMenuRecyclerView;
import com.sydevia.widget.AlarmDividerDecoration;
import com.sydevia.widget.VerticalCenterImageSpan;

import ui.adapter.DownloadFileAdapter;

import common.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import network.ApiResponse;

import app.upload.UploadCallback;

import app.util.MediaNotifier;
import app.util.FileUtils2;
import app.util.LogUtils;
import util.FileUuidUtils;
import app.util.ToastUtils;
import app.util.LogUtils2;
import util.UploadNotifier;

import callback.OnItemClickListener;

import api.CapsApi;
import api.ApiFactory;

public class DownloadTaskActivity extends BaseActivity implements OnItemClickListener {
	public LinearLayoutManager layoutManager;
	/**
	 * Sorted in place in initData; every position used by the adapter, the receiver and the click
	 * handlers is an index into this list.
	 */
	public ArrayList<DownloadInfo> downloadInfos;
	public SwipeMenuRecyclerView recyclerView;
	public DownloadFileAdapter adapter;

	/**
	 * Registered once in initData and unregistered in onDestroy.
	 */
	public DownloadReceiver downloadReceiver;

	/**
	 * Keeps the screen on while downloads run. It is taken in onSetup and onResume, and released
	 * in onPause and onDestroy.
	 */
	public PowerManager.WakeLock wakeLock = null;

	// 底部栏相关状态
	public TextView uploadButton;
	public TextView cancelButton;

	public XTitleBar titleBar;
	// 当前是否处于“选择模式”
	public boolean isEditMode = false;
	// 是否全选
	public boolean isAllSelected = false;

	/**
	 * Filled by uploadSelectedFiles; the upload callback reads it again to decide which items to
	 * mark as uploaded.
	 */
	public ArrayList<File> selected_file=new ArrayList<>();
	@Override
	public void onSetup(Bundle savedInstanceState) {
		// initViews must run before initData, because initData hands the recycler view and layout
		// manager created there to the adapter.
		setContentView(R.layout.activity_download_task);
		initViews();
		initData();
		acquireWakeLock();
	}

	// 右上角图标：未选 / 全选 切换
	public final void updateRightIcon(XTitleBar titleBar) {
		titleBar.setRightBtnImage(isAllSelected
				? R.drawable.select_press
				: R.drawable.select_normal);
	}

	// 根据是否有“待上传”文件，更新上传按钮激活状态
	public final void updateUploadCheckState() {
		// The upload button's selected state is what onUploadClick checks. It is true only while
		// at least one uploadable item is marked for upload.
		boolean hasSelected = false;
		for (DownloadInfo info : downloadInfos) {
			if (info.canUpload() && info.isWaitUpload()) {
				hasSelected = true;
				break;
			}
		}
		uploadButton.setSelected(hasSelected);
	}

	/**
	 * 删除指定位置
	 * @param position
	 */
	public final void deleteItem(int position) {
		// The item is read for the stop request before it is removed, because after removal the
		// same position holds the next item.
		Intent intent =new Intent(this, VideoDownLoadService.class);
		intent.putExtra("download_info",downloadInfos.get(position));
		intent.putExtra("download_stop",true);
		startService(intent);
		downloadInfos.remove(position);
		adapter.notifyDataSetChanged();
		if (downloadInfos.isEmpty()) {
			setViewVisibility2(R.id.iv_empty, View.VISIBLE);
		}
		Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
	}




	public final void initData() {
		// The null check keeps the receiver from being registered twice.
		if(downloadReceiver==null) {
			downloadReceiver = new DownloadReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.sydevia.video_download");
			// From Android 13 a runtime receiver must be flagged exported or not exported; this
			// one is registered as not exported.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				AppUtils.registerReceiverWithFlags(this, downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				AppUtils.registerReceiver(this, downloadReceiver, filter);
			}
		}
		downloadInfos = (ArrayList<DownloadInfo>) DataCenter.getInstance().getDownloadInfos();
		// Marks from an earlier visit are cleared, so the screen always opens with nothing
		// selected.
		if(downloadInfos!=null) {
			clearWaitUploadFlags();
			// Sorts ascending by the start time of each item's record struct, so the earliest
			// recording comes first. Every item's getObj must hold an H264_DVR_FILE_DATA or the
			// cast fails.
			Collections.sort(downloadInfos, (o1, o2) -> ((H264_DVR_FILE_DATA) o1.getObj()).getStartTimeOfDay().compareTo(((H264_DVR_FILE_DATA) o2.getObj()).getStartTimeOfDay()));
			adapter = new DownloadFileAdapter(this, downloadInfos, recyclerView, layoutManager);
			adapter.setOnItemClickListener(this);
			recyclerView.setAdapter(adapter);
			// Each row is refreshed from its current download state once the adapter is attached.
			for (int i = 0; i < downloadInfos.size(); i++)
				adapter.refreshItem(i);
			if (!downloadInfos.isEmpty())
				setViewVisibility2(R.id.iv_empty, View.GONE);
		}else{
			finish();
			return;
		}
		// Loops over the list, so it runs only when the list is not null.
		queryUploadedFiles();
	}

	public final void initViews() {
		titleBar = (XTitleBar) findViewById(R.id.download_title);
		titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
					@Override
					public void onLeftClick() {
						finish();
					}
				}
		);
		// The right title icon enters edit mode, and while edit mode is on it flips select-all.
		titleBar.setRightIvClick(this::toggleEditMode);
		// 默认不可编辑
		titleBar.setRightVisible(View.GONE);
		titleBar.setRightTitleText("");

		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		View frameLayout = findViewById(R.id.file_download_list);
		// The list view in the layout only supplies layout params. A SwipeMenuRecyclerView with
		// the same params is inserted at index 1 of the root, and the placeholder view is removed.
		recyclerView = new SwipeMenuRecyclerView(this);
		//设置布局参数
		ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
		recyclerView.setLayoutParams(layoutParams);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setOpenInterpolator(new BounceInterpolator());
		recyclerView.setCloseInterpolator(new BounceInterpolator());
		recyclerView.addItemDecoration(new AlarmDividerDecoration(this, layoutManager.getOrientation()));
		((RelativeLayout) findViewById(R.id.layoutRoot)).addView(recyclerView, 1);
		recyclerView.setSwipeDirection(SwipeMenuRecyclerView.DIRECTION_LEFT);
		((RelativeLayout) findViewById(R.id.layoutRoot)).removeView(findViewById(R.id.file_download_list));

		// 初始化底部按钮
		uploadButton = (TextView) findViewById(R.id.tvUpload);
		cancelButton = (TextView) findViewById(R.id.tvCancel);
		cancelButton.setOnClickListener(this::onCancelEditClick);
		uploadButton.setOnClickListener(this::onUploadClick);
		// The cloud query runs here, so the right title button's visibility depends on its answer.
		fetchCloudInfo();
	}

	
	@Override
	public void onItemClick(View view, int position) {
		// The branch is chosen by the id of the clicked child view, and position indexes
		// downloadInfos.
		if(view.getId() == R.id.btDelete){//删除
			deleteItem(position);
		}else if(view.getId() == R.id.clContent){//列表的整体点击,播放视频
			// A row tap plays the file only in state 3, the same state for which the receiver
			// calls notifyFileDownloaded, and never in edit mode.
			if (downloadInfos.get(position).getDownloadState() == 3 && !isEditMode)
			playLocalFile(position);
		}else if(view.getId() == R.id.ivSelect){
			DownloadInfo item = downloadInfos.get(position);
			//选择视频用来上传
			if (!(view instanceof ImageView) || !isEditMode || item.getDownloadState() != 3 || item.isUploadSuccess())
				return;
			ImageView ivSelect = (ImageView) view;
			// A marked item is unmarked and an unmarked uploadable one is marked; items that
			// cannot upload keep their state.
			if (item.canUpload() && item.isWaitUpload()) {
				item.setWaitUpload(false);
				ivSelect.setImageResource(R.drawable.select_normal);
			} else if (item.canUpload()) {
				item.setWaitUpload(true);
				ivSelect.setImageResource(R.drawable.select_press);
			}
			// 更新上传按钮是否激活
			updateUploadCheckState();
		}else if(view.getId() ==  R.id.ivPlayState ){//播放按钮状态
			if(isEditMode) return;
			// States 6, 7 and 4 restart the download, state 3 plays the file and any other state
			// sends a stop request. For example, after pauseDownload sets state 4, the next tap
			// restarts.
			if(downloadInfos.get(position).getDownloadState() == 6
					|| downloadInfos.get(position).getDownloadState() == 7
					|| downloadInfos.get(position).getDownloadState() == 4
			){//重新下载
				restartDownload(position);
			}else if(downloadInfos.get(position).getDownloadState() == 3 ){//播放本地视频
				playLocalFile(position);
			}else{
				pauseDownload(position);
				//停止下载
			}
		}
	}

	public final void playLocalFile(int position) {
		String fileName = downloadInfos.get(position).getFileName();
		LogUtils2.logDebug(TAG,"FileName:" + fileName);
		// An .mp4 file for which MediaGetDecParam returns null opens without a size check. Other
		// .mp4 files and .fvideo files open only when their size is above zero. Any other
		// extension does nothing.
		if (fileName.endsWith(".mp4")) {
			if (FunSDK.MediaGetDecParam(fileName)==null){
				Intent intent = new Intent(DownloadTaskActivity.this, LocalVideoActivity.class);
				intent.putExtra("filePath", fileName);
				startActivity(intent);
			}else{
				if (FileUtils2.getFileSize(fileName) > 0){
					Intent intent = new Intent(DownloadTaskActivity.this, LocalVideoActivity.class);
					intent.putExtra("filePath", fileName);
					startActivity(intent);
				}else {
					Toast.makeText(DownloadTaskActivity.this, FunSDK.TS("File_Not_Exist"), Toast.LENGTH_SHORT).show();
				}
			}
		} else if (fileName.endsWith(".fvideo")) {
			if (FileUtils2.getFileSize(fileName) > 0){
				Intent intent = new Intent(DownloadTaskActivity.this, LocalVideoActivity.class);
				intent.putExtra("filePath", fileName);
				startActivity(intent);
			}else {
				Toast.makeText(DownloadTaskActivity.this, FunSDK.TS("File_Not_Exist"), Toast.LENGTH_SHORT).show();
			}
		}
	}


	public final void  restartDownload(int position) {
		DownloadInfo info = downloadInfos.get(position);
		if (info != null) {
			// State -1 and progress 0 reset the row. Sending the item without the stop flag asks
			// the service to download it again.
			info.setDownloadState(-1);
			info.setProgress(0);
			Intent intent = new Intent(this, VideoDownLoadService.class);
			intent.putExtra("download_info", info);
			startService(intent);
			adapter.refreshItem(position);
		}
	}

	// 释放 WakeLock
	public final void releaseWakeLock() {
		// Nulling the field lets onResume see that no lock is held and take a new one.
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}



	public final void fetchCloudInfo() {
		// The right title button is shown only when cloud storage is enabled and the server
		// returns cloud info data. Otherwise, and on a failed request, it stays hidden.
		if (!CloudMemberData.isCloudEnabled()){
			titleBar.setRightVisible(View.GONE);
			titleBar.setRightTitleText("");
		}else{
			CapsApi requestApiCapsData = ApiFactory.create(CapsApi.class);
			HashMap<String, String> params = new HashMap<>();
			params.put("uid", DataCenter.getUserId());
			requestApiCapsData.getCloudInfo(params).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
				@Override
				public void onSuccess(ApiResponse<BaseResponse<CloudInfo>> rltResponse) {
						BaseResponse<CloudInfo> response=rltResponse.body();
						if (response != null && response.getData()!=null){
							if (titleBar != null) {
								titleBar.setRightVisible(View.VISIBLE);
								titleBar.setRightTitleText("");
							}
						}
				}

				@Override
				public void onFailure(String apiErrorMsg) {
					if (titleBar != null) {
						titleBar.setRightVisible(View.GONE);
						titleBar.setRightTitleText("");
					}
				}
			});
		}
	}

	public final void queryUploadedFiles() {
		List<String> uuids=new ArrayList<String>();
		// Only uploadable items are queried, each identified by the UUID of its absolute file
		// path.
		for (DownloadInfo info : downloadInfos) {
			if (info.canUpload()) {
				uuids.add(FileUuidUtils.getFileUuid(new File(info.getFileName()).getAbsolutePath()));
			}
		}
		// No request is sent when no item can upload or cloud storage is off.
		if (uuids.size()!=0) {
			if (CloudMemberData.isCloudEnabled()) {
				HashMap<String, Object> params= new HashMap<>();
				params.put("uid", DataCenter.getUserId());
				params.put("file_uuid", uuids);
				CapsApi requestApiGetUploadList = ApiFactory.create(CapsApi.class);
				requestApiGetUploadList.getUploadedFiles(params).enqueue(new RequestCallBack<BaseResponse<List<String>>>() {
					@Override
					public void onFailure(String apiErrorMsg) {

					}

					@Override
					public void onSuccess(ApiResponse<BaseResponse<List<String>>> rltResponse) {
							// Items whose UUID appears in the returned list are marked uploaded.
							// That keeps them out of selection in onItemClick and out of
							// uploadSelectedFiles.
							List<String> uuidsData =rltResponse.body().getData();
							if (uuidsData!=null){
								for (DownloadInfo info : downloadInfos) {
									if(uuidsData.contains(FileUuidUtils.getFileUuid(new File(info.getFileName()).getAbsolutePath()))){
										if (info.canUpload()){
											info.setUploadSuccess(true);
										}
									}
								}
								if (adapter!=null)
									adapter.notifyDataSetChanged();
							}
					}
				});
			}
		}
	}

	public final void clearWaitUploadFlags() {
		// Clears the flag on every item without refreshing the adapter; callers refresh when they
		// need to.
		for (DownloadInfo info : downloadInfos) {
			info.setWaitUpload(false);
		}
	}

	/**
	 * 进入/退出选择模式
	 */
	public final void setEditMode(boolean enable) {
		// Select-all is reset on every entry and exit, so the first right-icon tap in edit mode
		// selects all uploadable items.
		isEditMode = enable;
		isAllSelected = false;

		// 1. 更新 adapter
		if (adapter != null)
			adapter.setSelectMode(enable);

		// 2. 更新标题栏右侧
		XTitleBar tb = (XTitleBar) findViewById(R.id.download_title);
		if (tb != null) {
			if (enable) {
				// 选择模式，右侧显示 SELECT/UNSELECT
				tb.setRightVisible(View.VISIBLE);
				updateRightIcon(tb);
			} else {
				// 退出选择模式，右侧恢复原来的按钮（图标+文字）
				tb.setRightVisible(View.VISIBLE);
				tb.setRightBtnImage(R.drawable.nav_btn_cloud);
				tb.setRightTitleText("");
			}
		}

		// 3. 底部栏显示/隐藏
		ConstraintLayout bottom = (ConstraintLayout) findViewById(R.id.clBottom);
		if (bottom != null)
			bottom.setVisibility(enable ? View.VISIBLE : View.GONE);
		// 4. 退出选择模式时，清除所有“待上传”标记
		if (!enable) {
			clearWaitUploadFlags();
		}
		// 5. RecyclerView 底部留白
		if (recyclerView != null) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
			if (lp != null) {
				// Reserves 60 dp under the list while the bottom bar is shown and removes it when
				// the bar is hidden.
				lp.bottomMargin = enable ? AppUtils.dpToPx(this, 60.0F) : 0;
				recyclerView.setLayoutParams(lp);
			}
		}
	}

	/**
	 * 切换编辑模式
	 */
	private void toggleEditMode() {
		// The first tap enters edit mode and later taps flip select-all. Items that cannot upload
		// are skipped, so select-all marks only uploadable ones.
		if (!isEditMode) {
			setEditMode(true);
		} else {
			// 已在选择模式 → 执行全选/取消全选
			isAllSelected = !isAllSelected;

			// 更新右侧图标
			updateRightIcon(titleBar);

			// 遍历设置所有可选项目
			for (DownloadInfo productEntity : downloadInfos) {
				if (!productEntity.canUpload())
					continue;

				// 设置各个 entity 的 check 状态
				productEntity.setWaitUpload(isAllSelected);

				// 刷新 item
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}

			// 更新“上传”按钮是否激活
			updateUploadCheckState();
		}
	}

	private void onCancelEditClick(View view) {
		setEditMode(false);
	}

	private void onUploadClick(View view) {
		// Does nothing unless updateUploadCheckState found a marked item.
		if (uploadButton.isSelected()) {
			// On Wi-Fi the upload starts at once. Otherwise a dialog asks first, and its continue
			// button starts the same upload.
			if(AppUtils.isWifiConnected(MyApplication.getInstance())){
				uploadSelectedFiles();
			}else{
				CommonDialogs.showTitledDialog(this,FunSDK.TS("TR_CLOUD_Cloud_Disk_Confirm_Upload")
						,FunSDK.TS("TR_CLOUD_Cloud_Disk_WiFi_Confirm")
						,FunSDK.TS("cancel")
						,FunSDK.TS("TR_CLOUD_Cloud_Disk_Continue_Upload")
						,null,v->uploadSelectedFiles(),true);

			}
		}
	}


	public final void uploadSelectedFiles() {
		// The list is rebuilt on each call, so earlier batches do not carry over; items already
		// uploaded are left out.
		selected_file.clear();
		for (DownloadInfo info : downloadInfos) {
			if (!info.isUploadSuccess() &&info.canUpload() && info.isWaitUpload()) {
				selected_file.add(new File(info.getFileName()));
			}
		}
		// When every marked file is already uploaded, only a toast is shown.
		if (selected_file.size()==0){
			ToastUtils.showShortToast(FunSDK.TS("TR_CLOUD_DISK_FILE_ALL_UPLOAD_END"));
			return;
		}
		UploadManager.INSTANCE.uploadFilesWithMemberCheck(false, this, selected_file, true, new UploadCallback() {
			@Override
			public void onComplete(@NonNull String filePath) {
				// Every file in this batch is matched by absolute path, then marked uploaded and
				// unmarked; filePath is not used for the match.
				ArrayList<String> selected_file2=new ArrayList<>();
				for (File file : selected_file) {
					selected_file2.add(file.getAbsolutePath());
				}
				for (DownloadInfo info : downloadInfos) {
					if (selected_file2.contains(new File(info.getFileName()).getAbsolutePath())){
						info.setUploadSuccess(true);
						info.setWaitUpload(false);
					}
				}
				if (adapter!=null)
					adapter.notifyDataSetChanged();
				updateUploadCheckState();
				// The two leading spaces leave room for the icon. The span over the first
				// character draws the check image there, centred vertically.
				SpannableString message = new SpannableString("  " + FunSDK.TS("TR_CLOUD_Cloud_Disk_Add_Upload_List"));
				VerticalCenterImageSpan vcenterIconSpan = new VerticalCenterImageSpan(
						DownloadTaskActivity.this,
						R.drawable.correct_sel,
						2
				);
				message.setSpan(vcenterIconSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				LogUtils.log("UploadManager", "插入数据库完成");
				CommonDialogs.showSpannableDialog(
						DownloadTaskActivity.this,
						message,
						FunSDK.TS("i_know"),
						FunSDK.TS("TR_CLOUD_Cloud_Disk_View_Progress"),
						null,
						v -> openUploadRecord(v), false);

				// 将进度弹到通知栏，点击进入上传记录界面
				UploadNotifier.INSTANCE.showProgress(
						DownloadTaskActivity.this,
						"upload_cloud",
						10086, // 进度id 固定一个
						FunSDK.TS("TR_CLOUD_Uploading"), // 上传中
						UploadRecordActivity.class.getName()
				);
			}

			private void openUploadRecord(View v) {
				startActivity(new Intent(DownloadTaskActivity.this, UploadRecordActivity.class));
			}
		});
	}

	@Override
	public void onDestroy() {
		// Unregistered before nulling, matching the single registration in initData.
		unregisterReceiver(downloadReceiver);
		downloadReceiver = null;
		// 释放 WakeLock
		releaseWakeLock();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A lock still held, such as the one taken in onSetup, is kept. After onPause has released
		// and nulled it, a new one is taken.
		if (wakeLock == null) {
			acquireWakeLock();
		}
	}

	@Override
	public void onPause() {
		// Released when the screen leaves the foreground, so the display can turn off again.
		releaseWakeLock();
		super.onPause();
	}

	/**
	 * 广播接收器，接收视频下载进度的更新。
	 */
	public class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Updates are matched by file name. Missing extras default to 0 for both status and
			// progress.
			String fileName = intent.getStringExtra("download_fileName");
			int position = findPositionByFileName(fileName);
			LogUtils2.logDebug(TAG,"position:" + position);
			// The position comes from DataCenter's list but indexes downloadInfos, so both must
			// keep the same order. Out-of-range results, including -1, are dropped.
			if (position >= 0 && position < downloadInfos.size()) {
				int status = intent.getIntExtra("download_status",0);
				int progress = intent.getIntExtra("download_progress",0);
				downloadInfos.get(position).setProgress(progress);
				downloadInfos.get(position).setDownloadState(status);
				// State 3 also tells MediaNotifier the file has been downloaded.
				if(status == 3){
					MediaNotifier.getInstance().notifyFileDownloaded(1,fileName);
				}
				adapter.refreshItem(position);
			}
		}
	}

	/**
	 * 根据文件名，找到从DataCenter 中该文件的下载任务
	 * @param fileName
	 * @return
	 */
	public static int findPositionByFileName(String fileName) {
		// Locks DataCenter's list, so the scan cannot interleave with other code that locks the
		// same list. Returns the first index whose name StringUtils.contrast matches, or -1; for
		// names [a, b, c] and b it returns 1.
		synchronized (DataCenter.getInstance().getDownloadInfos()) {
			int position = 0;
			for (DownloadInfo info : DataCenter.getInstance().getDownloadInfos()) {
				if (StringUtils.contrast(info.getFileName(), fileName)) {
					return position;
				}
				position++;
			}
			return -1;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		for (int i = 0; i < downloadInfos.size(); i++){//先刷新主线程数据里的文件状态
			adapter.refreshItem(i);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onChannelChanged(int iChn) {
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	public final void pauseDownload(int position) {
		Intent intent =new Intent(this, VideoDownLoadService.class);
		intent.putExtra("download_info",downloadInfos.get(position));
		intent.putExtra("download_stop",true);
		startService(intent);
		// The stop request goes out first. The row then shows state 4 with progress 0, which a
		// later play-state tap treats as a restart.
		DownloadInfo info = downloadInfos.get(position);
		if (info != null) {
			info.setDownloadState(4);
			info.setProgress(0);
			adapter.refreshItem(position);
		}
	}

	@SuppressLint("InvalidWakeLockTag")
	public final void acquireWakeLock() {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, and ON_AFTER_RELEASE
		// keeps it lit a little longer after release. acquire has no timeout, so the lock lasts
		// until releaseWakeLock.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DownloadTaskActivity");
		wakeLock.acquire(); // 获取唤醒锁

	}
}
