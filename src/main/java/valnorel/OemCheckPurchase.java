/*
 * Builds a purchase check request for one purchase and order ID. getExtraParams adds order_id, the
 * package name and support_lock set to true, and getCall sends the result of buildParams through
 * verifyPurchaseResult.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;

public class OemCheckPurchase extends OemPurchaseRequest
{
    @Inject
    public PurchaseService restApi;
    public String orderId;
    
    public OemCheckPurchase(PurchaseRecord purchase, String orderId)
    {
        super(purchase);
        this.orderId = orderId;
        
        ValnorelApp app = ValnorelApp.getInstance();
        // restApi is filled by this inject call, so getCall needs a fully constructed object.
        app.getSessionManager().inject(this);
    }
    
    @Override
    public Map<String, String> getExtraParams()
    {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("package_name", DeviceInfo.getPackageName());
        params.put("support_lock", "true");
        
        return params;
    }
    
    @Override
    public Call<PurchaseResponse> getCall()
    {
        return restApi.verifyPurchaseResult(buildParams());
    }
}
