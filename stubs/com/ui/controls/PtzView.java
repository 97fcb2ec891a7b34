// Stands in for the maker UI library's PtzView: a direction pad of four solid buttons; pressing one
// tells the listener the direction (0 up, 1 down, 2 left, 3 right) with stop false, releasing it
// the same direction with stop true.
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class PtzView extends LinearLayout {
    public interface OnPtzViewListener {
        void onPtzDirection(int direction, boolean stop);
    }

    /** The same listener under the name and method other callers use. */
    public interface OnPtzListener extends OnPtzViewListener {
        void onPtzCommand(int command, boolean stop);

        @Override
        default void onPtzDirection(int direction, boolean stop) {
            onPtzCommand(direction, stop);
        }
    }

    private OnPtzViewListener listener;
    private final Button[] buttons = new Button[4];
    private final int[] selectedBg = new int[4];

    public PtzView(Context context) {
        this(context, null);
    }

    public PtzView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        String[] labels = {"^", "v", "<", ">"};
        LinearLayout middle = new LinearLayout(context);
        middle.setGravity(Gravity.CENTER);
        for (int i = 0; i < 4; i++) {
            final int direction = i;
            Button button = new Button(context);
            button.setText(labels[i]);
            button.setBackgroundColor(Color.rgb(0xC8, 0xC8, 0xC8));
            button.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    if (listener != null && action == MotionEvent.ACTION_DOWN) {
                        listener.onPtzDirection(direction, false);
                    } else if (listener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                        listener.onPtzDirection(direction, true);
                    }
                    return false;
                }
            });
            buttons[i] = button;
        }
        middle.addView(buttons[2]);
        middle.addView(buttons[3]);
        addView(buttons[0]);
        addView(middle);
        addView(buttons[1]);
    }

    public void setOnPtzViewListener(OnPtzViewListener listener) {
        this.listener = listener;
    }

    /** The pad's picture, shown behind the direction buttons. */
    public void setImageResource(int resId) {
        setBackgroundResource(resId);
    }

    // The pictures of the pad at rest and with one direction pressed; the stand-in keeps them and
    // shows the one at rest.

    public void setNormalBgSrcId(int resId) {
        setImageResource(resId);
    }

    public void setSelectedUpBgSrcId(int resId) {
        selectedBg[0] = resId;
    }

    public void setSelectedDownBgSrcId(int resId) {
        selectedBg[1] = resId;
    }

    public void setSelectedLeftBgSrcId(int resId) {
        selectedBg[2] = resId;
    }

    public void setSelectedRightBgSrcId(int resId) {
        selectedBg[3] = resId;
    }

    public void setOnlySupportHorizontal(boolean only) {
        buttons[0].setVisibility(only ? GONE : VISIBLE);
        buttons[1].setVisibility(only ? GONE : VISIBLE);
    }

    public void setOnlySupportVertical(boolean only) {
        buttons[2].setVisibility(only ? GONE : VISIBLE);
        buttons[3].setVisibility(only ? GONE : VISIBLE);
    }
}
