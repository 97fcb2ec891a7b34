package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fisheye.BasePlayer;

/**
 * The video windows of the live view: viewCount windows in a square grid (1, 4, 9 or 16), each a
 * cell a player draws into. A tap selects a window (the one selected, unless the listener consumed
 * the tap), a double tap shows the selected window alone (maximized, if the listener lets it) or
 * goes back to the grid, a pinch scales it; all of it is reported to the
 * OnMultiWndListener. With PTZ support a tap on a single window also reports its point to the
 * OnClickPosListener.
 */
public class MultiWinLayout extends FrameLayout {

    /**
     * Window events: selection, single and double tap, pinch scale, page change (for pagers of
     * several layouts), raw touches and the switch between one window and the grid. The boolean
     * answers of the single tap and scale calls say the listener consumed the event; the double
     * tap's says the window may fill the layout.
     */
    public interface OnMultiWndListener {
        /** The window at index is selected; isSingleWindow: it shows alone. */
        void onSelectedWnd(int index, boolean isSingleWindow);

        boolean onSingleTapUp(int index, View view);

        boolean onDoubleTap(int index, boolean isFullScreen);

        boolean onScale(int index, float scale);

        default void onPageChanged(int page) {
        }

        void onWndTouch(View view, MotionEvent event);

        /** A double tap switched between one window filling the layout and the grid; isMultiWindow: the grid shows. */
        boolean onInterceptTouch(View view, MotionEvent event, boolean isMultiWindow);
    }

    /**
     * A tap at x, y (pixels in this layout) on a single window.
     */
    public interface OnClickPosListener {
        void onClickPos(float x, float y);
    }

    public final FrameLayout[] cells = new FrameLayout[16];
    public int viewCount = 1;
    public int selectedId;
    public boolean maximized;
    public boolean supportPTZ;
    public boolean supportDoubleClick = true;
    public float scale = 1.0F;
    public OnMultiWndListener listener;
    public OnClickPosListener clickPosListener;
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;

    public MultiWinLayout(Context context) {
        this(context, null);
    }

    public MultiWinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new FrameLayout(context);
            cells[i].setBackgroundColor(Color.BLACK);
            addView(cells[i]);
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = indexAt(e.getX(), e.getY());
                if (index < 0) {
                    return false;
                }
                if (supportPTZ && isSingleWnd() && clickPosListener != null) {
                    clickPosListener.onClickPos(e.getX(), e.getY());
                }
                boolean consumed = listener != null && listener.onSingleTapUp(index, cells[index]);
                if (!consumed || index != selectedId) {
                    setSelected(index);
                }
                return consumed;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!supportDoubleClick) {
                    return false;
                }
                int index = indexAt(e.getX(), e.getY());
                if (index < 0) {
                    return false;
                }
                setSelected(index);
                if (listener != null && !listener.onDoubleTap(index, !maximized) && !maximized) {
                    return true;
                }
                if (viewCount > 1) {
                    maximized = !maximized;
                    updateCells();
                    requestLayout();
                    if (listener != null) {
                        listener.onInterceptTouch(MultiWinLayout.this, e, isMultiMode());
                    }
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1.0F, scale * detector.getScaleFactor());
                return listener == null || listener.onScale(selectedId, scale);
            }
        });
        updateCells();
    }

    /**
     * Windows the layout gives (view_more_chn's four) take the places of the first made ones.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        int given = getChildCount() - cells.length;
        for (int i = 0; i < given; i++) {
            removeView(cells[i]);
        }
        for (int i = 0; i < given; i++) {
            cells[i] = (FrameLayout) getChildAt(cells.length - given + i);
        }
        if (given > 0) {
            setViewCount(given);
        }
    }

    public void setOnMultiWndListener(OnMultiWndListener listener) {
        this.listener = listener;
    }

    public void setOnClickPosListener(OnClickPosListener listener) {
        clickPosListener = listener;
    }

    public void setSupportPTZ(boolean supportPTZ) {
        this.supportPTZ = supportPTZ;
    }

    public void setSupportDoubleClick(boolean supportDoubleClick) {
        this.supportDoubleClick = supportDoubleClick;
    }

    /**
     * Shows count windows (at most 16); the selection stays within them and the grid is shown again.
     */
    public void setViewCount(int count) {
        viewCount = Math.max(1, Math.min(count, cells.length));
        if (selectedId >= viewCount) {
            selectedId = 0;
        }
        maximized = false;
        updateCells();
        requestLayout();
    }

    public int getViewCount() {
        return viewCount;
    }

    /**
     * Each player draws into the window of its place, in the place of the one it drew before.
     */
    public void setWindows(BasePlayer<?>... players) {
        if (players == null) {
            return;
        }
        for (int i = 0; i < players.length && i < cells.length; i++) {
            if (players[i] != null) {
                cells[i].removeAllViews();
                players[i].attachToGroup(cells[i]);
            }
        }
    }

    public void bindPlayer(BasePlayer<?> player) {
        setWindows(player);
    }

    public View getChildWindow(int index) {
        return index >= 0 && index < cells.length ? cells[index] : null;
    }

    public void setSelected(int index) {
        if (index < 0 || index >= viewCount) {
            return;
        }
        selectedId = index;
        updateCells();
        if (listener != null) {
            listener.onSelectedWnd(index, isSingleWnd());
        }
    }

    public int getSelectedId() {
        return selectedId;
    }

    /**
     * Only one window shows: one window in all, or the selected one maximized.
     */
    public boolean isSingleWnd() {
        return viewCount == 1 || maximized;
    }

    public boolean isSingleWindow() {
        return isSingleWnd();
    }

    public boolean isWindowMaximized() {
        return maximized;
    }

    /**
     * The grid of several windows is showing.
     */
    public boolean isMultiMode() {
        return !isSingleWnd();
    }

    /**
     * Hands a touch from another view to the pinch scaling of the selected window; x and y scale
     * the event's coordinates into this layout.
     */
    public boolean dispatchScaleTouch(float scaleX, float scaleY, View view, MotionEvent event) {
        MotionEvent copy = MotionEvent.obtain(event);
        copy.setLocation(event.getX() * scaleX, event.getY() * scaleY);
        boolean handled = scaleDetector.onTouchEvent(copy);
        copy.recycle();
        if (listener != null) {
            listener.onWndTouch(view, event);
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            listener.onWndTouch(this, event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        return gestureDetector.onTouchEvent(event) || handled;
    }

    public final int columns() {
        return (int) Math.ceil(Math.sqrt(viewCount));
    }

    public final int indexAt(float x, float y) {
        if (isSingleWnd()) {
            return selectedId;
        }
        int cols = columns();
        int col = (int) (x * cols / Math.max(1, getWidth()));
        int row = (int) (y * cols / Math.max(1, getHeight()));
        int index = row * cols + col;
        return index < viewCount ? index : -1;
    }

    /**
     * Shows the windows in use (only the selected one when maximized); the selected one is marked
     * with a thin border.
     */
    public final void updateCells() {
        for (int i = 0; i < cells.length; i++) {
            boolean shown = i < viewCount && (!maximized || i == selectedId);
            cells[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            int border = i == selectedId && viewCount > 1 ? 2 : 0;
            cells[i].setPadding(border, border, border, border);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (isSingleWnd()) {
            int index = maximized ? selectedId : 0;
            layoutCell(cells[index], 0, 0, width, height);
            return;
        }
        int cols = columns();
        int cellWidth = width / cols;
        int cellHeight = height / cols;
        for (int i = 0; i < viewCount; i++) {
            int x = (i % cols) * cellWidth;
            int y = (i / cols) * cellHeight;
            layoutCell(cells[i], x, y, cellWidth, cellHeight);
        }
    }

    public final void layoutCell(View cell, int x, int y, int width, int height) {
        cell.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        cell.layout(x, y, x + width, y + height);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    public FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
