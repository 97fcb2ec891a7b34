/*
 * Lists the devices to which the cloud service of the "devId" device can be transferred, and runs
 * the transfer. TransferDevicePresenter loads the list and calls back onDeviceListLoaded. When an
 * item is chosen it calls back showTransferDialog. Confirming calls ActivityHolder.stopPresenter
 * and starts the transfer, and onTransferResult calls ActivityHolder.releasePresenter before
 * showing the outcome.
 */
package com.sydevia.activity.cloud.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;

import app.activity2.ActivityHolder;
import convert.ByteConverter;

import app.transfer.adapter.TransferDeviceAdapter;
import app.transfer.presenter.TransferDevicePresenter;
import app.transfer.view.TransferDeviceView;

import java.util.List;

/**
 * Implements TransferDeviceView so the presenter can call back into this screen; getContext
 * supplies the context it needs.
 */
public class CloudServerActivity extends BaseActivity implements TransferDeviceView {

    private XTitleBar titleBar;
    private RecyclerView recyclerView;
    private TransferDeviceAdapter adapter;
    private TransferDevicePresenter presenter;
    private ImageView emptyView;
    
    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cloud_business_transfer_dev_list);

        initViews();
        initData();
    }

    /**********************************************************
     *        初始化视图
     **********************************************************/
    private void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.xb_cloud_business_transfer);
        recyclerView = (RecyclerView) findViewById(R.id.rv_cloud_business_transfer_dev_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The empty-list image is toggled only in onDeviceListLoaded.
        emptyView = (ImageView) findViewById(R.id.iv_cloud_business_transfer_dev_list_empty);

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    /**********************************************************
     *        初始化数据
     **********************************************************/
    private void initData() {
        Intent intent = getIntent();
        // With no intent there is no device id to load from, so the screen closes at once.
        if (intent == null) {
            finish();
            return;
        }

        String devId = intent.getStringExtra("devId");
        presenter = new TransferDevicePresenter(this);
        presenter.setDevId(devId);
        adapter = new TransferDeviceAdapter(this);
        recyclerView.setAdapter(adapter);
        // The progress helper is shown before loading and dismissed in onDeviceListLoaded,
        // whatever the result.
        getHelper().show();
        presenter.loadDeviceList();
    }

    /**********************************************************
     *        显示确认转移对话框
     **********************************************************/
    @Override
    public void showTransferDialog(final int index, SDBDeviceInfo sdbDeviceInfo) {
        final int extIndex = index;
        String content = FunSDK.TS("TR_Business_Transfer_Tips");
        // The tip template is filled with three strings: the current device name, then the chosen
        // device's MAC twice.
        content = String.format(content, presenter.getDevName(), ByteConverter.toStr(sdbDeviceInfo.st_0_Devmac),
                ByteConverter.toStr(sdbDeviceInfo.st_0_Devmac));
        CommonDialogs.showConfirmDismissDialog(this, content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopPresenter runs before the transfer starts; onTransferResult calls
                // releasePresenter once the result arrives.
                ActivityHolder.stopPresenter();
                presenter.transfer(extIndex);
            }
        }, null);
    }

    /**********************************************************
     *        设备列表加载完成
     **********************************************************/
    @Override
    public void onDeviceListLoaded(List<SDBDeviceInfo> infos) {
        getHelper().dismiss();
        // A null list leaves the adapter's previous data in place but still shows the empty image,
        // the same as an empty list.
        if (infos != null) {
            adapter.setData(infos);
            
            if (infos.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**********************************************************
     *        转移云服务到其他设备成功或者失败
     **********************************************************/
    @Override
    public void onTransferResult(boolean isSuccess) {
        ActivityHolder.releasePresenter();
        // On success the screen closes only after the OK dialog is clicked; on failure it stays on
        // the list so another device can be chosen.
        if (isSuccess) {
            CommonDialogs.showOkDialog(this, FunSDK.TS("Business_Transfer_s"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            Toast.makeText(this, FunSDK.TS("Business_Transfer_f"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No FunSDK messages are handled here, so this always returns 0.
        return 0;
    }
    
    @Override
    public void onRefreshDone(boolean isSuccess) {
    }

    @Override
    public void onChannelChanged(int channel) {
    }

    @Override
    public Context getContext() {
        return this;
    }

}
