/*
 * Asks a web endpoint for the number to dial for a call-through, then reports one outcome to a
 * listener. The constructor stores the account, destination and user details and has the session
 * manager inject restApi. placeCall then posts the form fields from buildParams to the configured
 * path without blocking. The callback passes a successful body to handleResult, which chooses
 * between an error, a number to dial and a failure.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallThroughHandler2 {

    public static final String TAG = "CallThroughHandler";

    @Inject
    public ApiService restApi;

    public AccountBase account;
    public String destinationNumber;
    public CallThrough userInfo;
    public CallResultListener listener;

    public interface CallResultListener {
        void onRequestFailed();

        void onError(String error);

        void onDialNumber(String number);
    }

    public CallThroughHandler2(AccountBase account, String destination, CallThrough userInfo, CallResultListener listener) {
        this.account = account;
        this.destinationNumber = destination;
        this.userInfo = userInfo;
        this.listener = listener;
        // Fills restApi through the members injector; placeCall relies on it, so construction must
        // finish before any call is placed.
        ValnorelApp.getInstance().getSessionManager().inject(this);
    }

    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("u", account.getUsername());
        params.put("pin", userInfo.getPin());
        params.put("mnumber", userInfo.getMobileNumber());
        params.put("d", destinationNumber);
        params.put("h", account.getHost());

        return params;
    }

    public final String getEndpointPath() {
        // The path comes from configuration entry 1410 and is read again on every placeCall.
        return ConfigStore.getConfiguration().getString(1410);
    }

    public void placeCall() {
        restApi.postToUrl(getEndpointPath(), buildParams()).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log(TAG, "onFailure " + t.getMessage());
                }
                listener.onRequestFailed();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log(TAG, "response: " + response);
                }
                if (response.isSuccessful()) {
                    String result = response.body();
                    // A successful reply with a null body calls no listener method at all.
                    if (result != null) {
                        handleResult(result);
                    }
                } else {
                    listener.onRequestFailed();
                }
            }
        });
    }

    public final void handleResult(String result) {
        if (result == null) {
            listener.onRequestFailed();

            return;
        }

        // The response is parsed as text by substring, not as XML; a reply without the number
        // tags is reported as a failed request.
        if (result.contains("<error>")) {
            // The error tag is tested first, so a reply that holds both an error and a number
            // reports the error.
            listener.onError(extractError(result));
        } else if (result.contains("<number_to_dial>") && result.contains("</number_to_dial>")) {
            listener.onDialNumber(extractDialNumber(result));
        } else {
            listener.onRequestFailed();
        }
    }

    public final String extractError(String result) {
        int start = result.indexOf("<error>") + 7;

        // Takes the text after <error> up to the next tag: for "<r><error>Bad PIN</error></r>",
        // start is the index just past the tag and the result is "Bad PIN".
        return result.substring(start, result.indexOf("<", start));
    }

    public final String extractDialNumber(String result) {
        String expr = "<number_to_dial>";

        int start = result.indexOf(expr) + expr.length();

        // Returns the text between the two tags, for example "12345" from
        // "<number_to_dial>12345</number_to_dial>".
        return result.substring(start, result.indexOf("</number_to_dial>", start));
    }
}
