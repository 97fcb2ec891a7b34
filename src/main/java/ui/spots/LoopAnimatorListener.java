/*
 * Replays a fixed group of animators in a loop. Each pass wraps them in a new AnimatorSet that
 * uses this listener, and every end callback starts the next pass until cancel() sets the flag.
 */
package ui.spots;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

/**
 * animatorListener to handle the start and stop of the animation.
 */
public class LoopAnimatorListener extends AnimatorListenerAdapter {
    public Animator[] animators;
    public boolean cancelled = false;

    public LoopAnimatorListener(Animator[] animators) {
        super();
        this.animators = animators;
    }

    public final void playAnimators() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(this);
        set.start();
    }

    public void start() {
        playAnimators();
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A cancel does not stop the pass already running; it only blocks the restart when that
        // pass ends.
        if (!cancelled) playAnimators();
    }
}
