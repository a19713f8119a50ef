/*
 * Requests balance data for its URL. The constructor has the session manager fill restApi, and
 * execute queues the call with a ResponseCallback that reports the result or error to the
 * listener.
 */
package valnorel;

import com.valnorel.android.accounts.BalanceXml;
import com.valnorel.android.phone.ValnorelApp;

import javax.inject.Inject;

public class BalanceRequest extends ApiRequest<BalanceXml> {

    @Inject
    public ApiService restApi;

    public BalanceRequest(String url, Listener listener) {
        super(url, listener);
        ValnorelApp.getInstance().getSessionManager().inject(this);
    }

    @Override
    public void execute() {
        restApi.getBalance(getUrl()).enqueue(new ResponseCallback());
    }
}
