/*
 * Adapts a component-name check to the androidx Predicate interface, with and, or and negate built
 * through PredicateUtils.
 */
package valnorel;

import android.content.ComponentName;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ComponentNameFilter implements Predicate {
    @Override
    public Predicate and(Predicate predicate) {
        return PredicateUtils.and(this, predicate);
    }

    @Override
    public Predicate negate() {
        return PredicateUtils.negate(this);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return PredicateUtils.or(this, predicate);
    }

    @Override
    public final boolean test(Object obj) {
        // The cast throws ClassCastException for non-ComponentName input.
        return IntentSanitizer.Builder.o((ComponentName) obj);
    }
}
