/*
 * Sends a purchase record to the server. The signed JSON, its signature and a caller payload go in
 * as extra parameters on top of the base device parameters, through the injected PurchaseService.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;

public class OemRecordPurchase extends OemPurchaseRequest {
    @Inject
    public PurchaseService restApi;
    public final String payload;

    public OemRecordPurchase(PurchaseRecord purchaseData, String payload) {
        super(purchaseData);
        this.payload = payload;
        // getCall uses restApi, so this injection call has to run before execute.
        ValnorelApp.getInstance().getSessionManager().injectOemRecordPurchase(this);
    }

    @Override // valnorel.OemPurchaseRequest
    public Map<String, String> getExtraParams() {
        final HashMap<String, String> params = new HashMap<>();
        // Both values are read from the purchase record given to the constructor.
        params.put("signed_data", purchaseData.getOriginalJson());
        params.put("signature", purchaseData.getSignature());
        params.put("payload", payload);
        return params;
    }

    @Override // valnorel.OemPurchaseRequest
    public Call<PurchaseResponse> getCall() {
        // Calls buildParams again, so the map sent here, with its own new nonce, is not the one
        // execute logged.
        return this.restApi.purchaseStateChanged(buildParams());
    }
}
