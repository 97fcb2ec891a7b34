/*
 * onSetup asks DoorLockManager which locks are added to the device and keeps the first id.
 * savePassword sends the typed password for that id, and only a reply of 100 counts as saved and
 * closes the page. The id arrives asynchronously, so a save made before the query answers, or
 * after it fails or finds no lock, is refused with Save_Failed.
 */
package com.sydevia.devset.doorlock.temppwd;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import callback.SdkCallback;
import doorlock.DoorLockManager;

/**
 * Door lock: temporary password. The password typed here is given to the lock added to the
 * device (the first of its Consumer.IsDoorLockAdded ids), which answers 100 once it took it.
 */
public class TempPwdActivity extends BaseActivity {
    public EditText passwordEdit;
    /**
     * Stays null until the query succeeds with at least one id; savePassword checks this.
     */
    public String doorLockId;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_temp_pwd);
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setTitleText(FunSDK.TS("Temporary_Password"));
        titleBar.setLeftClick(this::finish);
        titleBar.setRightTitleText(FunSDK.TS("Save"));
        titleBar.setRightTvClick(this::savePassword);
        passwordEdit = findViewById(R.id.et_temp_pwd);
        DoorLockManager.getInstance().queryDoorLockAdded(getDevId(), new SdkCallback<DoorLockAdded>() {
            @Override
            public void onSuccess(@Nullable DoorLockAdded added) {
                // Guards against a null reply, a null id list and an empty list; in each case
                // doorLockId stays null.
                if (added != null && added.DoorLockID != null && !added.DoorLockID.isEmpty()) {
                    doorLockId = added.DoorLockID.get(0);
                }
            }

            @Override
            public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String error) {
                // Shows the error text when there is one, otherwise falls back to Save_Failed.
                Toast.makeText(TempPwdActivity.this, error != null ? error : FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
            }
        });
    }

    public final void savePassword() {
        // Checked before showing loading, so a refused save leaves no loading indicator behind.
        if (doorLockId == null) {
            Toast.makeText(TempPwdActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
            return;
        }
        getHelper().showLoading();
        // The text is sent as typed; nothing here checks its length or format.
        DoorLockManager.getInstance().setTempPassword(getDevId(), doorLockId, passwordEdit.getText().toString(), new SdkCallback<Integer>() {
            @Override
            public void onSuccess(@Nullable Integer ret) {
                // Loading is dismissed on both the success and failure paths, so the indicator
                // never stays up after an answer.
                getHelper().dismissLoading();
                // A null or other reply, such as 0, counts as failure: the failure toast shows and
                // the page stays open for another try.
                boolean saved = ret != null && ret == 100;
                Toast.makeText(TempPwdActivity.this, FunSDK.TS(saved ? "Save_Success" : "Save_Failed"), Toast.LENGTH_LONG).show();
                if (saved) {
                    finish();
                }
            }

            @Override
            public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String error) {
                getHelper().dismissLoading();
                Toast.makeText(TempPwdActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
