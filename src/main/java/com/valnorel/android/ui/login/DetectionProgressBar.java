/*
 * Drives a determinate progress bar with a single ObjectAnimator. startProgress replaces any
 * running animation, and stop or detaching from the window cancels it. The bar stays at whatever
 * value it had reached.
 */
package com.valnorel.android.ui.login;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

/**
 * Progress bar of one detection row (DetectionFragment): while the row is being probed it fills
 * from empty to full over the time the probe is given, and stops when the row gets its result.
 */
public class DetectionProgressBar extends ProgressBar {

    private ObjectAnimator animator;

    /**
     * A horizontal, determinate bar unless the layout gives another style.
     */
    public DetectionProgressBar(Context context) {
        this(context, null);
    }

    public DetectionProgressBar(Context context, AttributeSet attrs) {
        // The default style attribute applies only when the layout or caller gives no style of its
        // own.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public DetectionProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fills the bar from its current progress to the maximum in the given number of milliseconds.
     */
    public void startProgress(long durationMillis) {
        // Any earlier animation is cancelled first, so only one animator ever sets the bar's
        // progress.
        stop();
        // The animation starts from the current progress rather than from zero, so a restarted bar
        // carries on from where it stopped; a bar already at its maximum does not move.
        animator = ObjectAnimator.ofInt(this, "progress", getProgress(), getMax());
        animator.setDuration(durationMillis);
        // Linear timing makes the bar advance evenly: a maximum of 100 over 5000 ms adds about 1
        // every 50 ms.
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the animator from setting progress on a view that has left the
        // window.
        stop();
        super.onDetachedFromWindow();
    }
}
