/*
 * Base for HTTP requests whose typed results go to a Listener. A subclass implements execute to
 * start its call and attaches a ResponseCallback. That callback sends each outcome to one listener
 * method, or to none when the provisioning check claims the response. validateCertificate runs
 * first: it checks stored certificate records against the URL's host and calls execute only when
 * no matching record is unaccepted.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.net.URISyntaxException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiRequest<T> {
    public interface Listener<T> {
        void onSuccess(T response);
        void onError(ApiRequest apiRequest, String errorMessage);
    }

    public final Listener listener;

    public final String url;

    public ApiRequest(String url, Listener listener) {
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public void validateCertificate() {
        boolean trusted = true;
        try {
            String host = UrlUtils.extractHost(getUrl());
            for (SslCertData certData : ValnorelDatabase.getInstance().getSslCertData()) {
                // Matching is a substring test on the stored domain name, so any record whose name
                // contains the host counts. The first unaccepted match reports an error and ends
                // the scan.
                if (certData.getDomainName().contains(host) && !certData.isAccepted()) {
                    listener.onError(this, ValnorelApp.getContext()
                            .getString(R.string.certificate_is_not_trusted));
                    trusted = false;
                    break;
                }
            }
        } catch (URISyntaxException e) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("SSLRequest", "URI syntax error: " + e.getMessage());
            }
        } finally {
            // This runs in finally, so a malformed URL still reaches execute; only an unaccepted
            // certificate match stops it.
            if (trusted) {
                execute();
            }
        }
    }

    public abstract void execute();

    public class ResponseCallback implements Callback<T> {

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.isSuccessful()) {
                // When the provisioning handler claims a successful response, neither listener
                // method is called.
                if (ProvisioningErrorHandler.isProvisioningError(response)) {
                    return;
                }
                T body = response.body();
                if (body != null) {
                    listener.onSuccess(body);
                } else {
                    listener.onError(ApiRequest.this, response.message());
                }
            } else {
                listener.onError(ApiRequest.this, response.message());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            listener.onError(ApiRequest.this, t.getMessage());
        }
    }
}
