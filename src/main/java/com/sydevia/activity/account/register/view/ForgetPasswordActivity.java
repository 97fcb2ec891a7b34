/*
 * Runs the forgot-password screen, where the user types an email or phone account, picks a
 * country, and asks to recover the password. bindObservers attaches the view listeners and
 * observes the RegisterViewModel's LiveData, and loadInitialData then starts the region list load
 * and posts the default country. A chosen country is matched to a PhoneLocalResp region, and that
 * region drives the input hint and the validity colour. After Next submits the account, a true
 * accountExists opens InputVFCodeActivity and a non-empty userId opens RegisterEmailLinkActivity.
 * Both screens receive the typed text and the selected region's head as "areaCode".
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import base.ui.ViewBindingActivity;
import databinding.ActivityForgetPasswordBinding;
import loading.LoadingDialog;
import app.event.EventLogBuilder;
import app.event.EventType;
import app.util.DimenUtils;
import app.register.RegisterViewModel;

import com.blankj.utilcode.util.KeyboardUtils;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.widget.SimpleTextWatcher;

import kotlin.jvm.internal.Intrinsics;

/**
 * 忘记密码
 */
public final class ForgetPasswordActivity extends ViewBindingActivity<ActivityForgetPasswordBinding, RegisterViewModel> {

    /** 邮箱输入框是否聚焦 */
    public boolean emailFocused;

    @Override
    public boolean isPaddingEnabled() {
        return true;
    }

    /**
     * Gives the base activity the shared inflater for this layout's binding and the view model
     * class it should use.
     */
    public ForgetPasswordActivity() {
        super(ForgetPasswordBindingInflater.INSTANCE, RegisterViewModel.class);
    }

    @Override
    public void initViews() {
        // Listeners and observers are attached before any initial value is posted. bindObservers
        // also resets loading and userId before loadInitialData starts work.
        bindObservers();
        loadInitialData();
        // The keyboard is requested 500 ms later on the current thread's looper rather than at
        // once, since showing the soft input before the window has focus usually has no effect.
        Looper myLooper = Looper.myLooper();
        if (myLooper != null) {
            new Handler(myLooper).postDelayed(() -> KeyboardUtils.showSoftInput(getBinding().etEmail), 500);
        }
    }

    /**
     * 选择国家返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the country picker is handled; openCountrySelect starts it
        // with request code 200. A cancelled picker leaves the current country unchanged.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            CountryItem countryItem = data != null ? (CountryItem) data.getSerializableExtra("countryItem") : null;
            if (countryItem != null) {
                RegisterViewModel viewModel = getViewModel();
                if (viewModel != null) {
                    MutableLiveData<CountryItem> selectedCountry = viewModel.getSelectedCountry();
                    if (selectedCountry != null) {
                        // postValue delivers on the main thread later, where the selectedCountry
                        // observer updates the labels and the matching region.
                        selectedCountry.postValue(countryItem);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Makes sure the keyboard does not stay open after the screen goes away.
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Offers the phone-or-email hint only when the region list has loaded and the selected region
     * has a non-empty head; every other case gets the email-only hint. For example, a loaded list
     * with no region matching the country leaves selectedRegion null, so the hint is email-only.
     * Texts come from FunSDK.TS by key.
     */
    public final void updateEmailHint() {
        EditText etEmail = getBinding().etEmail;
        RegisterViewModel viewModel = getViewModel();
        LiveData<Boolean> regionListLoaded = viewModel != null ? viewModel.getRegionListLoaded() : null;
        // Boolean.TRUE.equals counts a null or not-yet-set value as not loaded.
        boolean isPhoneSupported = regionListLoaded != null && Boolean.TRUE.equals(regionListLoaded.getValue());
        String hint;
        if (isPhoneSupported) {
            RegisterViewModel viewModel2 = getViewModel();
            MutableLiveData<PhoneLocalResp> selectedRegion = viewModel2 != null ? viewModel2.getSelectedRegion() : null;
            PhoneLocalResp phoneResp = selectedRegion != null ? selectedRegion.getValue() : null;
            String head = phoneResp != null ? phoneResp.getHead() : null;
            if (!TextUtils.isEmpty(head)) {
                hint = FunSDK.TS("TR_REGISTER_Input_Phone_Email");
            } else {
                hint = FunSDK.TS("TR_Input_Email");
            }
        } else {
            hint = FunSDK.TS("TR_Input_Email");
        }
        etEmail.setHint(hint);
    }

    /**
     * The text is grey only when validateAccount returns true. It is red when that returns false,
     * or when there is no view model, so the result is null.
     */
    public final void updateTextColor() {
        String account = getBinding().etEmail.getText().toString();
        RegisterViewModel viewModel = getViewModel();
        Boolean validate = viewModel != null ? viewModel.validateAccount(account) : null;
        getBinding().etEmail.setTextColor(Boolean.TRUE.equals(validate) ? getResources().getColor(R.color.color_8A8A8A) : Color.RED);
    }

    /**
     * The clear icon shows only while the field has text and emailFocused is set by the focus
     * listener.
     */
    public final void updateClearIcon() {
        ImageView ivClear = getBinding().ivClear;
        DimenUtils.setVisible(ivClear, !TextUtils.isEmpty(getBinding().etEmail.getText().toString()) && emailFocused);
    }

    public final void loadInitialData() {
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.loadRegionList(this);
        }
        RegisterViewModel viewModel2 = getViewModel();
        if (viewModel2 != null) {
            MutableLiveData<Integer> actionType = viewModel2.getActionType();
            if (actionType != null) {
                actionType.postValue(0x01);
            }
        }
        RegisterViewModel viewModel3 = getViewModel();
        // Posts the default country only if one exists; its observer then resolves the region just
        // as a picked country does.
        CountryItem defaultCountry = viewModel3 != null ? viewModel3.getDefaultCountry() : null;
        if (defaultCountry != null) {
            RegisterViewModel viewModel4 = getViewModel();
            if (viewModel4 != null) {
                MutableLiveData<CountryItem> selectedCountry = viewModel4.getSelectedCountry();
                if (selectedCountry != null) {
                    selectedCountry.postValue(defaultCountry);
                }
            }
        }
    }

    /**
     * Wires every view listener, then observes each view model LiveData with this activity as
     * lifecycle owner, so updates stop when the screen is destroyed.
     */
    public final void bindObservers() {
        // 返回按钮
        getBinding().btnBack.setOnClickListener(this::closeActivity);
        // 编辑框后面的关闭X
        getBinding().ivClear.setOnClickListener(this::clearInput);
        // 输入框监听
        getBinding().etEmail.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String s) {
                // Typing refreshes the clear icon and the colour, but not the hint, which depends
                // only on the region.
                refreshClearIcon();
                refreshTextColor();
            }
        });
        // 邮箱输入框焦点变化事件
        getBinding().etEmail.setOnFocusChangeListener(this::onEmailFocusChanged);
        // 选择国家
        getBinding().btnCountry.setOnClickListener(this::openCountrySelect);
        // 下一步
        getBinding().btnNext.setOnClickListener(this::onNextClick);

        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<Boolean> regionListLoaded = viewModel.getRegionListLoaded();
            if (regionListLoaded != null) {
                regionListLoaded.observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        // The hint changes once the region list finishes loading, because phone
                        // input is offered only after that.
                        refreshHint();
                    }
                });
            }
            LiveData<PhoneLocalResp> selectedRegion = viewModel.getSelectedRegion();
            if (selectedRegion != null) {
                selectedRegion.observe(this, new Observer<PhoneLocalResp>() {
                    @Override
                    public void onChanged(PhoneLocalResp phoneLocalResp) {
                        // A new region can change both the offered input type and whether the
                        // current text validates.
                        refreshHint();
                        refreshTextColor();
                    }
                });
            }
            LiveData<String> errorMessage = viewModel.getErrorMessage();
            if (errorMessage != null) {
                errorMessage.observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String msg) {
                        getBinding().tvErrorMsg.setText(msg);
                        TextView tvErrorMsg = getBinding().tvErrorMsg;
                        // The error line is hidden when the message is empty; onNextClick posts ""
                        // to clear it before each submit.
                        DimenUtils.setVisible(tvErrorMsg, !TextUtils.isEmpty(msg));
                    }
                });
            }
            MutableLiveData<Boolean> loading = viewModel.getLoading();
            if (loading != null) {
                // Set synchronously before observing, so the first value this observer gets is
                // false and the dialog starts dismissed.
                loading.setValue(false);
            }
            LiveData<Boolean> loadingLiveData = viewModel.getLoading();
            if (loadingLiveData != null) {
                loadingLiveData.observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isLoading) {
                        // The same LoadingDialog instance for this activity is shown and dismissed
                        // as loading flips.
                        if (isLoading) {
                            LoadingDialog.getInstance(ForgetPasswordActivity.this).show();
                        } else {
                            LoadingDialog.getInstance(ForgetPasswordActivity.this).dismiss();
                        }
                    }
                });
            }
            LiveData<CountryItem> selectedCountry = viewModel.getSelectedCountry();
            if (selectedCountry != null) {
                selectedCountry.observe(this, new Observer<CountryItem>() {
                    @Override
                    public void onChanged(CountryItem countryItem) {
                        // A null country is ignored, so the labels and region keep their previous
                        // values.
                        if (countryItem == null) {
                            return;
                        }
                        PhoneLocalResp phone = null;
                        RegisterViewModel viewModel = getViewModel();
                        Iterable<PhoneLocalResp> regionList = viewModel != null ? viewModel.getRegionList() : null;
                        if (regionList != null) {
                            // There is no break, so when several regions have a remark equal to
                            // the country index, the last one wins. phone stays null when nothing
                            // matches or the list is null.
                            for (PhoneLocalResp phoneLocalResp : regionList) {
                                if (TextUtils.equals(countryItem.getIndex(), phoneLocalResp.getRemark())) {
                                    phone = phoneLocalResp;
                                }
                            }
                        }
                        getBinding().tvCountryName.setText(countryItem.getName());
                        String areaCode = countryItem.getAreaCode();
                        // A missing area code is shown as an empty label.
                        getBinding().tvAreaCode.setText(areaCode == null ? "" : areaCode);
                        RegisterViewModel viewModel2 = getViewModel();
                        MutableLiveData<PhoneLocalResp> selectedRegion = viewModel2 != null ? viewModel2.getSelectedRegion() : null;
                        if (selectedRegion != null) {
                            // setValue fires the selectedRegion observer at once, refreshing hint
                            // and colour. Passing null clears the region when no match was found.
                            selectedRegion.setValue(phone);
                        }
                    }
                });
            }
            LiveData<Boolean> accountExists = viewModel.getAccountExists();
            if (accountExists != null) {
                accountExists.observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean exists) {
                        // Only true moves on to the verification-code screen and clears any error;
                        // false does nothing here.
                        if (exists) {
                            getBinding().tvErrorMsg.setText("");
                            TextView tvErrorMsg = getBinding().tvErrorMsg;
                            DimenUtils.setVisible(tvErrorMsg, false);
                            Intent intent = new Intent(ForgetPasswordActivity.this, InputVFCodeActivity.class);
                            intent.putExtra("username", getBinding().etEmail.getText().toString());
                            RegisterViewModel viewModel = getViewModel();
                            MutableLiveData<PhoneLocalResp> selectedRegion = viewModel != null ? viewModel.getSelectedRegion() : null;
                            PhoneLocalResp phoneLocalResp = selectedRegion != null ? selectedRegion.getValue() : null;
                            // areaCode is null when no region is selected, for example for a
                            // country with no matching region.
                            intent.putExtra("areaCode", phoneLocalResp != null ? phoneLocalResp.getHead() : null);
                            startActivity(intent);
                        }
                    }
                });
            }
            MutableLiveData<String> linkVFCode = viewModel.getUserId();
            if (linkVFCode != null) {
                // Reset to "" before observing, so the first delivery is empty and does not open
                // the email link screen on entry.
                linkVFCode.setValue("");
            }

            MutableLiveData<String> linkVFCodeMutableLiveData = viewModel.getUserId();
            if (linkVFCodeMutableLiveData != null) {
                linkVFCodeMutableLiveData.observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String linkVFCode) {
                        // Any non-empty id opens the email link screen with linkType 1, the typed
                        // text as "email" and the id as "linkVFCode".
                        if (!TextUtils.isEmpty(linkVFCode)) {
                            Intent intent = new Intent(ForgetPasswordActivity.this, RegisterEmailLinkActivity.class);
                            intent.putExtra("linkType", 1);
                            intent.putExtra("email", getBinding().etEmail.getText().toString());
                            intent.putExtra("linkVFCode", linkVFCode);
                            RegisterViewModel viewModel = getViewModel();
                            MutableLiveData<PhoneLocalResp> selectedRegion = viewModel != null ? viewModel.getSelectedRegion() : null;
                            PhoneLocalResp phoneLocalResp = selectedRegion != null ? selectedRegion.getValue() : null;
                            intent.putExtra("areaCode", phoneLocalResp == null ? null : phoneLocalResp.getHead());
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * 关闭
     */
    private void closeActivity(View v) {
        finish();
    }

    /**
     * 清空输入框
     */
    private void clearInput(View v) {
        getBinding().etEmail.setText("");
    }

    /**
     * 邮箱输入框焦点变化事件
     */
    private void onEmailFocusChanged(View view, boolean hasFocus) {
        // The flag is true only when the email field itself gains focus; losing focus clears it
        // and hides the clear icon.
        emailFocused = Intrinsics.areEqual(view, getBinding().etEmail) && hasFocus;
        updateClearIcon();
    }

    /**
     * 选择国家
     */
    private void openCountrySelect(View view) {
        Intent intent = new Intent(this, SelectCountryActivity.class);
        RegisterViewModel viewModel = getViewModel();
        CountryItem selectedCountry = null;
        if (viewModel != null) {
            LiveData<CountryItem> liveData = viewModel.getSelectedCountry();
            if (liveData != null) {
                // The current country, if any, is passed to the picker under the same
                // "countryItem" key that onActivityResult reads back.
                selectedCountry = liveData.getValue();
            }
        }
        if (selectedCountry != null) {
            intent.putExtra("countryItem", selectedCountry);
        }
        // Request code 200 must match the check in onActivityResult. The click event is logged
        // after the picker is launched.
        startActivityForResult(intent, 200);
        new EventLogBuilder(EventType.CLICK_FORGET_PASSWORD_SELECT_COUNTRY).send();
    }

    /**
     * 下一步
     */
    private void onNextClick(View v) {

        // The click is logged on every press, before the account is submitted.
        new EventLogBuilder(EventType.CLICK_FORGET_PASSWORD_TO_NEXT).send();
        String account = getBinding().etEmail.getText().toString();
        RegisterViewModel viewModel = getViewModel();
        MutableLiveData<String> errorMessage = viewModel != null ? viewModel.getErrorMessage() : null;
        if (errorMessage != null) {
            // setValue clears the old error at once, so a stale message is gone before the new
            // request. The observers bound in bindObservers react to whatever the view model sets
            // next.
            errorMessage.setValue("");
        }
        RegisterViewModel viewModel2 = getViewModel();
        if (viewModel2 != null) {
            viewModel2.submitForgotPassword(this, account);
        }
    }

    /**
     * The private refresh wrappers only delegate to the public update methods and are what the
     * listeners and observers call.
     */
    private void refreshHint() {
        updateEmailHint();
    }

    private void refreshTextColor() {
        updateTextColor();
    }

    private void refreshClearIcon() {
        updateClearIcon();
    }
}
