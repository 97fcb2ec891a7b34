/*
 * Builds a plain dialog in code with a translated alarm message and a close button, and passes
 * show, hide and dismiss to it. Pressing close dismisses the dialog first and then calls the
 * listener, if one is set, with the button as the view. The setters return the same object, so
 * they can be chained before show().
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * Shown while the camera's intelligent alarm (light and siren) runs, with a button that ends it.
 */
public class IntelliAlarmDialog {

    private final Dialog dialog;
    private View.OnClickListener onCloseClickListener;

    public IntelliAlarmDialog(Context context) {
        dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText(FunSDK.TS("TR_Intelligent_Alarming"));
        layout.addView(text);
        Button close = new Button(context);
        close.setText(FunSDK.TS("TR_Close"));
        // The listener is read at press time, so one set after show() still takes effect.
        close.setOnClickListener(v -> {
            dialog.dismiss();
            if (onCloseClickListener != null) {
                onCloseClickListener.onClick(v);
            }
        });
        layout.addView(close);
        dialog.setContentView(layout);
    }

    public IntelliAlarmDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public IntelliAlarmDialog setOnCloseClickListener(View.OnClickListener listener) {
        this.onCloseClickListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Hide only makes the dialog invisible, so show() can bring it back; dismiss closes it.
     */
    public void hide() {
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
