/*
 * Runs PrivateIpValidator.isPrivateAddress on one host string in the background and hands the
 * boolean to a listener on the UI thread. The listener is held only weakly, so a collected
 * listener or a cancelled task gets no callback.
 */
package valnorel;

import android.os.AsyncTask;

import com.valnorel.android.phone.ValnorelApp;

import java.lang.ref.WeakReference;

public class HostnameCheckTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Receives the check result.
     */
    public interface CheckResultListener {
        void onResult(boolean isOkToConnect);
    }

    //Listener is held through a weak reference.
    public WeakReference<CheckResultListener> listenerRef;

    public HostnameCheckTask(CheckResultListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onPostExecute(Boolean isOkToConnect) {
        if (isCancelled()) {
            return;
        }

        if (null != listenerRef.get()) {
            listenerRef.get().onResult(isOkToConnect);
        }
    }


    @Override
    public Boolean doInBackground(String... strings) {
        // Only the first argument is read, so execute must be given at least one string or
        // strings[0] throws.
        return new PrivateIpValidator(ValnorelApp.getInstance().getPushManager().getTracker()).
                isPrivateAddress(strings[0]);
    }
}
