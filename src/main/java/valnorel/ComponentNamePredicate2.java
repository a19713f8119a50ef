/*
 * Predicate over ComponentName values whose test defers to IntentSanitizer.Builder; the
 * combinators delegate to PredicateUtils.
 */
package valnorel;

import android.content.ComponentName;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ComponentNamePredicate2 implements Predicate {

    @Override
    public Predicate and(Predicate other) {
        return PredicateUtils.and(this, other);
    }

    @Override
    public Predicate negate() {
        return PredicateUtils.negate(this);
    }

    @Override
    public Predicate or(Predicate other) {
        return PredicateUtils.or(this, other);
    }

    @Override
    public final boolean test(Object obj) {
        // Any argument that is not a ComponentName throws ClassCastException here.
        return IntentSanitizer.Builder.d((ComponentName) obj);
    }
}
