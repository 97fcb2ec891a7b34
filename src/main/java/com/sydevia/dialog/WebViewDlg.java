/*
 * Shows a web page in a no-title dialog fragment and lets the page's JavaScript call back into the
 * app through this object, registered as "XmAppJsSDK". The URL and title come from the fragment
 * arguments. Creation stops the ActivityHolder presenter and each finished page load releases it.
 * The page can ask whether a third-party app is supported, fetch the owned device list, report
 * bind status and auth results, and close the host activity. pageUrl decides whether device
 * credentials are included and thirdAppName changes the device filter, so the page's call order
 * matters.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.GsonUtils;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.data.H5getDevListWrapper;
import com.sydevia.data.LinkThirdPlaIotDevInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.activity2.ActivityHolder;
import app.util.DeviceFeatureUtils;
import app.util.LogUtils2;
import app.util.TaskRunner;
import util.ThirdAppUtils;

import logger.AppLogger;
import convert.ByteConverter;
import common.PreferenceStore;
import crypto.KeyProvider;
import pkgutil.PackageUtils;

public class WebViewDlg extends BaseDialogFragment implements DialogInterface.OnKeyListener {

	public XTitleBar titleBar;

    public WebView webView;
    public boolean isAlexaInstalled;
    /**
     * Compared against the installed package's long version code in isAlexaAppInstalled.
     */
    public  final  int alexaVersionThreshold = 866607211;

    /**
     * Defaults to "alexa" and is replaced by the "thirdApp" value that isSupportThirdAppAuth
     * parses, including an empty string when that key is absent.
     */
    public String thirdAppName = "alexa";
    public String url;
    public String title;

    public String logTag = "link-alexa-";

    /**
     * Written on the UI thread by the WebViewClient and read by getDeviceInfoList on the
     * JavaScript bridge thread; volatile so the reader sees the latest write.
     */
    private volatile String pageUrl;

	/**
	 * Needed by the framework to recreate the fragment. The other constructors pass their values
	 * through arguments, which survive that recreation.
	 */
	public WebViewDlg()
	{
	}

	public WebViewDlg(String url)
	{
		Bundle bundle = new Bundle();	
		bundle.putString("url", url);
		setArguments(bundle);
	}

	public WebViewDlg(String url ,String title)
	{
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		setArguments(bundle);
	}
	public WebViewDlg(String url ,String title,boolean isAlexa)
	{
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putBoolean("isAlexa", isAlexa);
		setArguments(bundle);
	}

	@Override
	public void onAttachFragment(Fragment childFragment) {
		super.onAttachFragment(childFragment);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// 设置界面效果风格 STYLE_NO_FRAME:无框架, STYLE_NO_TITLE:无标题
		setStyle(BaseDialogFragment.STYLE_NO_TITLE,R.style.DialogFragment_style);

		// Posted, so stopPresenter runs after onCreate has returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ActivityHolder.stopPresenter();
			}
		});

		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dlg_webview, container, false);
		Bundle args = getArguments();
		boolean isAlexa = false;
		if(args != null){
			isAlexa = args.getBoolean("isAlexa");
		}
		// Checks the install state on a TaskRunner task; isAlexaInstalled stays false until that
		// task finishes.
		if(isAlexa){
			TaskRunner.run(this::checkAlexaInstalled);
		}
		// initWebView must run first, because loadContent uses webView and titleBar.
		initWebView();//设置view
        loadContent();
		Dialog dialog = getDialog();
		if (dialog != null){
			// Routes the back key to onKey so it steps back through page history before closing.
			dialog.setOnKeyListener(this::onKey);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	private void initWebView() {
		titleBar = rootView.findViewById(R.id.xb_web_view);
        webView = rootView.findViewById(R.id.web_view);
		WebSettings settings = webView.getSettings();
		//支持javascript
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);

		// Remote debugging follows the app's debuggable flag.
		WebView.setWebContentsDebuggingEnabled((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		settings.setLoadWithOverviewMode(true);       //缩放至屏幕的大小

		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存

        /* H5中的js通过 XmAppJsSDK 调用app中的方法 */
		webView.addJavascriptInterface(this,"XmAppJsSDK");

		/* 页面加载完成后的处理 */
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url2, Bitmap favicon) {
				pageUrl = url2;
				super.onPageStarted(view, url2, favicon);
			}

			public void onPageFinished(WebView view, String url2) {
				pageUrl = url2;

				// Each finished load posts a release of the presenter to the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						ActivityHolder.releasePresenter();
					}
				});
				super.onPageFinished(view, url2);
			}
		});

		titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftClick() {
				// Back in the title bar steps through page history first and dismisses the dialog
				// only on the first page.
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					dismiss();
				}
			}
		});
	}


	public static WebView getWebView(WebViewDlg webViewDlg) {
		return webViewDlg.webView;
	}

	/**
     * 将三方授权结果回传给H5
     * */
    public void sendAuthResultToJs(String authResult) {
        if(webView!=null){
            // JSONObject.quote escapes the value into a JavaScript string literal, and a null
            // result becomes the text "null". Nothing is sent before the view exists.
            webView.evaluateJavascript("javascript:XmAppJsSDK.thirdAppAuthResultResponse(" + JSONObject.quote(String.valueOf(authResult)) + ")", null);
        }
    }

	/**
	 * Used only when the fragment has no arguments, because loadContent overwrites url from any
	 * arguments bundle, even with null.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Same-origin check between the loaded url and the current page: scheme and host are compared
	 * case-insensitively, then the port. getPort is -1 when no port is written, so a base without
	 * a port and a page with ":443" do not match. Empty input gives false.
	 */
	private boolean isLoadedOrigin(String current) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(current)) {
			return false;
		}
		Uri base = Uri.parse(url);
		Uri page = Uri.parse(current);
		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
				&& base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
				&& base.getPort() == page.getPort();
	}

	/**
	 * H5回传alexa授权结果
	 * */
	@JavascriptInterface
	public void alexaAuthorResult(String authResult){
		AppLogger.log(logTag, "alexAuthorResult: "+authResult);
		// Bridge calls arrive off the main thread, so the result is posted to the main looper.
		// Only a ThirdServiceActivity host receives it.
		if (getActivity() != null && getActivity() instanceof ThirdServiceActivity) {
			final ThirdServiceActivity act = (ThirdServiceActivity) getActivity();
			new Handler(Looper.getMainLooper()).post(() -> act.onAlexaAuthResult(authResult));
		}
	}

	/**
	 *  h5关闭页面
	 * */
	@Override
	@JavascriptInterface
	public void closeWindow(){
		//用于通知app 关闭三方授权界面
		if(getActivity() != null){
			// Finishes the whole host activity, not just this dialog.
			getActivity().finish();
		}
	}

	/**
	 *  获取设备信息
	 * @param paramsJson 包含encryptType的json
	 */
	@JavascriptInterface
	public String getDeviceInfoList(String paramsJson) {
		AppLogger.log(logTag, "getDeviceInfolist par :: " + paramsJson);
		JSONObject json = null;
		try {
			// Unparseable input leaves json null and encryptType empty, so any passwords are sent
			// as stored.
			json = new JSONObject(paramsJson);

		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}

		String encryptType;
		List<LinkThirdPlaIotDevInfo> devsInfo = new ArrayList<>();
		if (json != null) {
			encryptType = json.optString("encryptType");
		} else {
			encryptType = "";
		}
		// Credentials are added only while the current page shares the loaded url's origin.
		// Otherwise each entry carries just a name and an id.
		boolean withCredentials = isLoadedOrigin(pageUrl);
		List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
		if (null != devices) {

			for (SDBDeviceInfo deviceInfo : devices) {

				// Shared devices are skipped. For "alexa", devices whose info is missing are
				// skipped too. Devices matching any of the three feature checks below are also
				// skipped.
				if (null != deviceInfo && !deviceInfo.isSharedDev()) {

					if (TextUtils.equals("alexa", thirdAppName)) {
						if (DataCenter.getInstance().isDeviceInfoMissing(getContext(), deviceInfo.getSN())) {
							continue;
						}
					}


					if (DeviceFeatureUtils.isSupportedCode(deviceInfo.st_7_nType) || DeviceFeatureUtils.isBaseCode(deviceInfo.st_7_nType) || DeviceFeatureUtils.hasMultipleChannels(getContext(), deviceInfo.getSN())) {
						continue;
					}

					LinkThirdPlaIotDevInfo devInfo = new LinkThirdPlaIotDevInfo();

					devInfo.devName = ByteConverter.bytesToString(deviceInfo.st_1_Devname);
					// The id is the device's MAC bytes as text, and an empty id drops the device.
					devInfo.devId = ByteConverter.bytesToString(deviceInfo.st_0_Devmac);

					if (TextUtils.isEmpty(devInfo.devId)) {
						continue;
					}

					if (!withCredentials) {
						devsInfo.add(devInfo);
						continue;
					}

					String usr = FunSDK.DevGetLocalUserName(devInfo.devId);
					String pwd = FunSDK.DevGetLocalPwd(devInfo.devId);

					String adminToken = FunSDK.DevGetLocalEncToken(devInfo.devId);
					// A local token takes priority. Without one, the user name defaults to "admin"
					// and the pair is encoded by encryptType: "MD5" hashes only the password,
					// "AES" encrypts both, and any other value leaves them as stored. Empty
					// passwords stay empty.
					if (TextUtils.isEmpty(adminToken)) {

						if (TextUtils.isEmpty(usr)) {
							usr = "admin";
						}

						if (TextUtils.equals("MD5", encryptType)) {
							if (!TextUtils.isEmpty(pwd)) {
								pwd = FunSDK.DevMD5Encrypt(pwd);
							}
						} else if (TextUtils.equals("AES", encryptType)) {
							usr = FunSDK.EncAesEcb128(usr, KeyProvider.getAesKey());
							if (!TextUtils.isEmpty(pwd)) {
								pwd = FunSDK.EncAesEcb128(pwd, KeyProvider.getAesKey());
							}
						}
						devInfo.u = usr;
						devInfo.p = pwd;
					} else {
						devInfo.adminToken = adminToken;
					}
					devsInfo.add(devInfo);
				}
			}
		}

		H5getDevListWrapper wrapper = new H5getDevListWrapper();
		wrapper.devInfo = devsInfo;
		wrapper.encryptType = encryptType;

		String result = "";
		try {
			// If serialisation fails, the page receives an empty string.
			result = GsonUtils.toJson(wrapper);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AppLogger.log(logTag, "getDevlist result size :: " + devsInfo.size());
		return result;
	}


	@JavascriptInterface
	public String isSupportThirdAppAuth(String thirdAppName) {
		try {
			// The argument is JSON with a "thirdApp" key; a parse failure keeps the previous
			// thirdAppName.
			JSONObject json = new JSONObject(thirdAppName);
			this.thirdAppName = json.optString("thirdApp");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		boolean isSupportHome=false;
		if (TextUtils.equals("alexa", this.thirdAppName)) {
			// Re-checks only while the app is not yet known to be installed, then runs
			// openAlexaApp, which opens the link only if installed.
			if (!isAlexaInstalled) {
				isAlexaInstalled = ThirdAppUtils.isAlexaAppInstalled(getContext());
			}
			TaskRunner.run(this::openAlexaApp);//如果安装了alexa手机，一进页面就开启alexa应用

		} else if (TextUtils.equals("googlehome", this.thirdAppName)) {

			// For "googlehome", support means the named package is installed. Any other name
			// reports false.
			isSupportHome = PackageUtils.isAppInstalled(getContext(), "com.google.android.apps.chromecast.app");
			if(isSupportHome){
				ThirdAppUtils.handleGoogleHomeInstalled(getContext());
			}

		}

		JSONObject json = new JSONObject();
		try {
			// The response has the form {"isSupport": true|false}.
			json.put("isSupport",
					TextUtils.equals("alexa", this.thirdAppName) ? isAlexaInstalled : isSupportHome
			);
		} catch (JSONException je) {
			je.printStackTrace();
		}
		String s = json.toString();
		LogUtils2.logWarn(logTag, "responseStr:  " + s + "    " + Thread.currentThread().getName());

		return s;
	}



	/**
	 * @param status   json中status 1为成功 2为失败
	 * */
	@JavascriptInterface
	public void notifyBindThirdIotStatus(String status) {
		AppLogger.log(logTag, "notifyBindStatus----------:: " + status + "    " + Thread.currentThread().getName());
		try {
			JSONObject json = new JSONObject(status);

			String thirdApp = json.optString("thirdApp");
			// A missing status reads as 0 and, like any value other than 1 or 2, is ignored. The
			// preference key is written whatever the thirdApp value is.
			int stsNum = json.optInt("status");
			if(1 == stsNum){
				Activity activity = getActivity();
				if (activity instanceof ThirdServiceActivity) {
					((ThirdServiceActivity) activity).updateThirdBindStatus(thirdApp,true);
				}
				PreferenceStore.getInstance(getContext()).putBoolean("alexa_is_binding",true);
			}else if (2 == stsNum){
				Activity activity = getActivity();
				if (activity instanceof ThirdServiceActivity) {
					((ThirdServiceActivity) activity).updateThirdBindStatus(thirdApp,false);
				}
				PreferenceStore.getInstance(getContext()).putBoolean("alexa_is_binding",false);
			}
		} catch (JSONException je) {
			je.printStackTrace();
			AppLogger.log(logTag,"json e "+je.getLocalizedMessage());
		}

	}




    private void checkAlexaInstalled() {
        // Runs on a TaskRunner task started from onCreateView.
        isAlexaInstalled = this.isAlexaAppInstalled();
    }

    private void openAlexaApp(){
        if (isAlexaInstalled) {
            Log.e(logTag, "open alexa app " + Thread.currentThread().getName());
            // Opens the fixed account-linking address with ACTION_VIEW. Nothing happens once the
            // fragment has no activity.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("https://alexa.amazon.com/spa/skill-account-linking-consent?fragment=skill-account-linking-consent&client_id=YOUR_ALEXA_CLIENT_ID&scope=alexa::skills:account_linking&skill_stage=live&response_type=code&redirect_uri=https://auth.example/link-account&state=account_linking");
            intent.setData(content_url);
            Activity activity = getActivity();
            if(activity != null){
				activity.startActivity(intent);
            }

        }
    }




    @Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		   // Consumes the back key only when the page can go back. Returning false leaves the key
		   // to the dialog's default handling.
		   if(keyCode == KeyEvent.KEYCODE_BACK){
			 if(webView != null && webView.canGoBack()){
					 webView.goBack();
 					return true;
			 }else{
                 return false;
             }
          }
		return false;
	}


	public final boolean isAlexaAppInstalled() {
		try {
			Activity activity = getActivity();
			if(activity == null){
				return false;
			}
			PackageManager pm = activity.getPackageManager();
			// getPackageInfo throws when the package is absent, and the catch turns that into
			// false.
			PackageInfo info = pm.getPackageInfo("com.amazon.dee.app", 0);
            if(info != null){
                // From API 28 the long version code must exceed alexaVersionThreshold; older
                // versions accept any installed version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return info.getLongVersionCode() > alexaVersionThreshold;
                }else{
                    return true;
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void loadContent()
	{
		Bundle bundle = getArguments();
		if(bundle != null)
		{
			url = bundle.getString("url");
			title = bundle.getString("title");
		}
		// A fixed 100% text zoom ignores the system font-size setting.
		webView.getSettings().setTextZoom(100);
		webView.loadUrl(url);
        // The title bar keeps its layout text when no title is given.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroys the WebView after the fragment, releasing its resources.
		if(webView != null){
			webView.destroy();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
