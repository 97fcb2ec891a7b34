package com.sydevia.manager.request;

import androidx.lifecycle.Lifecycle;

import http.ApiCallback;
import network.ApiCall;
import network.ApiResponse;

/**
 * Callback for the app's HTTP calls. A reply that arrives after the owner's lifecycle is destroyed
 * is dropped. Otherwise onRequestStart runs first; then a reply whose BaseResponse code is not
 * 2000 goes to onBusinessError, another successful reply to onSuccess and a failed one to
 * onFailure; onFinish runs last.
 */
public abstract class RequestCallBack<T> implements ApiCallback<T> {
    public static final int CODE_SUCCESS = 2000;

    public Lifecycle lifecycle;

    public RequestCallBack() {
    }

    public RequestCallBack(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public final boolean isOwnerDestroyed() {
        return lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.DESTROYED;
    }

    @Override
    public void onResponse(ApiCall<T> call, ApiResponse<T> response) {
        if (isOwnerDestroyed()) {
            return;
        }
        onRequestStart();
        if (response == null || !response.isSuccessful()) {
            onFailure(response == null ? "no response" : response.code() + " " + response.message());
        } else if (response.body() instanceof BaseResponse
                && ((BaseResponse<?>) response.body()).getCode() != CODE_SUCCESS) {
            BaseResponse<?> body = (BaseResponse<?>) response.body();
            onBusinessError(body.getMsg(), body.getCode());
        } else {
            onSuccess(response);
        }
        onFinish();
    }

    @Override
    public void onFailure(ApiCall<T> call, Throwable t) {
        if (isOwnerDestroyed()) {
            return;
        }
        onRequestStart();
        onFailure(String.valueOf(t == null ? null : t.getMessage()));
        onFinish();
    }

    public abstract void onSuccess(ApiResponse<T> response);

    public void onRequestStart() {
    }

    public void onBusinessError(String msg, int code) {
        onFailure(msg);
    }

    public void onFailure(String msg) {
    }

    public void onFinish() {
    }
}
