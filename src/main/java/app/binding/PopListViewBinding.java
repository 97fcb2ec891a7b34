/*
 * Binds the pop_list_view layout, a ConstraintLayout root with one RecyclerView child. Either
 * inflate overload ends in bind, which finds the RecyclerView by id and returns the binding, or
 * throws NullPointerException naming recyclerViewPop when it is absent.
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

public final class PopListViewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView popRecyclerView;

    public PopListViewBinding(@NonNull ConstraintLayout rootView,
                              @NonNull RecyclerView popRecyclerView) {
        this.rootView = rootView;
        this.popRecyclerView = popRecyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopListViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Form for callers with no container: the view is inflated detached and is not added
        // anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopListViewBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is fixed at false so that the returned root is the layout itself. If
        // attachToParent is true and parent is null, addView then throws.
        View root = inflater.inflate(R.layout.pop_list_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With a single required child, the labelled block has one exit. A found RecyclerView returns
     * at once; otherwise control falls through to the message, with id still R.id.recyclerViewPop.
     */
    @NonNull
    public static PopListViewBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.recyclerViewPop;
            RecyclerView popRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (popRecyclerView == null) {
                break missingId;
            }

            // The cast requires the root passed to bind to be a ConstraintLayout.
            return new PopListViewBinding((ConstraintLayout) rootView, popRecyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
