/*
 * Background service that handles only the clear-missed-calls action: it has a call log query
 * handler mark all entries read and then seen, and clears missed calls in CallManager2; null or
 * other intents do nothing.
 */
package com.valnorel.android.incallui;

import android.app.IntentService;
import android.content.Intent;

import valnorel.CallLogQueryHandler;
import valnorel.CallManager2;

public class ClearMissedCallsService extends IntentService {
    public ClearMissedCallsService() {
        super("ClearMissedCallsService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null && "com.valnorel.android.intent.CLEAR_MISSED_CALLS".equals(intent.getAction())) {
            CallLogQueryHandler handler = new CallLogQueryHandler(getApplicationContext(), null);
            handler.markAllAsRead();
            handler.markAllAsSeen();
            CallManager2.getInstance().clearMissedCalls();
        }
    }
}
