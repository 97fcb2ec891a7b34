package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.jftech.jficsee.R;
import com.ui.controls.XTitleBar;

/**
 * Holds the views of the activity_upload_record layout; bind fails rather than leave a field null.
 */
public final class ActivityUploadRecordBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final XTitleBar titleBar;

  @NonNull
  public final TextView tabRecord;

  @NonNull
  public final View tabRecordIndicator;

  @NonNull
  public final TextView tabTransfer;

  @NonNull
  public final View tabTransferIndicator;

  @NonNull
  public final ViewPager2 viewPager;

  public ActivityUploadRecordBinding(@NonNull LinearLayout rootView, @NonNull XTitleBar titleBar, @NonNull TextView tabRecord, @NonNull View tabRecordIndicator, @NonNull TextView tabTransfer, @NonNull View tabTransferIndicator, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.tabRecord = tabRecord;
    this.tabRecordIndicator = tabRecordIndicator;
    this.tabTransfer = tabTransfer;
    this.tabTransferIndicator = tabTransferIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUploadRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_upload_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUploadRecordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.titleBar;
      XTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tabRecord;
      TextView tabRecord = ViewBindings.findChildViewById(rootView, id);
      if (tabRecord == null) {
        break missingId;
      }

      id = R.id.tabRecordIndicator;
      View tabRecordIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabRecordIndicator == null) {
        break missingId;
      }

      id = R.id.tabTransfer;
      TextView tabTransfer = ViewBindings.findChildViewById(rootView, id);
      if (tabTransfer == null) {
        break missingId;
      }

      id = R.id.tabTransferIndicator;
      View tabTransferIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabTransferIndicator == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityUploadRecordBinding((LinearLayout) rootView, titleBar, tabRecord, tabRecordIndicator, tabTransfer, tabTransferIndicator, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
