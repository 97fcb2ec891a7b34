/*
 * Keeps one LoadingDialog per context in a static weak map. Callers fetch it through getInstance
 * or one of its aliases, set the message, cancelability or color, then call show or dismiss. The
 * Dialog and its message TextView are built lazily by createDialog and held only weakly, so they
 * are rebuilt if collected. Every window change goes through runOnMain, which runs at once on the
 * main thread and otherwise posts to a main-looper Handler, so calls from one background thread
 * take effect in the order made.
 */
package loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The waiting dialog of a screen: one per context, a spinner with an optional message. Callers
 * show it before a slow call and dismiss it in the result; show and dismiss may come from any
 * thread and run on the main thread. Only weak references to the screen are kept, so a closed
 * screen's dialog goes with it.
 */
public class LoadingDialog {

    /**
     * Keyed weakly by context, and each value holds its context only through a WeakReference, so
     * an entry can drop once the screen is collected. WeakHashMap is not synchronized, hence the
     * synchronized static accessors.
     */
    private static final Map<Context, LoadingDialog> INSTANCES = new WeakHashMap<>();

    private final WeakReference<Context> contextRef;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both start empty; createDialog rebuilds the pair when either one has been cleared, since the
     * text is set through the view.
     */
    private WeakReference<Dialog> dialogRef = new WeakReference<>(null);
    private WeakReference<TextView> messageRef = new WeakReference<>(null);
    private boolean cancelable = true;
    private String message;
    private Integer textColor;
    private boolean success;

    public LoadingDialog(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * The first call for a context creates the instance; later calls return the same one, with its
     * message and settings kept.
     */
    public static synchronized LoadingDialog getInstance(Context context) {
        LoadingDialog loadingDialog = INSTANCES.get(context);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            INSTANCES.put(context, loadingDialog);
        }
        return loadingDialog;
    }

    /**
     * with, of, get, obtain and create only forward to getInstance and show nothing; createAndShow
     * also shows.
     */
    public static LoadingDialog with(Context context) {
        return getInstance(context);
    }

    public static LoadingDialog of(Context context) {
        return getInstance(context);
    }

    public static LoadingDialog get(Context context) {
        return getInstance(context);
    }

    public static LoadingDialog obtain(Context context) {
        return getInstance(context);
    }

    public static LoadingDialog create(Context context) {
        return getInstance(context);
    }

    public static LoadingDialog createAndShow(Context context) {
        LoadingDialog loadingDialog = getInstance(context);
        loadingDialog.show();
        return loadingDialog;
    }

    /** Whether a dialog was already made for this context; does not make one. */
    public static synchronized boolean hasInstance(Context context) {
        return INSTANCES.containsKey(context);
    }

    /**
     * False when no instance was made for the context; unlike getInstance, it never creates one.
     */
    public static synchronized boolean isShowing(Context context) {
        LoadingDialog loadingDialog = INSTANCES.get(context);
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public boolean isShowing() {
        Dialog dialog = dialogRef.get();
        return dialog != null && dialog.isShowing();
    }

    /** Builds the dialog without showing it; null once the screen is gone. */
    public Dialog createDialog() {
        Context context = contextRef.get();
        Dialog dialog = dialogRef.get();
        TextView messageView = messageRef.get();
        // The screen is gone, so nothing new is built and the last dialog, or null, is returned.
        if (context == null) {
            return dialog;
        }
        if (dialog == null || messageView == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // 24 dp in pixels; for example, density 2.0 gives 48 px on each side.
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            messageView = new TextView(context);
            messageView.setGravity(Gravity.CENTER);
            layout.addView(messageView);
            dialog.setContentView(layout);
            dialogRef = new WeakReference<>(dialog);
            messageRef = new WeakReference<>(messageView);
        }
        // Settings are reapplied on every call, so setMessage can refresh a dialog already
        // showing. A null or empty message hides the text line and leaves only the spinner.
        dialog.setCancelable(cancelable);
        messageView.setText(message == null ? "" : message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
        if (textColor != null) {
            messageView.setTextColor(textColor);
        }
        return dialog;
    }

    public void show() {
        runOnMain(() -> {
            Context context = contextRef.get();
            // A closed or finishing activity gets no window; this check also keeps createDialog
            // from returning null below.
            if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                return;
            }
            Dialog d = createDialog();
            // A show while already visible is skipped, so repeated show calls stack nothing.
            if (!d.isShowing()) {
                d.show();
            }
        });
    }

    public void show(String message) {
        // Both steps go through runOnMain, so the text is updated before the window appears.
        setMessage(message);
        show();
    }

    /** Shows the dialog when show is true, dismisses it otherwise. */
    public void show(boolean show) {
        if (show) {
            show();
        } else {
            dismiss();
        }
    }

    /**
     * This and the other one-line show and hide variants below forward unchanged to show,
     * show(String) or dismiss.
     */
    public void showMessage(String message) {
        show(message);
    }

    public void showWithText(String message) {
        show(message);
    }

    public void showWithMessage(String message) {
        show(message);
    }

    public void showLoading() {
        show();
    }

    public void showLoading(String message) {
        show(message);
    }

    public void dismiss() {
        runOnMain(() -> {
            Dialog dialog = dialogRef.get();
            // Only a built, visible dialog is dismissed; dismiss before any show, or twice, does
            // nothing.
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // The window was already gone with its activity.
                    e.printStackTrace();
                }
            }
        });
    }

    public void hide() {
        dismiss();
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void close() {
        dismiss();
    }

    public void showWait() {
        show();
    }

    public void showLoadingDialog() {
        show();
    }

    public void showLoadingText(String message) {
        show(message);
    }

    public void showLoadingMessage(String message) {
        show(message);
    }

    public void showProgress(String message) {
        show(message);
    }

    public void showWaitDialog(String message) {
        show(message);
    }

    public void showWaitWithText(String message) {
        show(message);
    }

    public void dismissWait() {
        dismiss();
    }

    public void hideLoadingDialog() {
        dismiss();
    }

    public void hideProgress() {
        dismiss();
    }

    public void hideWaitDialog() {
        dismiss();
    }

    /** The task it waited for is over: the dialog goes. */
    public void complete() {
        dismiss();
    }

    /**
     * Only stored for isSuccess to return; it does not change the dialog.
     */
    public void setResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
        runOnMain(() -> {
            // Before the first show nothing is built; the message is kept and applied when
            // createDialog runs.
            if (dialogRef.get() != null) {
                createDialog();
            }
        });
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        runOnMain(() -> {
            Dialog dialog = dialogRef.get();
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
        });
    }

    /**
     * Stored only; the color reaches the text at the next createDialog, that is, the next show or
     * setMessage on a built dialog.
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // From another thread the work is posted, so the call returns before the dialog
            // changes.
            handler.post(runnable);
        }
    }
}
