/*
 * Drives the account registration screen: the user enters an account, a password twice and a
 * country, RegisterViewModel checks and submits them, and this activity mirrors its LiveData into
 * the views. initViews runs bindEvents, which wires listeners and one observer per view-model
 * stream, before initViewModel loads regions and posts the default country. A chosen country goes
 * through selectedCountry, is matched to a region entry written to selectedRegion, and that
 * refreshes the account hint and color. After next is pressed, a true accountExists opens
 * RegisterPhoneCodeActivity and a non-empty userId opens RegisterEmailLinkActivity.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import base.ui.ViewBindingActivity;

import kotlin.Unit;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lib.FunSDK;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.widget.SimpleTextWatcher;

import app.binding.ActivityRegisterBinding;

import loading.LoadingDialog;

import app.event.EventLogBuilder;
import app.event.EventType;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.util.CountryCache;
import app.util.DimenUtils;
import app.util.PasswordTextWatcher;

import app.register.RegisterViewModel;

public final class RegisterActivity
        extends ViewBindingActivity<ActivityRegisterBinding, RegisterViewModel>
{
    /**
     * Shared companion instance, built through the constructor that takes the default-constructor
     * marker, here passed as null.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * True only while the account input itself has focus; onAccountFocusChanged writes it and
     * updateClearButton reads it, so the clear icon can show only for a focused field.
     */
    public boolean emailFocused;

    /**
     * Hands the shared inflater and the view-model class to ViewBindingActivity, which supplies
     * getBinding and getViewModel; every use of getViewModel in this class tolerates a null
     * result.
     */
    public RegisterActivity()
    {
        super(ActivityRegisterInflater.INSTANCE, RegisterViewModel.class);
    }

    /**
     * Listeners and observers are attached before initViewModel posts anything, so the values it
     * posts reach observers that are already registered.
     */
    @Override
    public void initViews()
    {
        bindEvents();
        initViewModel();
    }

    /**
     * Calls loadRegionList with this activity, posts 0 to the action type and, when the view model
     * offers a default country, posts it to selectedCountry so CountrySelectedObserver fills the
     * country name and area code. With no view model every step is skipped.
     */
    public final void initViewModel()
    {
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null)
        {
            viewModel.loadRegionList(this);
        }

        RegisterViewModel viewModel1 = getViewModel();
        MutableLiveData mutableLiveData;
        if (viewModel1 != null && (mutableLiveData = viewModel1.getActionType()) != null)
        {
            // postValue hands the value to the main thread later instead of setting it at once, so
            // observers see it after this method returns.
            mutableLiveData.postValue(0);
        }

        RegisterViewModel viewModel3 = getViewModel();
        CountryItem countryItem = viewModel3 != null ? viewModel3.getDefaultCountry() : null;
        // With no default country nothing is posted and the country labels stay as they are until
        // a pick arrives through onActivityResult.
        if (countryItem != null)
        {
            RegisterViewModel viewModel4 = getViewModel();
            if (viewModel4 != null)
            {
                MutableLiveData currentCountry = viewModel4.getSelectedCountry();
                if (currentCountry != null)
                {
                    currentCountry.postValue(countryItem);
                }

            }
        }
    }

    /**
     * Wires the controls to their static handlers, registers one lifecycle-bound observer per
     * view-model stream, resets three streams before observing them so stale values are not acted
     * on, and schedules a delayed keyboard call. Each block is skipped when getViewModel or the
     * getter returns null.
     */
    public final void bindEvents()
    {
        RegisterActivity activity = this;
        getBinding().ivBack.setOnClickListener((view) -> {
            onBackClick(activity, view);
        });
        getBinding().ivClear.setOnClickListener((view) ->
        {
            onClearEmailClick(activity, view);
        });
        getBinding().ivShowPassword.setOnClickListener((view) ->
        {
            onShowPasswordClick(activity, view);
        });
        getBinding().ivShowPasswordConfirm.setOnClickListener((view) ->
        {
            onShowPasswordConfirmClick(activity, view);
        });
        getBinding().btnNext.setOnClickListener((view) ->
        {
            onNextClick(activity, view);
        });
        // Every edit of the account text re-evaluates the clear icon and recolours the account, so
        // the color follows validateAccount on each keystroke.
        getBinding().etInputAccount.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void onTextChange(String text)
            {
                RegisterActivity.refreshClearButton(RegisterActivity.this);
                RegisterActivity.refreshAccountColor(RegisterActivity.this);

            }
        });
        // Each password field gets its own PasswordTextWatcher bound to that same field; these are
        // added alongside the color watchers further down, not instead of them.
        getBinding().etInputPassword.addTextChangedListener(
                new PasswordTextWatcher(getBinding().etInputPassword));
        getBinding().etInputPasswordConfirm.addTextChangedListener(
                new PasswordTextWatcher(getBinding().etInputPasswordConfirm));
        // Recolours the password field through updateTextColor on each change; the confirm field
        // gets the same watcher further down.
        getBinding().etInputPassword.addTextChangedListener(
                new SimpleTextWatcher()
                {
                    @Override
                    public void onTextChange(String text)
                    {
                        RegisterViewModel viewModel = RegisterActivity.this.getViewModel();
                        if (viewModel != null)
                        {
                            EditText passwordInput = RegisterActivity
                                    .this.getBinding().etInputPassword;
                            // The binding field is checked for null before it reaches
                            // updateTextColor, so a missing view throws here rather than inside
                            // the view model.
                            Intrinsics.checkNotNullExpressionValue(passwordInput, "binding.etInputPassword");
                            viewModel.updateTextColor(passwordInput);

                        }
                    }
                });
        // The password is validated only when this field loses focus; see onPasswordFocusChanged.
        getBinding().etInputPassword.setOnFocusChangeListener(
                (view, hasFocus) ->
                {
                    onPasswordFocusChanged(activity, view,
                            hasFocus);
                });
        getBinding().etInputPasswordConfirm.addTextChangedListener(
                new SimpleTextWatcher()
                {
                    @Override
                    public void onTextChange(String text)
                    {
                        RegisterViewModel viewModel = RegisterActivity.this.getViewModel();
                        if (viewModel != null)
                        {
                            EditText passwordConfirmInput = RegisterActivity
                                    .this.getBinding().etInputPasswordConfirm;
                            Intrinsics.checkNotNullExpressionValue(passwordConfirmInput, "binding.etInputPasswordConfirm");
                            viewModel.updateTextColor(passwordConfirmInput);

                        }
                    }
                });
        // Tracks account focus for the clear icon and sends the text to checkAccount when focus
        // leaves the field.
        getBinding().etInputAccount.setOnFocusChangeListener(
                (view, hasFocus) ->
                {
                    onAccountFocusChanged(activity, view,
                            hasFocus);
                });
        getBinding().layoutSelectCountry.setOnClickListener((view) ->
        {
            onSelectCountryClick(activity, view);
        });
        // The rule-tip icon is wired to onAgreementClick, which toggles whether the password-rule
        // text is shown.
        getBinding().ivPasswordRuleTip.setOnClickListener((view) ->
        {
            onAgreementClick(activity, view);
        });
        RegisterViewModel viewModel = getViewModel();
        LiveData liveData;
        PasswordRuleTextObserver passwordRuleTextObserver;
        if (viewModel != null)
        {
            // passwordFormatError decides whether the rule text is shown; passwordRuleError,
            // observed next, decides whether it is drawn selected.
            liveData = viewModel.getPasswordFormatError();
            if (liveData != null)
            {
                passwordRuleTextObserver = new PasswordRuleTextObserver();
                // With this activity as lifecycle owner, LiveData calls the observer only while
                // the activity is at least started and drops it when the activity is destroyed;
                // the dispatch helper forwards each value to the observer's invoke.
                liveData.observe(this,
                        (value) -> dispatchPasswordRuleText(passwordRuleTextObserver, value));

            }
        }

        RegisterViewModel viewModel1 = getViewModel();
        PasswordRuleSelectedObserver passwordRuleSelectedObserver;
        if (viewModel1 != null)
        {
            liveData = viewModel1.getPasswordRuleError();
            if (liveData != null)
            {
                passwordRuleSelectedObserver = new PasswordRuleSelectedObserver();
                liveData.observe(this,
                        (value) -> dispatchPasswordRuleSelected(passwordRuleSelectedObserver, value));

            }
        }

        RegisterViewModel viewModel3 = getViewModel();
        PasswordRuleResetObserver passwordRuleResetObserver;
        if (viewModel3 != null)
        {
            // A change of regionListLoaded recomputes the hint, because updateEmailHint offers
            // phone entry only once this flag holds TRUE.
            liveData = viewModel3.getRegionListLoaded();
            if (liveData != null)
            {
                passwordRuleResetObserver = new PasswordRuleResetObserver();
                liveData.observe(this,
                        (value) -> dispatchPasswordRuleReset(passwordRuleResetObserver, value));

            }
        }

        RegisterViewModel viewModel4 = getViewModel();
        PhoneLocalResultObserver phoneLocalResultObserver;
        if (viewModel4 != null)
        {
            // Each new selectedRegion refreshes both the account hint and the account color.
            liveData = viewModel4.getSelectedRegion();
            if (liveData != null)
            {
                phoneLocalResultObserver = new PhoneLocalResultObserver();
                liveData.observe(this,
                        (value) -> dispatchPhoneLocalResult(phoneLocalResultObserver, value));

            }
        }

        RegisterViewModel viewModel5 = getViewModel();
        ErrorMessageObserver errorMessageObserver;
        if (viewModel5 != null)
        {
            // errorMessage fills tvErrorMsg and hides the label when the message is null or empty.
            liveData = viewModel5.getErrorMessage();
            if (liveData != null)
            {
                errorMessageObserver = new ErrorMessageObserver();
                liveData.observe(this,
                        (value) -> dispatchErrorMessage(errorMessageObserver, value));

            }
        }

        RegisterViewModel viewModel6 = getViewModel();
        PasswordVisibilityObserver passwordVisibilityObserver;
        if (viewModel6 != null)
        {
            // passwordVisible is shared by both show-password icons, so one flag controls both
            // password fields.
            liveData = viewModel6.getPasswordVisible();
            if (liveData != null)
            {
                passwordVisibilityObserver = new PasswordVisibilityObserver();
                liveData.observe(this,
                        (value) -> dispatchPasswordVisibility(passwordVisibilityObserver, value));

            }
        }

        RegisterViewModel viewModel7 = getViewModel();
        MutableLiveData loading;
        if (viewModel7 != null)
        {
            loading = viewModel7.getLoading();
            if (loading != null)
            {
                // Set to false before observing: LiveData hands its current value to a newly added
                // observer, so the first delivery dismisses the loading dialog instead of
                // replaying an older state, and LoadingObserver starts from a non-null value.
                loading.setValue(false);

            }
        }

        RegisterViewModel viewModel8 = getViewModel();
        LoadingObserver loadingObserver;
        if (viewModel8 != null)
        {
            liveData = viewModel8.getLoading();
            if (liveData != null)
            {
                loadingObserver = new LoadingObserver();
                liveData.observe(this,
                        (value) -> dispatchLoading(loadingObserver, value));

            }
        }

        RegisterViewModel viewModel9 = getViewModel();
        MutableLiveData phoneCodeSent;
        if (viewModel9 != null)
        {
            phoneCodeSent = viewModel9.getAccountExists();
            if (phoneCodeSent != null)
            {
                // Reset to false for the same reason, so attaching PhoneNavigationObserver does
                // not reopen the phone-code screen from a value still held by the view model.
                phoneCodeSent.setValue(false);

            }
        }

        RegisterViewModel viewModel10 = getViewModel();
        PhoneNavigationObserver phoneNavigationObserver;
        if (viewModel10 != null)
        {
            liveData = viewModel10.getAccountExists();
            if (liveData != null)
            {
                phoneNavigationObserver = new PhoneNavigationObserver();
                liveData.observe(this,
                        (value) -> dispatchPhoneNavigation(phoneNavigationObserver, value));

            }
        }

        RegisterViewModel viewModel11 = getViewModel();
        MutableLiveData emailLinkCode;
        if (viewModel11 != null)
        {
            emailLinkCode = viewModel11.getUserId();
        }
        else
        {
            emailLinkCode = null;
        }

        if (emailLinkCode != null)
        {
            // Reset to the empty string, which EmailNavigationObserver ignores, so attaching it
            // does not open the email-link screen from an earlier value.
            emailLinkCode.setValue("");
        }

        RegisterViewModel viewModel12 = getViewModel();
        EmailNavigationObserver emailNavigationObserver;
        if (viewModel12 != null)
        {
            liveData = viewModel12.getUserId();
            if (liveData != null)
            {
                emailNavigationObserver = new EmailNavigationObserver();
                liveData.observe(this,
                        (value) -> dispatchEmailNavigation(emailNavigationObserver, value));

            }
        }

        RegisterViewModel viewModel13 = getViewModel();
        CountrySelectedObserver countrySelectedObserver;
        if (viewModel13 != null)
        {
            // selectedCountry is written by initViewModel and onActivityResult; its observer maps
            // the country to a region entry.
            liveData = viewModel13.getSelectedCountry();
            if (liveData != null)
            {
                countrySelectedObserver = new CountrySelectedObserver();
                liveData.observe(this,
                        (value) -> dispatchCountrySelected(countrySelectedObserver, value));

            }
        }

        // Schedules hideKeyboard 500 ms later on the current thread's looper; when the thread has
        // no looper the call is skipped.
        Looper looper = Looper.myLooper();
        if (looper != null)
        {
            (new Handler(looper))
                    .postDelayed(() -> {
                    hideKeyboard(activity); }, 500L);

        }
    }

    /**
     * Opens the soft keyboard on the account input through KeyboardUtils.showSoftInput; within
     * this class it runs only from the delayed task in bindEvents.
     */
    public static final void hideKeyboard(RegisterActivity activity)
    {
        KeyboardUtils.showSoftInput(activity.getBinding().etInputAccount);
    }

    /**
     * Static click adapter; the clicked view is not used.
     */
    public static final void onNextClick(RegisterActivity activity, View it)
    {
        activity.submitRegister();
    }

    /**
     * Reads the three inputs as typed, clears errorMessage so the previous error disappears before
     * submitRegistration runs, then logs the next-click event whether or not a view model was
     * available.
     */
    public final void submitRegister()
    {
        String account = this.getBinding().etInputAccount.getText().toString();
        String password = this.getBinding().etInputPassword.getText().toString();
        String psw2 = this.getBinding().etInputPasswordConfirm.getText().toString();
        RegisterViewModel viewModel = this.getViewModel();
        MutableLiveData mutableLiveData;
        if (viewModel != null)
        {
            mutableLiveData = viewModel.getErrorMessage();
        }
        else
        {
            mutableLiveData = null;
        }

        if (mutableLiveData != null)
        {
            // setValue applies the reset immediately; a posted reset could land after an error set
            // during submitRegistration and erase it.
            mutableLiveData.setValue("");
        }

        RegisterViewModel viewModel1 = this.getViewModel();
        if (viewModel1 != null)
        {
            // This class does not compare the two passwords itself; all three strings go to
            // submitRegistration as typed.
            viewModel1.submitRegistration(this, account, password, psw2);

        }

        (new EventLogBuilder(EventType.CLICK_REGISTER_TO_NEXT)).send();
    }

    /**
     * Handles the country-picker result: request code 200 matches onSelectCountryClick and -1 is
     * Activity.RESULT_OK. A cancelled pick, null data or a missing countryItem extra leaves the
     * current country unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (200 == requestCode && -1 == resultCode)
        {
            // The cast throws ClassCastException if the extra holds any other Serializable type.
            CountryItem countryItem = (CountryItem) (data != null
                    ? data.getSerializableExtra("countryItem") : null);
            if (countryItem != null)
            {
                RegisterViewModel viewModel = this.getViewModel();
                if (viewModel != null)
                {
                    MutableLiveData currentCountry = viewModel.getSelectedCountry();
                    if (currentCountry != null)
                    {
                        currentCountry.postValue(countryItem);
                    }

                }

                // The pick is saved to CountryCache even when no view model is present.
                CountryCache.INSTANCE.saveCountry(countryItem);
            }
        }

    }

    /**
     * Hides the soft keyboard as the screen is torn down, undoing the delayed showSoftInput
     * scheduled in bindEvents.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Adapts an observer Function1 to the LiveData callback: the parameter check throws if the
     * handler is null, otherwise the value, null included, goes to invoke. Each dispatch helper
     * below repeats this for its own stream.
     */
    public static final void dispatchPasswordRuleText(Function1 handler, Object value)
    {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    /**
     * Used for passwordRuleError.
     */
    public static final void dispatchPasswordRuleSelected(Function1 handler, Object value)
    {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    /**
     * Used for regionListLoaded.
     */
    public static final void dispatchPasswordRuleReset(Function1 handler, Object value)
    {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    /**
     * Used for selectedRegion.
     */
    public static final void dispatchPhoneLocalResult(Function1 handler, Object value)
    {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    public static final void dispatchErrorMessage(Function1 handler, Object value)
    {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    /**
     * Used for passwordVisible.
     */
    public static final void dispatchPasswordVisibility(Function1 handler, Object value)
    {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    public static final void dispatchLoading(Function1 handler, Object value)
    {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    /**
     * Used for accountExists.
     */
    public static final void dispatchPhoneNavigation(Function1 handler, Object value)
    {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    /**
     * Used for userId.
     */
    public static final void dispatchEmailNavigation(Function1 handler, Object value)
    {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    /**
     * Used for selectedCountry.
     */
    public static final void dispatchCountrySelected(Function1 handler, Object value)
    {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    /**
     * Chooses the account hint: the TR_REGISTER_Input_Phone_Email key only when regionListLoaded
     * holds TRUE and the selected region has a non-empty head, otherwise TR_Input_Email. Example:
     * loaded TRUE with no region selected, or with a region whose head is empty, gives
     * TR_Input_Email; loaded TRUE with a non-empty head gives the phone-or-email key.
     */
    public final void updateEmailHint()
    {
        EditText accountInput = this.getBinding().etInputAccount;
        RegisterViewModel viewModel = this.getViewModel();
        LiveData phoneRegisterData;
        boolean phoneRegisterEnabled;
        if (viewModel != null && (phoneRegisterData = viewModel.getRegionListLoaded()) != null)
        {
            // areEqual treats a null or FALSE flag as not loaded.
            phoneRegisterEnabled = Intrinsics.areEqual(Boolean.TRUE, phoneRegisterData.getValue());
        }
        else
        {
            phoneRegisterEnabled = false;
        }
        String hintText;
        if (phoneRegisterEnabled)
        {
            // Stays null when there is no view model, no selectedRegion stream or no region
            // selected, which leads to the email-only hint.
            PhoneLocalResp phoneLocal = null;
            RegisterViewModel viewModel1 = this.getViewModel();
            if (viewModel1 != null)
            {
                MutableLiveData data = viewModel1.getSelectedRegion();
                if (data != null)
                {
                    phoneLocal = (PhoneLocalResp) data.getValue();
                }
            }

            // Phone registration is only offered when the selected region has a phone prefix
            if (!TextUtils.isEmpty(phoneLocal != null ? phoneLocal.getHead() : null))
            {
                hintText = FunSDK.TS("TR_REGISTER_Input_Phone_Email");
            }
            else
            {
                hintText = FunSDK.TS("TR_Input_Email");
            }
        }
        else
        {
            hintText = FunSDK.TS("TR_Input_Email");
        }

        accountInput.setHint(hintText);
    }

    /**
     * Colors the account text with color_8A8A8A when validateAccount accepts it and with the
     * literal -65536 otherwise. With no view model accountValid is null, which also gives -65536.
     */
    public final void updateAccountColor()
    {
        String account = this.getBinding().etInputAccount.getText().toString();
        RegisterViewModel viewModel = this.getViewModel();
        Boolean accountValid = viewModel != null ? Boolean.valueOf(viewModel.validateAccount(account)) : null;
        int color = Intrinsics.areEqual(Boolean.TRUE, accountValid) ? this.getResources()
                .getColor(com.jftech.jficsee.R.color.color_8A8A8A) : -65536;
        this.getBinding().etInputAccount.setTextColor(color);
    }

    /**
     * Shows ivClear only when the account text is non-empty and emailFocused is true; an empty
     * field or lost focus hides it.
     */
    public final void updateClearButton()
    {
        ImageView ivClear = this.getBinding().ivClear;
        Intrinsics.checkNotNullExpressionValue(ivClear, "binding.ivClear");
        boolean inputValid = !TextUtils
                .isEmpty(this
                        .getBinding().etInputAccount.getText().toString());

        DimenUtils.setVisible(ivClear, inputValid && emailFocused);
    }

    /**
     * Static trampolines that let the observers and the text watcher reach the instance update
     * methods.
     */
    public static final void refreshEmailHint(RegisterActivity activity)
    {
        activity.updateEmailHint();
    }

    public static final void refreshAccountColor(RegisterActivity activity)
    {
        activity.updateAccountColor();
    }

    public static final void refreshClearButton(RegisterActivity activity)
    {
        activity.updateClearButton();
    }

    /**
     * Closes the screen without touching the view model.
     */
    public static final void onBackClick(RegisterActivity activity, View it)
    {
        activity.finish();
    }

    /**
     * Opens SelectCountryActivity under request code 200, passing the current country as the
     * countryItem extra when one is selected; onActivityResult reads the result back under the
     * same key and request code. A select-country event is logged after the launch.
     */
    public static final void onSelectCountryClick(RegisterActivity activity, View it)
    {
        Intent intent = new Intent(activity, SelectCountryActivity.class);
        RegisterViewModel viewModel = activity.getViewModel();
        CountryItem selectedCountry;
        if (viewModel != null)
        {
            MutableLiveData currentCountry = viewModel.getSelectedCountry();
            selectedCountry = currentCountry != null ? (CountryItem) currentCountry.getValue() : null;
        }
        else
        {
            selectedCountry = null;
        }

        if (selectedCountry != null)
        {
            intent.putExtra("countryItem", selectedCountry);
        }

        activity.startActivityForResult(intent, 200);
        (new EventLogBuilder(EventType.REGISTER_SELECT_COUNTRY)).send();
    }

    /**
     * Toggles the tip icon's selected state and posts it to passwordFormatError, so the rule
     * text's visibility follows the icon. Example: an unselected icon becomes selected, true is
     * posted, and tvPasswordRuleText is shown.
     */
    public static final void onAgreementClick(RegisterActivity activity, View view)
    {
        view.setSelected(!view.isSelected());
        RegisterViewModel viewModel = activity.getViewModel();
        if (viewModel != null)
        {
            MutableLiveData ruleVisible = viewModel.getPasswordFormatError();
            if (ruleVisible != null)
            {
                ruleVisible.postValue(view.isSelected());
            }

        }
    }

    /**
     * Emptying the text fires the account watcher, which hides the clear icon and recolours the
     * account.
     */
    public static final void onClearEmailClick(RegisterActivity activity, View
                            it)
    {
        activity.getBinding().etInputAccount.setText("");
    }

    /**
     * Flips this icon's selected state and posts it to the shared passwordVisible;
     * PasswordVisibilityObserver then applies it to both fields and sets both icons, so the two
     * icons end in the same state.
     */
    public static final void onShowPasswordClick(RegisterActivity activity, View view)
    {
        view.setSelected(!view.isSelected());
        RegisterViewModel viewModel = activity.getViewModel();
        if (viewModel != null)
        {
            MutableLiveData passwordVisible = viewModel.getPasswordVisible();
            if (passwordVisible != null)
            {
                passwordVisible.postValue(view.isSelected());
            }

        }
    }

    /**
     * Same as onShowPasswordClick, but the new flag comes from the confirm icon's own state; it
     * still drives both fields.
     */
    public static final void onShowPasswordConfirmClick(RegisterActivity activity,
                                     View it)
    {
        it.setSelected(!it.isSelected());
        RegisterViewModel viewModel = activity.getViewModel();
        if (viewModel != null)
        {
            MutableLiveData passwordVisible = viewModel.getPasswordVisible();
            if (passwordVisible != null)
            {
                passwordVisible.postValue(it.isSelected());
            }

        }
    }

    /**
     * Acts only when the password field loses focus. An invalid password sets passwordFormatError
     * and passwordRuleError to true, which shows the rule text and marks it selected, unless an
     * error message is already shown. A valid password clears passwordRuleError and, if it was
     * true, also hides the rule text. With no view model the password counts as valid and every
     * write is skipped.
     */
    public static final void onPasswordFocusChanged(RegisterActivity activity, View view, boolean
                                 hasFocus)
    {
        if (!hasFocus)
        {
            RegisterViewModel viewModel = activity.getViewModel();
            boolean isInvalid;
            if (viewModel != null)
            {
                EditText passwordInput = activity.getBinding().etInputPassword;
                Intrinsics.checkNotNullExpressionValue(passwordInput, "binding.etInputPassword");
                isInvalid = !viewModel.isValidPassword(passwordInput);
            }
            else
            {
                isInvalid = false;
            }

            MutableLiveData mutableLiveData;
            if (isInvalid)
            {
                RegisterViewModel viewModel1 = activity.getViewModel();
                String errorMessage;
                if (viewModel1 != null)
                {
                    MutableLiveData errorMessageData = viewModel1.getErrorMessage();
                    if (errorMessageData != null)
                    {
                        errorMessage = (String) errorMessageData.getValue();
                    }
                    else
                    {
                        errorMessage = null;
                    }
                }
                else
                {
                    errorMessage = null;
                }

                // Show the password rules only when no other error is displayed
                if (TextUtils.isEmpty(errorMessage))
                {
                    RegisterViewModel viewModel3 = activity.getViewModel();
                    if (viewModel3 != null)
                    {
                        mutableLiveData = viewModel3.getPasswordFormatError();
                    }
                    else
                    {
                        mutableLiveData = null;
                    }

                    if (mutableLiveData != null)
                    {
                        mutableLiveData.setValue(true);
                    }

                    RegisterViewModel viewModel4 = activity.getViewModel();
                    if (viewModel4 != null)
                    {
                        mutableLiveData = viewModel4.getPasswordRuleError();
                    }
                    else
                    {
                        mutableLiveData = null;
                    }

                    if (mutableLiveData != null)
                    {
                        mutableLiveData.setValue(true);
                    }
                }
            }
            else
            {
                // Read before it is cleared below: only rule text that this handler marked as an
                // error is hidden, so text opened from the tip icon with no error stays visible.
                RegisterViewModel viewModel1 = activity.getViewModel();
                boolean isSelected;
                if (viewModel1 != null)
                {
                    mutableLiveData = viewModel1.getPasswordRuleError();
                    if (mutableLiveData != null)
                    {
                        isSelected = Intrinsics.areEqual(true, mutableLiveData.getValue());
                    }
                    else
                    {
                        isSelected = false;
                    }
                }
                else
                {
                    isSelected = false;
                }

                if (isSelected)
                {
                    RegisterViewModel viewModel3 = activity.getViewModel();
                    if (viewModel3 != null)
                    {
                        mutableLiveData = viewModel3.getPasswordFormatError();
                    }
                    else
                    {
                        mutableLiveData = null;
                    }

                    if (mutableLiveData != null)
                    {
                        mutableLiveData.setValue(false);
                    }
                }

                // Cleared on every valid blur, whether or not it was set.
                RegisterViewModel viewModel4 = activity.getViewModel();
                if (viewModel4 != null)
                {
                    mutableLiveData = viewModel4.getPasswordRuleError();
                }
                else
                {
                    mutableLiveData = null;
                }

                if (mutableLiveData != null)
                {
                    mutableLiveData.setValue(false);
                }
            }
        }

    }

    /**
     * emailFocused becomes true only when the account input itself gains focus; the clear icon is
     * refreshed right away, and on losing focus the current text goes to checkAccount.
     */
    public static final void onAccountFocusChanged(RegisterActivity activity, View view, boolean hasFocus)
    {
        activity.emailFocused = Intrinsics
                .areEqual(view, activity
                        .getBinding().etInputAccount) && hasFocus;
        activity.updateClearButton();
        if (!hasFocus)
        {
            RegisterViewModel viewModel = activity.getViewModel();
            if (viewModel != null)
            {
                viewModel.checkAccount(activity.getBinding().etInputAccount
                        .getText().toString());

            }
        }
    }

    /**
     * Returns true unconditionally to the base class.
     */
    @Override
    public boolean isImmersive()
    {
        return true;
    }

    /**
     * Shows tvPasswordRuleText only when passwordFormatError holds TRUE; null or false hides it.
     */
    private final class PasswordRuleTextObserver
            extends Lambda
            implements Function1
    {
        PasswordRuleTextObserver()
        {
            super(1);
        }

        public final void onChanged(Boolean flag)
        {
            TextView tvPasswordRuleText = RegisterActivity.this
                    .getBinding().tvPasswordRuleText;
            Intrinsics.checkNotNullExpressionValue(tvPasswordRuleText, "binding.tvPasswordRuleText");
            DimenUtils.setVisible(tvPasswordRuleText, Intrinsics.areEqual(Boolean.TRUE, flag));

        }

        /**
         * Function1 entry used by the dispatch helper: casts the value to Boolean, throwing
         * ClassCastException for any other type, and returns Unit as a Kotlin lambda does. Each
         * observer class below has the same shape with its own value type.
         */
        @Override
        public Object invoke(Object value)
        {
            this.onChanged((Boolean) value);
            return Unit.INSTANCE;
        }
    }

    /**
     * Marks the rule text selected when passwordRuleError holds TRUE and unselected for false or
     * null, so its selected state tracks the error set by onPasswordFocusChanged.
     */
    private final class PasswordRuleSelectedObserver
            extends Lambda
            implements Function1
    {
        PasswordRuleSelectedObserver()
        {
            super(1);
        }

        public final void onChanged(Boolean flag)
        {
            RegisterActivity.this
                    .getBinding().tvPasswordRuleText
                    .setSelected(Intrinsics.areEqual(Boolean.TRUE, flag));

        }

        @Override
        public Object invoke(Object value)
        {
            this.onChanged((Boolean) value);
            return Unit.INSTANCE;
        }
    }

    /**
     * Ignores the flag it receives and recomputes the hint, because updateEmailHint reads
     * regionListLoaded itself.
     */
    private final class PasswordRuleResetObserver
            extends Lambda
            implements Function1
    {
        PasswordRuleResetObserver()
        {
            super(1);
        }

        public final void onChanged(Boolean flag)
        {
            RegisterActivity.refreshEmailHint(RegisterActivity.this);
        }

        @Override
        public Object invoke(Object value)
        {
            this.onChanged((Boolean) value);
            return Unit.INSTANCE;
        }
    }

    /**
     * Runs when selectedRegion changes: recomputes the hint, which depends on the region's head,
     * and the account color; the response passed in is not read.
     */
    private final class PhoneLocalResultObserver
            extends Lambda
            implements Function1
    {
        PhoneLocalResultObserver()
        {
            super(1);
        }

        public final void onChanged(PhoneLocalResp resp)
        {
            RegisterActivity.refreshEmailHint(RegisterActivity.this);
            RegisterActivity.refreshAccountColor(RegisterActivity.this);

        }

        @Override
        public Object invoke(Object value)
        {
            this.onChanged((PhoneLocalResp) value);
            return Unit.INSTANCE;
        }
    }

    /**
     * Sets the text first, then shows tvErrorMsg only for a non-empty message, so a null or empty
     * value both clears and hides the label.
     */
    private final class ErrorMessageObserver
            extends Lambda
            implements Function1
    {
        ErrorMessageObserver()
        {
            super(1);
        }

        public final void onChanged(String errorMsg)
        {
            RegisterActivity.this.getBinding().tvErrorMsg
                    .setText(errorMsg);
            TextView tvErrorMsg = RegisterActivity.this.getBinding().tvErrorMsg;
            Intrinsics.checkNotNullExpressionValue(tvErrorMsg, "binding.tvErrorMsg");
            DimenUtils.setVisible(tvErrorMsg, !TextUtils.isEmpty(errorMsg));

        }

        @Override
        public Object invoke(Object value)
        {
            this.onChanged((String) value);
            return Unit.INSTANCE;
        }
    }

    /**
     * Applies one visibility flag to both password fields and selects both icons to match. A null
     * value throws at the check before any view changes.
     */
    private final class PasswordVisibilityObserver
            extends Lambda
            implements Function1
    {
        PasswordVisibilityObserver()
        {
            super(1);
        }

        public final void onChanged(Boolean visible)
        {
            EditText passwordInput = RegisterActivity.this.getBinding()
                    .etInputPassword;
            Intrinsics.checkNotNullExpressionValue(passwordInput, "binding.etInputPassword");
            Intrinsics.checkNotNullExpressionValue(visible, "it");
            DimenUtils.setPasswordVisible(passwordInput, visible);
            passwordInput = RegisterActivity.this.getBinding().etInputPasswordConfirm;
            Intrinsics.checkNotNullExpressionValue(passwordInput, "binding.etInputPasswordConfirm");
            DimenUtils.setPasswordVisible(passwordInput, visible);
            RegisterActivity.this.getBinding().ivShowPassword.setSelected(visible);
            RegisterActivity.this.getBinding().ivShowPasswordConfirm.setSelected(visible);

        }

        @Override
        public Object invoke(Object value)
        {
            this.onChanged((Boolean) value);
            return Unit.INSTANCE;
        }
    }

    /**
     * Shows the LoadingDialog obtained through getInstance for this activity when loading is true
     * and dismisses it when false; a null value throws at the check.
     */
    private final class LoadingObserver
            extends Lambda
            implements Function1
    {
        LoadingObserver()
        {
            super(1);
        }

        public final void onChanged(Boolean it)
        {
            Intrinsics.checkNotNullExpressionValue(it, "it");
            if (it)
            {
                LoadingDialog.getInstance(RegisterActivity.this).show();
            }
            else
            {
                LoadingDialog.getInstance(RegisterActivity.this).dismiss();
            }

        }

        @Override
        public Object invoke(Object value)
        {
            this.onChanged((Boolean) value);
            return Unit.INSTANCE;
        }
    }

    /**
     * When accountExists turns true, opens RegisterPhoneCodeActivity with the account as username,
     * the password, and the selected region's head as areaCode, which is null when no region is
     * selected. False does nothing.
     */
    private final class PhoneNavigationObserver
            extends Lambda
            implements Function1
    {
        PhoneNavigationObserver()
        {
            super(1);
        }

        public final void onChanged(Boolean it)
        {
            // A null flag throws here; bindEvents seeds false before observing so the first
            // delivery is not null.
            Intrinsics.checkNotNullExpressionValue(it, "it");
            if (it)
            {
                Intent intent = new Intent(RegisterActivity.this, RegisterPhoneCodeActivity.class);
                String account = RegisterActivity.this.getBinding().etInputAccount.getText().toString();
                String password = RegisterActivity.this.getBinding().etInputPassword.getText().toString();
                intent.putExtra("username", account);
                intent.putExtra("password", password);
                RegisterViewModel viewModel = RegisterActivity.this.getViewModel();
                String areaCode = null;
                if (viewModel != null)
                {
                    MutableLiveData data = viewModel.getSelectedRegion();
                    if (data != null)
                    {
                        PhoneLocalResp phoneInfo = (PhoneLocalResp) data.getValue();
                        if (phoneInfo != null)
                        {
                            areaCode = phoneInfo.getHead();
                        }
                    }
                }

                intent.putExtra("areaCode", areaCode);
                RegisterActivity.this.startActivity(intent);
            }

        }

        @Override
        public Object invoke(Object value)
        {
            this.onChanged((Boolean) value);
            return Unit.INSTANCE;
        }
    }

    /**
     * When userId becomes non-empty, opens RegisterEmailLinkActivity with linkType 0, the account
     * as email, the password, that value as linkVFCode and the region head as areaCode. Null or
     * empty values, including the empty string bindEvents seeds, are ignored.
     */
    private final class EmailNavigationObserver
            extends Lambda
            implements Function1
    {
        EmailNavigationObserver()
        {
            super(1);
        }

        public final void onChanged(String vfCode)
        {
            if (!TextUtils.isEmpty(vfCode))
            {
                Intent intent = new Intent(RegisterActivity.this, RegisterEmailLinkActivity.class);
                String account = RegisterActivity.this.getBinding().etInputAccount.getText().toString();
                String password = RegisterActivity.this.getBinding().etInputPassword.getText().toString();
                intent.putExtra("linkType", 0);
                intent.putExtra("email", account);
                intent.putExtra("password", password);
                intent.putExtra("linkVFCode", vfCode);
                RegisterViewModel viewModel = RegisterActivity.this.getViewModel();
                String areaCode = null;
                if (viewModel != null)
                {
                    MutableLiveData data = viewModel.getSelectedRegion();
                    if (data != null)
                    {
                        PhoneLocalResp phoneInfo = (PhoneLocalResp) data.getValue();
                        if (phoneInfo != null)
                        {
                            areaCode = phoneInfo.getHead();
                        }
                    }
                }

                intent.putExtra("areaCode", areaCode);
                RegisterActivity.this.startActivity(intent);
            }

        }

        @Override
        public Object invoke(Object value)
        {
            this.onChanged((String) value);
            return Unit.INSTANCE;
        }
    }

    /**
     * Maps a chosen country to its region entry, fills the name and area-code labels, and stores
     * the entry in selectedRegion. A null country is ignored.
     */
    private final class CountrySelectedObserver
            extends Lambda
            implements Function1
    {
        CountrySelectedObserver()
        {
            super(1);
        }

        public final void onChanged(CountryItem selectedCountry)
        {
            if (selectedCountry == null)
            {
                return;
            }

            RegisterViewModel viewModel = RegisterActivity.this.getViewModel();
            Iterable phoneLocalList;
            PhoneLocalResp phoneLocal;
            // With no view model or no region list the region falls back to null.
            if (viewModel != null && (phoneLocalList = viewModel.getRegionList()) != null)
            {
                phoneLocal = null;
                // Keeps the last entry whose remark matches the country index
                for (PhoneLocalResp candidate : (Iterable<PhoneLocalResp>) phoneLocalList)
                {
                    // areEqual also counts a match when both the index and the remark are null.
                    if (Intrinsics.areEqual(selectedCountry.getIndex(), candidate.getRemark()))
                    {
                        phoneLocal = candidate;
                    }
                }
            }
            else
            {
                phoneLocal = null;
            }

            RegisterActivity.this
                    .getBinding().tvCountryName
                    .setText(selectedCountry.getName());
            TextView tvAreaCode = RegisterActivity.this
                    .getBinding().tvAreaCode;
            String areaCode = selectedCountry.getAreaCode();
            // A null area code shows as an empty string.
            tvAreaCode.setText(areaCode == null ? "" : areaCode);
            RegisterViewModel viewModel1 = RegisterActivity.this.getViewModel();
            if (viewModel1 != null)
            {
                MutableLiveData phoneLocalData = viewModel1.getSelectedRegion();
                if (phoneLocalData != null)
                {
                    // This write, including null when nothing matched, triggers
                    // PhoneLocalResultObserver, which recomputes the hint and color; a null region
                    // makes the hint fall back to TR_Input_Email.
                    phoneLocalData.setValue(phoneLocal);
                }

            }
        }

        @Override
        public Object invoke(Object value)
        {
            this.onChanged((CountryItem) value);
            return Unit.INSTANCE;
        }
    }

    /**
     * Declares no members; the marker constructor only forwards to the no-argument one.
     */
    public static final class Companion
    {
        public Companion()
        {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker)
        {
            this();
        }


    }
}
