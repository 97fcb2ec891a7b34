package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jftech.jficsee.R;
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
    int id;
    missingId: {
      id = R.id.titleBar;
      XTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.syncSwitch;
      ImageView syncSwitch = ViewBindings.findChildViewById(rootView, id);
      if (syncSwitch == null) {
        break missingId;
      }

      return new ActivityCloudMoreSettingBinding((LinearLayout) rootView, titleBar, syncSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
