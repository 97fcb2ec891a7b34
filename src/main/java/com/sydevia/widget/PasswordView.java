/*
 * Turns an edit text into a fixed row of LENGTH boxes. The real text is kept numeric, capped at
 * LENGTH characters and made invisible, and onDraw paints one box per slot with a dot for each
 * typed character. Every text change goes to the listener as onInput and then onTextChange.
 * onInputFinish follows only when the length reaches exactly LENGTH.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A six-box password (or code) input that draws a dot per entered character. Each change is
 * reported with whether all boxes are filled; a filled input is reported as finished too.
 */
public class PasswordView extends AppCompatEditText {
    public static final int LENGTH = 6;

    public interface OnPasswordListener {
        void onClose();

        void onTextChange(String psw, boolean finish);

        void onInputFinish(String psw, boolean finish);

        void onInput(String psw);
    }

    public final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public OnPasswordListener listener;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter keeps the count at most LENGTH, so onDraw never needs more dots than
        // boxes, and finish can only mean an exact match.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        setTextColor(Color.TRANSPARENT);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.GRAY);
        dotPaint.setColor(Color.BLACK);
    }

    public void setPasswordListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        return getText() == null ? "" : getText().toString();
    }

    public void setPassword(String password) {
        setText(password);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // setPassword also arrives here through setText, so text set from code is reported like
        // typed text.
        if (listener == null || text == null) {
            return;
        }
        String psw = text.toString();
        boolean finish = psw.length() == LENGTH;
        listener.onInput(psw);
        listener.onTextChange(psw, finish);
        if (finish) {
            listener.onInputFinish(psw, true);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Example: a width of 600 gives box 100. Slot 2 then spans x 204 to 296 after the 4 px
        // inset, and its dot radius is min(100, height) / 8, which is 12.5 for a height of 100.
        float box = (float) getWidth() / LENGTH;
        int count = getPassword().length();
        for (int i = 0; i < LENGTH; i++) {
            float left = i * box;
            canvas.drawRect(left + 4, 4, left + box - 4, getHeight() - 4, boxPaint);
            if (i < count) {
                canvas.drawCircle(left + box / 2, getHeight() / 2f, Math.min(box, getHeight()) / 8, dotPaint);
            }
        }
    }
}
