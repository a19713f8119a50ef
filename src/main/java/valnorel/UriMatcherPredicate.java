package valnorel;

import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.util.Predicate;

/**
 * Lets a UriMatcher be passed wherever a Predicate<Uri> is accepted.
 */
public final class UriMatcherPredicate implements Predicate<Uri> {

    public final UriMatcher uriMatcher;

    public UriMatcherPredicate(UriMatcher uriMatcher) {
        this.uriMatcher = uriMatcher;
    }

    /**
     * Evaluates this predicate on the given argument.
     *
     * @param uri the input argument
     * @return {@code true} if the input argument matches the predicate,
     * otherwise {@code false}
     */
    @Override
    public final boolean test(Uri uri) {
        // Any match code other than NO_MATCH counts as a match.
        return uriMatcher.match(uri) != UriMatcher.NO_MATCH;
    }
}
