/*
 * Passes a view's requests to WorkModeHelper and the answers back to the view. A mode that was
 * read goes to onWorkModeResult. A save that succeeds closes the page, while a failed save shows a
 * short toast and leaves the page open for another try.
 */
package fg;

import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;

import app.devconfig.WorkModeHelper;
import callback.SdkCallback;

/** Reads a device's work mode for the screen, and saves the edited one, then closes the screen. */
public class WorkModePresenter implements WorkModePresenterContract {

    private final WorkModeView view;
    private final WorkModeHelper helper = new WorkModeHelper();

    public WorkModePresenter(WorkModeView view) {
        this.view = view;
    }

    @Override
    public void queryWorkMode(String devId, int channel) {
        helper.getWorkMode(devId, new SdkCallback<WorkModeBean>() {
            @Override
            public void onSuccess(WorkModeBean result) {
                view.onWorkModeResult(result);
            }

            @Override
            public void onFailed(Message msg, MsgContent msgContent, String errorMessage) {
                // A failure is reported as a null mode, so the view has to handle null.
                view.onWorkModeResult(null);
            }
        });
    }

    @Override
    public void setWorkMode(String devId, int channel, WorkModeBean workMode) {
        helper.setWorkMode(devId, workMode, new SdkCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                view.closePage();
            }

            @Override
            public void onFailed(Message msg, MsgContent msgContent, String errorMessage) {
                // The toast uses the application context, and FunSDK.TS gives the translated text
                // for the Save_Failed key.
                Toast.makeText(com.mobile.main.MyApplication.getInstance(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
