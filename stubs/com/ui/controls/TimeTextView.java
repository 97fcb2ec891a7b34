// Stands in for the maker UI library's TimeTextView: shows the device's clock and, once started,
// moves it on by a second each second.
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeTextView extends TextView {
    private long devSysTime;
    private boolean ticking;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            devSysTime += 1000;
            show();
            postDelayed(this, 1000);
        }
    };

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The device's time in milliseconds. */
    public void setDevSysTime(long time) {
        devSysTime = time;
        show();
    }

    public void startTick() {
        if (!ticking) {
            ticking = true;
            postDelayed(tick, 1000);
        }
    }

    private void show() {
        setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(devSysTime)));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        ticking = false;
        super.onDetachedFromWindow();
    }
}
