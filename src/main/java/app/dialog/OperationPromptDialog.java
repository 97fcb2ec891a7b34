/*
 * Builds a prompt on BasePromptDialog with a content view holding one text view, plus left and
 * right button labels set through the base class. When it is dismissed it stores true under
 * "app_update_enable" in preferences.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.BasePromptDialog;

import common.PreferenceStore;

public class OperationPromptDialog extends BasePromptDialog {

    private TextView contentText;
    private Activity activity;

    public OperationPromptDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initListener() {
        super.initListener();
        setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Uses the activity saved by initView to reach the preferences when the dialog is
                // dismissed.
                PreferenceStore.getInstance(activity).setBoolean("app_update_enable", true);
            }
        });
    }

    public void setLeftButton(String text) {
        setButtonText(R.id.left_btn, text);
    }

    public void setRightButton(String text) {
        setButtonText(R.id.right_btn, text);
    }

    public void setContent(String content) {
        // contentText is bound in initView, which must have run first.
        contentText.setText(content);
    }

    @Override
    public void initView(Activity activity) {
        super.initView(activity);
        // Saved for the dismiss listener, which needs it to reach the preferences.
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.operation_prompt, null);
        BaseActivity.translateViews(prepareContentView(contentView));
        contentText = contentView.findViewById(R.id.content_tv);
        setContentLayout(contentView);
        refreshView();
    }

    @Override
    public void setButtonClickListener(View.OnClickListener onClickListener) {
        super.setButtonClickListener(onClickListener);
    }
}
