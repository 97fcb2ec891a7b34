/*
 * Abstract base activity that bundles lifecycle bookkeeping, view value helpers, device time-zone
 * syncing, QR bitmap rendering and sound or speech prompts for the screens that extend it.
 * onCreate registers the screen with MyApplication and ActivityHolder, hands off to the subclass's
 * onSetup, then styles the status bar and runs each TextView found under the layout root through
 * FunSDK.TS. onDestroy reverses this: it cancels the task, shuts down speech, unregisters the
 * FunSDK handle and removes the screen from MyApplication. The int getters and setters share one
 * rule: a Spinner's tag holds an int[] that maps item positions to values, written by
 * setSpinnerItems and read by getIntValue2 and setIntValue. Device and channel context comes from
 * DataCenter and is forwarded to new screens as the devId extra, while touch handling tracks
 * velocity between down and up so that a fast rightward drag closes the screen.
 */
package com.mobile.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.sdk.bean.DSTimeBean;
import com.lib.sdk.bean.DayLightTimeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.widget.SpinnerSelectItem;

import app.base.ActivityCallbacks;
import core.FileSearcher;

import ui.adapter.LoginDropdownAdapter;

import common.AppUtils;
import common.ClickGuard;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.BarcodeFormat;

import util.TraceLogger;
import app.util.StatusBarHelper;
import app.util.LogUtils2;

import org.greenrobot.eventbus.EventBus;
import app.event.EventLogBuilder;
import app.event.EventType;
import app.activity2.ActivityHolder;
import login.LoginGate;
import loading.LoadingDialog;
import executor.BackgroundExecutor;

import com.google.zxing.common.BitMatrix;

public abstract class BaseActivity extends FileSearcher implements View.OnClickListener, ActivityCallbacks,
        IFunSDKResult, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    /**
     * Fully qualified class name, used as the tag for the lifecycle log lines.
     */
    public static final String TAG = BaseActivity.class.getName();

    /**
     * Starting value handed to FunSDK.GetId by registerFunSdk, which overwrites it with the
     * returned id; onDestroy passes whatever value this holds to FunSDK.UnRegUser, so a screen
     * that never registers unregisters this initial value.
     */
    public int funSdkHandle = 16711935;
    /**
     * Speech engine created by speakText; only the latest instance is kept, stopped in onPause and
     * shut down in onDestroy.
     */
    public TextToSpeech tts;
    /**
     * Optional background task a subclass may store; onDestroy cancels it and drops the reference.
     */
    public AsyncTask task;
    /**
     * 当前页面状态
     */

    public enum PageState {ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_RESTART, ON_DESTROY}

    /**
     * Last lifecycle callback reached; each override sets it after its super call, and onCreate
     * sets it at the end of its setup.
     */
    public PageState pageState;

    /**
     * Created lazily by trackVelocity on the first touch event and recycled on ACTION_UP, so it is
     * null between gestures.
     */
    public VelocityTracker velocityTracker;
    /**
     * Raw screen X of the last ACTION_DOWN; onTouch measures the swipe distance from here.
     */
    public float touchDownX;
    public float touchX;
    /**
     * Dialog a subclass may show; onDestroy dismisses and clears it so the window does not outlive
     * the screen.
     */
    public AlertDialog dialog;
    /**
     * Filled in onCreate from AppUtils before onSetup runs, so subclasses can read both sizes
     * during their setup.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Sound loaded by playNotificationSound; onPause stops it if it is playing and onDestroy drops
     * the reference.
     */
    public Ringtone ringtone;


    /**
     * Static accessor used by the speech init callback, which therefore reads the activity's
     * current tts field rather than the engine it was created for.
     */
    public static TextToSpeech getTts(BaseActivity activity) {
        return activity.tts;
    }


    @SuppressLint("NewApi")
    public static void clearCookies() {
        CookieManager cm = CookieManager.getInstance();

        // Before Lollipop, cookies are removed with the old call and persisted through
        // CookieSyncManager; from Lollipop on, removeAllCookies runs asynchronously with no
        // callback and flush writes the cookie store to storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cm.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } else {
            cm.removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 删除QRCode中的空白
     */
    public static BitMatrix cropBitMatrix(BitMatrix matrix) {
        // The array is read as left, top, width, height of the enclosing rectangle. The
        // rectangle's offset is used as the origin when
        // copying.
        int[] rec = matrix.getEnclosingRectangle();
        // The enclosing rectangle spans only the set modules, so the copy drops the quiet zone;
        // e.g. a 200-wide matrix whose rectangle is {20, 20, 160, 160} yields a 160 by 160 matrix
        // in which source (20, 20) becomes (0, 0).
        int resWidth = rec[2];
        int resHeight = rec[3];

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }

        return resMatrix;
    }

    public static Bitmap createQrCode(String content, int widthAndHeight, Hashtable mm)
            throws Exception {

        // The writer renders at the requested size and the crop then removes the margin, so the
        // bitmap is smaller than widthAndHeight whenever the encoded matrix had one; mm is passed
        // to the writer as its encode hints.
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthAndHeight,
                widthAndHeight, mm);
        matrix = cropBitMatrix(matrix);
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        // Row-major ARGB buffer: set modules become opaque black and all others opaque white.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y))
                    pixels[y * width + x] = 0xff000000;
                else
                    pixels[y * width + x] = 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    /**
     * Unlike createQrCode, the matrix is not cropped, and the logo pixels replace the central
     * modules rather than being blended over them; mm is passed to the writer as its encode hints.
     */
    public static Bitmap createQrCodeWithLogo(String content, Bitmap mBitmap,
                                              BarcodeFormat format, int mIntWith, Hashtable mm) throws WriterException {

        int mBitmapWidth = mBitmap.getWidth();
        int mBitmapHeight = mBitmap.getHeight();

        Matrix matrix = new Matrix();
        // Scale factors that bring the logo to 80 by 80 pixels whatever its source size, matching
        // the 80-pixel window used below.
        float mFloatScaleX = (float) 80 / mBitmapWidth;
        float mFloatScaleY = (float) 80 / mBitmapHeight;

        matrix.setScale(mFloatScaleX, mFloatScaleY);
        Bitmap newLogoBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmapWidth, mBitmapHeight, matrix, false);

        BitMatrix bitMatrix = new MultiFormatWriter().encode(content, format,
                mIntWith, mIntWith, mm);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();

        // Center of the code; the logo window is the open range from half minus 40 to half plus 40
        // on each axis.
        int halfW = width / 2;
        int halfH = height / 2;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Worked example: for a 400-pixel code halfW is 200, so x runs from 161 to 239 and
                // reads logo columns 1 to 79; logo row 0 and column 0 are never drawn.
                if (x > halfW - 40 && x < halfW + 40 && y > halfH - 40
                        && y < halfH + 40) {
                    pixels[y * width + x] = newLogoBitmap.getPixel(x - halfW
                            + 40, y - halfH + 40);
                } else {
                    if (bitMatrix.get(x, y))
                        pixels[y * width + x] = 0xff000000;
                    else
                        pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    /**
     * Appends the current DataCenter channel as a ".[n]" suffix when it is zero or more; e.g. a
     * channel count of 2 turns "X" into "X.[2]", while a negative count returns the command
     * unchanged.
     */
    public static String appendChannelIfSet(String command) {
        return DataCenter.getInstance().getChannelCount() >= 0 ?
                command + ".[" + DataCenter.getInstance().getChannelCount() + "]" : command;
    }

    /**
     * Same suffix rule for an explicit channel, but only -1 means no suffix; any other negative
     * still produces e.g. "X.[-2]".
     */
    public static String appendChannel(String command, int channel) {
        if (channel == -1) {
            return command;
        }
        return command + ".[" + channel + "]";
    }

    /**
     * 遍历控件，将要显示的种类转为所选的语言
     */
    public static void translateViews(ViewGroup viewGroup) {
        // A null root, which getLayoutRoot can return, is ignored.
        if (null == viewGroup) {
            return;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            // ViewGroups are searched recursively, so nested TextViews are reached at any depth;
            // subclasses such as Button and EditText take the TextView branch.
            if (childAt instanceof ViewGroup) {
                translateViews((ViewGroup) childAt);
            } else if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                if (null != textView.getText()) {
                    // Text and hint are each replaced by the result of FunSDK.TS applied to their
                    // current string.
                    textView.setText(FunSDK.TS(textView.getText().toString()));
                }
                if (null != textView.getHint()) {
                    textView.setHint(FunSDK.TS(textView.getHint().toString()));
                }
            }
        }
    }

    /**
     * Releases the tracker back to its pool; clearing the field makes the next trackVelocity call
     * obtain a fresh one.
     */
    public final void recycleVelocityTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    /**
     * When false, applyStatusBarBlack does nothing; a subclass has to clear it before onCreate
     * reaches that call, for example in onSetup.
     */
    public boolean statusBarEnabled = true;

    public void setStatusBarEnabled(boolean enable) {
        statusBarEnabled = enable;
    }


    public Drawable getDrawableWithBounds(int id) {
        Drawable drawable = getResources().getDrawable(id);
        // Bounds are set to the drawable's minimum size because TextView.setCompoundDrawables
        // draws nothing for a drawable without bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        return drawable;
    }


    public final int getTimeZoneOffset() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // ZONE_OFFSET is the raw zone offset in milliseconds without daylight saving; dividing by
        // 3,600,000 gives hours.
        float timeZone = (float) ((float) cal.get(Calendar.ZONE_OFFSET)
                / 60.0
                / 60.0
                / 1000.0);
        // The sign is flipped so zones east of UTC give negative values; e.g. UTC+8 gives 8.0
        // hours, then -8.0.
        timeZone = -timeZone;

        // Hours are converted to whole minutes: UTC+8 returns -480 and UTC+5:30 returns -330.
        return (int) (timeZone * 60);
    }


    /**
     * Sends the phone's current local wall-clock time, formatted as yyyy-MM-dd HH:mm:ss, as the
     * device's OPTimeSetting config under msgId.
     */
    public void setDeviceTime(int msgId, String devId) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        FunSDK.DevSetConfigByJson(
                msgId,
                devId,
                "OPTimeSetting",
                HandleConfigData.getSendData("OPTimeSetting", "0x00000001", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(cal.getTime())),
                -1, 8000, 0);
    }

    /**
     * 同步时区 以当前手机时区为准
     */
    public void setDeviceTimeZone(int msgId, String devId) {
        TimeZoneBean tzBean = new TimeZoneBean();
        // timeMin uses getTimeZoneOffset's sign, so a phone at UTC+8 sends -480, with daylight
        // saving not folded in.
        tzBean.timeMin = getTimeZoneOffset();
        tzBean.FirstUserTimeZone = 0;

        FunSDK.DevSetConfigByJson(
                msgId,
                devId,
                "System.TimeZone",
                HandleConfigData.getSendData("System.TimeZone", "0x1", tzBean),
                -1, 8000, 0);
    }

    /**
     * 获取设备时区
     */
    public void requestTimeZone(int msgId, String devId) {
        // Only issues the request for the device's System.TimeZone config under msgId; nothing is
        // returned here.
        FunSDK.DevGetConfigByJson(msgId, devId, "System.TimeZone", 1024, -1, 8000, 0);
    }

    /**
     * Raw channel value from DataCenter, including negatives, which appendChannelIfSet treats as
     * no channel.
     */
    public synchronized int getChannel2() {
        return DataCenter.getInstance().getChannelCount();
    }

    //同步时区
    public void setDeviceTimeZoneAndLocation(int msgId, String devId, LocationBean location) {
        // Sends the same time-zone payload as setDeviceTimeZone before any location update.
        TimeZoneBean tzBean = new TimeZoneBean();
        tzBean.timeMin = getTimeZoneOffset();
        tzBean.FirstUserTimeZone = 0;

        FunSDK.DevSetConfigByJson(
                msgId,
                devId,
                "System.TimeZone",
                HandleConfigData.getSendData("System.TimeZone", "0x1", tzBean),
                -1, 8000, 0);
        if (null != location) {
            //获取当前设备时区支持的信息
            DayLightTimeBean dltBean = getDaylightTimeBean(TimeZone.getDefault());
            if (null != dltBean) {
                if (dltBean.useDLT) {
                    location.setdSTRule("On");
                    DSTimeBean dSTStart = new DSTimeBean();
                    dSTStart.setYear(dltBean.year);
                    dSTStart.setMonth(dltBean.beginMonth);
                    dSTStart.setDay(dltBean.beginDay);

                    DSTimeBean dSTEnd = new DSTimeBean();
                    // A start month after the end month means the period wraps past the year end,
                    // as in southern zones, so the end gets year + 1; this matches the year rule
                    // getDaylightTimeBean uses for its end scan.
                    dSTEnd.setYear(dltBean.beginMonth > dltBean.endMonth ? dltBean.year + 1 : dltBean.year);
                    dSTEnd.setMonth(dltBean.endMonth);
                    dSTEnd.setDay(dltBean.endDay);

                    location.setdSTStart(dSTStart);
                    location.setdSTEnd(dSTEnd);
                } else {
                    location.setdSTRule("Off");
                }
            }

            // The location is sent only when one is given, carrying the DST fields filled above
            // when the phone's zone observes daylight saving, or the rule Off otherwise.
            FunSDK.DevSetConfigByJson(
                    msgId,
                    devId,
                    "General.Location",
                    HandleConfigData.getSendData("General.Location", "0x02", location),
                    -1, 8000, 0);
        }
    }

    /**
     * Current device id as DataCenter holds it; getDeviceType checks it for emptiness before use.
     */
    public synchronized String getDevId() {
        return DataCenter.getInstance().getCurrentDevId();
    }

    // 启动页面,并携带默认设备ID
    public void startActivityWithDevId(Class target) {
        // Returns without starting anything when ClickGuard reports the target's class name as
        // blocked.
        if (ClickGuard.getInstance().isBlocked(target.getName())) {
            return;
        }
        // The activity's own intent is reused and retargeted, so every extra and flag it carries
        // is passed on; putExtra and setClass also change the object getIntent returns for this
        // activity.
        Intent intent = getIntent();
        if (intent != null) {
            String devId = intent.getStringExtra("devId");
            // An empty or missing devId extra is replaced with DataCenter's current device id.
            if (StringUtils.isStringNULL(devId)) {
                devId = getDevId();
            }
            intent.putExtra("devId", devId);
            intent.setClass(this, target);
        } else {
            intent = new Intent(this, target);
            intent.putExtra("devId", getDevId());
        }
        startActivity(intent);
    }

    public String getEditTextValue(int id) {
        View v = findViewById(id);
        if (v == null) {
            return "";
        }

        if (v instanceof EditText) {
            // Trimmed text; a missing view or one that is not an EditText gives an empty string.
            return ((EditText) v).getText().toString().trim();
        }
        return "";
    }

    /**
     * 携带默认设备ID,并携带参数
     *
     * @param target 要启动的页面
     * @param params 每项为 {键, 值}
     */
    public void startActivityWithExtras(Class target, Object[][] params) {
        if (ClickGuard.getInstance().isBlocked(target.getName())) {
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            String devId = intent.getStringExtra("devId");
            if (StringUtils.isStringNULL(devId)) {
                devId = getDevId();
            }
            intent.putExtra("devId", devId);
            intent.setClass(this, target);
        } else {
            intent = new Intent(this, target);
            intent.putExtra("devId", getDevId());
        }
        // Each row is {key, value}; only Integer, String, Boolean, Double, Float and Long values
        // are copied, any other type or a null value is skipped silently, and a key that is not a
        // String throws ClassCastException when its value matches one of those types.
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if (params[i][1] instanceof Integer) {
                    intent.putExtra((String) params[i][0], (Integer) params[i][1]);
                } else if (params[i][1] instanceof String) {
                    intent.putExtra((String) params[i][0], (String) params[i][1]);
                } else if (params[i][1] instanceof Boolean) {
                    intent.putExtra((String) params[i][0], (Boolean) params[i][1]);
                } else if (params[i][1] instanceof Double) {
                    intent.putExtra((String) params[i][0], (Double) params[i][1]);
                } else if (params[i][1] instanceof Float) {
                    intent.putExtra((String) params[i][0], (Float) params[i][1]);
                } else if (params[i][1] instanceof Long) {
                    intent.putExtra((String) params[i][0], (Long) params[i][1]);
                }
            }
        }
        startActivity(intent);
    }

    /**
     * registerFunSdk 注册回调
     */
    public synchronized int registerFunSdk() {
        // The id returned by FunSDK.GetId replaces funSdkHandle and is what onDestroy unregisters;
        // synchronized so concurrent calls do not interleave the read and the write.
        return funSdkHandle = FunSDK.GetId(funSdkHandle, this);
    }

    public int getIntValueById(int id) {
        final View v = findViewById(id);
        return getIntValue2(v);
    }

    public int getIntValue2(View v) {
        if (v == null) {
            return 0;
        }

        if (v instanceof EditText) {
            // An empty or non-numeric EditText returns 0, as a missing view does.
            try {
                // Integer.valueOf does not trim, so surrounding spaces also lead to 0.
                return Integer.valueOf(((EditText) v).getText().toString());
            } catch (NumberFormatException e) {
                return 0;
            }
        } else if (v instanceof CheckBox) {
            // A CheckBox maps to 1 when checked and 0 otherwise, mirroring setIntValue.
            return ((CheckBox) v).isChecked() ? 1 : 0;
        } else if (v instanceof SeekBar) {
            return ((SeekBar) v).getProgress();
        } else if (v instanceof Spinner) {
            Spinner sp = (Spinner) v;
            Object tag = v.getTag();
            // The tag is the int[] written by setSpinnerItems; e.g. tag {5, 10, 20} with position
            // 1 selected returns 10, while no selection (-1) or a position past the array returns
            // 0.
            if (tag != null && tag instanceof int[]) {
                int[] sValues = (int[]) tag;
                int nIndex = sp.getSelectedItemPosition();
                if (nIndex >= 0 && nIndex < sValues.length) {
                    return sValues[nIndex];
                }
            }
        }
        return 0;
    }

    /**
     * Holder stored as an ImageView's tag by setImageMargins: xRange keeps the low and high X
     * bounds and yRange the low and high Y bounds, while mode starts at 0 and is not changed here;
     * as an inner class, each instance also holds a reference to the activity.
     */
    public class Margins {
        public int[] xRange = new int[2];
        public int[] yRange = new int[2];
        public int mode = 0;

        /**
         * Arguments arrive as low X, low Y, high X, high Y and are regrouped per axis.
         */
        public Margins(int xl, int yl, int xh, int yh) {
            xRange[0] = xl;
            xRange[1] = xh;
            yRange[0] = yl;
            yRange[1] = yh;
        }
    }

    public ViewGroup getLayoutRoot() {
        // A view with id layoutRoot is preferred; otherwise the walk starts at the focused view
        // and climbs every parent, casting each to ViewGroup, and returns null when nothing has
        // focus.
        ViewGroup view = (ViewGroup) findViewById(R.id.layoutRoot);
        if (view == null) {
            View v = getCurrentFocus();
            if (v != null) {
                ViewParent parent = v.getParent();
                if (parent != null) {
                    view = (ViewGroup) parent;
                    for (parent = parent.getParent(); parent != null; parent = parent.getParent()) {
                        view = (ViewGroup) parent;
                    }
                } else {
                    // A focused view with no parent is used as the root itself.
                    view = (ViewGroup) (v);
                }
            }
        }
        return view;
    }

    public String getStringValue(int id) {
        final View view = findViewById(id);
        if (view == null) {
            return "";
        }

        // Untrimmed, unlike getEditTextValue; a CheckBox gives "1" or "0", a SeekBar gives its
        // progress as text, and any other view type logs the id and returns an empty string.
        if (view instanceof EditText) {
            return ((EditText) view).getText().toString();
        }
        if (view instanceof CheckBox) {
            return ((CheckBox) view).isChecked() ? "1" : "0";
        }
        if (view instanceof SeekBar) {
            return "" + ((SeekBar) view).getProgress();
        }

        System.err.println("GetStringValue:" + id);
        return "";
    }

    public int getVisibilityById(int id) {
        View view = findViewById(id);
        if (view == null) {
            // A missing view reports GONE, so callers treat it as hidden.
            return View.GONE;
        }
        return view.getVisibility();
    }


    /**
     * Returns a fresh, unattached AutoCompleteTextView when the id is missing or an adapter is
     * already set, so callers always get a non-null view and the adapter is installed only once.
     */
    public AutoCompleteTextView setAutoCompleteAdapter(int id, String[] adapter) {
        AutoCompleteTextView v = (AutoCompleteTextView) findViewById(id);
        if (v == null) {
            return new AutoCompleteTextView(this);
        }
        if (v.getAdapter() != null) {
            return new AutoCompleteTextView(this);
        }
        v.setAdapter(new LoginDropdownAdapter<String>(this, adapter));
        return v;
    }

    public int setImageMargins(int id, int xl, int yl, int xh, int yh) {
        ImageView v = (ImageView) findViewById(id);
        if (v == null) {
            return -1;
        }
        // Returns -1 when no view has the id; otherwise it stores the bounds as the view's tag,
        // replacing any earlier tag.
        v.setTag(new Margins(xl, yl, xh, yh));
        return 0;
    }

    /**
     * Fills the Spinner, or the Spinner inside a SpinnerSelectItem, with strs and tags it with the
     * per-position values that getIntValue2 and setIntValue rely on.
     */
    public int setSpinnerItems(int id, String[] strs, int[] values) {
        ArrayAdapter<String> sa = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, strs);
        sa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        View v = findViewById(id);
        Spinner spinner;
        if (v instanceof SpinnerSelectItem) {
            spinner = ((SpinnerSelectItem) v).getSpinner();
        } else {
            spinner = (Spinner) v;
        }
        spinner.setAdapter(sa);
        if (values == null) {
            // Without values, positions map to themselves, so three items get {0, 1, 2}; a given
            // array is stored as is, and positions beyond its length read back as 0.
            values = new int[strs.length];
            for (int i = 0; i < strs.length; i++) {
                values[i] = i;
            }
        }
        spinner.setTag(values);
        return 0;
    }

    /**
     * Same as setSpinnerItems for a Spinner the caller already holds.
     */
    public int setSpinnerItemsOf(Spinner spinner, String[] strs, int[] values) {
        ArrayAdapter<String> sa = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, strs);
        sa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(sa);
        if (values == null) {
            values = new int[strs.length];
            for (int i = 0; i < strs.length; i++) {
                values[i] = i;
            }
        }
        spinner.setTag(values);
        return 0;
    }


    public void setViewEnabled(int id, boolean bEnabled) {
        final View view = findViewById(id);
        if (view == null) {
            return;
        }
        view.setEnabled(bEnabled);
    }

    /**
     * 切换输入框为明文或不可见，传入int类型控件ID
     */
    public void togglePasswordVisible(int id) {
        EditText etOldPwd = (EditText) findViewById(id);
        // A null transformation method means the text is shown in clear; each call switches
        // between that and masked input.
        if (etOldPwd.getTransformationMethod() == null) {
            etOldPwd.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            etOldPwd.setTransformationMethod(null);
        }
        // Moves the cursor to the end of the text after the switch.
        etOldPwd.setSelection(etOldPwd.getText().toString().length());
    }

    /**
     * 设置输入框内容可见性,传入int类型控件ID
     */
    public void setPasswordVisible(int id, boolean bVisible) {
        EditText etOldPwd = (EditText) findViewById(id);
        // The method changes only when the current state differs from bVisible, so repeated calls
        // with the same value leave it as is.
        if (bVisible == false && etOldPwd.getTransformationMethod() == null) {
            etOldPwd.setTransformationMethod(new PasswordTransformationMethod());
        } else if (bVisible && etOldPwd.getTransformationMethod() != null) {
            etOldPwd.setTransformationMethod(null);
        }
        etOldPwd.setSelection(etOldPwd.getText().toString().length());
    }

    public int setIntValue(int id, int value) {
        final View view = findViewById(id);
        if (view == null) {
            return 0;
        }

        // EditText gets the decimal text, CheckBox is checked only for 1, SeekBar takes the value
        // as progress, and a Spinner selects the first position whose tagged value equals it; if
        // none matches, the selection stays as it was.
        if (view instanceof EditText) {
            ((EditText) view).setText(String.valueOf(value));
        } else if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(value == 1);
        } else if (view instanceof SeekBar) {
            ((SeekBar) view).setProgress(value);
        } else if (view instanceof Spinner) {
            Spinner sp = (Spinner) view;
            Object tag = view.getTag();
            if (tag != null && tag instanceof int[]) {
                int[] vals = (int[]) tag;
                for (int i = 0; i < vals.length; i++) {
                    if (value == vals[i]) {
                        sp.setSelection(i);
                        break;
                    }
                }
            }
        } else {
            // Unsupported view types log the id and return -1, whereas a missing view returns 0.
            System.err.println("SetIntValue:" + id);
            return -1;
        }
        return 0;
    }

    public int setStringValue(int id, String value) {
        final View view = findViewById(id);
        if (view == null) {
            return 0;
        }

        // EditText extends TextView, so any TextView subclass takes the text; other views log the
        // id and return -1.
        if (view instanceof TextView || view instanceof EditText) {
            ((TextView) view).setText(value);
        } else {
            System.err.println("SetIntValue:" + id);
            return -1;
        }
        return 0;
    }

    public void setViewVisibility2(int id, int visibility) {
        final View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void speakText(final String text, final Locale locale,
                          final String text_en) {
        // A new engine is created on every call and replaces the previous tts reference after
        // shutting the old one down. The most recent one is stopped in onPause and shut down
        // in onDestroy.
        if (tts != null) {
            tts.shutdown();
        }
        // onInit reads the tts field through getTts rather than its own engine, so it acts on
        // whichever engine is current when the callback runs.
        tts = new TextToSpeech(BaseActivity.this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result_of_tts = getTts(BaseActivity.this).setLanguage(locale);
                    // If the requested locale lacks data or support, speech falls back to US
                    // English and speaks text_en instead of text.
                    if (result_of_tts == TextToSpeech.LANG_MISSING_DATA
                            || result_of_tts == TextToSpeech.LANG_NOT_SUPPORTED) {
                        getTts(BaseActivity.this).setLanguage(Locale.US);
                        getTts(BaseActivity.this).setPitch(0.8f);// 音调
                        getTts(BaseActivity.this).setSpeechRate(1.0f);// 语速
                        // QUEUE_FLUSH drops anything still queued on this engine before speaking.
                        getTts(BaseActivity.this).speak(text_en,
                                TextToSpeech.QUEUE_FLUSH, null, "");
                    } else {
                        getTts(BaseActivity.this).setPitch(0.8f);// 音调
                        getTts(BaseActivity.this).setSpeechRate(1.0f);// 语速
                        getTts(BaseActivity.this).speak(text,
                                TextToSpeech.QUEUE_FLUSH, null, "");
                    }
                } else {
                    // When the engine fails to start, text is shown as a short Toast instead.
                    Toast.makeText(getApplicationContext(),
                            text, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public final void checkAppAbnormal() {
        // When LoginGate reports an abnormal state, the whole task is cleared, the welcome page
        // starts fresh with an xmApp marker, and this screen finishes; onCreate and onRestart both
        // run this check.
        if (LoginGate.getInstance().isAppAbnormal(this)) {
            FunSDK.Log("WelcomePageActivity checkAppAbnormal");
            Intent intent = new Intent(this, WelcomePageActivity.class);
            intent.putExtra("xmApp", "checkAppAbnormal");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    public final void trackVelocity(MotionEvent event) {
        // Every touch event passed here is added to the tracker, which is created on first use.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    public final int getXVelocity() {
        // A unit of 1000 gives pixels per second; the sign is dropped, so the result is a speed
        // without direction.
        velocityTracker.computeCurrentVelocity(1000);
        int xVelocity = (int) velocityTracker.getXVelocity();
        return Math.abs(xVelocity);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void finish() {
        super.finish();
        // Every finish uses the push-right transition; onTouch replaces it right afterwards with
        // its own animations.
        this.overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        try {
            // When the system font scale is not 1, the resources' configuration is replaced with a
            // default one, so text ignores the user's font size setting; this runs on every call,
            // and onConfigurationChanged calls it again after a change.
            if (res.getConfiguration().fontScale != 1) {
                Configuration newConfig = new Configuration();
                newConfig.setToDefaults();
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public DayLightTimeBean getDaylightTimeBean(java.util.TimeZone tz) {
        DayLightTimeBean dltBean = new DayLightTimeBean();
        // Without daylight saving only useDLT is set; otherwise the fields are filled in the two
        // passes below, and any exception leaves them partly filled.
        dltBean.useDLT = tz.useDaylightTime();
        if (dltBean.useDLT) {
            try {
                //获取当前年份
                Date now = new java.util.Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                sdf.setTimeZone(tz);
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                sdf2.setTimeZone(tz);
                SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                sdf3.setTimeZone(tz);

                // The year is the current year as seen in tz.
                dltBean.year = Integer.parseInt(sdf.format(now));
                //查找开始和结束月份
                for (int i = 1; i <= 12; i++) {
                    // First pass checks midnight on the 1st of each month: beginMonth is the first
                    // month starting in DST, endMonth the first later one not in DST, and if DST
                    // resumes after that, beginMonth moves there and the scan stops. A zone in DST
                    // from late month 3 to late month 10 gives begin 4 and end 11; one in DST from
                    // early month 10 to late month 3 gives begin 1, end 4, then begin 11.
                    String dateS = String.format("%04d-%02d-%02d", dltBean.year, i, 1);
                    if (dltBean.beginMonth == 0 && tz.inDaylightTime(sdf2.parse(dateS))) {
                        dltBean.beginMonth = i;
                    }
                    if ((dltBean.beginMonth > 0) && (dltBean.endMonth == 0)
                            && tz.inDaylightTime(sdf2.parse(dateS)) == false) {
                        dltBean.endMonth = i;
                    }
                    if ((dltBean.beginMonth > 0) && (dltBean.endMonth > 0)
                            && tz.inDaylightTime(sdf2.parse(dateS))) {
                        dltBean.beginMonth = i;
                        break;
                    }
                }

                // Second pass: the month before beginMonth is scanned day by day, and the first
                // day whose midnight is in DST becomes beginDay while beginMonth moves back one,
                // so begin 4 becomes month 3; with no match beginDay stays 1, and the pass is
                // skipped when beginMonth is 1. Days past a month's end are parsed leniently into
                // the next month.
                if (dltBean.beginMonth > 1) {
                    dltBean.beginDay = 1;
                    for (int i = 1; i <= 31; i++) {
                        String dateS = String.format("%04d-%02d-%02d", dltBean.year,
                                dltBean.beginMonth - 1, i);
                        if (tz.inDaylightTime(sdf2.parse(dateS))) {
                            dltBean.beginDay = i;
                            dltBean.beginMonth--;
                            break;
                        }
                    }
                }
                if (dltBean.endMonth > 1) {
                    dltBean.endDay = 1;
                    for (int i = 1; i <= 31; i++) {
                        // The end scan uses the next year when the period wraps past the year end,
                        // judged after beginMonth was moved back; e.g. begin 10 and end 4 scans
                        // month 3 of the following year.
                        int year = (dltBean.beginMonth > dltBean.endMonth) ? dltBean.year + 1 : dltBean.year;
                        String dateS = String.format("%04d-%02d-%02d", year,
                                dltBean.endMonth - 1, i);
                        // The first day not in DST becomes endDay and endMonth moves back one;
                        // with no match endDay stays 1 and the month is unchanged.
                        if (tz.inDaylightTime(sdf2.parse(dateS)) == false) {
                            dltBean.endMonth--;
                            dltBean.endDay = i;
                            break;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        return dltBean;
    }

    public int getDeviceType() {
        // Returns 0 when there is no current device id or DataCenter has no device under it;
        // otherwise it returns that device's st_7_nType.
        if (StringUtils.isStringNULL(getDevId())) {
            return 0;
        }
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(getDevId());
        if (device != null) {
            return device.st_7_nType;
        }
        return 0;
    }

    public LoadingDialog getHelper() {
        // Shared loading dialog for this activity; onDestroy dismisses it if one exists.
        return LoadingDialog.getInstance(this);
    }

    public boolean isJapanese() {
        String language = Locale.getDefault().getLanguage();
        // Compares the default locale's language code, ignoring case.
        return language.compareToIgnoreCase("ja") == 0;
    }

    public boolean isVietnamese() {
        String language = Locale.getDefault().getLanguage();
        return language.compareToIgnoreCase("vi") == 0;
    }

    public String formatUtcOffset(int offset) {
        // Positive offsets, which getTimeZoneOffset gives west of UTC, get FunSDK.TS of "West",
        // and zero or negative ones get FunSDK.TS of "East", followed by the hours as a float;
        // e.g. -480 gives the East text then 8.0, and 330 gives the West text then 5.5.
        if (offset > 0) {
            return FunSDK.TS("West") + Math.abs((float) offset / 60);
        } else {
            return FunSDK.TS("East") + Math.abs((float) offset / 60);
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        // Every click routed to this listener is forwarded to onChannelChanged as the clicked
        // view's id.
        onChannelChanged(v.getId());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-runs the font scale reset in getResources before the framework applies the new
        // configuration.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        copyIntentExtras();

        // 强制删除 Fragments缓存
        if (savedInstanceState != null) {
            // Removing the saved fragment state before super.onCreate stops the framework from
            // recreating old fragments, so the screen builds them anew.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        // If this redirects to the welcome page, the rest of onCreate still runs on the finishing
        // screen.
        checkAppAbnormal();

        // Registered only when the application is a MyApplication; onDestroy removes the entry by
        // simple class name.
        if (getApplication() instanceof MyApplication) {
            MyApplication _app = (MyApplication) getApplication();
            _app.addActivity(this);
        }
        screenWidth = AppUtils.getScreenWidth(this);
        screenHeight = AppUtils.getScreenHeight(this);

        // ActivityHolder is pointed at this screen in onCreate, onStart, onRestart and onResume,
        // so it follows whichever screen last came forward.
        ActivityHolder.setCurrentActivity(this);

        // Subclass setup runs before the status bar styling and the FunSDK.TS pass, so views it
        // inflates are included in that pass.
        onSetup(savedInstanceState);


        applyStatusBarBlack();

        translateViews(getLayoutRoot());

        pageState = PageState.ON_CREATE;

        // Logs a PAGE event with the screen's simple class name and the into action; onDestroy
        // sends the matching exit event.
        new EventLogBuilder(EventType.PAGE)
                .addParam("pageName", this.getClass().getSimpleName())
                .addParam("action", "into")
                .send();

    }

    @Override
    public void onDestroy() {
        LogUtils2.logInfo(TAG, getClass().getSimpleName() + " onDestroy() invoked!!");

        if (task != null && !task.isCancelled()) {
            // cancel(false) does not interrupt a running background step, but the task then calls
            // onCancelled instead of onPostExecute.
            task.cancel(false);
            task = null;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (tts != null) {
            // shutdown releases the engine; the field still refers to it afterwards.
            tts.shutdown();
        }

        ringtone = null;


        // Unregisters whatever handle funSdkHandle holds, whether or not registerFunSdk ran.
        FunSDK.UnRegUser(funSdkHandle);
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().removeActivity(getClass()
                    .getSimpleName());
        }

        if (LoadingDialog.hasInstance(BaseActivity.this)) {
            LoadingDialog.getInstance(BaseActivity.this).dismiss();
        }

        super.onDestroy();

        pageState = PageState.ON_DESTROY;

        EventBus.getDefault().unregister(this);
        // getDevId may return null, and the concatenation then logs the text null as the devId.
        new EventLogBuilder(EventType.PAGE)
                .addParam("pageName", this.getClass().getSimpleName())
                .addParam("action", "exit")
                .addParam("devId", "" + getDevId())
                .send();
    }

    @Override
    public void onPause() {
        LogUtils2.logInfo(TAG, getClass().getSimpleName() + " onPause() invoked!!");
        super.onPause();

        // Speech and sound stop when the screen leaves the foreground; the engine itself lives
        // until onDestroy.
        if (tts != null) {
            tts.stop();
        }

        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }

        pageState = PageState.ON_PAUSE;
    }

    @Override
    public void onRestart() {
        // Checked before super.onRestart, so a returning screen can redirect to the welcome page
        // first.
        checkAppAbnormal();

        LogUtils2.logInfo(TAG, getClass().getSimpleName() + " onRestart() invoked!!");
        ActivityHolder.setCurrentActivity(this);
        super.onRestart();

        pageState = PageState.ON_RESTART;

    }

    @Override
    public void onResume() {
        LogUtils2.logInfo(TAG, getClass().getSimpleName() + " onResume() invoked!!");
        ActivityHolder.setCurrentActivity(this);
        super.onResume();

        pageState = PageState.ON_RESUME;

    }

    @Override
    public void onStart() {
        LogUtils2.logInfo(TAG, getClass().getSimpleName() + " onStart() invoked!!");
        ActivityHolder.setCurrentActivity(this);
        super.onStart();

        pageState = PageState.ON_START;
    }

    @Override
    public void onStop() {
        LogUtils2.logInfo(TAG, getClass().getSimpleName() + " onStop() invoked!!");
        super.onStop();

        pageState = PageState.ON_STOP;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event feeds the tracker before the action is examined, so the speed read on a move
        // includes that move.
        trackVelocity(event); // 记录速度
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getRawX();
                // Swipe-back: a rightward drag of more than 150 pixels from the down point at over
                // 200 pixels per second closes the screen with the left-in and right-out
                // animations, which replace the ones finish sets; leftward drags give a negative
                // distance and never qualify.
                int x = (int) (touchX - touchDownX);
                int speed = getXVelocity();
                if (x > 150 && speed > 200) { // 移动距离大于150，速度快
                    finish();
                    this.overridePendingTransition(R.anim.in_from_left,
                            R.anim.out_to_right);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The tracker is released at the end of each gesture; the next event obtains a new
                // one.
                recycleVelocityTracker();
                break;
        }
        // Returning true consumes every event on views that use this listener, so their own click
        // and scroll handling does not run.
        return true;
    }


    public void setFullScreen() {
        // Hides the status bar by setting the fullscreen window flag.
        BaseActivity.this
                .getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void applyStatusBarBlack() {
        if (!statusBarEnabled) return;
        // API 23 and later pass true to setDarkStatusBar and make the bar transparent, while older
        // versions set a black color resource; fitStatusBar runs in both cases, and any helper
        // exception is printed rather than thrown.
        try {
            // 状态栏黑色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarHelper.setDarkStatusBar(BaseActivity.this, true);
                StatusBarHelper.makeStatusBarTransparent(BaseActivity.this);
            } else {
                StatusBarHelper.setStatusBarColor(BaseActivity.this, com.beizi.fusion.R.color.black);
            }
            StatusBarHelper.fitStatusBar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyStatusBarWhite() {
        // Mirror of applyStatusBarBlack with false and a white color, and unlike that method it
        // does not consult statusBarEnabled.
        try {
            // 状态栏白色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarHelper.setDarkStatusBar(BaseActivity.this, false);
                StatusBarHelper.makeStatusBarTransparent(BaseActivity.this);
            } else {
                StatusBarHelper.setStatusBarColor(BaseActivity.this, com.beizi.fusion.R.color.white);
            }
            StatusBarHelper.fitStatusBar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean handleCancel(boolean bCanceled) {
        // Base screens do not handle the cancel themselves and report false.
        return false;
    }

    /** Whether the screen handles the resume of its video view itself; the base does not. */
    public boolean handleResumeState(boolean videoViewResume) {
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start, including those from the helpers in this class, passes through
        // logLoginIntent first.
        logLoginIntent(intent);
        super.startActivity(intent);
    }

    public final void logLoginIntent(Intent intent) {
        try {
            // An implicit intent has no component, so getComponent returns null; the resulting
            // exception is caught and printed, and the start still goes ahead.
            String name = intent.getComponent().getClassName();
            // A match is any target class name that contains the login page's simple name.
            if (name.contains(LoginPageActivity.class.getSimpleName())) {
                TraceLogger.log("登录捕获  base");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPage(Class<?> cls) {
        startPageWithBundle(cls, null);
    }

    public void startPageWithBundle(Class<?> cls, Bundle bundle) {
        // Unlike startActivityWithDevId, this builds a fresh intent, carries no devId and skips
        // the ClickGuard check.
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 按系统语言播放提示音或语音播报
     *
     * @param audioResId 播放的音频ResId
     * @param text       播报的文本
     * @param text_en    所选语言不可用时按英语播报的文本
     */

    @SuppressLint("NewApi")
    public void playNotificationSound(final int audioResId, final String text, final String text_en) {
        // Runs on BackgroundExecutor; any exception, such as a null ringtone for an unreadable
        // resource, is caught and printed.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String language = Locale.getDefault().getLanguage();
                    //中文，还是简体
                    if (language.compareToIgnoreCase("zh") == 0) {
                        // Simplified Chinese in China plays the bundled audio, while other Chinese
                        // locales speak text with the Taiwan locale.
                        if (Locale.getDefault().getCountry().compareToIgnoreCase("CN") == 0) {
                            // The android.resource URI addresses the resource by package and
                            // numeric id; the sound is tagged as speech, which needs API 21 as the
                            // NewApi suppression covers, and stored in ringtone so onPause can
                            // stop it.
                            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + audioResId);
                            ringtone = RingtoneManager.getRingtone(BaseActivity.this, uri);

                            AudioAttributes.Builder att = new AudioAttributes.Builder();
                            att.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                            ringtone.setAudioAttributes(att.build());

                            ringtone.play();
                        } else {
                            speakText(text, Locale.TAIWAN, text_en);
                        }
                    } else if (language.compareToIgnoreCase("vi") == 0) {
                        // Vietnamese and Japanese also play the bundled audio; Korean, German,
                        // French, Italian and English speak text in their own locale, and any
                        // other language plays nothing.
                        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + audioResId);
                        ringtone = RingtoneManager.getRingtone(BaseActivity.this, uri);

                        AudioAttributes.Builder att = new AudioAttributes.Builder();
                        att.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                        ringtone.setAudioAttributes(att.build());

                        ringtone.play();
                    } else if (language.compareToIgnoreCase("ko") == 0) {
                        speakText(text, Locale.KOREA, text_en);
                    } else if (language.compareToIgnoreCase("ja") == 0) {
                        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + audioResId);
                        ringtone = RingtoneManager.getRingtone(BaseActivity.this, uri);

                        AudioAttributes.Builder att = new AudioAttributes.Builder();
                        att.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                        ringtone.setAudioAttributes(att.build());

                        ringtone.play();
                    } else if (language.compareToIgnoreCase("de") == 0) {
                        speakText(text, Locale.GERMAN, text_en);
                    } else if (language.compareToIgnoreCase("fr") == 0) {
                        speakText(text, Locale.FRENCH, text_en);
                    } else if (language.compareToIgnoreCase("it") == 0) {
                        speakText(text, Locale.ITALIAN, text_en);
                    } else if (language.compareToIgnoreCase("en") == 0) {
                        speakText(text, Locale.US, text_en);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public final void copyIntentExtras() {
        Intent intent = getIntent();
        // Store intent extras
        HashMap<String, Object> params = new HashMap<>();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            for (String key : bundle.keySet()) {
                params.put(key, bundle.get(key));
            }
        }
    }


}
