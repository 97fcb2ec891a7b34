/*
 * Requests runtime permissions for a fragment and routes each outcome through
 * PermissionResultHandler to a caller's callback. checkPermissions returns false at once when
 * everything is granted, builds a PermissionDialog for missing permissions when the
 * SUPPORT_GOOGLE_AD flag is off, and otherwise starts the request through requestPermissions. The
 * helper is created in onCreateView, so requests need the view created first.
 */
package com.mobile.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import permission.PermissionHelper;

import app.util.FeatureFlags;
import app.util.PermissionRequester;
import com.blankj.utilcode.util.PermissionUtils;

import callback.PermissionCallback;

import base.PermissionDialog;

public abstract class BasePermissionFragment extends BaseFragment {

    public PermissionHelper permissionHelper;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        permissionHelper = new PermissionHelper(this);
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @NonNull
    public final boolean[] requestPermissions(String message, PermissionCallback callback, String[] permissionArray) {
        // Shared with the handler, which writes element 0 when a result arrives; until then it
        // holds false.
        boolean[] requestedPermission = new boolean[1];
        permissionHelper.request(permissionArray).subscribe(new PermissionResultHandler(this, requestedPermission, message, callback));
        return requestedPermission;
    }

    @SuppressLint("CheckResult")
    public boolean checkPermissions(String message, PermissionCallback callback, String... permissionArray) {
        try {
            if (PermissionUtils.isGranted(permissionArray)) return false;
            ArrayList<String> permissionList = PermissionRequester.getMissingPermissions(getActivity(), permissionArray);
            // A non-empty missing list with the flag off takes the dialog route and returns false;
            // an empty list or an enabled flag falls through to a direct request.
            if (permissionList.size() > 0 && !FeatureFlags.isEnabled(getActivity(), "SUPPORT_GOOGLE_AD")) {
                BasePermissionFragment fragment = BasePermissionFragment.this;
                PermissionDialog.create(getActivity())
                        .setPermissions(permissionList)
                        .setOnRetryListener(new PermissionDialog.OnRetryListener() {
                            @Override
                            public void onRetry(View view) {
                                // A retry skips every check and requests the full original array
                                // again.
                                fragment.retryRequest(message, callback, permissionArray, view);
                            }
                        });
            } else {
                boolean[] requestedPermissions = requestPermissions(message, callback, permissionArray);
                return requestedPermissions[0];
            }
        } catch (Exception e) {
            // Any failure is printed and reported as false.
            e.printStackTrace();
        }
        return false;
    }

    private void retryRequest(String message, PermissionCallback callback, String[] permissionArray, View view) {
        requestPermissions(message, callback, permissionArray);
    }
}
