// Stands in for the maker UI library's ListSelectItem: a settings row with an image and a title
// (and tip) on the left, a text, an extra view and an on/off switch on the right, and a fold-out
// area below holding a seek bar and an ExtraSpinner. Built from standard views; the title and the
// extra view come from the layout's lsiTitleText and lsiRightExViewLayout; a tap on the switch
// flips it and tells the OnRightClickListener.
package com.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.spinner.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;

public class ListSelectItem extends LinearLayout {
    public interface OnRightClickListener {
        void onRightClick(ListSelectItem item, View view);
    }

    private final View topLine;
    private final ImageView leftImage;
    private final TextView titleTv;
    private final TextView tipTv;
    private final TextView rightTv;
    private final FrameLayout rightExtra;
    private final ImageView rightImage;
    private final LinearLayout extraLayout;
    private final SeekBar extraSeekBar;
    private final ExtraSpinner<Object> extraSpinner;
    private final View bottomLine;
    private int rightValue;
    private boolean enable = true;
    private OnRightClickListener rightClickListener;

    public ListSelectItem(Context context) {
        this(context, null);
    }

    public ListSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topLine = line(context);
        topLine.setVisibility(GONE);
        addView(topLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(30, 20, 30, 20);
        leftImage = new ImageView(context);
        row.addView(leftImage);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleTv = new TextView(context);
        tipTv = new TextView(context);
        tipTv.setTextColor(Color.GRAY);
        tipTv.setVisibility(GONE);
        texts.addView(titleTv);
        texts.addView(tipTv);
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The app's lsiTitleText attribute gives the row's title, as setTitle does.
        int titleText = context.getResources().getIdentifier("lsiTitleText", "attr", context.getPackageName());
        if (attrs != null && titleText != 0) {
            android.content.res.TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{titleText});
            titleTv.setText(ta.getText(0));
            ta.recycle();
        }
        rightTv = new TextView(context);
        row.addView(rightTv);
        rightExtra = new FrameLayout(context);
        row.addView(rightExtra);
        // The layout named by the app's lsiRightExViewLayout attribute goes into the right extra area.
        int exLayout = context.getResources().getIdentifier("lsiRightExViewLayout", "attr", context.getPackageName());
        if (attrs != null && exLayout != 0) {
            android.content.res.TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{exLayout});
            int layout = ta.getResourceId(0, 0);
            ta.recycle();
            if (layout != 0) {
                android.view.LayoutInflater.from(context).inflate(layout, rightExtra, true);
            }
        }
        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        rightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enable) {
                    return;
                }
                setSwitchState(rightValue == 1 ? 0 : 1);
                if (rightClickListener != null) {
                    rightClickListener.onRightClick(ListSelectItem.this, v);
                }
            }
        });
        row.addView(rightImage, new LayoutParams(96, 48));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        extraLayout = new LinearLayout(context);
        extraLayout.setOrientation(VERTICAL);
        extraLayout.setVisibility(GONE);
        extraSeekBar = new SeekBar(context);
        extraSpinner = new ExtraSpinner<>(context);
        extraLayout.addView(extraSeekBar);
        extraLayout.addView(extraSpinner);
        addView(extraLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        bottomLine = line(context);
        addView(bottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    private static View line(Context context) {
        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        return line;
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setTitleColor(int color) {
        titleTv.setTextColor(color);
    }

    public void setTipColor(int color) {
        tipTv.setTextColor(color);
    }

    /** The corner radius of the left image; the image is drawn plainly, without rounding. */
    public void setLeftImgRadius(float radius) {
    }

    public void setTip(String tip) {
        tipTv.setText(tip);
        tipTv.setVisibility(tip == null || tip.isEmpty() ? GONE : VISIBLE);
    }

    public void setRightText(String text) {
        rightTv.setText(text);
    }

    public String getRightText() {
        return rightTv.getText().toString();
    }

    public void setRightTextColor(int color) {
        rightTv.setTextColor(color);
    }

    public View getRightView() {
        return rightTv;
    }

    public View getRightExtraView() {
        return rightExtra;
    }

    public ImageView getImageLeft() {
        return leftImage;
    }

    /** Sets the switch on the right: 1 is on, 0 is off. */
    public void setRightImage(int value) {
        setSwitchState(value);
    }

    public void setRightImage(Bitmap bitmap) {
        rightImage.setImageBitmap(bitmap);
        rightImage.setVisibility(bitmap == null ? GONE : VISIBLE);
    }

    public int getRightValue() {
        return rightValue;
    }

    public void setSwitchState(int state) {
        rightValue = state;
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(24);
        shape.setColor(state == 1 ? Color.rgb(0x3A, 0x8E, 0xE6) : Color.rgb(0xC8, 0xC8, 0xC8));
        rightImage.setImageDrawable(shape);
        rightImage.setVisibility(VISIBLE);
    }

    public int getSwitchState() {
        return rightValue;
    }

    public void setOnRightClick(OnRightClickListener listener) {
        rightClickListener = listener;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        setAlpha(enable ? 1f : 0.5f);
    }

    public void setShowTopLine(boolean show) {
        topLine.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowBottomLine(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    public SeekBar getExtraSeekbar() {
        return extraSeekBar;
    }

    @SuppressWarnings("unchecked")
    public <T> ExtraSpinner<T> getExtraSpinner() {
        return (ExtraSpinner<T>) (ExtraSpinner<?>) extraSpinner;
    }

    @SuppressWarnings("unchecked")
    public <T> void setOnExtraSpinnerItemListener(ExtraSpinnerAdapter.OnItemSelectListener<T> listener) {
        this.<T>getExtraSpinner().setOnExtraSpinnerItemListener(listener);
    }

    // The fold-out area below the row, under the several names callers use.

    public boolean isExtraViewShown() {
        return extraLayout.getVisibility() == VISIBLE;
    }

    public boolean isExtraShown() {
        return isExtraViewShown();
    }

    public boolean isExtraShowing() {
        return isExtraViewShown();
    }

    public boolean isExtraViewShowing() {
        return isExtraViewShown();
    }

    public boolean isExtraSpinnerOpen() {
        return isExtraViewShown();
    }

    public boolean isExpanded() {
        return isExtraViewShown();
    }

    /**
     * Folds the area in when told it is expanded (true), and out otherwise, as the callers use it:
     * an open row's back arrow or pick calls setExpanded(true) to fold it.
     */
    public void setExpanded(boolean expanded) {
        extraLayout.setVisibility(expanded ? GONE : VISIBLE);
    }

    public void toggleExtraView() {
        setExpanded(isExtraViewShown());
    }

    public void toggleExtra() {
        toggleExtraView();
    }

    public void toggle() {
        toggleExtraView();
    }

    public void toggleExpanded() {
        toggleExtraView();
    }

    public void toggleExtraSpinner() {
        toggleExtraView();
    }

    /** Folds the area out or in; the given layout is the page that holds the row. */
    public void toggleExtraSpinner(LinearLayout parent) {
        toggleExtraView();
    }

    public void collapseExtraSpinner(boolean animate, LinearLayout parent) {
        setExpanded(true);
    }

    public void hideExtraView(boolean animate) {
        setExpanded(true);
    }

    public void closeExtraView(boolean animate) {
        setExpanded(true);
    }

    public void hideExtra(boolean animate) {
        setExpanded(true);
    }

    public void closeExtra(boolean animate) {
        setExpanded(true);
    }
}
