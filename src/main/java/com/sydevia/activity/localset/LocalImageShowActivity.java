/*
 * Shows one or more local image paths in a LooperImageView pager and offers save, share and delete
 * actions for the selected image. onSetup binds the views, registers the listeners and then runs
 * parseIntent, which fills imageList from the intent extras and hands it to the pager. The pager's
 * selection callback runs showImageAt, which sets position and currentPath, the state every action
 * reads. Saving copies the image from the app's file path into a media directory chosen by
 * getSavePath, or after a storage permission is granted, into the phone's pictures. Intent flags
 * decide which buttons each image shows.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.sydevia.widget.LooperImageView;

import permission.PermissionResult;

import callback.PermissionCallback;

import java.io.File;
import java.util.ArrayList;

public class LocalImageShowActivity extends PermissionActivity {
    /**
     * Set only in showImageAt, so it stays null until the pager reports a selection.
     */
    public String currentPath;
    public XTitleBar titleBar;
    public LinearLayout bottomLayout;
    /**
     * isUrl, isLocal and isAlarmPicVideo are read from the intent in parseIntent and default to
     * false.
     */
    public boolean isUrl;
    public boolean isAlarmPicVideo;
    public boolean isLocal = false;
    public ProgressBar progressBar;
    public ButtonCheck shareButton;
    public ButtonCheck deleteButton;
    /**
     * The pages shown by the pager; position is the index of the selected entry in this list.
     */
    public ArrayList<String> imageList = new ArrayList<>();
    public LooperImageView looperImageView;
    public int position = 0;

    @Override
    public void onChannelChanged(int id) {
        // Handles the save button id: if the target already exists a tip is shown, a successful
        // copy shows a toast, notifies MediaNotifier of the new file and closes the activity, and
        // a failed copy only shows a toast.
        if (id == R.id.save_btn) {
            String newPath = getSavePath();
            if (FileUtils2.isSaved(newPath)) {
                Toast.makeText(this, FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
            } else if (FileUtils2.copyFile(currentPath, newPath)) {
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                MediaNotifier.getInstance().notifyMediaChanged(0, newPath);
                this.finish();
            } else {
                Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_local_image_view);
        initViews();
        initListeners();
        parseIntent();
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        // For alarm pictures the same copy as the save button is done; otherwise FileStorage
        // copies currentPath into the phone's pictures, and the confirmation dialog appears only
        // if a non-empty path came back.
        if (isAlarmPicVideo) {
            String newPath = getSavePath();
            if (FileUtils2.isSaved(newPath)) {
                Toast.makeText(this, FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
            } else if (FileUtils2.copyFile(currentPath, newPath)) {
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                MediaNotifier.getInstance().notifyMediaChanged(0, newPath);
                this.finish();
            } else {
                Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            }
        } else {
            String filePath = FileStorage.copyImageToPictures(this, currentPath);
            if (!StringUtils.isStringNULL(filePath)) {
                CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
            }
        }
    }

    /**
     * Swaps every occurrence of MyApplication.filePath in the selected path for a media directory;
     * for example filePath followed by "/a.jpg" becomes that media directory followed by "/a.jpg",
     * and a path without filePath is returned unchanged.
     */
    public final String getSavePath() {
        String newPath = imageList.get(position);
        // With a device id the per-device directory from createMediaDir is used; otherwise the
        // general media path is used.
        if (!StringUtils.isStringNULL(getDevId())) {
            newPath = newPath.replace(MyApplication.filePath, MyApplication.createMediaDir(getDevId()));
        } else {
            newPath = newPath.replace(MyApplication.filePath, MyApplication.getMediaPath());
        }
        return newPath;
    }

    public final void parseIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            this.finish();
            return;
        }

        isUrl = intent.getBooleanExtra("isUrl", false);
        isLocal = intent.getBooleanExtra("isLocal", false);
        isAlarmPicVideo = getIntent().getBooleanExtra("isAlarmPicVideo", false);

        // The extra key "iamgePath" is read exactly as spelled here.
        String path = intent.getStringExtra("iamgePath");

        // 单独显示一张图片
        if (!TextUtils.isEmpty(path)) {
            // A single path must pass FileUtils2.isSaved, or the activity closes without showing
            // anything.
            if (!FileUtils2.isSaved(path)) {
                this.finish();
                return;
            }
            imageList.add(path);
            position = 0;
        } else {
            // List mode takes the "imageList" extra and a start index that defaults to 0.
            imageList.addAll(intent.getStringArrayListExtra("imageList"));
            position = intent.getIntExtra("position", 0);
        }
        // The start index must be inside the list: with 3 images, position 3 closes the activity,
        // and an empty list closes it for any position of zero or more.
        if (imageList.size() <= position) {
            this.finish();
            return;
        }
        progressBar.setVisibility(View.GONE);

        // Makes sure the general media directory exists before any save copies into it.
        File file = new File(MyApplication.getMediaPath());
        if (!file.exists()) {
            file.mkdirs();
        }

        // The selection callback was registered earlier in initListeners, so it is already in
        // place when the pager receives the list.
        looperImageView.setImages(imageList, position);
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                LocalImageShowActivity.this.finish();
            }
        });
        // Asks for READ_MEDIA_IMAGES on Android 13 and later and WRITE_EXTERNAL_STORAGE below
        // that, with no callback, so the outcome reaches this activity's permission overrides.
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                String permission;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                } else {
                    permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
                // The share dialog for currentPath opens only when the result exists and is
                // granted; a denied or null result does nothing.
                requestPermissionWithCallback(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                        new PermissionCallback() {
                            @Override
                            public void onResult(PermissionResult result) {
                                if (result == null || !result.granted) {
                                    return;
                                }
                                NoticeDialog.getInstance(LocalImageShowActivity.this).show(currentPath);
                            }
                        }, new String[]{permission});
                return false;
            }

        });
        deleteButton.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck btn, boolean checkState) {
                // Confirming deletes the file at currentPath and closes the activity; the null
                // argument gives the cancel choice no action.
                CommonDialogs.showConfirmDismissDialog(LocalImageShowActivity.this, FunSDK.TS("Be_Sure_To_Delete"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileUtils2.deleteFile(currentPath);
                        LocalImageShowActivity.this.finish();
                    }
                }, null);
                return false;
            }
        });

        // The save button reports its clicks to this activity, whose onChannelChanged handles the
        // save id.
        findViewById(R.id.save_btn).setOnClickListener(this);
        // The parameter is named position1 so it does not shadow the position field.
        looperImageView.setSelectCallBack(position1 -> showImageAt(position1));
    }

    public final void initViews() {
        bottomLayout = findViewById(R.id.ll_bottom);
        looperImageView = findViewById(R.id.looperImageView);
        progressBar = findViewById(R.id.pb_qrcode);
        titleBar = findViewById(R.id.local_image_title);
        shareButton = findViewById(R.id.btn_share);
        deleteButton = findViewById(R.id.btn_delete);

        bottomLayout.setVisibility(View.VISIBLE);
        // The delete button starts hidden, and showImageAt only ever hides it again.
        deleteButton.setVisibility(View.GONE);

    }

    /**
     * Button rules per image: a URL image hides save, share and delete; a local image shows share
     * and hides save; any other image shows save and hides share.
     */
    private void showImageAt(int position) {
        this.position = position;
        currentPath = imageList.get(position);
        if (isUrl) {
            findViewById(R.id.save_btn).setVisibility(View.GONE);
            findViewById(R.id.btn_share).setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            if (isLocal) {
                findViewById(R.id.save_btn).setVisibility(View.GONE);
                findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.save_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_share).setVisibility(View.GONE);
            }
        }

        // The title shows a one-based index over the total, for example index 1 of 5 images gives
        // "2/5".
        titleBar.setTitleText((position + 1) + "/" + imageList.size());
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
