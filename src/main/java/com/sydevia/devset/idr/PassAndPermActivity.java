/*
 * Offers two entry points, changing the device password and managing contacts, each of which opens
 * another activity. initView binds the views, decides row visibility and then attaches listeners;
 * initViews must run first because bindListeners uses the fields it sets. The password row shows
 * only when the user may modify the password and the device has no local encryption token. The
 * contacts row shows when the login type is valid and the contacts feature is enabled, and it is
 * hidden while the device is offline.
 */
package com.sydevia.devset.idr;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.DevPsdManageActivity;
import com.sydevia.devset.idr.contacts.ContactsActivity;

import app.device.BaseDeviceActivity;

import app.util.AppConfig;

public class PassAndPermActivity extends BaseDeviceActivity {
    public XTitleBar titleBar;
    public ListSelectItem changePasswordItem;
    public ListSelectItem contactsItem;
    /**
     * Shared by both rows: a tap on an item's right part triggers the item's normal click, so it
     * reaches the same handling as a tap on the row.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem type, View v) {
            type.performClick();
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.idrset_pass_perm_act);
        initViews();
        updateContactsVisibility();
        bindListeners();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onConnectResult(boolean connected) {

    }

    @Override
    public void onChannelChanged(int id) {
        if (id == R.id.change_password) {
            startActivity(new Intent(PassAndPermActivity.this, DevPsdManageActivity.class));
        } else if (id == R.id.change_person) {
            startActivity(new Intent(PassAndPermActivity.this, ContactsActivity.class));
        }
    }

    @Override
    public boolean onStateChanged(boolean online) {
        // Contacts are hidden whenever the device reports offline; they become visible through
        // updateContactsVisibility, which runs at start, on restart and when the device comes online.
        if (!online) {
            if (contactsItem != null) {
                contactsItem.setVisibility(View.GONE);
            }
        } else if (contactsItem != null) {
            updateContactsVisibility();
        }
        return super.onStateChanged(online);
    }

    /**
     * This only ever shows the row; hiding it is left to onStateChanged and the layout.
     */
    public final void updateContactsVisibility() {
        if (DataCenter.getInstance().hasValidLoginType(this) && AppConfig.isSupported(this, "SUPPORT_CONTACTS")) {
            contactsItem.setVisibility(View.VISIBLE);
        }
    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        changePasswordItem.setOnClickListener(this);
        contactsItem.setOnClickListener(this);
        contactsItem.setOnRightClick(rightClickListener);
        changePasswordItem.setOnRightClick(rightClickListener);
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xb_pwd_manager);
        changePasswordItem = findViewById(R.id.change_password);
        contactsItem = findViewById(R.id.change_person);
        // The password row needs both the modify permission and an empty local encryption token;
        // otherwise it is hidden.
        if (DataCenter.getInstance().hasModifyPwdPermission(getDevId()) && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getDevId()))) {
            changePasswordItem.setVisibility(View.VISIBLE);
        } else {
            changePasswordItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-checked after returning from another screen, since the login or feature state may
        // have changed meanwhile.
        updateContactsVisibility();
    }
}
