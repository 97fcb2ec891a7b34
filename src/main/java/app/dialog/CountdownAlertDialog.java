/*
 * Builds an alert with a custom layout: the constructor shows an AlertDialog, swaps in the layout
 * on its window and binds the views, hiding the buttons and divider until the fluent setters make
 * them visible. startCountdown greys out the positive button and starts a Timer whose ticks post
 * to the main thread, decrementing remainingSeconds and relabelling; at zero it re-enables the
 * button and cancels the timer. The timer is also cancelled on dismiss, but only through the
 * listener installed by setOnDismissListener. onShow gives the positive button a centred or
 * right-hand background depending on which buttons are visible.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.BaseWifiDialog;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownAlertDialog extends BaseWifiDialog implements ButtonCheck.OnButtonCheckListener, DialogInterface.OnShowListener {
    private Context context;
    private TextView tipText;
    private TextView titleText;
    private RelativeLayout positiveLayout;
    private RelativeLayout negativeLayout;
    private TextView positiveText;
    private TextView negativeText;
    private View divider;
    private RelativeLayout centerLayout;
    private TextView centerText;
    private TextView cancelCountdownView = null;
    private TextView confirmCountdownView = null;
    /**
     * At most one live Timer; startCountdown cancels the old one before creating another.
     */
    private Timer timer;
    /**
     * Read and decremented only inside the Runnable posted to the main looper, so every update
     * runs on the main thread.
     */
    private long remainingSeconds;
    private ButtonCheck notAgainCheck;

    public CountdownAlertDialog(Context context) {
        this.context = context;
        this.dialog = new AlertDialog.Builder(context).create();
        this.dialog.setOnShowListener(this);
        // show() comes before setContentView and bindViews, so the custom layout replaces the
        // content of the window that show() has created, and the views are looked up there.
        this.dialog.show();
        Window window = this.dialog.getWindow();
        // 设置一个新的布局为Dialog布局
        window.setContentView(R.layout.alert_dialog);
        // 让对话框的背景透明
        window.setBackgroundDrawableResource(R.color.transparent);
        bindViews(window);
    }

    private void bindViews(Window window) {
        this.tipText = window.findViewById(R.id.tv_dialog_tip);
        this.titleText = window.findViewById(R.id.tv_title);
        this.positiveLayout = window.findViewById(R.id.rl_dialog_positive);
        this.negativeLayout = window.findViewById(R.id.rl_dialog_negative);
        this.positiveText = window.findViewById(R.id.tv_dialog_positive);
        this.negativeText = window.findViewById(R.id.tv_dialog_negative);
        this.divider = window.findViewById(R.id.iv_dialog_divider);
        cancelCountdownView = window.findViewById(R.id.tv_cancel_countdown);
        confirmCountdownView = window.findViewById(R.id.tv_confirm_countdown);
        notAgainCheck = window.findViewById(R.id.cbNotAgain);
        centerLayout = window.findViewById(R.id.rl_dialog_center);
        centerText = window.findViewById(R.id.tv_dialog_center);
        // 刚开始默认是不显示的，给外面调用设置它们的机会
        this.divider.setVisibility(View.GONE);
        this.positiveLayout.setVisibility(View.GONE);
        this.negativeLayout.setVisibility(View.GONE);
        notAgainCheck.setOnButtonClick(this);
    }

    public CountdownAlertDialog setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        // Replaces any earlier dismiss listener on the dialog; the caller's listener runs first,
        // then the timer is stopped.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDismiss(dialogInterface);
                }
                // 对话框关闭时停止计时器
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        });
        return this;
    }

    /**
     * 设置该Dialog是否允许外部触摸消除
     * @param cancelable true：允许消失；false：不允许
     * @return 当前Dialog
     */
    public CountdownAlertDialog setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
        return this;
    }

    public CountdownAlertDialog setMessage(Spanned message) {
        this.tipText.setText(message);
        // LinkMovementMethod lets clickable spans in the message react to taps.
        this.tipText.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public CountdownAlertDialog setMessageText(String text) {
        this.tipText.setText(text);
        return this;
    }

    public CountdownAlertDialog setTitle(String title){
        // The title is only made visible here, so a dialog that never gets setTitle keeps whatever
        // state the layout gives it.
        if (this.titleText.getVisibility() == View.GONE){
            this.titleText.setVisibility(View.VISIBLE);
        }
        this.titleText.setText(title);
        return this;
    }

    /**
     * Example: startCountdown(3) shows "(3s)", then after 1, 2 and 3 seconds "(2s)", "(1s)",
     * "(0s)"; on the third tick the button is enabled and the label hidden. The zero check follows
     * each decrement, so the count is expected to be at least 1.
     */
    public void startCountdown(long countdown) {
        remainingSeconds = countdown;
        confirmCountdownView.setText("(" + countdown + FunSDK.TS("s") + ")");
        confirmCountdownView.setVisibility(View.VISIBLE);
        positiveLayout.setEnabled(false);
        positiveText.setEnabled(false);
        positiveText.setTextColor(Color.GRAY);
        // 停止之前的计时器（如果存在）
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // 开启一个新的计时器
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 使用Handler在主线程中更新UI
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Pre-decrement: the label shows the value after this tick.
                        confirmCountdownView.setText("(" + (--remainingSeconds) + FunSDK.TS("s") + ")");

                        // 倒计时结束后处理
                        if (remainingSeconds == 0 && negativeLayout != null) {
                            positiveLayout.setEnabled(true);
                            positiveText.setEnabled(true);
                            positiveText.setTextColor(context.getResources().getColor(R.color.theme_color));
                            // 停止计时器
                            timer.cancel();
                            confirmCountdownView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, 1000, 1000); // 1秒后开始，每隔1秒执行一次
    }

    public CountdownAlertDialog setNegativeButton(String text, View.OnClickListener lisenter) {
        this.negativeLayout.setVisibility(View.VISIBLE);
        // Each setter checks both buttons, so the divider appears whichever of the two is set
        // last.
        if (this.positiveLayout.getVisibility() == View.VISIBLE && this.negativeLayout.getVisibility() == View.VISIBLE) {
            this.divider.setVisibility(View.VISIBLE);
        }
        this.negativeText.setText(text);
        // Long labels shrink to 12sp; see adjustTextSize.
        adjustTextSize(this.negativeText, text);
        this.negativeLayout.setOnClickListener(lisenter);
        return this;
    }

    public CountdownAlertDialog setPositiveButton(String text, View.OnClickListener lisenter) {
        this.positiveLayout.setVisibility(View.VISIBLE);
        if (this.positiveLayout.getVisibility() == View.VISIBLE && this.negativeLayout.getVisibility() == View.VISIBLE) {
            this.divider.setVisibility(View.VISIBLE);
        }
        this.positiveText.setText(text);
        adjustTextSize(this.positiveText, text);
        this.positiveLayout.setOnClickListener(lisenter);
        return this;
    }

    public CountdownAlertDialog setCenterButton(String text, View.OnClickListener lisenter) {
        // The centre button does not touch the divider or the other buttons' visibility.
        this.centerLayout.setVisibility(View.VISIBLE);
        this.centerText.setText(text);
        adjustTextSize(this.centerText, text);
        this.centerLayout.setOnClickListener(lisenter);
        return this;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean checked) {
        // Returns true only for the not-again checkbox and false for any other button.
        switch (buttonCheck.getId()) {
            case R.id.cbNotAgain:
                return true;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // 当给了右按钮，但不给左按钮时，将按钮默认为中间按钮的样式
        if (negativeLayout != null && positiveLayout != null) {
            if (negativeLayout.getVisibility() == View.GONE && positiveLayout.getVisibility() == View.VISIBLE) {
                positiveLayout.setBackgroundResource(R.drawable.btn_dlg_error_center_corner);
            } else {
                // Any other case, including both buttons visible or neither, uses the right-hand
                // background.
                positiveLayout.setBackgroundResource(R.drawable.btn_dlg_error_right);
            }
        }
    }

    /**
     * 文字超过15个字符时缩小字号
     *
     * @param textView textView
     * @param text     text
     */
    private void adjustTextSize(TextView textView, String text) {
        // Example: a 16-character label drops to 12sp, one of 15 keeps the layout size; the size
        // is never set back, so a later shorter label on the same view stays at 12sp.
        if (!TextUtils.isEmpty(text) && text.length() > 15) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    public void setGravity(int gravity) {
        // Affects only the message text, not the title or buttons.
        this.tipText.setGravity(gravity);
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent content) {
        // No SDK requests are made here, so results are ignored.
        return 0;
    }
}
