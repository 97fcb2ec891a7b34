/*
 * Shows a single image file, named by the "iamgePath" extra, in a zoomable view with save, share
 * and delete actions. onSetup binds the views and listeners, then loadIntentImage checks the path,
 * works out savePath once, sizes the view and loads the file; currentPath and savePath are the
 * state the action handlers read. The save button copies the file to savePath, while the title-bar
 * icon asks for a storage permission and onPermissionGranted copies the file into the phone's
 * pictures. The "isShowSave" extra switches between showing the save button and showing the bottom
 * action bar.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.base.PermissionActivity;
import app.util.FileUtils2;
import app.util.MediaNotifier;
import app.util.NoticeDialog;
import app.video.storage.FileStorage;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.DisplayImageView;

import common.AppUtils;

import permission.PermissionResult;

import callback.PermissionCallback;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class LocalImageShowActivityOne extends PermissionActivity {
    public DisplayImageView imageView;
    public PhotoViewAttacher photoViewAttacher;
    public String currentPath;
    public XTitleBar titleBar;
    public LinearLayout bottomLayout;
    /**
     * Computed once in loadIntentImage from the shown path, then reused by the save handler and
     * the final check on the save button.
     */
    public String savePath;
    public ProgressBar progressBar;
    public ButtonCheck shareButton;
    public ButtonCheck deleteButton;

    @Override
    public void onChannelChanged(int id) {
        // Uses the precomputed savePath: a tip if it already exists, otherwise a copy that on
        // success notifies MediaNotifier and closes the activity, or on failure shows a toast.
        if (id == R.id.save_btn) {
            if (FileUtils2.isSaved(savePath)) {
                Toast.makeText(this, FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
            } else if (FileUtils2.copyFile(currentPath, savePath)) {
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                MediaNotifier.getInstance().notifyMediaChanged(0, savePath);
                this.finish();
            } else {
                Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_local_image_view_one);
        initViews();
        initListeners();
        loadIntentImage();
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        // The confirmation dialog appears only when FileStorage returns a non-empty path.
        String filePath = FileStorage.copyImageToPictures(this, currentPath);
        if (!StringUtils.isStringNULL(filePath)) {
            CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
        }
    }

    public final void loadIntentImage() {
        Intent intent = getIntent();
        if (null == intent) {
            this.finish();
            return;
        }

        String path = intent.getStringExtra("iamgePath");
        // A path that fails FileUtils2.isSaved closes the activity before any view is changed.
        boolean isSaved = FileUtils2.isSaved(path);
        if (!isSaved) {
            this.finish();
            return;
        }
        File file = new File(MyApplication.getMediaPath());
        if (!file.exists()) {
            file.mkdirs();
        }

        // 显示保存按钮
        boolean isShowSave = getIntent().getBooleanExtra("isShowSave", true);
        // The save button and the bottom bar are shown in turn: the default of true shows save and
        // hides the bar, and false does the opposite.
        findViewById(R.id.save_btn).setVisibility(isShowSave ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(isShowSave ? View.GONE : View.VISIBLE);

        currentPath = path;
        // With a device id the app's file path is swapped for the per-device media directory,
        // otherwise for the general media path; a path without the app's file path is left
        // unchanged.
        if (!StringUtils.isStringNULL(getDevId())) {
            savePath = path.replace(MyApplication.filePath, MyApplication.createMediaDir(getDevId()));
        } else {
            savePath = path.replace(MyApplication.filePath, MyApplication.getMediaPath());
        }

        // Shown until loadImageFile succeeds; if loading fails it stays visible, since only the
        // success path hides it.
        progressBar.setVisibility(View.VISIBLE);

        // 重调imageView大小
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The view is made square at the full screen width, for example 1080 by 1080 on a
        // 1080-pixel-wide screen.
        int width = AppUtils.getScreenWidth(this);
        params.width = width;
        params.height = width;
        imageView.setLayoutParams(params);

        // 加载图片
        loadImageFile(path);

        // Keeps the earlier isShowSave choice: save is also hidden whenever the target file already
        // exists.
        findViewById(R.id.save_btn).setVisibility((!isShowSave || FileUtils2.isSaved(savePath)) ? View.GONE : View.VISIBLE);
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                LocalImageShowActivityOne.this.finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                String permission;
                // API level 33 is Android 13, the first release with READ_MEDIA_IMAGES; older
                // releases ask for WRITE_EXTERNAL_STORAGE instead.
                if (Build.VERSION.SDK_INT >= 33) {
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                } else {
                    permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
                requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new String[]{permission});
            }
        });
        shareButton.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck btn, boolean checkState) {
                String permission;
                if (Build.VERSION.SDK_INT >= 33) {
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                } else {
                    permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
                requestPermissionWithCallback(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                        new PermissionCallback() {
                            @Override
                            public void onResult(PermissionResult result) {
                                // Sharing goes ahead only for a non-null, granted result.
                                if (result == null || !result.granted) {
                                    return;
                                }
                                NoticeDialog.getInstance(LocalImageShowActivityOne.this).show(currentPath);
                            }
                        }, new String[]{permission});
                return false;
            }

        });
        deleteButton.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck btn, boolean checkState) {
                CommonDialogs.showConfirmDismissDialog(LocalImageShowActivityOne.this, FunSDK.TS("Be_Sure_To_Delete"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the file shown and closes the activity once the user confirms.
                        FileUtils2.deleteFile(currentPath);
                        LocalImageShowActivityOne.this.finish();
                    }
                }, null);
                return false;
            }
        });

        // Image and save button clicks are reported to this activity.
        imageView.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
    }

    public final void initViews() {
        bottomLayout = findViewById(R.id.ll_bottom);
        imageView = findViewById(R.id.iv_qrcode);
        progressBar = findViewById(R.id.pb_qrcode);
        titleBar = findViewById(R.id.local_image_title);
        shareButton = findViewById(R.id.btn_share);
        deleteButton = findViewById(R.id.btn_delete);
        // The delete button starts hidden, and this class never shows it.
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * Returns true only when AppUtils accepts the path as an image and the file exists. In that
     * case it hides the progress bar, sets the image, turns on gestures and attaches zoom support.
     */
    public final boolean loadImageFile(String path) {
        if (AppUtils.isImageFile(path)) {
            File file = new File(path);
            if (file.exists()) {
                progressBar.setVisibility(View.GONE);
                imageView.setImagePath(path);
                imageView.setHasGestureOperate(true);
                // The attacher is created on the first successful load and kept for any later
                // call.
                if (photoViewAttacher == null) {
                    photoViewAttacher = new PhotoViewAttacher(imageView.getGeneralImageView());
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPermissionResult(boolean success, PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

}
