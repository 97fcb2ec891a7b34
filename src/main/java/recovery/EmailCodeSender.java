/*
 * Requests an email verification code through FunSDK and reports the outcome to a settings
 * callback, keyed by the address last passed to sendEmailCode. The constructor gets the SDK handle
 * before any send. Each result, success or failure, ends in one onSettingChanged call.
 */
package recovery;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import com.sydevia.dialog.CommonDialogs;

import app.settings.SettingCallback;

import app.base.ErrorHandler;

import app.event.EventLogBuilder;

import app.event.EventType;

public class EmailCodeSender implements IFunSDKResult {
    public SettingCallback callback;
    public String email;
    public int handle;

    public EmailCodeSender(SettingCallback settingCallback) {
        this.callback = settingCallback;
        registerId();
    }

    @Override // com.lib.IFunSDKResult
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        if (message.arg1 < 0) {
            // This code gets its own localized dialog instead of the generic error handler. Either
            // way the failure is logged with its code and reported as false.
            if (message.arg1 == -604024) {
                CommonDialogs.showOkDialog(this.callback.getContext(), FunSDK.TS("EE_AS_SEND_EMAIL_FOR_CODE5"), null);
            } else {
                ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
            }
            new EventLogBuilder(EventType.FORGET_EMAIL_PASSWORD_VF_CODE_ERROR).addParam("error_code", "" + message.arg1).send();
            this.callback.onSettingChanged(this.email, false);
        } else {
            this.callback.onSettingChanged(this.email, true);
        }
        return 0;
    }

    public void sendEmailCode(String email) {
        this.email = email;
        FunSDK.SysSendCodeForEmail(this.handle, email, 0);
    }

    public final void registerId() {
        this.handle = FunSDK.GetId(this.handle, this);
    }
}
