package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.activity.cloud_store.CloudMemberData;

/**
 * Shows short or long toasts, optionally after translating a key through FunSDK.TS, plus
 * cloud-disk error messages throttled to one per second. Every path ends in showToast, which drops
 * empty text and returns when the application instance is missing. On Android 12 and later, text
 * over 30 characters uses an inflated custom layout with centered text instead of the stock toast.
 * Error display runs showCloudDiskError, then showErrorOnce, then showMessage, then
 * showTranslatedToast.
 */
@SuppressLint("ShowToast")
public class ToastUtils {

    /**
     * 显示一个长时间TOAST
     * @param context 上下文
     * @param resId TOAST内容(经FunSDK翻译后显示)
     * @param longDuration 未使用
     *
     * @see FunSDK#TS(String)
     */
    public static final void showTranslatedLongToast(Context context, String resId , boolean longDuration) {
        // A null context returns before translation; the translated text is then shown with the
        // caller's context.
        if(context == null) return;
        showToast(context, FunSDK.TS(resId), Toast.LENGTH_LONG);
    }

    /**
     * 显示一个短时间TOAST
     * @param context 上下文
     * @param resId TOAST内容(经FunSDK翻译后显示)
     * @param longDuration 未使用
     *
     * @see FunSDK#TS(String)
     */
    public static final void showTranslatedToast(Context context, String resId , boolean longDuration) {
        // Here the caller's context is only null-checked; the toast itself is shown with the
        // application instance.
        if(context == null) return;
        // Despite the flag, the text always goes through showShortToast with LENGTH_SHORT.
        showShortToast(FunSDK.TS(resId));
    }


    /**
     * 显示一个TOAST
     * @param context 上下文
     * @param text TOAST内容
     * @param duration TOAST显示时长
     *
     * @see Toast#LENGTH_SHORT
     * @see Toast#LENGTH_LONG
     */
    public static void showToast(Context context, String text, int duration) {
        MyApplication app = MyApplication.getInstance();
        // Both the application and the caller's context are needed; null or empty text shows
        // nothing.
        if (app == null || context == null || TextUtils.isEmpty(text)) {
            return;
        }

        // API levels above R mean Android 12 and later. Length is measured before trimming, so
        // padding counts: a 31-character message on API 31 takes the custom layout, while 30
        // characters, or an older version, falls to Toast.makeText.
        if(text.length() > 30 && Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            try {
                text = text.trim();
                LayoutInflater inflater = LayoutInflater.from(app);
                View view = inflater.inflate(R.layout.view_toast, null);
                TextView tv = view.findViewById(R.id.view_toast_tv);
                tv.setGravity(Gravity.CENTER);
                tv.setText(text);

                // The custom toast uses the application context, not the caller's. An inflation or
                // show failure is only printed, and no stock toast is shown in its place.
                Toast toast = new Toast(app);
                toast.setDuration(duration);
                toast.setView(view);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

    /**
     * 显示一个短时间TOAST
     * @param text 内容
     */
    public static void showShortToast(String text) {
        // Uses the application as context, so no activity is needed, but nothing shows while the
        // application instance is null.
        showToast(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);
    }




    public static final void showMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The raw message is passed as a translation key, and the text is shown as a short toast.
        showTranslatedToast(MyApplication.getInstance(), message,
                true);
    }

    /**
     * Maps cloud-disk codes 404, 430–436 and 440–447 to translated texts, and 430 depends on
     * whether cloud is enabled. Any other code leaves the message empty, so showMessage shows
     * nothing, yet showErrorOnce still restarts its one-second window.
     */
    public static void showCloudDiskError(int code)
    {
        String errMsg = "";
        switch (code)
        {
            case 404:
                errMsg = FunSDK.TS("TR_CLOUD_DISK_CodeErr");
                break;
            case 431:
                errMsg = FunSDK.TS("TR_CLOUD_DISK_CodeParameterErr");
                break;
            case 432:
                errMsg = FunSDK.TS("TR_CLOUD_DISK_CodeBarrelErr");
                break;
            case 433:
                errMsg = FunSDK.TS("TR_CLOUD_DISK_CodeFileErr");
                break;
            case 434:
                errMsg = FunSDK.TS("TR_CLOUD_DISK_CodeUploadErr");
                break;
            case 435:
                errMsg = FunSDK.TS("TR_CLOUD_DISK_CodeFileOpenErr");
                break;
            case 436:
                errMsg = FunSDK.TS("TR_CLOUD_DISK_CodeFileSizeErr");
                break;
            case 440:
                errMsg = FunSDK.TS("TR_CLOUD_DISK_CodeUserExpire");
                break;
            case 441:
                errMsg = FunSDK.TS("TR_CLOUD_DISK_CodeUserMemory");
                break;
            case 442:
                errMsg = FunSDK.TS("TR_CLOUD_DISK_CodeUserTokenErr");
                break;
            case 443:
                errMsg = FunSDK.TS("TR_CLOUD_DISK_CodeMoveErr");
                break;
            case 444:
                errMsg = FunSDK.TS("TR_CLOUD_DISK_CodeFileNameErr");
                break;
            case 445:
                errMsg = FunSDK.TS("TR_CLOUD_DISK_CodeFileNameLongErr");
                break;
            case 446:
                errMsg = FunSDK.TS("TR_CLOUD_DISK_CodeFileUploadErr");
                break;
            case 447:
                errMsg = FunSDK.TS("TR_CLOUD_DISK_CodeFileRepeatUploadErr");
                break;
            case 430:
                errMsg = CloudMemberData.isCloudEnabled() ? FunSDK.TS("TR_CLOUD_DISK_CodeMysqlErr") : FunSDK.TS("not_opened");
                break;
            default:
                break;
        }

        showErrorOnce(errMsg);
    }

    /**
     * Epoch milliseconds of the last call that passed the throttle; it starts at 0, so the first
     * error is shown.
     */
    public static long lastErrorTime;
    public static final void showErrorOnce(String error) {
        // Math.abs also lets the window pass after the clock moves backwards by over a second.
        // e.g. a call at 5000 shows, one at 5800 is dropped (gap 800) and one at 6100 shows (gap
        // 1100).
        if(Math.abs(System.currentTimeMillis() - lastErrorTime) > 1000){
            showMessage(error);
            lastErrorTime = System.currentTimeMillis();
        }

    }



}
