/*
 * Binds the dialog_playback_filter layout, a ConstraintLayout root holding two ConstraintLayout
 * groups, five image views, five text views and a plain divider View. The one-argument inflate
 * delegates to the three-argument one, which inflates detached, optionally attaches and calls
 * bind. bind resolves the thirteen children in declaration order and either constructs the binding
 * or throws for the first absent ID.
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

public final class PlaybackFilterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPlayBackAlarmVideo;

  @NonNull
  public final ConstraintLayout clPlayBackAllVideo;

  @NonNull
  public final ImageView ivAlarmVideoRight;

  @NonNull
  public final ImageView ivAllVideoRight;

  @NonNull
  public final ImageView ivCardRight;

  /**
   * R.id.ivClose is also looked up by HomePopBinding and PrivacyBinding, but each binding resolves
   * it under its own root, so each holds its own view.
   */
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTimeRight;

  @NonNull
  public final TextView tvFilterConfirm;

  @NonNull
  public final TextView tvPlayBackContent;

  @NonNull
  public final TextView tvShowStyle;

  @NonNull
  public final TextView tvStyleCard;

  @NonNull
  public final TextView tvStyleTime;

  /**
   * Typed as View, so bind accepts any view class under viewLineCenter.
   */
  @NonNull
  public final View viewLineCenter;

  /**
   * Assigns without checks; several parameters share the ImageView or TextView type, so the
   * argument order in bind must match this signature.
   */
  public PlaybackFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPlayBackAlarmVideo,
      @NonNull ConstraintLayout clPlayBackAllVideo, @NonNull ImageView ivAlarmVideoRight,
      @NonNull ImageView ivAllVideoRight, @NonNull ImageView ivCardRight,
      @NonNull ImageView ivClose, @NonNull ImageView ivTimeRight,
      @NonNull TextView tvFilterConfirm, @NonNull TextView tvPlayBackContent,
      @NonNull TextView tvShowStyle, @NonNull TextView tvStyleCard, @NonNull TextView tvStyleTime,
      @NonNull View viewLineCenter) {
    this.rootView = rootView;
    this.clPlayBackAlarmVideo = clPlayBackAlarmVideo;
    this.clPlayBackAllVideo = clPlayBackAllVideo;
    this.ivAlarmVideoRight = ivAlarmVideoRight;
    this.ivAllVideoRight = ivAllVideoRight;
    this.ivCardRight = ivCardRight;
    this.ivClose = ivClose;
    this.ivTimeRight = ivTimeRight;
    this.tvFilterConfirm = tvFilterConfirm;
    this.tvPlayBackContent = tvPlayBackContent;
    this.tvShowStyle = tvShowStyle;
    this.tvStyleCard = tvStyleCard;
    this.tvStyleTime = tvStyleTime;
    this.viewLineCenter = viewLineCenter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the result is not attached, and the root's layout_ attributes
    // get no parent LayoutParams until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaybackFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the layout root itself, which bind needs; attaching happens
    // afterwards via addView, so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_playback_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaybackFilterBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress; each null check breaks out of the labeled block with id
    // still set, skipping construction.
    int id;
    missingId: {
      id = R.id.clPlayBackAlarmVideo;
      ConstraintLayout clPlayBackAlarmVideo = ViewBindings.findChildViewById(rootView, id);
      if (clPlayBackAlarmVideo == null) {
        break missingId;
      }

      id = R.id.clPlayBackAllVideo;
      ConstraintLayout clPlayBackAllVideo = ViewBindings.findChildViewById(rootView, id);
      if (clPlayBackAllVideo == null) {
        break missingId;
      }

      id = R.id.ivAlarmVideoRight;
      ImageView ivAlarmVideoRight = ViewBindings.findChildViewById(rootView, id);
      if (ivAlarmVideoRight == null) {
        break missingId;
      }

      id = R.id.ivAllVideoRight;
      ImageView ivAllVideoRight = ViewBindings.findChildViewById(rootView, id);
      if (ivAllVideoRight == null) {
        break missingId;
      }

      id = R.id.ivCardRight;
      ImageView ivCardRight = ViewBindings.findChildViewById(rootView, id);
      if (ivCardRight == null) {
        break missingId;
      }

      // findChildViewById searches under rootView but does not match rootView itself, so an ID on
      // the root cannot satisfy any of these lookups.
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivTimeRight;
      ImageView ivTimeRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeRight == null) {
        break missingId;
      }

      id = R.id.tvFilterConfirm;
      TextView tvFilterConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterConfirm == null) {
        break missingId;
      }

      id = R.id.tvPlayBackContent;
      TextView tvPlayBackContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayBackContent == null) {
        break missingId;
      }

      id = R.id.tvShowStyle;
      TextView tvShowStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvShowStyle == null) {
        break missingId;
      }

      id = R.id.tvStyleCard;
      TextView tvStyleCard = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleCard == null) {
        break missingId;
      }

      id = R.id.tvStyleTime;
      TextView tvStyleTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleTime == null) {
        break missingId;
      }

      id = R.id.viewLineCenter;
      View viewLineCenter = ViewBindings.findChildViewById(rootView, id);
      if (viewLineCenter == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned views; the root cast can still throw
      // ClassCastException.
      return new PlaybackFilterBinding((ConstraintLayout) rootView, clPlayBackAlarmVideo,
          clPlayBackAllVideo, ivAlarmVideoRight, ivAllVideoRight, ivCardRight, ivClose, ivTimeRight,
          tvFilterConfirm, tvPlayBackContent, tvShowStyle, tvStyleCard, tvStyleTime,
          viewLineCenter);
    }
    // With tvStyleCard absent but every earlier child present, id is R.id.tvStyleCard and the
    // message ends in :id/tvStyleCard.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
