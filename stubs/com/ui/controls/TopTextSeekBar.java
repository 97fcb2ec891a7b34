// Stands in for the maker UI library's TopTextSeekBar: a seek bar with a text above it.
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class TopTextSeekBar extends LinearLayout {
    private final TextView topText;
    private final SeekBar seekBar;

    public TopTextSeekBar(Context context) {
        this(context, null);
    }

    public TopTextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topText = new TextView(context);
        seekBar = new SeekBar(context);
        addView(topText);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTopText(String text) {
        topText.setText(text);
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }
}
