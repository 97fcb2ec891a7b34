package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.mobeta.android.dslv.DragSortListView;

/**
 * A list with pull to refresh and load more: pulling down at the top asks the listener to refresh,
 * reaching the end asks it to load more, each until stopRefresh / stopLoadMore. Its items are not
 * dragged (DragListView, the sortable device list, turns dragging on).
 */
public class MyListView extends DragSortListView {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListViewListener listener;
    public boolean pullRefreshEnable = true;
    public boolean pullLoadEnable;
    public boolean refreshing;
    public boolean loadingMore;
    public float downY = -1;

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDragEnabled(false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (pullLoadEnable && !loadingMore && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount && listener != null) {
                    loadingMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setXListViewListener(XListViewListener listener) {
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

    public void stopLoadMore() {
        loadingMore = false;
    }

    /**
     * A pull of a tenth of the height down from the top starts a refresh, while no item can be
     * dragged.
     */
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
