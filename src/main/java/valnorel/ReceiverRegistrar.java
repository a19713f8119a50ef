/*
 * Builds a fixed list of three broadcast receivers with their filters at construction, then
 * registers or unregisters them as one group. Registrations flagged sticky go through the
 * LocalBroadcastManager, and the others go through the Context as non-exported receivers. The
 * registered flag makes repeated calls harmless and keeps the two calls paired, since on Android,
 * unregistering a receiver that was never registered with a Context throws.
 */
package valnorel;

import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.accounts.mwi.MwiReceiver;
import com.valnorel.android.msg.transaction.MessagingNotification;
import com.valnorel.android.phone.AccountReloadingReceiver;

import java.util.ArrayList;
import java.util.List;

public class ReceiverRegistrar {
    public List<ReceiverRegistration> receivers = new ArrayList<>();

    public Context context;

    /**
     * Volatile, so a flag change made on one thread is visible on others.
     */
    public volatile boolean registered = false;

    public LocalBroadcastManager localBroadcastManager;

    public ReceiverRegistrar(Context context) {
        ReceiverRegistration reloadAccReg = new ReceiverRegistration(new AccountReloadingReceiver(),
                new IntentFilter("com.valnorel.android.phone.RELOAD_ACCOUNTS"));
        receivers.add(reloadAccReg);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valnorel.android.accounts.mwi.RECEIVED_NEW_MESSAGE");
        MwiReceiver mwiReceiver = new MwiReceiver();
        ReceiverRegistration reg = new ReceiverRegistration(mwiReceiver, filter, true);
        receivers.add(reg);

        IntentFilter notificationFilter = new IntentFilter();
        notificationFilter.addAction(
                "com.valnorel.android.msg.NOTIFICATION_DELETED_ACTION");
        MessagingNotification.OnDeletedReceiver onDeletedReceiver =
                new MessagingNotification.OnDeletedReceiver();
        ReceiverRegistration notificationReg = new ReceiverRegistration(
                onDeletedReceiver, notificationFilter, true);
        receivers.add(notificationReg);

        this.context = context;
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public void register() {
        // A null context or an existing registration makes this a no-op, so repeated calls
        // register each receiver only once.
        if ((this.context == null) || (registered)) {
            return;
        }

        // The flag is set before the loop, so an exception from one registration still leaves the
        // group marked as registered.
        registered = true;
        // register all receivers in the list and mark them as registered
        for (ReceiverRegistration reg : receivers) {
            // Sticky entries receive only the app's local broadcasts. The others use
            // RECEIVER_NOT_EXPORTED, so other apps cannot send to them.
            if (reg.isSticky()) {
                localBroadcastManager.registerReceiver(reg.getReceiver(), reg.getFilter());
            } else {
                // Not Android local event; use Context to register
                this.context.registerReceiver(reg.getReceiver(), reg.getFilter(),
                        Context.RECEIVER_NOT_EXPORTED);
            }
        }
    }

    public void unregister() {
        if ((context == null) || (!registered)) {
            return;
        }

        registered = false;
        for (ReceiverRegistration reg : receivers) {
            // Each receiver is removed from the same manager it was added to, chosen by the same
            // isSticky test.
            if (reg.isSticky()) {
                localBroadcastManager.unregisterReceiver(reg.getReceiver());
            } else {
                context.unregisterReceiver(reg.getReceiver());
            }
        }
    }


}
