// Stands in for the maker UI library's SquareProgressBar: a playback thumbnail with a title, a play
// button and a progress frame, built from an image view, a text and a ButtonCheck. The one-letter
// methods are the library's own names, as the callers use them; each is a plain stand-in.
package com.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ui.controls.data.PercentStyle;

public class SquareProgressBar extends FrameLayout {
    /** Told when the thumbnail's frame is shown or hidden. */
    public interface ShowListener {
        void onShow();

        void onHide();
    }

    /** The same listener under the names other callers use. */
    public interface OnProgressListener extends ShowListener {
    }

    public interface OnCutListener extends ShowListener {
    }

    /** Told when the thumbnail's fast-play button is tapped. */
    public interface a {
        void onSpeedPlayBtnClick(SquareProgressBar bar);
    }

    private final ImageView image;
    private final TextView title;
    private final ButtonCheck playBtn;
    private final TextView bottomText;
    private final ButtonCheck speedBtn;
    private a speedPlayListener;
    private int color = Color.rgb(0x3A, 0x8E, 0xE6);
    private int width = 4;
    private boolean clearOnHundred;
    private boolean outlineShown = true;
    private PercentStyle percentStyle;

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        playBtn = new ButtonCheck(context);
        addView(playBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        bottomText = new TextView(context);
        bottomText.setTextColor(Color.WHITE);
        addView(bottomText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        speedBtn = new ButtonCheck(context);
        speedBtn.setLeftText(">>");
        speedBtn.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                if (speedPlayListener != null) {
                    speedPlayListener.onSpeedPlayBtnClick(SquareProgressBar.this);
                }
                return false;
            }
        });
        addView(speedBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setImageBitmap(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        image.setImageResource(resId);
    }

    public void setTitleName(String name) {
        title.setText(name);
    }

    public void setBottomText(String text) {
        bottomText.setText(text);
    }

    public void setOnSpeedPlayBtnClickListener(a listener) {
        speedPlayListener = listener;
    }

    public ButtonCheck getPlayBtn() {
        return playBtn;
    }

    /** The frame colour, as "#RRGGBB". */
    public void setColor(String color) {
        this.color = Color.parseColor(color);
        refreshFrame();
    }

    /** The frame width in dp. */
    public void setWidth(int width) {
        this.width = width;
        refreshFrame();
    }

    public void setPercentStyle(PercentStyle style) {
        // Only kept: this stub draws no percentage, so the style changes nothing on screen.
        percentStyle = style;
    }

    public void setClearOnHundred(boolean clear) {
        // Only kept: this stub draws no progress, so nothing is cleared when it reaches a hundred.
        clearOnHundred = clear;
    }

    /** Shows or hides the frame. */
    public void a(boolean show) {
        outlineShown = show;
        refreshFrame();
    }

    public void b() {
        a(false);
    }

    public void d() {
        a(true);
    }

    public void e() {
        playBtn.setVisibility(GONE);
    }

    public void g() {
        title.setVisibility(GONE);
    }

    public void h() {
        playBtn.setVisibility(VISIBLE);
    }

    public void i() {
        image.setImageDrawable(null);
    }

    public void j() {
        playBtn.setBtnValue(0);
    }

    public void k() {
        title.setVisibility(VISIBLE);
    }

    public void l() {
        a(!outlineShown);
    }

    private void refreshFrame() {
        int padding = outlineShown ? (int) (width * getResources().getDisplayMetrics().density) : 0;
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(outlineShown ? color : Color.TRANSPARENT);
    }
}
