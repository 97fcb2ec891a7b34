/*
 * Inflates activity_select_country and gives typed access to its back button, search field, hint
 * text and RecyclerView. Each view is found once in bind through BindingViews.require.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.jftech.jficsee.R;

/**
 * Holds the views of the activity_select_country layout; bind fails rather than leave a field null.
 */
public final class ActivitySelectCountryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final RecyclerView rvCountry;

  /**
   * Assigns the views without lookups or checks, so callers other than bind must pass the right
   * views themselves.
   */
  public ActivitySelectCountryBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull EditText etSearch, @NonNull TextView tvHint, @NonNull RecyclerView rvCountry) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.etSearch = etSearch;
    this.tvHint = tvHint;
    this.rvCountry = rvCountry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root the parent's layout params without attaching it;
    // addView then attaches the root only when asked, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_select_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectCountryBinding bind(@NonNull View rootView) {
    // A root that is not a LinearLayout throws ClassCastException, and a missing child throws
    // NullPointerException with its id's resource name. The view under rvCountry must be a
    // RecyclerView, or the cast made for the generic require fails.
    return new ActivitySelectCountryBinding((LinearLayout) rootView,
        BindingViews.require(rootView, R.id.btnBack),
        BindingViews.require(rootView, R.id.etSearch),
        BindingViews.require(rootView, R.id.tvHint),
        BindingViews.require(rootView, R.id.rvCountry));
  }
}
