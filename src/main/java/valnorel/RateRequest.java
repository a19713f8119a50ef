/*
 * Requests rate data for its URL. The constructor has the session manager fill restApi, and
 * execute queues the call with a ResponseCallback that reports to the listener.
 */
package valnorel;

import com.valnorel.android.accounts.RateXml;
import com.valnorel.android.phone.ValnorelApp;

import javax.inject.Inject;

public class RateRequest extends ApiRequest<RateXml> {

    @Inject
    public ApiService restApi;

    public RateRequest(String url, Listener listener) {
        super(url, listener);
        ValnorelApp.getInstance().getSessionManager().inject(this);
    }

    @Override
    public void execute() {
        restApi.getRates(getUrl()).enqueue(new ResponseCallback());
    }
}
