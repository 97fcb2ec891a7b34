/*
 * Binds the fragment_upload_record layout: a ConstraintLayout root with a RecyclerView, a TextView
 * and an included bottom bar, which is itself wrapped in an EditBottomBarBinding. inflate creates
 * the view tree detached, adds it to the parent if asked, and hands it to bind. bind resolves each
 * child by id and throws on the first one that is absent. The nested bar is bound only after its
 * own root has been found, so a missing bar and a missing child inside the bar raise separate
 * exceptions.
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

public final class FragmentUploadRecordBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Same object as rootView; the layout root is exposed under this second name.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView allControlText;

    @NonNull
    public final EditBottomBarBinding uploadBottom;

    public FragmentUploadRecordBinding(@NonNull ConstraintLayout rootView,
                                       @NonNull ConstraintLayout container, @NonNull RecyclerView recyclerView,
                                       @NonNull TextView allControlText,
                                       @NonNull EditBottomBarBinding uploadBottom) {
        this.rootView = rootView;
        this.container = container;
        this.recyclerView = recyclerView;
        this.allControlText = allControlText;
        this.uploadBottom = uploadBottom;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUploadRecordBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so that bind receives the new root itself, then adds
        // it explicitly. Passing true for attachToParent with a null parent makes parent.addView
        // throw NullPointerException.
        View root = inflater.inflate(R.layout.fragment_upload_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUploadRecordBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        missingId: {
            // Cast before any lookup, so a root that is not a ConstraintLayout fails with
            // ClassCastException ahead of the missing-id checks.
            ConstraintLayout container = (ConstraintLayout) rootView;
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tvAllControl;
            TextView allControlText = ViewBindings.findChildViewById(rootView, id);
            if (allControlText == null) {
                break missingId;
            }

            id = R.id.uploadBottom;
            View uploadBottom = ViewBindings.findChildViewById(rootView, id);
            if (uploadBottom == null) {
                break missingId;
            }
            // Delegates to the bar's own bind, which can throw its own NullPointerException naming
            // a missing child such as editCancel; that exception passes straight out of this
            // method.
            EditBottomBarBinding binduploadBottom = EditBottomBarBinding.bind(uploadBottom);

            return new FragmentUploadRecordBinding((ConstraintLayout) rootView, container, recyclerView,
                    allControlText, binduploadBottom);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
