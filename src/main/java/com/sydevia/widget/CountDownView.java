/*
 * startCountDown saves the idle text, disables the view, shows the seconds and posts tick every
 * second. tick counts down and either updates the text or calls finishCountDown, which brings back
 * the idle text, enables the view and tells the listener. cancelCountDown stops the count without
 * calling onCountDownFinished. A remaining value above zero means a countdown is running.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "get code" button: once started it counts down the seconds until a new code may be asked
 * for, disabled meanwhile, and tells the listener at the start, each second and at the end.
 */
public class CountDownView extends AppCompatTextView {

    public interface XMCountDownListener {
        void onBegin();

        void onCountDownTick(int remainingSeconds);

        void onCountDownFinished();
    }

    public XMCountDownListener listener;
    public int remaining;
    public CharSequence idleText;

    /**
     * Each run marks one second gone. When remaining reaches zero, the countdown finishes instead
     * of showing "0s".
     */
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                finishCountDown();
                return;
            }
            setText(remaining + "s");
            if (listener != null) {
                listener.onCountDownTick(remaining);
            }
            postDelayed(this, 1000);
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXMCountDownListener(XMCountDownListener listener) {
        this.listener = listener;
    }

    public void startCountDown(int seconds) {
        // Removing any pending tick first means a restart never leaves two ticks running.
        removeCallbacks(tick);
        // The idle text is captured only when no countdown is running; otherwise getText would
        // return something like "42s", and that text would come back at the end.
        if (remaining <= 0) {
            idleText = getText();
        }
        // With 60 the text reads 60s, then 59s and so on, and the countdown finishes on the 60th
        // tick. With 0 or a negative value, the first tick finishes it.
        remaining = seconds;
        setEnabled(false);
        setText(remaining + "s");
        if (listener != null) {
            listener.onBegin();
        }
        postDelayed(tick, 1000);
    }

    public void cancelCountDown() {
        removeCallbacks(tick);
        // The text is restored only if a countdown was running, so cancelling while idle keeps the
        // current text. No finish callback is made either way.
        if (remaining > 0) {
            remaining = 0;
            setText(idleText);
        }
        setEnabled(true);
    }

    public final void finishCountDown() {
        remaining = 0;
        setText(idleText);
        setEnabled(true);
        if (listener != null) {
            listener.onCountDownFinished();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Only the pending tick is removed; remaining, the text and the disabled state stay as
        // they are.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
