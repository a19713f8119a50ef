/*
 * Predicate over objects that treats each input as a Uri and defers the decision to
 * IntentSanitizer.Builder.b. The and, or and negate methods build composite predicates through
 * PredicateUtils, with this instance as the first operand.
 */
package valnorel;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class UriPredicate4 implements Predicate {
    @Override // androidx.core.util.Predicate
    public Predicate and(Predicate predicate) {
        return PredicateUtils.and(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public Predicate negate() {
        return PredicateUtils.negate(this);
    }

    @Override // androidx.core.util.Predicate
    public Predicate or(Predicate predicate) {
        return PredicateUtils.or(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object obj) {
        // A non-Uri argument makes the cast throw ClassCastException, but null passes the cast
        // unchanged.
        return IntentSanitizer.Builder.b((Uri) obj);
    }
}
