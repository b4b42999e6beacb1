/*
 * Runs a one-shot 0-to-1 animation of the given duration and relays it to a listener. Start and
 * end events pass straight through. Each frame reports the stored interpolator's output, together
 * with the animator's own fraction and the duration. Every start call builds a new animator, so
 * overlapping calls run independently.
 */
package com.talnodex.report.view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.TimeInterpolator;

public class ProgressAnimator {

    private final ProgressAnimatorListener listener;
    private final TimeInterpolator interpolator;

    public ProgressAnimator(ProgressAnimatorListener listener, TimeInterpolator interpolator) {
        this.listener = listener;
        this.interpolator = interpolator;
    }

    public void start(final long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // The animator's fraction is passed unchanged as scaleProgress, so listeners get
                // both that value and the interpolated one.
                listener.onAnimationUpdate(interpolator.getInterpolation(fraction), fraction, duration);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }
        });
        animator.start();
    }
}
