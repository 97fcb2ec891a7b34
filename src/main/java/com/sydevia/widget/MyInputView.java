/*
 * An EditText limited to six digits whose own text is drawn transparent; onDraw paints six boxes
 * and puts each typed digit in its box. onTextChanged reports every change, with whether the text
 * got shorter than at the last change, which lastLength tracks. It also reports the full code each
 * time the length reaches six.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input of a verification code: six boxes, one digit each. Every change is reported, and the
 * full code once all boxes are filled.
 */
public class MyInputView extends AppCompatEditText {
    /**
     * Drives the length filter, the number of boxes drawn and the completion check.
     */
    public static final int LENGTH = 6;

    public interface PasswordListener {
        void onInputComplete(String content);

        void onInputChanged(String content, boolean isDelete);
    }

    public final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public PasswordListener listener;
    /**
     * Length at the previous reported change, used to tell a deletion.
     */
    public int lastLength;

    public MyInputView(Context context) {
        this(context, null);
    }

    public MyInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Rejects any typing past six characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        // Transparent text and no cursor leave onDraw's boxes and digits as the only thing shown.
        setTextColor(Color.TRANSPARENT);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.GRAY);
        digitPaint.setColor(Color.BLACK);
        digitPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        Editable text = getText();
        return text == null ? "" : text.toString();
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // With no listener set, nothing is reported and lastLength is not updated.
        if (listener == null || text == null) {
            return;
        }
        String content = text.toString();
        // Example: going from "1234" to "123" reports isDelete true.
        listener.onInputChanged(content, content.length() < lastLength);
        lastLength = content.length();
        // Fires again each time the length returns to six, e.g. after deleting a digit and typing
        // it again.
        if (content.length() == LENGTH) {
            listener.onInputComplete(content);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Example: a width of 600 gives 100 px boxes, each drawn 4 px in from its edges.
        float box = (float) getWidth() / LENGTH;
        String content = getPassword();
        digitPaint.setTextSize(Math.min(box, getHeight()) / 2);
        for (int i = 0; i < LENGTH; i++) {
            float left = i * box;
            canvas.drawRect(left + 4, 4, left + box - 4, getHeight() - 4, boxPaint);
            if (i < content.length()) {
                // The baseline sits a third of the text size below the middle, which roughly
                // centers the digit vertically.
                canvas.drawText(String.valueOf(content.charAt(i)), left + box / 2, getHeight() / 2f + digitPaint.getTextSize() / 3, digitPaint);
            }
        }
    }
}
