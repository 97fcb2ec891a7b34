/*
 * Modal two-button confirmation that carries an OtherShareDevUserBean and hands it back through
 * ConfirmListener from either button. The constructor inflates the layout and builds a
 * non-cancelable AlertDialog, so only the buttons close it, and only once a listener is set.
 * setTitleText and setContentText hide their view when StringUtils reports the text as empty. The
 * dismiss handler detaches the content view and remembers its parent, and show re-attaches the
 * view there before showing again.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.BaseWifiDialog;

public class ConfirmPopup extends BaseWifiDialog {

    public TextView cancelButton;
    public TextView confirmButton;
    public TextView titleView;
    public TextView contentText;
    public android.app.AlertDialog dialog;
    public View contentView;
    private ViewGroup contentParent;
    public Activity activity;
    /**
     * Passed unchanged to whichever callback fires; it stays null if setShareUser is never called.
     */
    public OtherShareDevUserBean shareUser;
    public ConfirmListener listener;

    public ConfirmPopup(Activity context) {
        activity = context;
        initViews();
    }


    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface ConfirmListener {
        void onCancel(OtherShareDevUserBean otherShareDevUserBean);

        void onConfirm(OtherShareDevUserBean otherShareDevUserBean);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setShareUser(OtherShareDevUserBean shareUser) {
        this.shareUser = shareUser;
    }


    public final void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_pop_confirm, null);
        BaseActivity.translateViews(findLayoutRoot(contentView));
        adjustStatusBar((ViewGroup) contentView);
        dialog = new android.app.AlertDialog.Builder(activity).setView(contentView).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                // The parent container is remembered so that show can add this same content view
                // back after the dialog has emptied it.
                contentParent = (ViewGroup) contentView.getParent();
                contentParent.removeAllViews();
            }
        });
        // The back key and outside taps cannot close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        confirmButton = contentView.findViewById(R.id.btn_confirm);
        titleView = contentView.findViewById(R.id.tv_title);
        contentText = contentView.findViewById(R.id.tv_content);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the button does nothing, not even dismiss; with one, the
                // dialog closes before the callback runs.
                if (listener != null) {
                    dismiss();
                    listener.onCancel(shareUser);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    dismiss();
                    listener.onConfirm(shareUser);

                }
            }
        });
    }

    /**
     * When StringUtils.isStringNULL reports the text as empty, the title is hidden with GONE
     * instead of being shown blank.
     */
    public void setTitleText(String titleText) {
        if (StringUtils.isStringNULL(titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setContentText(String content) {
        if (StringUtils.isStringNULL(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(content);
            contentText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

    }

    public void show() {
        // On the first show contentParent is still null, so nothing is added; after a dismissal
        // the view is re-added to the remembered parent.
        if (contentView.getParent() == null && contentParent != null) {
            contentParent.addView(contentView);
        }
        dialog.show();
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
