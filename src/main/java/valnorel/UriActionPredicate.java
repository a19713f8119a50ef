/*
 * Adapts a stored string and IntentSanitizer.Builder.g into an androidx Predicate, with and, or
 * and negate delegated to PredicateUtils.
 */
package valnorel;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class UriActionPredicate implements Predicate {
    public final String scheme;

    public UriActionPredicate(String str) {
        this.scheme = str;
    }

    @Override
    public Predicate and(Predicate predicate) {
        return PredicateUtils.and(this, predicate);
    }

    @Override
    public final boolean test(Object obj) {
        // The argument is cast to Uri, so any other type throws ClassCastException.
        return IntentSanitizer.Builder.g(this.scheme, (Uri) obj);
    }

    @Override
    public Predicate negate() {
        return PredicateUtils.negate(this);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return PredicateUtils.or(this, predicate);
    }

}
