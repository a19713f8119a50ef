/*
 * Detects an error reported inside an HTTP response body by turning the body into a string and
 * looking for text between error tags. parseProvisioningError throws AccountException with the
 * first tag's text, and isProvisioningError reports that exception as true.
 */
package valnorel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

public class ProvisioningErrorHandler {
    public static boolean isProvisioningError(Response response) {
        try {
            parseProvisioningError(response);
        } catch (AccountException e) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("CertErrorHandler", "Provisioning parser error: " + e.getMessage());
            }
            return true;
        }
        return false;
    }

    public static void parseProvisioningError(Response response) throws AccountException {
        // Looks for the tag in the response body.
        String errorResponse = String.valueOf(response.body());
        // A null body becomes the string "null", which contains no tag.
        if (errorResponse.contains("<error>")) {
            final Pattern pattern = Pattern.compile("<error>(.+?)</error>");
            // Newlines are removed first because "." in this pattern does not match them.
            final Matcher matcher = pattern.matcher(errorResponse.replace("\n", ""));
            matcher.find();
            throw new AccountException(matcher.group(1));
        }
    }
}
