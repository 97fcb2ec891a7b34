/*
 * Builds its content once in the constructor: a vertical root with the item list on top and a
 * separate cancel area below an 8 dp gap, both on white over a transparent window background.
 * addItem and addColorItem append to the list, while addCancelItem replaces any cancel entry
 * already there. show anchors the popup to the bottom of the activity's decor view. Click
 * listeners belong to the callers, and a click does not dismiss the window by itself.
 */
package com.sydevia.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A menu of text items that slides up from the bottom of the activity; a cancel item sits apart at
 * the bottom. Each item runs its own click listener.
 */
public class MorePopupWindow extends PopupWindow {
    public final Activity activity;
    public final LinearLayout itemLayout;
    public final LinearLayout cancelLayout;

    public MorePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        itemLayout = new LinearLayout(activity);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setBackgroundColor(Color.WHITE);
        cancelLayout = new LinearLayout(activity);
        cancelLayout.setOrientation(LinearLayout.VERTICAL);
        cancelLayout.setBackgroundColor(Color.WHITE);
        root.addView(itemLayout);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The gap sets the cancel area apart from the items above it.
        cancelParams.topMargin = dp(8);
        root.addView(cancelLayout, cancelParams);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside touchable, with the non-null background set below, lets a touch
        // outside or the back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final int dp(int value) {
        // Converts dp to pixels and truncates; example: density 2.5 turns 14 into 35.
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    public final TextView createItem(String text, int color, View.OnClickListener listener) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextColor(color);
        // The size is in sp; the 14 dp vertical padding below sets each row's height.
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, dp(14), 0, dp(14));
        item.setOnClickListener(listener);
        return item;
    }

    public void addItem(String text, View.OnClickListener listener) {
        // Plain items are black text; addColorItem lets a caller pick the color.
        addColorItem(text, Color.BLACK, listener);
    }

    public void addColorItem(String text, int color, View.OnClickListener listener) {
        itemLayout.addView(createItem(text, color, listener));
    }

    public void addCancelItem(String text, View.OnClickListener listener) {
        addCancelItem(text, Color.BLACK, listener);
    }

    public void addCancelItem(String text, int color, View.OnClickListener listener) {
        // Only one cancel entry is ever kept, so a second call replaces the first.
        cancelLayout.removeAllViews();
        cancelLayout.addView(createItem(text, color, listener));
    }

    public void show() {
        // While the activity is finishing, the call does nothing.
        if (!activity.isFinishing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
