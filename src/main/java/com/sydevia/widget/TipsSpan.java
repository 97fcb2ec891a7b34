package com.sydevia.widget;

import android.content.Context;

/**
 * The small tip icon put before a message text, centred on the text line.
 */
public class TipsSpan extends VerticalCenterImageSpan {
    public TipsSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }
}
