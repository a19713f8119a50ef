/*
 * Subscribes an account to MWI through a SipNativeEngine. The two entry points read the account's
 * MWI setting and call subscribe only when MwiTiming reports it as a before or an after setting
 * respectively. subscribe picks the period from the transport, 60 for UDP and 600 for every other
 * transport. requestMwi then passes the user id and period to the engine and logs a
 * RegistrationException instead of rethrowing it.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class MwiSubscriptionHandler {

    public static final boolean DBG = ValnorelApp.getMode() >= 1;
    private static final String LOG_TAG = "MwiSubscriptionHandler";
    public SipNativeEngine requester;

    public MwiSubscriptionHandler(SipNativeEngine requester) {
        this.requester = requester;
    }

    public void subscribeWhenEligible(AccountBase account, long userId) {
        String mwiTiming = account.getMwiSubscription();
        if (mwiTiming != null && MwiTiming.affectsBefore(mwiTiming)) {
            subscribe(account, userId);
        }
    }
    public void subscribeWhenAllowed(AccountBase account, long userId) {
        String mwiTiming = account.getMwiSubscription();
        if (mwiTiming != null && MwiTiming.affectsAfter(mwiTiming)) {
            subscribe(account, userId);
        }
    }

    public final void subscribe(AccountBase account, long userId) {
        // valueOf throws if transportType is null or not an exact constant name, and that is not
        // caught here.
        TransportType accountTransport = TransportType.valueOf(account.getTransportType());
        requestMwi(userId, getSubscriptionPeriod(accountTransport));
    }

    public final void requestMwi(long userId, int period) {
        try {
            if(DBG) {
                Logger.log(LOG_TAG, "requestMessagesWaiting (MWI) - userId - " + userId +
                        ", subscriptionPeriod - " + period);
            }
            this.requester.h8(userId, period);
        } catch (RegistrationException e) {
            Logger.log(LOG_TAG, "Unable to subscribe for MWI");
        }
    }

    public final int getSubscriptionPeriod(TransportType transport) {
        switch (transport) {
            case E_TRANSPORT_UDP:
                return 60;
            default:
                return 600;
        }
    }
}
