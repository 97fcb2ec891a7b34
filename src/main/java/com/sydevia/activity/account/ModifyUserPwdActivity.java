/*
 * Lets a signed-in user change the account password. onSetup inflates the form and locks the
 * username field to the current user's name when one is known. Tapping OK runs checkInput and, if
 * every check passes, submits the old and new passwords through FunSDK.SysEditPwdXM with a
 * non-cancelable progress helper shown. The outcome arrives in OnFunSDKResult: errors go to
 * ErrorHandler, one result code triggers a resubmission using the typed username, and another
 * stores the new password and confirms with a dialog. Confirming that dialog shows a progress
 * dialog and posts an event. accountManager holds that progress dialog so onDestroy can dismiss
 * it.
 */
package com.sydevia.activity.account;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;

import app.activity2.ActivityHolder;
import app.base.ErrorHandler;
import app.brivezo.AccountStore;
import app.brivezo.AlarmPushController;
import convert.ByteConverter;
import loading.LoadingDialog;
import org.greenrobot.eventbus.EventBus;
import common.PreferenceStore;
import app.util.NameValidator;
import app.util.NetworkUtils2;

public class ModifyUserPwdActivity extends BaseActivity {
    public XTitleBar titleBar;
    public XMEditText usernameEdit;
    public XMPwdEditText oldPwdEdit;
    public XMPwdEditText newPwdEdit;
    public TextView pwdRuleTitle;
    public TextView pwdRuleText;
    public XMPwdEditText confirmPwdEdit;
    public BtnColorBK okButton;
    /**
     * Created only after the success dialog is confirmed and null until then, which is why
     * onDestroy checks it before dismissing.
     */
    public LoadingDialog accountManager;
    @Override
    public void onChannelChanged(int id) {
        switch (id){
            case R.id.modify_ok_btn:
                submitNewPassword();
                break;
        }
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_user_password);
        initViews();
        fillUsername();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        ActivityHolder.releasePresenter();
        // A negative arg1 marks a failure: it is passed to ErrorHandler with msg.what and the
        // message text, and the rest of this method is skipped.
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        switch (msg.what){
            case 5039:
                // Retries the same edit, but with the username typed in the form rather than the
                // stored login name that submitNewPassword sends.
                FunSDK.SysEditPwdXM(registerFunSdk(), usernameEdit.getEditText(), oldPwdEdit.getEditText(), newPwdEdit.getEditText(), 0);
                break;
            case 5013:
                // The new password is saved before the dialog appears, so it is kept even if the
                // user never confirms the dialog.
                AccountStore.getInstance(this).savePassword(this, newPwdEdit.getEditText());
                Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_LONG).show();
                CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Modify_Account_Pwd_S_And_Login"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accountManager = LoadingDialog.create(ModifyUserPwdActivity.this);
                        // Only the caption depends on whether alarm push is enabled; in both cases
                        // MessageEvent(3) is posted afterwards.
                        if (AlarmPushController.isPushEnabled(ModifyUserPwdActivity.this)) {
                            accountManager.show(FunSDK.TS("TR_Unsubsribe"));
                        } else {
                            accountManager.show(FunSDK.TS("TR_Logout"));
                        }

                        EventBus.getDefault().post(new MessageEvent(3));
                    }
                });
                break;
        }
        return 0;
    }

    /**
     * When there is no user info, or its username is null or empty, the field stays editable so
     * the user can type a name; otherwise it is filled and locked.
     */
    public void fillUsername(){
        if (DataCenter.getInstance().getUserInfo() == null)
            return;
        String name = DataCenter.getInstance().getUserInfo().getUsername();
        if(!StringUtils.isStringNULL(name)) {
            usernameEdit.setEditText(name);
            usernameEdit.setEditable(false);
        }
    }


    /**
     * 检查输入框输入状态（用户名、旧密码、新密码和确认密码）及网络
     *
     * @return true or false
     */
    public final boolean checkInput() {
        // Checks run in this order and stop at the first failure, each with its own toast. They
        // require a username, an old and a new password, and a new password that meets
        // NameValidator's rule. The confirmation must match, the new password must differ from
        // both the username and the old password, and a network must be available. Example: new
        // "abc123" with confirm "abc124" fails the match check and marks both password fields in
        // error.
        if (StringUtils.isStringNULL(usernameEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isStringNULL(oldPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isStringNULL(newPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!NameValidator.isValidPassword(newPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("TR_Account_password_detail_rule"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!StringUtils.contrast(newPwdEdit.getEditText(), confirmPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("register_pass_notsame"), Toast.LENGTH_SHORT).show();
            confirmPwdEdit.setErrorState(true);
            newPwdEdit.setErrorState(true);
            return false;
        }
        if (StringUtils.contrast(usernameEdit.getEditText(), newPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("edit_pwd_error7"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.contrast(oldPwdEdit.getEditText(), newPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("edit_pwd_error6"), Toast.LENGTH_SHORT).show();
            return false;
        }
        // A network type of 0 is treated as no connection.
        if(NetworkUtils2.getNetworkType(this) == 0){
            Toast.makeText(getApplicationContext(), FunSDK.TS("net_disabled"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void initViews() {
        titleBar = findViewById(R.id.title_layout);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {

                ModifyUserPwdActivity.this.finish();
            }
        });
        okButton = findViewById(R.id.modify_ok_btn);
        okButton.setOnClickListener(this);
        usernameEdit = findViewById(R.id.et_username);
        oldPwdEdit = findViewById(R.id.et_modify_old_pwd);
        newPwdEdit = findViewById(R.id.et_modify_new_pwd);
        confirmPwdEdit = findViewById(R.id.et_modify_sure_pwd);
        confirmPwdEdit.setRelatedEdit(newPwdEdit);
        newPwdEdit.setRelatedEdit(confirmPwdEdit);
        pwdRuleTitle = findViewById(R.id.tvPasswordRule);
        pwdRuleText = findViewById(R.id.tvPasswordRuleText);
    }

    public final void submitNewPassword() {
        if (!checkInput()) {
            return;
        }
        // The login name comes from preferences and is passed through ByteConverter.decode. If
        // none is stored, the push registration id from DataCenter is sent instead.
        String name = PreferenceStore.getInstance(this).getString("LOGIN_USERNAME", "");
        if (TextUtils.isEmpty(name)) {
            name = DataCenter.getInstance().getPushRegId();
        } else {
            name = ByteConverter.decode(name);
        }
        String pwd = oldPwdEdit.getEditText();
        String newPwd = newPwdEdit.getEditText();
        FunSDK.SysEditPwdXM(registerFunSdk(), name, pwd, newPwd, 0);
        // Made non-cancelable so the user cannot dismiss it while the edit request is outstanding.
        getHelper().show();
        getHelper().setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(accountManager != null){
            accountManager.dismiss();
        }
    }
}
