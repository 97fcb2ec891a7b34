package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * View helpers: sizes in dp, showing and hiding, pictures with rounded corners, password fields.
 */
public class DimenUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final ExecutorService LOADER = Executors.newCachedThreadPool();

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }

    /** VISIBLE or GONE. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** VISIBLE or INVISIBLE: the view keeps its room. */
    public static void setShown(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static String getFileName(File file) {
        return file.getName();
    }

    /** Shows the password as text, or hides it again, keeping the cursor at the end. */
    public static void setPasswordVisible(EditText editText, Boolean visible) {
        editText.setTransformationMethod(Boolean.TRUE.equals(visible)
                ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.getText() == null ? 0 : editText.getText().length());
    }

    /** Colours the text from start to end. */
    public static void setSpanColor(TextView textView, String text, int color, int start, int end) {
        SpannableString span = new SpannableString(text);
        if (start >= 0 && end <= text.length() && start < end) {
            span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
    }

    /**
     * Shows the picture at the path or web address, corners rounded by radius dp (a circle when
     * circle is set), the placeholder drawable meanwhile and when it can't be loaded.
     */
    public static void loadImage(ImageView view, String path, int radius, boolean circle, Integer placeholder) {
        if (view == null) {
            return;
        }
        if (placeholder != null) {
            view.setImageResource(placeholder);
        }
        view.setTag(path);
        if (path == null) {
            return;
        }
        LOADER.execute(() -> {
            Bitmap bitmap = ImageLoader.decode(path);
            Bitmap shown = bitmap == null ? null : round(bitmap, circle ? -1 : dp2px(radius));
            MAIN.post(() -> {
                if (shown != null && path.equals(view.getTag())) {
                    view.setImageBitmap(shown);
                }
            });
        });
    }

    /**
     * The form with default flags: the bits of defaults mark the arguments left at their default
     * (2 radius, 4 circle, 8 placeholder); those arrive as 0, false and null, the defaults.
     */
    public static void loadImage(ImageView view, String path, int radius, boolean circle, Integer placeholder, int defaults, Object unused) {
        loadImage(view, path, radius, circle, placeholder);
    }

    public static void loadImage$default(ImageView view, String path, int radius, boolean circle, Integer placeholder, int defaults, Object unused) {
        loadImage(view, path, radius, circle, placeholder, defaults, unused);
    }

    /** The bitmap with rounded corners; a radius below 0 makes a circle. */
    public static Bitmap round(Bitmap bitmap, int radius) {
        if (radius == 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = radius < 0 ? Math.min(w, h) / 2f : radius;
        if (radius < 0) {
            new Canvas(out).drawCircle(w / 2f, h / 2f, r, paint);
        } else {
            new Canvas(out).drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        }
        return out;
    }
}
