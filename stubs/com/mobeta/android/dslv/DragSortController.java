/*
 * Turns touches on a DragSortListView into drags. A touch down on an item's handle records the
 * start position and lays a snapshot of the item over the list. Each move shifts that snapshot
 * with the finger. Up or cancel removes it, and only an up while sorting is on passes the start
 * and end positions to the list's drop.
 */
package com.mobeta.android.dslv;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Small replacement for the DragSortListView library's touch controller, under the member names
 * its caller uses: m(id) names the drag handle inside each item, n(mode) how a drag starts (0: on
 * touch down on the handle), q(enabled) whether dropping sorts, d(color) the float view's
 * background; b(position) makes the float view (a picture of the item). A drag shows the float
 * view over the list, follows the finger and, on release, hands the two positions to the list's
 * drop listener.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {
    private final DragSortListView listView;
    private int dragHandleId;
    private int dragInitMode;
    private boolean sortEnabled = true;
    private int backgroundColor = Color.TRANSPARENT;

    private int dragPosition = ListView.INVALID_POSITION;
    private View floatView;
    private int touchOffsetY;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
    }

    public void m(int dragHandleId) {
        this.dragHandleId = dragHandleId;
    }

    /**
     * Only mode 0 ever starts a drag here; the library's other modes, which start on a drag move
     * or a long press, are accepted but never start one.
     */
    public void n(int dragInitMode) {
        this.dragInitMode = dragInitMode;
    }

    public void q(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    public void d(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /** Makes the float view for the item at the given list position: a picture of that item. */
    public View b(int position) {
        View item = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (item == null || item.getWidth() <= 0 || item.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(bitmap));
        ImageView image = new ImageView(listView.getContext());
        image.setBackgroundColor(backgroundColor);
        image.setImageBitmap(bitmap);
        return image;
    }

    @Override
    public View onCreateFloatView(int position) {
        return b(position);
    }

    @Override
    public void onDestroyFloatView(View floatView) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!listView.isDragEnabled() || dragInitMode != 0) {
                    return false;
                }
                int position = listView.pointToPosition(x, y);
                View item = position == ListView.INVALID_POSITION ? null
                        : listView.getChildAt(position - listView.getFirstVisiblePosition());
                if (item == null || !onHandle(item, event)) {
                    return false;
                }
                dragPosition = position;
                touchOffsetY = y - item.getTop();
                DragSortListView.FloatViewManager manager = listView.getFloatViewManager();
                floatView = manager != null ? manager.onCreateFloatView(position) : null;
                if (floatView != null) {
                    floatView.layout(item.getLeft(), item.getTop(), item.getRight(), item.getBottom());
                    listView.getOverlay().add(floatView);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition == ListView.INVALID_POSITION) {
                    return false;
                }
                if (floatView != null) {
                    floatView.offsetTopAndBottom(y - touchOffsetY - floatView.getTop());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragPosition == ListView.INVALID_POSITION) {
                    return false;
                }
                endDrag(event.getActionMasked() == MotionEvent.ACTION_UP && sortEnabled, x, y);
                return true;
            default:
                return dragPosition != ListView.INVALID_POSITION;
        }
    }

    private boolean onHandle(View item, MotionEvent event) {
        View handle = dragHandleId == 0 ? item : item.findViewById(dragHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] at = new int[2];
        handle.getLocationOnScreen(at);
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        return rawX >= at[0] && rawX < at[0] + handle.getWidth() && rawY >= at[1] && rawY < at[1] + handle.getHeight();
    }

    private void endDrag(boolean drop, int x, int y) {
        int from = dragPosition;
        dragPosition = ListView.INVALID_POSITION;
        if (floatView != null) {
            listView.getOverlay().remove(floatView);
            DragSortListView.FloatViewManager manager = listView.getFloatViewManager();
            if (manager != null) {
                manager.onDestroyFloatView(floatView);
            }
            floatView = null;
        }
        if (drop) {
            int to = listView.pointToPosition(x, y);
            if (to == ListView.INVALID_POSITION) {
                to = y < 0 ? 0 : listView.getCount() - 1;
            }
            listView.drop(from, to);
        }
    }
}
