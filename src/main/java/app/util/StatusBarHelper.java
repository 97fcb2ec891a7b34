/*
 * Adjusts the status bar of activities and dialogs: icon color, background color or transparency,
 * and top padding that keeps a title bar below the bar. setDarkStatusBar and
 * setDarkStatusBarDialog pick a path from DeviceRom.getRomType(). Type 1 sets a window flag found
 * by reflection, types 2 and 3 set decor view system UI flags, and any other type changes nothing.
 * fitStatusBar and fitStatusBarView stop the root from fitting system windows, then
 * addTitleBarPadding walks the view tree depth first to pad the first XTitleBar it reaches. Most
 * Activity methods have a Dialog twin that works on the dialog's window.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jftech.jficsee.R;
import com.ui.controls.XTitleBar;

import java.lang.reflect.Method;

import common.AppUtils;

@SuppressWarnings("rawtypes")
public class StatusBarHelper {

    /**
     * 设置小米状态栏字体颜色，true为黑色字体
     */
    public static boolean setMiuiDarkStatusBar(Activity activity, boolean isDarkMode) {
        if (activity == null) return false;
        boolean result = false;
        try {
            Window window = activity.getWindow();
            if (window != null) {
                Class clazz = window.getClass();
                // The class, its static flag field and setExtraFlags are all looked up by
                // reflection. If any of them is missing, the exception is caught and false is
                // returned.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The second argument is darkModeFlag in both branches; only the first differs,
                // darkModeFlag for dark text and 0 for light.
                if (isDarkMode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                // Success is decided here; the decor view step below does not change the result.
                result = true;
                // From API 23, and only when DeviceRom.isDarkModeSupported() also holds, the decor
                // flags are set too. setSystemUiVisibility replaces the whole flag set, so the
                // light branch drops LIGHT_STATUS_BAR while still laying content out under the
                // bar.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && DeviceRom.isDarkModeSupported()) {
                    if (isDarkMode) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 设置小米状态栏字体颜色，true为黑色字体(dialog)
     */
    public static boolean setMiuiDarkStatusBarDialog(Dialog dialog, boolean isDarkMode) {
        if (dialog == null) return false;
        boolean result = false;
        try {
            Window window = dialog.getWindow();
            // Same steps as setMiuiDarkStatusBar, applied to the dialog's window; a null dialog or
            // window returns false.
            if (window != null) {
                Class clazz = window.getClass();
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (isDarkMode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && DeviceRom.isDarkModeSupported()) {
                    if (isDarkMode) {
                        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 为标题栏设置状态栏高度的padding
     */
    public static boolean addTitleBarPadding(Context context, ViewGroup rootView) {
        // Below API 23 nothing is padded and false is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        int count = rootView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = rootView.getChildAt(i);

            // The FrameLayout test runs first, so any FrameLayout ends the whole search with true
            // before the XTitleBar or ViewGroup tests, and its children are never visited.
            if (child instanceof FrameLayout)
                return true;

            if (child instanceof XTitleBar) { //标题栏
                // A title bar that is the first child gets the padding itself; otherwise its
                // parent is padded, which moves every child down. setPadding also sets left, right
                // and bottom padding to 0.
                if (i == 0)
                    child.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);
                else
                    rootView.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);

                return true;
            }

            if (child instanceof ViewGroup) {
                // A true from a nested group stops the scan, so at most one title bar is padded.
                // Example: a root holding LinearLayout[XTitleBar] recurses once and pads the
                // XTitleBar at index 0.
                boolean bak = addTitleBarPadding(context, (ViewGroup) child);

                if (bak)
                    return true;
            }
        }

        return false;
    }

    /**
     * 设置decorView的状态栏字体颜色，true为黑色字体
     */
    public static void setDecorDarkStatusBar(Activity activity, boolean isDarkMode) {
        if (activity == null) return;
        try {
            int mode = 0;
            View decorView = activity.getWindow().getDecorView();
            // The dark branch sets LIGHT_STATUS_BAR for dark icons plus LAYOUT_FULLSCREEN; the
            // light branch replaces both with LAYOUT_FULLSCREEN and LAYOUT_STABLE.
            if (isDarkMode) {
                mode |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                mode |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(mode);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置decorView的状态栏字体颜色，true为黑色字体(dialog)
     */
    public static void setDecorDarkStatusBarDialog(Dialog dialog, boolean isDarkMode) {
        if (dialog == null) return;
        try {
            int mode = 0;
            // Same flags as setDecorDarkStatusBar. A dialog without a window throws here, and the
            // exception is caught.
            View decorView = dialog.getWindow().getDecorView();
            if (isDarkMode) {
                mode |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                mode |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(mode);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏和字体颜色，true为黑色字体
     */
    public static void setDarkStatusBar(Activity activity, boolean isDarkMode) {
        // Numbers other than 1, 2 and 3 fall through to default and leave the status bar
        // unchanged.
        switch (DeviceRom.getRomType()) {
            case 1:
                setMiuiDarkStatusBar(activity, isDarkMode);
                break;
            case 2:
            case 3:
                setDecorDarkStatusBar(activity, isDarkMode);
                break;
            default:
                break;
        }
    }

    /**
     * 设置状态栏和字体颜色，true为黑色字体(dialog)
     */
    public static void setDarkStatusBarDialog(Dialog dialog, boolean isDarkMode) {
        // Same dispatch as setDarkStatusBar, using the dialog variants.
        switch (DeviceRom.getRomType()) {
            case 1:
                setMiuiDarkStatusBarDialog(dialog, isDarkMode);
                break;
            case 2:
            case 3:
                setDecorDarkStatusBarDialog(dialog, isDarkMode);
                break;
            default:
                break;
        }
    }

    /***
     * 沉浸式状态栏适配
     */
    public static void fitStatusBar(Activity activity) {
        try {
            // The app's layoutRoot is preferred, with android.R.id.content as the fallback. Not
            // fitting system windows stops the platform from insetting the root, and clipToPadding
            // false lets children draw into the padding, so addTitleBarPadding supplies the only
            // offset.
            ViewGroup parentView = (ViewGroup) activity.findViewById(R.id.layoutRoot);
            if (parentView != null) {
                parentView.setFitsSystemWindows(false);
                parentView.setClipToPadding(false);

                addTitleBarPadding(activity, parentView);
            } else {
                parentView = (ViewGroup) activity.findViewById(android.R.id.content);
                if (parentView != null) {
                    parentView.setFitsSystemWindows(false);
                    parentView.setClipToPadding(false);
                    addTitleBarPadding(activity, parentView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 沉浸式状态栏适配(指定根布局)
     */
    public static void fitStatusBarView(ViewGroup parentView) {
        // Same setup as fitStatusBar for a given root, taking the context from the view; a null
        // root is ignored.
        try {
            if (parentView != null) {
                parentView.setFitsSystemWindows(false);
                parentView.setClipToPadding(false);
                addTitleBarPadding(parentView.getContext(), parentView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 状态栏适配
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        if (activity == null) return;
        try {
            // Below API 21 nothing happens. Clearing FLAG_TRANSLUCENT_STATUS and adding
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window draw the bar itself, which
            // setStatusBarColor needs. colorResId is a color resource id resolved through
            // getColor, not a color value; an unknown id throws and is caught.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 状态栏适配(dialog)
     */
    public static void setStatusBarColorDialog(Dialog dialog, int colorResId) {
        if (dialog == null) return;
        try {
            // Same as setStatusBarColor, but resolves the color through the dialog's context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dialog.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(dialog.getContext().getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * padding top 为状态栏的高度
     */
    public static void addStatusBarPadding(Context context, View view) {
        // Below API 23 this does nothing. The padding call also sets left, right and bottom
        // padding to 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        if (view != null)
            view.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);
    }

    /**
     * 把状态栏变透明
     */
    @TargetApi(19)
    public static void makeStatusBarTransparent(Activity activity) {
        // API 21 and up gets a fully transparent bar through the same flags as setStatusBarColor,
        // API 19 and 20 get the translucent status flag instead, and older versions are left
        // alone. Nothing here catches exceptions, so activity must not be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 把状态栏变透明(dialog)
     */
    @TargetApi(19)
    public static void makeStatusBarTransparentDialog(Dialog dialog) {
        // Same version split as makeStatusBarTransparent, applied to the dialog's window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

}
