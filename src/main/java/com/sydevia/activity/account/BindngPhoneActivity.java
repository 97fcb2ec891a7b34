/*
 * Lets a signed-in user attach a phone number or an email address to the account through FunSDK,
 * in two steps: request a verification code, then submit it. The intent extra "isShowBindPhone"
 * picks the mode, and that choice steers validation, the SDK calls, the title and the visible
 * layout. initData loads the region list, picks a country that has a phone rule and decides
 * whether to show the input form or the already-bound screen. Clicks go through onChannelChanged
 * to the send or bind methods. Each SDK reply comes back to OnFunSDKResult, which either starts
 * the 120-second resend countdown or reports success and closes the screen.
 */
package com.sydevia.activity.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.widget.CountDownView;

import app.brivezo.AccountStore;

import app.account.AccountManager;

import app.base.ErrorHandler;

import app.util.CountryCache;
import app.util.NetworkUtils;
import app.util.NetworkUtils2;
import app.util.ToastUtils;

import account.ui.CountryAdapter;
import account.ui.CountrySelectListener;

import device.region.RegionPickListener;

import common.AppUtils;
import common.PreferenceStore;

import region.AdStatistics;

import loading.LoadingDialog;

import convert.ByteConverter;

import com.sydevia.widget.CountDownView.XMCountDownListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The captcha button reports countdown ticks through XMCountDownListener, and CountryAdapter
 * reports list picks through CountrySelectListener.
 */
public class BindngPhoneActivity extends BaseActivity implements XMCountDownListener, CountrySelectListener {
    /**
     * Request code that ties startActivityForResult in onChannelChanged to the check in
     * onActivityResult.
     */
    public final int countryRequestCode = 200;
    public XTitleBar titleBar;
    public EditText accountInput;
    public CountDownView captchaButton;
    public EditText captchaInput;
    public Button okButton;
    public LinearLayout captchaView;
    public ImageView bindSuccessImage;
    public TextView bindSuccessText;
    public TextView bindSuccessTipText;
    /**
     * Starts from the "isBindAccount" extra and is forced to true in initData when the user info
     * already holds a mail (email mode) or a phone (phone mode); true shows the success layout
     * instead of the form.
     */
    public boolean isBindAccount;
    public boolean phoneBindSuccess;
    public boolean emailBindSuccess;
    /**
     * Account last sent to the server: the email, the bare number, or "areaCode:number" when a
     * country is selected.
     */
    public String fullAccount;
    public RecyclerView countryList;
    public String username;
    /**
     * User id from AccountStore, passed with username to every binding call.
     */
    public String bindId;
    public XMUserInfoBean userInfo;
    // 是否是绑定手机
    public boolean showBindPhone;
    public ConstraintLayout selectCountryLayout;
    public TextView countryNameText;
    public TextView areaCodeText;
    public AdStatistics countryListLoader;
    public String inputAccount;
    public List<CountryItem> countryItems = new ArrayList<>();
    public CountryItem selectedCountry;
    public CountryAdapter countryAdapter;
    /**
     * Only stored here, from onCountrySelected or showCountryPopup; no method in this class reads
     * it.
     */
    public PhoneLocalResp localResp;
    public Dialog loadingDialog;
    public AccountManager loadingHelper;

    @Override
    public void onBegin() {

    }

    @Override
    public void onSelectionDone() {

    }

    @Override
    public void onCountrySelected(PhoneLocalResp phoneLocalResp) {
        if (phoneLocalResp == null) {
            return;
        }
        this.localResp = phoneLocalResp;
    }

    /**
     * Callback for the first region load in initData; it passes on only the phone region list and
     * the extra region.
     */
    private void onCountryListFetched(List<PhoneLocalResp> countryRegions, PhoneLocalResp extraRegion,
                                      List<RegionBean> regionBeans, RegionBean regionBean) {
        showCountryPopup(countryRegions, extraRegion);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding_phone);
        initViews();
        initTitleBar();
        initData();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Hides the loading shown by the send and bind methods before anything else, so every
        // reply clears it, including errors.
        getHelper().hideLoading();
        // A negative arg1 is an SDK error code; the error handler reports it and no success path
        // runs.
        if (message.arg1 < 0) {
            ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
            return 0;
        }

        int msgType = message.what;
        switch (msgType) {
            // These codes are treated as "code sent" replies; pData holds a string that
            // onCaptchaSent may use as the username.
            case 5050:
                onCaptchaSent(ByteConverter.bytesToString(msgContent.pData));
                break;

            // 5051 and 5055 are treated as a finished bind: the countdown stops, a toast is shown
            // and the screen closes.
            case 5051:
                captchaButton.cancelCountDown();
                Toast.makeText(this, FunSDK.TS("bindingSuccess"), Toast.LENGTH_SHORT).show();
                finish();
                break;

            case 5055:
                captchaButton.cancelCountDown();
                Toast.makeText(this, FunSDK.TS("bindingSuccess"), Toast.LENGTH_SHORT).show();
                finish();
                break;

            case 5054:
            case 5082:
                onCaptchaSent(ByteConverter.bytesToString(msgContent.pData));
                break;
        }
        return 0;
    }

    @Override
    public void onCountDownTick(int remainingSeconds) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> showCountDownTick(remainingSeconds));
    }

    @Override
    public void onCountDownFinished() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(this::resetCaptchaButton);
    }

    @Override
    public void onChannelChanged(int channelId) {
        if (channelId == R.id.binding_get_captcha_btn) {
            // A network state of 0 is treated as offline, and nothing is sent.
            if (NetworkUtils2.getNetworkState(this) == 0) {
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Stored in a field because sendEmailCode and sendPhoneCode read inputAccount, not the
            // view.
            inputAccount = accountInput.getText().toString().trim();
            if (!showBindPhone) {
                sendEmailCode();
            } else {
                sendPhoneCode();
            }
        } else if (channelId == R.id.binding_ok_btn) {
            if (NetworkUtils2.getNetworkState(this) == 0) {
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Reads the same binding_mobile field again, so an account edited after the code was
            // sent is what gets bound.
            inputAccount = getEditTextValue(R.id.binding_mobile).trim();
            // Only the captcha is checked here; the account format is checked later inside
            // bindEmail or bindPhone.
            if (AppUtils.isEmpty(getEditTextValue(R.id.binding_captcha_input))) {
                Toast.makeText(this, FunSDK.TS("forget_code_null"), Toast.LENGTH_SHORT).show();
                return;
            }

            if (!showBindPhone) {
                bindEmail();
            } else {
                bindPhone();
            }
        } else if (channelId == R.id.clSelectCountry) {
            // The current country is passed only when one exists, so the picker can start from it;
            // the choice comes back in onActivityResult.
            Intent intent = new Intent(this, SelectCountryActivity.class);
            if (selectedCountry != null) {
                intent.putExtra("isFromBindAccount", true);
                intent.putExtra("countryItem", selectedCountry);
            }
            startActivityForResult(intent, countryRequestCode);
        }
    }

    /**
     * Validates the email, keeps it as fullAccount and requests an email code tied to username and
     * bindId.
     */
    public final void sendEmailCode() {
        if (!AppUtils.isEmailValid(inputAccount)) {
            Toast.makeText(this, FunSDK.TS("error_email_formatter"), Toast.LENGTH_LONG).show();
            return;
        }
        fullAccount = inputAccount;
        // registerFunSdk() supplies the handle that routes the SDK reply back to OnFunSDKResult.
        FunSDK.SysSendBindingEmailCode(registerFunSdk(), fullAccount, username, bindId, 0);
        getHelper().showLoading();
        // The loading cannot be cancelled by the user and stays until OnFunSDKResult hides it.
        getHelper().setCancelable(false);
    }

    private void cancelAndFinish() {
        captchaButton.cancelCountDown();
        finish();
    }

    private void showCountDownTick(int remainingSeconds) {
        captchaButton.setEnabled(false);
        captchaButton.setText(remainingSeconds + FunSDK.TS("general_second"));
    }

    private void resetCaptchaButton() {
        captchaButton.setEnabled(true);
        captchaButton.setText(FunSDK.TS("get_captcha"));
    }

    /**
     * Handles a "code sent" reply: locks the button for 120 seconds and shows where the code went.
     */
    public final void onCaptchaSent(String payload) {
        captchaButton.setEnabled(false);
        // Ticks arrive in onCountDownTick as "Ns" text, and onCountDownFinished restores the
        // "get_captcha" label.
        captchaButton.startCountDown(120);
        // Keeps a username that is already set; the server string fills it only when the field is
        // null or empty.
        if (username == null || username.isEmpty()) {
            username = payload;
        }
        // The prompt is the translated "RegCode_Send_To" text followed by fullAccount, so the user
        // sees the exact address or "code:number" used.
        setStringValue(R.id.tvSendInfo, FunSDK.TS("RegCode_Send_To") + fullAccount);
    }

    /**
     * With a selected country, the number is checked against that country's rule and sent in
     * global format; without one, a generic check is used and the number is sent as typed.
     */
    public final void sendPhoneCode() {
        if (selectedCountry != null) {
            if (!AppUtils.isPhoneValidWithRule(inputAccount, selectedCountry.getRule())) {
                // The error text takes "(Name)AreaCode" as its argument, so the user sees which
                // country's rule failed.
                ToastUtils.showTranslatedLongToast(this, String.format(FunSDK.TS("TR_Phone_Number_Error"), "(" + selectedCountry.getName() + ")" + selectedCountry.getAreaCode()), true);
                return;
            }
            // For example, area code "44" with input "7700900123" gives "44:7700900123".
            fullAccount = String.format("%s:%s", selectedCountry.getAreaCode(), inputAccount);
            // The global call gets the encoded account and the "bin" tag; it does not take
            // username or bindId.
            FunSDK.SysSendGlobalPhoneCode(registerFunSdk(), ByteConverter.encode(fullAccount), "bin", 0);
        } else {
            if (!AppUtils.isValidPhone(inputAccount)) {
                Toast.makeText(this, FunSDK.TS("TR_Input_Correct_Phone_Num"), Toast.LENGTH_SHORT).show();
                return;
            }
            fullAccount = inputAccount;
            FunSDK.SysSendBindingPhoneCode(registerFunSdk(), fullAccount, username, bindId, 0);
        }

        getHelper().showLoading();
        getHelper().setCancelable(false);
    }

    public final void initCountryList(View view) {
        countryList = view.findViewById(R.id.recycle_register_country);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        countryList.setLayoutManager(layoutManager);
    }

    /**
     * Builds an adapter over the phone regions with this activity as listener, and records the
     * extra region when present.
     */
    public final void showCountryPopup(List<PhoneLocalResp> countryRegions, PhoneLocalResp extraRegion) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_register_pop, null);
        initCountryList(view);
        countryAdapter = new CountryAdapter(getBaseContext(), countryRegions, this);
        countryAdapter.notifyDataSetChanged();
        countryList.setAdapter(countryAdapter);

        if (extraRegion != null) {
            localResp = extraRegion;
        }

        // In phone mode the extra region is also routed through onCountrySelected, which ignores
        // null, and the phone hint is set unless the account is already bound.
        if (showBindPhone) {
            onCountrySelected(extraRegion);
            setPhoneHint();
        }
    }

    /**
     * Submits the email and the typed code together; the email is validated again because the
     * field may have changed since the code was sent.
     */
    public final void bindEmail() {
        if (!AppUtils.isEmailValid(inputAccount)) {
            Toast.makeText(this, FunSDK.TS("error_email_formatter"), Toast.LENGTH_LONG).show();
            return;
        }
        fullAccount = inputAccount;
        String code = captchaInput.getText().toString().trim();
        FunSDK.SysBindingEmail(registerFunSdk(), username, bindId, fullAccount, code, 0);
        getHelper().showLoading();
        getHelper().setCancelable(false);
        // The countdown is stopped once the bind request is sent, so the button label does not
        // keep ticking while the reply is pending.
        captchaButton.cancelCountDown();
    }

    /**
     * Submits the phone and code, building fullAccount the same way as sendPhoneCode, so the
     * country must not change between the two steps.
     */
    public final void bindPhone() {
        String code = captchaInput.getText().toString().trim();
        if (selectedCountry != null) {
            if (!AppUtils.isPhoneValidWithRule(inputAccount, selectedCountry.getRule())) {
                ToastUtils.showTranslatedLongToast(this, String.format(FunSDK.TS("TR_Phone_Number_Error"), "(" + selectedCountry.getName() + ")" + selectedCountry.getAreaCode()), true);
                return;
            }
            fullAccount = String.format("%s:%s", selectedCountry.getAreaCode(), inputAccount);
            FunSDK.SysBindingPhone(registerFunSdk(), username, bindId, ByteConverter.encode(fullAccount), code, 0);
        } else {
            if (!AppUtils.isValidPhone(inputAccount)) {
                Toast.makeText(this, FunSDK.TS("TR_Input_Correct_Phone_Num"), Toast.LENGTH_SHORT).show();
                return;
            }
            fullAccount = inputAccount;
            FunSDK.SysBindingPhone(registerFunSdk(), username, bindId, fullAccount, code, 0);
        }
        getHelper().showLoading();
        getHelper().setCancelable(false);
    }

    /**
     * Reads the mode and identity, starts two region loads, and decides between the form and the
     * success view.
     */
    public final void initData() {
        getHelper().showLoading();
        loadingHelper = AccountManager.getInstance(this);
        loadingHelper.refresh();
        // 获取是否绑定过账号
        isBindAccount = getIntent().getBooleanExtra("isBindAccount", false);
        // 获取是否是手机绑定接入
        showBindPhone = getIntent().getBooleanExtra("isShowBindPhone", false);
        // An empty username is stored when none is saved; onCaptchaSent fills a null or empty one
        // from the server string.
        username = PreferenceStore.getInstance(this).getString("user_username", "");
        bindId = AccountStore.getInstance(this).getUserId(this);
        accountInput.requestFocus();
        countryListLoader = AdStatistics.getInstance(this);
        // The first load only feeds showCountryPopup; the anonymous listener below sets up the
        // country row and the layout.
        countryListLoader.loadRegions(this::onCountryListFetched);
        userInfo = DataCenter.getInstance().getUserInfo();
        // A mail or phone already present in the user info for the current mode overrides a false
        // extra.
        if (!StringUtils.isStringNULL(userInfo.getMail()) && !showBindPhone) {
            isBindAccount = true;
        }
        if (!StringUtils.isStringNULL(userInfo.getPhone()) && showBindPhone) {
            isBindAccount = true;
        }
        if (showBindPhone) {
            titleBar.setTitleText(FunSDK.TS("TR_UserCenter_bindPhone"));
        } else {
            titleBar.setTitleText(FunSDK.TS("TR_UserCenter_bindEmail"));
        }
        // A dialog that cannot be cancelled blocks the screen until the second region load
        // replies.
        loadingDialog = LoadingDialog.getInstance(this).createDialog();
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        AdStatistics.getInstance(this).loadRegions(new RegionPickListener() {
            @Override
            public void onRegionPicked(List<PhoneLocalResp> list, @Nullable PhoneLocalResp phoneLocalResp, @Nullable List<RegionBean> list1, @Nullable RegionBean regionBean) {
                loadingDialog.dismiss();
                // The cached default country is read first, even though the empty-list branch just
                // after it closes the screen.
                selectedCountry = CountryCache.helper.getDefaultCountry(BindngPhoneActivity.this);
                // No region list means the country rules cannot be checked, so the screen shows a
                // network error and closes.
                if (list == null || list.isEmpty()) {
                    ToastUtils.showTranslatedLongToast(BindngPhoneActivity.this, FunSDK.TS("TR_Error_Network_Error_Try_Later"), true);
                    finish();
                    return;
                }
                List<CountryItem> countryItems = CountryCache.helper.toCountryItems(list);
                // Countries with no phone rule are dropped through the iterator, which avoids a
                // ConcurrentModificationException during the loop.
                Iterator<CountryItem> iterator = countryItems.iterator();
                while (iterator.hasNext()) {
                    CountryItem item = iterator.next();
                    if (AppUtils.isEmpty(item.getRule())) {
                        iterator.remove();
                    }
                }
                // Fallback: if the default is null or has no rule and the filtered list is [A, B],
                // A is selected; if the list is now empty, the default is kept as it is.
                if ((selectedCountry == null || AppUtils.isEmpty(selectedCountry.getRule())) && countryItems.size() > 0)
                    selectedCountry = countryItems.get(0);
                displaySelectedCountry();
                // Runs only after a country is chosen, so showPhoneInput always appears with a
                // country row ready.
                updateBindState(isBindAccount);
            }
        });
    }

    /**
     * Binds the views and registers this activity as the click and countdown listener.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.page_title);
        accountInput = findViewById(R.id.binding_mobile);
        captchaButton = findViewById(R.id.binding_get_captcha_btn);
        captchaInput = findViewById(R.id.binding_captcha_input);
        okButton = findViewById(R.id.binding_ok_btn);
        captchaView = findViewById(R.id.binding_captcha_view);
        bindSuccessImage = findViewById(R.id.iv_bind_success);
        bindSuccessText = findViewById(R.id.tv_bind_success);
        bindSuccessTipText = findViewById(R.id.tv_bind_success_tip);
        selectCountryLayout = findViewById(R.id.clSelectCountry);
        countryNameText = findViewById(R.id.tvCountryName);
        areaCodeText = findViewById(R.id.tvAreaCode);
        selectCountryLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        captchaButton.setOnClickListener(this);
        captchaButton.setXMCountDownListener(this);
        // 控制验证码布局高度
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) captchaView.getLayoutParams();
        if (linearParams != null) {
            if (NetworkUtils.isTablet(this)) {
                linearParams.height = AppUtils.dpToPx(this, 50.0f);
            } else {
                linearParams.height = AppUtils.dpToPx(this, 90.0f);
            }
            captchaView.setLayoutParams(linearParams);
        }

    }

    public final void initTitleBar() {
        // Back stops the countdown before finishing, so no tick arrives after the screen closes.
        titleBar.setLeftClick(this::cancelAndFinish);
    }

    public final void displaySelectedCountry() {
        if (selectedCountry != null) {
            countryNameText.setText(selectedCountry.getName());
            areaCodeText.setText(selectedCountry.getAreaCode());
        }
    }

    /**
     * true hides the form and shows the bound mail or phone; false shows the phone or email form
     * for the current mode.
     */
    public final void updateBindState(boolean isBound) {
        // 如果绑定过账号
        if (isBound) {
            bindSuccessImage.setVisibility(View.VISIBLE);
            bindSuccessText.setVisibility(View.VISIBLE);
            bindSuccessTipText.setVisibility(View.VISIBLE);
            selectCountryLayout.setVisibility(View.GONE);
            findViewById(R.id.ll_bind_phone).setVisibility(View.GONE);
            findViewById(R.id.binding_captcha_view).setVisibility(View.GONE);
            findViewById(R.id.ll_confirm).setVisibility(View.GONE);
            // If isBound came only from the intent extra and the user info lacks the value for
            // this mode, the success text keeps its layout default.
            if (!StringUtils.isStringNULL(userInfo.getMail()) && !showBindPhone) {
                String emai = String.format(FunSDK.TS("TR_UserCenter_bindEmailSuccessTip"), userInfo.getMail());
                bindSuccessText.setText(emai);
                emailBindSuccess = true;
            }
            if (!StringUtils.isStringNULL(userInfo.getPhone()) && showBindPhone) {
                String mobil = String.format(FunSDK.TS("TR_UserCenter_bindPhoneSuccessTip"), userInfo.getPhone());
                bindSuccessText.setText(mobil);
                phoneBindSuccess = true;
            }
        } else {
            if (showBindPhone) {
                // 没有绑定过手机号码 就显示添加手机号码布局
                showPhoneInput();
            } else {
                // 没有绑定过邮箱 就显示添加邮箱布局
                showEmailInput();

            }
        }
    }

    public final void showEmailInput() {
        accountInput.setHint(FunSDK.TS("TR_Input_Email"));
        accountInput.setText("");
        selectCountryLayout.setVisibility(View.GONE);
        findViewById(R.id.ll_bind_phone).setVisibility(View.VISIBLE);
        findViewById(R.id.binding_captcha_view).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_confirm).setVisibility(View.VISIBLE);
        bindSuccessText.setVisibility(View.GONE);
        bindSuccessImage.setVisibility(View.GONE);
        bindSuccessTipText.setVisibility(View.GONE);
    }

    /**
     * Sets the phone hint only while the account is unbound, so it never overwrites the success
     * state.
     */
    public final void setPhoneHint() {
        if (!isBindAccount) {
            accountInput.setHint(FunSDK.TS("TR_Input_mobile_phone_number"));
        }
    }

    public final void showPhoneInput() {
        accountInput.setHint(FunSDK.TS("TR_Input_mobile_phone_number"));
        accountInput.setText("");
        selectCountryLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_bind_phone).setVisibility(View.VISIBLE);
        findViewById(R.id.binding_captcha_view).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_confirm).setVisibility(View.VISIBLE);
        bindSuccessText.setVisibility(View.GONE);
        bindSuccessTipText.setVisibility(View.GONE);
        bindSuccessImage.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == countryRequestCode && data != null) {
            CountryItem selected = (CountryItem) data.getSerializableExtra("countryItem");
            if (selected != null) {
                selectedCountry = selected;
                displaySelectedCountry();
            }
        }
    }

    @Override
    public void onDestroy() {
        captchaButton.cancelCountDown();
        super.onDestroy();
    }

}
