package valnorel;

import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.content.UriMatcherCompat;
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
        // The result comes entirely from UriMatcherCompat.a, and no logic is added here.
        return UriMatcherCompat.a(uriMatcher, uri);
    }
}
