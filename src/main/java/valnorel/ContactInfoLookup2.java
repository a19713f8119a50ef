/*
 * Starts an asynchronous caller lookup for a call and returns at once with a placeholder holding
 * only the call's number. Callbacks wait in a shared concurrent map keyed by call id. When the
 * repository reports a result, dispatchResult removes that call's whole callback list and delivers
 * to every entry, directly or through ContactLookups.notifyLookup depending on restriction and
 * permission.
 */
package valnorel;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ContactInfoLookup2 {
    /**
     * Each request for a call id appends its callback, so the first result for that id serves all
     * callbacks queued so far.
     */
    public static final ConcurrentMap<String, List<ContactLookups.LookupCallback>> callbacks = new ConcurrentHashMap<>();

    public static ContactInfo2 createInfoForCall(Call2 call) {
        ContactInfo2 contactInfo2 = new ContactInfo2();
        String number = call.getNumber();
        // An empty or null number leaves the placeholder's number null.
        if (!TextUtils.isEmpty(number)) {
            contactInfo2.number = number;
        }
        return contactInfo2;
    }

    public static ContactInfo2 lookupForCall(Context context, Call2 call, ContactLookups.LookupCallback callback) {
        PermissionHelper permissionHelper = PermissionGroups.getContactsHelper();
        ContactInfo2 createInfoForCall = createInfoForCall(call);
        // The list for this call is taken out, extended and put back, keeping any callbacks
        // already waiting.
        List<ContactLookups.LookupCallback> callbackList = callbacks.remove(call.getId());
        if (callbackList == null) {
            callbackList = new ArrayList<>();
        }

        callbackList.add(callback);
        callbacks.put(call.getId(), callbackList);
        // The permission helper captured above goes into the callback so dispatchResult checks the
        // same contacts permission group.
        RepositoryHolder.getInstance2().lookupCallerInfo(-1, context, createInfoForCall, call, (requestToken, context1, contactInfo, call1) -> { dispatchResult(permissionHelper, requestToken, context1, contactInfo, call1); });

        return createInfoForCall;
    }

    public static void dispatchResult(PermissionHelper permissionHelper, int requestToken, Context context, ContactInfo2 contactInfo2, Call2 call) {
        // Restricted results and results without contacts permission go straight to
        // onQueryComplete. Permitted results go through notifyLookup only when presentation is
        // allowed for numberStatus; otherwise the method returns early and the callbacks stay
        // registered.
        if (!contactInfo2.isRestricted) {
            if (!permissionHelper.hasPermissions(context)) {
                List<ContactLookups.LookupCallback> list = callbacks.remove(call.getId());
                if (list != null) {
                    for (ContactLookups.LookupCallback onLookupResult : list) {
                        onLookupResult.onQueryComplete(requestToken, call, contactInfo2);
                    }
                    return;
                }
                return;
            }
            if (!PhoneNumbers.isPresentationAllowed(contactInfo2.numberStatus)) {
                return;
            }
            List<ContactLookups.LookupCallback> callbackList = callbacks.remove(call.getId());
            if (callbackList != null) {
                for (ContactLookups.LookupCallback lookupCallback : callbackList) {
                    ContactLookups.notifyLookup(requestToken, context, contactInfo2, lookupCallback, call);
                }
                return;
            }
            return;
        }
        List<ContactLookups.LookupCallback> callbackList2 = callbacks.remove(call.getId());
        if (callbackList2 != null) {
            for (ContactLookups.LookupCallback onLookupResult2 : callbackList2) {
                onLookupResult2.onQueryComplete(requestToken, call, contactInfo2);
            }
        }
    }
}
