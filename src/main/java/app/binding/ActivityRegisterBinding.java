package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jftech.jficsee.R;

/**
 * Holds the views of the activity_register layout; bind fails rather than leave a field null.
 */
public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutSelectCountry;

  @NonNull
  public final TextView tvCountryName;

  @NonNull
  public final TextView tvAreaCode;

  @NonNull
  public final EditText etInputAccount;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final EditText etInputPassword;

  @NonNull
  public final ImageView ivShowPassword;

  @NonNull
  public final EditText etInputPasswordConfirm;

  @NonNull
  public final ImageView ivShowPasswordConfirm;

  @NonNull
  public final ImageView ivPasswordRuleTip;

  @NonNull
  public final TextView tvPasswordRuleText;

  @NonNull
  public final TextView tvErrorMsg;

  @NonNull
  public final Button btnNext;

  public ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull LinearLayout layoutSelectCountry, @NonNull TextView tvCountryName, @NonNull TextView tvAreaCode, @NonNull EditText etInputAccount, @NonNull ImageView ivClear, @NonNull EditText etInputPassword, @NonNull ImageView ivShowPassword, @NonNull EditText etInputPasswordConfirm, @NonNull ImageView ivShowPasswordConfirm, @NonNull ImageView ivPasswordRuleTip, @NonNull TextView tvPasswordRuleText, @NonNull TextView tvErrorMsg, @NonNull Button btnNext) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutSelectCountry = layoutSelectCountry;
    this.tvCountryName = tvCountryName;
    this.tvAreaCode = tvAreaCode;
    this.etInputAccount = etInputAccount;
    this.ivClear = ivClear;
    this.etInputPassword = etInputPassword;
    this.ivShowPassword = ivShowPassword;
    this.etInputPasswordConfirm = etInputPasswordConfirm;
    this.ivShowPasswordConfirm = ivShowPasswordConfirm;
    this.ivPasswordRuleTip = ivPasswordRuleTip;
    this.tvPasswordRuleText = tvPasswordRuleText;
    this.tvErrorMsg = tvErrorMsg;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutSelectCountry;
      LinearLayout layoutSelectCountry = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectCountry == null) {
        break missingId;
      }

      id = R.id.tvCountryName;
      TextView tvCountryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryName == null) {
        break missingId;
      }

      id = R.id.tvAreaCode;
      TextView tvAreaCode = ViewBindings.findChildViewById(rootView, id);
      if (tvAreaCode == null) {
        break missingId;
      }

      id = R.id.etInputAccount;
      EditText etInputAccount = ViewBindings.findChildViewById(rootView, id);
      if (etInputAccount == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.etInputPassword;
      EditText etInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (etInputPassword == null) {
        break missingId;
      }

      id = R.id.ivShowPassword;
      ImageView ivShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivShowPassword == null) {
        break missingId;
      }

      id = R.id.etInputPasswordConfirm;
      EditText etInputPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etInputPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.ivShowPasswordConfirm;
      ImageView ivShowPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivShowPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.ivPasswordRuleTip;
      ImageView ivPasswordRuleTip = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordRuleTip == null) {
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

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      return new ActivityRegisterBinding((LinearLayout) rootView, ivBack, layoutSelectCountry, tvCountryName, tvAreaCode, etInputAccount, ivClear, etInputPassword, ivShowPassword, etInputPasswordConfirm, ivShowPasswordConfirm, ivPasswordRuleTip, tvPasswordRuleText, tvErrorMsg, btnNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
