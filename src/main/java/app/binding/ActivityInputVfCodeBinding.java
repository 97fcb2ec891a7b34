/*
 * Wraps the views of the activity_input_vf_code layout, whose root is a ScrollView, in one object
 * whose fields are set once by the constructor. Both inflate overloads end in bind, which looks up
 * each child by its R.id below the root through BindingViews.require and passes the results to the
 * constructor in the order of its parameters.
 */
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
import com.jftech.jficsee.R;
import databinding.BindingViews;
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

  /**
   * The constructor only stores what it is given and checks nothing, so each argument must already
   * be the matching view under rootView; bind is the usual way to build one.
   */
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
    // Returns the same ScrollView that bind received, typed as the layout's root rather than as a
    // plain View.
    return rootView;
  }

  @NonNull
  public static ActivityInputVfCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout parameters from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInputVfCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the inflater can build layout parameters from it,
    // while the adding is done by the next step; when attachToParent is true the parent must not
    // be null, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_input_vf_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInputVfCodeBinding bind(@NonNull View rootView) {
    // The cast needs the given view to be this layout's ScrollView root, or a ClassCastException
    // is thrown; each require call searches below that root, and the calls must stay in the
    // constructor's parameter order.
    return new ActivityInputVfCodeBinding((ScrollView) rootView,
        BindingViews.require(rootView, R.id.ivBack),
        BindingViews.require(rootView, R.id.inputVfCode),
        BindingViews.require(rootView, R.id.tvCodeSendTip),
        BindingViews.require(rootView, R.id.etInputPassword),
        BindingViews.require(rootView, R.id.ivPasswordToggle),
        BindingViews.require(rootView, R.id.etInputPasswordConfirm),
        BindingViews.require(rootView, R.id.ivConfirmPasswordToggle),
        BindingViews.require(rootView, R.id.ivPasswordRule),
        BindingViews.require(rootView, R.id.tvPasswordRuleText),
        BindingViews.require(rootView, R.id.tvErrorMsg),
        BindingViews.require(rootView, R.id.tvResendCode),
        BindingViews.require(rootView, R.id.btnConfirm));
  }
}
