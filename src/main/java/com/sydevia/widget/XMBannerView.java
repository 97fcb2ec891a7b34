package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class XMBannerView extends FrameLayout {

    public XMBannerView(Context context) {
        this(context, null);
    }

    public XMBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
