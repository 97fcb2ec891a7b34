/*
 * Wraps an already-inflated RelativeLayout that holds three ButtonCheck controls and one plain
 * View, and exposes each as a final field. This binding has no inflate method; it is built only by
 * bind, from a view that another layout has inflated, as the two upload record bindings below do
 * with their bottom bar. bind looks up each child by id and either returns a complete binding or
 * throws, naming the first id it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jftech.jficsee.R;
import com.ui.controls.ButtonCheck;

public final class EditBottomBarBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ButtonCheck cancelCheck;

    @NonNull
    public final ButtonCheck deleteCheck;

    @NonNull
    public final View divider;

    @NonNull
    public final ButtonCheck selectCheck;

    public EditBottomBarBinding(@NonNull RelativeLayout rootView,
                                @NonNull ButtonCheck cancelCheck, @NonNull ButtonCheck deleteCheck,
                                @NonNull View divider, @NonNull ButtonCheck selectCheck) {
        this.rootView = rootView;
        this.cancelCheck = cancelCheck;
        this.deleteCheck = deleteCheck;
        this.divider = divider;
        this.selectCheck = selectCheck;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up children in the order cancel, delete, divider, select, keeping each in a local
     * until all four are found, so a partly filled binding is never built. rootView must be a
     * RelativeLayout; otherwise the cast in the return throws ClassCastException, and that happens
     * only after every lookup has succeeded.
     */
    @NonNull
    public static EditBottomBarBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.editCancel;
            ButtonCheck cancelCheck = ViewBindings.findChildViewById(rootView, id);
            if (cancelCheck == null) {
                break missingId;
            }

            id = R.id.editDelete;
            ButtonCheck deleteCheck = ViewBindings.findChildViewById(rootView, id);
            if (deleteCheck == null) {
                break missingId;
            }

            id = R.id.edit_li;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.editSelect;
            ButtonCheck selectCheck = ViewBindings.findChildViewById(rootView, id);
            if (selectCheck == null) {
                break missingId;
            }

            return new EditBottomBarBinding((RelativeLayout) rootView, cancelCheck, deleteCheck, divider,
                    selectCheck);
        }
        // Reached only through a break, with id still holding the lookup that failed. For example,
        // if editDelete is absent, id equals R.id.editDelete and its resource name goes into the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
