/*
 * Keeps the signed-in user's cloud disk details in one static field and answers whether syncing
 * and uploading are allowed right now. requestCloudSwitch asks the caps service whether the cloud
 * disk capability is enabled and stores the answer in preferences. When it is enabled, it calls
 * requestCloudInfo, which fills cloudInfo from the server. The check methods combine that shared
 * field with two preference flags, so sync and upload report false until cloudInfo is loaded and
 * both flags are true.
 */
package com.sydevia.activity.cloud_store;

import android.text.TextUtils;
import android.util.Log;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.RequestBodyCaps;
import com.sydevia.data.ResponseCaps;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import common.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import network.ApiCall;
import http.ApiCallback;
import network.ApiResponse;

import app.util.ApiConfig;

import api.ApiFactory;
import api.CapsApi;

public class CloudMemberData {
    /**
     * Read by every check below. It stays null until a getCloudInfo response with a body arrives,
     * and each later success replaces it.
     */
    public static CloudInfo cloudInfo;

    /**
     * Upload needs sync on, both cloud flags on, an unexpired plan and a file that fits in the
     * remaining quota. A null cloudInfo returns false before any of these are read.
     */
    public static boolean canUploadFile(String path){
        if (cloudInfo == null) return false;
        return  cloudInfo.syncIs() &&  isCloudEnabled() && !cloudInfo.expireIs() && !isFileTooLargeFor(path);
    }

    public static boolean isSyncEnabled() {
        if (cloudInfo == null) return false;
        return cloudInfo.syncIs() && isCloudEnabled();
    }

    /**
     * Needs both the local disk switch and the server enable flag written by requestCloudSwitch; a
     * missing preference counts as false.
     */
    public static boolean isCloudEnabled() {
        if (MyApplication.getInstance() == null) return false;
        return isCloudDiskSwitchOn() && PreferenceStore.getInstance(MyApplication.getInstance()).getBoolean("cloud_enable_swtich", false);
    }


    public static boolean isCloudDiskSwitchOn() {
        if (MyApplication.getInstance() == null) {
            return false;
        }
        return PreferenceStore.getInstance(MyApplication.getInstance()).getBoolean("cloud_disk_switch", false);
    }

    /**
     * Treats memory_size as gigabytes and memory_size_used as bytes. For example, a size of 2
     * gives 2147483648 bytes; with 1610612736 used, 536870912 bytes are free, so a 600000000-byte
     * file is rejected.
     */
    public static boolean isNotEnoughSpace(long fileSize) {
        // 转换为字节单位：G * 1024 * 1024 * 1024
        long totalBytes = cloudInfo.getMemory_size() * 1024L * 1024L * 1024L;
        long usedBytes = cloudInfo.getMemory_size_used();

        // 计算剩余空间
        long freeBytes = totalBytes - usedBytes;

        // 返回是否不足以存储文件
        return freeBytes < fileSize;
    }


    public static boolean isFileTooLargeFor(String path) {
        long len = 0;
        try {
            // File.length returns 0 for a missing path, so an absent file lands in the zero-length
            // case below, the same as an empty one.
            len = new File(path).length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 判断文件大小是否为 0
        if (len == 0) return true; // 文件大小为 0 时返回 true，文件无法存储

        // 转换为字节单位：G * 1024 * 1024 * 1024
        long totalBytes = cloudInfo.getMemory_size() * 1024L * 1024L * 1024L;
        long usedBytes = cloudInfo.getMemory_size_used();

        // 计算剩余空间
        long freeBytes = totalBytes - usedBytes;

        // 返回是否不足以存储该文件
        return freeBytes < len;
    }

    /**
     * Skipped without a user id or while the local disk switch is off. A successful reply with a
     * body overwrites cloudInfo; a failure leaves the previous value in place.
     */
    public static void requestCloudInfo() {
        if (TextUtils.isEmpty(DataCenter.getUserId())) return;
        if (!isCloudDiskSwitchOn()) return;
        CapsApi capsApi = ApiFactory.create(CapsApi.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", DataCenter.getUserId());
        FunSDK.Log("CloudDisk requestCloudInfo");
        capsApi.getCloudInfo(map)
                .enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
                    @Override
                    public void onSuccess(ApiResponse<BaseResponse<CloudInfo>> response) {
                        if (response.body() != null) {
                            cloudInfo = response.body().getData();
                            FunSDK.Log("CloudDisk success");
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                    }
                });

    }

    public static void requestCloudSwitch() {
        String userId = DataCenter.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        CapsApi capsApi = ApiFactory.create(CapsApi.class);
        RequestBodyCaps body = new RequestBodyCaps();
        body.setVer("1.0.1");
        body.setSn(userId);
        // Asks for the single capability xmc.cloud.disk, with the user id sent in the sn field.
        ArrayList<String> caps = new ArrayList<>();
        caps.add("xmc.cloud.disk");
        body.setCaps(caps);
        FunSDK.Log("CloudDisk requestCloudSwitch");
        capsApi.requestCaps(ApiConfig.INSTANCE.getCapsUrl() + "/api/reqCaps", body)
                .enqueue(new ApiCallback<ResponseCaps>() {
                    @Override
                    public void onResponse(ApiCall<ResponseCaps> call, ApiResponse<ResponseCaps> response) {
                        if (response.body() != null) {
                            ResponseCaps caps = response.body();
                            // The reply counts only when ret is 200 and caps is present. The
                            // enable flag is saved before requestCloudInfo runs, so isCloudEnabled
                            // already reflects it by the time the info arrives.
                            if (caps.getRet() == 200 && caps.getCaps() != null) {
                                boolean isEnable = caps.getCaps().isEnable();
                                PreferenceStore.getInstance(MyApplication.getInstance()).putBoolean("cloud_enable_swtich", isEnable);
                                FunSDK.Log("CloudDisk enable = " + isEnable);
                                if (isEnable) {
                                    requestCloudInfo();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<ResponseCaps> call, Throwable throwable) {
                        Log.e("tag1", "onFailure");
                    }
                });

    }
}
