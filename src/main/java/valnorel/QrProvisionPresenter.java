/*
 * Runs QR provisioning as a chain of steps across threads. startQrRequest resolves the URL and
 * starts the request, and onSuccess builds the account records on a worker thread. Every result
 * comes back through deliver on the main looper. Saving then walks the records one at a time
 * through saveNext, counting in savedCount, until all are saved or one fails, and each path ends
 * in notifyFinished. The paused flag and pendingResult, driven by the secondary and primary
 * actions, hold results back while the owner is paused.
 */
package valnorel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valnorel.android.accounts.ProvisioningConfig;
import com.valnorel.android.accounts.ProvisioningXml;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.List;

/**
 * Provisions accounts from a QR code: fetches the provisioning document named by the code
 * (QRProvisioningRequest), turns it into account records (ProvisioningConfig, which also fetches
 * a token's credentials) and saves each record with its codecs (AccountSaver). The code's text is
 * either the provisioning URL itself or a QR id, which is appended to the configured QR URL
 * scheme (config 2501).
 *
 * The owner forwards its pause and resume as the secondary and primary actions; a result that
 * arrives while paused is delivered on resume.
 */
public class QrProvisionPresenter implements StateListener, ApiRequest.Listener<ProvisioningXml> {

    private static final String TAG = "QrProvisionPresenter";

    /**
     * Told when the provisioning server could not be reached, so that the owner can offer a retry.
     */
    public interface TimeoutCallback {
        void onTimeout();
    }

    /**
     * Told once provisioning has ended: true when every provisioned account was saved.
     */
    public interface FinishListener {
        void onFinished(boolean success);
    }

    public final Activity activity;
    public final String qrText;
    public final TimeoutCallback timeoutCallback;
    public FinishListener finishListener;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by onSecondaryAction and cleared by onPrimaryAction; deliver reads it inside its posted
     * runnable on the main thread.
     */
    public boolean paused = false;
    /**
     * Result held back while paused; null while there is none.
     */
    public Runnable pendingResult;

    public List<AccountRecord> accounts;
    /**
     * Index of the next record to save, which is also the number saved so far.
     */
    public int savedCount;

    public QrProvisionPresenter(Activity activity, String qrText, TimeoutCallback timeoutCallback) {
        this.activity = activity;
        this.qrText = qrText;
        this.timeoutCallback = timeoutCallback;
    }

    /**
     * Sets the FinishListener that notifyFinished reports to; without one, the outcome is dropped.
     */
    public void setTimeoutListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Returns null when the text is neither a URL nor a QR id that a configured scheme can turn
     * into one.
     */
    public final String getProvisioningUrl() {
        if (TextUtils.isEmpty(qrText)) {
            return null;
        }
        String text = qrText.trim();
        if (text.startsWith("http://") || text.startsWith("https://")) {
            return text;
        }
        String scheme = ConfigStore.getConfiguration().getString(2501);
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }
        // Example: with the scheme configured as S, the text "abc123" gives S followed directly by
        // "abc123"; no separator is added.
        return scheme + text;
    }

    public void startQrRequest() {
        String url = getProvisioningUrl();
        if (url == null) {
            // Even this immediate failure goes through deliver, so it is shown on the main thread
            // and waits for resume while paused.
            deliver(() -> {
                PhoneUtils.showErrorToast(TAG, null, "Not a provisioning code: " + qrText);
                notifyFinished(false);
            });
            return;
        }
        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "provisioning from " + url);
        }
        // The request reports back through onSuccess or onError of this presenter.
        new QRProvisioningRequest(url, this).validateCertificate();
    }

    @Override
    public void onSuccess(ProvisioningXml response) {
        // ProvisioningConfig makes blocking token requests, so the records are built off the UI
        // thread and saved back on it.
        new Thread(() -> buildAccounts(response), "QrProvisioning").start();
    }

    @Override
    public void onError(ApiRequest apiRequest, String errorMessage) {
        deliver(() -> {
            PhoneUtils.showErrorToast(TAG,
                    activity.getString(R.string.toast_network_connection_error), errorMessage);
            if (timeoutCallback != null) {
                timeoutCallback.onTimeout();
            }
            notifyFinished(false);
        });
    }

    public final void buildAccounts(ProvisioningXml xml) {
        try {
            // Runs on the worker thread; the records are handed to the main thread through deliver
            // before they are saved.
            List<AccountRecord> records = new ProvisioningConfig(xml).getAccountList();
            deliver(() -> saveAccounts(records));
        } catch (AccountException e) {
            deliver(() -> {
                PhoneUtils.showErrorToast(TAG, e.getMessage(), e.getMessage());
                notifyFinished(false);
            });
        }
    }

    public final void saveAccounts(List<AccountRecord> records) {
        // Null or empty records end provisioning as failed without saving anything.
        if (records == null || records.isEmpty()) {
            PhoneUtils.showErrorToast(TAG, null, "The provisioning document holds no account");
            notifyFinished(false);
            return;
        }
        accounts = records;
        savedCount = 0;
        saveNext();
    }

    /**
     * Saves the accounts one after the other, each once the previous one is saved (a duplicate
     * name asks the user first).
     */
    public final void saveNext() {
        // Example with three records: indexes 0, 1 and 2 are saved, and when savedCount reaches 3
        // the finish is reported as successful.
        if (savedCount >= accounts.size()) {
            notifyFinished(true);
            return;
        }
        AccountRecord record = accounts.get(savedCount);
        AccountSaver saver = new AccountSaver(record, activity, new AccountSaver.SaveCallback() {
            @Override
            public void onAccountSaved(AccountRecord accountRecord) {
                savedCount++;
                saveNext();
            }

            @Override
            public void onSaveFailed() {
                // A failed save stops the chain, so records after it are not saved.
                notifyFinished(false);
            }
        }, record.getCodecList());
        try {
            saver.save();
        } catch (android.database.sqlite.SQLiteException e) {
            PhoneUtils.showErrorToast(TAG, e.getMessage(), e.getMessage());
            notifyFinished(false);
        } catch (RegistrationException e) {
            PhoneUtils.showErrorToast(TAG, activity.getString(R.string.toast_qr_create_account_failed), e.getMessage());
            notifyFinished(false);
        }
    }

    public final void notifyFinished(boolean success) {
        if (finishListener != null) {
            finishListener.onFinished(success);
        }
    }

    /**
     * Runs the result on the UI thread, or keeps it for resume while paused.
     */
    public final void deliver(Runnable result) {
        // The result is always posted, even from the main thread, so it runs after the current
        // message, and the paused check happens when it runs.
        uiHandler.post(() -> {
            if (paused) {
                pendingResult = result;
            } else {
                result.run();
            }
        });
    }

    @Override
    public void onPrimaryAction() {
        // paused is cleared before the held result runs, so anything that result delivers runs at
        // once; pendingResult is cleared first, so the result runs only once.
        paused = false;
        Runnable result = pendingResult;
        pendingResult = null;
        if (result != null) {
            result.run();
        }
    }

    @Override
    public void onSecondaryAction() {
        paused = true;
    }
}
