package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class EnlargeDistanceSwipeRefreshLayout extends SwipeRefreshLayout {

    public EnlargeDistanceSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public EnlargeDistanceSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
