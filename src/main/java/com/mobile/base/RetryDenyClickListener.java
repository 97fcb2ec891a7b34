package com.mobile.base;

import android.view.View;

import permission.PermissionResult;

/**
 * Cancel button for an ordinary denial: it records false and reports the result.
 */
public class RetryDenyClickListener implements View.OnClickListener {
    public final PermissionResultHandler handler;
    public final PermissionResult result;

    public RetryDenyClickListener(PermissionResultHandler handler, PermissionResult permissionResult) {
        this.handler = handler;
        this.result = permissionResult;
    }

    @Override
    public void onClick(View v) {
        handler.results[0] = false;
        handler.callback.onResult(result);
    }
}
