/*
 * A settings row made of a title, an optional tip, a spinner and optional right-side text, set up
 * from styled attributes. The constructor reads the attributes and finds the views;
 * onFinishInflate applies the texts, padding and colors. Android calls onFinishInflate after XML
 * inflation, so a row built in code gets none of these. A touch on the spinner sets a flag, and
 * the next selection event reports it to the listener and then clears it. setEnabled greys the
 * texts and later restores the colors it captured.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jftech.jficsee.R;

import common.AppUtils;

public class SpinnerSelectItem extends FrameLayout implements View.OnTouchListener {
    public TextView titleView;
    public TextView tipView;
    public TextView rightView;
    public Spinner spinner;
    public OnSpinnerItemSelectedListener itemSelectedListener;
    public int titleColor;
    public int tipColor;
    public int rightColor;
    public boolean userTouched;
    public float paddingStart;
    public float paddingEnd;
    public String titleText;
    public String tipText;
    public String rightText;
    public LinearLayout contentLayout;

    public SpinnerSelectItem(Context context) {
        this(context, null);
    }

    public SpinnerSelectItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerSelectItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                com.xm.csee.R.styleable.SpinnerSelectItem);
        // Attributes are read by index within the styleable array, so each index depends on that
        // array's order; an iconlayout of 0 picks ssi_tip_2 as the tip view, and any other value
        // picks ssi_tip_1.
        int iconlayout = ta.getInt(4,
                0);
        titleText = ta.getString(5);
        tipText = ta.getString(3);
        rightText = ta.getString(2);
        // Each side defaults to 15dp in pixels when the attribute is missing.
        paddingStart = ta.getDimension(0, dpToPx(15));
        paddingEnd = ta.getDimension(1, dpToPx(15));
        ta.recycle();

        LayoutInflater.from(context).inflate(R.layout.spinner_list_select_item, this, true);

        titleView = findViewById(R.id.ssi_title);
        spinner = findViewById(R.id.ssi_spinner);
        if (iconlayout == 0) {
            tipView = findViewById(R.id.ssi_tip_2);
        } else {
            tipView = findViewById(R.id.ssi_tip_1);
        }
        rightView = findViewById(R.id.ssi_right_tv);

        // Stays null if the layout has no view with this id, which is why onFinishInflate checks
        // it.
        contentLayout = findViewById(com.beizi.ad.R.id.content);

        spinner.setOnTouchListener(this);
    }

    /**
     * The cast truncates, e.g. 15dp at density 2.75 gives 41.25, which becomes 41.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // 设置布局 padding
        if (contentLayout != null) {
            contentLayout.setPadding((int) paddingStart, contentLayout.getPaddingTop(), (int) paddingEnd, contentLayout.getPaddingBottom());
        }

        if (titleText != null) {
            titleView.setText(titleText);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.spToPx(getContext(), 14.0F));
        }
        if (tipText != null) {
            tipView.setVisibility(VISIBLE);
            tipView.setText(tipText);
        }
        if (rightText != null) {
            spinner.setVisibility(GONE);
            rightView.setVisibility(VISIBLE);
            rightView.setText(rightText);
        }

        // Read after the texts are set, these become the normal colors that setEnabled restores.
        titleColor = titleView.getCurrentTextColor();
        tipColor = tipView.getCurrentTextColor();
        rightColor = rightView.getCurrentTextColor();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN sets the flag. Returning false lets the spinner still handle the touch
        // and open.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            userTouched = true;
        }
        return false;
    }

    public TextView getTitle() {
        return titleView;
    }

    public TextView getTip() {
        return tipView;
    }

    public TextView getTvRight() {
        return rightView;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public int getSelectedItemPosition() {
        if (spinner != null) {
            return spinner.getSelectedItemPosition();
        } else {
            // -1 stands for no spinner, matching the platform's value for no selection.
            return -1;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled && titleView.isEnabled()) {
            // Colors are recaptured only when disabling from the enabled state, so the grey line
            // color is never captured as the normal color.
            titleColor = titleView.getCurrentTextColor();
            tipColor = tipView.getCurrentTextColor();
            rightColor = rightView.getCurrentTextColor();
        }
        titleView.setEnabled(enabled);
        tipView.setEnabled(enabled);
        rightView.setEnabled(enabled);
        spinner.setEnabled(enabled);

        // Disabled texts take line_color, and enabled texts get back the colors captured earlier.
        titleView.setTextColor(enabled ? titleColor : getResources().getColor(R.color.line_color));
        tipView.setTextColor(enabled ? tipColor : getResources().getColor(R.color.line_color));
        rightView.setTextColor(enabled ? rightColor : getResources().getColor(R.color.line_color));
    }

    public void setOnItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.itemSelectedListener = listener;
        if (spinner != null) {
            // Each delivered selection resets userTouched, so a later setSelection is reported
            // with false unless a touch came first. While the listener is null, the flag is not
            // reset.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onSpinnerItemSelected(SpinnerSelectItem.this, parent, view, position, id, userTouched);
                        userTouched = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    public void setSelection(int position) {
        if (spinner != null) {
            spinner.setSelection(position);
        }
    }

    public interface OnSpinnerItemSelectedListener {
        /**
         * views is the SpinnerSelectItem itself, so one listener can tell several rows apart.
         */
        void onSpinnerItemSelected(ViewGroup views, AdapterView<?> parent, View view, int position, long id, boolean userTouched);
    }
}
