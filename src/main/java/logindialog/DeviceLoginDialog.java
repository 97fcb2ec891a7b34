/*
 * Builds the whole form in code at construction: a title, a hidden tip, user name and password
 * fields, a hidden retrieve link and two equal buttons, all in one Dialog. The caller fills it
 * through the setters, wires the two button listeners and calls showDialog. The buttons do nothing
 * on their own, so the caller's login handler reads getUserName and getPassword and closes the
 * dialog with dismiss(boolean). Every dismissal, however caused, reaches the DeviceLoginListener
 * with the operationErr value current at that moment.
 */
package logindialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * Asks for a device's user name and password after its login failed (error 2: wrong password,
 * else wrong account), with an optional "retrieve password" link. dismiss(operationErr) tells the
 * listener whether the dialog closed on a user's choice (true) or was given up (false).
 */
public class DeviceLoginDialog {

    /**
     * Called from the dialog's dismiss listener, once for each dismissal, when a listener is set.
     */
    public interface DeviceLoginListener {
        void onDialogDismiss(DialogInterface dialog, boolean operationErr);
    }

    public Activity activity;
    public Dialog dialog;
    public TextView titleText;
    public TextView tipText;
    public EditText userNameEdit;
    public EditText passwordEdit;
    public TextView retrieveText;
    public Button cancelButton;
    public Button loginButton;
    public String devId;
    public int errorCode;
    public boolean keepPreviousClick;
    /**
     * Reset to false by showDialog and set by dismiss(boolean), so a close by the back key or an
     * outside touch reports false.
     */
    public boolean operationErr;
    public DeviceLoginListener listener;

    public DeviceLoginDialog(Activity activity) {
        this.activity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding in pixels; for example, 48 px at density 3.0.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleText = new TextView(activity);
        tipText = new TextView(activity);
        tipText.setVisibility(View.GONE);
        userNameEdit = new EditText(activity);
        userNameEdit.setHint(FunSDK.TS("User_Name"));
        passwordEdit = new EditText(activity);
        passwordEdit.setHint(FunSDK.TS("Password"));
        // A text class with the password variation, so typed characters are masked.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        retrieveText = new TextView(activity);
        retrieveText.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(activity);
        cancelButton = new Button(activity);
        cancelButton.setText(FunSDK.TS("cancel"));
        loginButton = new Button(activity);
        loginButton.setText(FunSDK.TS("Login"));
        // Width 0 with weight 1 for each button splits the row evenly between the two.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(loginButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleText);
        root.addView(tipText);
        root.addView(userNameEdit);
        root.addView(passwordEdit);
        root.addView(retrieveText);
        root.addView(buttons);
        dialog = new Dialog(activity);
        dialog.setContentView(root);
        // Set once here; it reads listener and operationErr when the dismiss happens, so both may
        // be set later.
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDialogDismiss(d, operationErr);
            }
        });
    }

    public void setTitleText(String title) {
        titleText.setText(title);
        // An empty or null title hides the line instead of leaving a blank gap.
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTipText(String tip) {
        tipText.setText(tip);
        tipText.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** With true, a later tap on the page that opened the dialog is not taken as a new login. */
    public void setKeepPreviousClick(boolean keepPreviousClick) {
        this.keepPreviousClick = keepPreviousClick;
    }

    /** A null listener leaves the link hidden. */
    public void setRetrievePwdButton(View.OnClickListener listener, String text) {
        retrieveText.setText(text);
        retrieveText.setOnClickListener(listener);
        retrieveText.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    public void setUserName(String userName) {
        userNameEdit.setText(userName);
    }

    public void setPassword(String password) {
        passwordEdit.setText(password);
    }

    public String getUserName() {
        // Returns the text as typed, untrimmed; an empty field gives an empty string.
        return userNameEdit.getText().toString();
    }

    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setLoginClickListener(View.OnClickListener listener) {
        loginButton.setOnClickListener(listener);
    }

    public void setDeviceLoginListener(DeviceLoginListener listener) {
        this.listener = listener;
    }

    public void setOutsideCancelable(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void showDialog() {
        // Cleared on every show, so a value from an earlier dismiss(true) does not carry into this
        // showing.
        operationErr = false;
        dialog.show();
    }

    public void dismiss(boolean operationErr) {
        // Must be set before dialog.dismiss, which leads to the dismiss listener that reads it.
        this.operationErr = operationErr;
        dialog.dismiss();
    }
}
