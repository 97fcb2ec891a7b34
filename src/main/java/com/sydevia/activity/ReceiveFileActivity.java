package com.sydevia.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.RecelveFile;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.dialog.CommonDialogs;

import loading.LoadingDialog;

import app.util.FileUtils2;

import ui.adapter.ReceiveFileAdapter;

import listener.ReceiveFileListener;

import app.video.storage.FileStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Note : 在Android 10 以上手机，app接收文件。
 */
public class ReceiveFileActivity extends BaseActivity {

    public ImageView emptyImage;
    public ListView listView;
    public Context context;
    public XTitleBar titleBar;

    public ArrayList<RecelveFile> files;
    public ReceiveFileAdapter adapter;

    public String saveDir;
    public String receivedPath;

    @Override
    public void onChannelChanged(int channels) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receive_file);
        saveDir = MyApplication.videoPath;
        context = this;

        initViews();

        handleIntent();
    }

    public final ArrayList<RecelveFile> loadFiles(String dirPath) {
        ArrayList<RecelveFile> fileList = new ArrayList<>();
        try {
            File directory = new File(dirPath);
            File[] fileArray = directory.listFiles();
            // listFiles returns null when the directory is missing or unreadable; the resulting
            // exception is caught and an empty list is returned.
            for (int i = 0; i < fileArray.length; i++) {
                // Subdirectories are skipped, so only plain files appear in the list.
                if (fileArray[i].isFile()) {
                    RecelveFile receiveFile = new RecelveFile();
                    String fileName = fileArray[i].getName();
                    String filePath = fileArray[i].getPath();
                    long fileSize = fileArray[i].length();
                    receiveFile.setFilePath(filePath);
                    receiveFile.setFileName(fileName);
                    receiveFile.setFileSize(fileSize);
                    fileList.add(receiveFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileList;
    }

    public final void handleIntent() {
        Intent intent = getIntent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (intent != null) {
                int jumpFrom = intent.getIntExtra("receive_file_jump_from", 0);
                // Zero, the default when the extra is missing, means the activity was opened to
                // receive a file, so the wrapped share intent is processed.
                if (jumpFrom == 0) {
                    receivedPath = null;
                    Intent receiverIntent = intent.getParcelableExtra("receive_file_intent");

                    if (receiverIntent != null) {
                        String action = receiverIntent.getAction();
                        if (!StringUtils.isStringNULL(action)) {
                            if (Intent.ACTION_SEND.equals(action)) {
                                //其他应用发送单个文件给app
                                Uri uri = receiverIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                                receivedPath = FileStorage.resolveFilePath(this, uri);
                            } else if (Intent.ACTION_VIEW.equals(action)) {
                                String scheme = receiverIntent.getScheme();
                                if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
                                    CommonDialogs.showOkButtonDialog(ReceiveFileActivity.this,
                                            FunSDK.TS("TR_Receive_File_No_Permission_Tip"), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    navigateAfterReceive();
                                                }
                                            }, false);
                                    return;
                                } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                                    Uri fileUri = receiverIntent.getData();
                                    receivedPath = FileStorage.resolveFilePath(this, fileUri);
                                }
                            }
                        }
                    }

                    // An empty receivedPath means the send or content intent did not resolve to a
                    // stored file, so the failure dialog is shown instead.
                    if (!TextUtils.isEmpty(receivedPath)) {
                        CommonDialogs.showOkButtonDialog(ReceiveFileActivity.this, FunSDK.TS("TR_Receive_File_Success_Tip"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        navigateAfterReceive();
                                    }
                                }, false);
                    } else {
                        CommonDialogs.showOkButtonDialog(ReceiveFileActivity.this, FunSDK.TS("TR_Receive_File_Failed_Tip"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        navigateAfterReceive();
                                    }
                                }, true);
                    }
                }
            }

            // The list is rebuilt from the save directory on every call, including after
            // onNewIntent, so newly received files show up.
            files = loadFiles(saveDir);//指定存储文件的路径
            if (files.size() == 0) {
                listView.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
            }
            adapter = new ReceiveFileAdapter(ReceiveFileActivity.this, files);
            listView.setAdapter(adapter);
            adapter.setListener(new ReceiveFileListener() {
                @Override
                public void onItemClick(int action, int adapterPosition) {
                    switch (action) {
                        case 0://删除
                            // Action 0 deletes: the file is removed from disk and from the list,
                            // then a one-second waiting dialog is shown.
                            RecelveFile file = files.get(adapterPosition);
                            if (file != null) {
                                FileUtils2.deleteFile(file.getFilePath());
                                files.remove(file);
                                final LoadingDialog loadingDialog = LoadingDialog.createAndShow(ReceiveFileActivity.this);
                                loadingDialog.setMessage(FunSDK.TS("Waiting"));
                                adapter.notifyDataSetChanged();
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    public void run() {
                                        // Timer runs off the UI thread, so dismissing the dialog
                                        // here happens on a background thread.
                                        loadingDialog.dismiss();
                                        timer.cancel();
                                    }
                                }, 1000);
                                if (files.size() == 0) {
                                    listView.setVisibility(View.GONE);
                                    emptyImage.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                    }
                }
            });
        } else {
            CommonDialogs.showOkButtonDialog(ReceiveFileActivity.this,
                    FunSDK.TS("TR_Receive_File_Android_Version_Failed_Tips"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            navigateAfterReceive();
                        }
                    }, true);
        }
    }

    /**
     * 页面初始化
     */
    public final void initViews() {
        listView = findViewById(R.id.lv_receive_list);
        emptyImage = findViewById(R.id.iv_empty);
        titleBar = findViewById(R.id.xtb_receive_file);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    public final void navigateAfterReceive() {
        // A last login type of 0 sends the user to the login page; any other value goes straight
        // to the main screen.
        if (DataCenter.getInstance().getLastLoginType(this) == 0) {
            startActivity(new Intent(this, LoginPageActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so handleIntent reads the new share instead of the one that
        // first opened the activity.
        setIntent(intent);
        handleIntent();
    }
}
