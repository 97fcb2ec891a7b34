/*
 * Shows a feedback web page in a WebView and gives the page a JavaScript bridge named XmAppJsSDK,
 * through which it can close the screen, read device, app and user data as JSON, and start log
 * uploads. onSetup sets the layout, shows a loading dialog, reads the jump path and configures the
 * WebView, and only then installs the keyboard layout listener, because setupWebView is what
 * assigns contentView. Links that look like downloads, and http(s) links off the feedback host, go
 * to outside apps. The URL recorded in onPageStarted decides whether getAppDeviceData answers at
 * all. A web file input stores its callback and requests a permission; a grant opens the system
 * chooser and a denial answers null, and the chosen file comes back through onActivityResult.
 */
package com.sydevia.activity.localset;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.google.gson.GsonBuilder;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.entity.H5DevListBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.xm.base.OkHttpManager;

import app.base.PermissionActivity;

import app.util.LogUtils2;

import common.AppUtils;

import permission.PermissionResult;

import loading.LoadingDialog;

import logger.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import convert.ByteConverter;

import feedback.FeedbackSender;

/**
 * 意见反馈(WebView)
 *
 */
public class FeedbackWebViewActivity extends PermissionActivity implements FeedbackSender.FeedbackCallback {
    /**
     * Both the start page and the host check in isFeedbackPage come from this URL; for bridge and
     * navigation decisions only its scheme and host are compared.
     */
    private static final String FEEDBACK_BASE_URL = "https://support.example/h5/index.html";
    /**
     * When this is null or empty the page opens at "home"; otherwise it is URL-encoded into the
     * pathName query.
     */
    private String jumpPathName;//意见反馈调H5跳转页面
    private WebView webView;
    /**
     * Pending callback from onShowFileChooser; it is answered once and then set to null, so a
     * later result cannot reach a stale callback.
     */
    private android.webkit.ValueCallback<android.net.Uri[]> filePathCallback;
    /**
     * When set, this takes precedence over filePathCallback in onActivityResult.
     */
    private android.webkit.ValueCallback<android.net.Uri> fileCallback;
    /**
     * isDownloadFile checks these with a case-sensitive endsWith on the whole URL string, so
     * ".../a.pdf" matches but ".../a.pdf?x=1" and ".../A.PDF" do not.
     */
    private String[] downloadExtensions = {".pdf", ".ppt", ".doc", ".docx", ".xls", ".xlsx", ".txt", ".zip", ".rar", ".pptx", ".mp4", ".avi", ".bin", ".img"};
    /**
     * Links startActivityForResult in openFileChooser to the check in onActivityResult.
     */
    private int fileChooserRequestCode = 1234;
    /**
     * Returned to the page when a successful chooser result carries no Intent, and passed to the
     * media scanner.
     */
    private Uri fileUri;
    /**
     * Reset on every chooser request by onShowFileChooser and read later by openFileChooser.
     */
    private String mimeType = "image/*";
    /**
     * Non-null while a full-screen view is shown; onShowCustomView uses it to refuse a second one.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Keyboard adjustments are posted to this main-looper handler, and onDestroy clears what is
     * still queued.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private View contentView;
    /**
     * Bottom of the visible frame, taken at setup before any keyboard appears; it is the baseline
     * for keyboard height.
     */
    private int windowBottom;
    /**
     * Last known keyboard state; adjustForKeyboard acts only when it changes.
     */
    private boolean keyboardShown;
    /**
     * Volatile because onPageStarted writes it on the UI thread while bridge methods read it on
     * the WebView's JavaScript bridge thread.
     */
    private volatile String pageUrl;// the main frame's page: the bridge answers the feedback page only

    /**
     * The FeedbackSender callbacks are accepted but do nothing, so upload outcomes are not shown
     * to the page.
     */
    @Override
    public void onChannelChanged(int newChannel) {}

    @Override
    public void onUploadResult(boolean isSuccess) {}

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        // The layout must be set first so that setupWebView can find the WebView by id.
        this.setContentView(R.layout.activity_feedback_web_view);
        // Dismissed in onPageFinished.
        LoadingDialog.getInstance(this).show();
        jumpPathName = getIntent().getStringExtra("feedback_jump_path_name");
        // setupWebView assigns contentView, so the layout listener can only be registered after
        // it.
        setupWebView();
        setLayoutListener(true);
    }

    @Override
    public void onPermissionResult(boolean isGranted, PermissionResult result) {
        // Only a non-null result that is not granted cancels; a null result leaves the pending
        // callback waiting.
        if(result != null && !result.granted) {
            cancelFileChooser();
        }
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        // Opens the chooser with the mimeType chosen in onShowFileChooser.
        openFileChooser();
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {
        cancelFileChooser();
    }

    @JavascriptInterface
    public void back() {
        finish();
    }

    /**
     * Builds a JSON object with one entry per device from DataCenter, plus app name, version as
     * "name(code)", package name and user id.
     */
    @JavascriptInterface
    public String getAppDeviceData(){
        // Returns null unless the last page started in the main frame has the feedback scheme and
        // host, so pages reached elsewhere get no device data.
        if (pageUrl == null || !isFeedbackPage(Uri.parse(pageUrl))) {
            return null;
        }
        H5DevListBean bean = new H5DevListBean();
        //设备信息
        List<H5DevListBean.DevBean> listBean = new ArrayList<>();
        List<SDBDeviceInfo> sdbDeviceInfos = DataCenter.getInstance().getDevices();
        if( sdbDeviceInfos !=null && sdbDeviceInfos.size()>0){
            for (int i = 0;i< sdbDeviceInfos.size();i++){
                H5DevListBean.DevBean devBean = new H5DevListBean.DevBean();
                // Device id is text converted from the raw byte field; the same text keys the OEM
                // id, user name, password and token lookups.
                devBean.setDevId(ByteConverter.toText(sdbDeviceInfos.get(i).st_0_Devmac));
                devBean.setDevName(ByteConverter.toText(sdbDeviceInfos.get(i).st_1_Devname));
                devBean.setDevType(sdbDeviceInfos.get(i).st_7_nType);
                devBean.setOemId(DataCenter.getInstance().getDeviceStringValue(ByteConverter.toText(sdbDeviceInfos.get(i).st_0_Devmac)));

                // Falls back to "admin" when the SDK has no stored local user name.
                String loginName = "admin";
                if (!TextUtils.isEmpty(FunSDK.DevGetLocalUserName(ByteConverter.toText(sdbDeviceInfos.get(i).st_0_Devmac)))){
                    loginName = FunSDK.DevGetLocalUserName(ByteConverter.toText(sdbDeviceInfos.get(i).st_0_Devmac));
                }
                String encToken = FunSDK.DevGetLocalEncToken(devBean.getDevId());
                // Shared devices, and devices without a token, get an encoded comma-joined string;
                // for example id "abc", user "admin", password "p", type 5 and token "t" give
                // "abc,admin,p,5,0,t", and with an empty token the tail is dropped, giving
                // "abc,admin,p,5".
                if (sdbDeviceInfos.get(i).isSharedDev() || TextUtils.isEmpty(encToken)){
                    String datas = ByteConverter.toText(sdbDeviceInfos.get(i).st_0_Devmac) + "," + loginName
                            + "," + FunSDK.DevGetLocalPwd(ByteConverter.toText(sdbDeviceInfos.get(i).st_0_Devmac))
                            + "," +sdbDeviceInfos.get(i).st_7_nType + (TextUtils.isEmpty(encToken)?"":(","+"0,"+encToken));
                    devBean.setQrcodeInfo(FunSDK.EncGeneralDevInfo(datas));
                }else {
                    String userId = FunSDK.GetFunStrAttr(12);
                    DevShareQrCodeInfo shareInfo = new DevShareQrCodeInfo();
                    shareInfo.setDevType(sdbDeviceInfos.get(i).st_7_nType);
                    shareInfo.setUserId(userId);
                    shareInfo.setLoginName(loginName);
                    shareInfo.setPwd(FunSDK.DevGetLocalPwd(ByteConverter.toText(sdbDeviceInfos.get(i).st_0_Devmac)));
                    shareInfo.setDevId(devBean.getDevId());
                    // Share time in whole seconds since the epoch.
                    shareInfo.setShareTimes(System.currentTimeMillis() / 1000);
                    // A fixed comma-separated list of permissions is granted with every share.
                    shareInfo.setPermissions("DP_PTZ" + "," + "DP_Intercom" + "," + "DP_LocalStorage" + "," + "DP_ModifyConfig" +","+ "DP_AlarmPush"+","+"DP_ViewCloudVideo");
                    shareInfo.setDt(encToken);
                    devBean.setQrcodeInfo("https://share.example/view?shareInfo="+FunSDK.EncGeneralDevInfo(JSON.toJSONString(shareInfo)));
                }
                listBean.add(devBean);
            }
        }
        bean.setDevList(listBean);

        bean.setAppName(AppUtils.getAppName(FeedbackWebViewActivity.this));
        bean.setAppVersion(AppUtils.getVersionName(FeedbackWebViewActivity.this)+"("+AppUtils.getVersionCode(FeedbackWebViewActivity.this)+")");
        bean.setPackageName(AppUtils.getPackageName(FeedbackWebViewActivity.this));

        XMUserInfoBean xmUserInfoBean = DataCenter.getInstance().getUserInfo();
        // Null user info gives a null userId, which Gson's default settings leave out of the JSON.
        bean.setUserId(xmUserInfoBean==null?null:xmUserInfoBean.getUserId());
        return new GsonBuilder().create().toJson(bean);
    }

    /**
     * Called with true from onSetup and false from onDestroy with the same listener instance, so
     * removal matches registration.
     */
    private void setLayoutListener(boolean isSet) {
        if (isSet) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } else {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Answers whichever callback is pending with null, so the page's file input is released, then
     * clears it; the array callback is checked first.
     */
    private void cancelFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    private boolean isFeedbackPage(Uri uri) {
        Uri base = Uri.parse(FEEDBACK_BASE_URL);
        return uri != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost().equalsIgnoreCase(uri.getHost());
    }

    private boolean isDownloadFile(String url) {
        for (String extension : downloadExtensions) {
            if (url.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Precondition: filePathCallback is non-null, which onActivityResult checks. On success the
     * Intent's data URI is sent (or null if it has none), or fileUri when there is no Intent; on
     * cancel null is sent. The callback is always cleared afterwards.
     */
    private void handleMultiFileResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            scanMediaFile();
            if (null != data) {
                Uri result = data.getData();
                if (result != null) {
                    Uri[] results = new Uri[]{result};
                    filePathCallback.onReceiveValue(results);
                } else {
                    filePathCallback.onReceiveValue(null);
                }
            } else {
                filePathCallback.onReceiveValue(new Uri[]{fileUri});
            }
        } else {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = null;
    }

    /**
     * Same flow as handleMultiFileResult but for the single-URI callback, which onActivityResult
     * also checks for null first.
     */
    private void handleSingleFileResult(int resultCode, Intent intent) {
        if (Activity.RESULT_OK == resultCode) {
            scanMediaFile();
            if (null != intent) {
                Uri result = intent.getData();
                if (result != null) {
                    fileCallback.onReceiveValue(result);
                } else {
                    fileCallback.onReceiveValue(null);
                }
            } else {
                fileCallback.onReceiveValue(fileUri);
            }
        } else {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = null;
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        // The content root is kept for keyboard measurement and for the global layout listener.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        webView = (WebView) findViewById(R.id.webview);
        // Mixed-content mode only exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Exposes every @JavascriptInterface method of this activity to any page loaded in this
        // WebView, which is why getAppDeviceData checks the page first.
        webView.addJavascriptInterface(this, "XmAppJsSDK");
        // For example, language "en" and no jump path give
        // "...#/?lang=en&color=#0083cc&pathName=home", with every parameter inside the fragment.
        webView.loadUrl(FEEDBACK_BASE_URL + "#/?lang=" + AppUtils.getLanguage() + "&color=#0083cc&pathName="
                + (TextUtils.isEmpty(jumpPathName) ? "home" : Uri.encode(jumpPathName)));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished page; the first one removes the dialog shown in onSetup.
                LoadingDialog.getInstance(FeedbackWebViewActivity.this).dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // onPageStarted fires only for the main frame, so pageUrl tracks the top-level
                // page that the bridge check uses.
                pageUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                AppLogger.log("downloadurl", "url = " + url);
                // Download-looking URLs are handed to an outside viewer. Returning true keeps the
                // WebView from loading them, even when no app can open them and the exception is
                // caught.
                if (isDownloadFile(url)) {
                    AppLogger.log("downloadurl", "识别下载");
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(request.getUrl().toString()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Other http(s) links off the feedback host open outside; links on the host, and
                // other schemes, fall through to the default handling and load in the WebView.
                String scheme = request.getUrl().getScheme();
                if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                        && !isFeedbackPage(request.getUrl())) {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(request.getUrl());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onHideCustomView() {
                // The WebView is made visible before the null check, so it returns even when no
                // custom view is tracked.
                webView.setVisibility(View.VISIBLE);
                if (customView == null) {
                    return;
                }
                customView.setVisibility(View.GONE);
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                decor.removeView(customView);
                customViewCallback.onCustomViewHidden();
                customView = null;
                customViewCallback = null;
                // After leaving full screen, the screen stays locked to portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // A second full-screen request while one is showing is dismissed at once through
                // its own callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                // The custom view covers the whole decor and the WebView is hidden beneath it.
                decor.addView(customView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                webView.setVisibility(View.GONE);
                customViewCallback = callback;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, android.webkit.ValueCallback<android.net.Uri[]> callback, FileChooserParams fileChooserParams) {
                // Stored before the permission request; it is answered later by onActivityResult
                // or cancelFileChooser.
                filePathCallback = callback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes.length > 0 && acceptTypes[0].equals("video/*")) {
                    mimeType = "video/*";
                } else {
                    mimeType = "image/*";
                }
                // API 33 and up asks for READ_MEDIA_IMAGES, older versions for
                // WRITE_EXTERNAL_STORAGE, even for video; the outcome arrives in
                // onPermissionGranted, onPermissionDenied or onPermissionResult.
                String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE";
                checkPermissionsSimple(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new String[]{permission});
                // Returning true tells the WebView that this code will answer the callback.
                return true;
            }
        });
        // Captured after setup, while no keyboard is showing, as the windowBottom baseline.
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        windowBottom = r.bottom;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only chooser results are handled; the single callback is preferred, and if neither is
        // pending a read error toast is shown.
        if (requestCode == fileChooserRequestCode) {
            if (fileCallback != null) {
                handleSingleFileResult(resultCode, data);
            } else if (filePathCallback != null) {
                handleMultiFileResult(resultCode, data);
            } else {
                Toast.makeText(this, FunSDK.TS("TR_Read_File_Error"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setLayoutListener(false);
        if (handler != null) {
            // Drops any queued adjustForKeyboard so none runs after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Skipped once destroyed; the adjustment is posted rather than run inside the layout
            // pass.
            if (Lifecycle.State.DESTROYED == getLifecycle().getCurrentState()) {
                return;
            }
            handler.post(() -> adjustForKeyboard());
        }

        // The keyboard counts as shown when the content bottom exceeds the visible frame bottom by
        // more than 100dp; at density 3 the limit is 300px, so a 800px gap means shown and a 120px
        // gap does not.
        private  boolean isKeyboardShown(View contentView) {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            DisplayMetrics dm = contentView.getResources().getDisplayMetrics();
            int heightDiff = contentView.getBottom() - r.bottom;
            return heightDiff > 100 * dm.density;
        }

        private void adjustForKeyboard() {
            try {
                boolean keyboardShown = isKeyboardShown(contentView);
                if (FeedbackWebViewActivity.this.keyboardShown == keyboardShown) {
                    return;
                }
                FeedbackWebViewActivity.this.keyboardShown = keyboardShown;
                LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
                if (FeedbackWebViewActivity.this.keyboardShown) {
                    Rect rect = new Rect();
                    contentView.getWindowVisibleDisplayFrame(rect);
                    // Keyboard height is baseline bottom minus current bottom plus the status bar
                    // height, e.g. 2000 - 1200 + 60 = 860, and the WebView height becomes
                    // screenHeight minus that.
                    int keyboardHeight = windowBottom - rect.bottom + AppUtils.getStatusBarHeight(FeedbackWebViewActivity.this);
                    contentParams.height = screenHeight - keyboardHeight;
                } else {
                    // When the keyboard hides, fresh MATCH_PARENT params restore full size instead
                    // of undoing the height change.
                    contentParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    );
                    webView.setLayoutParams(contentParams);
                }
                // Needed so that the height changed in place in the shown branch takes effect.
                webView.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void openFileChooser() {
        // Opens a chooser for openable content of mimeType; the pick returns to onActivityResult
        // under fileChooserRequestCode.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), fileChooserRequestCode);
    }

    private void scanMediaFile() {
        // Broadcasts a media scan of fileUri before the result is handed to the page.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(fileUri);
        sendBroadcast(mediaScanIntent);
    }

    // region ------ 上传日志文件 ------

    @JavascriptInterface
    public void upLoadLog() {
        // Delegates to FeedbackSender with this activity as callback, whose result methods are
        // empty.
        FeedbackSender.sendLog(this, "", "", true, this);
    }

    @JavascriptInterface
    public void uploadLogFile(String callback) {
        // With no log file it returns silently; the callback string goes to
        // FeedbackSender.uploadFile unchanged, and the outcome is only logged, not reported to the
        // page.
        try {
            File logFile = FeedbackSender.getLogFile();
            if(logFile == null) {
                return;
            }
            FeedbackSender.uploadFile(callback, logFile, new OkHttpManager.OnOkHttpListener() {
                @Override
                public void onSuccess(String originalJsonData, Object parsedData) {
                    LogUtils2.logWarn("feedback" , "uploadLogFile success  originalJsonData:" + originalJsonData);
                }

                @Override
                public void onFailed(int errorId, String errorMsg) {
                    LogUtils2.logWarn("feedback" , "uploadLogFile onFailed  errorId:" + errorId + " errorMsg:" + errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // endregion
}
