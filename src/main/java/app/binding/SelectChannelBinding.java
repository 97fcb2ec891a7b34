/*
 * Binds the dialog_select_channel layout and exposes its root twice, as rootView and rootLayout,
 * plus four children including a RecyclerView. The inflate overloads funnel into bind, which casts
 * the root first and then resolves each child by ID, throwing for the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jftech.jficsee.R;

public final class SelectChannelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  // Same view as rootView
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvSwitchChannel;

  @NonNull
  public final View viewTopLine;

  /**
   * bind passes one object for both root parameters; the constructor does not check this, so a
   * direct caller may pass two different layouts.
   */
  public SelectChannelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout clRoot, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvSwitchChannel, @NonNull View viewTopLine) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.clRoot = clRoot;
    this.recyclerView = recyclerView;
    this.tvSwitchChannel = tvSwitchChannel;
    this.viewTopLine = viewTopLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the layout root for bind; attaching with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_select_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectChannelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Unlike the other bindings here, the root cast runs before any lookup, so a root that is
      // not a ConstraintLayout throws ClassCastException even when children are also missing.
      ConstraintLayout rootView1 = (ConstraintLayout) rootView;
      // id is set before every lookup so a break leaves the failing ID behind for the message.
      id = R.id.clRoot;
      ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRoot == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvSwitchChannel;
      TextView tvSwitchChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchChannel == null) {
        break missingId;
      }

      id = R.id.viewTopLine;
      // viewTopLine is typed as View, so any view class under that ID passes.
      View viewTopLine = ViewBindings.findChildViewById(rootView, id);
      if (viewTopLine == null) {
        break missingId;
      }

      // Reached only after all four children are found; rootView1 fills both root parameters.
      return new SelectChannelBinding(rootView1, rootView1, clRoot, recyclerView,
          tvSwitchChannel, viewTopLine);
    }
    // With recyclerView missing and clRoot present, id is R.id.recyclerView and the message ends
    // in :id/recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
