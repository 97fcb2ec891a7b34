/*
 * Shows a popup tip bubble below the anchor view and keeps it in a field so that dismiss can close
 * it, whether the user taps the tip or the caller closes it. show only works once the anchor is
 * attached to a window; before that it returns without showing anything.
 */
package com.sydevia.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * First-use hint on the empty device list: a bubble under the add button saying that devices are
 * added there. A tap closes it.
 */
public class AddDeviceGuide {
    public final Activity activity;
    public final View anchor;
    public final ListView listView;
    public PopupWindow popupWindow;

    public AddDeviceGuide(Activity activity, View anchor, ListView listView) {
        this.activity = activity;
        this.anchor = anchor;
        this.listView = listView;
    }

    public void show() {
        // A popup needs the anchor's window token, and an activity that is finishing can't show
        // one, so in these cases the call quietly does nothing.
        if (activity == null || activity.isFinishing() || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        TipView tip = new TipView(activity);
        tip.setIsTriangleUp(true);
        tip.setText(FunSDK.TS("TR_Add_Device_Guide_Tip"));
        // -2 is WRAP_CONTENT for both width and height, so the popup takes the size of the tip
        // text; true makes it focusable.
        popupWindow = new PopupWindow(tip, -2, -2, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is what lets outside touches close the popup; a transparent one
        // leaves only the tip visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tip.setOnClickListener(v -> dismiss());
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Does nothing if show never created a popup.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
