/*
 * A spot whose x position equals its progress width times a factor, so animating the "xFactor"
 * property moves it.
 */
package ui.spots;

import android.content.Context;
import android.view.View;

/**
 * Individual spot
 */
public class SpotView extends View{
    public int progressWidth;

    public SpotView(Context context) {
        super(context);
    }

    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
    }

    public void setXFactor(float factor) {
        setX(progressWidth * factor);
    }
}
