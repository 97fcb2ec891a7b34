// Stands in for the maker UI library's RollerRadioGroup: a row of choices, one text each; a tap
// selects one and tells the listener its position.
package com.ui.controls.rollerradiogroup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each setData call replaces every choice view; a tap gives the tapped choice a light background,
 * clears the others and always reports state 1 to the listener, which is skipped while none is
 * set.
 */
public class RollerRadioGroup extends LinearLayout {
    public interface OnRollerListener {
        void onRollerChanged(RollerRadioGroup rollerGroup, int position, int state);
    }

    private List<Object> data = new ArrayList<>();
    private OnRollerListener listener;

    public RollerRadioGroup(Context context) {
        this(context, null);
    }

    public RollerRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public List<Object> getData() {
        return data;
    }

    public void setData(List<?> items) {
        data = new ArrayList<>(items);
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            TextView choice = new TextView(getContext());
            choice.setText(String.valueOf(data.get(i)));
            choice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < getChildCount(); j++) {
                        getChildAt(j).setBackgroundColor(j == position ? Color.rgb(0xD6, 0xE8, 0xFA) : Color.TRANSPARENT);
                    }
                    if (listener != null) {
                        listener.onRollerChanged(RollerRadioGroup.this, position, 1);
                    }
                }
            });
            addView(choice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnRollerListener(OnRollerListener listener) {
        this.listener = listener;
    }
}
