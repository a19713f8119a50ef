/*
 * Gives empty bodies for all three animation callbacks, so a subclass overrides only the ones it
 * needs, typically onAnimationEnd.
 */
package valnorel;

import android.view.animation.Animation;

/**
 * Animation listener for subclasses that react only to some of the callbacks (MainActivity's
 * dialpad slide-in and slide-out); the callbacks they leave out do nothing.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
