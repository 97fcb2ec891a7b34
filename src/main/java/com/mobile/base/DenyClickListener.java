package com.mobile.base;

import android.view.View;

import permission.PermissionResult;

/**
 * Cancel button for a permanently denied permission: it records a denial and reports the result.
 */
public class DenyClickListener implements View.OnClickListener {
    public final PermissionResultHandler handler;
    public final PermissionResult result;

    public DenyClickListener(PermissionResultHandler handler, PermissionResult permissionResult) {
        this.handler = handler;
        this.result = permissionResult;
    }

    @Override
    public void onClick(View v) {
        handler.results[0] = false;
        handler.callback.onResult(result);
    }
}
