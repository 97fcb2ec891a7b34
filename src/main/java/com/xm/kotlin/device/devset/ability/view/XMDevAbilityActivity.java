/*
 * Lists the device's abilities in a RecyclerView. onCreate inflates the layout. initViews wires
 * the title bar and the list, shows the wait dialog and asks the presenter to load. initAdapter
 * then installs DeviceAbilityAdapter. The adapter keeps no data of its own: its item count and
 * each row come from the presenter, so the presenter is the single store of ability data. When
 * loading ends the presenter calls setLoadFinished, which hides the dialog and refreshes the list
 * on success.
 */
package com.xm.kotlin.device.devset.ability.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.activity.device.devset.ability.data.AbilityInfo;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import demo.xm.com.libxmfunsdk.R;

import base.BaseActivity;

import settings.system.SystemFunctionPresenter;

import ability.AbilityListView;

import runtime.ErrorTipManager;

public final class XMDevAbilityActivity extends BaseActivity<SystemFunctionPresenter> implements AbilityListView {
    @Override
    public SystemFunctionPresenter createPresenter() {
        return new SystemFunctionPresenter(this);
    }

    public final void initAdapter() {
        // setLoadFinished(true) dereferences this field, so the adapter has to be in place before
        // a successful load is reported; loading is started in initViews, before this method runs.
        this.adapter = new DeviceAbilityAdapter();

        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            ErrorTipManager.throwNpe();
        }

        recyclerView.setAdapter(this.adapter);
    }

    public final void initViews() {
        this.titleBar = (XTitleBar) this.findViewById(R.id.xb_dev_ability_title);

        XTitleBar titleBar = this.titleBar;
        if (titleBar == null) {
            ErrorTipManager.throwNpe();
        }

        // The activity itself is passed as the title bar's left-click handler.
        titleBar.setLeftClick(this);

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.rv_dev_ability);

        this.recyclerView = recyclerView;
        recyclerView = this.recyclerView;
        if (recyclerView == null) {
            ErrorTipManager.throwNpe();
        }

        // A LinearLayoutManager created this way lays rows out vertically, one ability per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The dialog stays up until the presenter calls setLoadFinished.
        showWaitDialog();
        SystemFunctionPresenter presenter = getPresenter();
        if (presenter == null) {
            ErrorTipManager.throwNpe();
        }

        presenter.loadAbilities();
    }

    @Override
    public void setLoadFinished(boolean isSuccess) {
        hideWaitDialog();
        // On failure only the dialog is hidden, and the list keeps whatever rows it already
        // showed.
        if (isSuccess) {
            DeviceAbilityAdapter adapter = this.adapter;
            if (adapter == null) {
                ErrorTipManager.throwNpe();
            }

            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.funsdk_xm_activity_dev_ability);
        this.initViews();
        this.initAdapter();
    }

    /**
     * Exposes this activity through the AbilityListView interface.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    public XTitleBar titleBar;
    public RecyclerView recyclerView;
    public XMDevAbilityActivity.DeviceAbilityAdapter adapter;

    /**
     * Non-static inner class, so it can call the enclosing activity's getPresenter for both the
     * count and the rows.
     */
    public final class DeviceAbilityAdapter extends RecyclerView.Adapter<DeviceAbilityAdapter.AbilityViewHolder> {
        @Override
        public XMDevAbilityActivity.DeviceAbilityAdapter.AbilityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ErrorTipManager.checkParameterIsNotNull(parent, "parent");
            // With a null root, the row's XML layout parameters are not resolved against the
            // parent.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.funsdk_xm_adapter_dev_ability, (ViewGroup) null);
            ErrorTipManager.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026dapter_dev_ability, null)");
            return (new AbilityViewHolder(view));
        }

        @Override
        public int getItemCount() {
            // The count is read live from the presenter on every call, so notifyDataSetChanged
            // after a load picks up the new size.
            SystemFunctionPresenter p = getPresenter();
            if (p == null) {
                ErrorTipManager.throwNpe();
            }

            return p.getAbilityCount();
        }

        @Override
        public void onBindViewHolder(XMDevAbilityActivity.DeviceAbilityAdapter.AbilityViewHolder holder, int position) {
            ErrorTipManager.checkParameterIsNotNull(holder, "holder");
            SystemFunctionPresenter presenter = getPresenter();
            if (presenter == null) {
                ErrorTipManager.throwNpe();
            }

            // A null ability at a position still inside the count goes to throwNpe before any text
            // is set.
            AbilityInfo ability = presenter.getAbility(position);
            ListSelectItem item = holder.getItem();
            if (ability == null) {
                ErrorTipManager.throwNpe();
            }

            item.setTitle(ability.getChildName());
            // Concatenating with an empty string renders the enable value as its text form for the
            // right-hand label.
            holder.getItem().setRightText("" + ability.isEnable());
            holder.getItem().setTip(ability.getParentName());
        }

        /**
         * Caches the ListSelectItem found under list_dev_ability, so binding does not repeat the
         * view lookup.
         */
        public final class AbilityViewHolder extends RecyclerView.ViewHolder {
            public ListSelectItem item;

            public final ListSelectItem getItem() {
                return this.item;
            }

            public AbilityViewHolder(View itemView) {
                super(itemView);
                ErrorTipManager.checkParameterIsNotNull(itemView, "itemView");
                View view = itemView.findViewById(R.id.list_dev_ability);
                ErrorTipManager.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.list_dev_ability)");
                this.item = (ListSelectItem) view;
            }
        }
    }
}
