/*
 * Inflates activity_regsiter_email_link and binds its three child views, btnBack, tvResendText and
 * btnResend, to typed fields through bind, which fails on any missing id.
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

/**
 * Holds the views of the activity_regsiter_email_link layout; bind fails rather than leave a field null.
 */
public final class ActivityRegsiterEmailLinkBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView tvResendText;

  @NonNull
  public final TextView btnResend;

  /**
   * Does no checks; bind supplies views it has already looked up.
   */
  public ActivityRegsiterEmailLinkBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull TextView tvResendText, @NonNull TextView btnResend) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvResendText = tvResendText;
    this.btnResend = btnResend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegsiterEmailLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegsiterEmailLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating with false, so parent may be null only
    // when attachToParent is false; the parent still gives the root its layout params.
    View root = inflater.inflate(R.layout.activity_regsiter_email_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegsiterEmailLinkBinding bind(@NonNull View rootView) {
    // The LinearLayout cast and each require fail at once rather than leave a field null, and the
    // first absent id in argument order is the one reported.
    return new ActivityRegsiterEmailLinkBinding((LinearLayout) rootView,
        BindingViews.require(rootView, R.id.btnBack),
        BindingViews.require(rootView, R.id.tvResendText),
        BindingViews.require(rootView, R.id.btnResend));
  }
}
