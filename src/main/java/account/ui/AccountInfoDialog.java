/*
 * Builds a full-screen account panel inside a Dialog, fills it with the current user's details,
 * and routes each row to an editing screen or an action. The constructor inflates the views first
 * and then wires the listeners. The show listener runs initData, which registers with FunSDK,
 * reads cached user info and asks AccountManager to refresh; its callback fills the rows. Nickname
 * edits go to FunSDK using the registered handle, and OnFunSDKResult applies the reply. Logout and
 * register only write preference flags and post a MessageEvent on the default EventBus for other
 * code to act on.
 */
package account.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.account.AccountManager;
import app.util.NameValidator;
import app.util.NetworkUtils2;
import app.util.ToastUtils;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.account.BindngPhoneActivity;
import com.sydevia.activity.account.DeleteAccountActivity;
import com.sydevia.activity.account.ModifyUserPwdActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.BaseWifiDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;

import org.greenrobot.eventbus.EventBus;

import common.AppUtils;
import common.PreferenceStore;

import loading.LoadingDialog;

public class AccountInfoDialog extends BaseWifiDialog {

    /**
     * Notified once the dialog is dismissed, after the SDK handle and loader listener are
     * released.
     */
    public AccountListener listener;
    public View dialogView;
    public XTitleBar titleBar;
    public ListSelectItem accountItem;
    public ListSelectItem passwordItem;
    public BtnColorBK logoutButton;
    public ListSelectItem nickNameItem;
    public ListSelectItem mobileItem;
    public ListSelectItem emailItem;
    public ConstraintLayout notLoginLayout;
    public BtnColorBK registerButton;

    /**
     * Loading indicator captured when a logout or register action starts; only those click
     * handlers set it.
     */
    public LoadingDialog userManager;

    public TextView exitLoginText;

    /**
     * Kept so the nickname TextWatcher can change the input's max length while the user types.
     */
    public EditTextDialog editDialog;
    /**
     * Handle from FunSDK.RegUser in initData; used for nickname requests and released in the
     * dismiss listener.
     */
    public int msgHandle;
    /**
     * Starts as DataCenter's cached copy and is replaced by each AccountManager callback, which
     * may set it to null.
     */
    public XMUserInfoBean userInfo;
    public AccountManager userInfoLoader;

    /**
     * Nickname sent with the latest modify request, held until OnFunSDKResult applies it; an edit
     * confirmed before the reply arrives overwrites it.
     */
    public String pendingNickName;

    /**
     * Order matters: bindListeners attaches to the dialog and views that initViews creates, so
     * calling it first would reach null fields.
     */
    public AccountInfoDialog(FragmentActivity activity, AccountListener listener) {
        this.activity = activity;
        this.listener = listener;
        initViews();
        bindListeners();

    }

    /**
     * Receives SDK replies for the handle registered in initData. Only the case below is acted on,
     * every other message id is ignored, and 0 is returned in all cases.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // result of the nickname change request
            case 5205: {
                LoadingDialog.getInstance(activity).dismiss();
                // A non-negative arg1 counts as success. For example, arg1 0 updates the row, the
                // bean and DataCenter, while -1 shows Save_Failed and closes the whole panel.
                if (msg.arg1 >= 0) {
                    nickNameItem.setRightText(pendingNickName);
                    // userInfo is null when the loader delivered no bean, and then only the row
                    // gets the new name.
                    if (userInfo != null) {
                        userInfo.setNickName(pendingNickName);
                        DataCenter.getInstance().setUserInfo(userInfo);
                    }
                    Toast.makeText(activity, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                    dismissDialog();
                }
            }
            break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Closing the dialog fires the dismiss listener from bindListeners, so every close path goes
     * through the same cleanup.
     */
    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Picks the confirmation by the is_downloading preference. While it is set, the wording
     * depends on whether a valid login type exists, and confirming proceeds with no network check.
     * Otherwise, confirming first checks the network state.
     */
    public final void showLogoutDialog() {
        if(PreferenceStore.getInstance(activity).getBoolean("is_downloading", false)) {
            CommonDialogs.showConfirmCancelDialog(activity, FunSDK.TS(DataCenter.getInstance().hasValidLoginType( activity) ? "TR_DownLoad_Logout" :
                            "TR_UserCenter_logoutVisitAccount"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userManager = LoadingDialog.getInstance(activity);
                            userManager.showMessage("");
                            // Logout is not performed here: these flags are stored and
                            // MessageEvent(3) is posted for a subscriber to handle.
                            PreferenceStore.getInstance(activity).putBoolean("LOGIN_OUT_FLAG", true);
                            PreferenceStore.getInstance(activity).putBoolean("alexa_is_binding", false);
                            PreferenceStore.getInstance(activity).putString("alexa_temp_userid", "");
                            EventBus.getDefault().post(new MessageEvent(3));
                        }
                    },
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, true);
        }else {
            CommonDialogs.showCustomButtonsDialog(activity, FunSDK.TS("TR_Logout_Tips"), FunSDK.TS("cancel"), FunSDK.TS("ok"),
                    null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A network state of 0 blocks the logout, so only a failure toast
                            // appears and no flags or event are written.
                            if (NetworkUtils2.getNetworkState(activity) == 0) {
                                ToastUtils.showMessage("TR_Logout_Failed");
                            } else {
                                userManager = LoadingDialog.getInstance(activity);
                                userManager.showMessage("");
                                PreferenceStore.getInstance(activity).putBoolean("LOGIN_OUT_FLAG", true);
                                PreferenceStore.getInstance(activity).putBoolean("alexa_is_binding", false);
                                PreferenceStore.getInstance(activity).putString("alexa_temp_userid", "");
                                EventBus.getDefault().post(new MessageEvent(3));
                            }
                        }
                    });
        }
    }

    /**
     * Shows the shared loading indicator and requests fresh user info. While the initData listener
     * is attached, it dismisses the indicator and redraws the rows when the answer arrives.
     */
    public void onStop() {
        LoadingDialog.getInstance(activity).show();
        userInfoLoader.requestUserInfo();
    }

    /**
     * Runs from the show listener, so it repeats on every show. It registers for SDK callbacks and
     * installs the AccountManager listener before refresh is called, so any result refresh
     * delivers through the listener is seen.
     */
    public final void initData() {
        this.msgHandle = FunSDK.RegUser(this);
        userInfo = DataCenter.getInstance().getUserInfo();
        userInfoLoader = AccountManager.getInstance(activity);

        userInfoLoader.setListener(new AccountManager.AccountListener() {
            @Override
            public void onUserInfo(XMUserInfoBean bean) {
                // A null bean still dismisses the loading indicator but leaves every row
                // unchanged.
                userInfo = bean;
                LoadingDialog.getInstance(activity).dismiss();
                if (userInfo == null)
                    return;
                if (!StringUtils.isStringNULL(userInfo.getUsername())) {
                    accountItem.setRightText(AppUtils.formatUserName(userInfo.getUsername()));
                }
                // The phone and mail rows show only bound or unbound text, never the value. A row
                // is made visible only when its value is present; otherwise it keeps its inflated
                // visibility.
                if (!StringUtils.isStringNULL(userInfo.getPhone())) {
                    mobileItem.setRightText(FunSDK.TS("TR_UserCenter_isBind"));
                    mobileItem.setVisibility(View.VISIBLE);
                } else {
                    mobileItem.setRightText(FunSDK.TS("TR_UserCenter_unBind"));
                }
                if (!StringUtils.isStringNULL(userInfo.getMail())) {
                    emailItem.setRightText(FunSDK.TS("TR_UserCenter_isBind"));
                    emailItem.setVisibility(View.VISIBLE);
                } else {
                    emailItem.setRightText(FunSDK.TS("TR_UserCenter_unBind"));
                }
                // Unlike the rows above, the nickname is written without an emptiness check.
                nickNameItem.setRightText(userInfo.getNickName());
            }
        });

        userInfoLoader.refresh();

        // Accounts from third-party login get no password row.
        if (DataCenter.getInstance().isThirdPartyLogin(activity)) {
            passwordItem.setVisibility(View.GONE);
        }
        // Without a valid login type, the panel switches to the not-logged-in layout and hides the
        // logout button and the account and binding sections.
        if (!DataCenter.getInstance().hasValidLoginType(activity)) {
            notLoginLayout.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.GONE);
            dialogView.findViewById(R.id.tv_account_info).setVisibility(View.GONE);
            dialogView.findViewById(R.id.ll_bind).setVisibility(View.GONE);
            dialogView.findViewById(R.id.tv_bind_info).setVisibility(View.GONE);
            dialogView.findViewById(R.id.ll_bind_info).setVisibility(View.GONE);
        }
        dialog.getWindow().getAttributes().windowAnimations = com.beizi.fusion.R.style.SlideAnimation;
    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                dismissDialog();
            }
        });
        // Single cleanup point for every dismissal, including the back arrow and the failed-save
        // path. It releases the SDK handle and the loader listener before telling the owner.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                FunSDK.UnRegUser(msgHandle);
                userInfoLoader.setListener(null);
                listener.onAccountDismissed();
            }
        });
        accountItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens account deletion only for a valid login type; otherwise the tap does
                // nothing.
                if (DataCenter.getInstance().hasValidLoginType(activity)) {
                    Intent startIntent = new Intent(activity, DeleteAccountActivity.class);
                    activity.startActivity(startIntent);
                }
            }
        });
        passwordItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Intent startIntent = new Intent(activity, ModifyUserPwdActivity.class);
                activity.startActivity(startIntent);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
        exitLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
        // Data loading waits until the dialog is on screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                initData();
            }
        });

        nickNameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the editor with the current nickname and a cap of 32 when NameValidator
                // allows a long name for it, else 21; an empty current name gets 21.
                editDialog = CommonDialogs.showEditTextDialog(activity, FunSDK.TS("TR_UserCenter_changeNickName"),
                        "", nickNameItem.getRightText(), "",
                        !StringUtils.isStringNULL(nickNameItem.getRightText()) && NameValidator.allowsLongName(nickNameItem.getRightText()) ? 32 : 21
                        , new EditTextDialog.EditTextListener() {
                            @Override
                            public void onConfirm(String text) {
                                // Confirm applies the same rule to the typed text. For example, a
                                // 25-character name passes if it allows a long name (limit 32) and
                                // is rejected otherwise (limit 21). A name that is blank after
                                // trimming is also rejected. Each rejection shows a toast with the
                                // limit and sends nothing.
                                if (NameValidator.allowsLongName(text)) {
                                    if (text.length() > 32) {
                                        Toast.makeText(activity, String.format(FunSDK.TS("TR_nickName_null"), 32)
                                                , Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    if (StringUtils.isStringNULL(text.trim())) {
                                        Toast.makeText(activity, String.format(FunSDK.TS("TR_nickName_null"), 32)

                                                , Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                } else {
                                    if (text.length() > 21) {
                                        Toast.makeText(activity, String.format(FunSDK.TS("TR_nickName_null"), 21)
                                                , Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    if (StringUtils.isStringNULL(text.trim())) {
                                        // The blank-name message uses the 21-character limit of
                                        // this branch.
                                        Toast.makeText(activity, String.format(FunSDK.TS("TR_nickName_null"), 21)
                                                , Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                // Stored before the request so OnFunSDKResult can display it on
                                // success; the untrimmed text is what gets sent.
                                pendingNickName = text;
                                LoadingDialog.getInstance(activity).show();
                                FunSDK.SysModifyAccountNickname(msgHandle, text, 0);
                            }
                        }, new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence text, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                // Recomputes the cap after every edit, so the input limit follows
                                // the long-name rule as the text changes.
                                if (NameValidator.allowsLongName(editable.toString()))
                                    editDialog.setMaxLength(32);
                                else
                                    editDialog.setMaxLength(21);
                            }
                        });
            }
        });


        // The phone and email rows open the same binding screen; the isShowBindPhone extra chooses
        // which one.
        mobileItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startIntent = new Intent(activity, BindngPhoneActivity.class);
                startIntent.putExtra("isShowBindPhone", true);
                activity.startActivity(startIntent);
            }
        });

        emailItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startIntent = new Intent(activity, BindngPhoneActivity.class);
                startIntent.putExtra("isShowBindPhone", false);
                activity.startActivity(startIntent);
            }
        });

        // Writes the same preference flags as logout but posts MessageEvent(14) instead of 3.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userManager = LoadingDialog.getInstance(activity);
                userManager.showMessage("");
                PreferenceStore.getInstance(activity).putBoolean("LOGIN_OUT_FLAG", true);
                PreferenceStore.getInstance(activity).putBoolean("alexa_is_binding", false);
                PreferenceStore.getInstance(activity).putString("alexa_temp_userid", "");
                EventBus.getDefault().post(new MessageEvent(14));
            }
        });
    }

    /**
     * setContentView must come before the ll_bind lookup below, because that lookup searches
     * through the dialog rather than dialogView.
     */
    public final void initViews() {
        dialog = new Dialog(activity, R.style.MyDialog);
        dialogView = LayoutInflater.from(activity).inflate(
                R.layout.activity_modify_user, null);
        BaseActivity.translateViews(findLayoutRoot(dialogView));
        adjustStatusBar((ViewGroup) dialogView);
        dialog.setContentView(dialogView);
        titleBar = dialogView.findViewById(R.id.account_info);
        accountItem = dialogView.findViewById(R.id.binding_acc);
        mobileItem = dialogView.findViewById(R.id.binding_mobile);
        emailItem = dialogView.findViewById(R.id.binding_email);
        nickNameItem = dialogView.findViewById(R.id.account_nick_name);
        passwordItem = dialogView.findViewById(R.id.modify_pwd);
        logoutButton = dialogView.findViewById(R.id.btn_exit_login);
        notLoginLayout = dialogView.findViewById(R.id.user_center_not_login);
        exitLoginText = dialogView.findViewById(R.id.tv_exit_login);
        registerButton = dialogView.findViewById(R.id.tv_register);
        // The binding section is shown only for a valid login type, and initData hides it again on
        // show when there is none.
        if (DataCenter.getInstance().hasValidLoginType(activity)) {
            dialog.findViewById(R.id.ll_bind).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.ll_bind).setVisibility(View.GONE);
        }
    }

    /**
     * Overrides the base handler with an empty body; every view here has its own listener.
     */
    @Override
    public void onClick(View v) {

    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Showing fires the show listener, which runs initData.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Lets the owner learn when the panel closes; it is called from the dismiss listener after
     * cleanup.
     */
    public interface AccountListener {

        void onAccountDismissed();
    }
}
