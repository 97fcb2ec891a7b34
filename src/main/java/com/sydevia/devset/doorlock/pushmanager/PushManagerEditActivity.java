package com.sydevia.devset.doorlock.pushmanager;

import android.content.Intent;
import android.view.View;

import com.jftech.jficsee.R;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import pf.PushManagerEditPresenter;
import pf.PushManagerEditView;

import base.BasePresenterActivity;

public class PushManagerEditActivity extends BasePresenterActivity<PushManagerEditPresenter> implements PushManagerEditView {

    public ListSelectItem pushSwitch;


    @Override
    public PushManagerEditPresenter createPresenter() {
        return new PushManagerEditPresenter(this, this);
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.doorlock_push_manager_edit_act);
        initViews();
        loadUserInfo();
    }

    public final void loadUserInfo() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            DoorLockAuthManageBean.UserListBean.UserBean userBean = (DoorLockAuthManageBean.UserListBean.UserBean)
                    mIntent.getSerializableExtra("userInfo");
            String doorLockID = mIntent.getStringExtra("doorLockId");
            // With no user extra, no auth bean is given to the presenter and the switch keeps its
            // layout default.
            if (userBean != null) {
                MessagePushAuthBean authBean = new MessagePushAuthBean();
                authBean.setDoorLockID(doorLockID);
                authBean.setDoorLockOpenType(userBean.getOpenDoorType());
                // The user's Serial serves as the door lock user id in the push bean.
                authBean.setDoorLockUserId(userBean.Serial);
                authBean.setDoorLockUserType(userBean.getDoorLockUserType());
                authBean.setMessagePushEnable(userBean.MessagePushEnable);
                presenter.setPushAuthBean(authBean);
                // Image value 1 means enabled and 0 means disabled, the same mapping that the
                // switch click handler and onPushEnableChanged use.
                pushSwitch.setRightImage(authBean.isMessagePushEnable() ? 1 : 0);
            }
        }
    }

    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.doorlock_push_manager_edit_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                presenter.savePushSetting(getDevId());
            }
        });
        pushSwitch = (ListSelectItem) findViewById(R.id.doorlock_push_msg_switch);
        pushSwitch.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View view) {
                // A right value of 1 is read as enabled, matching the 1/0 mapping used when the
                // switch is drawn.
                presenter.setPushEnable(pushSwitch.getRightValue() == 1);
            }
        });
    }

    @Override
    public void loadData(boolean onlyRefreshChn) {

    }

    @Override
    public void onPushEnableChanged(boolean enable) {
        pushSwitch.setRightImage(enable ? 1 : 0);

    }

}
