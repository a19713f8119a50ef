/*
 * Holds one target string and tests a Uri through IntentSanitizer.Builder.c. Its and, negate and
 * or combinators are built by PredicateUtils.
 */
package valnorel;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * Predicate over a {@link Uri}, checked against a stored string.
 */
public final class UriPredicate2 implements Predicate {

    public final String target;

    public UriPredicate2(String target) {
        this.target = target;
    }

    @Override
    public final boolean test(Object candidate) {
        // A candidate that is not a Uri throws ClassCastException here, before c is reached.
        return IntentSanitizer.Builder.c(target, (Uri) candidate);
    }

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
}
