/*
 * Shows the cloud disk more-settings screen, where one sync switch mirrors the view model's switch
 * state and forwards taps to it. initViews sets the title and back action, asks the view model for
 * the current sync status, then observes the state so the switch follows it.
 */
package com.sydevia.activity.cloud_store;

import android.graphics.Color;

import com.lib.FunSDK;
import com.sydevia.activity.cloud_store.viewmodel.CloudMoreSettingViewModel;

import app.binding.ActivityCloudMoreSettingBinding;

import base.ui.ViewBindingActivity;

public final class CloudMoreSettingActivity extends ViewBindingActivity<ActivityCloudMoreSettingBinding, CloudMoreSettingViewModel> {

    public CloudMoreSettingActivity() {
        super(CloudMoreSettingBindingInflater.INSTANCE, CloudMoreSettingViewModel.class);
    }


    @Override
    public void initViews() {
        final CloudMoreSettingActivity self = this;
        getBinding().titleBar.setTitleText(FunSDK.TS("TR_CLOUD_Cloud_Disk_More_Settings"));
        getBinding().titleBar.getTitleView().setTextColor(Color.BLACK);
        getBinding().titleBar.setLeftClick(() -> self.finish());
        if(getViewModel()!=null){
            getViewModel().fetchSyncStatus(self);
        }
        if (getViewModel() != null&&getViewModel().getSwitchState()!=null) {
            getViewModel().getSwitchState().observe(self, state -> {
                getBinding().syncSwitch.setSelected(state);
            });
        }
        // The tap does not flip the switch itself. It passes the current selection to
        // modifySyncSwitch, and the switch changes only when the observed state does.
        getBinding().syncSwitch.setOnClickListener(v -> {
            if(getViewModel()!=null){
                getViewModel().modifySyncSwitch(self, v.isSelected());
            }
        });
    }


}
