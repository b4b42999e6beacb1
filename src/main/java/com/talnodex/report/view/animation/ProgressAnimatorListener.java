/*
 * Callbacks from ProgressAnimator for start, per-frame progress and end.
 */
package com.talnodex.report.view.animation;

import android.animation.Animator;

public interface ProgressAnimatorListener {

    void onAnimationStart(Animator animation);

    void onAnimationUpdate(float progress, float scaleProgress, long duration);

    void onAnimationEnd();
}
