package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.jftech.jficsee.R;
import databinding.BindingViews;
import com.ui.controls.XTitleBar;

/**
 * Holds the views of the activity_cloud_more_setting layout; bind fails rather than leave a field null.
 */
public final class ActivityCloudMoreSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final XTitleBar titleBar;

  @NonNull
  public final ImageView syncSwitch;

  public ActivityCloudMoreSettingBinding(@NonNull LinearLayout rootView, @NonNull XTitleBar titleBar, @NonNull ImageView syncSwitch) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.syncSwitch = syncSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCloudMoreSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCloudMoreSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cloud_more_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCloudMoreSettingBinding bind(@NonNull View rootView) {
    return new ActivityCloudMoreSettingBinding((LinearLayout) rootView,
        BindingViews.require(rootView, R.id.titleBar),
        BindingViews.require(rootView, R.id.syncSwitch));
  }
}
