package com.sydevia.activity.coin;

import android.util.Log;

import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import network.ApiResponse;

// Handles the result of the coin task check request for the owning fragment.
class CoinWebFragment$2 extends RequestCallBack<BaseResponse<CoinTaskFinishBean>> {
    /**
     * Holds the owning fragment; it must be set before either callback runs.
     */
    public CoinWebFragment fragment;

    @Override
    public void onFailure(String e) {
        Log.d("tag1", "request onError");
        // Loading is hidden on failure too, so the spinner never stays on screen.
        fragment.showLoading(false);

    }

    @Override
    public void onSuccess(ApiResponse<BaseResponse<CoinTaskFinishBean>> response) {
        Log.d("tag1", "request onSuccess");
        fragment.showLoading(false);
        // No finish data means nothing to announce; only loading is cleared.
        if (response.body().getData() != null) {
            Log.d("tag1", "CoinTaskCheckEvent");
            // postValue is used since this callback may run off the main thread.
            CoinWebFragment.getFinishTaskData(fragment).postValue(response.body().getData());
        }
    }
}
