/*
 * Inflates activity_forget_password and keeps a typed reference to each listed view, each looked
 * up once in bind. Both inflate overloads end in bind, which checks every id through
 * BindingViews.require and casts the root to ScrollView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.jftech.jficsee.R;

/**
 * Holds the views of the activity_forget_password layout; bind fails rather than leave a field null.
 */
public final class ActivityForgetPasswordBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout btnCountry;

  @NonNull
  public final TextView tvCountryName;

  @NonNull
  public final TextView tvAreaCode;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final TextView tvErrorMsg;

  @NonNull
  public final Button btnNext;

  public ActivityForgetPasswordBinding(@NonNull ScrollView rootView, @NonNull ImageView btnBack, @NonNull LinearLayout btnCountry, @NonNull TextView tvCountryName, @NonNull TextView tvAreaCode, @NonNull EditText etEmail, @NonNull ImageView ivClear, @NonNull TextView tvErrorMsg, @NonNull Button btnNext) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCountry = btnCountry;
    this.tvCountryName = tvCountryName;
    this.tvAreaCode = tvAreaCode;
    this.etEmail = etEmail;
    this.ivClear = ivClear;
    this.tvErrorMsg = tvErrorMsg;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToParent false lets the root take its layout params from
    // parent, and addView then decides attachment; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetPasswordBinding bind(@NonNull View rootView) {
    // The root must be a ScrollView, or the cast throws ClassCastException. Arguments are
    // evaluated in order, so the first missing id from btnBack to btnNext is the one named, and a
    // view of another class than its field's type throws ClassCastException.
    return new ActivityForgetPasswordBinding((ScrollView) rootView,
        BindingViews.require(rootView, R.id.btnBack),
        BindingViews.require(rootView, R.id.btnCountry),
        BindingViews.require(rootView, R.id.tvCountryName),
        BindingViews.require(rootView, R.id.tvAreaCode),
        BindingViews.require(rootView, R.id.etEmail),
        BindingViews.require(rootView, R.id.ivClear),
        BindingViews.require(rootView, R.id.tvErrorMsg),
        BindingViews.require(rootView, R.id.btnNext));
  }
}
