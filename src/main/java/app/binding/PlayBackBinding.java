/*
 * Binds the fragment_play_back layout, a ConstraintLayout root with four nested ConstraintLayouts,
 * several image and text views and three custom widget views, into one object of final fields.
 * inflate always detaches during inflation and then hands the root to bind, which checks each
 * child in the order the fields are declared and stops at the first missing one. The binding is
 * built only once every lookup has succeeded, so an instance returned by bind has no null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jftech.jficsee.R;
import com.sydevia.widget.MyEmptyView;
import com.sydevia.widget.PlayBackTimeViewGroup;
import com.sydevia.widget.SortPlaybackRecyclerView;

/**
 * Holds the views of the fragment_play_back layout, including custom widgets from
 * com.sydevia.widget; all twenty-one children are required. Unlike the dialog bindings it has no
 * single-argument inflate, so callers always pass a parent and attach flag.
 */
public final class PlayBackBinding implements ViewBinding {
  /**
   * The layout root itself; bind never looks it up by ID, it only casts it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottomMenu;

  @NonNull
  public final ConstraintLayout clDate;

  @NonNull
  public final ConstraintLayout clScaleRule;

  @NonNull
  public final ConstraintLayout clVideoGuide;

  @NonNull
  public final ImageView ivClosePop;

  @NonNull
  public final ImageView ivDateLeft;

  @NonNull
  public final ImageView ivDateRight;

  @NonNull
  public final ImageView ivEditMenu;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final ImageView ivPlaySDCloud;

  @NonNull
  public final ImageView ivSelectChannel;

  /**
   * myEmptyView, playBackTimeViewGroup and sortPlaybackRecyclerView are typed by their own
   * classes; bind fails with ClassCastException if the view under that ID is of another class.
   */
  @NonNull
  public final MyEmptyView myEmptyView;

  @NonNull
  public final PlayBackTimeViewGroup playBackTimeViewGroup;

  @NonNull
  public final SortPlaybackRecyclerView sortPlaybackRecyclerView;

  @NonNull
  public final TextView tvAllSelect;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvDateSelect;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvVideoGuideAlarm;

  @NonNull
  public final TextView tvVideoGuideRegular;

  /**
   * Takes the root and then the children in declaration order, and bind passes them in that same
   * order; many parameters share a type, so two swapped arguments of the same type would still
   * compile.
   */
  public PlayBackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottomMenu, @NonNull ConstraintLayout clDate,
      @NonNull ConstraintLayout clScaleRule, @NonNull ConstraintLayout clVideoGuide,
      @NonNull ImageView ivClosePop, @NonNull ImageView ivDateLeft, @NonNull ImageView ivDateRight,
      @NonNull ImageView ivEditMenu, @NonNull ImageView ivFilter, @NonNull ImageView ivPlaySDCloud,
      @NonNull ImageView ivSelectChannel, @NonNull MyEmptyView myEmptyView,
      @NonNull PlayBackTimeViewGroup playBackTimeViewGroup,
      @NonNull SortPlaybackRecyclerView sortPlaybackRecyclerView, @NonNull TextView tvAllSelect,
      @NonNull TextView tvClose, @NonNull TextView tvDateSelect, @NonNull TextView tvDelete,
      @NonNull TextView tvDownload, @NonNull TextView tvVideoGuideAlarm,
      @NonNull TextView tvVideoGuideRegular) {
    this.rootView = rootView;
    this.clBottomMenu = clBottomMenu;
    this.clDate = clDate;
    this.clScaleRule = clScaleRule;
    this.clVideoGuide = clVideoGuide;
    this.ivClosePop = ivClosePop;
    this.ivDateLeft = ivDateLeft;
    this.ivDateRight = ivDateRight;
    this.ivEditMenu = ivEditMenu;
    this.ivFilter = ivFilter;
    this.ivPlaySDCloud = ivPlaySDCloud;
    this.ivSelectChannel = ivSelectChannel;
    this.myEmptyView = myEmptyView;
    this.playBackTimeViewGroup = playBackTimeViewGroup;
    this.sortPlaybackRecyclerView = sortPlaybackRecyclerView;
    this.tvAllSelect = tvAllSelect;
    this.tvClose = tvClose;
    this.tvDateSelect = tvDateSelect;
    this.tvDelete = tvDelete;
    this.tvDownload = tvDownload;
    this.tvVideoGuideAlarm = tvVideoGuideAlarm;
    this.tvVideoGuideRegular = tvVideoGuideRegular;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the cast root stored at construction, not a fresh lookup.
    return rootView;
  }

  @NonNull
  public static PlayBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so inflate returns the inflated root
    // rather than the parent, which is what bind needs. With attachToParent true the parent must
    // be non-null, or addView throws NullPointerException; a null parent with false inflates with
    // no parent LayoutParams.
    View root = inflater.inflate(R.layout.fragment_play_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayBackBinding bind(@NonNull View rootView) {
    // id is updated before every lookup so the code after the block knows which one failed. Each
    // lookup searches the root's descendants and does not match the root itself.
    int id;
    missingId: {
      // Order matters only for the error: if both clDate and tvDelete were missing, clDate is
      // reported because its check runs first.
      id = R.id.clBottomMenu;
      ConstraintLayout clBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (clBottomMenu == null) {
        break missingId;
      }

      id = R.id.clDate;
      ConstraintLayout clDate = ViewBindings.findChildViewById(rootView, id);
      if (clDate == null) {
        break missingId;
      }

      id = R.id.clScaleRule;
      ConstraintLayout clScaleRule = ViewBindings.findChildViewById(rootView, id);
      if (clScaleRule == null) {
        break missingId;
      }

      id = R.id.clVideoGuide;
      ConstraintLayout clVideoGuide = ViewBindings.findChildViewById(rootView, id);
      if (clVideoGuide == null) {
        break missingId;
      }

      id = R.id.ivClosePop;
      ImageView ivClosePop = ViewBindings.findChildViewById(rootView, id);
      if (ivClosePop == null) {
        break missingId;
      }

      id = R.id.ivDateLeft;
      ImageView ivDateLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivDateLeft == null) {
        break missingId;
      }

      id = R.id.ivDateRight;
      ImageView ivDateRight = ViewBindings.findChildViewById(rootView, id);
      if (ivDateRight == null) {
        break missingId;
      }

      id = R.id.ivEditMenu;
      ImageView ivEditMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivEditMenu == null) {
        break missingId;
      }

      id = R.id.ivFilter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.ivPlaySDCloud;
      ImageView ivPlaySDCloud = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaySDCloud == null) {
        break missingId;
      }

      id = R.id.ivSelectChannel;
      ImageView ivSelectChannel = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectChannel == null) {
        break missingId;
      }

      id = R.id.myEmptyView;
      MyEmptyView myEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (myEmptyView == null) {
        break missingId;
      }

      id = R.id.playBackTimeViewGroup;
      PlayBackTimeViewGroup playBackTimeViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (playBackTimeViewGroup == null) {
        break missingId;
      }

      id = R.id.sortPlaybackRecyclerView;
      SortPlaybackRecyclerView sortPlaybackRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (sortPlaybackRecyclerView == null) {
        break missingId;
      }

      id = R.id.tvAllSelect;
      TextView tvAllSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvAllSelect == null) {
        break missingId;
      }

      id = R.id.tvClose;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tvDateSelect;
      TextView tvDateSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvDateSelect == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvDownload;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tvVideoGuideAlarm;
      TextView tvVideoGuideAlarm = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoGuideAlarm == null) {
        break missingId;
      }

      id = R.id.tvVideoGuideRegular;
      TextView tvVideoGuideRegular = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoGuideRegular == null) {
        break missingId;
      }

      // The cast comes after every check, so a missing child is reported before a wrong root type;
      // a root that is not a ConstraintLayout throws ClassCastException here.
      return new PlayBackBinding((ConstraintLayout) rootView, clBottomMenu, clDate, clScaleRule,
          clVideoGuide, ivClosePop, ivDateLeft, ivDateRight, ivEditMenu, ivFilter, ivPlaySDCloud,
          ivSelectChannel, myEmptyView, playBackTimeViewGroup, sortPlaybackRecyclerView,
          tvAllSelect, tvClose, tvDateSelect, tvDelete, tvDownload, tvVideoGuideAlarm,
          tvVideoGuideRegular);
    }
    // Reached only via break; with no tvDownload but every earlier child present, the message ends
    // in :id/tvDownload. NullPointerException signals a missing view here, not a null argument.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
