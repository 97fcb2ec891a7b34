package loginpresenter;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.xm.activity.base.BasePresenter;

import convert.ByteConverter;
import loginview.LoginView;

/**
 * Logs in with an account and password: the account's device list comes back (5000) and takes
 * the place of DataCenter's, and the view hears whether it worked.
 */
public class LoginPresenter extends BasePresenter<Object> {
    public LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    public void login(String userName, String password) {
        FunSDK.SysGetDevList(userId, ByteConverter.encodeUserName(userName), password, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5000) {
            if (msg.arg1 >= 0) {
                DataCenter.getInstance().replaceDevicesFromBytes(msgContent.pData);
            }
            view.onLoginResult(msg.arg1 >= 0, msg.arg1);
        }
        return 0;
    }
}
