// Stands in for the maker UI library's ExtraSpinner: a list of names, each bound to a value, drawn
// as one text row per entry; a tap selects the entry and tells the listener.
package com.ui.controls.listselectitem.extra.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.spinner.ExtraSpinnerAdapter;

public class ExtraSpinner<T> extends LinearLayout {
    private String[] names = new String[0];
    private T[] values;
    private int selected = -1;
    private ExtraSpinnerAdapter.OnItemSelectListener<T> listener;

    public ExtraSpinner(Context context) {
        this(context, null);
    }

    public ExtraSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(String[] names, T[] values) {
        this.names = names != null ? names : new String[0];
        this.values = values;
        // As a spinner, the first entry is chosen until another is.
        selected = this.names.length > 0 ? 0 : -1;
        removeAllViews();
        for (int i = 0; i < this.names.length; i++) {
            final int index = i;
            TextView row = new TextView(getContext());
            row.setText(this.names[i]);
            row.setPadding(24, 16, 24, 16);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (listener != null) {
                        listener.onItemSelected(index, getSelectedName(), getSelectedValue());
                    }
                }
            });
            addView(row);
        }
    }

    public void setItems(String[] names, T[] values) {
        setData(names, values);
    }

    public void initData(String[] names, T[] values) {
        setData(names, values);
    }

    /** As initData(names, values); the rows are drawn plainly, not from the given item layout. */
    public void initData(String[] names, T[] values, int itemLayout) {
        setData(names, values);
    }

    public void setIsDarkMode(boolean dark) {
        setBackgroundColor(dark ? Color.rgb(0x30, 0x30, 0x30) : Color.TRANSPARENT);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(dark ? Color.WHITE : Color.BLACK);
        }
    }

    public void setEntries(String[] names, T[] values) {
        setData(names, values);
    }

    /** Selects the entry bound to the given value; nothing changes when no entry has it. */
    public void setValue(T value) {
        if (values == null) {
            return;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].equals(value)) {
                select(i);
                return;
            }
        }
    }

    public String getSelectedName() {
        return selected >= 0 && selected < names.length ? names[selected] : "";
    }

    public T getSelectedValue() {
        return values != null && selected >= 0 && selected < values.length ? values[selected] : null;
    }

    public void setOnExtraSpinnerItemListener(ExtraSpinnerAdapter.OnItemSelectListener<T> listener) {
        this.listener = listener;
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == index ? Color.rgb(0xD6, 0xE8, 0xFA) : Color.TRANSPARENT);
        }
    }
}
