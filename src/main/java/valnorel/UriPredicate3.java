/*
 * Implements a Predicate over URIs. test casts its argument to Uri and returns
 * IntentSanitizer.Builder.i for it, while and, or and negate build combined predicates through
 * PredicateUtils.
 */
package valnorel;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class UriPredicate3 implements Predicate {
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
    public final boolean test(Object uri) {
        // An argument that is not a Uri throws ClassCastException here.
        return IntentSanitizer.Builder.i((Uri) uri);
    }
}
