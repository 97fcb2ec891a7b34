/*
 * Remote-unlock dialog: the caller passes the device id and user name through setDeviceInfo, and
 * the user types a password into PasswordView. The sure button is enabled once six or more
 * characters are entered. Either that button or finishing input calls requestUnlock, which sends
 * the unlock through DoorLockManager and maps the returned code to a toast. Only code 100 closes
 * the dialog, and destroying the view releases DoorLockManager.
 */
package com.sydevia.devset.doorlock;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.PasswordView;

import app.base.ErrorHandler;

import doorlock.DoorLockManager;

import loading.LoadingDialog;

import callback.SdkCallback;

public class DoorlockUnlockDialog extends BaseDialogFragment {

    public BtnColorBK sureButton;
    public PasswordView passwordView;
    /**
     * An empty or null id makes requestUnlock return without doing anything.
     */
    public String devId;
    public String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated into the inherited rootView field; the method returns what the base class's
        // onCreateView returns.
        rootView = inflater.inflate(R.layout.doorlock_remote_unlock, container, false);

        XTitleBar titleBar = rootView.findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Hides the soft keyboard before closing so it does not stay over the host screen.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(titleBar.getApplicationWindowToken(), 0);
                dismiss();
            }
        });

        passwordView = rootView.findViewById(R.id.psd_view);
        sureButton = rootView.findViewById(R.id.btn_sure);

        // Stays disabled until onTextChange sees at least six characters.
        sureButton.setEnabled(false);

        // Clears any earlier entry each time the view is built.
        passwordView.setPassword("");
        passwordView.setPasswordListener(passwordListener);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordView.getApplicationWindowToken(), 0);
                requestUnlock();
            }
        });

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Releases the shared manager whenever this dialog's view is destroyed.
        DoorLockManager.getInstance().release();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so the focus and keyboard requests run once the view is on its message queue.
        passwordView.post(new Runnable() {
            @Override
            public void run() {
                passwordView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordView, 0);
            }
        });
    }

    public PasswordView.OnPasswordListener passwordListener = new PasswordView.OnPasswordListener() {
        @Override
        public void onClose() {
            dismiss();
        }

        @Override
        public void onTextChange(String psw, boolean finish) {
            // Uses the view's current password, not the argument: five characters keep the button
            // disabled, six enable it.
            sureButton.setEnabled(passwordView.getPassword().length() >= 6);
        }

        @Override
        public void onInputFinish(String psw, boolean finish) {
            // Finishing input with six or more characters unlocks without a tap on the button.
            if (psw.length() >= 6) {
                requestUnlock();
            }
        }

        @Override
        public void onInput(String psw) {
        }
    };

    public final void requestUnlock() {
        // Without a device id nothing is sent and no loading dialog appears.
        if (TextUtils.isEmpty(devId)) {
            return;
        }

        LoadingDialog.getInstance(getActivity()).show();
        DoorLockManager.getInstance().unlock(devId, userName, passwordView.getPassword(), new SdkCallback<Integer>() {
            @Override
            public void onSuccess(@Nullable Integer o) {
                // If the fragment has lost its activity, the result is dropped and the loading
                // dialog is not dismissed here.
                if (getActivity() != null) {
                    LoadingDialog.getInstance(getActivity()).dismiss();
                    // 100 shows success and closes; 103, 108 and 120 show Unlock_Failed; 116 shows
                    // the no-device text; any other code only hides the loading dialog.
                    switch (o) {
                        case 100:
                            Toast.makeText(getActivity(), FunSDK.TS("Unlock_Succeed"), Toast.LENGTH_LONG).show();
                            dismiss();//只有开锁成功才会调用dismiss
                            break;
                        case 103:
                        case 108:
                        case 120:
                            Toast.makeText(getActivity(), FunSDK.TS("Unlock_Failed"), Toast.LENGTH_LONG).show();
                            break;
                        case 116:
                            Toast.makeText(getActivity(), FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"), Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;//其他状态码
                    }
                }
            }

            @Override
            public void onFailed(@Nullable Message message, @Nullable MsgContent errorKeyValues, @Nullable String errorThrowable) {
                if (getActivity() != null) {
                    LoadingDialog.getInstance(getActivity()).dismiss();
                    // The error is shown only when both message and key values are present; the
                    // dialog stays open so the user can try again.
                    if (message != null && errorKeyValues != null) {
                        ErrorHandler.getInstance().showError(message.what, message.arg1, errorKeyValues.str, false);
                    }
                }
            }
        });
    }

    /**
     * 设置要开锁的设备信息，并清空已输入的密码
     * @param account 设备id
     * @param userName 用户名
     */
    public void setDeviceInfo(String account, String userName) {
        // Can be called before the view exists; then passwordView is null, and onCreateView clears
        // the password anyway.
        this.devId = account;
        this.userName = userName;
        if (passwordView != null) {
            passwordView.setPassword("");
        }
    }
}
