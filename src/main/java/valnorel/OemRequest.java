/*
 * Base for form posts to an OEM server, whose JSON replies are matched to a nonce and turned into
 * valid, not-valid or failed callbacks. A subclass supplies the URL and extra parameters.
 * sendRequest builds the parameters, posts them through the injected PurchaseService, and passes a
 * successful body to handleResponse. Every request carries the package name, the device's Google
 * account names and a nonce, and a reply is acted on only while NonceUtils still knows its nonce.
 */
package valnorel;

import android.text.TextUtils;
import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class OemRequest
{
    public interface OemRequestCallback
    {
        // server answered "valid"
        void onValid(JSONObject response);
        
        // server answered "not_valid"
        void onNotValid();
        
        // request failed or its response was rejected
        void onFailed();
    }
    
    /**
     * May be null, in which case each notify method does nothing.
     */
    public final OemRequestCallback callback;
    
    @Inject
    public PurchaseService restApi;
    
    public OemRequest(OemRequestCallback callback)
    {
        this.callback = callback;
        
        ValnorelApp app = ValnorelApp.getInstance();
        // restApi is injected here, before any subclass constructor body runs, so sendRequest
        // works on any fully constructed request.
        app.getSessionManager().inject(this);
    }
    
    public abstract String getUrl();
    
    /**
     * Receives the map that already holds the base keys, and its returned entries are merged back
     * in. A subclass may fill the map in place or return new entries, and either way it may
     * overwrite base keys.
     */
    public abstract Map<String, String> addParams(Map<String, String> params);
    
    public void sendRequest()
    {
        String url = getUrl();
        // Parameters are rebuilt on every call, so each send asks NonceUtils for a new nonce.
        Map<String, String> parameters = buildParams();
        
        restApi.postToUrl(url, parameters).enqueue(new Callback<String>()
        {
            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {
                if (LogFlags.isDebugLogging())
                {
                    Logger.log("OemRequest", url);
                    Logger.log("OemRequest", response.toString());
                }
                
                if (response.isSuccessful())
                {
                    String responseString = response.body();
                    
                    // A successful response with a null body only logs in debug mode, and no
                    // callback is called.
                    if (responseString != null)
                    {
                        handleResponse(responseString);
                    }
                    else
                    {
                        if (LogFlags.isDebugLogging())
                        {
                            Logger.log("OemRequest", "Oem request response body is null");
                        }
                    }
                }
                else
                {
                    if (LogFlags.isDebugLogging())
                    {
                        Logger.log("OemRequest", "Oem request response not successful");
                    }
                    
                    notifyFailed();
                }
            }
            
            @Override
            public void onFailure(Call<String> call, Throwable t)
            {
                if (LogFlags.isDebugLogging())
                {
                    Logger.log("OemRequest", url);
                    Logger.log("OemRequest", "onFailure " + t.getMessage());
                }
                
                notifyFailed();
            }
        });
    }
    
    public Map<String, String> buildParams()
    {
        String accounts = getAccounts();
        Context context = ValnorelApp.getInstance().getApplicationContext();
        long nonce = getNonce();
        
        Map<String, String> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        params.put("accounts", accounts);
        params.put("nonce", String.valueOf(nonce));
        
        // SubscriptionCheckRequest returns this same map, so putAll copies the map onto itself and
        // nothing changes.
        params.putAll(addParams(params));
        return params;
    }
    
    public final long getNonce()
    {
        return NonceUtils.generateNonce();
    }
    
    public final String getAccounts()
    {
        String accountsList = "";
        ValnorelApp app = ValnorelApp.getInstance();
        String[] accounts = ActivityUtils.getGoogleAccountNames(app.getApplicationContext());
        // Names are joined with commas, so accounts a and b give "a,b", and a device with no
        // accounts sends an empty string.
        int length = accounts.length;
        
        if (length > 0)
        {
            String list = TextUtils.join(",", accounts);
            
            if (list != null)
            {
                accountsList = list;
            }
        }
        
        return accountsList;
    }
    
    public final void handleResponse(String response)
    {
        try
        {
            JSONObject jsonResponse = new JSONObject(response);
            
            if (LogFlags.isDebugLogging())
            {
                Logger.log("OemRequest", "handleResponse: " + jsonResponse.toString());
            }
            
            // The nonce arrives as a string field and is parsed to a long before the lookup.
            long nonce = Long.parseLong(jsonResponse.getString("nonce"));
            
            // only answers to a nonce this app issued are accepted, each one once
            if (!NonceUtils.isNonceKnown(nonce))
            {
                notifyFailed();
                return;
            }
            
            // Removed before the code is read, so the nonce is used up even if "code" is missing
            // and the reply ends as failed.
            NonceUtils.removeNonce(nonce);
            
            String responseCode = jsonResponse.getString("code");
            
            // Any code value other than the three listed calls no callback.
            switch (responseCode)
            {
                case "valid":
                    notifyValid(jsonResponse);
                    break;
                
                case "not_valid":
                    notifyNotValid();
                    break;
                
                case "failed":
                    notifyFailed();
                    break;
            }
        }
        catch (JSONException e)
        {
            // Malformed JSON, or a missing nonce or code field, is reported as a failure.
            notifyFailed();
        }
    }
    
    public final void notifyValid(JSONObject response)
    {
        if (callback != null)
        {
            callback.onValid(response);
        }
    }
    
    public final void notifyNotValid()
    {
        if (callback != null)
        {
            callback.onNotValid();
        }
    }
    
    public final void notifyFailed()
    {
        if (callback != null)
        {
            callback.onFailed();
        }
    }
}
