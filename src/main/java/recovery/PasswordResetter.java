/*
 * Sets a new password through FunSDK, by email or by user name, and reports setFullscreen(true) on
 * success or false on failure. Both paths share the handle taken in the constructor, so one
 * OnFunSDKResult serves them. Failures also go to the shared error handler and are logged with
 * their code.
 */
package recovery;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import app.settings.FullscreenListener;

import convert.ByteConverter;

import app.base.ErrorHandler;

import app.event.EventLogBuilder;

import app.event.EventType;

public class PasswordResetter implements IFunSDKResult {
    public int handle;
    public FullscreenListener view;

    public PasswordResetter(FullscreenListener fullscreenListener) {
        this.view = fullscreenListener;
        registerId();
    }

    @Override // com.lib.IFunSDKResult
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        if (message.arg1 >= 0) {
            this.view.setFullscreen(true);
        } else {
            ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
            this.view.setFullscreen(false);
            new EventLogBuilder(EventType.FORGET_PASSWORD_ERROR).addParam("error_code", "" + message.arg1).send();
        }
        return 0;
    }

    public void changePasswordByEmail(String email, String password) {
        FunSDK.SysChangePwdByEmail(this.handle, email, password, 0);
    }

    public void resetPassword(String userName, String password) {
        // The user name passes through ByteConverter first, while the email path sends its address
        // unchanged.
        FunSDK.ResetPwdXM(this.handle, ByteConverter.convert(userName), password, 0);
    }

    public final void registerId() {
        this.handle = FunSDK.GetId(this.handle, this);
    }
}
