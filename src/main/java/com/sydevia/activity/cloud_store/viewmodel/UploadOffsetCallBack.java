/*
 * Request callback that passes a Long offset from the server to offsetCallback and dismisses the
 * loading dialog for activity when the request finishes. Both public fields must be set before the
 * call is enqueued. A success without data invokes nothing, while a failure reports offset 0.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import android.app.Activity;

import kotlin.Unit;

import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import kotlin.jvm.functions.Function1;

import loading.LoadingDialog;

import network.ApiResponse;

public final class UploadOffsetCallBack extends RequestCallBack<BaseResponse<Long>> {
    public Activity activity;
    public Function1<Long, Unit> offsetCallback;

    @Override
    public void onFinish() {
        LoadingDialog.getInstance(activity).dismiss();
    }

    @Override
    public void onSuccess(final ApiResponse<BaseResponse<Long>> result) {
        Long data = null;
        if (result != null && result.body() != null && result.body().getData() != null) {
            data = result.body().getData();
        }
        if (data != null) {
            offsetCallback.invoke(data);
        }
    }

    @Override
    public void onFailure(String msg) {
        offsetCallback.invoke(0L);
    }

}
