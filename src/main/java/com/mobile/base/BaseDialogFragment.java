/*
 * Base dialog fragment that prepares a subclass's root view and exposes a set of methods to
 * JavaScript in a WebView. onCreateView translates the views under rootView and styles the dialog
 * window's status bar, then returns rootView as it stands. This class only reads rootView and
 * never assigns it. Most bridge methods are empty defaults for subclasses to override;
 * getDeviceBySn and closeWindow are the ones that do work here.
 */
package com.mobile.base;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.beizi.fusion.R;
import com.lib.FunSDK;

import java.util.Locale;

import app.util.StatusBarHelper;
import crypto.KeyProvider;

public abstract class BaseDialogFragment extends DialogFragment implements BaseJsInterface {
    /**
     * Must already hold the content view when onCreateView runs, because this class only reads it.
     */
    public View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        BaseActivity.translateViews((ViewGroup) rootView);
        applyStatusBar((ViewGroup) this.rootView);
        return rootView;
    }

    /**
     * On M and later the dialog gets dark status-bar icons over a transparent bar; earlier
     * versions cannot switch icon colour, so they get a solid black bar instead. fitStatusBarView
     * then adjusts the root view for the bar, and any failure is logged rather than thrown.
     */
    public void applyStatusBar(ViewGroup rootView) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarHelper.setDarkStatusBarDialog(this.getDialog(), true);
                StatusBarHelper.makeStatusBarTransparentDialog(this.getDialog());
            } else {
                StatusBarHelper.setStatusBarColorDialog(this.getDialog(), R.color.black);
            }
            StatusBarHelper.fitStatusBarView(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the default locale's language code case-insensitively, so "ja" and "JA" both give
     * true and the region is ignored.
     */
    public boolean isJapanese() {
        boolean ret = false;
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (language.compareToIgnoreCase("ja") == 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Same check as isJapanese, against "vi".
     */
    public boolean isVietnamese() {
        boolean ret = false;
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (language.compareToIgnoreCase("vi") == 0) {
            ret = true;
        }
        return ret;
    }

    /******************************* js call start **********************************/

    @JavascriptInterface
    public String getLoginUid() {
        // Until a subclass overrides them, the bridge getters return null, an empty string or 0 to
        // the page.
        return null;
    }

    ;

    @Override
    @JavascriptInterface
    public String getAppBaseMessage() {
        return "";
    }

    ;

    @Override
    @JavascriptInterface
    public String getSupportCloudServerDevList() {
        return null;
    }

    ;

    @Override
    @JavascriptInterface
    public String getDevInfo(String jsonArgument) {
        return null;
    }

    ;

    @Override
    @JavascriptInterface
    public String getAlarmPushInfo(String jsonArgument) {
        return null;
    }

    ;

    @Override
    @JavascriptInterface
    public int checkDevLogin(String jsonArgument) {
        return 0;
    }

    ;

    @Override
    @JavascriptInterface
    public String getDeviceBySn(String sn) {
        // Builds the reply for the page. "u" holds the locally stored user name, or "admin" when
        // none is stored, and "p" holds the stored password; each is passed through
        // FunSDK.EncAesEcb128 with the KeyProvider key. "adminToken" is added unencrypted, and
        // only when a token exists, so callers must handle its absence.
        JSONObject ret = new JSONObject();
        String usr = FunSDK.DevGetLocalUserName(sn);
        ret.put("u", FunSDK.EncAesEcb128(TextUtils.isEmpty(usr) ? "admin" : usr, KeyProvider.getKey()));
        ret.put("p", FunSDK.EncAesEcb128(FunSDK.DevGetLocalPwd(sn), KeyProvider.getKey()));
        String token = FunSDK.DevGetLocalEncToken(sn);
        if (!TextUtils.isEmpty(token)) {
            ret.put("adminToken", token);
        }
        return ret.toString();
    }

    /**
     * This and the other empty navigation and action hooks below have no effect when called from
     * JavaScript unless a subclass overrides them.
     */
    @Override
    @JavascriptInterface
    public void back() {

    }

    @Override
    @JavascriptInterface
    public void closeWindow() {
        // Dismisses the dialog that hosts the page.
        this.dismiss();
    }

    @Override
    @JavascriptInterface
    public void openPhoneSysSettings(String action) {

    }

    @Override
    @JavascriptInterface
    public void openCloudMessage(String SId) {

    }

    @Override
    @JavascriptInterface
    public void openCloudPlayBack(String ChannelInfo) {

    }

    @Override
    @JavascriptInterface
    public void openAlarmSettings(String SId) {

    }

    @Override
    @JavascriptInterface
    public void openQRScan() {

    }

    @Override
    @JavascriptInterface
    public void payPalCard(int amount) {

    }

    @Override
    @JavascriptInterface
    public void openDetectionArea(String SId) {

    }

    @Override
    @JavascriptInterface
    public void setEnableRefresh(boolean enabled) {

    }

    @Override
    @JavascriptInterface
    public void setTopBottomBar(String jsonArgument) {

    }

    @Override
    @JavascriptInterface
    public void accessTokenError(int errorCode) {

    }

    @Override
    @JavascriptInterface
    public void notifyOrderResult(String jsonArgument) {

    }

    /******************************* js call end **********************************/

}
