// Stands in for the maker UI library's XTitleBar: a title bar with a back button on the left, a
// title (with a tip line) in the middle and a button and a text on the right, built from standard
// views; each click reaches the listener set for it (the back button falls back to the left
// text's); the right button is two-state, and a tap toggles its value before its listener hears
// it. The layout may give the title, the left and right texts, the right button's image or
// word (either shows it) and the second right button's word (app:xtb* attributes).
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jftech.jficsee.R;

public class XTitleBar extends LinearLayout {
    public interface OnLeftClickListener {
        void onLeftClick();
    }

    /** The left-click listener under the other names callers use. */
    public interface LeftClickListener extends OnLeftClickListener {
    }

    public interface OnTitleLeftClickListener extends OnLeftClickListener {
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    public interface OnRightIvClickListener extends OnRightClickListener {
        void onRightIvClick();

        @Override
        default void onRightClick() {
            onRightIvClick();
        }
    }

    public interface OnRightTvClickListener extends OnRightClickListener {
        void onRightTvClick();

        @Override
        default void onRightClick() {
            onRightTvClick();
        }
    }

    public interface OnSecondRightTextClickListener {
        void onSecondRightTextClick();
    }

    public interface OnTitleTextClickListener {
        void onTitleTextClick();
    }

    /** The parts whose visibility setViewVisibility changes. */
    public enum ViewType {
        mLeftIv, mTitleRightArrow, mRightIv
    }

    private final ButtonCheck leftBtn;
    private final TextView leftTv;
    private final TextView titleTv;
    private final TextView tipTv;
    private final ButtonCheck titleArrow;
    private final ButtonCheck secondRightBtn;
    private final ButtonCheck rightBtn;
    private final TextView rightTv;
    private final View bottomLine;
    private String defaultRightText;
    private OnLeftClickListener leftClick;
    private OnLeftClickListener leftTvClick;
    private OnRightClickListener rightIvClick;
    private OnRightClickListener rightTvClick;
    private OnSecondRightTextClickListener secondRightTvClick;
    private OnTitleTextClickListener titleTextClick;

    public XTitleBar(Context context) {
        this(context, null);
    }

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        leftBtn = new ButtonCheck(context);
        leftBtn.setText("<");
        leftBtn.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                OnLeftClickListener listener = leftClick != null ? leftClick : leftTvClick;
                if (listener != null) {
                    listener.onLeftClick();
                }
                return false;
            }
        });
        leftTv = new TextView(context);
        leftTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftTvClick != null) {
                    leftTvClick.onLeftClick();
                }
            }
        });
        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(VERTICAL);
        middle.setGravity(Gravity.CENTER);
        titleTv = new TextView(context);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleTextClick != null) {
                    titleTextClick.onTitleTextClick();
                }
            }
        });
        tipTv = new TextView(context);
        tipTv.setGravity(Gravity.CENTER);
        tipTv.setVisibility(GONE);
        middle.addView(titleTv);
        middle.addView(tipTv);
        titleArrow = new ButtonCheck(context);
        titleArrow.setText("v");
        titleArrow.setVisibility(GONE);
        secondRightBtn = new ButtonCheck(context);
        secondRightBtn.setVisibility(GONE);
        secondRightBtn.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                if (secondRightTvClick != null) {
                    secondRightTvClick.onSecondRightTextClick();
                }
                return false;
            }
        });
        rightBtn = new ButtonCheck(context);
        rightBtn.setVisibility(GONE);
        rightBtn.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                button.setBtnValue(isChecked ? 0 : 1);
                if (rightIvClick != null) {
                    rightIvClick.onRightClick();
                }
                return false;
            }
        });
        rightTv = new TextView(context);
        rightTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightTvClick != null) {
                    rightTvClick.onRightClick();
                }
            }
        });
        bar.addView(leftBtn);
        bar.addView(leftTv);
        bar.addView(middle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(titleArrow);
        bar.addView(secondRightBtn);
        bar.addView(rightBtn);
        bar.addView(rightTv);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (View part : new View[]{leftBtn, titleArrow, secondRightBtn, rightBtn}) {
            part.setPadding(pad, 0, pad, 0);
        }
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomLine = new View(context);
        bottomLine.setBackgroundColor(Color.LTGRAY);
        addView(bottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XTitleBar);
        titleTv.setText(a.getString(R.styleable.XTitleBar_xtbTitleText));
        leftTv.setText(a.getString(R.styleable.XTitleBar_xtbLeftText));
        if (a.hasValue(R.styleable.XTitleBar_xtbRightText)) {
            setRightTitleText(a.getString(R.styleable.XTitleBar_xtbRightText));
        }
        if (a.hasValue(R.styleable.XTitleBar_xtbRightBtnImage)) {
            setRightBtnImage(a.getResourceId(R.styleable.XTitleBar_xtbRightBtnImage, 0));
        }
        if (a.hasValue(R.styleable.XTitleBar_xtbRightBtnText)) {
            rightBtn.setText(a.getString(R.styleable.XTitleBar_xtbRightBtnText));
            rightBtn.setVisibility(VISIBLE);
        }
        secondRightBtn.setText(a.getString(R.styleable.XTitleBar_xtbSecondRightBtnText));
        a.recycle();
    }

    /** Draws the image on the button at a size a finger finds. */
    private static void showImage(ButtonCheck button, int resId) {
        int size = (int) (32 * button.getResources().getDisplayMetrics().density);
        button.setNormalBg(resId);
        button.setMinWidth(size);
        button.setMinHeight(size);
        button.setVisibility(VISIBLE);
    }

    public void setLeftClick(OnLeftClickListener listener) {
        leftClick = listener;
    }

    public void setLeftTvClick(OnLeftClickListener listener) {
        leftTvClick = listener;
    }

    public void setRightIvClick(OnRightClickListener listener) {
        rightIvClick = listener;
    }

    public void setRightTvClick(OnRightClickListener listener) {
        rightTvClick = listener;
    }

    public void setSecondRightTvClick(OnSecondRightTextClickListener listener) {
        secondRightTvClick = listener;
    }

    public void setOnTitleTextClick(OnTitleTextClickListener listener) {
        titleTextClick = listener;
    }

    public void setTitleText(String text) {
        titleTv.setText(text);
    }

    public String getTitleText() {
        return titleTv.getText().toString();
    }

    public TextView getTitleView() {
        return titleTv;
    }

    public void setTip(String tip) {
        tipTv.setText(tip);
        tipTv.setVisibility(tip == null || tip.isEmpty() ? GONE : VISIBLE);
    }

    public void setLeftTitleText(String text) {
        leftTv.setText(text);
    }

    public void setRightTitleText(String text) {
        if (defaultRightText == null) {
            defaultRightText = text;
        }
        rightTv.setText(text);
    }

    public String getRightTitleText() {
        return rightTv.getText().toString();
    }

    /** Puts back the first right text that was set. */
    public void resetRightText() {
        rightTv.setText(defaultRightText);
    }

    public void setRightTextTypeface(Typeface typeface) {
        rightTv.setTypeface(typeface);
    }

    public ButtonCheck getRightBtn() {
        return rightBtn;
    }

    public ButtonCheck getLeftBtn() {
        return leftBtn;
    }

    public ButtonCheck getSecondRightBtn() {
        return secondRightBtn;
    }

    /** Shows the second right button with the given image. */
    public void setSecondRightImageVisible(int resId) {
        showImage(secondRightBtn, resId);
    }

    public void setSecondRightValue(int value) {
        secondRightBtn.setBtnValue(value);
    }

    public void setRightBtnImage(int resId) {
        showImage(rightBtn, resId);
    }

    public void setRightBtnValue(int value) {
        rightBtn.setBtnValue(value);
    }

    public int getRightBtnValue() {
        return rightBtn.getBtnValue();
    }

    public void setLeftBtnValue(int value) {
        leftBtn.setBtnValue(value);
    }

    public void setLeftVisible(int visibility) {
        leftBtn.setVisibility(visibility);
    }

    public void setRightVisible(int visibility) {
        rightBtn.setVisibility(visibility);
    }

    public void setSecondRightIvVisible(int visibility) {
        secondRightBtn.setVisibility(visibility);
    }

    public void setShowBottomLine(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isShowBottomLine() {
        return bottomLine.getVisibility() == VISIBLE;
    }

    public void setmBCTitleArrowChecked(boolean checked) {
        titleArrow.setChecked(checked);
    }

    public void setBCTitleRightArrowChecked(boolean checked) {
        titleArrow.setChecked(checked);
    }

    public boolean isTitleRightArrowChecked() {
        return titleArrow.isChecked();
    }

    public void setViewVisibility(ViewType type, int visibility) {
        View view;
        switch (type) {
            case mLeftIv:
                view = leftBtn;
                break;
            case mTitleRightArrow:
                view = titleArrow;
                break;
            default:
                view = rightBtn;
                break;
        }
        view.setVisibility(visibility);
    }
}
