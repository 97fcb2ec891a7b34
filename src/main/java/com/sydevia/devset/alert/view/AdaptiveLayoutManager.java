/*
 * Sizes the list from its first item: with two or three items it is three first-item widths wide,
 * and with four or more it takes the full offered width, in both cases as tall as the first item;
 * with zero or one item the standard linear measurement stands.
 */
package com.sydevia.devset.alert.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AdaptiveLayoutManager extends LinearLayoutManager {

    public AdaptiveLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        if (state.getItemCount() > 1) {
            View view = recycler.getViewForPosition(0);
            // Example: a 100px-wide first item gives a 300px-wide list, keeping room for three
            // cells even when only two exist.
            if (state.getItemCount() < 4) {
                if (view != null) {
                    measureChild(view, widthSpec, heightSpec);
                    int measuredWidth = view.getMeasuredWidth();
                    int measuredHeight = view.getMeasuredHeight();
                    setMeasuredDimension(measuredWidth * 3, measuredHeight);
                }
            } else {
                if (view != null) {
                    measureChild(view, widthSpec, heightSpec);
                    int measuredHeight = view.getMeasuredHeight();
                    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), measuredHeight);
                }
            }

        }
    }
}
