/*
 * Reads and changes the account's cloud sync setting through CapsApi and publishes the result in
 * switchState. Both requests send the current user id, show the activity's loading dialog, and
 * dismiss it in onFinish. fetchSyncStatus posts true only when the returned is_sync is 1.
 * modifySyncSwitch sends an is_sync code and, on success, copies the same code into the cached
 * CloudMemberData.cloudInfo before posting a new switch value.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.data.CloudInfo;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import base.ui.BaseViewModel;

import loading.LoadingDialog;

import network.ApiCall;
import network.ApiResponse;

import api.CapsApi;
import api.ApiFactory;

public final class CloudMoreSettingViewModel extends BaseViewModel {

    /**
     * Holds no value until one of the requests below succeeds; postValue lets the callbacks update
     * it from any thread.
     */
    public final MutableLiveData<Boolean> switchState = new MutableLiveData<>();

    public MutableLiveData<Boolean> getSwitchState() {
        return switchState;
    }

    public void modifySyncSwitch(BaseActivity activity, boolean isSync) {
        CapsApi api = ApiFactory.create(
                CapsApi.class
        );
        Map<String, Object> params = new HashMap();
        params.put(
                "uid",
                DataCenter.getUserId()
        );
        params.put(
                "is_sync",
                isSync ? 2 : 1
        );
        ApiCall<BaseResponse<Object>> call = api.modifySync(
                params
        );
        LoadingDialog.getInstance(activity).show();
        call.enqueue(
                new RequestCallBack<BaseResponse<Object>>(activity.getLifecycle()) {
                    @Override
                    public void onFinish() {
                        LoadingDialog.getInstance(activity).dismiss();
                    }

                    @Override
                    public void onSuccess(ApiResponse<BaseResponse<Object>> result) {
                        // The cached info is updated only if it was already loaded; a null
                        // cloudInfo is left alone.
                        if (CloudMemberData.cloudInfo != null) {
                            CloudMemberData.cloudInfo.setIs_sync(isSync ? 2 : 1);
                        }
                        switchState.postValue(!isSync);
                    }

                    // Failures and business errors do nothing here, so switchState keeps its
                    // previous value.
                    @Override
                    public void onFailure(String msg) {

                    }

                    @Override
                    public void onBusinessError(String msg, int code) {

                    }
                }
        );
    }

    public void fetchSyncStatus(BaseActivity activity) {
        CapsApi api = ApiFactory.create(
                CapsApi.class
        );
        Map<String, String> params = new HashMap();
        params.put(
                "uid",
                DataCenter.getUserId()
        );
        ApiCall<BaseResponse<CloudInfo>> call = api.getCloudInfo(
                params
        );
        LoadingDialog.getInstance(activity).show();
        call.enqueue(
                new RequestCallBack<BaseResponse<CloudInfo>>(activity.getLifecycle()) {
                    @Override
                    public void onFinish() {
                        LoadingDialog.getInstance(activity).dismiss();
                    }

                    @Override
                    public void onSuccess(ApiResponse<BaseResponse<CloudInfo>> result) {
                        MutableLiveData<Boolean> mutableLiveData = switchState;
                        // A null response, body or data counts as sync off.
                        CloudInfo data = result == null || result.body() == null ? null : result.body().getData();
                        mutableLiveData.postValue(data != null && 1 == data.getIs_sync());
                    }

                    @Override
                    public void onFailure(String msg) {
                        // runOnUiThread makes the Toast show from the main thread, whichever
                        // thread calls onFailure.
                        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
                    }
                }
        );
    }
}
