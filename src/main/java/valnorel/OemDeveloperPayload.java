/*
 * Requests a developer payload from PurchaseService and reports the result to an
 * OemResultListener. The constructor has the session manager inject restApi. execute enqueues the
 * call with a RetryCallback, passes the payload string of a successful response to onSuccess, and
 * reports "Connection error" through onError for an unsuccessful response or a failed request.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

public class OemDeveloperPayload extends OemRequest2
{
    @Inject
    public PurchaseService restApi;
    
    public OemDeveloperPayload()
    {
        ValnorelApp app = ValnorelApp.getInstance();
        app.getSessionManager().inject(this);
    }
    
    @Override
    public void execute(final OemResultListener listener)
    {
        restApi.getDeveloperPayload().enqueue(new RetryCallback<DeveloperPayload>(30, 60000L)
        {
            @Override
            public void onResponse(Call<DeveloperPayload> call, Response<DeveloperPayload> response)
            {
                if (response.isSuccessful())
                {
                    DeveloperPayload payload = response.body();
                    
                    // A successful response with a null body calls neither onSuccess nor onError,
                    // so the listener hears nothing.
                    if (payload != null)
                    {
                        String payloadValue = payload.getPayload();
                        listener.onSuccess(payloadValue);
                    }
                }
                else
                {
                    listener.onError("Connection error");
                }
            }
            
            @Override
            public void onRequestFailed(Call<DeveloperPayload> call, Throwable t)
            {
                listener.onError("Connection error");
            }
        });
    }
}
