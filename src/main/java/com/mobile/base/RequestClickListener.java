/*
 * Handles the settings button after an ordinary denial: the install-packages permission opens
 * install-source settings, any other opens the app's settings, then the result is reported and
 * true recorded. The callback runs before results[0] is set, so it still sees the earlier value.
 */
package com.mobile.base;

import android.Manifest;
import android.view.View;

import app.util.NotificationSettingOpener;

import permission.PermissionResult;

public class RequestClickListener implements View.OnClickListener {
    public final PermissionResultHandler handler;
    public final PermissionResult result;

    public RequestClickListener(PermissionResultHandler handler, PermissionResult permissionResult) {
        this.handler = handler;
        this.result = permissionResult;
    }

    @Override
    public void onClick(View v) {
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(result.permission)) {
            NotificationSettingOpener.openInstallSourceSettings(handler.fragment.getActivity());
        } else {
            NotificationSettingOpener.openAppSettings(handler.fragment.getActivity());
        }
        handler.callback.onResult(result);
        handler.results[0] = true;
    }
}
