/*
 * Value holder pairing a broadcast receiver with its intent filter and a flag marking the
 * registration as sticky, all exposed through plain getters.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public class ReceiverRegistration {

    public IntentFilter filter;
    public BroadcastReceiver receiver;
    /**
     * False unless it is set through the three-argument constructor.
     */
    public boolean sticky;

    public ReceiverRegistration(BroadcastReceiver receiver, IntentFilter filter) {
        this.receiver = receiver;
        this.filter = filter;
    }

    public IntentFilter getFilter() {
        return filter;
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    public boolean isSticky() {
        return sticky;
    }

    public ReceiverRegistration(BroadcastReceiver receiver, IntentFilter filter, boolean sticky) {
        this.receiver = receiver;
        this.filter = filter;
        this.sticky = sticky;
    }
}
