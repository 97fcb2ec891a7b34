/*
 * getRootView builds one FrameLayout that holds four centered children, and each getter returns
 * one of them by index; the library then shows the child for the current state and hides the rest.
 * The index constants must follow the order of the addView calls.
 */
package com.sydevia.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.FunSDK;

/**
 * The footer of the alarm message list: a spinner while more messages load, a retry text when
 * loading failed, and an end text when there are no more. Loaded pages show nothing.
 */
public class AlarmLoadMoreView extends BaseLoadMoreView {
    /**
     * Child indices into the root layout; each one must match the position of its addView call in
     * getRootView.
     */
    private static final int LOADING = 0;
    private static final int COMPLETE = 1;
    private static final int END = 2;
    private static final int FAIL = 3;

    @NonNull
    @Override
    public View getRootView(@NonNull ViewGroup parent) {
        FrameLayout root = new FrameLayout(parent.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(new ProgressBar(parent.getContext()), center);
        // The slot for a completed load is an empty 0 by 0 view, so a loaded page leaves the
        // footer blank.
        root.addView(new View(parent.getContext()), new FrameLayout.LayoutParams(0, 0));
        // This adds index 2 (END) and the next line adds index 3 (FAIL); swapping the two lines
        // swaps which text shows for which state.
        root.addView(text(parent, FunSDK.TS("TR_No_More_Data")), center);
        root.addView(text(parent, FunSDK.TS("TR_Load_Failed_Retry")), center);
        return root;
    }

    private static TextView text(ViewGroup parent, String text) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        // The padding is in raw pixels, not dp, so the footer is shorter on denser screens.
        view.setPadding(0, 24, 0, 24);
        return view;
    }

    /**
     * Assumes itemView is the FrameLayout from getRootView; any other root fails the cast.
     */
    private static View child(BaseViewHolder holder, int index) {
        return ((ViewGroup) holder.itemView).getChildAt(index);
    }

    @NonNull
    @Override
    public View getLoadingView(@NonNull BaseViewHolder holder) {
        return child(holder, LOADING);
    }

    @NonNull
    @Override
    public View getLoadComplete(@NonNull BaseViewHolder holder) {
        return child(holder, COMPLETE);
    }

    @NonNull
    @Override
    public View getLoadEndView(@NonNull BaseViewHolder holder) {
        return child(holder, END);
    }

    @NonNull
    @Override
    public View getLoadFailView(@NonNull BaseViewHolder holder) {
        return child(holder, FAIL);
    }
}
