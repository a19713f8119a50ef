/*
 * Animation helpers that fade, scale or resize a view through ViewPropertyAnimator or
 * ValueAnimator. They set visibility at the right moment: a view becomes VISIBLE when a fade-in or
 * scale-in starts, and GONE when a fade-out or scale-out ends or is cancelled. The fade and scale
 * helpers first put the view at its start value and cancel any running property animation, so a
 * new call replaces the last one. A duration of -1 keeps the animator's default. AnimationCallback
 * lets fade callers react to the end or cancel.
 */
package valnorel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public class Interpolators {

    /**
     * A cubic Bézier curve that starts slowly and speeds up. scaleOut uses it.
     */
    public static final Interpolator accelerateInterpolator = PathInterpolatorCompat.create(
            0.4f, 0.0f, 1.0f, 1.0f);

    /**
     * Starts fast and slows toward the end. scaleIn uses it.
     */
    public static final Interpolator decelerateInterpolator = PathInterpolatorCompat.create(
            0.0f, 0.0f, 0.2f, 1.0f);

    public static final Interpolator standardInterpolator = PathInterpolatorCompat.create(
            0.4f, 0.0f, 0.2f, 1.0f);

    /**
     * startView fades in while endView fades out, both over the same duration.
     */
    public static void crossFade(View startView, View endView, int duration) {
        fadeIn(startView, duration);
        fadeOut(endView, duration);
    }

    public static void scaleIn(final View view, int duration, int startDelay) {
        // Grows from 0 to full size. The view becomes visible only when the animation actually
        // starts, after startDelay, and a cancel snaps it straight to full size.
        animateScale(view, 0, 1, duration, startDelay, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                view.setScaleX(1);
                view.setScaleY(1);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        }, decelerateInterpolator);
    }

    public static void animateResize(final View view, int width, int height) {
        ValueAnimator ani = ValueAnimator.ofFloat(0, 1);
        // The deltas come from the size at the moment of the call. Going from 100 to 300 wide
        // gives dw = 200, so at value 0.5 the width is 200.
        final int dw = width - view.getWidth();
        final int dh = height - view.getHeight();
        final int startWidth = view.getWidth();
        final int startHeight = view.getHeight();
        ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Each frame writes the layout params and asks for a new layout. No duration is
                // set, so the animator's default applies.
                view.getLayoutParams().width = (int) (dw * value + startWidth);
                view.getLayoutParams().height = (int) (dh * value + startHeight);
                view.requestLayout();
            }
        });
        ani.start();
    }

    public static void fadeOut(View view, int duration) {
        animateFadeOut(view, duration, null);
    }

    public static void fadeIn(View view, int duration) {
        animateFadeIn(view, duration, 0, null);
    }

    public static void scaleOut(final View view, int duration) {
        // Shrinks to zero and hides the view. A cancel hides it and zeroes the scale at once,
        // leaving the same state as a normal end.
        animateScale(view, 1, 0, duration, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                view.setVisibility(View.GONE);
                view.setScaleX(0);
                view.setScaleY(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        }, accelerateInterpolator);
    }

    public static void animateFadeOut(final View view, int duration, final AnimationCallback callback) {
        // Resetting to opaque means every fade-out starts from full alpha, even if the view was
        // part-faded.
        view.setAlpha(1);
        final ViewPropertyAnimator animator = view.animate();
        // The cancel comes before setListener, so any cancel callback goes to the earlier
        // listener, not this one.
        animator.cancel();
        animator.alpha(0);
        // Renders through a hardware layer while the alpha changes.
        animator.withLayer();
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel leaves the view hidden and transparent, the same as a finished fade.
                view.setVisibility(View.GONE);
                view.setAlpha(0);
                if (callback != null) {
                    callback.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }
        });
        if (duration != -1) {
            animator.setDuration(duration);
        }
        animator.start();
    }

    public static void animateFadeIn(final View view, int duration, int startDelay, final AnimationCallback callback) {
        // Starts transparent. The view is made VISIBLE only in onAnimationStart, after the start
        // delay.
        view.setAlpha(0);
        final ViewPropertyAnimator animator = view.animate();
        animator.cancel();
        animator.setStartDelay(startDelay);

        animator.alpha(1);
        animator.withLayer();
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel snaps the view to fully opaque.
                view.setAlpha(1);
                if (callback != null) {
                    callback.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        if (duration != -1) {
            animator.setDuration(duration);
        }
        animator.start();
    }

    public static void animateScale(final View view, int startScale, int endScale, int duration, int startDelay, AnimatorListenerAdapter adapter, Interpolator interpolator) {

        // Scales are ints, so only whole values such as 0 and 1 are possible. The start scale is
        // applied at once, before any delay.
        view.setScaleX(startScale);
        view.setScaleY(startScale);

        final ViewPropertyAnimator animator = view.animate();
        animator.cancel();
        animator.setInterpolator(interpolator)
                .scaleX(endScale)
                .scaleY(endScale)
                .setListener(adapter);

        animator.withLayer();

        if (duration != -1) {
            animator.setDuration(duration);
        }

        animator.setStartDelay(startDelay);
        animator.start();
    }

    /**
     * Both methods do nothing by default, so callers override only the one they need.
     */
    public static class AnimationCallback {
        public void onAnimationCancel() {
        }

        public void onAnimationEnd() {
        }
    }
}
