/*
 * Settings button after a permanent denial: opens the app's settings, reports the result, then
 * records true, so the callback itself still reads false in results[0].
 */
package com.mobile.base;

import android.view.View;

import app.util.NotificationSettingOpener;

import permission.PermissionResult;

public class SettingsClickListener implements View.OnClickListener {
    public final PermissionResultHandler handler;
    public final PermissionResult result;

    public SettingsClickListener(PermissionResultHandler handler, PermissionResult permissionResult) {
        this.handler = handler;
        this.result = permissionResult;
    }
    @Override
    public void onClick(View v) {
        NotificationSettingOpener.openAppSettings(handler.fragment.getActivity());
        handler.callback.onResult(result);
        handler.results[0] = true;
    }
}
