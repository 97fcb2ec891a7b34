/*
 * Asks FunSDK to email a verification code and tells an EmailVerifyView whether sending worked.
 * sendEmailCode keeps the address so that the later OnFunSDKResult can name it in the callback. A
 * negative arg1 also goes to ErrorHandler and is logged as an event with its code.
 */
package app.account2;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import app.base.ErrorHandler;
import app.event.EventLogBuilder;
import app.event.EventType;

import contract.EmailVerifyView;

public class EmailVerifySender implements IFunSDKResult {

    public EmailVerifyView view;
    public int funSdkId;
    public String email;

    public EmailVerifySender(EmailVerifyView view) {
        this.view = view;
        registerFunSdk();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        if (message.arg1 < 0) {
            ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
            view.onSendCodeResult(email, false);
            new EventLogBuilder(EventType.REGISTER_EMAIL_VF_CODE_ERROR)
                    .addParam("error_code", message.arg1 + "").send();
        } else {
            view.onSendCodeResult(email, true);
        }
        return 0;
    }

    public final void registerFunSdk() {
        funSdkId = FunSDK.GetId(funSdkId, this);
    }

    public void sendEmailCode(String email) {
        // Stored before the request so the result callback reports this address; a second call
        // made before the first answer arrives overwrites it.
        this.email = email;
        FunSDK.SysSendEmailCode(funSdkId, email, 0);
    }

}
