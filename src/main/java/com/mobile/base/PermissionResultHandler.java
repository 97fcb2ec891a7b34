/*
 * Turns one permission result into either an immediate callback or a dialog that defers it. A
 * grant writes true into the shared results array and calls the callback at once. A permanent
 * denial writes false and offers cancel or app settings; an ordinary denial leaves the array
 * unchanged and offers cancel or RequestClickListener. In both denial cases the callback runs only
 * when a dialog button is clicked, through the listener that receives this handler.
 */
package com.mobile.base;

import com.lib.FunSDK;
import com.sydevia.dialog.CommonDialogs;

import io.reactivex.functions.Consumer;

import permission.PermissionResult;

import callback.PermissionCallback;

public class PermissionResultHandler implements Consumer<PermissionResult> {
    public final BasePermissionFragment fragment;
    public final boolean[] results;
    public final String message;
    public final PermissionCallback callback;

    public PermissionResultHandler(BasePermissionFragment fragment, boolean[] results, String message, PermissionCallback callback) {
        this.fragment = fragment;
        this.results = results;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void accept(PermissionResult permissionResult) throws Exception {
        if (permissionResult.granted) {
            results[0] = true;
        } else {
            if (permissionResult.permanentlyDenied) {
                results[0] = false;
                CommonDialogs.showCustomButtonsDialog(fragment.getActivity(), message
                        , FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting")
                        , new DenyClickListener(this, permissionResult), new SettingsClickListener(this, permissionResult));
            } else {
                // Denied dialog
                CommonDialogs.showCustomButtonsDialog(fragment.getActivity(), message
                        , FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting")
                        , new RetryDenyClickListener(this, permissionResult), new RequestClickListener(this, permissionResult));
            }
        }
        // Runs only for granted results. For denials the dialog button listeners report the result.
        if (permissionResult.granted) {
            callback.onResult(permissionResult);
        }
    }
}
