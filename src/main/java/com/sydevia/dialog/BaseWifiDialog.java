/*
 * Shared helpers for Wi-Fi dialogs. A static parser turns a scan-result capabilities string into
 * an encryption label and an auth label, stored in two static fields that every subclass and
 * instance shares. Instance helpers find a root layout, toggle a password field's visibility and
 * style the status bar of the held dialog. Subclasses must set activity for findLayoutRoot's
 * fallback, and dialog for adjustStatusBar, or those helpers do nothing.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.jftech.jficsee.R;
import com.lib.IFunSDKResult;

import app.util.StatusBarHelper;

public  abstract  class BaseWifiDialog implements
        View.OnClickListener,
        IFunSDKResult {
    /**
     * Written only by parseWifiSecurity, and static, so the last parse wins across all dialogs.
     */
    public static String encryptionType="";
    public static String authType="";

    public FragmentActivity activity;
    public View rootView;
    public Dialog dialog;

    /**
     * The checks run in order, and WPA2 is tested before WPA because any string with "WPA2" also
     * contains "WPA". A mixed "[WPA-PSK-TKIP+CCMP]" hits the TKIP branch first and gives TKIP/WPA,
     * while "[WPA2-PSK-CCMP]" gives AES/WPA2. capabilities must not be null.
     */
    public static void parseWifiSecurity(String capabilities){
        //解析是哪种加密方式
        if (capabilities.contains("WPA2") && capabilities.contains("CCMP")) {
            encryptionType = "AES";
            authType = "WPA2";
        } else if (capabilities.contains("WPA2") && capabilities.contains("TKIP")) {
            encryptionType = "TKIP";
            authType = "WPA2";
        } else if (capabilities.contains("WPA") && capabilities.contains("TKIP")) {
            encryptionType = "TKIP";
            authType = "WPA";
        } else if (capabilities.contains("WPA") && capabilities.contains("CCMP")) {
            encryptionType = "AES";
            authType = "WPA";
        } else if (capabilities.contains("WEP")) {
            encryptionType = "WEP";
            authType = "OPEN";
        } else {
            encryptionType = "NONE";
            authType = "OPEN";
        }
    }

    /** 查找view中的layoutRoot，找不到时取当前焦点View所在的根布局 */
    public ViewGroup findLayoutRoot(View view) {
        ViewGroup root = (ViewGroup) view.findViewById(R.id.layoutRoot);
        // Fallback: climb from the focused view's parent to the outermost ViewGroup ancestor. root
        // stays null when there is no activity or no focused view.
        if (root == null) {
            Activity activity = this.activity;
            if (activity != null) {
                View childVg = activity.getCurrentFocus();
                if (childVg != null) {
                    ViewParent parent = childVg.getParent();
                    if (parent != null) {
                        root = (ViewGroup) parent;
                        //逐级向上找到最外层的parent
                        while (parent.getParent() instanceof ViewGroup) {
                            parent = parent.getParent();
                            root = (ViewGroup) parent;
                        }
                    } else {
                        // A focused view with no parent is itself taken as the root, so it must be
                        // a ViewGroup here.
                        root = (ViewGroup) childVg;
                    }
                }
            }
        }

        return root;
    }
    //自动切换密码状态
    public void togglePasswordVisibility(View view, int etId) {
        EditText et = (EditText) view.findViewById(etId);
        // A null transformation means the text is shown in clear, so this flips between hidden and
        // visible.
        if (et.getTransformationMethod() == null) {
            et.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            et.setTransformationMethod(null);
        }
        // Moves the cursor to the end of the text after the switch.
        et.setSelection(et.getText().toString().length());
    }
    public void adjustStatusBar(ViewGroup root) {
        if (dialog == null){
            return;
        }
        try {
            //调整状态栏样式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarHelper.setDarkStatusBarDialog(dialog,true);
                StatusBarHelper.makeStatusBarTransparentDialog(dialog);
            } else {
                StatusBarHelper.setStatusBarColorDialog(dialog, R.color.black);
            }
            StatusBarHelper.fitStatusBarView(root);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
