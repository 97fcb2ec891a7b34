/*
 * Floater whose marker is an ImageTextView with white text, placed in a 60dp square at the
 * top-left of the frame. createMarker builds the marker, styles it and adds it to the layout.
 * setMarkerText writes to mMarker, so it needs createMarker to have run first.
 */
package ui.floater;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.xm.ui.widget.ImageTextView;
import com.xm.ui.widget.data.Floater;

import common.ScreenUtils;

public class ImageTextFloater extends Floater<ImageTextView> {

    public ImageTextFloater(Context context, AttributeSet attrs, int defStyle, String theme) {
        super(context, attrs, defStyle, theme);
    }

    public void setMarkerText(CharSequence value) {
        mMarker.setText(value);
    }

    @Override
    public void createMarker(Context context) {
        mMarker = new ImageTextView(context);
        ImageTextView text = (ImageTextView) mMarker;
        text.setTextColor(Color.WHITE);
        text.setTextSize(ScreenUtils.sp2px(getContext() , 12));
        text.getTextView().setPadding(0, 0, 0, ScreenUtils.dp2px(getContext() , 10.0F));
        addView(mMarker, new FrameLayout.LayoutParams(ScreenUtils.dp2px(getContext() , 60.0F), ScreenUtils.dp2px(getContext() , 60.0F), Gravity.LEFT | Gravity.TOP));
    }
}
