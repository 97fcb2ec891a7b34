package databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

/**
 * The lookup the app's view binding classes share: a view of the layout that must be there.
 */
public final class BindingViews {
  private BindingViews() {
  }

  /** The child view with the id; a missing one fails the bind, naming the id. */
  @NonNull
  public static <T extends View> T require(@NonNull View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }
}
