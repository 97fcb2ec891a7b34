/*
 * Eases progress symmetrically: a square-root curve reaches 0.5 at x = 0.5, then mirrors up to 1
 * at x = 1.
 */
package ui.spots;

import android.view.animation.Interpolator;

public class CircularInterpolator implements Interpolator {
    public static double power = .5;

    @Override
    public float getInterpolation(float x) {
        return (x < .5)
                ? (float) Math.pow(x * 2, power) * .5f
                : (float) Math.pow((1 - x) * 2, power) * -.5f + 1;
    }
}
