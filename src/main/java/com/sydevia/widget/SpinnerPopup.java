/*
 * Wraps PopupWindow as a focusable drop-down that closes on outside touches. A builder collects
 * the content view, the size and the dismiss listener, and build creates the popup from them. The
 * show and showBelow variants, and showAt, all call showAsDropDown, which places the popup under
 * the anchor with optional offsets. hide dismisses it.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A drop-down panel (a list to pick from) shown under the view that opened it. Built with
 * SpinnerPopupBuilder: its content, its size and what happens when it closes.
 */
public class SpinnerPopup extends PopupWindow {

    public SpinnerPopup(Context context, View content, int width, int height, PopupWindow.OnDismissListener onDismiss) {
        super(content, width, height, true);
        setOutsideTouchable(true);
        // Older platform versions dismiss a popup on an outside touch only when it has a
        // background, so a transparent one is set.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (onDismiss != null) {
            setOnDismissListener(onDismiss);
        }
    }

    public void showBelow(View anchor) {
        showAsDropDown(anchor);
    }

    public void showBelow(View anchor, int xOffset, int yOffset) {
        showAsDropDown(anchor, xOffset, yOffset);
    }

    public void showAt(View anchor, int xOffset, int yOffset) {
        showAsDropDown(anchor, xOffset, yOffset);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public void show(View anchor, int xOffset, int yOffset) {
        showAsDropDown(anchor, xOffset, yOffset);
    }

    public void hide() {
        dismiss();
    }

    public static class SpinnerPopupBuilder {
        public final Context context;
        public View content;
        /**
         * -2 is the layout constant WRAP_CONTENT, so without setSize the popup fits its content in
         * both directions.
         */
        public int width = -2;
        public int height = -2;
        public PopupWindow.OnDismissListener onDismiss;

        public SpinnerPopupBuilder(Context context) {
            this.context = context;
        }

        public SpinnerPopupBuilder setContentView(View content) {
            this.content = content;
            return this;
        }

        public SpinnerPopupBuilder setView(View content) {
            return setContentView(content);
        }

        public SpinnerPopupBuilder setSpinner(View content) {
            return setContentView(content);
        }

        public SpinnerPopupBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public SpinnerPopupBuilder setOnDismissListener(PopupWindow.OnDismissListener onDismiss) {
            this.onDismiss = onDismiss;
            return this;
        }

        public SpinnerPopupBuilder setOnDismiss(PopupWindow.OnDismissListener onDismiss) {
            return setOnDismissListener(onDismiss);
        }

        /**
         * Each call creates a new popup from the current values, so one builder can produce
         * several popups.
         */
        public SpinnerPopup build() {
            return new SpinnerPopup(context, content, width, height, onDismiss);
        }
    }

    /**
     * A shorter name for the same builder; it adds nothing.
     */
    public static class Builder extends SpinnerPopupBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
