/*
 * Binds the view_my_empty_view layout: a ConstraintLayout root with an ImageView, a ProgressBar
 * and two TextViews. inflate creates the root detached, adds it to parent only when asked, and
 * calls bind. bind looks up the four children by id in declaration order and either returns a
 * binding holding all of them or throws NullPointerException naming the first one missing. All
 * fields are final and set once in the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jftech.jficsee.R;

public final class ViewMyEmptyViewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivEmptyImage;

    @NonNull
    public final ProgressBar progressEmpty;

    @NonNull
    public final TextView tvEmptyBtn;

    @NonNull
    public final TextView tvEmptyText;

    public ViewMyEmptyViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivEmptyImage,
            @NonNull ProgressBar progressEmpty, @NonNull TextView tvEmptyBtn,
            @NonNull TextView tvEmptyText) {
        this.rootView = rootView;
        this.ivEmptyImage = ivEmptyImage;
        this.progressEmpty = progressEmpty;
        this.tvEmptyBtn = tvEmptyBtn;
        this.tvEmptyText = tvEmptyText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewMyEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Only the three-argument inflate exists, so a caller that wants no container passes null
        // and false; passing true with null throws at addView.
        View root = inflater.inflate(R.layout.view_my_empty_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks run in the order image, progress bar, tvEmptyBtn, tvEmptyText. If the ProgressBar is
     * absent, for instance, id is left at R.id.progressEmpty and the two TextViews are not
     * searched.
     */
    @NonNull
    public static ViewMyEmptyViewBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.ivEmptyImage;
            ImageView ivEmptyImage = ViewBindings.findChildViewById(rootView, id);
            if (ivEmptyImage == null) {
                break missingId;
            }

            id = R.id.progressEmpty;
            ProgressBar progressEmpty = ViewBindings.findChildViewById(rootView, id);
            if (progressEmpty == null) {
                break missingId;
            }

            id = R.id.tvEmptyBtn;
            TextView tvEmptyBtn = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyBtn == null) {
                break missingId;
            }

            id = R.id.tvEmptyText;
            TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyText == null) {
                break missingId;
            }

            // Reached only when all four lookups returned non-null, which the @NonNull constructor
            // parameters rely on.
            return new ViewMyEmptyViewBinding((ConstraintLayout) rootView, ivEmptyImage, progressEmpty,
                    tvEmptyBtn, tvEmptyText);
        }
        // The root's resources resolve the numeric id back to its resource name, so the message
        // shows an entry such as tvEmptyText rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
