/*
 * Forwards transition start and end events to a listener's single-argument callbacks; isReverse is
 * not passed on.
 */
package valnorel;

import androidx.annotation.NonNull;
import androidx.transition.Transition;

public final class TransitionNotifier {
   public static void notifyTransitionEnd(final Transition.TransitionListener listener, final @NonNull Transition transition, final boolean isReverse) {
      listener.onTransitionEnd(transition);
   }
   
   public static void notifyTransitionStart(final Transition.TransitionListener listener, final @NonNull Transition transition, final boolean isReverse) {
      listener.onTransitionStart(transition);
   }
}
