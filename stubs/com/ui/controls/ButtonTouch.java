// Stands in for the maker UI library's ButtonTouch: an image button in a device-list row that holds
// a value and its position, shows red tip dots, and tells its listener of a tap with the position.
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ButtonTouch extends ImageView {
    public interface OnTouchClickListener {
        void onTouchClick(View view, int position);
    }

    private int value;
    private int position;
    private boolean rightTopRedTip;
    private boolean rightRecordRedTip;
    private int normalResource;
    private int selectResource;
    private int normalTextColor;
    private int selectTextColor;
    private OnTouchClickListener listener;

    public ButtonTouch(Context context) {
        this(context, null);
    }

    public ButtonTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTouchClick(v, position);
                }
            }
        });
    }

    public void setOnClick(OnTouchClickListener listener) {
        this.listener = listener;
    }

    public void setValue(int value) {
        this.value = value;
        setSelected(value != 0);
        showImage();
    }

    /** The image shown while the value is 0. */
    public void setNormalResource(int resId) {
        normalResource = resId;
        showImage();
    }

    /** The image shown while the value is not 0. */
    public void setSelectResource(int resId) {
        selectResource = resId;
        showImage();
    }

    private void showImage() {
        int res = value != 0 ? selectResource : normalResource;
        if (res != 0) {
            setImageResource(res);
        }
    }

    /** The label colour while the value is 0; the image stands in for the label here. */
    public void setNormalTextColor(int color) {
        normalTextColor = color;
    }

    /** The label colour while the value is not 0. */
    public void setSelectTextColor(int color) {
        selectTextColor = color;
    }

    /** One label colour for both values. */
    public void setTextColor(int color) {
        normalTextColor = color;
        selectTextColor = color;
    }

    public int getCurrentTextColor() {
        return value != 0 ? selectTextColor : normalTextColor;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShowRightTopRedTip(boolean show) {
        rightTopRedTip = show;
        refreshTip();
    }

    public void setShowRightRecondRedTip(boolean show) {
        rightRecordRedTip = show;
        refreshTip();
    }

    private void refreshTip() {
        setBackgroundColor(rightTopRedTip || rightRecordRedTip ? Color.rgb(0xFF, 0xCD, 0xD2) : Color.TRANSPARENT);
    }
}
