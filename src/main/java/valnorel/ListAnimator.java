/*
 * Defers work to the first pre-draw pass after the call, when the view has been measured and laid
 * out, through a one-shot ViewTreeObserver listener.
 */
package valnorel;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs work once a view has been laid out, when its size is known.
 */
public final class ListAnimator
{
    private ListAnimator()
    {
    }

    /**
     * Runs the runnable once, just before the view's next draw. drawNextFrame says whether that
     * frame is still drawn; false skips it, so the work can change the layout first.
     */
    public static void runAfterLayout(final View view, final boolean drawNextFrame, final Runnable runnable)
    {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself before running the work, so it fires once even if
                // the work triggers another layout. Returning false cancels only that single
                // frame.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                runnable.run();
                return drawNextFrame;
            }
        });
    }
}
