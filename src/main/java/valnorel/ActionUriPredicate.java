/*
 * Tests a Uri against a fixed action string by handing both to a helper on
 * IntentSanitizer.Builder. The and, negate and or combinators build composite predicates through
 * PredicateUtils, with this instance as the left operand.
 */
package valnorel;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ActionUriPredicate implements Predicate<Uri> {
    /**
     * Set once in the constructor and never reassigned, so an instance always tests against the
     * same action.
     */
    public final String action;

    public ActionUriPredicate(String str) {
        this.action = str;
    }

    @Override // androidx.core.util.Predicate
    public Predicate<Uri> and(Predicate<? super Uri> predicate) {
        return PredicateUtils.and(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public Predicate<Uri> negate() {
        return PredicateUtils.negate(this);
    }

    @Override // androidx.core.util.Predicate
    public Predicate<Uri> or(Predicate<? super Uri> predicate) {
        return PredicateUtils.or(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Uri uri) {
        return IntentSanitizer.Builder.k(this.action, uri);
    }
}
