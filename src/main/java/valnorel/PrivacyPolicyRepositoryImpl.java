/*
 * Keeps privacy policy state in preferences and refreshes the newest version over REST.
 * getNewestPolicyLive returns LiveData already holding the cached newest version and the stored
 * ever-shown flag. It then starts an async fetch that only rewrites that cached value for a later
 * call. getStoredPolicy and updatePolicy read and write the accepted version under a separate key.
 * Version codes and the upgrade flag come from the application object.
 */
package valnorel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Repository implementation for managing privacy policy metadata,
 * including local storage and remote synchronization via REST API.
 */
public class PrivacyPolicyRepositoryImpl implements PrivacyPolicyRepository {

    public ApiService restApi;
    public PreferenceStore prefs;
    public ValnorelApp app;

    /**
     * @param restApi REST service to fetch newest privacy policy from remote server
     * @param prefs storage for locally saved privacy policy info
     * @param app the application
     */
    @Inject
    public PrivacyPolicyRepositoryImpl(ApiService restApi, PreferenceStore prefs, ValnorelApp app) {
        this.restApi = restApi;
        this.prefs = prefs;
        this.app = app;
    }

    @Override
    public LiveData<PrivacyPolicyInfo> getNewestPolicyLive() {
        // Rewrites the policy URL preference on every call.
        storePolicyUrl();
        MutableLiveData<PrivacyPolicyInfo> result = new MutableLiveData<>();
        PrivacyPolicyInfo policyInfo = new PrivacyPolicyInfo();
        PrivacyPolicyInfo storedInfo = getStoredPolicy();
        policyInfo.setEverShown(storedInfo.isEverShown());
        // Defaults to 1 while getStoredPolicy defaults to 0, so on a first run the newest version
        // (1) compares greater than the stored one (0).
        policyInfo.setVersion(prefs.getFloat(R.string.pref_key_newest_privacy_policy_version, 1.f));
        // setValue must run on the main thread, and the value is present before any observer
        // attaches.
        result.setValue(policyInfo);
        // The result of this fetch never reaches the LiveData returned here; it only updates the
        // preference.
        fetchNewestPolicy();
        return result;
    }

    @Override
    public PrivacyPolicyInfo getStoredPolicy() {
        PrivacyPolicyInfo policyInfo = new PrivacyPolicyInfo();
        // Defaults to 0 when nothing has been accepted yet.
        policyInfo.setVersion(prefs.getFloat(R.string.pref_key_privacy_policy_version, 0.f));
        policyInfo.setEverShown(prefs.getBoolean(R.string.pref_key_is_privacy_policy_ever_shown, false));
        return policyInfo;
    }

    @Override
    public void saveLastVersionCode(int versionCode)
    {
        prefs.putIntRes(R.string.pref_key_app_last_version_code, versionCode);
    }

    @Override
    public int getCurrentVersionCode() {
        return app.versionCode;
    }

    @Override
    public int getLastVersionCode() {
        // Defaults to 0, so a first launch differs from any nonzero current version code.
        return prefs.getInt(R.string.pref_key_app_last_version_code, 0);
    }

    @Override
    public boolean isUpgradeInstall() {
        return app.isPremium();
    }

    /**
     * Sends a request to the server to retrieve the current privacy policy.
     * Stores the received version as the newest one, or the stored version on error.
     */
    public final void fetchNewestPolicy() {

        if(LogFlags.isDebugLogging()){
            Logger.log("LoginScreenR", "getting privacy policy info request");
        }

        Call<PrivacyPolicyInfo> call = restApi.getPrivacyPolicyVersion();
        // enqueue returns at once, and Retrofit on Android delivers these callbacks on the main
        // thread.
        call.enqueue(new Callback<PrivacyPolicyInfo>()
        {
            @Override
            public void onResponse(@NonNull Call<PrivacyPolicyInfo> call, @NonNull Response<PrivacyPolicyInfo> response)
            {
                if (response.isSuccessful() && response.body() != null)
                {
                    PrivacyPolicyInfo policyInfo = response.body();
                    // An empty successful response is handled like an error below.
                    prefs.putFloatRes(R.string.pref_key_newest_privacy_policy_version, policyInfo.getVersion());
                }
                else
                {
                    // Falls back to the accepted version, e.g. stored 2.0 makes newest 2.0, so the
                    // next comparison 2.0 > 2.0 finds no change.
                    prefs.putFloatRes(R.string.pref_key_newest_privacy_policy_version, getStoredPolicy().getVersion());
                }
            }

            @Override
            public void onFailure(@NonNull Call<PrivacyPolicyInfo> call, @NonNull Throwable t)
            {
                // A network failure takes the same fallback as an error response.
                prefs.putFloatRes(R.string.pref_key_newest_privacy_policy_version, getStoredPolicy().getVersion());
            }
        });
    }

    public final void storePolicyUrl() {
        String url = "https://www.softphone.example/en/beta-privacy-policy";
        prefs.putStringRes(R.string.pref_key_app_privacy_policy_url, url);
    }

    @Override
    public void updatePolicy(PrivacyPolicyInfo privacyPolicyInfo){
        // A null argument writes nothing.
        if(privacyPolicyInfo != null) {
            prefs.putFloatRes(R.string.pref_key_privacy_policy_version, privacyPolicyInfo.getVersion());
            // Each put opens and applies its own editor, so the version and the flag are saved as
            // two separate edits.
            prefs.putBooleanRes(R.string.pref_key_is_privacy_policy_ever_shown, privacyPolicyInfo.isEverShown());
        }
    }

}
