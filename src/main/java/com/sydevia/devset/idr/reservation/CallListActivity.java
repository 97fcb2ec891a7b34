/*
 * Keeps the device's reserved calls in reservations, which the adapter shows. Adding or editing is
 * done in CallSetActivity, which gets the device id, a mode (0 add, 1 edit), the whole list and a
 * row index (-1 for a new one). The onResume reload shows those changes on return. A delete goes
 * through ListCallback, whose success reads the list again.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ReserveWakeUp;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

import callback.SdkCallback;
import reserve.wakeup.ReserveWakeUpManager;

/**
 * Doorbell: the list of reserved calls, read from the doorbell each time the screen shows. A row
 * opens CallSetActivity to edit it, its delete removes it; the title's add opens CallSetActivity
 * for a new one.
 */
public class CallListActivity extends BaseActivity {
    public RecyclerView callList;
    public ReserveAdapter adapter;
    public ReserveWakeUpManager reserveModel;
    /**
     * Each load replaces this list rather than changing it in place. The adapter is handed each
     * new list, and launches pass the current one.
     */
    public ArrayList<ReserveWakeUp.Parameter> reservations = new ArrayList<>();

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_call_list);
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setTitleText(FunSDK.TS("Call_Reservation"));
        titleBar.setLeftClick(this::finish);
        titleBar.setRightTitleText(FunSDK.TS("Add"));
        // Mode 0 with index -1 means a new reservation, and the current list goes along.
        titleBar.setRightTvClick(() -> CallSetActivity.launch(this, getDevId(), 0, reservations, -1));
        reserveModel = new ReserveWakeUpManager();
        adapter = new ReserveAdapter(reservations);
        adapter.setListener(new ReserveAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(View v, int position) {
                CallSetActivity.launch(CallListActivity.this, getDevId(), 1, reservations, position);
            }

            @Override
            public void onDeleteClick(View v, int position) {
                // The item is taken at the tapped position from reservations, so that list must
                // match what the adapter shows.
                reserveModel.deleteReserveItem(getDevId(), reservations.get(position), new ListCallback<>());
            }
        });
        callList = findViewById(R.id.rv_call_list);
        callList.setLayoutManager(new LinearLayoutManager(this));
        callList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadReservations();
    }

    public final void loadReservations() {
        reserveModel.getAllReserveItems(getDevId(), new ListCallback<List<ReserveWakeUp.Parameter>>() {
            @Override
            public void onSuccess(@Nullable List<ReserveWakeUp.Parameter> items) {
                // A null result becomes an empty list, so the adapter is never given null;
                // otherwise the items are copied into a new ArrayList.
                reservations = items == null ? new ArrayList<>() : new ArrayList<>(items);
                adapter.setItems(reservations);
            }
        });
    }

    /** A change of the list is read back from the doorbell; a failure is told. */
    public class ListCallback<T> implements SdkCallback<T> {
        @Override
        public void onSuccess(@Nullable T result) {
            // The result itself is ignored and the whole list is read again from the doorbell.
            loadReservations();
        }

        @Override
        public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String error) {
            // Load overrides only onSuccess, so a failed load and a failed delete both show this
            // same message.
            Toast.makeText(CallListActivity.this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is released after the activity's own teardown.
        reserveModel.release();
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
