// Stands in for the maker UI library's XCRoundRectImageView: an image view with a corner radius,
// drawn here as a plain image.
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XCRoundRectImageView extends ImageView {
    private float imageRadius;

    public XCRoundRectImageView(Context context) {
        super(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageRadius(float radius) {
        imageRadius = radius;
    }
}
