/*
 * Predicate that passes its fixed string and a tested Uri to IntentSanitizer.Builder.n and returns
 * that answer. negate, or and and are built through PredicateUtils.
 */
package valnorel;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * Predicate over a Uri, checked against a fixed string value.
 */
public final class UriPredicate implements Predicate {
    public final String allowedValue;

    public UriPredicate(String allowedValue) {
        this.allowedValue = allowedValue;
    }

    @Override
    public final boolean test(Object obj) {
        // The argument is cast to Uri, so any other non-null type throws ClassCastException.
        return IntentSanitizer.Builder.n(this.allowedValue, (Uri) obj);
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
    public Predicate and(Predicate predicate) {
        return PredicateUtils.and(this, predicate);
    }
}
