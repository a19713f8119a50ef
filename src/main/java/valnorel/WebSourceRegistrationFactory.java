/*
 * Wraps the WebSourceRegistrationRequest.Builder constructor, passing the untyped list and the URI
 * straight through.
 */
package valnorel;

import android.adservices.measurement.WebSourceRegistrationRequest;
import android.net.Uri;

import java.util.List;

public final class WebSourceRegistrationFactory {
  public static WebSourceRegistrationRequest.Builder create(List list, Uri uri) {
    return new WebSourceRegistrationRequest.Builder(list, uri);
  }
}
