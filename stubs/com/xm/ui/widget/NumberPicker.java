// Stands in for the maker UI library's NumberPicker: picks one of the values minValue..maxValue,
// shown by their display names; drawn as a text between two buttons that step the value and tell
// the listener.
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class NumberPicker extends LinearLayout {
    public interface OnValueChangedListener {
        void onValueChanged(NumberPicker picker, int oldVal, int newVal, EditText text);
    }

    private final EditText text;
    private int minValue;
    private int maxValue;
    private int value;
    private String[] displayedValues;
    private OnValueChangedListener listener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        Button up = new Button(context);
        up.setText("+");
        text = new EditText(context);
        text.setFocusable(false);
        text.setGravity(Gravity.CENTER);
        Button down = new Button(context);
        down.setText("-");
        up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1);
            }
        });
        down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(-1);
            }
        });
        addView(up);
        addView(text);
        addView(down);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    public void setDisplayedValues(String[] values) {
        displayedValues = values;
        show();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        show();
    }

    private void step(int delta) {
        int old = value;
        int next = value + delta;
        setValue(next > maxValue ? minValue : next < minValue ? maxValue : next);
        if (listener != null && old != value) {
            listener.onValueChanged(this, old, value, text);
        }
    }

    private void show() {
        int index = value - minValue;
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            text.setText(displayedValues[index]);
        } else {
            text.setText(String.valueOf(value));
        }
    }
}
