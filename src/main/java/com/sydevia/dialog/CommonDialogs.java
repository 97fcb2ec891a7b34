/*
 * Static helpers that build and show the app's prompt dialogs: confirm and cancel alerts on
 * CountdownAlertDialog, text-entry DialogFragments, a device login dialog, per-device
 * password-setting dialogs, and plain Dialogs that wrap a caller's view. Nearly all alert helpers
 * call isThrottled first, with their message or device as the key. That call records the time and
 * refuses the same key again within 5000 ms. Their button handlers and dismiss listeners then call
 * clearThrottle, so the prompt can reappear as soon as it is closed. Password-setting dialogs are
 * registered by device serial number in deviceLoginHashMap, so a repeat request re-shows the open
 * dialog instead of building another. Most show helpers catch any Exception and only print its
 * stack trace.
 */
package com.sydevia.dialog;

import app.dialog.CountdownAlertDialog;
import app.dialog.ModifyDevPwdDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.activity2.ActivityHolder;
import app.brivezo.IndexListener;
import common.AppUtils;
import common.PreferenceStore;
import convert.ByteConverter;
import app.event.EventLogBuilder;
import app.event.EventType;
import logindialog.DeviceLoginDialog;
import app.util.NameValidator;
import app.util.NotificationSettingOpener;

import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;

import devicecontrol.DevicePermissionChecker;

import java.util.HashMap;
import java.util.Map;

import callback.DevicePasswordCallback;

/**
 * 常用对话框
 * 
 * 
 */
public abstract class CommonDialogs extends BaseWifiDialog{

    /**
     * Throttle table mapping a key (message string, SpannableString or device object) to the
     * System.currentTimeMillis() of its last accepted show. isThrottled writes entries and
     * removeThrottleKey deletes them; a key that is never cleared stops blocking on its own once
     * 5000 ms have passed.
     */
    public static HashMap<Object, Long> timeMap = new HashMap<>();
    /**
     * Open password-setting dialogs, keyed by device serial number. showSetPasswordDialog adds an
     * entry after showing the dialog. refreshDeviceDialog re-shows an entry, and
     * removeDeviceDialog and dismissAllDeviceDialogs dismiss and drop entries, each while holding
     * the map's own lock.
     */
    public static HashMap<String, ModifyDevPwdDialog> deviceLoginHashMap = new HashMap<>();


    /**
     * 带按钮点击事件带确认取消的对话框
     * 
     * @param negative   取消按钮点击事件
     * @param positive   确定按钮点击事件
     */
    public static void showConfirmDialog(Context context, String title, String message, android.view.View.OnClickListener positive, android.view.View.OnClickListener negative) {
        // Any exception while building the dialog is caught and only printed, so the caller gets
        // no signal when nothing was shown.
        try {
            if (AppUtils.isContextValid(context)) {
                // The message text is the throttle key: if the same message was accepted within
                // the last 5000 ms, the method returns without a dialog. HashMap accepts a null
                // key, so all calls with a null message share one throttle slot.
                if (isThrottled(message))
                    return;
                final CountdownAlertDialog dialog = new CountdownAlertDialog(context);
                dialog.setMessageText(message);
                dialog.setTitle(title);
                // The caller's listener runs first, then the dialog is dismissed and the key
                // cleared, so this message can be shown again at once instead of waiting out the
                // 5000 ms window.
                dialog.setPositiveButton(FunSDK.TS("confirm"), v -> {
                    if (positive != null) {
                        positive.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setNegativeButton(FunSDK.TS("cancel"), v -> {
                    if (negative != null) {
                        negative.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                // Covers closing by any path other than the two buttons, which would otherwise
                // leave the key blocking for up to 5000 ms.
                dialog.setOnDismissListener(dialog1 -> {
                    clearThrottle(message);
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带按钮点击事件可设定带确认的对话框
     * 
     * @param positive   确定按钮点击事件
     * @param cancelable 设置在对话框显示过程中点击其他地方背景界面是否能取消对话框显示
     */
    public final static void showCancelableConfirmDialog(Context context, String title, String message, android.view.View.OnClickListener positive, boolean cancelable) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(message))
                    return;
                final CountdownAlertDialog dialog = new CountdownAlertDialog(context);
                dialog.setMessageText(message);
                dialog.setTitle(title);
                // Only a confirm button is added. A null listener is allowed; the button then only
                // dismisses the dialog and clears the key.
                dialog.setPositiveButton(FunSDK.TS("confirm"), v -> {
                    if (positive != null) {
                        positive.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setOnDismissListener(dialog1 -> {
                    clearThrottle(message);
                });
                // cancelable is passed through unchanged; showSimpleConfirmDialog calls this
                // method with true.
                dialog.setCancelable(cancelable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带自定义文字按钮的对话框
     * 
     * @param negative  取消按钮点击事件
     * @param positive  确定按钮点击事件
     */
    public final static void showCustomButtonsDialog(Context context, String message, String NAME_NEGATIVE, String NAME_PPOSITIVE, android.view.View.OnClickListener negative, android.view.View.OnClickListener positive) {
        try {
            if (AppUtils.isContextValid(context)) {
                // Same 5000 ms message throttle as the other alert helpers.
                // showNotificationPermissionTip relies on it as a second guard behind its own
                // 30-minute check.
                if (isThrottled(message))
                    return;
                final CountdownAlertDialog dialog = new CountdownAlertDialog(context);
                dialog.setMessageText(message);
                // Button labels are used exactly as given, without FunSDK.TS translation, unlike
                // the helpers that label their buttons with the confirm and cancel keys.
                dialog.setNegativeButton(NAME_NEGATIVE, v -> {
                    if (negative != null) {
                        negative.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setPositiveButton(NAME_PPOSITIVE, v -> {
                    if (positive != null) {
                        positive.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setOnDismissListener(dialog1 -> {
                    clearThrottle(message);
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带自定义文字按钮的可取消对话框
     * 
     * @param addCall    取消按钮点击事件
     * @param hangUp2    确定按钮点击事件
     * @param cancelable 设置在对话框显示过程中点击其他地方背景界面是否能取消对话框显示
     */
    public final static void showCustomButtonsDialogCancelable(Context context, String message, String addCallPhone, String hangUp, android.view.View.OnClickListener addCall, android.view.View.OnClickListener hangUp2, boolean cancelable) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(message))
                    return;
                final CountdownAlertDialog dialog = new CountdownAlertDialog(context);
                dialog.setMessageText(message);
                // addCallPhone labels the negative button and hangUp the positive one; addCall and
                // hangUp2 are their listeners, in that order.
                dialog.setNegativeButton(addCallPhone, v -> {
                    if (addCall != null) {
                        addCall.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setPositiveButton(hangUp, v -> {
                    if (hangUp2 != null) {
                        hangUp2.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setOnDismissListener(dialog1 -> {
                    clearThrottle(message);
                });
                // cancelable comes from the caller; the dismiss listener clears the key whichever
                // way the dialog closes.
                dialog.setCancelable(cancelable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 居中对话框，带自定义文字按钮
     * 
     * @param negative   取消按钮点击事件
     * @param positive   确定按钮点击事件
     */
    public static void showCenteredDialog(Context context, String title, String message, String confirm, String cancel, android.view.View.OnClickListener positive, android.view.View.OnClickListener negative) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(message))
                    return;
                CountdownAlertDialog dialog = new CountdownAlertDialog(context);
                dialog.setTitle(title);
                dialog.setMessageText(message);
                // Gravity.CENTER is fixed here. showConfirmWithStyle and showCenteredConfirmDialog
                // take the gravity from the caller instead.
                dialog.setGravity(Gravity.CENTER);
                dialog.setPositiveButton(confirm, v -> {
                    if (positive != null)
                        positive.onClick(v);
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setNegativeButton(cancel, v -> {
                    if (negative != null) {
                        negative.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setOnDismissListener(dialog1 -> {
                    clearThrottle(message);
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义提示文字
     * 
     * @param addCall    取消按钮点击事件
     * @param hangUp2    确定按钮点击事件
     * @param cancelable 设置在对话框显示过程中点击其他地方背景界面是否能取消对话框显示
     */
    public final static void showTitledDialog(Context context, String title, String message, String addCallPhone, String hangUp, android.view.View.OnClickListener addCall, android.view.View.OnClickListener hangUp2, boolean cancelable) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(message))
                    return;
                final CountdownAlertDialog dialog = new CountdownAlertDialog(context);
                dialog.setMessageText(message);
                dialog.setTitle(title);
                // Same button wiring as showCustomButtonsDialogCancelable (addCallPhone negative,
                // hangUp positive), plus a title.
                dialog.setNegativeButton(addCallPhone, v -> {
                    if (addCall != null) {
                        addCall.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setPositiveButton(hangUp, v -> {
                    if (hangUp2 != null) {
                        hangUp2.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setOnDismissListener(dialog1 -> {
                    clearThrottle(message);
                });
                dialog.setCancelable(cancelable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带自定义文字按钮的可取消倒计时对话框
     * 
     * @param countdown   倒计时时间
     * @param hangUp2 确定按钮点击事件
     * @param addCall 取消按钮点击事件
     */
    public final static void showCountdownDialog(Context context, String hint, String addCallPhone, String hangUp, long countdown, android.view.View.OnClickListener addCall, android.view.View.OnClickListener hangUp2) {
        try {
            if (AppUtils.isContextValid(context)) {
                // The countdown is checked first, so a zero or negative countdown returns without
                // recording a time for the hint.
                if (countdown <= 0 || isThrottled(hint))
                    return;
                final CountdownAlertDialog dialog = new CountdownAlertDialog(context);
                dialog.setMessageText(hint);
                dialog.setNegativeButton(addCallPhone, v -> {
                    if (addCall != null) {
                        addCall.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(hint);
                });
                dialog.setPositiveButton(hangUp, v -> {
                    if (hangUp2 != null) {
                        hangUp2.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(hint);
                });
                dialog.setOnDismissListener(dialog1 -> {
                    clearThrottle(hint);
                });
                // The dialog is not cancelable. startCountdown is called last, after both buttons
                // and the dismiss listener are attached.
                dialog.setCancelable(false);
                dialog.startCountdown(countdown);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示修改名称对话框
     * 
     * @param editListener EditTextListener
     */
    public final static EditTextDialog showEditTextDialog(FragmentActivity fragmentActivity, String title, String hint, String leftBtn, String rightBtn, int inputType, EditTextDialog.EditTextListener editListener, TextWatcher scanner, boolean... flag) {
        try {
            if (AppUtils.isContextValid(fragmentActivity)) {
                EditTextDialog editTextDialog = new EditTextDialog();
                editTextDialog.setTitle(title);
                editTextDialog.setHint(hint);
                editTextDialog.setLeftButtonText(leftBtn);
                editTextDialog.setRightButtonText(rightBtn);
                editTextDialog.setEditTextListener(editListener);
                editTextDialog.setTextWatcher(scanner);
                editTextDialog.setInputType(inputType);
                // Any flag argument turns the flag on, whatever its value: passing false still
                // calls setFlagEnabled(true). Only omitting the varargs leaves the flag off.
                if (flag.length > 0) {
                    editTextDialog.setFlagEnabled(true);
                }
                // Shown through the activity's support FragmentManager under tag onShowEditDialog,
                // the same tag that showEditTextDialogWithFlags uses.
                editTextDialog.show(fragmentActivity.getSupportFragmentManager(), "onShowEditDialog");
                return editTextDialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the context check fails or an exception was caught, so callers must
        // null-check the returned dialog.
        return null;
    }

    /**
     * 修改名称对话框
     * 
     * @param editListener EditTextListener
     */
    public final static void showEditTextDialogDefault(FragmentActivity fragmentActivity, String title, String hint, String leftBtn, int inputType, EditTextDialog.EditTextListener editListener, boolean... flag) {
        String rightBtn = "";
        // Forwards the flag array unchanged, so its length, not its values, decides the flag; the
        // right button text is passed as "".
        showEditTextDialogWithFlags(fragmentActivity, title, hint, leftBtn, rightBtn, inputType, editListener, flag);
    }

    /**
     * 带自定义文字按钮的可取消修改名称提示对话框
     * 
     * @param cancelable 设置在对话框显示过程中点击其他地方背景界面是否能取消对话框显示
     */
    public final static void showEditTextDialogCancelable(FragmentActivity fragmentActivity, String title, String hint, String leftBtn, String rightBtn, int inputType, EditTextDialog.EditTextListener editListener, boolean cancelable) {
        try {
            if (AppUtils.isContextValid(fragmentActivity)) {
                EditTextDialog editTextDialog = new EditTextDialog();
                editTextDialog.setTitle(title);
                editTextDialog.setHint(hint);
                editTextDialog.setLeftButtonText(leftBtn);
                editTextDialog.setRightButtonText(rightBtn);
                editTextDialog.setEditTextListener(editListener);
                editTextDialog.setInputType(inputType);
                // Unlike the other edit-text helpers, this one sets no TextWatcher and no flag.
                // cancelable is applied to the fragment before it is shown.
                editTextDialog.setCancelable(cancelable);
                // Uses its own tag, onShowEditDialog2, apart from the other two edit-text helpers.
                editTextDialog.show(fragmentActivity.getSupportFragmentManager(), "onShowEditDialog2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示修改名称对话框
     *
     * @param editListener EditTextListener
     */
    public final static void showEditTextDialogWithFlags(FragmentActivity fragmentActivity, String title, String hint, String leftBtn, String rightBtn, int inputType, EditTextDialog.EditTextListener editListener, boolean... flag) {
        try {
            if (AppUtils.isContextValid(fragmentActivity)) {
                EditTextDialog editTextDialog = new EditTextDialog();
                editTextDialog.setTitle(title);
                editTextDialog.setHint(hint);
                editTextDialog.setLeftButtonText(leftBtn);
                editTextDialog.setRightButtonText(rightBtn);
                editTextDialog.setEditTextListener(editListener);
                editTextDialog.setInputType(inputType);
                // As in showEditTextDialog, any flag argument enables the flag; no TextWatcher is
                // set and the dialog is not returned to the caller.
                if (flag.length > 0) {
                    editTextDialog.setFlagEnabled(true);
                }
                editTextDialog.show(fragmentActivity.getSupportFragmentManager(), "onShowEditDialog");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示提示对话框，已登录时带反馈按钮；finish为true时关闭此对话框，activity直接finish
     */
    public final static void showFeedbackDialog(@NonNull Activity activity, String message, boolean finish) {
        try {
            if (AppUtils.isContextValid(activity)) {
                if (isThrottled(message))
                    return;
                final CountdownAlertDialog dialog = new CountdownAlertDialog(activity);
                dialog.setMessageText(message);
                // Cancel and confirm behave the same: each closes the dialog and clears the key.
                // Finishing the activity is left to the dismiss listener.
                dialog.setNegativeButton(FunSDK.TS("cancel"), v -> {
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setPositiveButton(FunSDK.TS("confirm"), v -> {
                    dialog.dismiss();
                    clearThrottle(message);

                });

                dialog.setOnDismissListener(dialog1 -> {
                    // When finish is true, the hosting activity is finished on dismiss unless it
                    // is MainActivity, matched by simple class name, so the main screen is never
                    // closed here.
                    if (finish && !StringUtils.contrast(activity.getClass().getSimpleName(), MainActivity.class.getSimpleName())) {
                        activity.finish();
                    }
                    clearThrottle(message);
                });

                // The feedback button is added only when the access token is non-empty and differs
                // from the template whose login type and token fields are both empty.
                String accessToken = DataCenter.getInstance().getAccessToken();
                if (!TextUtils.isEmpty(accessToken) && !accessToken.equals("loginType=&&accessToken=")) {
                    // Dismisses the dialog, then starts FeedbackWebViewActivity with extra
                    // feedback_jump_path_name=feedback. The intent is built against
                    // ActivityHolder's current activity but started from activity.
                    dialog.setCenterButton(FunSDK.TS("feedback_title"), v -> {
                        dialog.dismiss();
                        Intent intent = new Intent(ActivityHolder.getCurrentActivity(), FeedbackWebViewActivity.class);
                        intent.putExtra("feedback_jump_path_name", "feedback");
                        activity.startActivity(intent);
                        clearThrottle(message);
                    });
                    // With the feedback button present, the dialog becomes non-cancelable; without
                    // it, cancelability is left at CountdownAlertDialog's default.
                    dialog.setCancelable(false);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示更改密码对话框
     */
    public static void showSetPasswordDialog(Activity activity, SDBDeviceInfo deviceInfo, DevicePasswordCallback callback, OnClickListener negative) {
        try {
            // Allows one dialog per serial number: if one is registered, it is re-shown and the
            // method returns. A null deviceInfo throws here and the catch below absorbs it.
            if (refreshDeviceDialog(deviceInfo.getSN())) {
                return;
            }
            if (AppUtils.isContextValid(activity)) {
                ModifyDevPwdDialog dialog = new ModifyDevPwdDialog(activity);
                dialog.setTitle(FunSDK.TS("TR_Pwd_Empty_Set_Tip"))
                        .setTipText(deviceInfo.getDevName() + "\n" + FunSDK.TS("DevPwdInputTip"))
                        .setPositiveButton(FunSDK.TS("confirm"), v -> {
                            String newPass = dialog.getNewPassword();
                            String surePass = dialog.getSurePassword();
                            // The new password must pass NameValidator.isValidPassword and match
                            // the confirmation field. Only then is the dialog dismissed and
                            // unregistered, before the callback receives the serial number and new
                            // password. On a mismatch, a New_Psd_Same toast is shown and the
                            // dialog stays open.
                            if (NameValidator.isValidPassword(activity, newPass, true)) {
                                if (StringUtils.contrast(newPass, surePass)) {
                                    dismissDeviceDialog(deviceInfo.getSN());
                                    if (callback != null) {
                                        callback.onPasswordSet(deviceInfo.getSN(), dialog.getNewPassword()); // 修改设备密码
                                    }
                                } else {
                                    Toast.makeText(activity, FunSDK.TS("New_Psd_Same"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton(FunSDK.TS("cancel"), v -> {
                            // Cancel stores the current app version name under the preference key
                            // need_hint_modify_dev_pwd_version plus the serial number. It then
                            // dismisses and unregisters the dialog before the caller's negative
                            // listener runs.
                            PreferenceStore.getInstance(activity).putString("need_hint_modify_dev_pwd_version" + deviceInfo.getSN(), AppUtils.getVersionName(activity));
                            dismissDeviceDialog(deviceInfo.getSN());
                            if (negative != null) {
                                negative.onClick(v);
                            }
                        });
                // Not cancelable, so the two buttons, both of which unregister through
                // dismissDeviceDialog, are how this code closes it.
                dialog.setCancelable(false);
                dialog.show();

                // Registered only after show() has succeeded, under the serial number, so
                // refreshDeviceDialog and removeDeviceDialog can find it later.
                deviceLoginHashMap.put(deviceInfo.getSN(), dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param message        展示的文字
     * @param mRlCancel      positive点击事件
     * @param mRlManualAlarm negative点击事件
     */
    public final static void showOptionalTextDialog(Context context, String message, String positive, String negative,
                                                    OnClickListener mRlCancel, OnClickListener mRlManualAlarm) {
        try {
            // Unlike the other CountdownAlertDialog helpers, this one does not call isThrottled,
            // so no key is recorded or cleared for its message.
            if (AppUtils.isContextValid(context)) {
                final CountdownAlertDialog dialog = new CountdownAlertDialog(context);
                dialog.setMessageText(message);
                // An empty or null positive label falls back to the translated confirm text;
                // mRlCancel is this button's listener.
                dialog.setPositiveButton(TextUtils.isEmpty(positive) ? FunSDK.TS("confirm") : positive, v -> {
                    if (mRlCancel != null)
                        mRlCancel.onClick(v);
                    dialog.dismiss();
                });
                // An empty or null negative label falls back to the translated cancel text;
                // mRlManualAlarm is this button's listener.
                dialog.setNegativeButton(TextUtils.isEmpty(negative) ? FunSDK.TS("cancel") : negative, v -> {
                    if (mRlManualAlarm != null)
                        mRlManualAlarm.onClick(v);
                    dialog.dismiss();
                });
                dialog.setOnDismissListener(dialog1 -> {
                });
                // Not cancelable, so the two buttons are the ways this code closes it.
                dialog.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示重启对话框，确定会重启设备，重新返回到主页，取消则finish
     * 
     */
    public static void showRebootDialog(@NonNull Activity acitvity, String message) {

        try {
            if (AppUtils.isContextValid(acitvity)) {
                if (isThrottled(message))
                    return;
                final CountdownAlertDialog dialog = new CountdownAlertDialog(acitvity);
                dialog.setMessageText(message);
                // Cancel finishes the calling activity before dismissing the dialog and clearing
                // the key.
                dialog.setNegativeButton(FunSDK.TS("cancel"), v -> {
                    acitvity.finish();
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setPositiveButton(FunSDK.TS("confirm"), v -> {
                    // Builds the reboot request as JSON {"Action":"Reboot"} and wraps it with
                    // HandleConfigData.getSendData under command name OPMachine. The bytes go
                    // through FunSDK.DevCmdGeneral to DataCenter's current device id, with the
                    // numeric arguments as written.
                    JSONObject json = new JSONObject();
                    json.put("Action", "Reboot");
                    FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getCurrentDevId(), 1450, "OPMachine", 1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", json).getBytes(), -1, 0);
                    Toast.makeText(acitvity, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                    ((MyApplication) acitvity.getApplication()).finishActivitiesExcept(MainActivity.class.getSimpleName());
                    // After the command and toast, every activity except MainActivity (matched by
                    // simple name) is finished, and MainActivity is started from the calling
                    // activity, taking the user back to the main screen.
                    acitvity.startActivity(new Intent(acitvity, MainActivity.class));
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setOnDismissListener(dialog1 -> {
                    clearThrottle(message);
                });
                // Not cancelable, so only the cancel and confirm buttons close it through this
                // code.
                dialog.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * 显示SpannableString的提示信息
     */
    public final static void showSpannableDialog(Context context, SpannableString message, String negative, String positive, OnClickListener negativeListener
            , OnClickListener positiveListener, boolean cancelable) {
        try {

            // No AppUtils.isContextValid check is made here. The SpannableString itself is the
            // throttle key.
            if (isThrottled(message))
                return;
            CountdownAlertDialog dialog = new CountdownAlertDialog(context);
            // The SpannableString goes to setMessage rather than setMessageText, which the
            // plain-string helpers use.
            dialog.setMessage(message);
            dialog.setNegativeButton(negative, v -> {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                dialog.dismiss();
                clearThrottle(message);
            });
            dialog.setPositiveButton(positive, v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dialog.dismiss();
                clearThrottle(message);
            });
            dialog.setOnDismissListener(dialog1 -> {
                clearThrottle(message);
            });
            dialog.setCancelable(cancelable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设备密码错误时显示设备登录对话框
     */
    public final static void showPasswordErrorLoginDialog(Activity activity, SDBDeviceInfo device, int index, IndexListener indexListener, boolean alertAgain) {
        // Password-error entry point: errorCode 2, no tip and keepPreviousClick false, with
        // alertAgain passed through.
        showDeviceLoginDialog(activity, device, index, null, 2, false, indexListener, alertAgain);
    }

    /**
     * 显示带提示的设备登录对话框（播放器的 OnAlarmListener 持有者使用），再次提示
     */
    public final static void showTitledPasswordDialog(Activity activity, SDBDeviceInfo device, int index, String tip, int errorCode, boolean keepPreviousClick, IndexListener indexListener, OnClickListener extra) {
        // Forwards tip, errorCode and keepPreviousClick, with alertAgain fixed to true.
        showDeviceLoginDialog(activity, device, index, tip, errorCode, keepPreviousClick, indexListener, true);
    }


    /**
     * 显示设备登录对话框，errorCode为2时表示密码错误
     */
    public final static void showDeviceLoginDialog(Activity activity, @NonNull SDBDeviceInfo device, int index, String tip, int errorCode, boolean keepPreviousClick, IndexListener indexListener, boolean alertAgain) {
        try {
            if (AppUtils.isContextValid(activity)) {
                // Throttled on the device object rather than a message, so a second login prompt
                // for an equal device key within 5000 ms is dropped.
                if (isThrottled(device))
                    return;
                DeviceLoginDialog dialog = new DeviceLoginDialog(activity);
                dialog.setTitleText("");
                // Every device lookup below uses this id, which is the st_0_Devmac byte array
                // converted with ByteConverter.bytesToString.
                String devMac = ByteConverter.bytesToString(device.st_0_Devmac);
                dialog.setDevId(devMac);
                String userName = FunSDK.DevGetLocalUserName(devMac);
                String encToken = FunSDK.DevGetLocalEncToken(devMac);
                if (tip != null) {
                    dialog.setTipText(tip);
                }
                boolean hasPermissionToResetPwd = DevicePermissionChecker.getInstance().canRetrievePassword(device.getSN());
                // The retrieve-password action is wired only when all of these hold: errorCode is
                // 2, the device allows password changes, DevicePermissionChecker allows retrieval
                // for this serial number, the last login type is not 3, and no local encryption
                // token is stored for the device. Otherwise a null listener is passed.
                if ((errorCode == 2 && device.hasPermissionModifyPwd() && hasPermissionToResetPwd) && (DataCenter.getInstance().getLastLoginType(activity) != 3) && (TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(devMac)))) {
                    // Opens RetrievePasswordActivity with the device id as extra devId, then
                    // closes the login dialog with dismiss(true).
                    dialog.setRetrievePwdButton(v -> {
                        Intent intent = new Intent(activity.getApplicationContext(), RetrievePasswordActivity.class);
                        intent.putExtra("devId", ByteConverter.bytesToString(device.st_0_Devmac));
                        activity.startActivity(intent);
                        dialog.dismiss(true);
                    }, FunSDK.TS("TR_Retrieve_Password"));
                } else {
                    dialog.setRetrievePwdButton(null, "TR_Retrieve_Password");
                }
                dialog.setErrorCode(errorCode);
                dialog.setKeepPreviousClick(keepPreviousClick);
                // errorCode 2 logs a password-type DEVICE_LOGIN_ERROR and pre-fills the stored
                // local user name, or admin when none is stored. Any other code logs an
                // account-type error and blanks the user name. The password field is emptied in
                // both cases.
                if (errorCode == 2) {
                    new EventLogBuilder(EventType.DEVICE_LOGIN_ERROR).addParam("context", ActivityHolder.getCurrentActivityName()).addParam("error_type", "password").send();

                    // Re-reads the stored user name for the same MAC string, replacing the value
                    // read before the branch.
                    userName = FunSDK.DevGetLocalUserName(ByteConverter.bytesToString(device.st_0_Devmac));
                    if (AppUtils.isNullOrEmpty(userName)) {
                        dialog.setUserName("admin");
                    } else {
                        dialog.setUserName(userName);
                    }
                    dialog.setPassword("");
                } else {
                    new EventLogBuilder(EventType.DEVICE_LOGIN_ERROR).addParam("context", ActivityHolder.getCurrentActivityName()).addParam("error_type", "account").send();

                    dialog.setUserName("");
                    dialog.setPassword("");
                }
                dialog.setCancelClickListener(view -> {
                    // Cancel passes the inverse of alertAgain to dismiss: alertAgain true gives
                    // dismiss(false), and false gives dismiss(true). The device key is then
                    // cleared.
                    dialog.dismiss(!alertAgain);
                    clearThrottle(device);
                });
                // Login closes the dialog and saves the typed user name and password for the
                // device MAC through AppUtils.addDevice. It then reports index to indexListener,
                // if one was given, and clears the device key last.
                dialog.setLoginClickListener(v -> {
                    // 密码登录
                    dialog.dismiss(true);
                    String userName1 = dialog.getUserName();
                    String userPwd1 = dialog.getPassword();
                    if (device != null) {
                        AppUtils.addDevice(ByteConverter.bytesToString(device.st_0_Devmac), userPwd1, userName1);
                    } else {
                        AppUtils.addDevice("192.168.10.1", userPwd1, userName1);
                    }
                    if (indexListener != null) {
                        indexListener.onIndexChanged(index);
                    }
                    clearThrottle(device);
                });

                dialog.setDeviceLoginListener(new DeviceLoginDialog.DeviceLoginListener() {

                    @Override
                    public void onDialogDismiss(DialogInterface dialog, boolean operationErr) {
                        // Unless operationErr is true, the hosting activity is finished, except
                        // MainActivity, matched by simple name. The device key is cleared either
                        // way.
                        if (!operationErr && !StringUtils.contrast(activity.getClass().getSimpleName(), MainActivity.class.getSimpleName())) {
                            activity.finish();
                        }
                        clearThrottle(device);
                    }


                });
                // Outside touches may close the dialog. showDialog is called only after every
                // listener above is attached.
                dialog.setOutsideCancelable(true);
                dialog.showDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知权限提示，30分钟内最多显示一次
     */
    public static void showNotificationPermissionTip(String message, final String moreStr) {
        // Needs a current activity from ActivityHolder; without one, the method does nothing.
        if (ActivityHolder.getCurrentActivity() == null) {
            return;
        }
        try {
            if (AppUtils.isContextValid(ActivityHolder.getCurrentActivity())) {
                long lastRecordTime = PreferenceStore.getInstance(ActivityHolder.getCurrentActivity()).getLong("show_notification_permission_tips");
                // 30 * 60 * 1000 = 1,800,000 ms. If the stored time is 10 minutes old, 600,000 <
                // 1,800,000 and the method returns; after 31 minutes, the tip is allowed.
                if (System.currentTimeMillis() - lastRecordTime < 30 * 60 * 1000) {
                    return;
                }
                // The new time is saved before the dialog is requested, so the 30-minute window
                // starts even if showCustomButtonsDialog then declines because of its own 5000 ms
                // throttle.
                PreferenceStore.getInstance(ActivityHolder.getCurrentActivity()).putLong("show_notification_permission_tips", System.currentTimeMillis());
                // The cancel button shows moreStr as a long toast, and the Go_To_Setting button
                // opens notification settings. Both listeners look up ActivityHolder's current
                // activity when clicked, not when the dialog was built.
                showCustomButtonsDialog(ActivityHolder.getCurrentActivity(), message, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), v -> Toast.makeText(ActivityHolder.getCurrentActivity(), moreStr, Toast.LENGTH_LONG).show(),
                        v -> NotificationSettingOpener.openSettings(ActivityHolder.getCurrentActivity()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public alias of removeThrottleKey, used by the button and dismiss handlers so a closed
     * dialog's key no longer blocks a new one.
     */
    public static void clearThrottle(Object key) {
        removeThrottleKey(key);
    }

    /**
     * Alias of removeDeviceDialog: dismisses and unregisters the password dialog for sn.
     */
    public static void dismissDeviceDialog(String sn) {
        removeDeviceDialog(sn);
    }

    public static void dismissAllDeviceDialogs() {
        // Dismisses every non-null registered password dialog and then empties the map, all while
        // holding the map's lock.
        if (deviceLoginHashMap != null) {
            synchronized (deviceLoginHashMap) {
                for (Map.Entry<String, ModifyDevPwdDialog> entry : deviceLoginHashMap.entrySet()) {
                    ModifyDevPwdDialog dialog = entry.getValue();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                deviceLoginHashMap.clear();
            }
        }

    }


    public static void removeThrottleKey(Object key) {
        // Deletes the key's timestamp while holding the map's lock; an absent key leaves the map
        // unchanged.
        if (timeMap != null) {
            synchronized (timeMap) {
                if (timeMap.containsKey(key)) {
                    timeMap.remove(key);
                }
            }
        }
    }

    public static void removeDeviceDialog(String sn) {
        // Dismisses and removes the dialog for sn. An entry whose value is null is left in the
        // map.
        if (deviceLoginHashMap != null) {
            synchronized (deviceLoginHashMap) {
                if (deviceLoginHashMap.containsKey(sn)) {
                    ModifyDevPwdDialog dialog = deviceLoginHashMap.get(sn);
                    if (dialog != null) {
                        dialog.dismiss();
                        deviceLoginHashMap.remove(sn);
                    }

                }
            }
        }
    }

    public static boolean refreshDeviceDialog(String sn) {
        // Returns true only when a non-null dialog is registered for sn, after calling show() on
        // it. showSetPasswordDialog returns early on true.
        if (deviceLoginHashMap != null) {
            synchronized (deviceLoginHashMap) {
                if (deviceLoginHashMap.containsKey(sn)) {
                    ModifyDevPwdDialog dialog = deviceLoginHashMap.get(sn);
                    if (dialog != null) {
                        dialog.show();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 同一个key在5秒内重复调用时返回true，否则记录当前时间并返回false
     */
    public static boolean isThrottled(Object device) {
        // Trace: a first call at t=0 stores 0 and returns false. At t=3000, 3000 <= 5000, so it
        // returns true and the stored time stays 0. At t=5001 the gap exceeds 5000, so 5001 is
        // stored and false returned. Blocked calls never extend the window.
        if (timeMap != null) {
            synchronized (timeMap) {
                if (timeMap.containsKey(device)) {
                    long cacheTime = timeMap.get(device);
                    if (System.currentTimeMillis() - cacheTime <= 5000) {
                        return true;
                    }
                }
            }
            // Reached when the key is new or older than 5000 ms. Recording now is what starts the
            // window for the dialog the caller is about to build.
            timeMap.put(device, System.currentTimeMillis());

        }
        return false;
    }

    public static Dialog showViewDialog(Context context, View view) {
        // Default window size (0, 0) and no dismiss listener; the returned Dialog is null when the
        // context is invalid or building fails.
        return showSizedViewDialog(context, view, 0, 0, null);
    }

    public static Dialog showSizedViewDialog(Context context, View view, int width, int height, DialogInterface.OnDismissListener dismissListener) {
        // Same as createViewDialog with cancelable true.
        return createViewDialog(context, view, true, width, height, dismissListener);
    }

    public static Dialog createViewDialog(Context context, View view, boolean cancelable, int width, int height, DialogInterface.OnDismissListener dismissListener) {
        try {
            if (AppUtils.isContextValid(context)) {
                // Uses the app's custom_dialog style, with the caller's view as the whole content.
                Dialog customDialog = new Dialog(context, R.style.custom_dialog);
                customDialog.setContentView(view);
                Window win = customDialog.getWindow();
                // Size is applied only when at least one dimension is non-zero. Both are then
                // copied as given and the window is centered; for example, width 600 with
                // ViewGroup.LayoutParams.WRAP_CONTENT (-2) as height.
                if (width != 0 || height != 0) {
                    WindowManager.LayoutParams params = win.getAttributes();
                    params.gravity = Gravity.CENTER;
                    params.width = width;
                    params.height = height;
                    win.setAttributes(params);
                }
                // Transparent window background, so only the view's own drawing shows.
                win.setBackgroundDrawableResource(android.R.color.transparent);
                customDialog.show();
                // Set after show(). On dismiss, it runs the caller's listener and then empties the
                // view's parent. Android refuses to add a view that still has a parent, so without
                // this the same view could not be placed in another dialog.
                customDialog.setOnDismissListener(dialog -> {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                    }
                    ViewGroup parentView = (ViewGroup) view.getParent();
                    parentView.removeAllViews();
                });
                // cancelable controls only closing on an outside touch.
                customDialog.setCanceledOnTouchOutside(cancelable);
                return customDialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 显示SpannableString的提示信息
     */
    public final static void showSpannableMessageDialog(Context context, SpannableString info, String left, String right, OnClickListener onLeftClickListener, OnClickListener onRightClickListener, boolean cancelable) {
        try {
            // Same flow as showSpannableDialog, with the left label on the negative button and the
            // right label on the positive one; there is also no context check here.
            if (isThrottled(info))
                return;
            CountdownAlertDialog dialog = new CountdownAlertDialog(context);
            dialog.setMessage(info);
            dialog.setNegativeButton(left, v -> {
                if (onLeftClickListener != null) {
                    onLeftClickListener.onClick(v);
                }
                dialog.dismiss();
                clearThrottle(info);
            });
            dialog.setPositiveButton(right, v -> {
                if (onRightClickListener != null) {
                    onRightClickListener.onClick(v);
                }
                dialog.dismiss();
                clearThrottle(info);
            });
            dialog.setOnDismissListener(dialog1 -> {
                clearThrottle(info);
            });
            dialog.setCancelable(cancelable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 简单提示信息，带确认按钮
     * 
     * @param message 提示信息
     */
    public final static void showOkDialog(Context context, String message, android.view.View.OnClickListener okListener) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(message))
                    return;
                final CountdownAlertDialog dialog = new CountdownAlertDialog(context);
                dialog.setMessageText(message);
                // A single translated confirm button. With cancelable true, other ways of closing
                // the dialog go through the dismiss listener, which clears the key.
                dialog.setPositiveButton(FunSDK.TS("confirm"), v -> {
                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setOnDismissListener(dialog1 -> {
                    clearThrottle(message);
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带按钮点击事件带确认取消的消失对话框
     * 
     * @param sure    确定按钮点击事件
     * @param cancel  消除按钮点击事件
     */
    public final static void showConfirmDismissDialog(Context context, String message, android.view.View.OnClickListener sure, android.view.View.OnClickListener cancel) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(message))
                    return;
                final CountdownAlertDialog dialog = new CountdownAlertDialog(context);
                dialog.setMessageText(message);
                // Same buttons and throttle handling as showConfirmDialog, without a title.
                dialog.setPositiveButton(FunSDK.TS("confirm"), v -> {
                    if (sure != null) {
                        sure.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setNegativeButton(FunSDK.TS("cancel"), v -> {
                    if (cancel != null) {
                        cancel.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setOnDismissListener(dialog1 -> {
                    dialog1.dismiss();
                    clearThrottle(message);
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带按钮点击事件带确认取消的对话框
     * 
     * @param negative   取消按钮点击事件
     * @param positive   确定按钮点击事件
     * @param gravity    设置对话框在屏幕的位置
     */
    public final static void showConfirmWithStyle(Context context, String message, android.view.View.OnClickListener positive, android.view.View.OnClickListener negative, int gravity) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(message))
                    return;
                final CountdownAlertDialog dialog = new CountdownAlertDialog(context);
                dialog.setMessageText(message);
                dialog.setPositiveButton(FunSDK.TS("confirm"), v -> {
                    if (positive != null) {
                        positive.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setNegativeButton(FunSDK.TS("cancel"), v -> {
                    if (negative != null) {
                        negative.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                // Closing the dialog without a button also clears the throttle, so the same
                // message can be shown again right away.
                dialog.setOnDismissListener(dialog1 -> {
                    clearThrottle(message);

                });
                dialog.setCancelable(true);
                // The gravity comes from the caller and is applied after cancelability.
                dialog.setGravity(gravity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 带按钮点击事件带确认取消的对话框
     * 
     * @param positive   确定按钮点击事件
     * @param negative   取消按钮点击事件
     * @param cancelable 设置对话框在显示后的背景界面能否点击
     */
    public final static void showConfirmCancelDialog(Context context, String message, android.view.View.OnClickListener positive, android.view.View.OnClickListener negative, boolean cancelable) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(message))
                    return;
                final CountdownAlertDialog dialog = new CountdownAlertDialog(context);
                dialog.setMessageText(message);
                // Same button wiring as showConfirmDialog without a title; cancelable is passed
                // through from the caller.
                dialog.setPositiveButton(FunSDK.TS("confirm"), v -> {
                    if (positive != null) {
                        positive.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setNegativeButton(FunSDK.TS("cancel"), v -> {
                    if (negative != null) {
                        negative.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setOnDismissListener(dialog1 -> {
                    clearThrottle(message);
                });
                dialog.setCancelable(cancelable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 简单提示信息
     * 
     * @param message  提示信息
     * @param okListener 确认回调
     * @param cancelable     是否可以取消
     */
    public final static void showOkButtonDialog(Context context, String message, android.view.View.OnClickListener okListener, boolean cancelable) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(message))
                    return;
                final CountdownAlertDialog dialog = new CountdownAlertDialog(context);
                dialog.setMessageText(message);
                // The label comes from key ok, whereas showOkDialog uses the confirm key.
                dialog.setPositiveButton(FunSDK.TS("ok"), v -> {
                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setOnDismissListener(dialog1 -> {
                    clearThrottle(message);
                });
                dialog.setCancelable(cancelable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortcut for showCancelableConfirmDialog with cancelable true.
     */
    public final static void showSimpleConfirmDialog(Context context, String title, String message, android.view.View.OnClickListener sure) {
        showCancelableConfirmDialog(context, title, message, sure, true);
    }

    /**
     * 对话框在屏幕几种展示
     * @param gravity      展示的位置
     * @param sure         确定按钮点击事件
     */
    public static void showCenteredConfirmDialog(Context context, String title, String message, OnClickListener sure, int gravity) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(message))
                    return;
                CountdownAlertDialog dialog = new CountdownAlertDialog(context);
                dialog.setMessageText(message);
                dialog.setTitle(title);
                // The gravity comes from the caller; only a confirm button is added, and its
                // listener may be null.
                dialog.setGravity(gravity);
                dialog.setPositiveButton(FunSDK.TS("confirm"), v -> {
                    if (sure != null) {
                        sure.onClick(v);
                    }
                    dialog.dismiss();
                    clearThrottle(message);
                });
                dialog.setOnDismissListener(dialog1 -> {
                    clearThrottle(message);
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
