/*
 * Inflates activity_register_phone_code and binds its four child views, including the app's
 * MyInputView, to typed fields. Both inflate overloads route through bind, which looks up each id
 * through BindingViews.require.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.jftech.jficsee.R;
import com.sydevia.widget.MyInputView;

/**
 * Holds the views of the activity_register_phone_code layout; bind fails rather than leave a field null.
 */
public final class ActivityRegisterPhoneCodeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView tvSendTip;

  @NonNull
  public final MyInputView inputCode;

  @NonNull
  public final TextView btnResend;

  /**
   * Takes the views unchecked; only bind verifies that they exist.
   */
  public ActivityRegisterPhoneCodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull TextView tvSendTip, @NonNull MyInputView inputCode, @NonNull TextView btnResend) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvSendTip = tvSendTip;
    this.inputCode = inputCode;
    this.btnResend = btnResend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterPhoneCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterPhoneCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params; the root is added to it by addView when
    // attachToParent is set, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_register_phone_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterPhoneCodeBinding bind(@NonNull View rootView) {
    // Casting the root to LinearLayout throws if the layout's root is of another class. A missing
    // id throws NullPointerException naming it, checked from btnBack through btnResend in argument
    // order.
    return new ActivityRegisterPhoneCodeBinding((LinearLayout) rootView,
        BindingViews.require(rootView, R.id.btnBack),
        BindingViews.require(rootView, R.id.tvSendTip),
        BindingViews.require(rootView, R.id.inputCode),
        BindingViews.require(rootView, R.id.btnResend));
  }
}
