/*
 * Wraps the views of the activity_upload_record layout, rooted at a LinearLayout, in one object of
 * final fields. Both inflate overloads end in bind, which looks each child up by id through
 * BindingViews.require and passes them to the constructor in parameter order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.jftech.jficsee.R;
import databinding.BindingViews;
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

  /**
   * Typed as plain View, so any kind of view under this id is accepted.
   */
  @NonNull
  public final View tabRecordIndicator;

  @NonNull
  public final TextView tabTransfer;

  /**
   * Also a plain View, like the record tab's indicator.
   */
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
    // Inflates with no parent and without attaching, so the root has no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters here; when attachToParent is true it must not be
    // null, since addView is called on it next.
    View root = inflater.inflate(R.layout.activity_upload_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUploadRecordBinding bind(@NonNull View rootView) {
    // Needs the view to be this layout's LinearLayout root or the cast throws; require calls
    // follow the constructor's parameter order.
    return new ActivityUploadRecordBinding((LinearLayout) rootView,
        BindingViews.require(rootView, R.id.titleBar),
        BindingViews.require(rootView, R.id.tabRecord),
        BindingViews.require(rootView, R.id.tabRecordIndicator),
        BindingViews.require(rootView, R.id.tabTransfer),
        BindingViews.require(rootView, R.id.tabTransferIndicator),
        BindingViews.require(rootView, R.id.viewPager));
  }
}
