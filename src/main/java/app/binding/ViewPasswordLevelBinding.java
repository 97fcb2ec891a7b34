/*
 * Binds the view_password_level layout: a ConstraintLayout root with one TextView and three plain
 * View children, with the root also exposed as container. inflate produces the root detached,
 * attaches it on request, and calls bind. bind casts the root, looks up tvPasswordLevel, view1,
 * view2 and view3 in that order, and throws NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jftech.jficsee.R;

public final class ViewPasswordLevelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Same object as rootView, filled by casting the root rather than by a lookup.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView tvPasswordLevel;

    /**
     * view1 to view3 are typed only as View, so callers must cast them to use any subclass
     * methods.
     */
    @NonNull
    public final View view1;

    @NonNull
    public final View view2;

    @NonNull
    public final View view3;

    public ViewPasswordLevelBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull ConstraintLayout container, @NonNull TextView tvPasswordLevel,
                                    @NonNull View view1, @NonNull View view2, @NonNull View view3) {
        this.rootView = rootView;
        this.container = container;
        this.tvPasswordLevel = tvPasswordLevel;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewPasswordLevelBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is fixed at false so that bind receives the inflated root. When attachToParent is
        // true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.view_password_level, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewPasswordLevelBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        missingId: {
            // Done first, so a root of the wrong type throws ClassCastException before any id is
            // searched.
            ConstraintLayout container = (ConstraintLayout) rootView;
            id = R.id.tvPasswordLevel;
            TextView tvPasswordLevel = ViewBindings.findChildViewById(rootView, id);
            if (tvPasswordLevel == null) {
                break missingId;
            }

            // view1, view2 and view3 are checked one after another; if view2 is absent, id stays
            // R.id.view2 and view3 is never looked up.
            id = R.id.view1;
            View view1 = ViewBindings.findChildViewById(rootView, id);
            if (view1 == null) {
                break missingId;
            }

            id = R.id.view2;
            View view2 = ViewBindings.findChildViewById(rootView, id);
            if (view2 == null) {
                break missingId;
            }

            id = R.id.view3;
            View view3 = ViewBindings.findChildViewById(rootView, id);
            if (view3 == null) {
                break missingId;
            }

            return new ViewPasswordLevelBinding((ConstraintLayout) rootView, container, tvPasswordLevel,
                    view1, view2, view3);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
