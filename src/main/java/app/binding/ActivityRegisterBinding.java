/*
 * Wraps the views of the activity_register layout, whose root is a LinearLayout, in one object of
 * final fields. The inflate overloads build the view tree and hand its root to bind, which looks
 * up each child by id through BindingViews.require and passes them, in parameter order, to the
 * constructor; callers then work with the fields directly.
 */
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
import com.jftech.jficsee.R;
import databinding.BindingViews;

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

  /**
   * Stores each given view as is, without any check, so the arguments must come from the same
   * activity_register tree; bind supplies them that way.
   */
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
    // Gives back the LinearLayout root that bind was handed, not a newly found view.
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching: the root stays detached and gets no
    // layout parameters from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to build layout parameters; attach is false here because
    // the adding, if asked for, happens just below, and then the parent must be non-null or
    // addView is called on null.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // The given view must be the LinearLayout root of activity_register, or the cast throws
    // ClassCastException; the require calls run below that root in the same order as the
    // constructor's parameters, so adding a view means adding it at the same position in both
    // places.
    return new ActivityRegisterBinding((LinearLayout) rootView,
        BindingViews.require(rootView, R.id.ivBack),
        BindingViews.require(rootView, R.id.layoutSelectCountry),
        BindingViews.require(rootView, R.id.tvCountryName),
        BindingViews.require(rootView, R.id.tvAreaCode),
        BindingViews.require(rootView, R.id.etInputAccount),
        BindingViews.require(rootView, R.id.ivClear),
        BindingViews.require(rootView, R.id.etInputPassword),
        BindingViews.require(rootView, R.id.ivShowPassword),
        BindingViews.require(rootView, R.id.etInputPasswordConfirm),
        BindingViews.require(rootView, R.id.ivShowPasswordConfirm),
        BindingViews.require(rootView, R.id.ivPasswordRuleTip),
        BindingViews.require(rootView, R.id.tvPasswordRuleText),
        BindingViews.require(rootView, R.id.tvErrorMsg),
        BindingViews.require(rootView, R.id.btnNext));
  }
}
