package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * The device list: items can be dragged to sort them (DragSortListView), and the list can be
 * pulled down to refresh like MyListView. The scroll listener also hears of a dragged item.
 */
public class DragListView extends MyListView {

    public interface ScrollListener extends AbsListView.OnScrollListener {
        void onViewDragged(View view);
    }

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDragEnabled(true);
    }
}
