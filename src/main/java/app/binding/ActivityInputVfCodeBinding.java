package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jftech.jficsee.R;
import com.sydevia.widget.MyInputView;

/**
 * Holds the views of the activity_input_vf_code layout; bind fails rather than leave a field null.
 */
public final class ActivityInputVfCodeBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final MyInputView inputVfCode;

  @NonNull
  public final TextView tvCodeSendTip;

  @NonNull
  public final EditText etInputPassword;

  @NonNull
  public final ImageView ivPasswordToggle;

  @NonNull
  public final EditText etInputPasswordConfirm;

  @NonNull
  public final ImageView ivConfirmPasswordToggle;

  @NonNull
  public final ImageView ivPasswordRule;

  @NonNull
  public final TextView tvPasswordRuleText;

  @NonNull
  public final TextView tvErrorMsg;

  @NonNull
  public final TextView tvResendCode;

  @NonNull
  public final Button btnConfirm;

  public ActivityInputVfCodeBinding(@NonNull ScrollView rootView, @NonNull ImageView ivBack, @NonNull MyInputView inputVfCode, @NonNull TextView tvCodeSendTip, @NonNull EditText etInputPassword, @NonNull ImageView ivPasswordToggle, @NonNull EditText etInputPasswordConfirm, @NonNull ImageView ivConfirmPasswordToggle, @NonNull ImageView ivPasswordRule, @NonNull TextView tvPasswordRuleText, @NonNull TextView tvErrorMsg, @NonNull TextView tvResendCode, @NonNull Button btnConfirm) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.inputVfCode = inputVfCode;
    this.tvCodeSendTip = tvCodeSendTip;
    this.etInputPassword = etInputPassword;
    this.ivPasswordToggle = ivPasswordToggle;
    this.etInputPasswordConfirm = etInputPasswordConfirm;
    this.ivConfirmPasswordToggle = ivConfirmPasswordToggle;
    this.ivPasswordRule = ivPasswordRule;
    this.tvPasswordRuleText = tvPasswordRuleText;
    this.tvErrorMsg = tvErrorMsg;
    this.tvResendCode = tvResendCode;
    this.btnConfirm = btnConfirm;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInputVfCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInputVfCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_input_vf_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInputVfCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.inputVfCode;
      MyInputView inputVfCode = ViewBindings.findChildViewById(rootView, id);
      if (inputVfCode == null) {
        break missingId;
      }

      id = R.id.tvCodeSendTip;
      TextView tvCodeSendTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeSendTip == null) {
        break missingId;
      }

      id = R.id.etInputPassword;
      EditText etInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (etInputPassword == null) {
        break missingId;
      }

      id = R.id.ivPasswordToggle;
      ImageView ivPasswordToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordToggle == null) {
        break missingId;
      }

      id = R.id.etInputPasswordConfirm;
      EditText etInputPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etInputPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.ivConfirmPasswordToggle;
      ImageView ivConfirmPasswordToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirmPasswordToggle == null) {
        break missingId;
      }

      id = R.id.ivPasswordRule;
      ImageView ivPasswordRule = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordRule == null) {
        break missingId;
      }

      id = R.id.tvPasswordRuleText;
      TextView tvPasswordRuleText = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordRuleText == null) {
        break missingId;
      }

      id = R.id.tvErrorMsg;
      TextView tvErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      id = R.id.tvResendCode;
      TextView tvResendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvResendCode == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      return new ActivityInputVfCodeBinding((ScrollView) rootView, ivBack, inputVfCode, tvCodeSendTip, etInputPassword, ivPasswordToggle, etInputPasswordConfirm, ivConfirmPasswordToggle, ivPasswordRule, tvPasswordRuleText, tvErrorMsg, tvResendCode, btnConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
