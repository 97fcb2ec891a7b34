/*
 * Runs a WeChat OAuth login. The constructor registers the app id read from AppConfig with the
 * WeChat API and subscribes this object to EventBus, startLogin sends an authorization request,
 * and the reply arrives as a LoginResultEvent on the main thread. Results reach the caller through
 * LoginListener, with the authorization code as the token on success. release must be called to
 * unregister from EventBus and the WeChat API. The failure paths in startLogin and
 * onActivityResult call the listener without a null check, so setLoginListener has to come first.
 */
package wxlogin;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.util.AppConfig;

import wxevent.LoginResultEvent;

public class WeChatLogin {
    public IWXAPI wxApi;
    public FragmentActivity activity;
    public LoginListener listener;

    public WeChatLogin(FragmentActivity activity) {
        this.activity = activity;

        String appid = AppConfig.getConfigValue(this.activity, "WX_LOGIN_APP_ID");
        wxApi = WXAPIFactory.createWXAPI(this.activity, appid, true);
        wxApi.registerApp(appid);

        EventBus.getDefault().register(this);
    }

    public void startLogin() {
        if (wxApi != null) {
            if (wxApi.isWXAppInstalled()) {
                // Requests the snsapi_userinfo scope with a fixed state of none. A missing WeChat
                // app or API reports failure at once instead of sending.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                wxApi.sendReq(req);
            } else {
                Toast.makeText(activity, FunSDK.TS("Install_WeChat_Application"), Toast.LENGTH_SHORT).show();
                listener.onFailure();
            }
        } else {
            Toast.makeText(activity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
            listener.onFailure();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5 with a result other than RESULT_OK counts as a failure; any other
        // result is ignored.
        if (requestCode == 5 && resultCode != Activity.RESULT_OK) {
            Toast.makeText(activity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
            listener.onFailure();
        }
    }

    public void release() {
        EventBus.getDefault().unregister(this);

        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
        }
    }

    public void setLoginListener(LoginListener listener) {
        this.listener = listener;
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public interface LoginListener {
        void onLoginSuccess(int loginType, String token, String bind);

        void onFailure();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginResultEvent event) {
        // errCode 0 passes the event's code as the token, with login type 1 and a null bind.
        // errCode -2 also shows the cancel_login_by_other_way text before the failure callback.
        if (event.getErrCode() == 0) {
            if (listener != null) {
                listener.onLoginSuccess(1, event.getCode(), null);
            }
        } else {
            if (event.getErrCode() == -2) {
                Toast.makeText(activity, FunSDK.TS("cancel_login_by_other_way"), Toast.LENGTH_SHORT).show();
            }
            if (listener != null) {
                listener.onFailure();
            }
        }
    }
}
