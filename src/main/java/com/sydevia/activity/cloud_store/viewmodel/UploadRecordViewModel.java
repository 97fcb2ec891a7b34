/*
 * Backs the upload record screens: it reads unfinished uploads from the local database and calls
 * CapsApi to list and delete uploaded records. loadLocalRecords runs its query on the database
 * executor and posts the rows to localRecords. requestUploadedRecords and deleteRecords each send
 * the user id, show the loading dialog, dismiss it in onFinish, and invoke the caller's callback
 * only on success. UploadedFragment relies on these calls for paging and for removing selected
 * items.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import app.common.UploadState;

import kotlin.Unit;

import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.ListData;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.data.UploadedCloudRecord;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.room.LocalUploadRecordDataBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import dao.LocalUploadRecordDao;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import base.ui.BaseViewModel;

import loading.LoadingDialog;

import network.ApiCall;
import network.ApiResponse;

import app.util.ToastUtils;

import api.CapsApi;
import api.ApiFactory;

public final class UploadRecordViewModel extends BaseViewModel {

    public final MutableLiveData<List<LocalUploadRecord>> localRecords = new MutableLiveData<>();

    public MutableLiveData<List<LocalUploadRecord>> getLocalRecords() {
        return localRecords;
    }

    public void loadLocalRecords() {
        LocalUploadRecordDao localUploadRecordDao = LocalUploadRecordDataBase
            .getInstance(MyApplication.getInstance())
            .localUploadRecordDao();
        // The query runs on the database executor, not the caller's thread, which is why results
        // arrive through postValue.
        LocalUploadRecordDataBase.executor.execute(() -> queryLocalRecords(localUploadRecordDao));
    }

    private void queryLocalRecords(LocalUploadRecordDao localUploadRecordDao) {
        try {
            // Only records in the upload, stopped or error states are returned; a null dao posts
            // null.
            List<LocalUploadRecord> data = localUploadRecordDao == null ? null : localUploadRecordDao.queryByStates(
                    UploadState.STATE_UPLOAD.getCode(),
                    UploadState.STATE_STOP.getCode(),
                    UploadState.STATE_ERROR.getCode()
            );
            localRecords.postValue(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteRecords(FragmentActivity activity, HashSet<UploadedCloudRecord> selectSet, Function0<Unit> deleteSuccess) {
        final CapsApi api = ApiFactory.create(CapsApi.class);
        Map<String, Object> params = new HashMap();
        params.put("uid", DataCenter.getUserId());
        // Example: two selected records with codes A and B send file_code as a two-element list,
        // in the set's iteration order.
        ArrayList<String> fileCodeList = new ArrayList();
        for (UploadedCloudRecord record : selectSet) {
            fileCodeList.add(record.getFile_code());
        }
        params.put("file_code", fileCodeList);
        ApiCall<BaseResponse<?>> call = api.deleteUploadedRecords(params);
        LoadingDialog.getInstance(activity).show();
        call.enqueue(new RequestCallBack<BaseResponse<?>>() {

            @Override
            public void onFinish() {
                LoadingDialog.getInstance(activity).dismiss();
            }

            @Override
            public void onSuccess(final ApiResponse<BaseResponse<?>> result) {
                // deleteSuccess runs for any successful response; the body is not inspected.
                deleteSuccess.invoke();
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onBusinessError(final String msg, final int code) {
                // A business error shows the cloud-disk message for its code and skips
                // deleteSuccess, so the fragment keeps its selection and list.
                ToastUtils.showCloudDiskError(code);
            }
        });
    }

    public void requestUploadedRecords(Activity activity, Lifecycle lifecycle, int page, Long fileId, Function1<? super ListData<UploadedCloudRecord>, Unit> callBack) {
        final CapsApi api = ApiFactory.create(CapsApi.class);
        Map<String, Object> params = new HashMap();
        // Pages hold 10 records. page is zero-based, and file_id, when present, is the id of the
        // last record already shown.
        params.put("page_size", 10);
        params.put("page", page);
        if (fileId != null) {
            params.put("file_id", fileId);
        }
        params.put("uid", DataCenter.getUserId());
        params.put("imgh", "100");
        params.put("imgw", "100");
        ApiCall<BaseResponse<ListData<UploadedCloudRecord>>> call = api.getUploadedRecords(params);
        LoadingDialog.getInstance(activity).show();
        call.enqueue(new RequestCallBack<BaseResponse<ListData<UploadedCloudRecord>>>(lifecycle) {

            @Override
            public void onFinish() {
                LoadingDialog.getInstance(activity).dismiss();
            }

            @Override
            public void onSuccess(final ApiResponse<BaseResponse<ListData<UploadedCloudRecord>>> result) {
                ListData<UploadedCloudRecord> data = null;
                if (result != null && result.body() != null && result.body().getData() != null) {
                    data = result.body().getData();
                }
                // A success without data returns early and never calls callBack, so the fragment's
                // list and footer stay as they were.
                if (data == null) {
                    return;
                }
                callBack.invoke(data);
            }

            // Transport failures and business errors do nothing here beyond what onFinish does.
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onBusinessError(final String msg, final int code) {
            }
        });
    }
}
