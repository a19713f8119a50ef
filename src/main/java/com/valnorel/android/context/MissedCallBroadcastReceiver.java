/*
 * Turns taps on a missed-call notification's callback and message buttons into the matching
 * ActionBroadcastReceiver intents. The two static methods build PendingIntents addressed to this
 * receiver. onReceive reads the number back and re-sends a call or send-message intent through the
 * LocalBroadcastManager, where an ActionBroadcastReceiver registered in its constructor receives
 * it.
 */
package com.valnorel.android.context;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * This {@link BroadcastReceiver} listens for when the user clicks the callback or message button 
 * from the missed call notification and sends the matching intent to {@link ActionBroadcastReceiver}.
 */

public class MissedCallBroadcastReceiver extends BroadcastReceiver {
	
	public static final String MISSED_CALL_EXTRA_NUMBER = "com.valnorel.android.context.MISSED_CALL_EXTRA_NUMBER";
	private static final String ACTION_MISSED_CALL_CALLBACK = "com.valnorel.android.context.ACTION_MISSED_CALL_CALLBACK";
	private static final String ACTION_MISSED_CALL_MESSAGE = "com.valnorel.android.context.ACTION_MISSED_CALL_MESSAGE";
	
	/**
	 * Distinct request codes keep the callback and message PendingIntents apart.
	 * FLAG_CANCEL_CURRENT replaces an earlier one with the same code, so each button keeps only
	 * the latest number.
	 */
	private static final int CALLBACK_REQUEST_CODE = 500000 + 1;
	private static final int MESSAGE_REQUEST_CODE = 500000 + 2;
	
	public static PendingIntent getCallbackPendingIntent( Context c, String number ){
		Intent i = new Intent( ACTION_MISSED_CALL_CALLBACK );
		i.putExtra(MISSED_CALL_EXTRA_NUMBER, number);
		i.setClass( c, MissedCallBroadcastReceiver.class );
		// FLAG_IMMUTABLE stops the extras and action from being filled in or changed when the
		// notification fires it.
		return PendingIntent.getBroadcast(c, CALLBACK_REQUEST_CODE, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE );
	}
	
	public static PendingIntent getMessagePendingIntent( Context c, String number ){
		Intent i = new Intent( ACTION_MISSED_CALL_MESSAGE );
		i.putExtra(MISSED_CALL_EXTRA_NUMBER, number);
		i.setClass( c, MissedCallBroadcastReceiver.class );
		return PendingIntent.getBroadcast(c, MESSAGE_REQUEST_CODE, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE );
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if ( action == null ) {
            return;
        }
		
		// Intents without the number extra are dropped.
		if ( intent.hasExtra( MISSED_CALL_EXTRA_NUMBER ) ) {
            String number = intent.getStringExtra( MISSED_CALL_EXTRA_NUMBER );
            if ( action.equals( ACTION_MISSED_CALL_CALLBACK ) ) {
            	// The rebroadcast carries no dialer flag, so ActionBroadcastReceiver skips the
            	// unlock-code check and goes straight to its call checks.
            	Intent actionIntent = ActionBroadcastReceiver.getCallIntent(context, number,
						"A Dial Event", "A Dial from Call Log");
                // Local broadcasts reach only receivers registered with the LocalBroadcastManager
                // in this process, so nothing happens unless an ActionBroadcastReceiver instance
                // is registered.
                LocalBroadcastManager.getInstance( context ).sendBroadcast( actionIntent );
            }
            
            // The two actions differ, so at most one of the branches runs.
            if(action.equals(ACTION_MISSED_CALL_MESSAGE)){
            	Intent actionIntent = ActionBroadcastReceiver.getSendMessageIntent(context, number);
            	LocalBroadcastManager.getInstance( context ).sendBroadcast( actionIntent );
            }
            
		}
	}
}
