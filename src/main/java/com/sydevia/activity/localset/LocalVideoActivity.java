/*
 * Plays one local or cloud media file in a single video window and offers saving it to the phone
 * or deleting it from cloud storage. onSetup reads a path or a serializable download bean from the
 * intent, builds the views, then creates a Player whose file is opened on a new thread through an
 * RxJava Observable. The main-thread onPlayerReady marks the player ready, binds it to the
 * multi-window layout and starts playback. Player callbacks then drive the seek bar and play
 * button, and applyFishEyeSettings recomputes the display size on rotation, on channel info and on
 * certain fisheye frames. The title bar's right button either opens a save/delete popup for cloud
 * beans or requests a storage permission whose grant triggers the save.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.data.EventReload;
import com.sydevia.data.H5DownloadFileBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.MorePopupWindow;
import com.sydevia.widget.MultiWinLayout;

import app.base.PermissionActivity;

import app.brivezo.AutoHideController;

import playback.Player;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;

import network.ApiResponse;

import app.util.MediaNotifier;
import app.util.FileUtils2;
import app.util.DensityUtils;
import app.util.ToastUtils;
import app.util.PermissionRequester;

import app.video.storage.FileStorage;

import listener.FrameListener;
import listener.LiveStreamListener;
import listener.ChannelInfoListener;

import api.CapsApi;
import api.ApiFactory;

import org.greenrobot.eventbus.EventBus;

import loading.LoadingDialog;

import fisheye.FishEyeFrameHandler;

import permission.PermissionResult;

import common.PreferenceStore;
import common.DateFormatUtils;
import common.AppUtils;

/**
 * The activity is itself the listener for window gestures, frames, play state, the play button,
 * the seek bar and channel info, so every callback below reads and writes the same fields.
 */
public class LocalVideoActivity extends PermissionActivity
		implements MultiWinLayout.OnMultiWndListener, FrameListener, LiveStreamListener,
            ButtonCheck.OnButtonCheckListener, ChannelInfoListener {
    public XTitleBar titleBar;
    public Player player;
    public ButtonCheck playButton;
    public String filePath;
    /**
     * Set in initViews: true for .fvideo or .mp4 paths, for any bean, or when FunSDK returns
     * decode parameters for a path not ending in .jpg; only then does the seek bar area join the
     * auto-hide controller.
     */
    public boolean isPlayable;

    public FrameLayout wndLayout; // 视频 layout
    public SeekBar seekBar;

    public AutoHideController controlBar;
    /**
     * Set by user drags in onProgressChanged and cleared after the seek in onStopTrackingTouch;
     * while true, onPlayTimeUpdate leaves the bar and label alone.
     */
    public boolean isSeeking; // 正在 seek
    public MultiWinLayout multiWinLayout;

    public boolean isLandscape; // 是否横屏
    /**
     * Taken from the bean; passed to openFile and selects position-based time updates instead of
     * parsing date strings.
     */
    public boolean isM3u8 = false;

    public H5DownloadFileBean fileBean;
    /**
     * isFileBean is true when the intent carried a bean, and filePath then holds the bean's play
     * URL; isPlayerReady is set only after openFile has returned.
     */
    public boolean isFileBean, isPlayerReady;
    public MorePopupWindow morePopup;
    public boolean isAlarmPicVideo;
    public int funSdkId = 0;
    /**
     * Subscription of the background file-open task, disposed in onDestroy so onPlayerReady cannot
     * run after the activity is gone.
     */
    public Disposable playDisposable;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lcoal_video);
        // Overwritten below by the bean's play URL whenever a bean is present.
        filePath = getIntent().getStringExtra("filePath");
        fileBean = (H5DownloadFileBean) getIntent().getSerializableExtra("data");
        isAlarmPicVideo = getIntent().getBooleanExtra("isAlarmPicVideo", false);

        if (fileBean != null) {
            isM3u8 = fileBean.isM3u8();
            isFileBean = true;
            filePath = fileBean.getPlayUrl();
        }
        // Returning here skips view and player creation, so player stays null and isPlayerReady
        // stays false; startPlayback, stopPlayer and releasePlayer all tolerate that.
        if (StringUtils.isStringNULL(filePath)) { // 参数为空
            return;
        }

        // Views come first because onPlayerReady and the player callbacks use multiWinLayout,
        // seekBar and playButton.
        initViews();
        setupPlayback();
        funSdkId = FunSDK.GetId(funSdkId, this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Playback stopped here is restarted by onRestart through startPlayback.
        stopPlayer();
        super.onStop();
    }

    @Override
    public void onRestart() {

        super.onRestart();

        // If the file is still opening, startPlayback does nothing and onPlayerReady starts
        // playback instead.
        startPlayback();
    }

    @Override
    public void onDestroy() {

        // The subscription is disposed as well, so a file open still in flight cannot deliver
        // onPlayerReady to this destroyed activity.
        releasePlayer();
        if (playDisposable != null) {
            playDisposable.dispose();
            playDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Screen dimensions are re-read before sizing because width and height swap on rotation;
        // an orientation that is neither landscape nor portrait leaves isLandscape unchanged.
        screenWidth = AppUtils.getScreenWidth(this);
        screenHeight = AppUtils.getScreenHeight(this);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 切换到横屏
            isLandscape = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 切回竖屏
            isLandscape = false;
        }
        applyFishEyeSettings();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 播放
     */
    public final void startPlayback() {

        if (!isPlayerReady) {
            return;
        }

        if (player != null) {

            player.start();
            player.resume();
        }
    }

    /**
     * 停止播放
     */
    public final void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * 释放Play资源
     */
    public final void releasePlayer() {

        // The player is closed and released whether or not the file finished opening.
        if (player != null) {
            player.closeFile();

            player.release();
            player.destroy();
        }
    }

    /**
     * 初始化播放对象setupPlayback
     */
    public final void setupPlayback() {

        createPlayer();
        setFullScreen();

        // Startup orientation is read here because onConfigurationChanged fires only on later
        // changes; portrait keeps the default false.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;

        }
    }


    public final void createPlayer() {
        getHelper().showLoading();
        player = new Player(this, 1);
        // Listeners are registered before the file is opened so callbacks produced during or after
        // openFile reach this activity.
        player.setFrameListener(this);
        player.setLiveStreamListener(this);
        player.setChannelInfoListener(this);
        player.setFishEyeFrameListener((handler, frame) -> onFrameReceived(handler, frame));
        // The blocking open runs on a new thread and its result is delivered on the main thread;
        // on error only the loading indicator is dismissed, isPlayerReady stays false and
        // startPlayback keeps returning early.
        playDisposable = Observable
                .<Integer>create(emitter -> loadPlayer(emitter) )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        value -> onPlayerReady(value),
                        throwable -> getHelper().dismissLoading());
    }

    private void onFrameReceived(FishEyeFrameHandler m_frameHandler, SDK_FishEyeFrame fishEyeFrame) {
        if (fishEyeFrame instanceof SDK_FishEyeFrameSW) {
            // Only software fisheye frames are handled, and posting to the main looper keeps the
            // follow-up layout work on the UI thread whatever thread delivered the frame.
            new Handler(Looper.getMainLooper()).post(() -> onFishEyeFrame(fishEyeFrame));
        }

    }

    private void onFishEyeFrame(SDK_FishEyeFrame fishEyeFrame) {
        SDK_FishEyeFrameSW frameSW = (SDK_FishEyeFrameSW) fishEyeFrame;
        // Only a lens type equal to 9 triggers re-sizing; other lens types are ignored.
        if (frameSW.st_1_lensType == 9) {
            applyFishEyeSettings();
        }
    }

    /**
     * Runs on the background thread; emits a single 0, which onPlayerReady ignores, and never
     * completes the stream.
     */
    private void loadPlayer(ObservableEmitter emitter) throws Exception {
        player.openFile(filePath, isFileBean, isM3u8);
        emitter.onNext(0);
    }

    /**
     * The ready flag is set first because startPlayback returns early until it is true.
     */
    private void onPlayerReady(Integer integer) throws Exception {
        isPlayerReady = true;
        // The player is bound to the window before starting so it renders there and the window's
        // gesture callbacks come back to this activity.
        multiWinLayout.bindPlayer(player);
        multiWinLayout.setOnMultiWndListener(this);
        getHelper().dismissLoading();
        //开始播放
        startPlayback();
    }

    public final void initViews() {
        // The controller shows and hides its views together; the title bar is always added and the
        // seek bar area only for playable files.
        controlBar = new AutoHideController();
        titleBar = findViewById(R.id.local_video_title);
        if (isFileBean) {
            // The more icon appears only for beans, matching the branch taken by the right-click
            // handler below.
            titleBar.setRightBtnImage(R.drawable.icon_white_more);
        }
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {
                if (isFileBean) {
                    showMorePopup();
                } else {
                    // For non-bean files this only requests the permission (READ_MEDIA_VIDEO on
                    // Android 13 and later); the save itself happens in onPermissionGranted.
                    checkPermissionFor(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                            new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO
                                    : Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
            }
        });

        TextView tvTitle = titleBar.getTitleView();
        tvTitle.setMaxLines(1);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Together with the single-line ellipsis, a 35 dp end margin keeps long file names to one
        // truncated line.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        params.setMarginEnd(DensityUtils.dp2px(this, 35));
        tvTitle.setLayoutParams(params);

        if (fileBean != null && !TextUtils.isEmpty(fileBean.getFileName())) {
            titleBar.setLeftTitleText(fileBean.getFileName());
        } else {
            // Without a bean name, the last path segment is the title, e.g. "/sdcard/rec/a.mp4"
            // shows "a.mp4".
            String[] strings = filePath.split("/");
            if (strings != null)
                titleBar.setLeftTitleText(strings[strings.length - 1]);
        }

        controlBar.addView(titleBar);

        // A bean counts as playable regardless of extension, and a .jpg only if it is a bean.
        isPlayable = filePath.endsWith(".fvideo") || filePath.endsWith(".mp4") ||
                (FunSDK.MediaGetDecParam(filePath) != null && !filePath.endsWith(".jpg")) || isFileBean;
        if (isPlayable) { // 是视频文件
            controlBar.addView(findViewById(R.id.local_video_bottom_sb));

        }

        multiWinLayout = findViewById(R.id.mywndviews);
        // Exactly one window is used, so window index arguments in the callbacks are always that
        // window.
        multiWinLayout.setViewCount(1);

        wndLayout = findViewById(R.id.layout_wnd);
        wndLayout.setOnClickListener(this);
        seekBar = findViewById(R.id.bottom_seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        playButton = findViewById(R.id.play_iv);
        playButton.setOnButtonClick(this);

        controlBar.showAll();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Auto-hide is disabled during the drag so the controls stay visible; it is re-enabled and
        // the controls shown again when the drag ends.
        controlBar.setEnabled(false);
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek happens only if the thumb was actually moved by the user; a touch without
        // movement leaves the player position unchanged.
        if (isSeeking) {
            player.seekTo(seekBar.getProgress()); // 定位
            isSeeking = false;

            player.resume();
        }

        controlBar.setEnabled(true);
        controlBar.showAll();
        super.onStopTrackingTouch(seekBar);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
        // Only user changes set isSeeking; setProgress calls from onPlayTimeUpdate arrive with
        // isFromUser false, so they do not trigger a seek.
        if (isFromUser) {
            isSeeking = true;
            TextView tv = findViewById(R.id.seekbar_left_tv);
            tv.setText(DateFormatUtils.formatSeconds(progress));
        }
        super.onProgressChanged(seekBar, progress, isFromUser);
    }

    /*
    * 解析播放时间
    * */
    @Override
    public void onPlayTimeUpdate(String[] playTime, String[] videoTime) {

        // Skipping updates while dragging keeps the player's position reports from pulling the
        // thumb away from the user.
        if (!isSeeking) {
            if (isM3u8) {
                String time = DateFormatUtils.formatSeconds(player.getCurrentPosition());
                TextView tv = findViewById(R.id.seekbar_left_tv);
                tv.setText(time);
                seekBar.setProgress(player.getCurrentPosition());
            } else {
                // 视频文件播放时间同步
                int playYear = Integer.parseInt(playTime[0]);
                int playMonth = Integer.parseInt(playTime[1]);
                int playDay = Integer.parseInt(playTime[2]);
                int playHour = Integer.parseInt(videoTime[0]);
                int playMin = Integer.parseInt(videoTime[1]);
                int playSec = Integer.parseInt(videoTime[2].substring(0, 2));

                // 根据解析的时间，转成 long 时间戳
                Date playDate = new Date(playYear - 1900, playMonth - 1, playDay, playHour, playMin, playSec);
                long current = playDate.getTime() / 1000; // 这里是秒，解析后剔除掉毫秒，playDate.getTime() 获取时间戳
                // Progress is seconds since the player's start time: if the parsed moment is 75
                // seconds after getStartTime(), the bar moves to 75 and the label shows
                // formatSeconds(75).
                int seekBarProgress = (int) (current - player.getStartTime()); // 代入 SeekBar 时间设置

                TextView tv = findViewById(R.id.seekbar_left_tv);
                tv.setText(DateFormatUtils.formatSeconds(seekBarProgress));
                seekBar.setProgress(seekBarProgress);
            }
        }

    }

    public boolean onWndSelected(int wndIndex, boolean isChecked) {
        return true;
    }

    @Override
    public boolean onScale(int wndIndex, float rate) {
        return true;
    }

    public void onLongPress(int wndIndex) {

    }

    /**
     * 播放状态回调，playState 为 0 时显示总时长
     */
    @Override
    public void onPlayStateChanged(String deviceId, int channelId, int result, int playState) {
        if (player == null) {
            return;
        }

        // State 0 sets the bar maximum and total-time label from getDuration() and sets the button
        // to 1; state 1 sets 0, and state 4 sets 0 only for .fvideo, .mp4 or bean files;
        // onButtonClick treats 0 as start and anything else as pause.
        if (playState == 0) {

            seekBar.setMax(player.getDuration());
            TextView tv = findViewById(R.id.seekbar_right_tv);
            tv.setText(DateFormatUtils.formatSeconds(player.getDuration()));

            playButton.setBtnValue(1);
        } else if (playState == 4) {
            if ((filePath.endsWith(".fvideo") || filePath.endsWith(".mp4")) || isFileBean) {
                playButton.setBtnValue(0);
            }
        } else if (playState == 1) {
            playButton.setBtnValue(0);
        }
    }

    @Override
    public void onWndTouch(View v, MotionEvent e) {
    }

    @Override
    public boolean onInterceptTouch(View v, MotionEvent e, boolean isClickEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTap(int wndIndex, boolean isFullScreen) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(int wndIndex, View v) {
        // A single tap toggles the auto-hide controls; returning false leaves the event to the
        // window's own handling.
        if (controlBar.isShowing()) {
            controlBar.hideAll();
        } else {
            controlBar.showAll();
        }

        return false;
    }

    @Override
    public void onSelectedWnd(int wndIndex, boolean isPlaying) {

    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean value) {

        if (button.getId() == R.id.play_iv) {
            // The decision uses the button's stored value, not the value argument: 0 starts the
            // player, any other value pauses it.
            if (playButton.getBtnValue() == 0) {
                player.start();
            } else {
                player.pause();
            }
        }
        return false;
    }

    @Override
    public void onDataReceived(MsgContent msgContent) {
        // Channel info re-runs display sizing with whatever video ratio the player reports at that
        // moment.
        applyFishEyeSettings();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPermissionGranted(PermissionResult permission) {

        // Both permission names are accepted because the one requested depends on the Android
        // version.
        if (StringUtils.contrast(Manifest.permission.WRITE_EXTERNAL_STORAGE, permission.permission) ||
                StringUtils.contrast(Manifest.permission.READ_MEDIA_VIDEO, permission.permission)) {

            // Alarm media is copied out of the app cache into the device's media folder for
            // pictures or record folder for videos; if the target already exists, only a toast is
            // shown and nothing is copied.
            if (this.isAlarmPicVideo) {
                String destinationFile = filePath;
                String destinationFile2;
                boolean isPic = destinationFile.endsWith(".jpg"); // 分享到相册是图片还是视频

                String strDevId = getIntent().getStringExtra("devId"); // 设备id

                String picVideoDir = isPic ? MyApplication.createMediaDir(strDevId) : MyApplication.createRecordDir(strDevId);
                // The target path swaps the cachePath prefix for that folder, e.g. cachePath +
                // "/x.jpg" becomes mediaDir + "/x.jpg"; a path not containing cachePath stays
                // identical to filePath.
                destinationFile2 = destinationFile.replace(MyApplication.cachePath, picVideoDir);

                // 保存报警图片/视频
                if (FileUtils2.exists(destinationFile2)){ // 文件已经存在了就不保存了
                    Toast.makeText(this, FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
                }else {
                    boolean result = FileUtils2.copyFile(filePath, destinationFile2);
                    if (result){
                        // 保存文件成功
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        // 通知相册，更新相册
                        if (isPic) {
                            // The gallery is notified as a picture or a video according to the
                            // .jpg check above.
                            MediaNotifier.getInstance().notifyPicture(0, destinationFile2);
                        } else {
                            MediaNotifier.getInstance().notifyVideo(0, destinationFile2);
                        }
                    }else{
                        Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                // Other files go through FileStorage into the album; the confirmation dialog
                // appears only when a non-empty saved path comes back, and failure shows nothing.
                String absPath = filePath.endsWith(".jpg")
                        ? FileStorage.savePicToAlbum(this, filePath) : FileStorage.saveVideoToAlbum(this, filePath);
                // 保存文件到相册
                if (!StringUtils.isStringNULL(absPath)) { // 保存成功
                    CommonDialogs.showOkDialog(this,
                            FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
                }
            }
        }

    }

    @Override
    public void onPermissionDenied(PermissionResult permission) {

    }

    @Override
    public void onPermissionResult(boolean isGranted, PermissionResult permission) {

    }

    /**
     * A per-device, per-channel preference (key prefix plus device id plus channel) forces a 1:1
     * ratio; otherwise the player's ratio is used if it is in (0, 16/9], else 16:9. In portrait
     * the height is width divided by the ratio, e.g. 1080 / (16/9) = 607; in landscape the view
     * fills the screen and the ratio becomes width over height.
     */
    public final void applyFishEyeSettings() {
        if (player == null) {
            return;
        }
        PreferenceStore preferenceStore = PreferenceStore.getInstance(this);

        String is360SW = "is_fish_sw_360" + player.getDevId() + player.getChannel();
        boolean isSW = preferenceStore.getBoolean(is360SW, false);

        float fRadio = 16.0f / 9.0f;
        if (isSW) {
            fRadio = 1.0f;
        } else {
            float fRadioFromLib = player.getVideoRatio();
            if (fRadioFromLib > 0 && fRadioFromLib <= fRadio) {
                fRadio = fRadioFromLib;
            }
        }
        int vHeight = 0, vWidth = screenWidth;
        if (isLandscape) {
            //横屏
            vHeight = screenHeight;
            fRadio = vWidth * 1.0f / vHeight * 1.0f;
        } else {
            vHeight = (int) (screenWidth / fRadio);
        }
        player.setDisplaySize(fRadio, 1, vWidth, vHeight);
        int currentViewMode = player.getEffectMode();
        // The fisheye branch runs only when the ratio is below 1 and effect mode 24 is already
        // active; it re-applies mode 24 and forces screen mode 1 unless the mode is already 1 or
        // 2.
        boolean isFisherView = fRadio < 1 && currentViewMode == 24;
        if (isFisherView) {
            player.setEffectMode(24);
            int screenMode = player.getScreenMode();
            if (screenMode != 1 && screenMode != 2) {
                player.setScreenMode(1);
            }
        }
    }

    public final void showMorePopup() {
        // The popup is built once and reused; its handlers read the fileBean field at click time.
        if (morePopup == null) {
            morePopup = new MorePopupWindow(this);
            morePopup.addItem(FunSDK.TS("TR_CLOUD_Save_To_Phone"), new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (fileBean != null) {
                        // The download starts only after the permission is granted; the popup is
                        // dismissed right after the request, whatever the outcome.
                        new PermissionRequester(new PermissionRequester.Callback() {
                            @Override
                            public void onGranted() {
                                UploadManager.INSTANCE.downloadFile(fileBean);
                            }

                            @Override
                            public void onDenied() {

                            }
                        }).request(LocalVideoActivity.this,
                                FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (morePopup != null) {
                        morePopup.dismiss();
                    }
                }
            });
            morePopup.addColorItem(FunSDK.TS("Delete"), getResources().getColor(R.color.theme_color), new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (fileBean != null) {
                        deleteCloudFile(fileBean);
                    }
                    if (morePopup != null) {
                        morePopup.dismiss();
                    }
                }
            });
            morePopup.addCancelItem(FunSDK.TS("cancel"), new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (morePopup != null) {
                        morePopup.dismiss();
                    }
                }
            });
        }
        morePopup.show();
    }

    /**
     * 云存储删除
     */
    public final void deleteCloudFile(H5DownloadFileBean fileBean) {
        // The request sends a one-element file_code array, type 1 and the current user id; the
        // loading dialog shown before enqueueing is dismissed in onFinish.
        CapsApi capsApi = ApiFactory.create(CapsApi.class);
        HashMap<String, Object> params = new HashMap<>();
        params.put("file_code", new String[]{fileBean.getFileCode()});
        params.put("type", 1);
        params.put("uid", DataCenter.getUserId());

        LoadingDialog.getInstance(this).show();
        capsApi.deleteFiles(params).enqueue(new RequestCallBack<BaseResponse>(getLifecycle()) {
            @Override
            public void onFailure(String errorInfo) {
                ToastUtils.showShortToast(errorInfo);
            }

            @Override
            public void onFinish() {
                LoadingDialog.getInstance(LocalVideoActivity.this).dismiss();
            }

            @Override
            public void onSuccess(ApiResponse<BaseResponse> response) {
                ToastUtils.showShortToast(FunSDK.TS("Delete_S"));
                // Posting EventReload with the cloud store fragment's class name lets that
                // fragment refresh its list before this activity finishes.
                EventBus.getDefault().post(new EventReload(H5CloudStoreFragment.class.getSimpleName()));
                finish();
            }
        });
    }
}
