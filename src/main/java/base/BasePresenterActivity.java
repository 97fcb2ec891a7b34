package base;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

import app.base.ErrorHandler;
import loading.LoadingDialog;

/**
 * Base for screens driven by a presenter. During onSetup the presenter is created, initLayout
 * builds the screen, then onStateChanged(true) starts loading its data through loadData. It also
 * gives the presenter's view its wait dialog and error display.
 */
public abstract class BasePresenterActivity<P> extends BaseActivity {
    public P presenter;

    public abstract P createPresenter();

    public void initLayout() {
    }

    public void loadData(boolean onlyRefreshChn) {
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        presenter = createPresenter();
        initLayout();
        onStateChanged(true);
    }

    /** The device is ready (true) or not; when ready, the screen's data is loaded. */
    public void onStateChanged(boolean state) {
        if (state) {
            loadData(false);
        }
    }

    /** SDK results go to the presenter, which registers its own user id; the screen takes none. */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /** The device this screen works on. */
    public String getDeviceName() {
        return getDevId();
    }

    public void showWaitDialog(boolean cancelable, String message) {
        if (TextUtils.isEmpty(message)) {
            LoadingDialog.getInstance(this).show();
        } else {
            LoadingDialog.getInstance(this).show(message);
        }
    }

    public void hideWaitDialog() {
        LoadingDialog.getInstance(this).dismiss();
    }

    /** An SDK failure goes to ErrorHandler; without one the text, if any, is shown in a toast. */
    public void showError(Message msg, MsgContent msgContent, String errorMessage) {
        if (msg != null && msgContent != null) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
        } else if (!TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
