/*
 * Declares the JavaScript-callable contract of the WebView bridge, implemented by BaseJsFragment:
 * device and login queries returning strings, screen-opening commands, and page state
 * notifications.
 */
package com.mobile.base;

import android.webkit.JavascriptInterface;

public interface BaseJsInterface {
    @JavascriptInterface
    void accessTokenError(int code);

    @JavascriptInterface
    void back();

    @JavascriptInterface
    void closeWindow();

    /**
     * In BaseJsFragment the result is 0 when the device data is missing and 1 when it is present.
     */
    @JavascriptInterface
    int checkDevLogin(String devSn);

    @JavascriptInterface
    String getDevInfo(String devSn);

    @JavascriptInterface
    String getAppBaseMessage();

    @JavascriptInterface
    String getDeviceBySn(String devSn);

    @JavascriptInterface
    String getSupportCloudServerDevList();

    @JavascriptInterface
    void setEnableRefresh(boolean enable);

    @JavascriptInterface
    void setTopBottomBar(String setTopBottomBar);

    @JavascriptInterface
    void payPalCard(int state);

    @JavascriptInterface
    void openQRScan();


    @JavascriptInterface
    void openDetectionArea(String deviceInfo);

    @JavascriptInterface
    void openCloudMessage(String deviceInfo);

    @JavascriptInterface
    void openAlarmSettings(String deviceInfo);

    @JavascriptInterface
    void openPhoneSysSettings(String enterType);

    @JavascriptInterface
    String getAlarmPushInfo(String param);

    /**
     * Despite the parameter name, the implementation parses this string as a JSON order with
     * devId, orderState and classifyId.
     */
    @JavascriptInterface
    void notifyOrderResult(String productIds);

    @JavascriptInterface
    void openCloudPlayBack(String deviceInfo);
}
