// Stands in for the maker UI library's ButtonCheck: a two-state button (value 0 or 1) drawn as a
// text label (the layout's word unless a left or bottom text is set) on a solid background; a tap
// asks the listener and toggles when it answers true.
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class ButtonCheck extends TextView {
    /**
     * Told of a tap with the state before the tap; returning true lets the state toggle. The
     * screens implement it under several method names; each default passes the call on to the
     * next, so the one a screen implements is the one called.
     */
    public interface OnButtonCheckListener {
        default boolean onButtonClick(ButtonCheck button, boolean isChecked) {
            return onButtonCheck(button, isChecked);
        }

        default boolean onButtonCheck(ButtonCheck button, boolean isChecked) {
            return onCheckChanged(button, isChecked);
        }

        default boolean onCheckChanged(ButtonCheck button, boolean isChecked) {
            return onCheckedChanged(button, isChecked);
        }

        default boolean onCheckedChanged(ButtonCheck button, boolean isChecked) {
            return onButtonCheckChanged(button, isChecked);
        }

        default boolean onButtonCheckChanged(ButtonCheck button, boolean isChecked) {
            return false;
        }
    }

    /** The listener with onButtonClick to implement; lambdas and method references are this. */
    public interface OnButtonClickListener extends OnButtonCheckListener {
        @Override
        boolean onButtonClick(ButtonCheck button, boolean isChecked);
    }

    private int btnValue;
    private String leftText;
    private String bottomText;
    private String rightText = "";
    private int normalBg;
    private int selectedBg;
    private boolean fullScreenStyle;
    private boolean changeImgWhite;
    private OnButtonCheckListener listener;

    public ButtonCheck(Context context) {
        this(context, null);
    }

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = isChecked();
                if (listener == null || listener.onButtonClick(ButtonCheck.this, checked)) {
                    setBtnValue(checked ? 0 : 1);
                }
            }
        });
        refresh();
    }

    public void setOnButtonClick(OnButtonCheckListener listener) {
        this.listener = listener;
    }

    public void setOnButtonClick(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setBtnValue(int value) {
        btnValue = value;
        refresh();
    }

    public int getBtnValue() {
        return btnValue;
    }

    public boolean isChecked() {
        return btnValue == 1;
    }

    public void setChecked(boolean checked) {
        setBtnValue(checked ? 1 : 0);
    }

    public boolean isBtnChecked() {
        return isChecked();
    }

    public void setBtnChecked(boolean checked) {
        setChecked(checked);
    }

    /** The drawable shown while the value is 0. */
    public void setNormalBg(int resId) {
        normalBg = resId;
        refresh();
    }

    /** The drawable shown while the value is 1. */
    public void setSelectedBg(int resId) {
        selectedBg = resId;
        refresh();
    }

    public void setFullScreenStyle(boolean fullScreen) {
        fullScreenStyle = fullScreen;
    }

    public void setIsChangeImgWhite(boolean white) {
        changeImgWhite = white;
    }

    public void setLeftText(String text) {
        leftText = text;
        refresh();
    }

    public void setBottomText(String text) {
        bottomText = text;
        refresh();
    }

    public void setRightText(String text) {
        rightText = text;
    }

    public String getRightText() {
        return rightText;
    }

    private void refresh() {
        String text = leftText != null ? leftText : bottomText;
        if (text != null) {
            setText(text);
        }
        int res = btnValue == 1 ? selectedBg : normalBg;
        if (res != 0) {
            setBackgroundResource(res);
        } else {
            setBackgroundColor(btnValue == 1 ? Color.rgb(0x3A, 0x8E, 0xE6) : Color.rgb(0xC8, 0xC8, 0xC8));
        }
    }
}
