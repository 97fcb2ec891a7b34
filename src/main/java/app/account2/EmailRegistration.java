/*
 * Registers an account by email through FunSDK and reports the outcome to an EmailRegisterView.
 * The constructor obtains an SDK id, and both register methods send it with their request. The
 * answer arrives in OnFunSDKResult: a non-negative arg1 means success, and a negative one goes to
 * ErrorHandler and to the view as the failure code.
 */
package app.account2;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import app.base.ErrorHandler;

import convert.ByteConverter;

import contract.EmailRegisterView;

public class EmailRegistration implements IFunSDKResult {

    public EmailRegisterView view;
    public int funSdkId;
    public EmailRegistration(EmailRegisterView view){
        this.view = view;
        registerFunSdk();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        if (message.arg1 >= 0)
            view.onRegisterResult(true, 0);
        else{
            ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
            view.onRegisterResult(false, message.arg1);
        }
        return 0;
    }

    public final void registerFunSdk() {
        funSdkId = FunSDK.GetId(funSdkId, this);
    }

    public void registerByEmail(String email, String password, String devUser, String devPwd) {
        // The SDK takes the device credentials before the account email and password, so the
        // arguments are passed in a different order here.
        FunSDK.SysRegisteByEmail(funSdkId, devUser, devPwd, email, password, 0);
    }

    public void registerToXiaomi(String email, String devUser, String xiaomiJson, String devPwd) {
        FunSDK.SysRegUserToXM(funSdkId, xiaomiJson, devPwd, devUser, ByteConverter.encode(email), 0);
    }
}
