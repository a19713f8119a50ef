/*
 * Non-cancelable prompt shown after an HTTPS certificate error on an ApiRequest, with the error
 * text under a More toggle. Back and Proceed both re-run the request, store an SslCertData record
 * for the URL's host marked accepted or not, and dismiss the dialog.
 */
package valnorel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valnorel.android.zoiperbeta.app.R;

import java.net.URISyntaxException;

public class HttpsCertAcceptDialog extends BaseDialog2 implements View.OnClickListener {
    public ValnorelDatabase accountStore = ValnorelDatabase.getInstance();
    public final ApiRequest connectTask;
    /**
     * The domain comes from the request URL's host, or is an empty string when the URL cannot be
     * parsed.
     */
    public SslCertData certPolicy;
    public String url;
    public String error;

    public HttpsCertAcceptDialog(Context context, ApiRequest connectTask, String error) {
        this.connectTask = connectTask;
        this.certPolicy = new SslCertData();
        this.url = connectTask.getUrl();
        this.error = error;
        setCancelable(false);
        setLayoutRes(R.layout.https_cert_accept_dialog);
        getConfig().setMessage(context.getString(R.string.https_error_message));

        try {
            certPolicy.setDomainName(UrlUtils.extractHost(url));
        } catch (URISyntaxException e) {
            certPolicy.setDomainName("");
        }
    }

    public final void retryWithFallback() {
        request();
    }

    @Override
    public void onViewCreated(View view) {
        view.findViewById(R.id.moreButton).setOnClickListener(this);
        view.findViewById(R.id.backButton).setOnClickListener(this);
        view.findViewById(R.id.proceedButton).setOnClickListener(this);

        TextView moreText = view.findViewById(R.id.moreText);
        // Strips everything up to and including the first colon, then any
        // CertPathValidatorException prefix. Example: A:
        // java.security.cert.CertPathValidatorException: bad chain loses A:, is trimmed, then
        // loses the prefix, leaving " bad chain". With no colon, indexOf gives -1, the prefix is
        // empty and the text is kept whole.
        String errorMsg = error.substring(0, error.indexOf(':') + 1);
        moreText.setText(error
                .replace(errorMsg, "")
                .trim()
                .replace("java.security.cert.CertPathValidatorException:", ""));
        moreText.setVisibility(View.GONE);

        View buttonPanel = view.findViewById(dagger.android.support.R.id.buttonPanel);
        buttonPanel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = ActivityUtils.findAppCompatActivity(view.getContext());
        int id = view.getId();
        if (id == R.id.moreButton) {
            TextView moreText = view.getRootView().findViewById(R.id.moreText);
            if (moreText.getVisibility() == View.VISIBLE) {
                moreText.setVisibility(View.GONE);
            } else {
                moreText.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.backButton) {
            // Rejecting still executes the request, and the policy is saved afterwards with
            // accepted set to false.
            certPolicy.setAccepted(false);
            request();
            savePolicy();
            dismissFragment(activity.getSupportFragmentManager());
        } else if (id == R.id.proceedButton) {
            certPolicy.setAccepted(true);
            // An SSLProtocolException also sets the error flag on the stored policy before the
            // retry.
            if (error.contains("SSLProtocolException")) {
                certPolicy.setError(true);
                retryWithFallback();
            } else {
                request();
            }
            savePolicy();
            dismissFragment(activity.getSupportFragmentManager());
        }
    }

    public final void request() {
        connectTask.execute();
    }

    public final void savePolicy() {
        accountStore.insertSslCertData(certPolicy);
    }

}
