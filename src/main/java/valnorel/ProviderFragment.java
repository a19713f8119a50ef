/*
 * Shows one provider's name and logo together with sign-up, rates and get-configuration buttons.
 * Sign-up and rates open the provider's URL in a browser. Get-configuration calls
 * requestProvisioning, which fetches text from the QR URL through the injected ApiService;
 * parseQrResponse then reads qr_id from the JSON and starts a QrProvisionPresenter on a new
 * thread. While that runs, setLoading shows a blocking dialog, onResume and onPause reach the
 * presenter as its primary and secondary actions, and a timeout opens a retry dialog. Provider
 * details come from the activity intent or, failing that, from preferences written in
 * onSaveInstanceState.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.themeframework.customviews.CustomImageView;
import com.valnorel.android.voipproviders.ProviderXml;
import com.valnorel.android.zoiperbeta.app.R;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProviderFragment extends Fragment implements View.OnClickListener, RequestTimeoutDialog.TimeoutListener {
    public ValnorelApp app = ValnorelApp.getInstance();
    @Inject
    public ApiService restApi;
    /**
     * Mirrors whether setLoading last turned loading on; it is saved and restored under
     * PROGRESS_BAR_VISIBILITY.
     */
    public boolean progressVisible;
    public TextView providerNameView;
    public CustomImageView logoView;
    public ProgressBar progressBar;
    /**
     * Replaced by a new non-cancelable dialog on each setLoading(true); setLoading(false)
     * dismisses whichever dialog it holds.
     */
    public Dialog progressDialog;
    public ProviderFragmentListener listener;
    public Button configurationButton;
    public ProviderXml provider;
    public String providerName;
    public String logoUrl;
    /**
     * Set to the running QrProvisionPresenter so that lifecycle events reach it, and cleared in
     * onDestroy.
     */
    public StateListener lifeCycleListener;
    public BaseDialog2 retryDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills restApi through the session manager's injector, which has to happen before any
        // provisioning request uses restApi.
        ValnorelApp.getInstance().getSessionManager().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.provider_fragment_layout, container, false);
        logoView = root.findViewById(R.id.header_logo);
        providerNameView = root.findViewById(R.id.header_provider_name);
        Button signUp = root.findViewById(R.id.button_signup);
        signUp.setOnClickListener(this);
        Button rates = root.findViewById(R.id.button_rates);
        // mutate gives this button its own drawable state, so the tint does not spread to other
        // views that share the same background drawable.
        rates.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.secondary_light),
                PorterDuff.Mode.SRC_IN);
        rates.setOnClickListener(this);
        configurationButton = root.findViewById(R.id.button_get_configuration);
        configurationButton.setOnClickListener(this);

        if (savedInstanceState != null) {
            // Only the flag is restored and the dialog is not recreated; setUserVisibleHint clears
            // the flag when no dialog exists.
            progressVisible = savedInstanceState.getBoolean("PROGRESS_BAR_VISIBILITY");
        }
        progressBar = root.findViewById(R.id.progressBar);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifeCycleListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lifeCycleListener != null) {
            // Forwarded as the secondary action to the presenter, once provisioning has stored
            // one.
            lifeCycleListener.onSecondaryAction();
        }
    }

    /**
     * called when the qr request times out
     * displays a dialog that asks user if he would like to retry the request
     */
    public void onRequestTimeout() {
        // Skipped when the fragment is detached, because the dialog and its fragment manager both
        // need the activity.
        if (getContext() != null && getActivity() != null) {
            setLoading(false);

            // The dialog reports back through this fragment's onRetry and onCancelTimeout.
            retryDialog = new RequestTimeoutDialog(getContext(), this);
            retryDialog.show(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifeCycleListener != null) {
            // The resume is forwarded as the primary action. Name and logo are applied again here
            // so that values restored from preferences in setUserVisibleHint appear on screen.
            lifeCycleListener.onPrimaryAction();
        }
        providerNameView.setText(providerName);
        GlideHelper.withFragment(this).load(logoUrl).into(logoView);
    }

    /**
     * retries the qr request
     */
    @Override
    public void onRetry() {
        // getQrId falls back to the saved preference, so a retry can still run with the stored id
        // when provider is null.
        requestProvisioning(getQrId());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Provider details go to shared preferences rather than the bundle; the getters and
        // setUserVisibleHint read them back under the same keys.
        outState.putBoolean("PROGRESS_BAR_VISIBILITY", progressVisible);
        if (provider != null) {
            SharedPreferences.Editor editor = ValnorelApp.getInstance().getPrefs().edit();
            editor.putString("key_provider_url_logo", provider.getUrlLogo());
            editor.putString("key_provider_name", provider.getProviderName());
            editor.putString("key_provider_url_sign_up",
                    provider.getUrlSignup());
            editor.putString("key_provider_url_rates", provider.getUrlRates());
            editor.putString("key_provider_qr_id", provider.getUrlGetQrId());
            editor.apply();
        }
    }

    /**
     * closes the timeout dialog and hides the progress
     */
    @Override
    public void onCancelTimeout() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // retryDialog is dismissed only while attached, but loading is cleared either way.
            retryDialog.dismissFragment(activity.getSupportFragmentManager());
        }
        setLoading(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.provider_fragment_layout)
                .setBackgroundColor(
                        ContextCompat.getColor(getContext(), R.color.login_activity_background));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Intent data = null;
            if (getActivity() != null) {
                data = getActivity().getIntent();
            }

            if (data != null) {
                // The intent's "provider" extra replaces any provider held before and updates the
                // header at once; if the extra is absent, provider becomes null and the getters
                // fall back to preferences.
                provider = data.getParcelableExtra("provider");
                if (provider != null) {
                    logoUrl = provider.getUrlLogo();
                    providerName = provider.getProviderName();
                    providerNameView.setText(providerName);
                    GlideHelper.withFragment(this).load(logoUrl).into(logoView);
                }
            } else {
                // restore the provider details from preferences
                SharedPreferences pref = ValnorelApp.getInstance().getPrefs();
                // Reached only when there is no activity or its intent is null; the restored name
                // and logo are shown on the next onResume.
                providerName = pref.getString("key_provider_name", "");
                logoUrl = pref.getString("key_provider_url_logo", "");
            }
            // A loading state saved under PROGRESS_BAR_VISIBILITY has no request behind it once no
            // dialog exists, so it is cleared rather than shown again.
            if (progressVisible && progressDialog == null) {
                progressVisible = false;
            }
        }
    }

    public void setListener(ProviderFragmentListener listener) {
        this.listener = listener;
    }

    public final String getQrId() {
        // Prefers the held provider, and otherwise reads the id saved in onSaveInstanceState,
        // defaulting to an empty string.
        if (provider != null) {
            return provider.getUrlGetQrId();
        } else {
            return ValnorelApp.getInstance().getPrefs()
                    .getString("key_provider_qr_id", "");
        }
    }

    public final String getSignUpUrl() {
        String signUpUrl;
        // Uses the same fallback as getQrId; an empty result makes onClick skip opening a browser.
        if (provider != null) {
            signUpUrl = provider.getUrlSignup();
        } else {
            signUpUrl = ValnorelApp.getInstance().getPrefs()
                    .getString("key_provider_url_sign_up", "");
        }
        return signUpUrl;
    }

    public final String getRatesUrl() {
        String ratesUrl;
        if (provider != null) {
            ratesUrl = provider.getUrlRates();
        } else {
            ratesUrl = ValnorelApp.getInstance().getPrefs()
                    .getString("key_provider_url_rates", "");
        }
        return ratesUrl;
    }

    public final void requestProvisioning(String urlGetQr) {
        // Loading starts before the call, so the blocking dialog covers the whole request.
        setLoading(true);
        if (LogFlags.isDebugLogging()) {
            Logger.log("ProviderFragment", "getting provisioning request");
        }

        // enqueue runs the request asynchronously and calls onResponse or onFailure later through
        // Retrofit's callback executor.
        Call<String> call = restApi.getUrlText(urlGetQr);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Call<String> call, Response<String> response) {
                // Loading stays on when a body is passed to parseQrResponse, which either clears
                // it itself or starts provisioning that ends it; an error status or a null body
                // clears it here.
                if (response.isSuccessful()) {
                    String jsonString = response.body();
                    if (jsonString != null) {
                        parseQrResponse(jsonString);
                        return;
                    }
                }
                setLoading(false);
            }

            @Override
            public void onFailure(Call<String> call, Throwable tr) {
                // showNetworkError already clears loading and dismisses the dialog before
                // setLoading(false) runs again.
                showNetworkError(tr.getMessage());
                setLoading(false);
            }
        });
    }

    public final void parseQrResponse(String x) {
        String qrId = null;
        try {
            JSONObject jObject = new JSONObject(x);
            // getString throws JSONException when qr_id is absent, so a malformed body and a
            // missing key both leave qrId null, and that null is still passed on to provisioning.
            qrId = jObject.getString("qr_id");
        } catch (JSONException e) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("ProviderFragment", "Json parsing failed: " + e.getMessage());
            }
        }

        // Without an activity no presenter can be built, so loading is cleared and a toast is
        // shown through the application context instead.
        if (getActivity() == null) {
            setLoading(false);
            Toast.makeText(app.getApplicationContext(), "Unexpected error. Please try restarting account creation wizard.", Toast.LENGTH_LONG).show();
            return;
        }
        // Copied to an effectively final local because qrId is reassigned in the try block and so
        // cannot be captured by the lambda.
        String requestQrId = qrId;
        new Thread(() -> startProvisioningTask(requestQrId)).start();
    }

    private void startProvisioningTask(String qrId) {
        // Runs on the new thread; the presenter receives the activity, the id and onRequestTimeout
        // as its timeout callback.
        QrProvisionPresenter qrRequest = new QrProvisionPresenter(getActivity(), qrId, this::onRequestTimeout);
        qrRequest.startQrRequest();
        // Assigned after startQrRequest, so a pause or resume that arrives before this line does
        // not reach the presenter.
        lifeCycleListener = qrRequest;
        // onProvisioningFinished receives the presenter's boolean result, and only true notifies
        // the listener.
        qrRequest.setTimeoutListener(this::onProvisioningFinished);
    }

    public final void showNetworkError(String userErrorMessage) {
        setLoading(false);
        Context c = getContext();
        if (c == null) {
            // Fallback for a detached fragment, using the context the progress bar was inflated
            // with.
            c = progressBar.getContext();
        }
        PhoneUtils.showErrorToast("ProviderFragment",
                c.getString(R.string.toast_network_connection_error),
                userErrorMessage);
        progressBar.setVisibility(View.GONE);
        progressDialog.dismiss();
    }

    public final void setLoading(boolean isloading) {
        if (isloading) {
            progressBar.setVisibility(View.VISIBLE);
            // An undecorated dialog that back presses cannot close, so it blocks input while the
            // spinner is shown.
            progressDialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressVisible = true;
            configurationButton.setEnabled(false);
        } else {
            progressBar.setVisibility(View.GONE);
            // Dismisses the dialog created by the most recent setLoading(true).
            progressDialog.dismiss();
            progressVisible = false;
            configurationButton.setEnabled(true);
        }
    }

    public void onProvisioningFinished(boolean status) {
        setLoading(false);
        if (status) {
            // listener is set through setListener and is called only for a successful result.
            listener.onProvisioned();
        }
    }

    @Override
    public void onClick(View v) {
        String url = null;
        switch (v.getId()) {
            case R.id.button_signup:
                url = getSignUpUrl();
                // Analytics is logged only when a provider object is held, since the event's name
                // value comes from it.
                if (provider != null) {
                    Bundle b = new Bundle();
                    b.putString("provider_name", provider.getProviderName());
                    AnalyticsHelper.logEventWithBundle(getContext(), "provider_signup_clicked", b);
                }
                break;
            case R.id.button_rates:
                url = getRatesUrl();
                break;
            case R.id.button_get_configuration:
                // Starts provisioning and leaves url null, so no browser is opened.
                requestProvisioning(getQrId());
                break;
        }

        // Skips null and empty URLs, such as the empty default returned when a preference is
        // missing.
        if (url != null && !TextUtils.isEmpty(url)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            ActivityUtils.startActivityOrToast(getActivity(), browserIntent, R.string.no_activity_to_handle_msg);
        }
    }

    public static interface ProviderFragmentListener {
        public void onProvisioned();
    }
}
