/*
 * Runs the phone-number password reset screen. It takes the area code and username from the
 * launching intent, starts the resend countdown, wires click, focus and text listeners to
 * RegisterViewModel calls, and observes the model's LiveData fields to update the views. Confirm
 * sends the typed code for verification under the key "areaCode:username". A true codeVerified
 * value then calls resetPassword with that key, the code and both password fields, and a true
 * emailTaken value opens LoginPageActivity with the new credentials. Password visibility, the rule
 * hint and its highlight pass through passwordMismatch, passwordFormatError and codeSent, so the
 * listeners mostly write those fields and the observers change the views.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import base.ui.ViewBindingActivity;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lib.FunSDK;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.widget.SimpleTextWatcher;

import common.AppUtils;

import app.binding.ActivityInputVfCodeBinding;

import loading.LoadingDialog;

import app.event.EventLogBuilder;
import app.event.EventType;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.StringCompanionObject;

import app.util.DimenUtils;
import app.util.PasswordTextWatcher;

import app.register.RegisterViewModel;

public final class InputVFCodeActivity extends ViewBindingActivity<ActivityInputVfCodeBinding, RegisterViewModel> {
    /**
     * Read from the "username" intent extra in initData, and null before that or when the extra is
     * absent. It is used in the tip text, the resend call, the verification key and the login
     * extras.
     */
    public String username;
    /**
     * Read from the "areaCode" intent extra in initData. It forms the first half of the
     * "areaCode:username" key and prefixes the tip text.
     */
    public String areaCode;

    public InputVFCodeActivity() {
        // The base class gets the binding inflater and the view model class. getViewModel can
        // return null, so each use below is null-guarded.
        super(Inflater.INSTANCE, RegisterViewModel.class);
    }

    /**
     * Closes the screen without any view model call.
     */
    public static final void onBackClick(InputVFCodeActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    public static final void onResendClick(InputVFCodeActivity activity, View v) {
        RegisterViewModel viewModel;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // In this class the resend view becomes selected only when the countdown handler sees
        // zero, so taps during a running countdown do nothing.
        if (v.isSelected()) {
            // A repeat tap that AppUtils.isFastDoubleClick flags within its 1500 ms window is
            // ignored. The "fp" tag is passed to sendPhoneCode as it is.
            if (AppUtils.isFastDoubleClick(1500L) || (viewModel = activity.getViewModel()) == null) {
                return;
            }
            viewModel.sendPhoneCode(activity.username, activity.areaCode, "fp");
        }
    }

    /**
     * Flips this toggle's selection and publishes it through passwordMismatch. The observer then
     * applies the same visibility to both password fields and selects both toggles to match, so
     * the two toggles end up in step.
     */
    public static final void onTogglePasswordClick(InputVFCodeActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        view.setSelected(!view.isSelected());
        RegisterViewModel viewModel = activity.getViewModel();
        if (viewModel != null) {
            MutableLiveData<Boolean> passwordMismatch = viewModel.getPasswordMismatch();
            if (passwordMismatch != null) {
                // postValue delivers on the main thread later, so the fields change after this
                // click returns, not during it.
                passwordMismatch.postValue(Boolean.valueOf(view.isSelected()));
            }
        }
    }

    /**
     * Mirrors onTogglePasswordClick for the confirm field's toggle. Both toggles write the one
     * shared passwordMismatch value.
     */
    public static final void onToggleConfirmClick(InputVFCodeActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        view.setSelected(!view.isSelected());
        RegisterViewModel viewModel = activity.getViewModel();
        if (viewModel != null) {
            MutableLiveData<Boolean> passwordMismatch = viewModel.getPasswordMismatch();
            if (passwordMismatch != null) {
                passwordMismatch.postValue(Boolean.valueOf(view.isSelected()));
            }
        }
    }

    /**
     * Checks the password when its field loses focus, then sets passwordFormatError (rule text
     * visibility) and codeSent (rule text selection) through the view model.
     */
    public static final void onPasswordFocusChanged(InputVFCodeActivity activity, View v, boolean hasFocus) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (hasFocus) {
            // Gaining focus changes nothing; only leaving the field triggers the check.
            return;
        }
        RegisterViewModel viewModel = activity.getViewModel();
        // Stays false when there is no view model, so that case takes the valid-password path
        // below.
        boolean invalid = false;
        if (viewModel != null) {
            EditText etInputPassword = activity.getBinding().etInputPassword;
            Intrinsics.checkNotNullExpressionValue(etInputPassword, "binding.etInputPassword");
            invalid = !viewModel.isValidPassword(etInputPassword);
        }
        // An invalid password only raises the rule hint while no other error message is shown
        if (invalid) {
            RegisterViewModel viewModel2 = activity.getViewModel();
            MutableLiveData<String> errorMessage = viewModel2 != null ? viewModel2.getErrorMessage() : null;
            String value = errorMessage != null ? errorMessage.getValue() : null;
            if (TextUtils.isEmpty(value)) {
                RegisterViewModel viewModel3 = activity.getViewModel();
                MutableLiveData<Boolean> passwordFormatError = viewModel3 != null ? viewModel3.getPasswordFormatError() : null;
                if (passwordFormatError != null) {
                    passwordFormatError.setValue(Boolean.TRUE);
                }
                RegisterViewModel viewModel4 = activity.getViewModel();
                MutableLiveData<Boolean> codeSent = viewModel4 != null ? viewModel4.getCodeSent() : null;
                if (codeSent != null) {
                    codeSent.setValue(Boolean.TRUE);
                }
            }
            // An invalid password always returns here. When an error message blocked the hint,
            // both flags are left as they were.
            return;
        }
        // For a valid password, the rule text is hidden only if codeSent is true, and codeSent is
        // then cleared in any case. Trace: an invalid blur sets both flags true; after a fix, the
        // next blur hides the hint and clears codeSent. If the hint was opened through
        // ivPasswordRule, codeSent is false, so a valid blur leaves it visible.
        RegisterViewModel viewModel5 = activity.getViewModel();
        MutableLiveData<Boolean> codeSent2 = viewModel5 != null ? viewModel5.getCodeSent() : null;
        if (codeSent2 != null && Intrinsics.areEqual(Boolean.TRUE, codeSent2.getValue())) {
            RegisterViewModel viewModel6 = activity.getViewModel();
            MutableLiveData<Boolean> passwordFormatError2 = viewModel6 != null ? viewModel6.getPasswordFormatError() : null;
            if (passwordFormatError2 != null) {
                passwordFormatError2.setValue(Boolean.FALSE);
            }
        }
        RegisterViewModel viewModel7 = activity.getViewModel();
        MutableLiveData<Boolean> codeSent3 = viewModel7 != null ? viewModel7.getCodeSent() : null;
        if (codeSent3 != null) {
            codeSent3.setValue(Boolean.FALSE);
        }
    }

    /**
     * Lets the user open or close the rule text by hand. The icon's new selection is posted as
     * passwordFormatError, which its observer turns into visibility.
     */
    public static final void onRuleToggleClick(InputVFCodeActivity activity, View view) {
        MutableLiveData<Boolean> passwordFormatError;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        view.setSelected(!view.isSelected());
        RegisterViewModel viewModel = activity.getViewModel();
        if (viewModel == null || (passwordFormatError = viewModel.getPasswordFormatError()) == null) {
            return;
        }
        passwordFormatError.postValue(Boolean.valueOf(view.isSelected()));
    }

    /**
     * Logs the finish event, then asks the view model to check the code typed in inputVfCode. The
     * result returns through the codeVerified observer.
     */
    public static final void onConfirmClick(InputVFCodeActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        new EventLogBuilder(EventType.CLICK_FORGET_PASSWORD_PHONE_FINISH).send();
        RegisterViewModel viewModel = activity.getViewModel();
        if (viewModel != null) {
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            // Builds the key; for example, areaCode "86" with username "5550100" gives
            // "86:5550100". A missing extra is formatted as the text "null".
            String format = String.format("%s:%s", Arrays.copyOf(new Object[]{activity.areaCode, activity.username}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            viewModel.verifyResetCode(format, activity.getBinding().inputVfCode.getPassword());
        }
    }

    /**
     * Turns on the base class's padding option for this screen.
     */
    @Override // base.ui.ViewBindingActivity
    public boolean isPaddingEnabled() {
        return true;
    }

    /**
     * Reads the intent and starts the countdown first, registers every listener and observer next,
     * then schedules the keyboard.
     */
    @Override // base.ui.ViewBindingActivity
    public void initViews() {
        initData();
        bindObservers();
        // If the current thread has no looper, the keyboard step is skipped and the rest of the
        // setup still holds.
        Looper myLooper = Looper.myLooper();
        if (myLooper != null) {
            // The keyboard request waits 500 ms so it comes after the first layout pass. A
            // soft-input request on a view that is not yet shown can be ignored.
            new Handler(myLooper).postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    InputVFCodeActivity.showKeyboard(InputVFCodeActivity.this);
                }
            }, 500L);
        }
    }

    /**
     * Opens the soft keyboard on the code input; only the delayed runnable in initViews calls it.
     */
    public static final void showKeyboard(InputVFCodeActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        KeyboardUtils.showSoftInput(activity.getBinding().inputVfCode);
    }

    /**
     * Accessor that lets the handler classes in bindObservers read areaCode when building the
     * reset key.
     */
    public static final String areaCodeOf(InputVFCodeActivity activity) {
        return activity.areaCode;
    }

    /**
     * Accessor that lets the handler classes read username for the reset key and the login extras.
     */
    public static final String usernameOf(InputVFCodeActivity activity) {
        return activity.username;
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard so it does not stay open after the screen closes.
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Must run before anything reads username or areaCode; initViews calls it first for that
     * reason.
     */
    public final void initData() {
        this.username = getIntent().getStringExtra("username");
        this.areaCode = getIntent().getStringExtra("areaCode");
        // The tip is the translated prefix followed directly by, for example, "86:5550100".
        getBinding().tvCodeSendTip.setText(FunSDK.TS("TR_REGISTER_VF_Code_Send") + this.areaCode + ':' + this.username);
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            // Starts the first countdown at once. The observer is registered later in
            // bindObservers, but LiveData hands it the latest value when observation begins.
            viewModel.startCountdown();
        }
    }

    /**
     * Observers are bound to this activity's lifecycle, so LiveData removes them on destroy and
     * none are removed by hand. Each Observer wrapper forwards its untyped value through a static
     * helper to a local handler class.
     */
    public final void bindObservers() {
        LiveData<Long> countdown;
        LiveData<String> errorMessage;
        LiveData<Boolean> loading;
        LiveData<Boolean> emailTaken;
        LiveData<Boolean> accountExists;
        LiveData<Boolean> codeVerified;
        LiveData<Boolean> codeSent;
        LiveData<Boolean> passwordFormatError;
        LiveData<Boolean> passwordMismatch;
        getBinding().ivBack.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                InputVFCodeActivity.onBackClick(InputVFCodeActivity.this, view);
            }
        });
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null && (countdown = viewModel.getCountdown()) != null) {
            // Turns each countdown value into the resend label and its selected state, which
            // onResendClick treats as "resend allowed".
            final class CountdownHandler extends Lambda<Unit> implements Function1<Long, Unit> {
                public CountdownHandler() {
                    super(1);
                }

                @Override
                public Unit invoke(Long seconds) {
                    handle(seconds);
                    return Unit.INSTANCE;
                }

                public final void handle(Long seconds) {
                    // A null or nonzero count leaves resend unselected. For example, 42 shows
                    // "42", the translated "s", a space and the translated resend label. Zero
                    // shows the plain label and selects the view.
                    if (seconds == null || seconds.longValue() != 0) {
                        InputVFCodeActivity.this.getBinding().tvResendCode.setSelected(false);
                        InputVFCodeActivity.this.getBinding().tvResendCode.setText(seconds + FunSDK.TS("s") + ' ' + FunSDK.TS("TR_REGISTER_Resend_Code"));
                        return;
                    }
                    InputVFCodeActivity.this.getBinding().tvResendCode.setText(FunSDK.TS("TR_REGISTER_Resend_Code"));
                    InputVFCodeActivity.this.getBinding().tvResendCode.setSelected(true);
                }
            }
            final Function1<Long, Unit> countdownHandler = new CountdownHandler();
            // The raw Observer passes the value through onCountdownChanged, which calls the
            // handler's invoke.
            countdown.observe(this, new Observer() {
                @Override // androidx.lifecycle.Observer
                public final void onChanged(Object value) {
                    InputVFCodeActivity.onCountdownChanged(countdownHandler, value);
                }
            });
        }
        // Resend only acts once the countdown has reached zero, as checked in onResendClick.
        getBinding().tvResendCode.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                InputVFCodeActivity.onResendClick(InputVFCodeActivity.this, view);
            }
        });
        getBinding().ivPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                InputVFCodeActivity.onTogglePasswordClick(InputVFCodeActivity.this, view);
            }
        });
        getBinding().ivConfirmPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                InputVFCodeActivity.onToggleConfirmClick(InputVFCodeActivity.this, view);
            }
        });
        RegisterViewModel viewModel2 = getViewModel();
        if (viewModel2 != null && (passwordMismatch = viewModel2.getPasswordMismatch()) != null) {
            // Treats the boolean carried by passwordMismatch as a visibility flag for both
            // password fields and both toggle icons.
            final class PasswordMismatchHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
                public PasswordMismatchHandler() {
                    super(1);
                }

                @Override
                public Unit invoke(Boolean visible) {
                    handle(visible);
                    return Unit.INSTANCE;
                }

                public final void handle(Boolean visible) {
                    EditText editText = InputVFCodeActivity.this.getBinding().etInputPassword;
                    Intrinsics.checkNotNullExpressionValue(editText, "binding.etInputPassword");
                    // A null value fails this check and throws, so this field must hold true or
                    // false while observed.
                    Intrinsics.checkNotNullExpressionValue(visible, "it");
                    DimenUtils.setPasswordVisible(editText, visible);
                    EditText editText2 = InputVFCodeActivity.this.getBinding().etInputPasswordConfirm;
                    Intrinsics.checkNotNullExpressionValue(editText2, "binding.etInputPasswordConfirm");
                    DimenUtils.setPasswordVisible(editText2, visible);
                    InputVFCodeActivity.this.getBinding().ivPasswordToggle.setSelected(visible.booleanValue());
                    InputVFCodeActivity.this.getBinding().ivConfirmPasswordToggle.setSelected(visible.booleanValue());
                }
            }
            final Function1<Boolean, Unit> passwordMismatchHandler = new PasswordMismatchHandler();
            passwordMismatch.observe(this, new Observer() {
                @Override // androidx.lifecycle.Observer
                public final void onChanged(Object value) {
                    InputVFCodeActivity.onPasswordMismatchChanged(passwordMismatchHandler, value);
                }
            });
        }
        // The main password field has two text watchers: this one lets the view model recolor the
        // text, and the PasswordTextWatcher below adds its own handling.
        getBinding().etInputPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override // com.sydevia.widget.SimpleTextWatcher
            public void onTextChanged(String text) {
                RegisterViewModel viewModel3 = InputVFCodeActivity.this.getViewModel();
                if (viewModel3 != null) {
                    EditText editText = InputVFCodeActivity.this.getBinding().etInputPassword;
                    Intrinsics.checkNotNullExpressionValue(editText, "binding.etInputPassword");
                    viewModel3.updateTextColor(editText);
                }
            }
        });
        getBinding().etInputPassword.addTextChangedListener(new PasswordTextWatcher(getBinding().etInputPassword));
        getBinding().etInputPasswordConfirm.addTextChangedListener(new PasswordTextWatcher(getBinding().etInputPasswordConfirm));
        // Only the main password field is checked on focus loss; the confirm field has no focus
        // listener.
        getBinding().etInputPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override // android.view.View.OnFocusChangeListener
            public final void onFocusChange(View view, boolean hasFocus) {
                InputVFCodeActivity.onPasswordFocusChanged(InputVFCodeActivity.this, view, hasFocus);
            }
        });
        // Recolors the confirm field on each change, in the same way as the main field.
        getBinding().etInputPasswordConfirm.addTextChangedListener(new SimpleTextWatcher() {
            @Override // com.sydevia.widget.SimpleTextWatcher
            public void onTextChanged(String text) {
                RegisterViewModel viewModel3 = InputVFCodeActivity.this.getViewModel();
                if (viewModel3 != null) {
                    EditText editText3 = InputVFCodeActivity.this.getBinding().etInputPasswordConfirm;
                    Intrinsics.checkNotNullExpressionValue(editText3, "binding.etInputPasswordConfirm");
                    viewModel3.updateTextColor(editText3);
                }
            }
        });
        getBinding().ivPasswordRule.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                InputVFCodeActivity.onRuleToggleClick(InputVFCodeActivity.this, view);
            }
        });
        RegisterViewModel viewModel3 = getViewModel();
        if (viewModel3 != null && (passwordFormatError = viewModel3.getPasswordFormatError()) != null) {
            // Only an exact TRUE shows the rule text; false or null hides it.
            final class PasswordFormatErrorHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
                public PasswordFormatErrorHandler() {
                    super(1);
                }

                @Override
                public Unit invoke(Boolean shown) {
                    handle(shown);
                    return Unit.INSTANCE;
                }

                public final void handle(Boolean shown) {
                    TextView textView = InputVFCodeActivity.this.getBinding().tvPasswordRuleText;
                    Intrinsics.checkNotNullExpressionValue(textView, "binding.tvPasswordRuleText");
                    DimenUtils.setVisible(textView, Intrinsics.areEqual(Boolean.TRUE, shown));
                }
            }
            final Function1<Boolean, Unit> passwordFormatErrorHandler = new PasswordFormatErrorHandler();
            passwordFormatError.observe(this, new Observer() {
                @Override // androidx.lifecycle.Observer
                public final void onChanged(Object value) {
                    InputVFCodeActivity.onPasswordFormatErrorChanged(passwordFormatErrorHandler, value);
                }
            });
        }
        // The code input's callbacks are ignored. The code is read with getPassword when confirm
        // is tapped and again after verification.
        getBinding().inputVfCode.setPasswordListener(new EmptyPasswordListener());
        RegisterViewModel viewModel4 = getViewModel();
        if (viewModel4 != null && (codeVerified = viewModel4.getCodeVerified()) != null) {
            // Acts only on a true value; false or null leaves the screen unchanged.
            final class CodeVerifiedHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
                public CodeVerifiedHandler() {
                    super(1);
                }

                @Override
                public Unit invoke(Boolean succeed) {
                    handle(succeed);
                    return Unit.INSTANCE;
                }

                /**
                 * Acts only on a true value. It clears the error and sends the reset with the
                 * same key format used for verification.
                 */
                public final void handle(Boolean succeed) {
                    MutableLiveData<String> errorMessageData;
                    if (!Intrinsics.areEqual(Boolean.TRUE, succeed)) {
                        return;
                    }
                    RegisterViewModel viewModel5 = InputVFCodeActivity.this.getViewModel();
                    if (viewModel5 != null && (errorMessageData = viewModel5.getErrorMessage()) != null) {
                        // An empty string makes the errorMessage observer hide tvErrorMsg. It also
                        // lets onPasswordFocusChanged show the rule hint again.
                        errorMessageData.setValue("");
                    }
                    RegisterViewModel viewModel6 = InputVFCodeActivity.this.getViewModel();
                    if (viewModel6 != null) {
                        InputVFCodeActivity inputVFCodeActivity = InputVFCodeActivity.this;
                        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
                        String format = String.format("%s:%s", Arrays.copyOf(new Object[]{InputVFCodeActivity.areaCodeOf(inputVFCodeActivity), InputVFCodeActivity.usernameOf(InputVFCodeActivity.this)}, 2));
                        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                        // Both password fields are passed as typed; no match or format check
                        // happens here before the call.
                        viewModel6.resetPassword(inputVFCodeActivity, format, InputVFCodeActivity.this.getBinding().inputVfCode.getPassword(), InputVFCodeActivity.this.getBinding().etInputPassword.getText().toString(), InputVFCodeActivity.this.getBinding().etInputPasswordConfirm.getText().toString());
                    }
                }
            }
            final Function1<Boolean, Unit> codeVerifiedHandler = new CodeVerifiedHandler();
            codeVerified.observe(this, new Observer() {
                @Override // androidx.lifecycle.Observer
                public final void onChanged(Object value) {
                    InputVFCodeActivity.onCodeVerifiedChanged(codeVerifiedHandler, value);
                }
            });
        }
        RegisterViewModel viewModel5 = getViewModel();
        if (viewModel5 != null && (errorMessage = viewModel5.getErrorMessage()) != null) {
            final class ErrorMessageHandler extends Lambda<Unit> implements Function1<String, Unit> {
                public ErrorMessageHandler() {
                    super(1);
                }

                @Override
                public Unit invoke(String message) {
                    handle(message);
                    return Unit.INSTANCE;
                }

                public final void handle(String message) {
                    InputVFCodeActivity.this.getBinding().tvErrorMsg.setText(message);
                    TextView textView = InputVFCodeActivity.this.getBinding().tvErrorMsg;
                    Intrinsics.checkNotNullExpressionValue(textView, "binding.tvErrorMsg");
                    // A null or empty message hides the label, so setting "" is how the error is
                    // cleared.
                    DimenUtils.setVisible(textView, !TextUtils.isEmpty(message));
                }
            }
            final Function1<String, Unit> errorMessageHandler = new ErrorMessageHandler();
            errorMessage.observe(this, new Observer() {
                @Override // androidx.lifecycle.Observer
                public final void onChanged(Object value) {
                    InputVFCodeActivity.onErrorMessageChanged(errorMessageHandler, value);
                }
            });
        }
        // This holder is reused further down for the accountExists field.
        MutableLiveData<Boolean> mutableLiveData = null;
        RegisterViewModel viewModel6 = getViewModel();
        MutableLiveData<Boolean> loading2 = viewModel6 != null ? viewModel6.getLoading() : null;
        if (loading2 != null) {
            // Set to false before observing, so LoadingHandler's first delivery is false and
            // dismisses any dialog instead of replaying a stale true.
            loading2.setValue(false);
        }
        RegisterViewModel viewModel7 = getViewModel();
        if (viewModel7 != null && (loading = viewModel7.getLoading()) != null) {
            final class LoadingHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
                public LoadingHandler() {
                    super(1);
                }

                @Override
                public Unit invoke(Boolean isLoading) {
                    handle(isLoading);
                    return Unit.INSTANCE;
                }

                public final void handle(Boolean isLoading) {
                    // A null loading value throws here; only true or false may be posted.
                    Intrinsics.checkNotNullExpressionValue(isLoading, "it");
                    if (isLoading.booleanValue()) {
                        // Each change calls LoadingDialog.getInstance with this activity and then
                        // shows or dismisses the dialog it returns.
                        LoadingDialog.getInstance(InputVFCodeActivity.this).show();
                    } else {
                        LoadingDialog.getInstance(InputVFCodeActivity.this).dismiss();
                    }
                }
            }
            final Function1<Boolean, Unit> loadingHandler = new LoadingHandler();
            loading.observe(this, new Observer() {
                @Override // androidx.lifecycle.Observer
                public final void onChanged(Object value) {
                    InputVFCodeActivity.onLoadingChanged(loadingHandler, value);
                }
            });
        }
        // The confirm button is marked selected from the start and is never deselected in this
        // class.
        getBinding().btnConfirm.setSelected(true);
        getBinding().btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                InputVFCodeActivity.onConfirmClick(InputVFCodeActivity.this, view);
            }
        });
        RegisterViewModel viewModel8 = getViewModel();
        MutableLiveData<Boolean> emailTaken2 = viewModel8 != null ? viewModel8.getEmailTaken() : null;
        if (emailTaken2 != null) {
            // Reset before observing, so a true left from earlier cannot open the login screen as
            // soon as the observer attaches.
            emailTaken2.setValue(false);
        }
        RegisterViewModel viewModel9 = getViewModel();
        if (viewModel9 != null && (emailTaken = viewModel9.getEmailTaken()) != null) {
            final class EmailTakenHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
                public EmailTakenHandler() {
                    super(1);
                }

                @Override
                public Unit invoke(Boolean success) {
                    handle(success);
                    return Unit.INSTANCE;
                }

                public final void handle(Boolean success) {
                    Intrinsics.checkNotNullExpressionValue(success, "it");
                    // On true, the handler opens LoginPageActivity with the username and the new
                    // password as extras, logs the success event, and finishes this screen so back
                    // does not return to it.
                    if (success.booleanValue()) {
                        Intent intent = new Intent(InputVFCodeActivity.this, (Class<?>) LoginPageActivity.class);
                        intent.putExtra("username", InputVFCodeActivity.usernameOf(InputVFCodeActivity.this));
                        // The password is read from the field when the callback runs, so the field
                        // must still hold what was sent to resetPassword.
                        intent.putExtra("password", InputVFCodeActivity.this.getBinding().etInputPassword.getText().toString());
                        new EventLogBuilder(EventType.CLICK_FORGET_PASSWORD_PHONE_SUCCESS).send();
                        InputVFCodeActivity.this.startActivity(intent);
                        InputVFCodeActivity.this.finish();
                    }
                }
            }
            final Function1<Boolean, Unit> emailTakenHandler = new EmailTakenHandler();
            emailTaken.observe(this, new Observer() {
                @Override // androidx.lifecycle.Observer
                public final void onChanged(Object value) {
                    InputVFCodeActivity.onEmailTakenChanged(emailTakenHandler, value);
                }
            });
        }
        RegisterViewModel viewModel10 = getViewModel();
        if (viewModel10 != null) {
            mutableLiveData = viewModel10.getAccountExists();
        }
        if (mutableLiveData != null) {
            // Reset to false before observing, so attaching the observer does not restart the
            // countdown by itself.
            mutableLiveData.setValue(false);
        }
        RegisterViewModel viewModel11 = getViewModel();
        if (viewModel11 != null && (accountExists = viewModel11.getAccountExists()) != null) {
            final class AccountExistsHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
                public AccountExistsHandler() {
                    super(1);
                }

                @Override
                public Unit invoke(Boolean flag) {
                    handle(flag);
                    return Unit.INSTANCE;
                }

                public final void handle(Boolean flag) {
                    Intrinsics.checkNotNullExpressionValue(flag, "it");
                    // A true value restarts the countdown, so the resend label counts down again
                    // and resend is disabled until it reaches zero.
                    if (flag.booleanValue()) {
                        RegisterViewModel viewModel12 = InputVFCodeActivity.this.getViewModel();
                        if (viewModel12 != null) {
                            viewModel12.startCountdown();
                        }
                    }
                }
            }
            final Function1<Boolean, Unit> accountExistsHandler = new AccountExistsHandler();
            accountExists.observe(this, new Observer() {
                @Override // androidx.lifecycle.Observer
                public final void onChanged(Object value) {
                    InputVFCodeActivity.onAccountExistsChanged(accountExistsHandler, value);
                }
            });
        }
        RegisterViewModel viewModel12 = getViewModel();
        if (viewModel12 != null && (codeSent = viewModel12.getCodeSent()) != null) {
            final class CodeSentHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
                public CodeSentHandler() {
                    super(1);
                }

                @Override
                public Unit invoke(Boolean selected) {
                    handle(selected);
                    return Unit.INSTANCE;
                }

                public final void handle(Boolean selected) {
                    // Only the rule text's selected state changes here; its visibility comes from
                    // passwordFormatError.
                    InputVFCodeActivity.this.getBinding().tvPasswordRuleText.setSelected(Intrinsics.areEqual(Boolean.TRUE, selected));
                }
            }
            final Function1<Boolean, Unit> codeSentHandler = new CodeSentHandler();
            codeSent.observe(this, new Observer() {
                @Override // androidx.lifecycle.Observer
                public final void onChanged(Object value) {
                    InputVFCodeActivity.onCodeSentChanged(codeSentHandler, value);
                }
            });
        }
    }

    /**
     * Each helper passes the observer's untyped value to the handler through Function1. The
     * handler's typed invoke is reached by a cast, so a value of the wrong type fails with
     * ClassCastException.
     */
    public static final void onCountdownChanged(Function1 handler, Object value) {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    /**
     * Forwards passwordMismatch values to the visibility handler.
     */
    public static final void onPasswordMismatchChanged(Function1 handler, Object value) {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    /**
     * Forwards passwordFormatError values to the rule text visibility handler.
     */
    public static final void onPasswordFormatErrorChanged(Function1 handler, Object value) {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    /**
     * Forwards codeVerified values, which trigger resetPassword on true.
     */
    public static final void onCodeVerifiedChanged(Function1 handler, Object value) {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    /**
     * Forwards errorMessage values to the label handler.
     */
    public static final void onErrorMessageChanged(Function1 handler, Object value) {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    /**
     * Forwards loading values to the dialog handler.
     */
    public static final void onLoadingChanged(Function1 handler, Object value) {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    /**
     * Forwards emailTaken values, which open the login screen on true.
     */
    public static final void onEmailTakenChanged(Function1 handler, Object value) {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    /**
     * Forwards accountExists values, which restart the countdown on true.
     */
    public static final void onAccountExistsChanged(Function1 handler, Object value) {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    /**
     * Forwards codeSent values to the rule text selection handler.
     */
    public static final void onCodeSentChanged(Function1 handler, Object value) {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }
}
