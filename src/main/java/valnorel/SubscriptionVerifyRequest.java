/*
 * Sends a verification request for one subscription purchase to a fixed URL. On top of the base
 * parameters, addParams writes the product ID as subscription_id, the purchase token, the package
 * name and the device manufacturer and model.
 */
package valnorel;

import android.content.Context;
import android.os.Build;

import com.valnorel.android.phone.ValnorelApp;

import java.util.Map;

public final class SubscriptionVerifyRequest extends OemRequest
{
    public final PurchaseRecord purchase;
    
    public SubscriptionVerifyRequest(PurchaseRecord purchase, OemRequestCallback callback)
    {
        super(callback);
        // Assigned after the super call returns; addParams runs only later from buildParams, so
        // purchase is set by then.
        this.purchase = purchase;
    }
    
    @Override
    public String getUrl()
    {
        return "https://oem.example/in_app_subscription_verify.php";
    }
    
    @Override
    public Map<String, String> addParams(Map<String, String> params)
    {
        Context context = ValnorelApp.getInstance().getApplicationContext();
        
        params.put("subscription_id", purchase.getProductId());
        params.put("token", purchase.getPurchaseToken());
        params.put("package_name", context.getPackageName());
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        return params;
    }
}
