/*
 * Lets the user edit a device name: the dialog opens prefilled with the given name, under either
 * the given title or a translated default. Pressing OK takes the typed text with double quotes and
 * backslashes removed, or the hint when the field is empty, hands it to the listener and closes
 * the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.BaseWifiDialog;

public class ModifyDevNameDialog extends BaseWifiDialog {
    private Context context;
    private View rootView;
    private String resultName;
    private NameListener callback;
    private TextView titleText;
    private EditText nameEdit;
    private TextView okButton;

    private String title;
    private String devName;

    public ModifyDevNameDialog(Context context, String devName) {
        this.context = context;
        this.devName = devName;
        this.initView();
    }

    public ModifyDevNameDialog(Context context, String devName, String title) {
        this.context = context;
        this.devName = devName;
        this.title = title;
        this.initView();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    private void initView() {
        this.dialog = new Dialog(this.context, R.style.SimpleDialog);
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.dlg_modify_devname, null);
        BaseActivity.translateViews(findLayoutRoot(this.rootView));
        this.dialog.setContentView(this.rootView);
        adjustStatusBar((ViewGroup) rootView);
        this.titleText = (TextView) this.rootView.findViewById(R.id.modify_title);
        // A null title falls back to the translated "modify_dev_name" text; an empty string is
        // shown as is.
        this.titleText.setText(this.title == null ? FunSDK.TS("modify_dev_name") : this.title);
        this.nameEdit = (EditText) this.rootView.findViewById(R.id.dev_name);
        this.nameEdit.setText(this.devName);
        this.okButton = (TextView) this.rootView.findViewById(R.id.modify_ok);
        // The dialog itself handles the click in onClick.
        this.okButton.setOnClickListener(this);
    }

    public void setListener(NameListener callback) {
        this.callback = callback;
    }

    public void setHint(String hint) {
        if (this.nameEdit != null) {
            this.nameEdit.setHint(hint);
        }
    }

    public void show() {
        // Construction only builds the dialog; it appears once this is called.
        this.dialog.show();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.modify_ok) {
            // An empty field returns the hint instead, so a hint must be present, from setHint or
            // the layout.
            if (this.nameEdit.getText().toString().isEmpty()) {
                this.resultName = this.nameEdit.getHint().toString();
            } else {
                this.resultName = this.nameEdit.getText().toString();
                // Example: a"b\c becomes abc.
                this.resultName = this.resultName.replace("\"", "");
                this.resultName = this.resultName.replace("\\", "");
            }

            // setListener must have been called before OK is pressed.
            this.callback.onNameModified(this.resultName);
            this.dialog.dismiss();
        }

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent content) {
        return 0;
    }

    public interface NameListener {
        void onNameModified(String name);
    }
}
