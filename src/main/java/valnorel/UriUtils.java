/*
 * Static helpers that treat null as an ordinary value: the Uri ones map null to null or false
 * instead of throwing. isSipUri decides from the dial string alone and passes its normalised form
 * on to PhoneNumbers.isSipAddress.
 */
package valnorel;

import android.net.Uri;

/**
 * Null-safe Uri helpers for the contact lookup cache, and the SIP URI check used when the engine
 * is not running.
 */
public final class UriUtils
{
    private UriUtils()
    {
    }

    /**
     * Two nulls are equal; otherwise the Uris must be equal.
     */
    public static boolean areEqual(Uri uri1, Uri uri2)
    {
        if (uri1 == null) {
            return uri2 == null;
        }
        // A non-null uri1 compared with a null uri2 gives false through equals.
        return uri1.equals(uri2);
    }

    /**
     * Null for a null string, otherwise the parsed Uri.
     */
    public static Uri parseUriOrNull(String uriString)
    {
        return uriString == null ? null : Uri.parse(uriString);
    }

    /**
     * Null for a null Uri, otherwise its string form.
     */
    public static String uriToString(Uri uri)
    {
        return uri == null ? null : uri.toString();
    }

    /**
     * True for the ad-hoc contact Uris built by ContactInfoLookup, whose last path segment is
     * "encoded".
     */
    public static boolean isEncodedContactUri(Uri uri)
    {
        if (uri == null) {
            return false;
        }
        // A Uri with no path segments gives null here, which compares unequal, so the result is
        // false.
        return "encoded".equals(uri.getLastPathSegment());
    }

    /**
     * A dial string is a SIP URI when it has the "sip:" or "sips:" scheme, or when it holds a
     * user@host address.
     */
    public static boolean isSipUri(String dialString)
    {
        if (dialString == null) {
            return false;
        }
        // Trimming and lower-casing with Locale.US make " SIPS:Bob@host" pass the prefix test
        // whatever the device locale is.
        String lower = dialString.trim().toLowerCase(java.util.Locale.US);
        return lower.startsWith("sip:") || lower.startsWith("sips:") || PhoneNumbers.isSipAddress(lower);
    }
}
