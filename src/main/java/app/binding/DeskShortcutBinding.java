/*
 * Wraps the views of the desk_shortcut layout, rooted at a LinearLayout, in one object of final
 * fields. The inflate overloads build the tree and pass its root to bind, which finds each child
 * by id through BindingViews.require and hands them to the constructor in parameter order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.jftech.jficsee.R;
import databinding.BindingViews;

/**
 * Holds the views of the desk_shortcut layout; bind fails rather than leave a field null.
 */
public final class DeskShortcutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView contentText;

  /**
   * Declared as TextView, so the view under this id may be any TextView subclass.
   */
  @NonNull
  public final TextView neverRemindButton;

  @NonNull
  public final TextView neverRemindCheck;

  @NonNull
  public final Button openButton;

  public DeskShortcutBinding(@NonNull LinearLayout rootView, @NonNull TextView contentText, @NonNull TextView neverRemindButton, @NonNull TextView neverRemindCheck, @NonNull Button openButton) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.neverRemindButton = neverRemindButton;
    this.neverRemindCheck = neverRemindCheck;
    this.openButton = openButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeskShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root stays detached with no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeskShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.desk_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeskShortcutBinding bind(@NonNull View rootView) {
    // The given view must be the LinearLayout root of desk_shortcut, or the cast throws
    // ClassCastException.
    return new DeskShortcutBinding((LinearLayout) rootView,
        BindingViews.require(rootView, R.id.contentText),
        BindingViews.require(rootView, R.id.neverRemindButton),
        BindingViews.require(rootView, R.id.neverRemindCheck),
        BindingViews.require(rootView, R.id.openButton));
  }
}
