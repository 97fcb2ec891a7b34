package dmax.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the SpotsDialog library's progress container (ui.spots holds the rest of that
 * library): a plain FrameLayout that the dialog fills with a fixed number of moving spots.
 */
public class ProgressLayout extends FrameLayout {
    private static final int SPOTS_COUNT = 5;

    public ProgressLayout(Context context) {
        super(context);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSpotsCount() {
        return SPOTS_COUNT;
    }
}
