/*
 * Gathers static helpers for null checks, equality and raw androidx Predicate logic. and, or and
 * negate wrap predicates in AndPredicate, PredicateCombiner and NegatePredicate, and isEqualTo
 * picks a predicate by whether its target is null. UriPredicate2 delegates its combinators here.
 */
package valnorel;

import android.annotation.SuppressLint;

import androidx.core.util.Predicate;

import java.util.Objects;

public final class PredicateUtils {

    public static boolean isNull(final Object object) {
        final boolean result = Objects.isNull(object);
        return result;
    }

    /**
     * object1 must be non-null; a null first argument throws NullPointerException, while a null
     * object2 just gives false.
     */
    public static boolean areEqual(final Object object1, final Object object2) {
        final boolean result = object1.equals(object2);
        return result;
    }

    /**
     * Short-circuits, so other is never tested when pred returns false.
     */
    public static boolean testAnd(final Predicate pred,
                                  final Predicate other, final Object input) {
        return pred.test(input) && other.test(input);
    }

    /**
     * Short-circuits, so other is never tested when pred returns true.
     */
    public static boolean testOr(final Predicate pred,
                                 final Predicate other, final Object input) {
        return pred.test(input) || other.test(input);
    }

    public static boolean testNegated(final Predicate pred,
                                      final Object input) {
        return !pred.test(input);
    }

    @SuppressLint("MissingNullability")
    public static Predicate and(
            Predicate first,
            @SuppressLint("MissingNullability") Predicate rest) {
        // Only rest is checked for null; a null first passes through to AndPredicate.
        Objects.requireNonNull(rest);
        return new AndPredicate(first, rest);
    }

    @SuppressLint("MissingNullability")
    public static Predicate negate(Predicate predicate) {
        return new NegatePredicate(predicate);
    }

    @SuppressLint("MissingNullability")
    public static Predicate or(
            Predicate first,
            @SuppressLint("MissingNullability") Predicate rest) {
        // As in and, only rest is checked; first may be null here.
        Objects.requireNonNull(rest);
        return new PredicateCombiner(first, rest);
    }

    /**
     * @return the negation of the given predicate.
     */
    @SuppressLint("MissingNullability")
    public static <T> Predicate<T> not(
            @SuppressLint("MissingNullability")
            Predicate<? super T> predicate) {
        Objects.requireNonNull(predicate);
        // Delegates to the predicate's own negate. For UriPredicate2, that comes back to this
        // class's negate, and the unchecked cast narrows the result to Predicate<T>.
        return (Predicate<T>) predicate.negate();
    }

    @SuppressLint("MissingNullability")
    public static <T> Predicate<T> isEqualTo(
            @SuppressLint("MissingNullability") Object targetRef) {
        // A null target gets an IsNullPredicate and any other target an ExpectedValuePredicate, so
        // equals is never called on null here.
        return (null == targetRef)
                ? new IsNullPredicate()
                : new ExpectedValuePredicate(targetRef);
    }
}
