/*
 * Runs a looping bar animation on a RectLoadingView by setting each bar's fraction between 0.1 and
 * 1. bindView reads the bar count and total duration, works out the timings, and builds one rising
 * and one falling animator per bar. restart resets every bar to 0.1 and starts all rising
 * animators, each offset by stepDelay. When a bar finishes rising it starts falling, and the end
 * of bar 0's fall calls restart again, so the loop repeats until stop. bindView must run before
 * restart, which skips the animators while they are null.
 */
package app.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ui.controls.rectloadingview.RectLoadingView;

public class LoadingAnimationController implements LoadingController {

    public ValueAnimator[] startAnimators;
    public ValueAnimator[] endAnimators;
    public long[] startDelays;
    /**
     * The end listeners check this flag so a stopped cycle does not start the next animator or a
     * new restart; stop sets it and restart clears it.
     */
    public boolean stopped = false;

    public RectLoadingView view;
    public float[] fractions;

    public long cycleDuration;
    public long stepDelay;

    /**
     * The flag is set before cancelling because Animator.cancel() also delivers onAnimationEnd,
     * which would otherwise start the falling animators and the restart.
     */
    @Override
    public void stop() {
        stopped = true;
        if (startAnimators != null) {
            for (int i = 0; i < startAnimators.length; i++) {
                if (startAnimators[i] != null) {
                    startAnimators[i].cancel();
                }
            }
        }
        if (endAnimators != null) {
            for (int i = 0; i < endAnimators.length; i++) {
                if (endAnimators[i] != null) {
                    endAnimators[i].cancel();
                }
            }
        }

    }

    /**
     * The length of the view's fraction array sets the bar count. computeTimings must run first
     * because both animator builders read stepDelay and startDelays.
     */
    @Override
    public void bindView(final RectLoadingView view) {
        this.view = view;
        fractions = view.getFractions();
        computeTimings(view.getDuration(), fractions.length);
        startAnimators = new ValueAnimator[fractions.length];
        endAnimators = new ValueAnimator[fractions.length];
        for (int i = 0; i < fractions.length; i++) {
            createStartAnimator(i, view);
            createEndAnimator(i, view);
        }
    }

    public final void createEndAnimator(final int i, final RectLoadingView view) {
        endAnimators[i] = ValueAnimator.ofFloat(1, 0.1f);
        // This bar's startDelays value is used as the fall's duration, so later bars fall faster:
        // 1000, 750 and 500 ms in the computeTimings example.
        endAnimators[i].setDuration(startDelays[i]);
        endAnimators[i].setInterpolator(new DecelerateInterpolator());
        endAnimators[i].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setFraction(i, value);
            }
        });
        // the first bar's end animation restarts the whole cycle
        if (i == 0) {
            endAnimators[i].addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!stopped) {
                        restart();
                    }
                }
            });
        }
    }

    public final void createStartAnimator(final int i, final RectLoadingView view) {
        startAnimators[i] = ValueAnimator.ofFloat(0.1f, 1);
        startAnimators[i].setDuration(1000);
        // Bar i rises after stepDelay * i, for example after 0, 250 and 500 ms for three bars with
        // a 1500 ms duration.
        startAnimators[i].setStartDelay(stepDelay * i);
        startAnimators[i].setInterpolator(new AccelerateInterpolator());
        startAnimators[i].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setFraction(i, value);
            }
        });
        startAnimators[i].addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endAnimators[i] != null && !stopped) {
                    endAnimators[i].start();
                }
            }
        });
    }

    /**
     * Uses integer arithmetic: a duration of 1500 and count 3 give cycleDuration 3000 / 6 = 500,
     * stepDelay 250 and startDelays 1000, 750 and 500.
     */
    public final void computeTimings(long duration, int count) {
        cycleDuration = duration * 2 / (count + 3);
        stepDelay = cycleDuration / 2;

        startDelays = new long[count];
        for (int i = 0; i < startDelays.length; i++) {
            startDelays[i] = duration - cycleDuration - stepDelay * i;
        }
    }

    /**
     * Sets stopped back to false so a stopped controller can resume. The view's own fraction array
     * is overwritten in place and passed back, so every bar starts from 0.1.
     */
    public void restart() {
        stopped = false;
        if (view != null) {
            float[] fractions = view.getFractions();
            for (int k = 0; k < fractions.length; k++) {
                fractions[k] = 0.1f;
            }
            view.setFractions(fractions);
        }
        if (startAnimators != null) {
            for (int i = 0; i < startAnimators.length; i++) {
                if (startAnimators[i] != null) {
                    startAnimators[i].start();
                }
            }
        }
    }
}
