/*
 * Binds the view_my_toolbar layout: a ConstraintLayout root with an ImageView, a LinearLayout and
 * a TextView. inflate produces the root detached, attaches it to parent when attachToParent is
 * true, and passes it to bind. bind resolves ivBack, llRight and tvTitle in that order and throws
 * NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jftech.jficsee.R;

public final class ViewMyToolbarBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final LinearLayout llRight;

    @NonNull
    public final TextView tvTitle;

    public ViewMyToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
                                @NonNull LinearLayout llRight, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.llRight = llRight;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewMyToolbarBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the root take layout params from it. The
        // explicit addView afterwards keeps bind working on the new root rather than on parent.
        View root = inflater.inflate(R.layout.view_my_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step reuses the id local, so the exception after the block names exactly the lookup
     * that failed; if llRight is absent, tvTitle is never searched.
     */
    @NonNull
    public static ViewMyToolbarBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.llRight;
            LinearLayout llRight = ViewBindings.findChildViewById(rootView, id);
            if (llRight == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout. Any other root passes every lookup and then
            // fails here with ClassCastException.
            return new ViewMyToolbarBinding((ConstraintLayout) rootView, ivBack, llRight, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
