/*
 * Gives the adapter library one animator to run on each item view as it appears, taking its alpha
 * from 0 to 1 over 300 ms.
 */
package com.sydevia.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.chad.library.adapter.base.animation.BaseAnimation;

/**
 * Alarm items fade in as they appear.
 */
public class AlarmAnimator implements BaseAnimation {
    @Override
    public Animator[] animators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(300)};
    }
}
