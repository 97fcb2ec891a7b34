/*
 * Wraps the dlg_guide_use_monitor layout so callers reach its button, tip text and view pager
 * through typed final fields instead of repeated lookups. Both inflate overloads end in bind,
 * which looks up each required child once, in a fixed order, and either builds the binding or
 * throws naming the first absent ID. The binding only holds the views and keeps no other state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.jftech.jficsee.R;

public final class GuideUseMonitorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button guideNextButton;

  @NonNull
  public final TextView guideTipText;

  @NonNull
  public final ViewPager guideViewpager;

  public GuideUseMonitorBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button guideNextButton, @NonNull TextView guideTipText,
      @NonNull ViewPager guideViewpager) {
    this.rootView = rootView;
    this.guideNextButton = guideNextButton;
    this.guideTipText = guideTipText;
    this.guideViewpager = guideViewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideUseMonitorBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes get no LayoutParams from a parent; passing
    // false keeps the other overload from calling addView on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideUseMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so inflate returns the layout root
    // rather than the parent, and addView attaches it afterwards. A true attachToParent needs a
    // non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dlg_guide_use_monitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideUseMonitorBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the ID that failed; a missing
    // tip text, for example, gives a message ending in :id/guide_tip_text.
    int id;
    missingId: {
      id = R.id.guide_next_button;
      Button guideNextButton = ViewBindings.findChildViewById(rootView, id);
      if (guideNextButton == null) {
        break missingId;
      }

      id = R.id.guide_tip_text;
      TextView guideTipText = ViewBindings.findChildViewById(rootView, id);
      if (guideTipText == null) {
        break missingId;
      }

      id = R.id.guide_viewpager;
      ViewPager guideViewpager = ViewBindings.findChildViewById(rootView, id);
      if (guideViewpager == null) {
        break missingId;
      }

      // Runs only after all three children are found; the cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new GuideUseMonitorBinding((ConstraintLayout) rootView, guideNextButton, guideTipText,
          guideViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
