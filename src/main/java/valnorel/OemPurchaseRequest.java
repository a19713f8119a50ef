/*
 * Base for server purchase requests. It builds a map of device details plus a new nonce and
 * subclass extras, sends the subclass's call asynchronously through RetryCallback, and checks the
 * reply. A reply counts only if NonceUtils still knows its nonce; then the message OK or lock goes
 * to onSuccess, anything else goes to onError, and the nonce is removed. Network failures and
 * unsuccessful HTTP replies both report Connection error.
 */
package valnorel;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public abstract class OemPurchaseRequest extends OemRequest2 {
    /**
     * Purchase record supplied by the caller; subclasses read it when building their extra
     * parameters.
     */
    public PurchaseRecord purchaseData;

    public OemPurchaseRequest(PurchaseRecord purchaseData) {
        this.purchaseData = purchaseData;
    }

    @Override
    public void execute(final OemResultListener listener) {
        // This map is built here only so that each key and value can be logged when debug logging
        // is on.
        final Map<String, String> params = buildParams();
        if (LogFlags.isDebugLogging()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Logger.log("OemPurchase", "request: "
                        + entry.getKey() + "=>" + entry.getValue());
            }
        }
        Call<PurchaseResponse> call = getCall();
        // RetryCallback is given 30 and 60000L. onRequestFailed reports the same error text as an
        // unsuccessful HTTP reply.
        call.enqueue(new RetryCallback<PurchaseResponse>(30, 60000L) {
            @Override
            public void onRequestFailed(Call<PurchaseResponse> call, Throwable t) {
                listener.onError("Connection error");
            }

            @Override
            public void onResponse(Call<PurchaseResponse> call,
                                   Response<PurchaseResponse> response) {
                if (response.isSuccessful()) {
                    PurchaseResponse body = response.body();
                    // A successful reply with a null body calls neither listener method.
                    if (body != null) {
                        deliverResponse(OemPurchaseRequest.this, body, listener);
                    }
                } else {
                    listener.onError("Connection error");
                }
            }
        });
    }

    public Map<String, String> buildParams() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("google_account", DeviceInfo.getGoogleAccount());
        params.put("device_id_new", DeviceInfo.getDeviceId());
        params.put("manufacturer", DeviceInfo.getManufacturer());
        params.put("model", DeviceInfo.getModel());
        params.put("version_name", DeviceInfo.getVersionName());
        params.put("version_code", DeviceInfo.getVersionCode());
        params.put("v3", "true");
        params.put("nonce", DeviceInfo.getNonce());
        // Extras are added last, so a subclass key with the same name replaces the base value.
        params.putAll(getExtraParams());
        return params;
    }

    public abstract Map<String, String> getExtraParams();

    public abstract Call<PurchaseResponse> getCall();

    public final void processResponse(PurchaseResponse response, OemResultListener listener) {
        String nonceValue = response.getNonce();
        // Long.valueOf throws NumberFormatException when the nonce text is not a whole number, and
        // nothing here catches it.
        final long nonce = Long.valueOf(nonceValue);
        if (LogFlags.isDebugLogging()) {
            Logger.log("OemPurchase", "onResponse: nonce" + nonceValue);
        }
        if (NonceUtils.isNonceKnown(nonce)) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("OemPurchase", "onResponse: known");
            }
            String message = response.getMessage();
            // OK and lock both count as success, and the message itself is passed on so the caller
            // can tell them apart.
            if (message.equals("OK") || message.equals("lock")) {
                listener.onSuccess(message);
            } else {
                listener.onError(message);
            }
            // Removing the nonce after one use means a repeated reply with the same nonce later
            // fails as Wrong nonce.
            NonceUtils.removeNonce(nonce);
        } else {
            if (LogFlags.isDebugLogging()) {
                Logger.log("OemPurchase", "onResponse: not known");
            }
            // An unknown nonce is rejected without reading the message.
            listener.onError("Wrong nonce");
        }
    }

    /**
     * Static bridge that lets the anonymous callback reach processResponse on the outer request.
     */
    public static void deliverResponse(OemPurchaseRequest req,
                                       PurchaseResponse response, OemResultListener listener) {
        req.processResponse(response, listener);
    }
}
