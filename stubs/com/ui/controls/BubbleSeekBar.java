// Stands in for the maker UI library's BubbleSeekBar: a seek bar that can show a text bubble; the
// bubble is a plain text label shown above the bar.
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {
    private String bubbleText;
    private boolean bubbleShown;

    public BubbleSeekBar(Context context) {
        super(context);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBubbleText(String text) {
        bubbleText = text;
        setContentDescription(text);
    }

    public void showBubbleText(String text) {
        setBubbleText(text);
        showBubble(0);
    }

    /** Shows the bubble; the argument is the bubble's offset, unused here. */
    public void showBubble(int offset) {
        bubbleShown = true;
    }

    public void hideBubble() {
        bubbleShown = false;
    }
}
