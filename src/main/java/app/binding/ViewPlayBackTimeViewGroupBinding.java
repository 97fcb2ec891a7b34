/*
 * Binds the view_play_back_time_view_group layout: a ConstraintLayout root holding a nested
 * ConstraintLayout, a PlayBackFileView, a plain View, three ImageViews, a PlayBackTimeView, a
 * NewNestedScrollView and a TextView. inflate creates the tree detached, adds it to parent only on
 * request, and passes it to bind. bind resolves the nine children by id in field order and returns
 * them together, or throws NullPointerException naming the first id it did not find. The scroll
 * view's id constant is read from another package's R class, not the app's own.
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
import com.sydevia.widget.NewNestedScrollView;
import com.sydevia.widget.PlayBackFileView;
import com.sydevia.widget.PlayBackTimeView;

public final class ViewPlayBackTimeViewGroupBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clScaleRule;

    @NonNull
    public final PlayBackFileView fileScrollView;

    /**
     * Held as a plain View; bind still requires it to be present, like every other child.
     */
    @NonNull
    public final View guidelineIndex;

    @NonNull
    public final ImageView ivEditMenuGone;

    @NonNull
    public final ImageView ivScaleAdd;

    @NonNull
    public final ImageView ivScaleSmall;

    @NonNull
    public final PlayBackTimeView playBackTimeView;

    @NonNull
    public final NewNestedScrollView scrollView;

    @NonNull
    public final TextView tvTime;

    public ViewPlayBackTimeViewGroupBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clScaleRule, @NonNull PlayBackFileView fileScrollView,
            @NonNull View guidelineIndex, @NonNull ImageView ivEditMenuGone,
            @NonNull ImageView ivScaleAdd, @NonNull ImageView ivScaleSmall,
            @NonNull PlayBackTimeView playBackTimeView, @NonNull NewNestedScrollView scrollView,
            @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.clScaleRule = clScaleRule;
        this.fileScrollView = fileScrollView;
        this.guidelineIndex = guidelineIndex;
        this.ivEditMenuGone = ivEditMenuGone;
        this.ivScaleAdd = ivScaleAdd;
        this.ivScaleSmall = ivScaleSmall;
        this.playBackTimeView = playBackTimeView;
        this.scrollView = scrollView;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewPlayBackTimeViewGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is kept false so that the returned root is the layout itself; a true
        // attachToParent needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.view_play_back_time_view_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookups run clScaleRule, fileScrollView, guidelineIndex, the three ImageViews,
     * playBackTimeView, scrollView, then tvTime. The id local is overwritten before each one, so
     * after a break it holds the failing id; for example, a missing ivScaleAdd leaves the last
     * four unsearched.
     */
    @NonNull
    public static ViewPlayBackTimeViewGroupBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.clScaleRule;
            ConstraintLayout clScaleRule = ViewBindings.findChildViewById(rootView, id);
            if (clScaleRule == null) {
                break missingId;
            }

            id = R.id.fileScrollView;
            // findChildViewById is generic, so the result is cast to the declared type at this
            // assignment. A view with this id but a different class throws ClassCastException here
            // rather than breaking out.
            PlayBackFileView fileScrollView = ViewBindings.findChildViewById(rootView, id);
            if (fileScrollView == null) {
                break missingId;
            }

            id = R.id.guidelineIndex;
            View guidelineIndex = ViewBindings.findChildViewById(rootView, id);
            if (guidelineIndex == null) {
                break missingId;
            }

            id = R.id.ivEditMenuGone;
            ImageView ivEditMenuGone = ViewBindings.findChildViewById(rootView, id);
            if (ivEditMenuGone == null) {
                break missingId;
            }

            id = R.id.ivScaleAdd;
            ImageView ivScaleAdd = ViewBindings.findChildViewById(rootView, id);
            if (ivScaleAdd == null) {
                break missingId;
            }

            id = R.id.ivScaleSmall;
            ImageView ivScaleSmall = ViewBindings.findChildViewById(rootView, id);
            if (ivScaleSmall == null) {
                break missingId;
            }

            id = R.id.playBackTimeView;
            PlayBackTimeView playBackTimeView = ViewBindings.findChildViewById(rootView, id);
            if (playBackTimeView == null) {
                break missingId;
            }

            // Unlike the other ids, this constant comes from another package's R class. The search
            // still runs under rootView, so the lookup succeeds only if the layout's scroll view
            // carries the id value this constant holds.
            id = com.beizi.ad.R.id.scrollView;
            NewNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.tvTime;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            // The root is cast only here, after all nine lookups, so a root of the wrong type is
            // reported only once every child has been found.
            return new ViewPlayBackTimeViewGroupBinding((ConstraintLayout) rootView, clScaleRule,
                    fileScrollView, guidelineIndex, ivEditMenuGone, ivScaleAdd, ivScaleSmall,
                    playBackTimeView, scrollView, tvTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
