/*
 * Runs the account login screen: it binds the username and password fields, the remember-password
 * and auto-login toggles, a country picker and the third-party login buttons, and hands the real
 * login work to a LoginManager presenter, whose callbacks come back into this activity. onSetup
 * fixes the order: views are found, listeners bound and cached third-party options shown before
 * the presenter is built, and init() runs only once privacy consent is stored, either at once or
 * from the Agree button of the privacy dialog. Most actions check privacyCheck first; when it is
 * not ticked, the privacy dialog is shown and the action is replayed from its Agree callback.
 * Results from the register (1001), bind-account (1004) and country (200) screens come back
 * through onActivityResult.
 */
package com.sydevia.activity.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiFactory;
import api.CapsApi;

import app.base.PermissionActivity;

import app.ads.ThirdPartyAdManager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.register.view.ForgetPasswordActivity;
import com.sydevia.activity.account.register.view.RegisterActivity;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.AddressChangeEvent;
import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.ResponseLoginCaps;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.WebViewDlg;

import common.AppUtils;
import common.PreferenceStore;

import account.ui.CountryAdapter;
import account.ui.CountrySelectListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event.EventLogBuilder;
import app.event.EventType;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import loading.LoadingDialog;

import login.LoginManager;

import app.brivezo.NetworkStateChecker;

import org.greenrobot.eventbus.ThreadMode;

import permission.PermissionResult;

import app.country.PhoneRegionView;

import http.ApiCallback;
import network.ApiCall;
import network.ApiResponse;

import common.ScreenUtils;

import app.util.ApiConfig;
import app.util.CountryCache;
import app.util.FeatureFlags;
import app.util.LogUtils;
import app.util.PrivacyPrefs;
import app.util.ToastUtils;

import wxlogin.WeChatLogin;

/**
 * 登录页面
 *
 */
public class LoginPageActivity extends PermissionActivity
        implements ButtonCheck.OnButtonCheckListener, WeChatLogin.LoginListener, CountrySelectListener, PhoneRegionView, RegisterGuideDialog.RegisterGuideListener {

    public AutoCompleteTextView usernameInput;
    public UserPassEditText passwordInput;
    public ButtonCheck clearButton;
    public ButtonCheck showPasswordCheck;
    public ButtonCheck rememberPasswordCheck;
    public ButtonCheck autoLoginCheck;
    public ButtonCheck wechatLoginButton;
    public ButtonCheck facebookLoginButton;
    public ButtonCheck faceDetectButton;
    public ButtonCheck lineLoginButton;
    public BtnColorBK loginButton;
    public TextView forgetPasswordView;
    public TextView visitView;
    public TextView countryNameView;

    public TextView areaCodeView;
    public LinearLayout otherWayLayout;
    /**
     * Last country applied by applySelectedCountry; it is handed to SelectCountryActivity so the
     * picker opens on the current choice.
     */
    public CountryItem selectedCountry;
    public ConstraintLayout selectCountryLayout;

    public View contentView;
    public LinearLayout contentLayout;

    /**
     * Set from the "fromActivity" intent extra in init(); restoreLoginState compares it with
     * activity simple names to decide whether to prefill fields or try auto login.
     */
    public String fromActivity;
    /**
     * Guards init() so it runs at most once, because both onSetup and the privacy dialog's Agree
     * button can call it.
     */
    public boolean initialized;
    /**
     * Keyboard state from the last delayed check; updateKeyboardLayoutDelayed changes the layout
     * only when a new check gives a different value.
     */
    public boolean keyboardShown;
    /**
     * Every assignment in this activity sets it to 0.
     */
    public int loginType = 0;
    /**
     * Request code for SelectCountryActivity, matched in onActivityResult.
     */
    public final int REQUEST_SELECT_COUNTRY = 200;
    /**
     * Its selected state is the agreement flag that gates login, register and third-party actions.
     */
    public   ImageView  privacyCheck;
    /**
     * Null until setupLoginHelper runs, so the third-party login methods return early before
     * init() has built it.
     */
    public WeChatLogin loginHelper;
    public LoginManager presenter;
    public TextView agreementText;
    public CountryAdapter countryAdapter;
    /**
     * Filled only by showLocalPhones; applySelectedCountry searches it, and onRestart reloads
     * countries while it is still empty.
     */
    public List<PhoneLocalResp> countryList = new ArrayList<>();
    public RecyclerView countryRecycler;
    /**
     * Dialog that lists the third-party login options; showThirdPartyButtons sets which options it
     * shows and refreshView shows it.
     */
    public RegisterGuideDialog thirdPartyLogin;
    public Disposable subscription;


    /**
     * Setup order matters: the views must exist before listeners are bound, and the presenter must
     * exist before init(), the country refresh or the lock check use it. The EventBus registration
     * here is paired with the unregister in onDestroy.
     */
    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_page);
        EventBus.getDefault().register(this);
        initViews();
        bindListeners();
        loadThirdPartyLogins();
        presenter = new LoginManager(this);
        // Without stored consent the dialog gets a null listener, so its Agree button runs init()
        // but replays no other action and leaves privacyCheck unticked.
        if (PrivacyPrefs.isPrivacyAgreed(this)) {
            init();
        } else {
            showPrivacyDialog(null);
        }
        refreshCountryFromPresenter();
        CountryCache.INSTANCE.load();

        // Clears the stored "LOGIN_USERNAME" value each time the page is set up.
        PreferenceStore.getInstance(this).putString("LOGIN_USERNAME", "");

        // The lock flag on the application object is set before the asynchronous query starts, so
        // a second setup in the same process, or one that runs while the query is pending, does
        // not start another query. The query is skipped when the presenter is already initialized.
        if (! MyApplication.getInstance().isLocked() && ! presenter.isInitialized())
        {
            MyApplication.getInstance().setLocked(true);

            ThirdPartyAdManager queryManager = new ThirdPartyAdManager(this);
            queryManager.queryAdEnabled(new ThirdPartyAdManager.StatusCallback()
            {
                @Override
                public void onResult(boolean enabled)
                {
                    // Only a false result produces a dialog, and it shows the translated
                    // network-abnormal title and action texts with no click listener.
                    if (! enabled)
                    {
                        CommonDialogs.showSimpleConfirmDialog(LoginPageActivity.this, FunSDK.TS("TR_Tip_Network_Abnormal_Title"), FunSDK.TS("TR_Tip_Network_Abnormal_Action"), null);
                    }
                }
            });
        }

    }

    /**
     * Reapplies the presenter's current country to the labels; applySelectedCountry returns at
     * once when the presenter has none.
     */
    public final void refreshCountryFromPresenter() {
        applySelectedCountry(presenter.getSelectedCountry());
    }

    /**
     * Presenter callback for the PhoneLocalResp form of the selection; a null item is ignored. The
     * CountryItem overload further down updates the labels instead.
     */
    @Override
    public void onCountrySelected(PhoneLocalResp currentItem) {
        if (currentItem == null) {
            return;
        }
        presenter.setSelectedCountry(currentItem);
    }

    /**
     * Presenter callback with the phone-region list. A null list keeps the old countryList; a
     * non-null one replaces its contents. When the current item is also given, the popup layout is
     * inflated only to host the RecyclerView and its adapter, and the item is pushed back to the
     * presenter. The presenter's selected country is then matched by its index against each
     * entry's countryRemark, and the matching list entry replaces it. Any exception in that
     * matching, for example a null countryRemark, is printed and skipped. restoreLoginState runs
     * on every call, so each delivery of the list also refreshes stored credentials and can start
     * auto login.
     */
    @Override
    public void showLocalPhones(List<PhoneLocalResp> datas, PhoneLocalResp currentItem) {
        if (datas != null) {
            countryList.clear();
            countryList.addAll(datas);
        }
        if (datas != null && currentItem != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_register_pop, null);
            initCountryList(view);
            countryAdapter = new CountryAdapter(getBaseContext(), datas, this);
            countryAdapter.notifyDataSetChanged();
            countryRecycler.setAdapter(countryAdapter);
            onCountrySelected(currentItem);
        }
        try {
            if (presenter != null) {
                CountryItem countryItem = presenter.getSelectedCountry();
                if (countryItem != null && datas != null) {
                    for (PhoneLocalResp value : datas){
                        if (value.getCountryRemark().equals(countryItem.getIndex())){
                            presenter.setSelectedCountry(value);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        restoreLoginState();
    }
    /**
     * Takes the RecyclerView from the given popup view and gives it a vertical
     * LinearLayoutManager; it must run before showLocalPhones sets the adapter.
     */
    public final void initCountryList(View popContentView) {
        countryRecycler = popContentView.findViewById(R.id.recycle_register_country);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        countryRecycler.setLayoutManager(linearLayoutManager);
    }

    public final void setupAgreementText() {
        String one = FunSDK.TS("TR_LOGIN_read_and_agree");
        String two = FunSDK.TS("TR_LOGIN_service_agreement");
        String and = FunSDK.TS("TR_And");
        String three = FunSDK.TS("TR_LOGIN_privacy_agreement");
        String sumStr = one + two + and + three;
        SpannableString builder = new SpannableString(sumStr);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), sumStr.indexOf(two), sumStr.indexOf(two) + two.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = PrivacyPrefs.getServiceAgreementUrl(LoginPageActivity.this);
                WebViewDlg dlg = new WebViewDlg(url, FunSDK.TS("TR_Service_Agreement"));
                dlg.show(getSupportFragmentManager(), "Service_Agreement");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, sumStr.indexOf(two), sumStr.indexOf(two) + two.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // This span runs to sumStr.length(), so any text after the privacy piece would also be
        // colored and clickable.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), sumStr.indexOf(three), sumStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = PrivacyPrefs.getPrivacyPolicyUrl(LoginPageActivity.this);
                WebViewDlg dlg = new WebViewDlg(url, FunSDK.TS("TR_Privacy_Policy"));
                dlg.show(getSupportFragmentManager(), "Privacy_Policy");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, sumStr.indexOf(three), sumStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setText(builder);
        // A transparent highlight stops the link background from flashing when it is tapped.
        agreementText.setHighlightColor(getResources().getColor(R.color.transparent));
        // LinkMovementMethod is needed for the ClickableSpans to receive taps at all.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Finds and stores all views and runs the one-time layout adjustments; bindListeners and
     * listenKeyboard rely on the fields set here, so this must run first.
     */
    public final void initViews() {
        View rootView = findViewById(R.id.layoutRoot);
        TextView usernameLabel = findViewById(R.id.username);
        TextView passwordLabel = findViewById(R.id.psd);
        clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnButtonClick(this);
        contentLayout = findViewById(R.id.login_page_content);
        // The window's content root; listenKeyboard watches its layout and isKeyboardVisible
        // measures it.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        ConstraintLayout titleLayout = (ConstraintLayout) findViewById(R.id.clTitle);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        // The title's top margin is the status bar height plus 20 px, so the title clears the
        // status bar; a 63 px status bar gives an 83 px margin.
        titleParams.setMargins(0, ScreenUtils.getStatusBarHeight(MyApplication.getInstance()) + 20, 0, 0);
        TextView registerTitle = findViewById(R.id.tvRegisterTitle);
        registerTitle.setOnClickListener(this::onRegisterTitleClick);

        // Waits for the first layout pass so that measured widths exist, then removes itself so
        // that it runs only once. The narrower label is widened to match the wider one, which
        // lines up the two inputs: username 120 px and password 90 px set the password label to
        // 120 px.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int usernameWidth = usernameLabel.getMeasuredWidth();
                int passwordWidth = passwordLabel.getMeasuredWidth();
                RelativeLayout.LayoutParams layoutParams1;
                if (usernameWidth > passwordWidth) {
                    layoutParams1 = (RelativeLayout.LayoutParams) passwordLabel.getLayoutParams();
                    layoutParams1.width = usernameWidth;
                    passwordLabel.setLayoutParams(layoutParams1);
                } else {
                    layoutParams1 = (RelativeLayout.LayoutParams) usernameLabel.getLayoutParams();
                    layoutParams1.width = passwordWidth;
                    usernameLabel.setLayoutParams(layoutParams1);
                }

                // When either checkbox label is longer than 20 characters, auto-login is placed to
                // the right of remember-password, and the parent is asked to lay out again.
                if ((rememberPasswordCheck.getRightText().length() > 20) || (autoLoginCheck.getRightText().length() > 20)) {
                    layoutParams1 = (RelativeLayout.LayoutParams) autoLoginCheck.getLayoutParams();
                    layoutParams1.addRule(RelativeLayout.RIGHT_OF, rememberPasswordCheck.getId());
                    autoLoginCheck.setLayoutParams(layoutParams1);
                    autoLoginCheck.getParent().requestLayout();
                }

                usernameLabel.requestLayout();
                passwordLabel.requestLayout();
            }
        });

        usernameInput = findViewById(R.id.login_page_username);
        passwordInput = (UserPassEditText) findViewById(R.id.password);

        showPasswordCheck = (ButtonCheck) findViewById(R.id.psd_show);
        rememberPasswordCheck = (ButtonCheck) findViewById(R.id.login_page_rem_psd);
        autoLoginCheck = (ButtonCheck) findViewById(R.id.login_page_auto_login);
        wechatLoginButton = (ButtonCheck) findViewById(R.id.wechat_login);
        faceDetectButton = (ButtonCheck) findViewById(R.id.face_detect);
        facebookLoginButton = (ButtonCheck) findViewById(R.id.facebook_login);
        visitView = findViewById(R.id.login_page_tv_visit);
        countryNameView = findViewById(R.id.tvCountryName);
        areaCodeView = findViewById(R.id.tvAreaCode);
        selectCountryLayout = (ConstraintLayout) findViewById(R.id.clSelectCountry);
        lineLoginButton = findViewById(R.id.line_login);

        loginButton = (BtnColorBK) findViewById(R.id.login_page_btn_login);
        forgetPasswordView = (TextView) findViewById(R.id.login_page_tv_forget);
        otherWayLayout = (LinearLayout) findViewById(R.id.login_other_way_content);
        forgetPasswordView.setText(FunSDK.TS("forget_psd"));

        // With a threshold of 1, suggestions from the history list appear after one typed
        // character.
        usernameInput.setThreshold(1);
        usernameInput.requestFocus();

        // Both toggles start ticked; restoreLoginState later overwrites them from the presenter
        // when the presenter is not initialized.
        rememberPasswordCheck.setBtnValue(1);
        autoLoginCheck.setBtnValue(1);

        // The face-detect button is shown only when isChineseLocale is true and the
        // FACE_DETECT_SWITCH flag is enabled.
        if (isChineseLocale() && FeatureFlags.isEnabled(this, "FACE_DETECT_SWITCH")) {
            faceDetectButton.setVisibility(View.VISIBLE);
        }

        thirdPartyLogin = new RegisterGuideDialog(this);
        thirdPartyLogin.setListener(this);

        privacyCheck = findViewById(R.id.ivSelectPrivate);
        agreementText = findViewById(R.id.tvReadPrivate);
        // Posted so the spannable text is built after the view is attached.
        agreementText.post(this::refreshAgreementText);
    }

    private void refreshAgreementText() {
        setupAgreementText();
    }

    /**
     * Clears the password when the username is edited, and keeps the clear button's visibility in
     * step with the text.
     */
    public TextWatcher usernameWatcher = new TextWatcher() {
        public boolean isDelete;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The flag comes from the edit's start position, not from how many characters were
            // removed. Typing "b" after "a" (start 1) clears the password, while a full replace
            // through setText (start 0) keeps it. That is why restoreLoginState can fill the
            // password first and then the username.
            isDelete = start != 0;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isDelete) {
                passwordInput.setText("");
            }
            // Empty and focused hides the clear button; empty and unfocused shows it; non-empty
            // always shows it.
            if (TextUtils.isEmpty(s.toString())) {
                if (usernameInput.isFocused()) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Routes every control to this activity's handlers; ButtonCheck clicks go to onButtonClick,
     * and the plain click listeners use this activity as the target.
     */
    public final void bindListeners() {
        privacyCheck.setOnClickListener(this::toggleAgreementChecked);
        wechatLoginButton.setOnButtonClick(this);
        facebookLoginButton.setOnButtonClick(this);
        faceDetectButton.setOnButtonClick(this);
        rememberPasswordCheck.setOnButtonClick(this);
        autoLoginCheck.setOnButtonClick(this);
        lineLoginButton.setOnButtonClick(this);
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        visitView.setOnClickListener(this);
        selectCountryLayout.setOnClickListener(this::openSelectCountry);
        usernameInput.setOnFocusChangeListener(this::onUsernameFocusChanged);
        usernameInput.addTextChangedListener(usernameWatcher);
        // The show-password toggle reappears only when the password field becomes empty. It is
        // hidden elsewhere when a saved password is filled in, so that password cannot be revealed
        // until it is cleared.
        passwordInput.setUserPassTextWatcher(new UserPassEditText.UserPassTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordInput.getText().length() == 0) {
                    showPasswordCheck.setVisibility(View.VISIBLE);
                }
            }
        });
        showPasswordCheck.setOnButtonClick(this::onShowPasswordToggled);

        // Relies on contentView, which initViews sets, so it has to stay after initViews in
        // onSetup.
        listenKeyboard();
    }
    @Override
    public boolean isInputValid() {
        // Reports whether the auto-login toggle's value is 1.
        return autoLoginCheck.getBtnValue() == 1;
    }

    @Override
    public boolean isCountrySelected() {
        return isFinishing();
    }
    /**
     * Opens the country picker; the result arrives in onActivityResult under
     * REQUEST_SELECT_COUNTRY and is also saved to CountryCache there.
     */
    private void openSelectCountry(View view) {
        Intent intent = new Intent(this, SelectCountryActivity.class);
        if (selectedCountry != null) {
            intent.putExtra("countryItem", selectedCountry);
        }
        startActivityForResult(intent, REQUEST_SELECT_COUNTRY);
        new EventLogBuilder(EventType.LOGIN_SELECT_COUNTRY).send();
    }

    /**
     * Click dispatch by view id. With the agreement ticked, the login button goes straight to
     * doLogin and other ids go to handleButtonClick. Without it, the privacy dialog is shown and
     * Agree replays handleButtonClick, which also covers the login id.
     */
    @Override
    public void onChannelChanged(int id) {
        if (R.id.login_page_btn_login == id && privacyCheck.isSelected()){
            doLogin();
        }
        else if (privacyCheck.isSelected()){
            handleButtonClick(id);
        }
        else {
            showPrivacyDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleButtonClick(id);
                }
            });
        }

    }

    /**
     * Final action for a clicked view once consent is settled; unknown ids do nothing.
     */
    public final void handleButtonClick(int id) {
        switch (id) {
            case R.id.login_page_btn_login:
                doLogin();
                break;
            case R.id.login_page_tv_forget:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                new EventLogBuilder(EventType.CLICK_LOGIN_FORGET_PASSWORD).send();
                break;
            case R.id.login_page_tv_visit:
                // The loading dialog is shown before the presenter's login flow starts.
                hideLoading();
                presenter.startLoginFlow();
                break;
            default:
                break;
        }
    }

    /**
     * Flips the agreement flag; no preference is written here, so the tick lasts only as long as
     * this activity.
     */
    private void toggleAgreementChecked(View view) {
        if (privacyCheck.isSelected()) {
            privacyCheck.setSelected(false);
        } else {
            privacyCheck.setSelected(true);
        }
    }

    /**
     * Handles ButtonCheck clicks. Only the auto-login and remember-password cases return true;
     * every other id returns false. For both toggles the stored preference is the negation of
     * isChecked.
     */
    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
        int id = buttonCheck.getId();
        switch (id) {
            case R.id.login_page_auto_login:
                // Turning auto-login on also forces remember-password on, both in its preference
                // and on screen.
                if (!isChecked) {
                    // 如果没否选中就需要记住密码
                    if (rememberPasswordCheck.getBtnValue() == 0) {
                        PreferenceStore.getInstance(this).putBoolean("user_is_remember_pwd", true);
                        rememberPasswordCheck.setBtnValue(1);
                    }
                }
                PreferenceStore.getInstance(this).putBoolean("user_is_checked_auto_login", !isChecked);
                return true;
            case R.id.login_page_rem_psd:
                // Any click on remember-password while auto-login is 1 clears auto-login in both
                // the preference and the UI, so auto-login is never left on when remember-password
                // changes.
                if (autoLoginCheck.getBtnValue() == 1) {
                    PreferenceStore.getInstance(this).putBoolean("user_is_checked_auto_login", false);
                    autoLoginCheck.setBtnValue(0);
                }
                PreferenceStore.getInstance(this).putBoolean("user_is_remember_pwd", !isChecked);
                return true;
            case R.id.wechat_login:
                if (privacyCheck.isSelected()) {
                    loginType = 0;
                    loginWithWechat();
                } else {
                    showPrivacyDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loginType = 0;
                            loginWithWechat();
                        }
                    });
                }
                break;
            case R.id.facebook_login:
                if (privacyCheck.isSelected()) {
                    loginType = 0;
                    loginWithFacebook();
                } else {
                    showPrivacyDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loginType = 0;
                            loginWithFacebook();
                        }
                    });
                }
                break;
            // Unlike the other third-party buttons, this always shows the privacy dialog, even
            // when the agreement is already ticked; Agree then asks for camera permission.
            case R.id.face_detect:
                showPrivacyDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkPermissionsSimple(FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
                    }
                });
                break;
            // Same as the visit action in handleButtonClick: it shows the loading dialog and
            // starts the presenter's login flow, after consent.
            case R.id.local_login:
                if (privacyCheck.isSelected()) {
                    hideLoading();
                    presenter.startLoginFlow();
                } else {
                    showPrivacyDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hideLoading();
                            presenter.startLoginFlow();
                        }
                    });
                }

                break;
            case R.id.line_login:
                if (privacyCheck.isSelected()) {
                    loginType = 0;
                    loginWithLine();
                } else {
                    showPrivacyDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loginType = 0;
                            loginWithLine();
                        }
                    });
                }

                break;
            // Clearing the username this way does not clear the password through the watcher,
            // because setText edits from position 0, so the password is cleared explicitly.
            case R.id.btn_clear:
                usernameInput.setText("");
                passwordInput.setText("");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Trimmed credentials are passed to the presenter before validation, so even a rejected
     * attempt updates them. Checks run in order: network type 0, then an empty username, then an
     * empty password; the first failure shows a toast and stops.
     */
    public final void doLogin() {
        new EventLogBuilder(EventType.CLICK_LOGIN_BTN).send();
        loginType = 0;
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        presenter.setUsername(username);
        presenter.setPassword(password);
        if (NetworkStateChecker.getNetworkType(this) == 0) {
            Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
            return;
        } else if (AppUtils.isNullOrEmpty(username)) {
            Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
            return;
        } else if (AppUtils.isNullOrEmpty(password)) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return;
        }
        loginWithAccount(username, password);
    }

    /**
     * When the presenter reports it is initialized, a dialog formatted with the presenter's system
     * id is shown. Confirm shows loading and starts the login flow; dismiss shows a toast and
     * still logs in with the account. Otherwise the account login runs directly.
     */
    public final void loginWithAccount(String username, String password) {
        if (presenter == null) {
            return;
        }
        if (presenter.isInitialized()) {
            CommonDialogs.showConfirmDismissDialog(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), presenter.getSystemId()), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getHelper().show();
                    LoginPageActivity.this.presenter.startLoginFlow();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShortToast(FunSDK.TS("TR_Have_No_Internet_Can_Not_Login_Account"));
                    LoginPageActivity.this.presenter.loginWithAccount(username, password, 0);
                }
            });
        } else {
            presenter.loginWithAccount(username, password, 0);
        }
    }

    /**
     * The last login type (5) is stored in DataCenter before the helper check, so it is recorded
     * even when the helper does not exist yet. The same code is matched in setSelectedPosition and
     * in the bind-account result.
     */
    public final void loginWithWechat() {
        hideLoading();
        DataCenter.getInstance().setLastLoginType(5);
        if (loginHelper == null) {
            return;
        }
        loginHelper.startLogin();
    }

    /**
     * Stores last login type 7, then calls onResume and onStart on the helper; setSelectedPosition
     * and the 1004 result call only onStart for this type.
     */
    public final void loginWithFacebook() {
        DataCenter.getInstance().setLastLoginType(7);
        if (loginHelper == null) {
            return;
        }
        loginHelper.onResume();
        loginHelper.onStart();
    }

    /**
     * Stores last login type 8 and calls the helper's onStop, the same call that
     * setSelectedPosition and the 1004 result use for this type.
     */
    public final void loginWithLine() {
        DataCenter.getInstance().setLastLoginType(8);
        if (loginHelper == null) {
            return;
        }
        loginHelper.onStop();
    }

    /**
     * Sticky delivery hands the most recent AddressChangeEvent over as soon as this activity
     * registers, and later events arrive on the main thread; each one reloads the third-party
     * options.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventAddressChange(AddressChangeEvent event) {
        loadThirdPartyLogins();
    }

    /**
     * Works in two steps. The cached JSON list is shown at once; an empty cache parses to null and
     * is skipped. Then the capability endpoint is queried, and a response with ret 200 and a
     * non-null list is cached and shown again. A network failure is only logged and leaves the
     * cache as it was; exceptions while reading the response, such as a null body, are printed and
     * ignored.
     */
    public final void loadThirdPartyLogins() {
        try {
            String thirdPartyJson = PreferenceStore.getInstance(this).getString("third_party_login", "");
            Gson gson = new Gson();
            List<String> thirdParties = gson.fromJson(thirdPartyJson, new TypeToken<List<String>>(){}.getType());
            if (thirdParties != null) {
                showThirdPartyButtons(thirdParties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiFactory.create(CapsApi.class)
                .getAppCaps(ApiConfig.INSTANCE.getCapsUrl() + "/api/appCaps", AppUtils.getCommonParams(this))
                .enqueue(new ApiCallback<BaseCapsBean<ResponseLoginCaps>>() {
                    @Override
                    public void onResponse(ApiCall<BaseCapsBean<ResponseLoginCaps>> apiCall, ApiResponse<BaseCapsBean<ResponseLoginCaps>> apiResponse) {
                        try {
                            if (apiResponse.body().getRet() == 200) {
                                List<String> thirdParties = apiResponse.body().getStat().getThd();
                                if (thirdParties != null) {
                                    PreferenceStore.getInstance(LoginPageActivity.this).putString("third_party_login", new Gson().toJson(thirdParties));
                                    showThirdPartyButtons(thirdParties);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<BaseCapsBean<ResponseLoginCaps>> apiCall, Throwable th) {
                        LogUtils.d("tag1", "onFailure");
                    }
                });
    }

    /**
     * Each global layout pass schedules a delayed check, so several passes queue several checks;
     * the state comparison in updateKeyboardLayoutDelayed drops the ones with no change.
     */
    public final void listenKeyboard() {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateKeyboardLayoutDelayed();
            }
        });
    }

    /**
     * The CountryItem overload; it updates the labels and resolves the matching list entry for the
     * presenter.
     */
    @Override
    public void onCountrySelected(CountryItem item) {
        applySelectedCountry(item);
    }

    /**
     * Shows the loading dialog from getHelper() and makes it non-cancelable.
     */
    public void hideLoading() {
        getHelper().show();
        getHelper().setCancelable(false);
    }

    /**
     * Runs once. A missing intent finishes the activity. The "isTurnToRegister" extra opens
     * registration under request 1001. If the presenter is not initialized, the login helper is
     * built right away. Otherwise a dialog is shown: confirm starts the login flow without
     * building the helper, and dismiss builds it with auto login disabled. initialized is set
     * before either dialog button is pressed.
     */
    public final void init() {
        if (initialized) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        fromActivity = intent.getStringExtra("fromActivity");
        if (intent.getBooleanExtra("isTurnToRegister", false)) {
            startActivityForResult(new Intent(this, RegisterActivity.class), 1001);
            new EventLogBuilder(EventType.CLICK_LOGIN_REGISTER).send();
        }

        if (!presenter.isInitialized()) {
            setupLoginHelper(false);
        } else {
            CommonDialogs.showConfirmDismissDialog(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), presenter.getSystemId()), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getHelper().show();
                    LoginPageActivity.this.presenter.startLoginFlow();
                }
            },  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setupLoginHelper(true);
                }
            });
        }
        initialized = true;
    }

    /**
     * Calls presenter.init first, then builds the helper and makes this activity its listener, so
     * helper results reach onLoginSuccess.
     */
    public final void setupLoginHelper(boolean disableAutoLogin) {
        presenter.init(disableAutoLogin);
        loginHelper = new WeChatLogin(this);
        loginHelper.setLoginListener(this);
    }

    /**
     * Helper codes 1, 4 and 5 become the matching presenter logins with their event logs; any
     * other code only shows loading. The account fields are always cleared afterwards.
     */
    @Override
    public void onLoginSuccess(int loginType, String account, String accountId) {
        switch (loginType) {
            case 1:
                presenter.loginWechat(account, 0);
                new EventLogBuilder(EventType.LOGIN_LOGIN_WECHAT).send();
                break;
            case 4:
                presenter.loginFacebook(account, accountId, 0);
                new EventLogBuilder(EventType.LOGIN_LOGIN_FACEBOOK).send();
                break;
            case 5:
                presenter.loginLine(account, 0);
                new EventLogBuilder(EventType.LOGIN_LOGIN_LINE).send();
                break;
        }

        hideLoading();
        usernameInput.setText("");
        passwordInput.setText("");
    }

    /**
     * Dialog callback that uses the same 5/7/8 codes as the stored last login type to make the
     * helper call that matches each type.
     */
    @Override
    public void setSelectedPosition(int type) {
        hideLoading();
        if (type == 5) {
            loginHelper.startLogin();
        } else if (type == 7) {
            loginHelper.onStart();
        } else if (type == 8) {
            loginHelper.onStop();
        }
    }

    /**
     * Options 1 to 3 go straight to the matching login method without checking privacyCheck;
     * option 4 goes through the privacy dialog and then asks for camera permission.
     */
    @Override
    public void onLoginTypeSelected(int type) {
        if (type == 1) {
            loginWithWechat();
        } else if (type == 2) {
            loginWithLine();
        } else if (type == 3) {
            loginWithFacebook();
        } else if (type == 4) {
            showPrivacyDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkPermissionsSimple(FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
                }
            });
        }
    }

    /**
     * Does nothing to the fields when the presenter is initialized. Otherwise it sets both toggles
     * from the presenter and acts on fromActivity. From MainActivity it only prefills the fields.
     * From the welcome or third-service screen it may take the face-detect path, then tries auto
     * login, and if that fails it prefills and may log in by account. Any other origin, null
     * included, fills nothing. The history adapter is attached at the end on every path except the
     * face-detect early return.
     */
    public final void restoreLoginState() {
        if (!presenter.isInitialized()) {
            if (presenter.isCloudLoginAllowed()) {
                if (presenter.getPassword().length() > 0) {
                    showPasswordCheck.setVisibility(View.GONE);
                }
                rememberPasswordCheck.setBtnValue(1);
            } else {
                rememberPasswordCheck.setBtnValue(0);
            }

            autoLoginCheck.setBtnValue(presenter.isLocalLoginAllowed() ? 1 : 0);
            if (StringUtils.contrast(MainActivity.class.getSimpleName(), fromActivity)) {
                if (presenter.isCloudLoginAllowed()) {
                    passwordInput.setText(presenter.getPassword());
                } else {
                    passwordInput.setText("");
                }
                usernameInput.setText(presenter.getUsername());
            } else if (StringUtils.contrast(WelcomePageActivity.class.getSimpleName(), fromActivity)
                    || TextUtils.equals(ThirdServiceActivity.class.getSimpleName(), fromActivity)) {
                if (isChineseLocale() && FeatureFlags.isEnabled(this, "FACE_DETECT_SWITCH")) {
                    String lastUser;
                    // The stored last_login_type picks the username key: 1 reads "user_username"
                    // and anything else reads the other saved name. An int of 1 stored under that
                    // name then allows the camera path when auto login is on.
                    if (PreferenceStore.getInstance(this).getInt("last_login_type", 0) == 1) {
                        lastUser = PreferenceStore.getInstance(getApplication()).getString("user_username", "");
                    } else {
                        lastUser = PreferenceStore.getInstance(getApplication()).getString("user_sys_username_wechat", "");
                    }
                    if (PreferenceStore.getInstance(this).getInt(lastUser, 0) == 1) {
                        if (presenter.isAutoLogin()) {
                            checkPermissionsSimple(FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
                            return;
                        }
                    }
                }
                if (!presenter.tryAutoLogin(0)) {
                    if (presenter.isCloudLoginAllowed()) {
                        passwordInput.setText(presenter.getPassword());
                    } else {
                        passwordInput.setText("");
                    }
                    usernameInput.setText(presenter.getUsername());
                    String username = usernameInput.getText().toString().trim();
                    String password = passwordInput.getText().toString().trim();
                    // With auto login on, the agreement is ticked for the user. Missing fields
                    // give the same toasts as doLogin; the account login runs only when
                    // last_login_type is 1.
                    if (presenter.isAutoLogin()) {
                        privacyCheck.setSelected(true);
                        if (AppUtils.isNullOrEmpty(username)) {
                            Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                        } else if (AppUtils.isNullOrEmpty(password)) {
                            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                        } else if (PreferenceStore.getInstance(this).getInt("last_login_type", 0) == 1) {
                            presenter.loginWithAccount(username, password, 0);
                        }
                    }
                }
            }
        }
        // The base class attaches the history users to the field and returns it, so selecting a
        // suggestion goes to onUsernameItemSelected.
        setAutoCompleteAdapter(R.id.login_page_username, presenter.getHistoryUsers()).setOnItemClickListener(this::onUsernameItemSelected);
    }


    /**
     * With remember-password at 1, the saved password for the chosen name is filled in and the
     * input is masked again, and the show-password toggle is hidden if that password is not empty.
     * Otherwise the password is cleared.
     */
    private void onUsernameItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (rememberPasswordCheck.getBtnValue() == 1) {
            String username = usernameInput.getText().toString().trim();
            passwordInput.setText(presenter.getSavedPassword(username));
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            if (passwordInput.getText().toString().trim().length() > 0) {
                showPasswordCheck.setVisibility(View.GONE);
            }
        } else {
            passwordInput.setText("");
        }
    }

    /**
     * On focus, the history dropdown opens when the presenter reports local login is not allowed.
     * The clear button shows only when the focused field has text, and losing focus always hides
     * it.
     */
    private void onUsernameFocusChanged(View view, boolean hasFocus) {
        AutoCompleteTextView textView = (AutoCompleteTextView) view;
        if (hasFocus && !presenter.isLocalLoginAllowed()) {
            textView.showDropDown();
        }
        if (hasFocus) {
            if (TextUtils.isEmpty(usernameInput.getText().toString())) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Always returns true after switching the password field's visibility through the base helper.
     */
    private boolean onShowPasswordToggled(ButtonCheck buttonCheck, boolean isChecked) {
        togglePasswordVisible(R.id.password);
        return true;
    }

    /**
     * Treats the keyboard as open when more than 100 dp of the view lie below the visible window
     * frame. At density 2.75 the limit is 275 px, so a bottom of 2200 with a frame bottom of 1300
     * (900 hidden) counts as open.
     */
    public final boolean isKeyboardVisible(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        int hiddenHeight = view.getBottom() - rect.bottom;
        return hiddenHeight > (100 * metrics.density);
    }

    /**
     * The 500 ms delay gives the window time to resize before it is measured. When the keyboard
     * opens, the content is anchored to the top and the register/forget row is hidden; when it
     * closes, the content is centered and the row comes back.
     */
    public final void updateKeyboardLayoutDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean shown = isKeyboardVisible(contentView);
                if (LoginPageActivity.this.keyboardShown == shown) {
                    return;
                }
                LoginPageActivity.this.keyboardShown = shown;
                if (LoginPageActivity.this.keyboardShown) {
                    ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    setViewVisibility2(R.id.rl_register_forget, View.GONE);
                } else {
                    ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
                    setViewVisibility2(R.id.rl_register_forget, View.VISIBLE);
                }
                contentLayout.requestLayout();
            }
        }, 500);
    }

    /**
     * Coming back to the page shows the initialization dialog when needed and checks the keyboard
     * again. An empty countryList means showLocalPhones has not filled it, so countries are loaded
     * again; otherwise the presenter's country is reapplied.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        showApConnectDialogIfNeeded();
        updateKeyboardLayoutDelayed();

        if (countryList.size() == 0) {
            presenter.loadCountries(presenter.isInitialized(), this);
        } else {
            refreshCountryFromPresenter();
        }
    }

    /**
     * Dismisses a loading dialog that is still showing, so it is not left over when the page is no
     * longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (LoadingDialog.isShowing(this)) {
            getHelper().dismiss();
        }
    }

    /**
     * exitApp is called after every back press, whether or not the activity was already finishing.
     */
    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            super.onBackPressed();
        }
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().exitApp();
        }
    }

    /**
     * Releases the login helper and the presenter's registration, and unregisters from EventBus to
     * match the register call in onSetup.
     */
    @Override
    public void onDestroy() {
        if (loginHelper != null) {
            loginHelper.release();
        }
        if (presenter != null) {
            presenter.unregister();
        }
        if (subscription != null && subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Fills the fields only when neither extra is reported null by isStringNULL; the username is
     * set before the password, so the watcher does not wipe the new password.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String username = intent.getStringExtra("username");
            String password = intent.getStringExtra("password");
            if (!StringUtils.isStringNULL(username) && !StringUtils.isStringNULL(password)) {
                usernameInput.setText(username);
                passwordInput.setText(password);
            }
        }
    }

    /**
     * The network SDK starts only after consent is stored. The stored auto_dl_upgrade_type, which
     * defaults to 1, is written into SDK attribute 5 on every resume, before super.onResume.
     */
    @Override
    public void onResume() {
        if (PrivacyPrefs.isPrivacyAgreed(this)) {
            FunSDK.MyInitNetSDK();
        }
        FunSDK.SetIntAttr(registerFunSdk(), 5, PreferenceStore.getInstance(this).getInt("auto_dl_upgrade_type", 1));
        super.onResume();
    }

    /**
     * Both the granted and the overall-result callbacks set up the application paths; a denial
     * does nothing.
     */
    @Override
    public void onPermissionGranted(final PermissionResult result) {
        MyApplication.getInstance().initPaths();
    }

    @Override
    public void onPermissionResult(boolean allGranted, PermissionResult result) {
        MyApplication.getInstance().initPaths();
    }

    @Override
    public void onPermissionDenied(final PermissionResult result) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // No SDK message is handled here; 0 is returned for every message.
        return 0;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onSelectionDone() {
    }

    /**
     * Only RESULT_OK results are read, except for a cancelled bind-account screen, which shows a
     * toast. Registration (1001) returns credentials. Bind-account (1004) either binds through the
     * presenter or, on success, repeats the helper call for the stored last login type. The
     * country picker (200) applies and caches its choice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // data is read without a null check in this branch, unlike the 1004 and 200
                    // branches.
                    usernameInput.setText(data.getStringExtra("username"));
                    passwordInput.setText(data.getStringExtra("password"));
                    break;
                case 1004:
                    if (data != null) {
                        if (StringUtils.contrast("JumpOverBindAccount", data.getAction())) {
                            hideLoading();
                            presenter.bindAccount();
                        } else if (StringUtils.contrast("BindAccountSuccessfully", data.getAction())) {
                            Toast.makeText(this, FunSDK.TS("bind_account_success"), Toast.LENGTH_SHORT).show();
                            hideLoading();
                            if (loginHelper != null && DataCenter.getInstance().getLastLoginType(this) == 5) {
                                loginHelper.startLogin();
                            } else if (loginHelper != null && DataCenter.getInstance().getLastLoginType(this) == 7) {
                                loginHelper.onStart();
                            } else if (loginHelper != null && DataCenter.getInstance().getLastLoginType(this) == 8) {
                                loginHelper.onStop();
                            }
                        }
                    }
                    break;
                case REQUEST_SELECT_COUNTRY:
                    if (data != null) {
                        CountryItem countryItem = (CountryItem) data.getSerializableExtra("countryItem");
                        if (countryItem != null) {
                            applySelectedCountry(countryItem);
                            CountryCache.INSTANCE.save(countryItem);
                        }
                    }
                    break;
            }
        } else if (requestCode == 1004 && resultCode == RESULT_CANCELED) {
            Toast.makeText(this, FunSDK.TS("cancel_bind_account"), Toast.LENGTH_SHORT).show();
        }

        // Every result, whatever its request code or status, is passed on to the helper, so its
        // own sign-in screens get their results here.
        if (loginHelper != null) {
            loginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stores the item, then gives the presenter the countryList entry whose countryRemark equals
     * the item's index. With no match, or an empty list, the presenter receives null. The name
     * label is always updated, and the area code label is cleared when the item has no area code.
     */
    public final void applySelectedCountry(CountryItem countryItem) {
        if (countryItem == null) {
            return;
        }
        selectedCountry = countryItem;
        PhoneLocalResp currentItem = null;
        for (PhoneLocalResp value : countryList){
            if (countryItem.getIndex().equals(value.getCountryRemark())){
                currentItem = value;
                break;
            }
        }
        presenter.setSelectedCountry(currentItem);

        countryNameView.setText(countryItem.getName());
        if (!TextUtils.isEmpty(countryItem.getAreaCode())) {
            areaCodeView.setText(countryItem.getAreaCode());
        } else {
            areaCodeView.setText("");
        }
    }

    /**
     * Returns true when the presenter is initialized and the dialog was shown; the dialog has no
     * dismiss action, and only confirm starts the login flow.
     */
    public final boolean showApConnectDialogIfNeeded() {
        if (presenter.isInitialized()) {
            CommonDialogs.showConfirmDismissDialog(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), presenter.getSystemId()), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getHelper().show();
                    LoginPageActivity.this.presenter.startLoginFlow();
                }
            }, null);
            return true;
        }

        return false;
    }

    /**
     * True only for a "zh" language whose country is neither TW nor HK: zh_CN and a bare zh give
     * true, while zh_TW, zh_HK and en_US give false.
     */
    public final boolean isChineseLocale() {
        int index = Locale.getDefault().getLanguage().compareToIgnoreCase("zh");
        if (index == 0) {
            String countryId = Locale.getDefault().getCountry();
            return countryId.compareToIgnoreCase("TW") != 0 && countryId.compareToIgnoreCase("HK") != 0;
        }

        return false;
    }

    /**
     * Builds the consent message with single spaces between the pieces and places the two link
     * spans by prefix length. Example: tips "A", service "SA", and "&", privacy "PP" give "A SA &
     * PP …", with the service span over 2..4 and the privacy span over 7..9.
     */
    public final void showPrivacyDialog(View.OnClickListener listener) {
        SpannableString message = new SpannableString(FunSDK.TS("TR_Privacy_Tips_One") + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy") + " " + FunSDK.TS("TR_Privacy_Tips_Two"));
        message.setSpan(new ClickListenerSpan(this::showServiceAgreement), (FunSDK.TS("TR_Privacy_Tips_One") + " ").length(), (FunSDK.TS("TR_Privacy_Tips_One") + " " + FunSDK.TS("TR_Service_Agreement")).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        message.setSpan(new ClickListenerSpan(this::showPrivacyPolicy), (FunSDK.TS("TR_Privacy_Tips_One") + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " ").length(), (FunSDK.TS("TR_Privacy_Tips_One") + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy")).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        CommonDialogs.showSpannableMessageDialog(this, message, FunSDK.TS("Disagree"), FunSDK.TS("Agree"), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disagree only stores consent as false; the dialog gives no other response.
                PrivacyPrefs.setPrivacyAgreed(LoginPageActivity.this, false);
            }
        }, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The one-time setup (application init, network SDK, init()) runs only while
                // consent is not yet stored, so agreeing again does not repeat it. Consent is
                // stored after init() has run.
                if (! PrivacyPrefs.isPrivacyAgreed(LoginPageActivity.this) && MyApplication.getInstance() != null)
                {
                    MyApplication.getInstance().initOnce();
                    FunSDK.MyInitNetSDK();
                    init();
                    PrivacyPrefs.setPrivacyAgreed(LoginPageActivity.this, true);
                }
                // Only a supplied follow-up ticks the agreement and the login button before
                // running it; the null listener from onSetup leaves them unchanged.
                if (listener != null)
                {
                    privacyCheck.setSelected(true);
                    loginButton.setSelected(true);
                    listener.onClick(view);
                }
            }
        }, false);
    }

    private void showServiceAgreement(View v) {
        String url = PrivacyPrefs.getServiceAgreementUrl(LoginPageActivity.this);
        WebViewDlg dlg = new WebViewDlg(url, FunSDK.TS("TR_Service_Agreement"));
        dlg.show(getSupportFragmentManager(), "Service_Agreement");
    }

    private void showPrivacyPolicy(View v) {
        String url = PrivacyPrefs.getPrivacyPolicyUrl(LoginPageActivity.this);
        WebViewDlg dlg = new WebViewDlg(url, FunSDK.TS("TR_Privacy_Policy"));
        dlg.show(getSupportFragmentManager(), "Privacy_Policy");
    }

    /**
     * Register choice from the guide dialog; it opens registration under request 1001, like the
     * title link, but skips the privacy dialog.
     */
    @Override
    public void onRegisterClick() {
        startActivityForResult(new Intent(this, RegisterActivity.class), 1001);
        new EventLogBuilder(EventType.CLICK_LOGIN_REGISTER).send();
    }

    /**
     * Failure callback from the presenter; it only dismisses the loading dialog.
     */
    @Override
    public void onFailure() {
        getHelper().dismiss();
    }

    /**
     * Dismisses loading, opens MainActivity and finishes this page, so the login screen is removed
     * when this callback runs.
     */
    @Override
    public void clearList() {
        getHelper().dismiss();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    /**
     * Handles an error code from the presenter and returns true when this page dealt with it. Each
     * of the four listed codes opens BindOtherAccount with its Login_type value under request
     * 1004. Code -604000 shows the phone/password dialog only when an account is selected and the
     * username looks like a phone number. Everything else returns false, which leaves the error to
     * the caller.
     */
    @Override
    public boolean isItemEnabled(int errorCode) {
        getHelper().dismiss();
        if (errorCode == -604034) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 5);
            startActivityForResult(intent, 1004);
            return true;
        }

        if (errorCode == -604044) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 6);
            startActivityForResult(intent, 1004);
            return true;
        }

        if (errorCode == -604042) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 7);
            startActivityForResult(intent, 1004);
            return true;
        }

        if (errorCode == -604046) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 8);
            startActivityForResult(intent, 1004);
            return true;
        }

        if (errorCode == -604000) {
            if (presenter.hasSelectedAccount() && AppUtils.isPhoneNumber(presenter.getUsername())) {
                CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Phone_Number_Or_Password_Error"), null);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns early once the activity is destroyed, since the network callback can arrive later.
     * The dialog options are updated before the null check on the buttons. "fb" and "ln" show
     * their buttons only when the matching feature flag is also on: ["fb"] with the flag on shows
     * the fb button and hides the ln one.
     */
    public final void showThirdPartyButtons(List<String> types) {
        if (isDestroyed()) {
            return;
        }

        if (thirdPartyLogin != null) {
            thirdPartyLogin.setLoginOptionsVisibility(types);
        }
        if (wechatLoginButton == null) {
            return;
        }
        boolean wxLogin = types.contains("wx");
        wechatLoginButton.setVisibility(wxLogin ? View.GONE : View.GONE);
        facebookLoginButton.setVisibility(types.contains("fb") && FeatureFlags.isFacebookLoginEnabled(this) ? View.VISIBLE : View.GONE);
        lineLoginButton.setVisibility(types.contains("ln") && FeatureFlags.isLineLoginEnabled(this) ? View.VISIBLE : View.GONE);
    }


    /**
     * Shows the third-party options dialog if it has been built.
     */
    @Override
    public void refreshView()
    {
        if (thirdPartyLogin != null)  thirdPartyLogin.show();
    }

    /**
     * Adapts a View.OnClickListener to a ClickableSpan for the privacy dialog text; a null
     * listener makes taps do nothing. It keeps ClickableSpan's default underline, unlike the spans
     * in setupAgreementText.
     */
    public class ClickListenerSpan extends ClickableSpan {

        public View.OnClickListener listener;

        public ClickListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }
    }

    /**
     * Registering always goes through the privacy dialog first, even when consent is already
     * stored; Agree then opens registration.
     */
    private void onRegisterTitleClick(View view) {
        showPrivacyDialog(v -> openRegister(v));
    }

    private void openRegister(View view) {
        // Hides the soft keyboard before registration opens, and the result comes back as request
        // 1001.
        KeyboardUtils.hideSoftInput(this);
        startActivityForResult(new Intent(this, RegisterActivity.class), 1001);
        new EventLogBuilder(EventType.CLICK_LOGIN_REGISTER).send();
    }
}
