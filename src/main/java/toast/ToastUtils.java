package toast;

/**
 * Short toasts with the app's own ToastUtils.
 */
public class ToastUtils {

    public static void showToast(String text) {
        app.util.ToastUtils.showShortToast(text);
    }
}
