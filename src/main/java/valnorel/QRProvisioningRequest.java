/*
 * Fetches provisioning data for its URL. The constructor has the session manager fill restApi, and
 * execute queues the call with a ResponseCallback that reports to the listener.
 */
package valnorel;

import com.valnorel.android.accounts.ProvisioningXml;
import com.valnorel.android.phone.ValnorelApp;

import javax.inject.Inject;

public class QRProvisioningRequest extends ApiRequest<ProvisioningXml> {

    @Inject
    public ApiService restApi;

    public QRProvisioningRequest(String url, Listener listener) {
        super(url, listener);
        ValnorelApp.getInstance().getSessionManager().inject(this);
    }

    @Override
    public void execute() {
        restApi.getProvisioning(getUrl()).enqueue(new ResponseCallback());
    }
}
