/*
 * Drives the account registration and password-reset screens: it validates the user name and
 * passwords, picks the phone path or the email path from the selected region, and sends the FunSDK
 * request for each step. FunSDK replies arrive in OnFunSDKResult, keyed by message.what, and turn
 * into LiveData updates for the UI to observe. actionType selects register (0) or reset (any other
 * value or null) wherever the two flows differ. For the email flow, activation is polled through a
 * Handler every 2000 ms until a success arrives. An Rx interval drives the resend countdown.
 */
package app.register;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;

import app.event.EventLogBuilder;
import app.event.EventType;
import app.base.ErrorHandler;
import base.ui.BaseViewModel;

import com.google.gson.Gson;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.EmailResult;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import common.AppUtils;
import common.SignUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import region.RegionHelper;

import okhttp3.ResponseBody;

import network.ApiCall;
import http.ApiCallback;
import network.ApiResponse;
import rest.RestClient;

import convert.ByteConverter;

import app.util.ApiConfig;
import app.util.CountryCache;
import app.util.FeatureFlags;
import app.util.LogUtils2;
import app.util.NameValidator;
import app.util.NetworkUtils2;
import utils.TimeUtils;
import app.util.ToastUtils;

import api.CapsApi;

public final class RegisterViewModel extends BaseViewModel implements IFunSDKResult {
  public static final Companion companion = new Companion();
  public final MutableLiveData<Boolean> regionListLoaded = new MutableLiveData<>();
  /**
   * Plain list, not LiveData: applyRegionData clears and refills this same instance, so callers
   * holding it from getRegionList see each new load.
   */
  public final List<PhoneLocalResp> regionList = new ArrayList<>();
  public final MutableLiveData<PhoneLocalResp> selectedRegion = new MutableLiveData<>();
  public final MutableLiveData<String> errorMessage = new MutableLiveData<>();
  public final MutableLiveData<Boolean> passwordFormatError = new MutableLiveData<>();
  public final MutableLiveData<Boolean> codeSent = new MutableLiveData<>();
  public final MutableLiveData<Boolean> passwordMismatch = new MutableLiveData<>();
  public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
  public final MutableLiveData<Boolean> accountExists = new MutableLiveData<>();
  public final MutableLiveData<Boolean> phoneTaken = new MutableLiveData<>();
  public final MutableLiveData<Boolean> emailTaken = new MutableLiveData<>();
  public final MutableLiveData<String> userId = new MutableLiveData<>();
  public final MutableLiveData<Long> countdown = new MutableLiveData<>();
  /**
   * Seconds the resend countdown runs; CountdownSubscriber stops the timer when the tick index
   * reaches this value.
   */
  public final long countdownDuration = 120L;
  /**
   * Holds the running countdown subscription so a restart or onCleared can dispose it; null until
   * the first startCountdown.
   */
  public Disposable timerDisposable;
  public final MutableLiveData<Boolean> registerSuccess = new MutableLiveData<>();
  /**
   * Result id returned by FunSDK.GetId for this instance; every FunSDK request passes it, which
   * routes the reply back to OnFunSDKResult.
   */
  public int requestId;
  public final MutableLiveData<CountryItem> selectedCountry = new MutableLiveData<>();
  /**
   * 0 selects the registration flow; any other value, or null, selects the password-reset flow in
   * checkActivation, OnFunSDKResult and sendEmailLink.
   */
  public final MutableLiveData<Integer> actionType = new MutableLiveData<>();
  public final MutableLiveData<Integer> serverValue = new MutableLiveData<>();
  public final MutableLiveData<Boolean> passwordRuleError = new MutableLiveData<>();
  public final MutableLiveData<Boolean> passwordVisible = new MutableLiveData<>();
  public final MutableLiveData<Boolean> codeVerified = new MutableLiveData<>();
  /**
   * Bound to the looper of the thread that builds the ViewModel; it runs the delayed activation
   * poll on that thread.
   */
  public final Handler handler;
  /**
   * Kept as one instance so removeCallbacks can cancel the exact Runnable that postDelayed
   * scheduled.
   */
  public final Runnable timeoutTask;

  public RegisterViewModel() {
    // Registers this object as the receiver of FunSDK results; the returned id must be in place
    // before any request method runs.
    this.requestId = FunSDK.GetId(this.requestId, this);
    this.handler = new Handler(Looper.myLooper());
    this.timeoutTask = () -> onTimeout(this);
  }

  public final MutableLiveData<Boolean> getRegisterSuccess() {
    return this.registerSuccess;
  }

  public final MutableLiveData<PhoneLocalResp> getSelectedRegion() {
    return this.selectedRegion;
  }

  public final MutableLiveData<CountryItem> getSelectedCountry() {
    return this.selectedCountry;
  }

  /**
   * The loader callback goes through onRegionListLoaded to applyRegionData; the server list it
   * also passes is dropped there.
   */
  public final void loadRegionList(BaseActivity activity) {
    RegionHelper.getInstance(activity).loadRegions((list, phoneLocalResp, servers, regionBean) ->
            onRegionListLoaded(this, list, phoneLocalResp, servers, regionBean));
  }

  public final MutableLiveData<Boolean> getPhoneTaken() {
    return this.phoneTaken;
  }

  public final MutableLiveData<Long> getCountdown() {
    return this.countdown;
  }

  public final MutableLiveData<Boolean> getAccountExists() {
    return this.accountExists;
  }

  public final MutableLiveData<Boolean> getPasswordMismatch() {
    return this.passwordMismatch;
  }

  public final MutableLiveData<Boolean> getRegionListLoaded() {
    return this.regionListLoaded;
  }

  /**
   * Returns true only when the region list loaded non-empty (the flag is null or false otherwise),
   * the name looks like a phone number, and the selected region has a non-empty head; every other
   * name is handled as an email address by the callers.
   */
  public final boolean isPhoneAccount(String userName) {
    if (Boolean.TRUE.equals(this.regionListLoaded.getValue()) && NameValidator.isPhoneNumber(userName)) {
      PhoneLocalResp value = this.selectedRegion.getValue();
      return !TextUtils.isEmpty(value != null ? value.getHead() : null);
    }
    return false;
  }

  public final CountryItem getDefaultCountry() {
    return CountryCache.INSTANCE.getSavedCountry(MyApplication.getInstance());
  }

  public final boolean isValidPassword(EditText et) {
    return NameValidator.isPasswordValid(et.getText().toString());
  }

  /**
   * Asks FunSDK whether the email link has been used; a failure for 5099 or 5202 in OnFunSDKResult
   * schedules this method again, so it keeps polling until a success arrives or the pending task
   * is removed.
   */
  public final void checkActivation() {
    (new EventLogBuilder(EventType.REGISTER_EMAIL_SEND)).addParam("email_link_args", this.userId.getValue()).send();
    Integer value = this.actionType.getValue();
    if (value != null && value == 0) {
      FunSDK.SysCheckUserIsActivated(this.requestId, this.userId.getValue(), 0);
    } else {
      FunSDK.SysCheckResetPasswordIsActivated(this.requestId, this.userId.getValue(), 0);
    }
  }

  /**
   * Final phone registration step; loading is set here and cleared by the next OnFunSDKResult
   * call, whatever the outcome.
   */
  public final void registerByPhone(String phone, String code, String password) {
    this.loading.postValue(true);
    (new EventLogBuilder(EventType.REGISTER_BY_PHONE)).addParam("code", code).send();
    FunSDK.SysRegUserToXM(this.requestId, "", password, code, ByteConverter.convert(phone), 0);
  }

  @Override
  public int OnFunSDKResult(Message message, MsgContent msgContent) {
    // Cleared before any branch, so every reply, successful or not, ends the loading state.
    this.loading.postValue(false);
    if (message.arg1 < 0) {
      int what = message.what;
      // Failures of the two activation checks are not shown to the user; every other failure is
      // reported through ErrorHandler and resets accountExists and errorMessage.
      if (what != 5099 && what != 5202) {
        ErrorHandler.getInstance()
                .handleError(message.what, message.arg1, msgContent.str, false);
        this.accountExists.postValue(false);
        this.errorMessage.postValue("");
        (
                new EventLogBuilder(EventType.REGISTER_SUBMIT_ERROR))
                .addParam("error_code", message.arg1 + "")
                .addParam("request_code", message.what + "")
                .send();
        return 0;
      } else {
        // Not activated yet: check the activation state again after a delay
        this.handler.removeCallbacks(this.timeoutTask);
        Handler handler = this.handler;
        Runnable runnable = this.timeoutTask;
        handler.postDelayed(runnable, 2000L);
        return 0;
      }
    } else {
      switch (message.what) {
        case 5099:
        // Activation confirmed: polling stops and registerSuccess fires; the toast text follows
        // actionType.
        case 5202: {
          this.handler.removeCallbacks(this.timeoutTask);
          Integer value = this.actionType.getValue();
          if (value != null && value == 0) {
            ToastUtils.showMessage(FunSDK.TS("Register_Success"));
          } else {
            ToastUtils.showMessage(FunSDK.TS("Reset_S"));
          }

          this.registerSuccess.postValue(true);
          break;
        }
        case 5011:
          ToastUtils.showMessage(FunSDK.TS("Register_Success"));
          this.registerSuccess.postValue(true);
          break;
        case 5015:
          this.phoneTaken.postValue(true);
          break;
        case 5016:
          this.emailTaken.postValue(true);
          break;
        case 5041:
          this.codeVerified.postValue(true);
          break;
        case 5042:
          ToastUtils.showMessage(FunSDK.TS("Register_Success"));
          this.registerSuccess.postValue(true);
          break;
        case 5082:
          this.accountExists.postValue(true);
          break;
        case 5097:
        // The reply carries the user id as plain text in the register flow and as EmailResult JSON
        // in the reset flow; if parsing fails the trace is printed and userId keeps its old value.
        case 5201: {
          Integer value = this.actionType.getValue();
          if (value != null && value == 0) {
            this.userId.postValue(msgContent.str);
          } else {
            try {
              this.userId.postValue((new Gson()).fromJson(msgContent.str, EmailResult.class).getUserId());
            } catch (Exception exception) {
              exception.printStackTrace();
            }
          }
          break;
        }
      }

      // Codes with no case here only clear loading; the method returns 0 on every path.
      return 0;
    }
  }

  /**
   * Checks run in a fixed order and stop at the first failure: empty name, phone rule or email
   * format, empty password, confirmation mismatch, password rules, then name equal to password.
   * Only when all pass does it request an SMS code of type "re" or an email link.
   */
  public final void submitRegistration(BaseActivity activity, String userName, String password, String passwordConfirm) {
    if (StringUtils.isStringNULL(userName)) {
      this.errorMessage.postValue(FunSDK.TS("fill_Info"));
    } else {
      boolean isPhone = this.isPhoneAccount(userName);
      if (isPhone) {
        PhoneLocalResp value = this.selectedRegion.getValue();
        String rule = null;
        if (value != null) {
          rule = value.getRule();
        }

        // The phone error text is the translated TR_Phone_Number_Error template with the selected
        // region head substituted by String.format; a null region passes null into the template.
        if (!AppUtils.matchesPhoneRule(userName, rule)) {
          MutableLiveData<String> errorMessage = this.errorMessage;
          String phoneError = FunSDK.TS("TR_Phone_Number_Error");
          value = this.selectedRegion.getValue();
          Object[] args = new Object[]{value != null ? value.getHead() : null};
          String message = String.format(phoneError, Arrays.copyOf(args, args.length));
          errorMessage.postValue(message);
          (new EventLogBuilder(EventType.REGISTER_NEXT_ERROR)).addParam("error_msg", "不符合规则的手机号").send();
          return;
        }
      } else if (!AppUtils.isEmail(userName)) {
        this.errorMessage.postValue(FunSDK.TS("TR_Input_Correct_Email"));
        (new EventLogBuilder(EventType.REGISTER_NEXT_ERROR)).addParam("error_msg", "不符合规则的邮箱地址").send();
        return;
      }

      if (StringUtils.isStringNULL(password)) {
        this.errorMessage.postValue(FunSDK.TS("password_error2"));
      } else if (!StringUtils.contrast(password, passwordConfirm)) {
        this.errorMessage.postValue(FunSDK.TS("pass_notsame"));
        this.passwordMismatch.postValue(true);
        (new EventLogBuilder(EventType.REGISTER_NEXT_ERROR)).addParam("error_msg", "两次密码不相同").send();
      } else if (!NameValidator.isPasswordValid(password)) {
        (new EventLogBuilder(EventType.REGISTER_NEXT_ERROR)).addParam("error_msg", "密码不符合规则").send();
        // Unlike the other failures this posts no errorMessage text; the UI is expected to react
        // to passwordFormatError alone.
        this.passwordFormatError.postValue(true);
      } else if (StringUtils.contrast(userName, password)) {
        this.errorMessage.postValue(FunSDK.TS("pwd_same_username"));
        this.passwordMismatch.postValue(true);
        (new EventLogBuilder(EventType.REGISTER_NEXT_ERROR)).addParam("error_msg", "账号和密码不能相同").send();
      } else {
        if (isPhone) {
          PhoneLocalResp region = this.selectedRegion.getValue();
          this.sendPhoneCode(userName, region != null ? region.getHead() : null, "re");
        } else {
          this.sendEmailLink(userName, password);
        }
      }
    }
  }

  /**
   * Builds a signed request from the app's configured uuid, key, secret and card value (0 when
   * that value is not numeric) and stores the returned data in serverValue.
   */
  public final void fetchVerifyType() {
    String timestamp = TimeUtils.getTimestamp();
    String secret = FeatureFlags.getString(MyApplication.getInstance(), "APP_SECRET");
    String appUuid = FeatureFlags.getString(MyApplication.getInstance(), "APP_UUID");
    String appKey = FeatureFlags.getString(MyApplication.getInstance(), "APP_KEY");
    String moveCard = FeatureFlags.getString(MyApplication.getInstance(), "APP_MOVECARD");
    String sign = SignUtils.sign(appUuid, appKey, secret, timestamp, AppUtils.isNumeric(moveCard) ? Integer.parseInt(moveCard) : 0);
    String baseUrl = ApiConfig.INSTANCE.getCapsUrl() + "/";
    RestClient client = new RestClient.Builder().baseUrl(baseUrl).build();
    client.create(CapsApi.class)
            .requestExpireTime(appUuid, appKey, "v1", timestamp, sign)
            .enqueue(new ApiCallback<ResponseBody>() {
              @Override
              public void onResponse(ApiCall<ResponseBody> apiCall, ApiResponse<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body != null) {
                  try {
                    // The body is URL-decoded before JSON parsing; any decoding, parsing or number
                    // error is printed and serverValue is left unchanged.
                    String decode = URLDecoder.decode(body.string(), "UTF-8");
                    BaseResponse baseResponse = (new Gson()).fromJson(decode, BaseResponse.class);
                    if (baseResponse.getData() != null) {
                      // Data is parsed as a float and truncated, so "3.0" or 3.7 both yield 3.
                      serverValue.setValue((int) Float.parseFloat(baseResponse.getData().toString()));
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              }

              @Override
              public void onFailure(ApiCall<ResponseBody> apiCall, Throwable th) {
                // A failed request only logs; serverValue keeps its previous value.
                LogUtils2.logWarn("tag1", "请求过期时间失败 = " + th.getMessage());
              }
            });
  }

  /**
   * In the reset flow the password is not sent, which is why submitForgotPassword passes an empty
   * string.
   */
  public final void sendEmailLink(String userName, String password) {
    this.loading.postValue(true);
    Integer value = this.actionType.getValue();
    if (value != null && value == 0) {
      (new EventLogBuilder(EventType.REGISTER_BY_EMAIL_VF_CODE)).send();
      FunSDK.SysSendEmailLinkToRegisterUser(this.requestId, userName, password, 0);
    } else {
      FunSDK.SysSendEmailLinkToResetPassword(this.requestId, userName, 0);
    }

  }

  /**
   * With an area code the number is sent as "area:phone", for example "44" and "7700900000" give
   * "44:7700900000"; with null the phone string is sent unchanged.
   */
  public final void sendPhoneCode(String phone, String areaCode, String type) {
    String fullPhone;
    if (areaCode != null) {
      Object[] args = new Object[]{areaCode, phone};
      fullPhone = String.format("%s:%s", Arrays.copyOf(args, args.length));
    } else {
      fullPhone = String.valueOf(phone);
    }

    this.loading.postValue(true);
    (new EventLogBuilder(EventType.REGISTER_BY_PHONE_VF_CODE)).addParam("type", type).send();
    FunSDK.SysSendGlobalPhoneCode(this.requestId, ByteConverter.convert(fullPhone), type, 0);
  }

  /**
   * Any running timer is disposed first, so two timers never post to countdown together.
   */
  public final void startCountdown() {
    if (this.timerDisposable != null) {
      this.stopCountdown();
    }

    // interval emits 0, 1, 2 and so on, one per second starting after the first second, and
    // delivers them on the main thread.
    Observable<Long> timer = Observable.interval(1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    CountdownSubscriber subscriber = new CountdownSubscriber();
    this.timerDisposable = timer.subscribe(count -> subscriber.onTick(count));
  }

  /**
   * Posts 0 after disposing so observers see the countdown finish even when it is stopped early.
   */
  public final void stopCountdown() {
    Disposable disposable = this.timerDisposable;
    if (disposable != null) {
      disposable.dispose();
    }

    this.countdown.postValue(0L);
  }

  @Override
  public void onCleared() {
    super.onCleared();
    this.stopCountdown();
    this.handler.removeCallbacks(this.timeoutTask);
  }

  /**
   * Grey when the text passes the password rules, red when it does not; the check runs on each
   * call, so it must be called again as the text changes.
   */
  public final void updateTextColor(EditText et) {
    int color;
    if (NameValidator.isPasswordValid(et.getText().toString())) {
      color = et.getContext().getResources().getColor(R.color.color_8A8A8A);
    } else {
      color = Color.RED;
    }

    et.setTextColor(color);
  }

  /**
   * Only codes of at least six characters are sent; a successful check comes back as 5041 and sets
   * codeVerified.
   */
  public final void verifyResetCode(String userName, String code) {
    if (!TextUtils.isEmpty(code) && code.length() >= 6) {
      this.loading.postValue(true);
      FunSDK.CheckResetCodeXM(this.requestId, ByteConverter.convert(userName), code, 0);
    } else {
      MutableLiveData<String> errorMessage = this.errorMessage;
      errorMessage.postValue(FunSDK.TS("input_code"));
    }

  }

  /**
   * Same phone-or-email rule as checkAccount but posts nothing, so it can gate UI state without
   * showing an error.
   */
  public final boolean validateAccount(String userName) {
    if (userName == null) {
      return false;
    }
    if (this.isPhoneAccount(userName)) {
      PhoneLocalResp value = this.selectedRegion.getValue();
      return AppUtils.matchesPhoneRule(userName, value != null ? value.getRule() : null);
    }
    return AppUtils.isEmail(userName);
  }

  public final void checkAccount(String userName) {
    if (StringUtils.isStringNULL(userName)) {
      this.errorMessage.postValue(FunSDK.TS("fill_Info"));
    } else if (this.isPhoneAccount(userName)) {
      PhoneLocalResp value = this.selectedRegion.getValue();
      String rule = null;
      if (value != null) {
        rule = value.getRule();
      }

      if (!AppUtils.matchesPhoneRule(userName, rule)) {
        MutableLiveData<String> errorMessage = this.errorMessage;
        String phoneError = FunSDK.TS("TR_Phone_Number_Error");
        value = this.selectedRegion.getValue();
        Object[] args = new Object[]{value != null ? value.getHead() : null};
        String message = String.format(phoneError, Arrays.copyOf(args, args.length));
        errorMessage.postValue(message);
      } else {
        // setValue clears the error at once and, as LiveData requires, must run on the main
        // thread; errors elsewhere use postValue and are delivered later.
        this.errorMessage.setValue("");
      }
    } else if (!AppUtils.isEmail(userName)) {
      this.errorMessage.postValue(FunSDK.TS("TR_Input_Correct_Email"));
    } else {
      this.errorMessage.setValue("");
    }
  }

  /**
   * The saved country wins; without one, the region response is converted, then the region bean.
   * The list is replaced only when a non-null list arrives.
   */
  public final void applyRegionData(List<? extends PhoneLocalResp> list, PhoneLocalResp phoneLocalResp, RegionBean regionBean) {
    CountryItem countryItem = this.getDefaultCountry();
    if (countryItem == null) {
      if (phoneLocalResp != null) {
        CountryItem regionItem = CountryCache.INSTANCE.getCountryItem(phoneLocalResp);
        this.selectedCountry.postValue(regionItem);
      } else if (regionBean != null) {
        this.selectedCountry.postValue(regionBean.toPhoneLocalResp());
      }
    } else {
      this.selectedCountry.postValue(countryItem);
    }

    if (list != null) {
      this.regionList.clear();
      this.regionList.addAll(list);
    }

    // Writes back the item read from the cache, not the fallback chosen above.
    CountryCache.INSTANCE.saveCountry(countryItem);
    MutableLiveData<Boolean> regionListLoaded = this.regionListLoaded;
    // Posts true for a non-empty list, false for an empty one and null when no list came; only
    // true lets isPhoneAccount accept phone numbers.
    regionListLoaded.postValue(list != null ? Boolean.valueOf(!list.isEmpty()) : null);
  }

  public final void submitForgotPassword(BaseActivity activity, String userName) {
    boolean usePhone = false;
    // Network type 0 shows a dialog and sends nothing; no error text is posted in that case.
    if (NetworkUtils2.getNetworkType(activity) == 0) {
      CommonDialogs.showFeedbackDialog(activity, FunSDK.TS("net_disabled"), false);
    } else {
      if (StringUtils.isStringNULL(userName)) {
        this.errorMessage.postValue(FunSDK.TS("fill_Info"));
        return;
      }

      boolean isPhone = this.isPhoneAccount(userName);
      if (!isPhone) {
        if (!AppUtils.isEmail(userName)) {
          this.errorMessage.postValue(FunSDK.TS("TR_Input_Correct_Email"));
          (new EventLogBuilder(EventType.FORGET_PASSWORD_NEXT_ERROR)).addParam("error_msg", "邮箱格式不对").send();
          return;
        }
      } else {
        PhoneLocalResp value = this.selectedRegion.getValue();
        String rule = null;
        if (value != null) {
          rule = value.getRule();
        }

        if (AppUtils.matchesPhoneRule(userName, rule)) {
          usePhone = true;
        } else {
          MutableLiveData<String> errorMessage = this.errorMessage;
          String phoneError = FunSDK.TS("TR_Phone_Number_Error");
          value = this.selectedRegion.getValue();
          Object[] args = new Object[]{value != null ? value.getHead() : null};
          String message = String.format(phoneError, Arrays.copyOf(args, args.length));
          errorMessage.postValue(message);
          (new EventLogBuilder(EventType.FORGET_PASSWORD_NEXT_ERROR)).addParam("error_msg", "手机格式不对").send();
          return;
        }
      }

      // Phone names get an SMS code of type "fp"; email names get a link, whose kind sendEmailLink
      // picks from actionType.
      if (usePhone) {
        PhoneLocalResp region = this.selectedRegion.getValue();
        this.sendPhoneCode(userName, region != null ? region.getHead() : null, "fp");
      } else {
        this.sendEmailLink(userName, "");
      }

    }
  }

  /**
   * Validates code, password and confirmation, then sends the reset request; the code is checked
   * only for emptiness here, unlike verifyResetCode.
   */
  public final void resetPassword(BaseActivity activity, String userName, String code, String password, String passwordConfirm) {
    if (TextUtils.isEmpty(code)) {
      // setValue here requires the caller to be on the main thread.
      this.errorMessage.setValue(FunSDK.TS("EE_ACCOUNT_VERIFICATION_CODE_IS_EMPTY"));
    } else if (StringUtils.isStringNULL(password)) {
      this.errorMessage.setValue(FunSDK.TS("password_error2"));
    } else if (!StringUtils.contrast(password, passwordConfirm)) {
      this.errorMessage.setValue(FunSDK.TS("pass_notsame"));
      this.passwordMismatch.postValue(true);
      (new EventLogBuilder(EventType.FORGET_PASSWORD_NEXT_ERROR)).addParam("error_msg", "两次密码不相同").send();
    } else if (!NameValidator.isPasswordValid(password)) {
      this.passwordFormatError.postValue(true);
      (new EventLogBuilder(EventType.FORGET_PASSWORD_NEXT_ERROR)).addParam("error_msg", "密码不符合规则").send();
    } else {
      this.errorMessage.postValue("");
      this.loading.postValue(true);
      FunSDK.ResetPwdXM(this.requestId, ByteConverter.convert(userName), password, 0);
    }
  }

  public final List<PhoneLocalResp> getRegionList() {
    return this.regionList;
  }

  public final MutableLiveData<Integer> getServerValue() {
    return this.serverValue;
  }

  public final MutableLiveData<String> getUserId() {
    return this.userId;
  }

  public final MutableLiveData<String> getErrorMessage() {
    return this.errorMessage;
  }

  public final MutableLiveData<Boolean> getEmailTaken() {
    return this.emailTaken;
  }

  public final MutableLiveData<Integer> getActionType() {
    return this.actionType;
  }

  public final MutableLiveData<Boolean> getLoading() {
    return this.loading;
  }

  public final MutableLiveData<Boolean> getCodeSent() {
    return this.codeSent;
  }

  public final MutableLiveData<Boolean> getPasswordFormatError() {
    return this.passwordFormatError;
  }

  public final MutableLiveData<Boolean> getPasswordRuleError() {
    return this.passwordRuleError;
  }

  public final MutableLiveData<Boolean> getPasswordVisible() {
    return this.passwordVisible;
  }

  public final MutableLiveData<Boolean> getCodeVerified() {
    return this.codeVerified;
  }

  /**
   * Adapter for the region loader callback; the servers list is not used.
   */
  public static final void onRegionListLoaded(RegisterViewModel registerViewModel, List list, PhoneLocalResp phoneLocalResp, List servers, RegionBean regionBean) {
    registerViewModel.applyRegionData(list, phoneLocalResp, regionBean);
  }

  /**
   * Body of timeoutTask; runs on the handler's thread after each 2000 ms delay.
   */
  public static final void onTimeout(RegisterViewModel registerViewModel) {
    registerViewModel.checkActivation();
  }

  // Bit 4 of the mask means the type was not given and defaults to "re"
  public static void sendPhoneCodeWithDefault(RegisterViewModel viewModel, String phone, String nationCode, String type, int mask, Object ignored) {
    // Mask 5 or 4 has this bit set and forces "re" whatever type was passed; mask 3 keeps the
    // given type.
    if ((mask & 4) != 0) {
      type = "re";
    }
    viewModel.sendPhoneCode(phone, nationCode, type);
  }


  /**
   * Tick handler for startCountdown: posts the seconds left, duration minus tick index, so tick 0
   * posts 120 and tick 120 stops the timer and posts 0.
   */
  private final class CountdownSubscriber {
    public void onTick(Long count) {
      // stopCountdown posts 0 first; the post below then sends 0 again, so the final value is 0
      // either way.
      if (count != null && count.longValue() == RegisterViewModel.getCountdownDuration(RegisterViewModel.this)) {
        RegisterViewModel.onCountdownFinished(RegisterViewModel.this);
      }
      MutableLiveData<Long> countdown = RegisterViewModel.this.getCountdown();
      countdown.postValue(RegisterViewModel.getCountdownDuration(RegisterViewModel.this) - count.longValue());
    }
  }

  public static final long getCountdownDuration(RegisterViewModel viewModel) {
    return viewModel.countdownDuration;
  }

  public static final void onCountdownFinished(RegisterViewModel viewModel) {
    viewModel.stopCountdown();
  }

  public static final class Companion {
    public Companion() {
    }
  }
}
