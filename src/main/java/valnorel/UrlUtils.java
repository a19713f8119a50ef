/*
 * Returns the host part of a URI string, or "" when it has none, as for a relative path; malformed
 * input throws URISyntaxException.
 */
package valnorel;

import java.net.URI;
import java.net.URISyntaxException;

public class UrlUtils {
    public static String extractHost(String provider) throws URISyntaxException {
        URI uri = new URI(provider);
        String host = uri.getHost();
        return host != null ? host : "";
    }
}
