/*
 * Sends only the base parameters (packageName, accounts, nonce) to a fixed subscription-check URL,
 * because addParams returns the map unchanged.
 */
package valnorel;

import java.util.Map;

public final class SubscriptionCheckRequest extends OemRequest
{
    public SubscriptionCheckRequest(OemRequestCallback callback)
    {
        super(callback);
    }
    
    @Override
    public String getUrl()
    {
        return "https://oem.example/check_subscription.php";
    }
    
    @Override
    public Map<String, String> addParams(Map<String, String> params)
    {
        return params;
    }
}
