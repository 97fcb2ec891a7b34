/*
 * Registers with the device SDK at construction to get a user id, keeps the push-auth bean the
 * screen hands it, flips that bean's push switch and reports the new state to the view, then sends
 * the bean back to the device as JSON config. The SDK's answer arrives in OnFunSDKResult, which
 * shows a toast with the outcome and, on success, finishes the activity with RESULT_OK.
 * setPushAuthBean must come before setPushEnable or savePushSetting can change anything, and
 * release drops the registration.
 */
package pf;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;

/** Turns a door lock user's unlock pushes on or off (the lock's "MessagePushAuth" config). */
public class PushManagerEditPresenter implements IFunSDKResult {

    private static final String CONFIG = "MessagePushAuth";

    private final Activity activity;
    private final PushManagerEditView view;
    private final int userId;
    private MessagePushAuthBean pushAuthBean;

    public PushManagerEditPresenter(Activity activity, PushManagerEditView view) {
        this.activity = activity;
        this.view = view;
        userId = FunSDK.RegUser(this);
    }

    /** Undoes the SDK registration; the screen calls it when it is destroyed. */
    public void release() {
        FunSDK.UnRegUser(userId);
    }

    public void setPushAuthBean(MessagePushAuthBean bean) {
        pushAuthBean = bean;
    }

    public void setPushEnable(boolean enable) {
        if (pushAuthBean != null) {
            pushAuthBean.setMessagePushEnable(enable);
        }
        // The view is told even when no bean is set, so the switch can show a state that
        // savePushSetting will then not send.
        view.onPushEnableChanged(enable);
    }

    public void savePushSetting(String devId) {
        // With no bean nothing is sent and no answer will come, so the screen stays as it is.
        if (pushAuthBean == null) {
            return;
        }
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG, HandleConfigData.getSendData(CONFIG, "0x08", pushAuthBean), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Answers without content, or for any other config name, are ignored.
        if (ex == null || !CONFIG.equals(ex.str)) {
            return 0;
        }
        // A negative arg1 marks failure; the activity stays open so the user can try again.
        if (msg.arg1 < 0) {
            Toast.makeText(activity, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
        return 0;
    }
}
