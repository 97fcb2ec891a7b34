/*
 * Runs a QR scanning screen that reads codes from the live camera or from a picked image, and
 * routes the decoded text by the "Add_Dev_Type" extra the caller passed in. Camera results come
 * through ScanViewModel LiveData, and picked-image results come through an RxJava Observable. Both
 * paths end in handleScanResult. That method either starts an IoT sensor add flow, or returns the
 * raw text to the caller with RESULT_OK. The camera runs only while the view model's workflow
 * state is DETECTING or CONFIRMING. onStart asks for the camera permission, and granting it moves
 * the state to DETECTING, which starts the preview. For one device type, onResume also offers to
 * add a device whose encoded info is on the clipboard.
 */
package com.sydevia.activity.adddevice;

import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import app.base.PermissionActivity;
import app.event.EventLogBuilder;
import app.event.EventType;
import app.util.DeviceFeatureUtils;
import app.util.UrlParser;

import camera.CameraSource;
import scan.ScanViewModel;
import detect.BarcodeProcessor;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.qrcode.camera.CameraSourcePreview;
import com.qrcode.camera.GraphicOverlay;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.qrcode.zxing.QRCodeView;
import com.sydevia.devset.iot.view.AddIOTActivity;
import com.sydevia.devset.iot.view.AddIOTGuideActivity;
import com.sydevia.devset.iot.view.SelectWbsAddIOTActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.device.DeviceTypeMapper;

import decoder.ImageDecoder;
import barcode.QrResult;
import common.AppUtils;
import permission.PermissionResult;
import image.ImageSource;
import convert.ByteConverter;
import helper.ObjectsHelper;
import callback.FailureCallback;
import callback.SuccessCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Implements QRCodeView.ScanListener, so handleScanResult is the single entry for decoded text
 * from the camera observer, the image decoder and the clipboard dialog.
 */
public class GoogleScanQRCodeActivity extends PermissionActivity
        implements QRCodeView.ScanListener {

    private ScanViewModel scanViewModel;
    private CameraSourcePreview cameraPreview;
    private CameraSource cameraSource;
    private GraphicOverlay graphicOverlay;
    /**
     * Last state applied by onWorkflowStateChanged. Repeats of this state are ignored, so it is
     * reset to NOT_STARTED wherever DETECTING must take effect again.
     */
    private ScanViewModel.ScanState workflowState;
    /**
     * Holds the picked-image decode subscription, so the subscriber can dispose it after its
     * single Bundle arrives.
     */
    private Disposable scanSubscription;
    private ButtonCheck flashToggle, albumButton;
    private BtnColorBK nextButton;
    private XTitleBar titleBar;
    private TextView tipsText;
    private LinearLayout forgetPwdLayout;
    /**
     * Read once from the "Add_Dev_Type" intent extra, defaulting to 0. It picks the layout
     * variant, the next-button action and the result routing.
     */
    private int addDevType;

    /**
     * Dismiss handler for the "add a base station first" dialog. It ends the screen with result
     * code 3, the same code the IoT add paths return.
     */
    private void onTipDismissed(View view) {
        setResult(3);
        finish();
    }

    /**
     * Decodes a QR code from the picked image and always emits exactly one Bundle followed by
     * completion. "detect_result" is false when decoding fails or finds no code, so the subscriber
     * only has to handle one shape of result. If an exception is caught here, a false result is emitted.
     */
    private void decodeQrFromImage(Intent data, ObservableEmitter<Bundle> emitter) throws Exception {
        try {
            ImageSource source =
                    ImageSource.fromUri(GoogleScanQRCodeActivity.this, data.getData());
            ImageDecoder.getInstance()
                    .decode(source)
                    .setSuccessCallback(
                            new SuccessCallback<List<QrResult>>() {
                                @Override
                                public void onSuccess(List<QrResult> result) {
                                    Bundle bundle = new Bundle();
                                    if (result == null || result.isEmpty()) {
                                        bundle.putBoolean("detect_result", false);
                                    } else {
                                        // Only the first decoded code is used when an image holds
                                        // several.
                                        bundle.putString("content", result.get(0).getText());
                                        bundle.putBoolean("detect_result", true);
                                    }
                                    emitter.onNext(bundle);
                                    emitter.onComplete();
                                }
                            })
                    .setFailureCallback(
                            new FailureCallback() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("detect_result", false);
                                    emitter.onNext(bundle);
                                    emitter.onComplete();
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
            Bundle bundle = new Bundle();
            bundle.putBoolean("detect_result", false);
            emitter.onNext(bundle);
            emitter.onComplete();
        }
    }

    private void onWorkflowStateChanged(ScanViewModel.ScanState scanState) {
        // Skips null and repeated states, so a LiveData re-delivery, for example after a
        // configuration change, does not start or stop the camera twice.
        if (scanState == null || ObjectsHelper.isEqual(workflowState, scanState)) return;

        workflowState = scanState;
        Log.d(BaseActivity.TAG, "Current workflow state: " + workflowState.name());
        switch (scanState) {
            case DETECTING:
            case CONFIRMING:
                // DETECTING and CONFIRMING both need frames, and startCamera is a no-op if the
                // view model is already active.
                startCamera();
                break;
            case SEARCHING:
                // SEARCHING, DETECTED and SEARCHED all stop the preview. Any other state, such as
                // NOT_STARTED, leaves the camera as it is.
                stopCamera();
                break;
            case DETECTED:
            case SEARCHED:
                stopCamera();
                break;
        }
    }

    private void onScanResult(QrResult result) {
        if (result != null) handleScanResult(result.getText());
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Ignores every SDK message and returns 0.
        return 0;
    }

    @Override
    public void onChannelChanged(int devId) {
        // The id is compared against the next button and the add-device image. For the next
        // button, addDevType picks the action: types 1 and 2 do nothing, 3 just closes, 6 and 8
        // open SearchDevActivity, 9 opens manual IoT entry, and any other type does nothing.
        if (devId == R.id.btn_next) {
            if (addDevType == 1 || addDevType == 2) {
                return;
            }
            if (addDevType == 3) {
                finish();
                return;
            }
            if (addDevType == 6 || addDevType == 8) {
                startPage(SearchDevActivity.class);
                return;
            }
            if (addDevType == 9) {
                startActivity(new Intent(this, AddIOTActivity.class));
                finish();
                // Vibration and the slide transition run after finish() has only been requested,
                // so they still play as this screen leaves.
                vibrate2();
                overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
            }
        } else if (devId == R.id.iv_add_device) {
            startActivity(new Intent(this, AddDeviceWithWifiBaseStationActivity.class));
        }
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan_qrcode_google);
        initViews();
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        // Either storage permission name leads to the picker. Android 13 and later ask for
        // READ_MEDIA_IMAGES, older versions ask for READ_EXTERNAL_STORAGE.
        if ("android.permission.READ_EXTERNAL_STORAGE".equals(result.permission)
                || "android.permission.READ_MEDIA_IMAGES".equals(result.permission)) {
            openImagePicker();
        } else if ("android.permission.CAMERA".equals(result.permission)) {
            try {
                // The view model is created in initViews during onSetup, so a null check guards a
                // grant that arrives before setup finished.
                ScanViewModel viewModel = scanViewModel;
                if (viewModel != null) {
                    viewModel.reset();
                    // Resetting the cached state to NOT_STARTED lets the DETECTING set two lines
                    // below pass the duplicate check in onWorkflowStateChanged. A new
                    // BarcodeProcessor is attached first, so frames are processed once the preview
                    // starts.
                    workflowState = ScanViewModel.ScanState.NOT_STARTED;
                    cameraSource.setProcessor(new BarcodeProcessor(this, graphicOverlay, scanViewModel));
                    scanViewModel.setState(ScanViewModel.ScanState.DETECTING);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {}

    @Override
    public void onPermissionResult(boolean allGranted, PermissionResult result) {}

    @Override
    public void onSettingsChanged(boolean allGranted) {}

    @Override
    public void handleScanResult(String scanResult) {
        // Splits the scanned text into URL-style key/value pairs. Keys are matched
        // case-sensitively as "Cn", "Co", "XMIot", "EM", "ES" and "DE".
        HashMap<String, String> urlParams = UrlParser.parseUrlParams(scanResult);
        String cn = urlParams.get("Cn");

        // IoT route example: Cn=5 with Co (or XMIot), EM, ES and DE all present goes to
        // startIotAddFlow. Cn=7, or a missing DE, falls through to the type-based branches below.
        if (cn != null
                && (ByteConverter.toInt(cn) == 5
                        || ByteConverter.toInt(cn) == 6
                        || ByteConverter.toInt(cn) == 8)
                && (urlParams.get("Co") != null || urlParams.get("XMIot") != null)
                && urlParams.get("EM") != null
                && urlParams.get("ES") != null
                && urlParams.get("DE") != null) {
            startIotAddFlow(urlParams);
        } else if (addDevType == 9) {
            Toast tips =
                    Toast.makeText(
                            this,
                            FunSDK.TS("TR_Invalid_QR_code_information")
                                    + " "
                                    + FunSDK.TS("TR_Add_IOT_Tips"),
                            Toast.LENGTH_LONG);
            tips.show();
            finish();
            vibrate2();
        } else {
            // For every other type the raw text is logged as a scan event and handed back to the
            // caller. The caller reads it as "Scan_QrCode_Result" along with "Add_Dev_Type".
            new EventLogBuilder(EventType.SCAN_QRCODE_RET)
                    .addParam("type", addDevType + "")
                    .send();
            Intent intent = new Intent();
            intent.putExtra("Scan_QrCode_Result", scanResult);
            intent.putExtra("Add_Dev_Type", addDevType);
            this.setResult(RESULT_OK, intent);
            GoogleScanQRCodeActivity.this.finish();
            vibrate2();
        }
    }

    private boolean hasSavedDeviceInfo() {
        // Detects shared device info on the clipboard. The text is decoded with FunSDK.DecDevInfo
        // and split on commas, and it counts only if there are at least five fields and the first
        // passes isValidSnPrefix. For example, "a,b,c,d" has four fields and yields false. Any
        // decode exception also yields false.
        String clip = AppUtils.getClipboardText(this);
        if (!TextUtils.isEmpty(clip)) {
            try {
                String[] deviceInfo = FunSDK.DecDevInfo(clip).split(",");
                if (deviceInfo.length >= 5 && AppUtils.isValidSnPrefix(deviceInfo[0])) return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void startIotAddFlow(HashMap<String, String> params) {
        String cn = params.get("Cn");
        String co = params.get("Co");
        // XMIot is the fallback key when Co is absent, which matches the either/or check in
        // handleScanResult.
        if (co == null) co = params.get("XMIot");
        String em = params.get("EM");
        String es = params.get("ES");
        String de = params.get("DE");
        // Repeats the presence check, so the method is safe to call on its own. On failure it
        // shows a toast but keeps the screen open.
        if (co == null || em == null || es == null || de == null) {
            Toast tips =
                    Toast.makeText(
                            this,
                            FunSDK.TS("TR_Invalid_QR_code_information")
                                    + " "
                                    + FunSDK.TS("TR_Add_IOT_Tips"),
                            Toast.LENGTH_LONG);
            tips.show();
            return;
        }
        // Type 9 goes straight to the IoT guide without picking a base station. Every other type
        // first needs a suitable base station on the account.
        if (addDevType == 9) {
            Intent intent = new Intent(this, AddIOTGuideActivity.class);
            // Brand, type, sensor and model pass through ByteConverter.toInt and back through
            // toStr, while sceneName is built from the raw EM and ES strings. The same six extras
            // are built for each destination below.
            intent.putExtra(
                    "conType",
                    ByteConverter.toStr(
                            DeviceTypeMapper.getConnectionType(ByteConverter.toInt(cn))));
            intent.putExtra("brand", ByteConverter.toStr(ByteConverter.toInt(co)));
            intent.putExtra("type", ByteConverter.toStr(ByteConverter.toInt(em)));
            intent.putExtra("sensor", ByteConverter.toStr(ByteConverter.toInt(es)));
            intent.putExtra("model", ByteConverter.toStr(ByteConverter.toInt(de)));
            intent.putExtra("sceneName", DeviceTypeMapper.getSceneName(em, es));
            // Uses request code 1, then finishes at once with result 3, so this screen never
            // handles that request's result.
            startActivityForResult(intent, 1);
            setResult(3);
            finish();
            vibrate2();
            overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
        } else {
            // Count online base stations the user may configure
            int count = 0;
            SDBDeviceInfo hitDev = null;
            for (SDBDeviceInfo dev : DataCenter.getInstance().getDevices()) {
                // A base station qualifies only if it is online, its st_7_nType passes
                // isExtendedCode, and the user may modify its config. hitDev keeps the last match,
                // which is the one used when exactly one qualifies.
                if ((dev.isOnline)
                        && DeviceFeatureUtils.isExtendedCode(dev.st_7_nType)
                        && (dev.hasPermissionModifyConfig())) {
                    hitDev = dev;
                    ++count;
                }
            }
            // No qualifying station: a dialog asks the user to add one, and dismissing it closes
            // the screen with result 3.
            if (count == 0) {
                CommonDialogs.showOkDialog(
                        this,
                        FunSDK.TS("TR_Please_Add_Base_Station"),
                        this::onTipDismissed);
                return;
            }
            if (count == 1) {
                // With one candidate, it becomes the current device in DataCenter before the guide
                // opens, so no selection screen is needed.
                DataCenter.getInstance().setCurrentDevId(hitDev.getSN());
                Intent intent = new Intent(this, AddIOTGuideActivity.class);
                intent.putExtra(
                        "conType",
                        ByteConverter.toStr(
                                DeviceTypeMapper.getConnectionType(ByteConverter.toInt(cn))));
                intent.putExtra("brand", ByteConverter.toStr(ByteConverter.toInt(co)));
                intent.putExtra("type", ByteConverter.toStr(ByteConverter.toInt(em)));
                intent.putExtra("sensor", ByteConverter.toStr(ByteConverter.toInt(es)));
                intent.putExtra("model", ByteConverter.toStr(ByteConverter.toInt(de)));
                intent.putExtra("sceneName", DeviceTypeMapper.getSceneName(em, es));
                startActivityForResult(intent, 1);
                setResult(3);
                finish();
                vibrate2();
                overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
                return;
            }
            // Two or more candidates open a selection screen with the same extras. This one is
            // started without a request code.
            Intent intent = new Intent(this, SelectWbsAddIOTActivity.class);
            intent.putExtra(
                    "conType",
                    ByteConverter.toStr(
                            DeviceTypeMapper.getConnectionType(ByteConverter.toInt(cn))));
            intent.putExtra("brand", ByteConverter.toStr(ByteConverter.toInt(co)));
            intent.putExtra("type", ByteConverter.toStr(ByteConverter.toInt(em)));
            intent.putExtra("sensor", ByteConverter.toStr(ByteConverter.toInt(es)));
            intent.putExtra("model", ByteConverter.toStr(ByteConverter.toInt(de)));
            intent.putExtra("sceneName", DeviceTypeMapper.getSceneName(em, es));
            startActivity(intent);
            setResult(3);
            finish();
            vibrate2();
            overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
        }
    }

    private void requestCameraPermission() {
        String[] permissions = new String[] {"android.permission.CAMERA"};
        // Only CAMERA is requested here. The grant is handled by the CAMERA branch of
        // onPermissionGranted, which starts detection.
        checkPermissionsSimple(FunSDK.TS("No_Permission_CAMERA"), permissions);
    }

    private void initViews() {
        Intent intent = getIntent();
        // Read before any view setup, because the flash, title-bar and layout branches below all
        // depend on it.
        addDevType = intent.getIntExtra("Add_Dev_Type", 0);
        flashToggle = findViewById(R.id.capture_flash_1);
        flashToggle.setOnButtonClick(
                new ButtonCheck.OnButtonCheckListener() {
                    @Override
                    public boolean onButtonClick(ButtonCheck view, boolean checkState) {
                        try {
                            // A checkState of false turns the torch on and true turns it off.
                            // Returning false when setFlashMode throws reports the click as not
                            // handled.
                            if (!checkState) {
                                cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            } else {
                                cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                });
        // The flash toggle is hidden on hardware without a flash.
        if (getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
            flashToggle.setVisibility(View.VISIBLE);
        } else {
            flashToggle.setVisibility(View.GONE);
        }
        titleBar = findViewById(R.id.xb_qr_scan_title);
        titleBar.setLeftClick(new XTitleBar.OnTitleLeftClickListener() {
            @Override
            public void onLeftClick() {
                GoogleScanQRCodeActivity.this.finish();
                // 去掉where is code过来的activity
                if (addDevType != 0) {
                    // SnAddDevActivity.instance is a static reference and is checked for null
                    // before finishing it.
                    if (SnAddDevActivity.instance != null) {
                        SnAddDevActivity.instance.finish();
                    }
                }
            }
        });
        cameraPreview = findViewById(R.id.camera_preview);
        graphicOverlay = findViewById(R.id.camera_preview_graphic_overlay);
        graphicOverlay.setOnClickListener(this);
        // The camera source is created once here. onDestroy or a failed start releases it and sets
        // it to null, and startCamera then does nothing.
        cameraSource = new CameraSource(this, graphicOverlay);
        tipsText = findViewById(R.id.tv_qr_scan_tips);
        albumButton = findViewById(R.id.album_4G);
        albumButton.setOnButtonClick(
                new ButtonCheck.OnButtonCheckListener() {
                    @Override
                    public boolean onButtonClick(ButtonCheck view, boolean checkState) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+
                            checkPermissionsSimple(
                                    FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                                    new String[] {"android.permission.READ_MEDIA_IMAGES"});
                        } else { // 兼容旧版本
                            checkPermissionsSimple(
                                    FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                                    new String[] {"android.permission.READ_EXTERNAL_STORAGE"});
                        }
                        return true;
                    }
                });
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        forgetPwdLayout = findViewById(R.id.ll_forget_pwd_fun);
        ImageView addButton = findViewById(R.id.iv_add_device);
        addButton.setOnClickListener(this);
        // Types 1, 4 and 5 keep the layout's defaults. Type 3 sets text on the next button even
        // though it hides it. The default case blanks the title and hides the next button, which
        // covers the type-0 default from the extra.
        switch (addDevType) {
            case 1:
            case 4:
            case 5:
                break;
            case 7:
                titleBar.setTitleText(FunSDK.TS("TR_Scan_QR_code"));
                nextButton.setVisibility(View.GONE);
                tipsText.setVisibility(View.GONE);
                titleBar.setRightVisible(View.VISIBLE);
                forgetPwdLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_4G"));
                nextButton.setVisibility(View.GONE);
                tipsText.setText(FunSDK.TS("TR_Scan_Code_By_4G"));
                titleBar.setRightVisible(View.GONE);
                break;
            case 3:
                titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_Share"));
                nextButton.setVisibility(View.GONE);
                nextButton.setText(FunSDK.TS("TR_Input"));
                tipsText.setText(FunSDK.TS("qr_scan_tips"));
                titleBar.setRightVisible(View.VISIBLE);
                break;
            case 6:
                titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_Station"));
                nextButton.setText(FunSDK.TS("TR_Can_Not_Find_Qr_Code"));
                tipsText.setText(FunSDK.TS("TR_Scan_Code_By_4G"));
                nextButton.setVisibility(View.VISIBLE);
                titleBar.setRightVisible(View.GONE);
                break;
            case 8:
                titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_DVR_NVR"));
                nextButton.setText(FunSDK.TS("TR_Can_Not_Find_Qr_Code"));
                tipsText.setText(FunSDK.TS("TR_Scan_Code_By_4G"));
                nextButton.setVisibility(View.VISIBLE);
                titleBar.setRightVisible(View.GONE);
                break;
            case 9:
                titleBar.setTitleText(FunSDK.TS("TR_Add_IOT"));
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(FunSDK.TS("TR_Add_Manually"));
                tipsText.setText(FunSDK.TS("TR_Add_IOT_Tips"));
                titleBar.setRightVisible(View.VISIBLE);
                forgetPwdLayout.setVisibility(View.GONE);
                break;
            default:
                titleBar.setTitleText("");
                nextButton.setVisibility(View.GONE);
                break;
        }
        // The view model is wired last, because its observers call startCamera and stopCamera, and
        // those use the camera views found above.
        initViewModel();
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 comes from openImagePicker, and results are handled only when the user
        // actually picked an image.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // The decode runs inside Observable.create and emits exactly one Bundle. observeOn
            // moves delivery to the main thread, so handleScanResult can touch views and finish
            // the activity.
            scanSubscription =
                    Observable.<Bundle>create(
                                    emitter ->
                                            GoogleScanQRCodeActivity.this.decodeQrFromImage(
                                                    data, emitter))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Consumer<Bundle>() {
                                        @Override
                                        public void accept(Bundle bundle) throws Exception {
                                            // The subscription is disposed on its one and only
                                            // item, so it holds no reference after the result is
                                            // handled.
                                            if (scanSubscription != null) {
                                                scanSubscription.dispose();
                                                scanSubscription = null;
                                            }
                                            if (bundle.getBoolean("detect_result")) {
                                                handleScanResult(bundle.getString("content"));
                                            } else {
                                                // A failed or empty decode passes an empty string
                                                // through the same routing as a camera result,
                                                // rather than being dropped.
                                                handleScanResult("");
                                            }
                                        }
                                    });
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // 去掉where is code过来的activity
        if (addDevType != 0) {
            if (SnAddDevActivity.instance != null) {
                SnAddDevActivity.instance.finish();
            }
        }
    }

    public void onDestroy() {
        // The camera is released before super.onDestroy, and the field is set to null so any later
        // start call is skipped.
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onRestart() {
        super.onRestart();
    }

    public void onResume() {
        super.onResume();
        // The highlight is applied only when the tip still holds the TR_Scan_Code_By_4G text,
        // which initViews sets for types 2, 6 and 8. Once the text is replaced by a span, the
        // string stays equal, so each resume styles it again.
        String text = tipsText.getText().toString();
        if (FunSDK.TS("TR_Scan_Code_By_4G").equals(text)) {
            // Highlight the first sentence of the tip in the theme color
            int end = 0;
            // The span covers the text before the first full-width comma plus the comma itself.
            // For example, "AB，CD" gives end = 2 + 1 = 3. With no comma, end stays 0 unless the
            // fallback phrase below is present, and then a fixed end of 17 is used.
            if (text.split("，").length > 1) {
                end = text.split("，")[0].length() + 1;
            }
            if (end == 0 && text.contains("Check the manual")) {
                end = 17;
            }
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.theme_color)),
                    0,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsText.setText(style);
        }
        // Offer to add the shared device found on the clipboard, pausing the camera meanwhile
        (new Handler()).postDelayed(new Runnable() {
            private void onConfirm(View view) {
                // The clipboard text is read before it is cleared, and it goes through the normal
                // scan routing as if it had been scanned.
                handleScanResult(AppUtils.getClipboardText(GoogleScanQRCodeActivity.this));
                AppUtils.clearClipboard(GoogleScanQRCodeActivity.this);
            }

            private void onCancel(View view) {
                AppUtils.clearClipboard(GoogleScanQRCodeActivity.this);
                // Cancel restarts the camera that run() stopped before showing the dialog.
                startCamera();
            }

            public void run() {
                // Only type 3 offers this. The dialog is shown with a final argument of false.
                if (addDevType == 3
                        && hasSavedDeviceInfo()) {
                    stopCamera();
                    CommonDialogs.showConfirmCancelDialog(
                            GoogleScanQRCodeActivity.this,
                            FunSDK.TS("TR_Detect_Add_Device_Info_Tips"),
                            this::onConfirm,
                            this::onCancel,
                            false);
                }
            }
        }, 500L);
    }

    public void onStart() {
        super.onStart();
        // Requested on every start, because onStop resets the workflow state and stops the camera.
        // The grant path then sets DETECTING again.
        requestCameraPermission();
    }

    public void onStop() {
        super.onStop();
        // Clearing the cached state makes the next DETECTING after a restart pass the duplicate
        // check.
        workflowState = ScanViewModel.ScanState.NOT_STARTED;
        stopCamera();
    }

    private void openImagePicker() {
        Intent innerIntent = new Intent("android.intent.action.GET_CONTENT");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Request code 2 must match the check in onActivityResult.
            innerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            innerIntent.setAction("android.intent.action.GET_CONTENT");
            innerIntent.setType("image/*");
        } else {
            innerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            innerIntent.putExtra("oneshot", 0);
            innerIntent.putExtra("configchange", 0);
            innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        startActivityForResult(innerIntent, 2);
    }

    private void initViewModel() {
        // The view model comes from ViewModelProviders, so it outlives configuration changes. Both
        // observers are bound to this activity's lifecycle.
        scanViewModel = ViewModelProviders.of(this).get(ScanViewModel.class);
        scanViewModel.stateLiveData.observe(this, this::onWorkflowStateChanged);
        scanViewModel.resultLiveData.observe(this, this::onScanResult);
    }

    private void startCamera() {
        // The active flag guards against a second start while running. Calling activate before
        // starting the source marks it active even if the start then fails.
        if (!scanViewModel.isActive() && cameraSource != null) {
            scanViewModel.activate();
            startCameraSource();
        }
    }

    private void startCameraSource() {
        if (cameraSource != null) {
            try {
                if (cameraPreview == null) Log.d(BaseActivity.TAG, "resume: Preview is null");
                if (graphicOverlay == null) Log.d(BaseActivity.TAG, "resume: graphOverlay is null");

                // Starts the preview with the current source and overlay.
                cameraPreview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                Log.e(BaseActivity.TAG, "Unable to start camera source.", e);
                // After an IOException the source is released and dropped, so later startCamera
                // calls do nothing until the activity is recreated.
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    private void stopCamera() {
        // Only an active model stops the preview. reset is called first, so startCamera can later
        // activate it again.
        if (scanViewModel != null && scanViewModel.isActive()) {
            scanViewModel.reset();
            cameraPreview.stop();
        }
    }

    private void vibrate2() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // A fixed 200 ms vibration marks a finished scan or hand-off.
        vibrator.vibrate(200);
    }
}
