/*
 * Adds a device to the user's list from a serial number that is prefilled, scanned, read from a
 * picked image, or resolved from a shared-device link or share key. onSetup builds the views,
 * reads the launch intent (which may open the scanner at once) and then wires the listeners. Scan
 * results reach onActivityResult and are routed to handleQrCodeInfo, handleShareUrl,
 * handleQrLoginCode or querySnByShareKey, which fill snEdit's serial, password and type and then
 * call addDevice. addDevice either adds a shared device through DevShare, whose answer comes back
 * in onAddDeviceResult, or builds an SDBDeviceInfo and calls FunSDK, whose asynchronous replies
 * arrive in OnFunSDKResult by message id and chain config queries, the add, a state query and
 * navigation. The steps share devSn, deviceInfo, shareInfo, loginName and the fromQrCode,
 * fromSharedQrCode and deviceAdded flags, and onDestroy logs the device out and posts an event
 * once deviceAdded is set.
 */
package com.sydevia.activity.adddevice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SnEditText;
import com.ui.controls.XMSnEditText;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginConfirmActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.eventbusbean.ScanQrCodeInfo;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.widget.SpinnerPopup;

import app.base.ErrorHandler;
import app.base.PermissionActivity;
import app.event.EventLogBuilder;
import app.event.EventType;

import org.greenrobot.eventbus.EventBus;
import common.AppUtils;
import common.ClickGuard;
import common.PreferenceStore;
import permission.PermissionResult;
import convert.ByteConverter;
import app.util.LogUtils;
import app.util.NameValidator;
import app.util.UrlParser;
import qrcode.BitmapLoader;
import qrcode.QrDecoder;
import crypto.CryptoUtils;
import ability.AbilityChecker;
import devshare.DevShare;
import sharemodel.DevShareResult;
import crypto.KeyProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

public class SnAddDevActivity extends PermissionActivity implements DevShare.OnAddDeviceResultListener {

	/**
	 * Static handle to the live screen: set in onSetup and cleared in onDestroy only while it
	 * still points at this object, so a newer instance is not wiped by an older one being
	 * destroyed.
	 */
	public static SnAddDevActivity instance;
	public XTitleBar titleBar;
	public XMSnEditText editSerial;
	public ImageView scanButton;
	public SnEditText snEdit;
	public ButtonCheck devTypeButton;

	/**
	 * The initial 3 is replaced in initFromIntent by the "Add_Dev_Type" extra, which defaults to 0
	 * there; 0 means no scanner is opened at start.
	 */
	public int addDevType = 3; //添加方式，来自 Add_Dev_Type
	/**
	 * An empty name makes addDevice copy the serial bytes into the device name field.
	 */
	public String devName = "";
	/**
	 * Built in addDevice's non-shared branch and read by the OnFunSDKResult handlers for its
	 * serial, login name and type.
	 */
	public SDBDeviceInfo deviceInfo;
	public DevShare addDevHelper;
	/**
	 * Set true after a successful shared add or a successful SysAddDevice; onDestroy then logs the
	 * device out and posts the added-device event.
	 */
	public boolean deviceAdded;
	/**
	 * Replaced by the user field of a decoded QR code or share link; addDevice falls back to
	 * "admin" again if it ends up empty.
	 */
	public String loginName = "admin"; //Default: admin
	public SpinnerPopup popupWindow;
	public ExtraSpinner<Integer> devTypeSpinner;
	/**
	 * Holds the image-decode stream started for request code 2; it is disposed inside its own
	 * consumer after the first value.
	 */
	public Disposable subscription;
	/**
	 * Copied from snEdit in showSetNameDialog and addDevice, then used by the SDK result handlers
	 * and onDestroy.
	 */
	public String devSn;
	/**
	 * True when the serial was filled from a QR code, false when the add goes through the add
	 * button; passed to ErrorHandler and the feedback dialog.
	 */
	public boolean fromQrCode;
	/**
	 * Raw scanner text, reposted as a ScanQrCodeInfo event after a successful add when addDevType
	 * is 2.
	 */
	public String scanResult;
	/**
	 * Decoded shared-device data; when it is set and its device id matches devSn, addDevice takes
	 * the shared-add path.
	 */
	public DevShareQrCodeInfo shareInfo;
	/**
	 * Makes showSetNameDialog skip the name dialog and makes onDestroy post event 10 instead of 5.
	 */
	public boolean fromSharedQrCode;
	public View rootView;
	public ViewGroup editSerialContainer;
	/**
	 * Built from shareInfo after a successful shared add and handed to DataCenter.
	 */
	public OtherShareDevUserBean sharedUser;

	/**
	 * Kept so the dialog's text watcher can change its maximum length and limit tip while the user
	 * types.
	 */
	public EditTextDialog nameDialog;
	@Override
	public void onSetup(Bundle bundle) {
		setContentView(R.layout.activity_sn_add_device);
		
		instance = this;
		initViews();
		initFromIntent();
		initListeners();
	}
	
	public final void initViews() {
		
		rootView = (View)findViewById(R.id.layoutRoot);
		titleBar = (XTitleBar) findViewById(R.id.sn_add_title);
		editSerial = (XMSnEditText) findViewById(R.id.edit_serial);
		scanButton = (ImageView) findViewById(R.id.scan_btn);
		devTypeButton = (ButtonCheck) findViewById(R.id.btn_show_dev_type);
		editSerialContainer = findViewById(R.id.rl_edit_serial);
		snEdit = editSerial.getEditView();
		// The serial field is disabled for typing; its text is only set from code.
		snEdit.setEnabled(false);
		// Called last because it writes the default label into devTypeButton, which must already
		// be found.
		initDevTypeSpinner();
	}
	
	public final void initFromIntent() {
		// A valid serial held in DataCenter's country-code slot is shown as the serial and then
		// cleared, so it is used only once.
		if (DataCenter.getInstance().getCountryCode() != null &&
		AppUtils.isValidSn(DataCenter.getInstance().getCountryCode())) {
			snEdit.setText(DataCenter.getInstance().getCountryCode());
			DataCenter.getInstance().setCountryCode(null);
		}

		Intent intent = getIntent();
		addDevType = intent.getIntExtra("Add_Dev_Type", 0);
		// A non-zero add type sets the type button and preset type, then opens the scanner right
		// away; a zero type only takes a valid "devId" extra as the serial.
		if (addDevType != 0) {

			if (addDevType == 2) {
				devTypeButton.setVisibility(View.GONE);
			} else if(addDevType == 3){
				devTypeButton.setVisibility(View.VISIBLE);
			} else if (addDevType == 6) {
				devTypeButton.setVisibility(View.GONE);
				// Types 6 and 8 preset snEdit to the same fixed type code that the spinner lists
				// third.
				snEdit.setType(305201153);
			} else if (addDevType == 8) {
				devTypeButton.setVisibility(View.GONE);
				snEdit.setType(305201153);
			} else if (addDevType == 7) {
				devTypeButton.setVisibility(View.GONE);
			}
			Intent intentGoogle = new Intent(SnAddDevActivity.this, GoogleScanQRCodeActivity.class);
			intentGoogle.putExtra("Add_Dev_Type", addDevType);
			// Request code 1 is the scanner result handled in onActivityResult.
			startActivityForResult(intentGoogle, 1);
		} else {
			String devId = intent.getStringExtra("devId");
			if (AppUtils.isValidSn(devId)) {
				snEdit.setText(devId);
			}
		}
		
		// This activity is the result listener, so shared-add results come back to
		// onAddDeviceResult.
		addDevHelper = new DevShare(this, this);
	}

	public final void initDevTypeSpinner(){
		devTypeSpinner = new ExtraSpinner<>(this);
		// Labels and type values are paired by position, so the first label maps to 0, the second
		// to 7, and so on; the two arrays must stay the same length.
		devTypeSpinner.setData( new String[]
						{FunSDK.TS("DEV_MONITOR"), FunSDK.TS("DEV_ROBOT"), FunSDK.TS("DEV_WBS"),
								FunSDK.TS("TR_IOT_Base_station"), FunSDK.TS("DEV_IDR"),FunSDK.TS("DEV_BULLET"),FunSDK.TS("DEV_CAMERA"),
								FunSDK.TS("DEV_PEEPHOLE"),FunSDK.TS("DEV_LOW_POWER"),FunSDK.TS("DEV_DOORLOCK")},
				new Integer[]{ 0, 7, 305201153,
							  305201155, 21, 22, 24,
							  26, 285409282, 286326823}
		);
		 devTypeSpinner.setOnExtraSpinnerItemListener(this::onDevTypeSelected);
		// Selects value 0, the first entry, as the default shown on the type button.
		devTypeSpinner.setValue(0);
		devTypeButton.setLeftText(devTypeSpinner.getSelectedName());
	}

	private void onDevTypeSelected(int index, String name, Integer value) {
		// Expects popupWindow to exist, since the button listener creates the popup before the
		// spinner is shown.
		popupWindow.dismiss();
		 snEdit.setType(value);
		 devTypeButton.setLeftText(name);
	}
	
	public final void initListeners() {
		titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
			
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		
		// onChannelChanged below branches on the ids of these two views.
		findViewById(R.id.add_device).setOnClickListener(this);
		scanButton.setOnClickListener(this);
		
		snEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// On each change with a valid code, the text becomes the serial and the spinner
				// follows snEdit's type; type 286457857 has no spinner entry, so it is shown as
				// value 21, the "DEV_IDR" label.
				if(snEdit.isValid()) {
					int devType = snEdit.getType();
					snEdit.setDevSn(s.toString());
					devTypeSpinner.setValue(devType == 286457857 ? 21 : devType);
					devTypeButton.setLeftText(devTypeSpinner.getSelectedName());
				}else {
					// An invalid code clears the invalid flag and only shows a toast; the serial
					// is not stored.
					snEdit.setInvalid(false);
					Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Msg_Code_Invalid"),Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first so the width is pinned once; pinning
				// editSerial to its measured width keeps later hint or text changes from resizing
				// it.
				rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int measuredWidth = editSerial.getMeasuredWidth();
				editSerial.getLayoutParams().width = measuredWidth;
				snEdit.setHint(FunSDK.TS("input_add_device"));
			}
		});
		devTypeButton.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
			@Override
			public boolean onButtonClick(ButtonCheck view, boolean isChecked) {
				// The popup is built on first click and reused; its dismiss listener resets the
				// button value to 0, and showing it sets 1.
				if (popupWindow == null) {
					popupWindow = new SpinnerPopup.SpinnerPopupBuilder(SnAddDevActivity.this)
							.setSpinner(devTypeSpinner)
							.setOnDismissListener(()->{
								devTypeButton.setBtnValue(0);
							})
							.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
							.build();

				}

				if (popupWindow != null) {
					popupWindow.show(editSerialContainer, 0, 0);
					devTypeButton.setBtnValue(1);
				}
				return false;
			}
		});
	}
	
	@Override
	public void onChannelChanged(int id) {
		// Repeated fast taps on the same view are dropped before any branch runs.
		if(ClickGuard.getInstance().isFastClick(id))return;
		
		if (id == R.id.add_device) {
			new EventLogBuilder(EventType.CLICK_SCAN_QRCODE_ADD_DEV).addParam("type", addDevType).send();
			// The add button passes the current devName, which may already hold a generated name,
			// as the dialog default.
			showSetNameDialog(devName);
		} else if(id == R.id.scan_btn){
			Intent intentGoogle = new Intent(this, GoogleScanQRCodeActivity.class);
			intentGoogle.putExtra("Add_Dev_Type", addDevType);
			startActivityForResult(intentGoogle, 1);
		}
	}
	/**
	 * Runs on the main looper because querySnByShareKey posts from OkHttp's background thread;
	 * what is 0 for a phone notice, 1 for an email notice, 2 for a security code and 3 for
	 * failure, and every message that method sends carries a NotifyInfo.
	 */
	public Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RetrievePasswordActivity.NotifyInfo sms = (RetrievePasswordActivity.NotifyInfo) msg.obj;
			switch (msg.what) {
				case 0:
					Toast.makeText(SnAddDevActivity.this,
							FunSDK.TS("RegCode_Send_To") + " " + sms.getContent(),
							Toast.LENGTH_LONG).show();
					finish();
					break;
				case 1:
					Toast.makeText(SnAddDevActivity.this,
							FunSDK.TS("RegCode_Send_To") + " " + sms.getContent(),
							Toast.LENGTH_LONG).show();
					finish();
					break;
				// The security code is shown in a dialog and the screen closes only when its
				// button is pressed; the other cases close at once.
				case 2:
					CommonDialogs.showOkButtonDialog(SnAddDevActivity.this,
							FunSDK.TS("TR_Verification_Code") + "\n" + sms.getContent(),
							new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									finish();
								}
							}, false);
					break;
				case 3:
					// For add type 7 the failure reads as an invalid QR code, for other types as a
					// failed code fetch.
					if(addDevType == 7){
						Toast.makeText(SnAddDevActivity.this,
								FunSDK.TS("TR_Invalid_QR_code_information"),
								Toast.LENGTH_LONG).show();
						finish();
					}else {
						Toast.makeText(SnAddDevActivity.this,
								FunSDK.TS("TR_Get_Code_Failed"),
								Toast.LENGTH_LONG).show();
						finish();
					}
					break;
				default:
					break;

			}
		}
	};

	public void querySnByShareKey(String url){
		querySnByShareKey(this, url, messageHandler);
	}

	/** As above, for any screen: the result goes to messageHandler, as described there. */
	public static void querySnByShareKey(Context context, String url, Handler messageHandler){
		try {
			// The whole scanned text is URL-encoded first so it travels as a single value in the
			// URL that AppUtils builds.
			String shareKey = URLEncoder.encode(url, "UTF-8");
			// 获取请求的URL地址
			String purl = AppUtils.getQuerySnUrl(context,shareKey);
			// 创建一个OkHttpClient对象
			OkHttpClient client = new OkHttpClient().newBuilder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.readTimeout(20, TimeUnit.SECONDS)
					.build();

			Request request = new Request.Builder()
					.get()
					.url(purl)
					.build();
			// enqueue returns at once and the callbacks run on an OkHttp thread, so results reach
			// the screen only as Messages for messageHandler.
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// A network failure gives what 3 with an empty NotifyInfo.
					Message msgToUI = new Message();
					msgToUI.what = 3;

					msgToUI.obj = new RetrievePasswordActivity.NotifyInfo("", "");
					messageHandler.sendMessage(msgToUI);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// The body is read fully as text; a body that is not JSON lands in the
					// JSONException handler below as what 3.
					String responseData = response.body().string();
					org.json.JSONObject responseJson = null;
					try {
						responseJson = new org.json.JSONObject(responseData);
						String sn = responseJson.optString("sn");
						// A missing or invalid "sn" field ends the lookup as failure.
						if(!AppUtils.isValidSn(sn)){
							Message msgToUI = new Message();
							msgToUI.what = 3;

							msgToUI.obj = new RetrievePasswordActivity.NotifyInfo(sn, "");
							messageHandler.sendMessage(msgToUI);
							return;
						}
						// "sendStatus" is checked only when present; an absent field counts as
						// success.
						if (responseJson.has("sendStatus")) {
							if (!responseJson.optBoolean("sendStatus")) {
								Message msgToUI = new Message();
								msgToUI.what = 3;

								msgToUI.obj = new RetrievePasswordActivity.NotifyInfo(sn, "");
								messageHandler.sendMessage(msgToUI);
								return;
							}
						}
						// Only the first present field is used, in the order phone, email,
						// security code; when none is present no message is sent and the screen
						// stays as it is.
						if (responseJson.has("notifyPhone")) {
							String phoneNum = responseJson.optString("notifyPhone");
							Message msgToUI = new Message();
							msgToUI.what = 0;

							msgToUI.obj = new RetrievePasswordActivity.NotifyInfo(sn, phoneNum);
							messageHandler.sendMessage(msgToUI);
						} else if (responseJson.has("notifyEmail")) {
							String email = responseJson.optString("notifyEmail");
							Message msgToUI = new Message();
							msgToUI.what = 1;

							msgToUI.obj = new RetrievePasswordActivity.NotifyInfo(sn, email);
							messageHandler.sendMessage(msgToUI);
						} else if (responseJson.has("securityCode")) {
							String securityCode = responseJson.optString("securityCode");
							Message msgToUI = new Message();
							msgToUI.what = 2;

							msgToUI.obj = new RetrievePasswordActivity.NotifyInfo(sn, securityCode);
							messageHandler.sendMessage(msgToUI);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Message msgToUI = new Message();
						msgToUI.what = 3;
						msgToUI.obj = new RetrievePasswordActivity.NotifyInfo("", "");
						messageHandler.sendMessage(msgToUI);
					}
				}


			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the picked image's URI to a path, loads it and decodes the QR; a null result is
	 * emitted as "", which handleQrCodeInfo rejects as an invalid serial.
	 */
	private void decodeQrImage(Intent intent, ObservableEmitter<String> emitter) throws Exception {
		String result = QrDecoder.decode(BitmapLoader.load(this, AppUtils.getPathFromUri(this, intent.getData())));
		emitter.onNext(result == null ? "" : result);
		emitter.onComplete();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Request code 1 is the scanner; request code 2 is a picked image that is decoded first.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {

				String returnedData = intent.getStringExtra("Scan_QrCode_Result");
				scanResult = returnedData;

				if (returnedData != null) {

					if (AppUtils.isValidSn(returnedData)) {
						// The serial is lowercased, and setText runs the text watcher, which
						// stores it and syncs the type button.
						snEdit.setText(returnedData.toLowerCase());
						devTypeButton.setVisibility(View.VISIBLE);
					} else {
						// Non-serial text is routed: an http text with "/CSee?qrLogin" is a login
						// authorization (accepted only for add type 7), any other http text is a
						// share link, and anything else is encrypted device info.
						if (returnedData.contains("http")) {
							if (returnedData.contains("/CSee?qrLogin")) {
								if (addDevType == 7) {
									handleQrLoginCode(returnedData);
								} else {
									new EventLogBuilder(EventType.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).addParam("type", addDevType)
											.addParam("error_what", "sn_invalid").send();

									Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
									finish();
								}
							} else {
								handleShareUrl(returnedData);
							}
						} else {
							handleQrCodeInfo(returnedData);
						}
					}
				}

			} else if (resultCode == 3) {
				finish();
			}
		} else if(requestCode == 2){
			if (resultCode == RESULT_OK) {
				// No subscribeOn is applied, so the decode in decodeQrImage runs on the
				// subscribing thread, the main thread here, and the result is handled on the main
				// thread.
				subscription = Observable.<String>create(o -> decodeQrImage(intent, o)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
					@Override
					public void accept(String s) throws Exception {
						if(subscription != null) {
							subscription.dispose();
							subscription = null;
						}
						handleQrCodeInfo(s);
					}
				});
			}
		}

	}
	
	//处理二维码数据信息
	public final void handleQrCodeInfo(String qrCodeInfo) {
		// Empty input fails at once; otherwise the text is decrypted into comma-separated fields
		// and, when usable, fills snEdit and may start the add without the user pressing the
		// button.
		if(StringUtils.isStringNULL(qrCodeInfo)){
			new EventLogBuilder(EventType.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).addParam("type", addDevType)
					.addParam("error_what", "sn_invalid").send();

			Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		loginName = "admin";
		String pwd = "";
		try {
			// The decrypted text is split on commas into serial, user, password, type and an
			// optional share time; any exception in decrypting or parsing ends in the catch at the
			// bottom as an invalid serial.
			String code = FunSDK.DecDevInfo(qrCodeInfo);
			String[] info = code.split(",");
			// With fewer than four fields or an invalid serial, add type 7 treats the raw text as
			// a share key and asks the server for the serial; every other type fails and closes.
			if (info.length < 4 || !AppUtils.isValidSn(info[0])) {
				if(addDevType == 7 ) {
					new Intent().putExtra("Scan_QrCode_Result", qrCodeInfo);
					querySnByShareKey(qrCodeInfo);
				}else {
					new EventLogBuilder(EventType.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).addParam("type", addDevType)
							.addParam("error_what", "sn_invalid").send();
					Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
					Log.d(BaseActivity.TAG, "dealWithQRCodeInfo: 1111");
					finish();
				}
				return;
			}
			if (info.length >= 5) {
				// The fifth field is a share time in seconds; codes older than 30 * 60 = 1800
				// seconds are rejected, so a time 2000 seconds ago fails while one 1000 seconds
				// ago passes, and 0 skips the check.
				if (AppUtils.isNumber(info[4])) {
					long nowT = System.currentTimeMillis() / 1000;
					long shareT = Long.parseLong(info[4]);
					if (shareT > 0 && nowT - shareT > 30 * 60) {
						Toast.makeText(this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
						finish();
						return;
					}
				}
			}
			int devType = -1;
			String sn = info[0];
			if (info.length > 2) {
				loginName = info[1];
				pwd = info[2];
			}

			if (info.length > 3) {
				// A non-numeric type field throws here and is reported as an invalid serial by the
				// outer catch.
				devType = Integer.parseInt(info[3]);
			}

			if (TextUtils.isEmpty(code) || !AppUtils.isValidSn(sn)) {

				if(qrCodeInfo.startsWith("https://d.qrshare.example") || qrCodeInfo.startsWith("http://d.qrshare.example")) {
					HashMap<String, String> parserResult = UrlParser.parseUrlParams(qrCodeInfo);
					if(parserResult.containsKey("shareInfo")) {
						//shareInfoEncrypt
						String shareInfoStr = parserResult.get("shareInfo");
						shareInfoStr = FunSDK.DecGeneralDevInfo(shareInfoStr);
						shareInfo = JSON.parseObject(shareInfoStr, DevShareQrCodeInfo.class);
						if(shareInfo == null){
							new EventLogBuilder(EventType.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).addParam("type", addDevType)
									.addParam("error_what", "sn_invalid").send();

							Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
							finish();
							return ;
						}
						if(!DataCenter.getInstance().hasValidLoginType(this)) {
							CommonDialogs.showConfirmCancelDialog(this,FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											EventBus.getDefault().post(new MessageEvent(3));
										}
									},
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											finish();
										}
									},false);
							return;
						}
						if(System.currentTimeMillis() / 1000 - shareInfo.getShareTimes() > 30 * 60) {
							Toast.makeText(this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
							finish();
							return ;
						}
						sn = shareInfo.getDevId();
						pwd = shareInfo.getPwd();
						devType = shareInfo.getDevType();

						fromSharedQrCode = true;
					}else if(parserResult.containsKey("sv")){
						//shareInfoEncrypt
						String shareInfoStr = parserResult.get("sv");
						HashMap<String, String> devinfo = UrlParser.parseUrlParams(FunSDK.DecQRCodeDevInfo(shareInfoStr));

						String svSn = null;
						String user = null;
						String svPwd = null;
						if (devinfo != null) {
							svSn = devinfo.get("sn");
							user = devinfo.get("user");
							svPwd = devinfo.get("pwd");
						}
						if (svSn != null && svSn.length() > 0 && AppUtils.isValidSn(svSn)) {
							if (!TextUtils.isEmpty(user)) {
								loginName = user;
							}
							if (!StringUtils.isStringNULL(svPwd)) {
								pwd = "MD5_" + svPwd;
							}
							if (parserResult.containsKey("dt")) {
								try {
									devType = Integer.parseInt(parserResult.get("dt"));
								}catch (Exception e){
									e.printStackTrace();
								}
							}
							sn = svSn;
						} else {
							new EventLogBuilder(EventType.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).addParam("type", addDevType)
									.addParam("error_what", "sn_invalid").send();

							Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
							if(addDevType == 7) {
								finish();
							}
						}
					}else {
						new EventLogBuilder(EventType.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).addParam("type", addDevType)
								.addParam("error_what", "sn_invalid").send();

						Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
						finish();
						return;
					}
				}else {
					new EventLogBuilder(EventType.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).addParam("type", addDevType)
							.addParam("error_what", "sn_invalid").send();

					Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
					finish();
					return;
				}
			}

			snEdit.setDevSn(sn.toLowerCase());
			snEdit.setText(snEdit.getDevSn());
			snEdit.setDevPsd(pwd);
			// A negative type with add type 6 falls back to the same fixed type code used in
			// initFromIntent.
			if(devType < 0 && addDevType == 6){
				snEdit.setType(305201153);
			}else {
				snEdit.setType(devType);
			}
			// The generated name becomes the default for the add, and fromQrCode marks the QR
			// origin for error reporting.
			devName = generateDevName(snEdit.getDevSn(), snEdit.getType());
			fromQrCode = true;
			// Only a known type (zero or more) starts the add at once; otherwise the user must
			// press the add button.
			if(devType >= 0) {
				setViewVisibility2(R.id.connect_fast_config_pwd_ll, View.INVISIBLE);
				addDevice();
			}
		} catch (Exception e) {
			e.printStackTrace();
			new EventLogBuilder(EventType.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).addParam("type", addDevType)
					.addParam("error_what", "sn_invalid").send();

			Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	public final void showSetNameDialog(String devName) {
		// The serial comes from snEdit, not from the text shown, so it reflects the last setDevSn
		// call.
		devSn = snEdit.getDevSn();
		if(AppUtils.isValidSn(devSn)) {
			// Add types 2 and 6 and shared QR codes add at once with the name already in devName;
			// every other case asks for a name first.
			if(addDevType == 2 || addDevType == 6 || fromSharedQrCode) {
				fromQrCode = false;
				addDevice();
			} else {
				EditTextDialog.EditTextListener nameListener = new EditTextDialog.EditTextListener() {
					@Override
					public void onConfirm(String data) {
						// The limit is 32 characters when NameValidator allows a long name and 21
						// otherwise; a longer entry only shows a toast and onConfirm returns
						// without adding.
						if (NameValidator.allowsLongName(data)) {
							if(data.length() > 32) {
								Toast.makeText(SnAddDevActivity.this
										, String.format(FunSDK.TS("devname_null"), 32)
										, Toast.LENGTH_LONG).show();
								return;
							}
						} else {
							if(data.length() > 21) {
								Toast.makeText(SnAddDevActivity.this
										, String.format(FunSDK.TS("devname_null"), 21)
										, Toast.LENGTH_LONG).show();
								return;
							}
						}
						// A blank or empty entry keeps the default name passed to this method.
						if (!StringUtils.isStringNULL(data) && !StringUtils.isStringNULL(data.trim())) {
							SnAddDevActivity.this.devName = data;
						}else {
							SnAddDevActivity.this.devName = devName;
						}
						fromQrCode = false;
						addDevice();
					}
				};
				nameDialog = CommonDialogs.showEditTextDialog(this,
						FunSDK.TS("set_dev_name"), "",
						devName, devName, (!StringUtils.isStringNULL(devName) && NameValidator.allowsLongName(devName))? 32 : 21, nameListener, new TextWatcher() {
							@Override
							public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

							}
							@Override
							public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

							}

							@Override
							public void afterTextChanged(Editable editable) {
								if(NameValidator.allowsLongName(editable.toString())){
									nameDialog.setMaxLength(32);
									nameDialog.setLimitTip(String.format(FunSDK.TS("devname_null"), 32));
								}else {
									nameDialog.setMaxLength(21);
									nameDialog.setLimitTip(String.format(FunSDK.TS("devname_null"), 21));
								}
							}
						});
			}
		}else {
			// An invalid serial here only shows a toast and leaves the screen open, unlike
			// addDevice, which closes it.
			new EventLogBuilder(EventType.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).addParam("type", addDevType)
					.addParam("error_what", "sn_invalid").send();

			Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Picks a base name, then returns the first of base1 to base(size+1) that no stored device
	 * uses; with size devices at most size names clash, so the last candidate is free, e.g. with
	 * "device1" and "device2" taken the result is "device3".
	 */
	public final String generateDevName(String sn, int type) {
		String baseName;
		String devName = null;

		try {
			PackageManager packageManager = getPackageManager();

			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
					getPackageName(),
					PackageManager.GET_META_DATA
			);

			// A missing meta-data bundle throws inside this try and is treated like an absent key.
			Bundle metaData = applicationInfo.metaData;

			// 读取自定义的 key-value
			baseName = metaData.getString("DEFAULT_DEVICE_NAME");
			if (baseName != null) {
				baseName = baseName.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
			baseName = null;
		}
		// Without a manifest name, the type picks a localized label; door locks are found by
		// AbilityChecker and unknown types use "device".
		if(StringUtils.isStringNULL(baseName)){
			if(type == 6 || type == 601)
				baseName = FunSDK.TS("xiao_yu_dian");
			else if(type == 7)
				baseName = FunSDK.TS("ji_qi_ren");
			else if (type == 11)
				baseName = FunSDK.TS("xiao_huang_ren");
			else if(type == 9)
				baseName = FunSDK.TS("device_feye");
			else if(type == 10)
				baseName = FunSDK.TS("device_fbulb");
			else if(type == 5)
				baseName = FunSDK.TS("device_beye");
			else if(type == 23)
				baseName = FunSDK.TS("device_drum");
			else if(type == 21)
				baseName = FunSDK.TS("Device_door_bell");
			else if(type == 26)
				baseName = FunSDK.TS("PEEPHOLE");
			else if(type == 286457857)
				baseName = FunSDK.TS("DEV_CZ_IDR");
			else if(AbilityChecker.isDoorLock(type))
				baseName = FunSDK.TS("DEV_DOORLOCK");
			else if(type == 22)
				baseName = FunSDK.TS("BULLET_ED");
			else if(type == 288423984)
				baseName = FunSDK.TS("BULLET_EB");
			else if(type == 288423977)
				baseName = FunSDK.TS("BULLET_EC");
			else if(type == 288423976)
				baseName = FunSDK.TS("BULLET_EG");
			else
				baseName = FunSDK.TS("device");
		}


		// 获取用户已有的Name名称列表
		int size = DataCenter.getInstance().getDevices().size();
		boolean hasExist = true;

		// The outer loop stops as soon as a candidate finds no clash in a full pass over the
		// devices.
		for (int index = 1; hasExist && index <= size + 1; index++) {
			devName = baseName + index;
			hasExist = false;

			for (int i = 0; i < size; i++) {
				// 设备是否已经添加
				if (sn.equals(ByteConverter.bytesToString(DataCenter.getInstance().getDevices().get(i).st_0_Devmac))) {
					devName = ByteConverter.bytesToString(DataCenter.getInstance().getDevices().get(i).st_1_Devname);
					break;
				}

				// Check DevName whether exists or not 检查名字是否存在
				if (devName.equals(ByteConverter.bytesToString(DataCenter.getInstance().getDevices().get(i).st_1_Devname))) {
					hasExist = true;
					break;
				}
			}
		}
		// The chosen name is also stored in DataCenter's account-name slot.
		DataCenter.getInstance().setAccountName(devName);

		return devName;
	}

	public final void addDevice() {
		// Invalid serials are logged and the screen closes; a valid one shows the progress dialog,
		// which the result callbacks dismiss.
		devSn = snEdit.getDevSn();
		if(!AppUtils.isValidSn(devSn)) {
			new EventLogBuilder(EventType.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).addParam("type", addDevType)
					.addParam("error_what", "sn_invalid").send();

			Toast.makeText(this, FunSDK.TS("sn_invalid"),Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		getHelper().show(FunSDK.TS("Adding_device"));
		// The shared path is taken when shareInfo's device id matches devSn per
		// StringUtils.contrast; it needs a valid login and sets the local token from the share
		// data before adding.
		if (shareInfo != null && StringUtils.contrast(devSn, shareInfo.getDevId())) {
				if (DataCenter.getInstance().hasValidLoginType(this)) {
						if (!TextUtils.isEmpty(shareInfo.getDt()))
								FunSDK.DevSetLocalEncToken(devSn, shareInfo.getDt());
						// A device already in the list is not added again: an event with its id is
						// posted and the screen closes.
						if (!DataCenter.getInstance().containsDeviceMac(shareInfo.getDevId())) {
								addDevHelper.addSharedDev(devSn, shareInfo.getUserId(),
												shareInfo.getLoginName(), shareInfo.getPwd(), shareInfo.getDevType(), shareInfo.getPermissions());
						} else {
								EventBus.getDefault().post(new MessageEvent(1,shareInfo.getDevId()));
								Toast.makeText(this, FunSDK.TS("search_dev_result_exist"), Toast.LENGTH_SHORT).show();
								finish();
						}
				} else {
						Toast.makeText(this, FunSDK.TS("TR_Local_Login_Not_Add_Shared_Dev_Tip"), Toast.LENGTH_LONG).show();
						finish();
				}
		} else {
		
			deviceInfo = new SDBDeviceInfo();
			ByteConverter.setString(deviceInfo.st_0_Devmac, devSn);
			ByteConverter.setString(deviceInfo.st_4_loginName, TextUtils.isEmpty(loginName) ? "admin" : loginName);
			
			if (!devName.equals("")) {
				ByteConverter.setString(deviceInfo.st_1_Devname, devName);
			} else {
				// With no name, the serial bytes are copied into the name field.
				ByteConverter.copyBytes(deviceInfo.st_1_Devname, deviceInfo.st_0_Devmac);
			}
			ByteConverter.setString(deviceInfo.st_5_loginPsw, snEdit.getDevPsd());
			// Negative types are stored as 0, so -1 becomes 0. With a valid login the
			// SystemFunction config is fetched first and the add continues in OnFunSDKResult; a
			// local login adds at once and the result comes as message 5004.
			deviceInfo.st_7_nType = Math.max(snEdit.getType(), 0);

			//判断是否支持IOT平台FUNCTION=(0x08)，再进行判断请求 设备是否进行了App绑定
			if (DataCenter.getInstance().hasValidLoginType(this))
				FunSDK.DevGetConfigByJson(registerFunSdk(), devSn, "SystemFunction", 1024, -1, 8000, 0);
			else
				FunSDK.SysAddDevice(registerFunSdk(), ByteConverter.objToBytes(deviceInfo), "", "", 0);
		}
	}
	
	@Override
	public void onAddDeviceResult(DevShareResult result) {
		// The progress dialog is dismissed before the null check, so it closes even on an empty
		// result; only shared adds are handled here.
		getHelper().dismiss();
		
		if (result == null) return;
		
		if (result.getActionType() == DevShare.ActionType.ADD_DEVICE_FROM_SHARED) {
			if (result.isSuccess()) {
				// Setting this makes onDestroy log out and post event 10, since fromSharedQrCode
				// is true for shared adds.
				deviceAdded = true;

				if (shareInfo != null) {
					sharedUser = new OtherShareDevUserBean();
					sharedUser.setDevId(shareInfo.getDevId());
					sharedUser.setDevType("" + shareInfo.getDevType());
					sharedUser.setPassword(shareInfo.getPwd());
					sharedUser.setLoginName(shareInfo.getLoginName());
					sharedUser.setShareState(1);
					sharedUser.setDevName(devName);
					sharedUser.setDevPermissions(shareInfo.getPermissions());
					// The share's token is stored as {"AdminToken": dt} on the shared-user record.
					if(!StringUtils.isStringNULL(shareInfo.getDt())) {
						JSONObject tokenJson = new JSONObject();
						try {
							tokenJson.put("AdminToken", shareInfo.getDt());
							sharedUser.setDeviceToken(tokenJson);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					DataCenter.getInstance().addSharedDevice(this, sharedUser);
				}
				Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
				// 跳转主界面
				startPage(MainActivity.class);
			} else {
				if (result.getShareCallback() == DevShare.ShareCallback.CAN_NOT_ADD_DEV_FOR_YOURSELF) {//自己的设备不能添加到共享
					CommonDialogs.showOkDialog(this, FunSDK.TS("CAN_NOT_ADD_DEV_FOR_YOURSELF"),
							new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									startPage(MainActivity.class);
								}
							});
					// Posts the same device-id event that addDevice posts when the device is
					// already in the list.
					EventBus.getDefault().post(new MessageEvent(1, shareInfo.getDevId()));
				} else if (result.getShareCallback() == DevShare.ShareCallback.DELETE_FROM_SHARED) {//设备已从共享移除
					CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Delete_From_Shared"),
							new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									startPage(MainActivity.class);
								}
							});
				} else {
					Toast.makeText(this, FunSDK.TS("Add_dev_f"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// FunSDK replies arrive by message id and form a chain: 5128 config results, 5004 add
		// result, 5009 device state, 5204 share-key lookup, plus 5005 and 6001.
		switch (msg.what) {
			case 5128: // 设备配置获取结果
				// If the SystemFunction query succeeds and reports app-bind support, the bind flag
				// is queried next and the break skips the add; any failure or parse miss adds the
				// device straight away.
				if("SystemFunction".equals(msgContent.str)){
					if ((msg.arg1 >= 0) && (msgContent.pData != null)) {
						HandleConfigData data = new HandleConfigData();
						if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemFunctionBean.class)){
							SystemFunctionBean systemFunctionBean = (SystemFunctionBean)data.getObj();
							if (systemFunctionBean != null && systemFunctionBean.OtherFunction.SupportAppBindFlag) {
								//如果配置"General.AppBindFlag"查询请求失败，则请求添加设备
								FunSDK.DevGetConfigByJson(registerFunSdk(), ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "General.AppBindFlag", 1024, -1, 8000, 0);
								break;
							}
						}
					}
					FunSDK.SysAddDevice(registerFunSdk(), ByteConverter.objToBytes(deviceInfo), "", "", 0);
				}else
					if("General.AppBindFlag".equals(msgContent.str)) {
						if (msgContent.pData != null) {
							HandleConfigData data = new HandleConfigData();
							if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevAppBindFlagBean.class)) {
								DevAppBindFlagBean bindFlag = (DevAppBindFlagBean) data.getObj();
								//如果当前设备没有被绑定过，则将其置为被绑定状态
								if (bindFlag != null && !bindFlag.isBeBinded()) {
									bindFlag.setBeBinded(true);
									FunSDK.DevSetConfigByJson(registerFunSdk(), ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "General.AppBindFlag",
											HandleConfigData.getSendData("General.AppBindFlag", "0x08", bindFlag), -1, 8000, 0);

									MpsClient.UnlinkAllAccountsOfDev(registerFunSdk(), ByteConverter.bytesToString(deviceInfo.st_0_Devmac), 0);
									break;
								}
							}
						}
						FunSDK.SysAddDevice(registerFunSdk(), ByteConverter.objToBytes(deviceInfo), "", "", 0);
					} else if ("SystemInfo".equals(msgContent.str)) {
						if (msg.arg1 >= 0) {
							SystemInfoBean sysInfoBean = null;
							HandleConfigData data = new HandleConfigData();
							if (msgContent.pData != null && data.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemInfoBean.class)) {
								sysInfoBean = (SystemInfoBean) data.getObj();
								if(!TextUtils.isEmpty(sysInfoBean.getPid())){
									AppUtils.saveDevPid(this, deviceInfo.getSN(), sysInfoBean.getPid());
								}
								DataCenter.getInstance().setDeviceStateValueWithInfo(sysInfoBean.getSerialNo(), sysInfoBean, msg.arg2);
								//保存软硬件版本号
								PreferenceStore.getInstance(this).putString("device_hardware" + sysInfoBean.getSerialNo(), sysInfoBean.getHardWare());
								PreferenceStore.getInstance(this).putString("device_software" + sysInfoBean.getSerialNo(), sysInfoBean.getSoftWareVersion());
							}
							// 设备添加成功，设置设备时间
							setDeviceTimeZone(registerFunSdk(),devSn);
							setDeviceTime(registerFunSdk(), devSn);
							// For add type 6, a type that differs from the one reported by the
							// device is written back through SysChangeDevInfo; otherwise the
							// password setup screen opens.
							if(addDevType == 6 && sysInfoBean != null && deviceInfo.st_7_nType != sysInfoBean.getDeviceType()){
								deviceInfo.st_7_nType = sysInfoBean.getDeviceType();
								FunSDK.SysChangeDevInfo(registerFunSdk(), ByteConverter.objToBytes(deviceInfo), "", "", 0);
							} else {
								Intent intent = new Intent(this, SetDevPsdActivity.class);
								intent.putExtra("devId", ByteConverter.bytesToString(deviceInfo.st_0_Devmac));
								intent.putExtra("isFromSnAddActivity", true);
								startActivity(intent);
							}
						} else if (msg.arg1 == -11301
								|| msg.arg1 == -11318) {
							// 引导用户去输入设备密码
							Intent intent = new Intent(this, InputDevicePsdActivity.class);
							intent.putExtra("devId", ByteConverter.bytesToString(deviceInfo.st_0_Devmac));
							intent.putExtra("isFromSnAddActivity", true);
							if (addDevType == 2)
								intent.putExtra("isNeedBackMain", true);
							intent.putExtra("Add_Dev_Type", addDevType);
							startActivity(intent);
						} else {
							Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(this, AfterAddDevGuideActivity.class);
							intent.putExtra("devId", ByteConverter.bytesToString(deviceInfo.st_0_Devmac));
							intent.putExtra("isJustShowAlarmSet", true);
							startActivity(intent);
						}
						getHelper().dismiss();
					}
				break;
			case 5004: // 添加设备结果
				// A failed add closes the progress dialog; codes -604101 and -99992 also post the
				// device-id event, and ErrorHandler shows the message with the QR-origin flag.
				if (msg.arg1 < 0) {
					getHelper().dismiss();

					if (msg.arg1 == -604101 || msg.arg1 == -99992) {
						EventBus.getDefault().post(new MessageEvent(1, ByteConverter.bytesToString(deviceInfo.st_0_Devmac)));
					}

					new EventLogBuilder(EventType.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).addParam("type", addDevType)
							.addParam("error_code_str", "" + msg.arg1).addParam("error_what", msgContent.str).send();

					ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, fromQrCode);
				} else if (DataCenter.getInstance().containsDevice(devSn)) {
					getHelper().dismiss();

					CommonDialogs.showFeedbackDialog(this, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR") , fromQrCode);

					FunSDK.SysModifyCacheDevInfo(devSn, System.currentTimeMillis() / 1000l, 0, 0, "");

					break;
				}else {
					FunSDK.SysModifyCacheDevInfo(devSn, System.currentTimeMillis() / 1000l, 0, 0, "");

					new EventLogBuilder(EventType.SCAN_QRCODE_SYS_ADD_DEV_SUCCESS).addParam("type", addDevType).send();
					
					// A new device is marked added, add type 2 reposts the scan text, and the
					// device state request continues in case 5009.
					deviceAdded = true;

					if (addDevType == 2) {
						EventBus.getDefault().post(new ScanQrCodeInfo(scanResult));
					}

					FunSDK.SysGetDevState(registerFunSdk(), ByteConverter.bytesToString(deviceInfo.st_0_Devmac), 0);

					FunSDK.SysModifyCacheDevInfo(devSn, System.currentTimeMillis() / 1000l, 0, 0, "");

				}
				break;
			case 5005: {
				Intent intent = new Intent(this, SetDevPsdActivity.class);
				intent.putExtra("devId", ByteConverter.bytesToString(deviceInfo.st_0_Devmac));
				intent.putExtra("isFromSnAddActivity", true);
				startActivity(intent);
			}
				break;
			case 5009: {
                // A positive arg1 means online; the login pair is saved first with "admin" and
                // then, when deviceInfo exists, with its own login name, so the latter is what
                // stays stored.
                boolean isOnline = msg.arg1 > 0;
                DataCenter.getInstance().setCurrentDevId(devSn);
                String devPsd = snEdit.getDevPsd();
                AppUtils.saveDevLoginInfo(devSn, "admin", devPsd);
                if(deviceInfo != null){
                    deviceInfo.isOnline = isOnline;
                    AppUtils.saveDevLoginInfo(devSn, ByteConverter.bytesToString(deviceInfo.st_4_loginName), devPsd);

                    DataCenter.getInstance().addDevice(deviceInfo);
                }

				if(shareInfo != null && !TextUtils.isEmpty(shareInfo.getDt())
						&& DataCenter.getInstance().hasValidLoginType(this)){
					FunSDK.DevSetLocalEncToken(devSn, shareInfo.getDt());
				}
                // Types 2, 6 and 8 with no password continue with a SystemInfo query handled in
                // case 5128; everything else ends here with a success toast and the main page.
                if ((addDevType == 2 || addDevType == 6 || addDevType == 8) && StringUtils.isStringNULL(devPsd)) {
                        FunSDK.DevGetConfigByJson(registerFunSdk(), devSn, "SystemInfo", 1024, -1, 8000, 0);
                } else {
					getHelper().dismiss();
					Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
					startPage(MainActivity.class);
				}
				break;
			}
			case 5204: // SYS_APP_INFO_QUERY
				if (msg.arg1 < 0) {
					new EventLogBuilder(EventType.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).addParam("type", addDevType)
							.addParam("error_code_str", "" + msg.arg1).addParam("error_what", msgContent.str).send();
					// Code -605017 means the share code is no longer valid; other errors go to
					// ErrorHandler.
					if (msg.arg1 == -605017) {
						Toast.makeText(this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_SHORT).show();
						new EventLogBuilder(EventType.SCAN_SHARE_QRCODE_MSG_CODE_INVALID).send();
						finish();
					} else {
						ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
					}
				} else {
					LogUtils.d("dev", "SYS_APP_INFO_QUERY result:" + msgContent.str);
					try {
						org.json.JSONObject resultJson = new org.json.JSONObject(msgContent.str);
						if (resultJson.has("data")) {
							// The returned data is wrapped as a shareInfo link and fed back to
							// handleShareUrl, which decodes it like a scanned shared link.
							handleShareUrl("https://d.qrshare.example/CSee?shareInfo=" + resultJson.getString("data"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 6001: {
				String pid = AppUtils.getDevPid(this, deviceInfo.getSN());
				// With a valid login and a saved pid, the add passes "&pid=" plus the pid;
				// otherwise it passes "ma=true&delOth=true".
				String params = DataCenter.getInstance().hasValidLoginType(this) && !TextUtils.isEmpty(pid) ? "&pid=" + pid
						: "ma=true&delOth=true";
				FunSDK.SysAddDevice(registerFunSdk(), ByteConverter.objToBytes(deviceInfo), params, "", 0);
				break;
			}
		}
		
		// Returns 0 for every message id.
		return 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// 退出设备
		if (deviceAdded) {
			FunSDK.DevLogout(-1, devSn, 0);
			// Shared adds post event 10 and other adds post event 5, each with the serial and the
			// type in snEdit.
			EventBus.getDefault().post(new MessageEvent(fromSharedQrCode ? 10 : 5, devSn,
                    snEdit.getType()));
		}
		
		if (addDevHelper != null)
			addDevHelper.release();

		if (instance == this)
			instance = null;

	}

	public final void handleQrLoginCode(String qrCode) {
		// 1.必须登录才能扫码授权 2.qrLogin参数解析
		try {
			// Only the text after the first "=" is decrypted, so "x=a=b" uses "a"; a text with no
			// "=" throws and ends in the invalid-code toast.
			String[] codeStr = qrCode.split("=");
			String jsonCode = CryptoUtils.decrypt(codeStr[1], KeyProvider.getKey(), false);
			org.json.JSONObject jsonObject = new org.json.JSONObject(jsonCode);
			String loginOs = jsonObject.getString("loginOs");
			// An empty loginOs does nothing and the screen stays open; a missing key throws from
			// getString and is caught below.
			if (!TextUtils.isEmpty(loginOs)) {
				if (DataCenter.getInstance().hasValidLoginType(this)) {
					Intent loginIntent =  new Intent(this, LoginConfirmActivity.class);
					loginIntent.putExtra("loginOs", loginOs);
					loginIntent.putExtra("code", qrCode);
					startActivity(loginIntent);
					finish();
				} else {
					Toast.makeText(this, FunSDK.TS("TR_Authorize_need_login_tips"), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this, FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	public final void handleShareUrl(String url){
		// Handles three link parameters: "shareInfo" holds encrypted share JSON, "sv" holds an
		// encrypted query with serial, user and password plus an optional "dt" type, and
		// "shareKey" is resolved by the server in case 5204.
		HashMap<String, String> devInfo = UrlParser.parseUrlParams(url);
		String sn = "";
		String password = "";
		int type = -1;
		if(devInfo.containsKey("shareInfo")) {
			//shareInfoEncrypt
			String shareInfoStr = devInfo.get("shareInfo");
			shareInfoStr = FunSDK.DecGeneralDevInfo(shareInfoStr);
			try {
				shareInfo = JSON.parseObject(shareInfoStr, DevShareQrCodeInfo.class);
			}catch (Exception e){
				e.printStackTrace();
			}
			if(shareInfo != null) {
				// Shared links need a valid login; the dialog's confirm button posts event 3 and
				// its cancel button closes the screen.
				if(!DataCenter.getInstance().hasValidLoginType(this)) {
					CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									EventBus.getDefault().post(new MessageEvent(3));
								}
							},
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							}, false);
					return;
				}
				long nowT = System.currentTimeMillis() / 1000;
				long shareT = shareInfo.getShareTimes();
				// The same 1800-second expiry as the QR path, skipped when the share time is 0 or
				// less.
				if (shareT > 0 && nowT - shareT > 30 * 60) {
					Toast.makeText(this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
					new EventLogBuilder(EventType.SCAN_SHARE_QRCODE_MSG_CODE_INVALID).send();
					finish();
					return;
				}
				sn = shareInfo.getDevId();
				password = shareInfo.getPwd();
				type = shareInfo.getDevType();

				fromSharedQrCode = true;
			}
		}else if(devInfo.containsKey("sv")){
			//shareInfoEncrypt
			String shareInfoStr = devInfo.get("sv");
			HashMap<String, String> devinfo = UrlParser.parseUrlParams(FunSDK.DecQRCodeDevInfo(shareInfoStr));

			String svSn = null;
			String user = null;
			String pwd = null;

			if (devinfo != null) {
				svSn = devinfo.get("sn");
				user = devinfo.get("user");
				pwd = devinfo.get("pwd");
			}
			if (svSn != null && svSn.length() > 0 && AppUtils.isValidSn(svSn)) {
				if (!TextUtils.isEmpty(user)) {
					loginName = user;
				}
				if (!StringUtils.isStringNULL(pwd)) {
					// The decoded password is stored with an "MD5_" prefix.
					password = "MD5_" + pwd;
				}
				if(devInfo.containsKey("dt")) {
					try {
						type = Integer.parseInt(devInfo.get("dt"));
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				sn = svSn;
			} else {
				new EventLogBuilder(EventType.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).addParam("type", addDevType)
						.addParam("error_what", "sn_invalid").send();

				Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
				finish();
			}
		}else if(devInfo.containsKey("shareKey")){
			if(!DataCenter.getInstance().hasValidLoginType(this)) {
						CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										EventBus.getDefault().post(new MessageEvent(3));
									}
								},
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										finish();
									}
								}, false);
						return;
			}

			//shareInfoEncrypt
			String shareInfoStr = devInfo.get("shareKey");
			if(!TextUtils.isEmpty(shareInfoStr)) {
				// The lookup is asynchronous; its answer returns in case 5204, which calls this
				// method again with a shareInfo link.
				FunSDK.SysAppInfoQuery(registerFunSdk(), shareInfoStr, 0);
				return ;
			}
		} else {
			new EventLogBuilder(EventType.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).addParam("type", addDevType)
					.addParam("error_what", "sn_invalid").send();

			Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
			finish();
			return ;
		}

		// Same ending as handleQrCodeInfo: the serial is lowercased, a default name is generated,
		// and the add starts only when the type is known.
		snEdit.setDevSn(sn.toLowerCase());
		snEdit.setText(snEdit.getDevSn());
		snEdit.setDevPsd(password);
		if(type < 0 && addDevType == 6){
			snEdit.setType(305201153);
		}else {
			snEdit.setType(type);
		}
		devName = generateDevName(snEdit.getDevSn(), snEdit.getType());
		fromQrCode = true;
		if(type >= 0) {
			setViewVisibility2(R.id.connect_fast_config_pwd_ll, View.INVISIBLE);
			addDevice();
		}
	}
	/**
	 * Required by PermissionActivity; this screen ignores all three permission callbacks.
	 */
	@Override
	public void onPermissionResult(boolean allPermissionsGranted, PermissionResult result) {

	}

	@Override
	public void onPermissionGranted(PermissionResult result) {

	}

	@Override
	public void onPermissionDenied(PermissionResult result) {

	}
}
