/*
 * A Predicate whose test casts its argument to String and delegates to IntentSanitizer.Builder.h;
 * and, or and negate are built through PredicateUtils.
 */
package valnorel;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class SanitizerPredicate implements Predicate {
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
  public final boolean test(Object s) {
    // An argument that is not a String throws ClassCastException at this cast.
    return IntentSanitizer.Builder.h((String) s);
  }
}
