/*
 * Binds the fragment_uploaded_record layout, which matches the upload record layout minus its
 * TextView: a ConstraintLayout root holding a RecyclerView and an included bottom bar. inflate
 * builds the tree detached, attaches it on request and passes it to bind. bind resolves
 * recyclerView and then uploadBottom, wraps the bar with EditBottomBarBinding.bind, and throws
 * NullPointerException naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jftech.jficsee.R;

public final class FragmentUploadedRecordBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Refers to the same view as rootView.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final EditBottomBarBinding uploadBottom;

    public FragmentUploadedRecordBinding(@NonNull ConstraintLayout rootView,
                                         @NonNull ConstraintLayout container, @NonNull RecyclerView recyclerView,
                                         @NonNull EditBottomBarBinding uploadBottom) {
        this.rootView = rootView;
        this.container = container;
        this.recyclerView = recyclerView;
        this.uploadBottom = uploadBottom;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUploadedRecordBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is fixed at false, so the returned root is the inflated layout and
        // not the parent. attachToParent is honoured by the explicit addView that follows, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_uploaded_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUploadedRecordBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        missingId: {
            // Taken from the root by a cast rather than a lookup, so it can never be the cause of
            // a missing-id failure.
            ConstraintLayout container = (ConstraintLayout) rootView;
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.uploadBottom;
            View uploadBottom = ViewBindings.findChildViewById(rootView, id);
            if (uploadBottom == null) {
                break missingId;
            }
            // If any view inside the bar is missing, this call throws with the bar's child id
            // before the outer binding is constructed.
            EditBottomBarBinding binduploadBottom = EditBottomBarBinding.bind(uploadBottom);

            return new FragmentUploadedRecordBinding((ConstraintLayout) rootView, container,
                    recyclerView, binduploadBottom);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
