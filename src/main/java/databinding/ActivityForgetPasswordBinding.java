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
import androidx.viewbinding.ViewBindings;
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
    View root = inflater.inflate(R.layout.activity_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCountry;
      LinearLayout btnCountry = ViewBindings.findChildViewById(rootView, id);
      if (btnCountry == null) {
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

      id = R.id.etEmail;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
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

      return new ActivityForgetPasswordBinding((ScrollView) rootView, btnBack, btnCountry, tvCountryName, tvAreaCode, etEmail, ivClear, tvErrorMsg, btnNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
