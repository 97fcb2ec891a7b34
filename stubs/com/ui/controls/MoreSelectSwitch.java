// Stands in for the maker UI library's MoreSelectSwitch: a switch with several positions drawn as a
// row of solid cells, the selected one in the open colour; a tap moves to the next position and
// tells the listener.
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MoreSelectSwitch extends LinearLayout {
    public interface OnMoreSelSwitchClickListener {
        void onMoreSelSwitchClick(MoreSelectSwitch view, int state);
    }

    private int switchCount = 2;
    private int switchState;
    private int openColor = Color.rgb(0x3A, 0x8E, 0xE6);
    private int closeColor = Color.rgb(0xC8, 0xC8, 0xC8);
    private OnMoreSelSwitchClickListener listener;

    public MoreSelectSwitch(Context context) {
        this(context, null);
    }

    public MoreSelectSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchState((switchState + 1) % switchCount);
                if (listener != null) {
                    listener.onMoreSelSwitchClick(MoreSelectSwitch.this, switchState);
                }
            }
        });
        rebuild();
    }

    public void setOnMoreSelSwitchClickListener(OnMoreSelSwitchClickListener listener) {
        this.listener = listener;
    }

    public void setSwitchCount(int count) {
        switchCount = Math.max(1, count);
        rebuild();
    }

    public void setSwitchState(int state) {
        switchState = state;
        rebuild();
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setOpenColorId(int color) {
        openColor = color;
        rebuild();
    }

    public void setCloseColorId(int color) {
        closeColor = color;
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < switchCount; i++) {
            View cell = new View(getContext());
            cell.setBackgroundColor(i == switchState ? openColor : closeColor);
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }
}
