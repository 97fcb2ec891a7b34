package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.mobeta.android.dslv.DragSortListView;

/**
 * The device list: items can be dragged to sort them (DragSortListView), and the list can be
 * pulled down to refresh like MyListView. The scroll listener also hears of a dragged item.
 */
public class DragListView extends DragSortListView {

    public interface ScrollListener extends AbsListView.OnScrollListener {
        void onViewDragged(View view);
    }

    public MyListView.XListViewListener listener;
    public boolean pullRefreshEnable = true;
    public boolean pullLoadEnable;
    public boolean refreshing;
    public float downY = -1;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(MyListView.XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (pullRefreshEnable && !refreshing && !isDragEnabled() && downY >= 0 && getFirstVisiblePosition() == 0
                        && ev.getY() - downY > getHeight() / 10f && listener != null) {
                    refreshing = true;
                    listener.onRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
