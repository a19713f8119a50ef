/*
 * Shows a non-cancelable TLS certificate error dialog. Its own More, Back and Proceed buttons
 * replace the standard button panel, and a hidden details text is built from the certificate info
 * parcel. Back, while PollEventsService is running, clears the pending certificate error for the
 * expected name, unregisters that host's TLS accounts on a background thread and resumes probes.
 * Proceed stores the certificate as an exception and re-registers the host's accounts. Both
 * buttons finish the hosting activity. Account changes travel as explicit broadcasts to
 * AccountManagementReceiver carrying an account_id extra.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.context.database.model.TLSCertInfoModelParcel;
import com.valnorel.android.phone.AccountManagementReceiver;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class CertErrorDialogController extends BaseDialog2 implements View.OnClickListener {
    public LocalBroadcastManager broadcastManager;
    public String name;
    public ValnorelDatabase accountStore = ValnorelDatabase.getInstance();
    public TLSCertInfoModelParcel certInfo;
    /**
     * Static, so one Back press sets the guard for every instance of the dialog. It is read
     * through getDismissGuard and cleared by the delayed reset that armDismissGuard posts.
     */
    public static boolean dismissGuard;

    /**
     * The expected host name taken from the parcel is the key used later to clear the pending
     * certificate error and to match accounts by host. Because setCancelable(false) is set, the
     * layout's three buttons are the only way to leave the dialog.
     */
    public CertErrorDialogController(TLSCertInfoModelParcel cert, Activity activity) {
        certInfo = cert;
        name = cert.getExpectedName();
        if (LogFlags.isDebugLogging()) {
            Logger.log("CertErrorDialogController", Logger.format("construct name=%s", name));
        }
        setLayoutRes(R.layout.cert_error_dialog);
        getConfig().setMessage(activity.getString(R.string.tls_error_cert_text));
        setCancelable(false);

        broadcastManager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
    }

    public static boolean getDismissGuard() {
        return dismissGuard;
    }

    public static void resetDismissGuard() {
        dismissGuard = false;
    }

    public final void armDismissGuard() {
        dismissGuard = true;
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread. The guard is reset about 2000 ms later.
        new Handler().postDelayed(() -> resetDismissGuard(), 2_000);
    }

    @Override
    public void onViewCreated(View view) {
        view.findViewById(R.id.moreButton).setOnClickListener(this);
        view.findViewById(R.id.backButton).setOnClickListener(this);
        view.findViewById(R.id.proceedButton).setOnClickListener(this);

        TextView moreText = view.findViewById(R.id.moreText);
        // The details text is built once here and starts hidden; the More button toggles it.
        moreText.setText(buildErrorDetails(certInfo, ActivityUtils.findActivity(view.getContext())));
        moreText.setVisibility(View.GONE);

        // The standard button panel is hidden because the layout's own three buttons drive the
        // dialog.
        View buttonPanel = view.findViewById(dagger.android.support.R.id.buttonPanel);
        buttonPanel.setVisibility(View.GONE);
    }

    public final String buildErrorDetails(TLSCertInfoModelParcel certInfo, Context context) {
        // Only the first decoded error is described, so fromMask must yield at least one entry; an
        // empty list makes get(0) throw IndexOutOfBoundsException.
        List<CertError> errors = CertError.fromMask(certInfo.getErrorCodes());

        String errorMsg = getErrorMessage(errors.get(0), context);
        String subject = certInfo.getSubject();
        String issuer = certInfo.getIssuer();
        String notBefore = certInfo.getNotBefore();
        String notAfter = certInfo.getNotAfter();
        String name = certInfo.getExpectedName();

        String errorDetails = "\t\tError: " + errorMsg
                + "\n\t\tSubject: " + subject
                + "\n\t\tIssuer: " + issuer
                + "\n\t\tValidity"
                + "\n\t\t\tNot Before: " + notBefore
                + "\n\t\t\tNot After: " + notAfter
                + "\n\t\tExpected Name: " + name;
        return errorDetails;
    }

    @Override
    public void onClick(View view) {
        // Finishing the activity on Back or Proceed also closes the dialog it hosts.
        Activity activity = ActivityUtils.findActivity(view.getContext());
        ContactServices services = ContactServices.getInstance();

        int id = view.getId();
        if (id == R.id.moreButton) {
            // getRootView is needed because the clicked view is the button itself, not the dialog
            // content that holds moreText.
            TextView moreText = view.getRootView().findViewById(R.id.moreText);
            if (moreText.getVisibility() == View.VISIBLE) {
                moreText.setVisibility(View.GONE);
            } else {
                moreText.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.backButton) {
            // Cleanup happens only while the polling service is running. The guard is armed and
            // the activity is finished in either case.
            if (PollEventsService.isRunning()) {
                services.getCertErrors().remove(name);
                unregisterTlsAccounts(certInfo);
                services.resumeProbes();
            }
            armDismissGuard();
            activity.finish();
        } else if (id == R.id.proceedButton) {
            addCertException(services, name, accountStore, certInfo.getCertificate());
            activity.finish();
        }
    }

    /**
     * Maps each of the six known CertError values to its localized string. Any other value leaves
     * the result null.
     */
    public final String getErrorMessage(CertError error, Context context) {
        String retString = null;

        if (error == CertError.E_SCERR_ISSUER) {
            retString = context.getString(R.string.cert_error_issuer);
        } else
        if (error == CertError.E_SCERR_CERT) {
            retString = context.getString(R.string.cert_error_cert);
        } else
        if (error == CertError.E_SCERR_DATE) {
            retString = context.getString(R.string.cert_error_date);
        } else
        if (error == CertError.E_SCERR_REVOKED) {
            retString = context.getString(R.string.cert_error_revoked);
        } else
        if (error == CertError.E_SCERR_INTERNAL) {
            retString = context.getString(R.string.cert_error_internal);
        } else
        if (error == CertError.E_SCERR_NAME) {
            retString = context.getString(R.string.cert_error_name);
        }
        return retString;
    }

    /**
     * Only logs when PollEventsService is not running. Otherwise it passes the raw bytes to
     * contactServices, stores them decoded as UTF-8 text in a new CertRecord, restarts the host's
     * accounts and then calls finishProbe. A WrapperException or encoding failure goes to
     * PhoneUtils.handleException, and the steps after the failing one are skipped.
     */
    public static void addCertException(@NonNull ContactServices contactServices,
                                        @NonNull String host,
                                        @NonNull ValnorelDatabase accountStore,
                                        @NonNull byte[] cert) {
        try {
            if (PollEventsService.isRunning()) {
                contactServices.l8(cert);
                String certContent = new String(cert, "UTF-8");
                CertRecord certRecord = new CertRecord();
                certRecord.setId(-1);
                certRecord.setName(certContent);
                accountStore.insertCertificate(certRecord);
                // removeAccountsForHost returns at once because the re-registration runs on its
                // own thread. finishProbe can therefore run before the accounts are back.
                removeAccountsForHost(host);
                contactServices.finishProbe();
            } else {
                Logger.log("CertErrorDialogController", "addException " +
                        "PollEvents not running");
            }
        } catch (WrapperException e) {
            PhoneUtils.handleException("CertErrorDialogController", e);
        } catch (UnsupportedEncodingException e) {
            PhoneUtils.handleException("CertErrorDialogController", e);
        }
    }

    /**
     * Runs on a new thread so the account list query stays off the caller's thread. An account
     * matches when its host contains the given host as a substring: sip.example.org matches
     * sip.example.org:5061. When the host is a vendor host, every account matches. Each match is
     * unregistered, then registered again, and the host's pending certificate error is removed.
     */
    public static void removeAccountsForHost(final String host) {
        new Thread() {
            @Override
            public void run() {
                ValnorelDatabase store = ValnorelDatabase.getInstance();
                List<AccountRecord> accounts = store.getAccountList();
                // Depends only on host, so it is computed once before the loop.
                boolean isVendorHost = matchesVendorHost(host, null);
                for (int i = 0; i < accounts.size(); i++) {
                    if (accounts.get(i).getHost().contains(host) || isVendorHost) {
                        int accountId = accounts.get(i).getAccountId();
                        unregisterAccount(accountId);
                        registerAccount(accountId);
                        // reset the certificate error in the app
                        ContactServices.getInstance().getCertErrors().remove(host);
                    }
                }
            }
        }.start();
    }

    /**
     * True when either argument contains .provider.example. A null argument counts as no match, so
     * matchesVendorHost(null, null) is false.
     */
    public static boolean matchesVendorHost(@Nullable String host1, @Nullable String host2) {
        if (host1 != null && host1.contains(".provider.example"))
            return true;
        return host2 != null && host2.contains(".provider.example");
    }

    public static void registerAccount(int accountId) {
        sendRegisterBroadcast(accountId);
    }

    public static void unregisterAccount(int accountId) {
        sendUnregisterBroadcast(accountId);
    }

    /**
     * On a background thread, unregisters without re-registering. It acts only on accounts whose
     * host contains the certificate's expected name and whose transport type string equals the TLS
     * transport's toString.
     */
    public final void unregisterTlsAccounts(final TLSCertInfoModelParcel entry) {
        new Thread() {
            @Override
            public void run() {
                ValnorelDatabase db = ValnorelDatabase.getInstance();
                List<AccountRecord> accounts = db.getAccountList();
                for (int i = 0; i < accounts.size(); i++) {
                    if (accounts.get(i).getHost().contains(entry.getExpectedName())) {
                        AccountRecord account = accounts.get(i);
                        boolean isTls = account.getTransportType()
                                .equals(TransportType.E_TRANSPORT_TLS.toString());
                        if (isTls) {
                            unregisterAccount(account.getAccountId());
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * The intent names AccountManagementReceiver as its component, so it goes to that receiver
     * explicitly, with the id under account_id.
     */
    public static void sendUnregisterBroadcast(int accountId) {
        Intent intent = new Intent(ValnorelApp.getContext(), AccountManagementReceiver.class);
        intent.putExtra("account_id", accountId);
        intent.setAction("com.valnorel.android.phone.UNREGISTER_ACCOUNT");
        ValnorelApp.getInstance().sendBroadcast(intent);
    }

    /**
     * Same shape as sendUnregisterBroadcast, using the register action.
     */
    public static void sendRegisterBroadcast(int accountId) {
        Intent intent = new Intent(ValnorelApp.getContext(), AccountManagementReceiver.class);
        intent.putExtra("account_id", accountId);
        intent.setAction("com.valnorel.android.phone.REGISTER_ACCOUNT");
        ValnorelApp.getInstance().sendBroadcast(intent);
    }

}
