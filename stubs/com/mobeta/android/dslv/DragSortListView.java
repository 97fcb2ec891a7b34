package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Small replacement for the DragSortListView library's list: a ListView whose items can be dragged
 * (through a touch listener such as DragSortController) and dropped; the drop listener is told the
 * adapter positions (header views not counted) and reorders the data itself.
 */
public class DragSortListView extends ListView {

    /** Told where a dragged item was dropped, in adapter positions. */
    public interface DropListener {
        void drop(int from, int to);
    }

    /** Makes the view that follows the finger while an item is dragged. */
    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDestroyFloatView(View floatView);
    }

    private boolean dragEnabled = true;
    private DropListener dropListener;
    private FloatViewManager floatViewManager;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        floatViewManager = manager;
    }

    public FloatViewManager getFloatViewManager() {
        return floatViewManager;
    }

    /** Ends a drag: list positions are turned into adapter positions for the drop listener. */
    public void drop(int fromListPosition, int toListPosition) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        int from = fromListPosition - getHeaderViewsCount();
        int to = Math.max(0, Math.min(count - 1, toListPosition - getHeaderViewsCount()));
        if (dropListener != null && from >= 0 && from < count) {
            dropListener.drop(from, to);
        }
    }
}
