/*
 * Shows one picture from a device's recorded files and lets the user keep a copy of it. onSetup
 * looks for the picture first in the temp folder and then in the device's media folder. When
 * neither holds it, onSetup starts a FunSDK download into the temp path. Download progress and
 * completion come back through OnFunSDKResult, which loads the temp file once it arrives. The save
 * button, handled in onChannelChanged, writes the temp copy into the media folder and closes the
 * screen on success.
 */
package com.sydevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.DisplayImageView;

import app.base.ErrorHandler;

import common.AppUtils;

import java.io.File;

import convert.ByteConverter;

import app.util.FileNameUtils;
import app.util.FileUtils2;
import app.util.ImageLoader;
import app.util.MediaNotifier;

public class DeviceMediaViewActivity extends BaseActivity{

	public DisplayImageView imageView;
	public XTitleBar titleBar;
	public ProgressBar progressBar;
	public H264_DVR_FILE_DATA fileData;
	public uk.co.senab.photoview.PhotoViewAttacher photoViewAttacher;
	public TextView describeView;
	public  String localPath,savePath;
	@Override
	public void onSetup(Bundle savedInstanceState) {
		// 自定义添加布局
		setContentView(R.layout.activity_device_media_view);
		// Without the record struct no file name or download request can be built, so the screen
		// closes at once.
		fileData = (H264_DVR_FILE_DATA) getIntent().getSerializableExtra("fileData");
		if (fileData == null) {
			finish();
			return;
		}
		imageView = (DisplayImageView) findViewById(R.id.iv_qrcode);
		progressBar = (ProgressBar) findViewById(R.id.pb_qrcode);
		titleBar = (XTitleBar) findViewById(R.id.device_media_title);
		titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		describeView = (TextView) findViewById(R.id.photo_describe);
		File fileParent=new File(MyApplication.getMediaPath());
		if(!fileParent.exists())
			fileParent.mkdirs();

		// The same generated name is used for the temp copy and the saved copy, so one record maps
		// to one file in each folder.
		String buildFileName = FileNameUtils.buildRecordFileName(fileData, 1, false);
		describeView.setText(buildFileName + FunSDK.TS("Size") + fileData.st_1_size+FunSDK.TS("KB"));
		localPath =MyApplication.tempPath+File.separator+buildFileName;
		savePath =MyApplication.createMediaDir(getDevId()) +File.separator+buildFileName;
		progressBar.setVisibility(View.VISIBLE);
		// Save is enabled only when the temp copy exists. A picture found only in the media folder
		// is shown but cannot be saved again. When neither file exists, save stays off until the
		// download finishes.
		boolean hasTemp = loadLocalImage(localPath);
		if (!hasTemp && !loadLocalImage(savePath)){
			FunSDK.DevDowonLoadByFile(registerFunSdk(),getDevId(), ByteConverter.objToBytes(fileData),localPath, 0);
			findViewById(R.id.save_btn).setEnabled(false);
		}else{
			findViewById(R.id.save_btn).setEnabled(hasTemp);
		}
		imageView.setOnClickListener(this); findViewById(R.id.save_btn).setOnClickListener(this);

		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// Sets height and width both to the screen width, making the picture view square.
		params.height = params.width = AppUtils.getScreenWidth(this);
		imageView.setLayoutParams(params);
	}

	/**
	 * Returns false for an empty path or a missing file and then leaves the progress bar as it is.
	 * On success it hides the progress bar, enables gestures and creates the zoom attacher on the
	 * first call, reusing it on later calls.
	 */
	public final boolean loadLocalImage(String path){
		if (AppUtils.isNotEmpty(path)){
			File file = new File(path);
			if (file.exists()){
				progressBar.setVisibility(View.GONE);
				imageView.setImagePath(path);
				imageView.setHasGestureOperate(true);
				if (photoViewAttacher == null){
					photoViewAttacher = new uk.co.senab.photoview.PhotoViewAttacher(imageView.getGeneralImageView());
				}
				return true;
			}
		}

		return false;
	}

	@Override
	public void onChannelChanged(int iChn) {
		// The argument is compared with the save button's view id.
		if(iChn == R.id.save_btn){
			// 特定设备：按 2880*1616 解码后保存
			if (DataCenter.getInstance().isSpecificOemDevice(this,getDevId())) {
				// Saving reads the temp copy, not whichever path was shown. If decoding yields
				// null, no message appears and the screen stays open.
				Bitmap bitmap = AppUtils.decodeBitmap(localPath,2880,1616);
				if (bitmap != null) {
					if (ImageLoader.saveBitmap(bitmap, savePath)) {
						Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
						MediaNotifier.getInstance().notifyFileSaved(0, savePath);
						finish();
					} else {
						Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
					}
				}
			}else {
				if (FileUtils2.copyFile(localPath,savePath)){
					Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
					MediaNotifier.getInstance().notifyFileSaved(0,savePath);
					finish();
				}else{
					Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// A negative arg1 marks a failed SDK call; the error is reported and save is turned off.
		if (msg.arg1 < 0) {
			ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
			findViewById(R.id.save_btn).setEnabled(false);
			return 0;
		}
		switch (msg.what){
			case 5116: // 下载进度
				progressBar.setVisibility(View.VISIBLE);
				break;
			case 5117: // 下载结束
				// When the temp file is still missing after the download ends, its path is
				// deleted, a failure message is shown and the screen closes.
				if (loadLocalImage(localPath)){
					findViewById(R.id.save_btn).setEnabled(true);
				}else{
					FileUtils2.deleteFile( localPath);
					Toast.makeText(this, FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
		}
		return 0;
	}
}
