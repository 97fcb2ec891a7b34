/*
 * getItemOffsets reserves a gap after each item and onDraw paints that same gap, so both must use
 * the same size and orientation. The line is about one dp thick and never thinner than one pixel.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin grey line between the rows (or columns, for a horizontal list) of an alarm or download
 * list.
 */
public class AlarmDividerDecoration extends RecyclerView.ItemDecoration {
    public final int orientation;
    public final int size;
    public final Paint paint = new Paint();

    public AlarmDividerDecoration(Context context) {
        this(context, LinearLayoutManager.VERTICAL);
    }

    public AlarmDividerDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // The cast drops the fraction of density: 2.75 gives 2 px and 3.0 gives 3 px. On a 0.75
        // screen it gives 0, which max raises to 1.
        size = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The gap goes after every item, the last one included, so the list also ends with a
            // line.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only attached, visible children are visited, so only their lines are drawn; onDraw
        // paints beneath the items, into the gap reserved above.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
