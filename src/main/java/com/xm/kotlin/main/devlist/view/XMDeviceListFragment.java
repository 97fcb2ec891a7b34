/*
 * Shows the device list in a RecyclerView and hands item taps to a DeviceListPresenter.
 * onCreateView inflates the layout and calls findRecyclerView before initList, because initList
 * configures that view. initList gives the adapter the presenter's list, shows the loading
 * indicator and asks the presenter to load. The onDismiss callback hides the indicator and redraws
 * every row. A tapped row records its device id in the presenter before the ability screen opens.
 */
package com.xm.kotlin.main.devlist.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.ui.DeviceListView;

import com.xm.kotlin.base.XMBaseFragment;
import com.xm.kotlin.device.devset.ability.view.XMDevAbilityActivity;

import pageaction.ViewActionListener;

import demo.xm.com.libxmfunsdk.R;

import java.util.HashMap;

import presenter.DeviceListPresenter;

public final class XMDeviceListFragment extends XMBaseFragment<DeviceListPresenter> implements ViewActionListener {
    public RecyclerView recyclerView;

    public DeviceListView adapter;

    public HashMap viewCache;

    @Override
    public DeviceListPresenter createPresenter() {
        return new DeviceListPresenter(this);
    }

    public final void initList() {
        adapter = new DeviceListView(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // The adapter gets the presenter's list before loading starts. onDismiss only calls
        // notifyDataSetChanged and never passes a new list.
        adapter.setDevList(getPresenter().getDeviceList());

        showLoading();
        getPresenter().loadDeviceList();
    }

    public final void findRecyclerView() {
        recyclerView = getRootView().findViewById(R.id.rv_dev_list);
    }

    @Override
    public void onEvent(View view, String devId, int intValue) {
        // The device id is recorded in the presenter before the activity starts. The view and int
        // arguments are not used.
        getPresenter().selectDevice(devId);

        startDeviceActivity(XMDevAbilityActivity.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRootView(inflater.inflate(R.layout.funsdk_xm_fragment_dev_list, null));

        findRecyclerView();

        initList();

        // The root view is set before calling super, and super's result is returned as the
        // fragment's view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDismiss() {
        hideLoading();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
