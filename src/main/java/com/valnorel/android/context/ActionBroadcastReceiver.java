/*
 * Receives call and send-message requests sent through the LocalBroadcastManager and carries them
 * out. The static builders create the intents with the number and optional flags. onReceive first
 * treats dialer input as a possible unlock code, then runs the account, network and active-call
 * checks, drops null actions and anything inside the debounce window, and finally places a call or
 * opens the message composer. A call passes the service check, account resolution, an optional
 * call-through path and number normalisation before a strategy from CallStrategyFactory executes
 * it. The only state kept between broadcasts is the time of the last accepted action.
 */
package com.valnorel.android.context;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.UnlockMessageActivity;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.PermissionHelper;
import valnorel.StateHolder;
import valnorel.CallThroughDialer;
import valnorel.DialStringNormalizer;
import valnorel.PresenceState;
import valnorel.PresenceManager;
import valnorel.AccountInfoManager;
import valnorel.AppDebugSettings;
import valnorel.Logger;
import valnorel.ToastHelper;
import valnorel.Account;
import valnorel.SipUserAccount;
import valnorel.ConfigStore;
import valnorel.CallStrategyFactory;
import valnorel.LogFlags;
import valnorel.FeatureFlags2;
import valnorel.Call2;
import valnorel.CallManager;
import valnorel.MessagesContract;
import valnorel.ValnorelDatabase;
import valnorel.PermissionGroups;

/**
 * A {@link BroadcastReceiver} that performs the call or message action.
 * For a call it runs the pre-call checks and then hands the call over to
 * the strategy built by {@link CallStrategyFactory}.
 */
public class ActionBroadcastReceiver extends BroadcastReceiver {

    /*
     * The call Intent starts a call.
     * extras are:
     * 	- EXTRA_NUMBER - the external number
     * 	- EXTRA_USER_ID - the user id the call should be from (optional)
     * 	- EXTRA_IS_VIDEO - if the call is audio, or video (default is false)
     * 	- EXTRA_PLACE_CALL_FROM_DIALER - set when the call is made from the dialer
     */
    private static final String CLASSNAME = "ActionBroadcastReceiver";
    
    /**
     * Prefix shared by both action strings, so they are specific to this package.
     */
    private static final String PACKAGENAME = "com.valnorel.android.context";
	public static final String ACTION_CALL = PACKAGENAME + ".ACTION_CALL";
	public static final String EXTRA_NUMBER = "EXTRA_NUMBER";
	public static final String EXTRA_IS_VIDEO = "EXTRA_IS_VIDEO";
	public static final String EXTRA_ANALYTICS_ACTION = "EXTRA_ANALYTICS_ACTION";
	public static final String EXTRA_ANALYTICS_LABEL = "EXTRA_ANALYTICS_LABEL";
	
	public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    
    public static final String ACTION_SEND_MESSAGE = PACKAGENAME + ".ACTION_SEND_MESSAGE";
	
	/**
	 * Only intents carrying this flag as true are checked against the unlock codes in onReceive;
	 * numbers from every other source skip that check.
	 */
	protected static final String EXTRA_PLACE_CALL_FROM_DIALER = "EXTRA_PLACE_CALL_FROM_DIALER";
	
	/**
	 * Minimum gap in milliseconds between two accepted actions, compared against lastActionTime in
	 * isRateLimited.
	 */
	public int debounceMillis = 2000;
    /**
     * Value of SystemClock.elapsedRealtime at the last action that passed every check in
     * onReceive; it starts at 0, so the first broadcast is limited only if fewer than
     * debounceMillis milliseconds have passed since boot.
     */
    public long lastActionTime;
    
    /**
     * Registers this instance for both actions, so local broadcasts with either action reach
     * onReceive on this same object and share its lastActionTime.
     */
    public ActionBroadcastReceiver( Context context ){
        IntentFilter ift = new IntentFilter();
        ift.addAction( ACTION_CALL );
        ift.addAction( ACTION_SEND_MESSAGE );
        LocalBroadcastManager.getInstance( context).registerReceiver( this, ift );
    }
    
    public static Intent getCallIntent( Context c, String number , String analyticsAction, String analyticsLabel){
    	
    	// With tracing on, the stack trace records which code path asked for the call intent.
    	if (LogFlags.isTracingLogging()){
    		Logger.log(CLASSNAME, "getCallIntent - " + number);
    		Logger.logStackTrace(CLASSNAME);
    	}
    	
    	
    	Intent i = new Intent( ACTION_CALL );
        i.putExtra(EXTRA_NUMBER, number);
        i.putExtra(EXTRA_ANALYTICS_ACTION, analyticsAction);
        i.putExtra(EXTRA_ANALYTICS_LABEL, analyticsLabel);
        // setClass makes the intent explicit for a normal broadcast; through LocalBroadcastManager
        // it is matched by its action against the filter registered in the constructor.
        i.setClass( c, ActionBroadcastReceiver.class );
        return i;
    }
    
    /**
     * @return {@link Intent} for building video call
     */
    public static Intent getVideoCallIntent(Context c, String number , String analyticsAction, String analyticsLabel){
        // Same extras and target as a voice call; only EXTRA_IS_VIDEO is added, which placeCall
        // reads with false as the default.
        Intent i = getCallIntent(c, number, analyticsAction, analyticsLabel);
        i.putExtra(EXTRA_IS_VIDEO, true);
        return i;
    }
    
    /**
     * Intent for opening a new message body prefilled with number from the history detail view
     * @param number
     * @return
     */
    public static Intent getSendMessageIntent( Context c, String number ){
        // No analytics extras are set; the message path in onReceive needs only the action and
        // EXTRA_NUMBER.
        Intent i = new Intent( ACTION_SEND_MESSAGE );
        i.setClass( c, ActionBroadcastReceiver.class );
        i.putExtra(EXTRA_NUMBER, number);
        return i;
    }

    public final boolean isRateLimited() {
        // Example: with lastActionTime 10000 and now 11500, the gap of 1500 is below 2000, so the
        // action is limited; at 12000 the gap equals debounceMillis and is allowed.
        // elapsedRealtime counts from boot and does not move with changes to the wall clock.
        return SystemClock.elapsedRealtime() - lastActionTime < debounceMillis;
    }

    /**
     * Tests several pre-conditions to determine if we can actually make a call.
     */
    public static boolean canSendCall( boolean showToast ) {

        // Each check returns true when it blocks the call. All three run before the results are
        // combined, so with showToast set more than one toast can appear.
        boolean checkAccountCacheSize = checkAccountCacheSize(showToast);
        boolean checkNetwork = checkNetwork(showToast);
        boolean checkMultipleCalls = checkMultipleCalls(showToast);
        if(LogFlags.isTracingLogging()){
        	Logger.log(CLASSNAME, "canSendCall: checkAccountCacheSize=" + checkAccountCacheSize + " checkNetwork=" + checkNetwork + " checkMultipleCalls=" + checkMultipleCalls);
        }
    	// True only when none of the three checks blocked the call.
    	return !(checkAccountCacheSize || checkNetwork || checkMultipleCalls);
    }

    public static boolean checkNetwork( boolean showToast ) {

        // Returns true (blocked) when the connectivity monitor reports that the app should not run
        // on the current network.
        if ( !ValnorelApp.getInstance().connectivityMonitor.shouldRunOnCurrentNetwork() ) {
        	if(LogFlags.isTracingLogging()){
        		Logger.log(CLASSNAME, "wrong network type");
        	}
        	
            if ( showToast ) {
            	ToastHelper.showToast(R.string.wrong_wireless_network_type);
            }
            return true;
        }

        if (LogFlags.isTracingLogging()){
        	Logger.log(CLASSNAME, "network supported");
        }
        
        return false;
    }

    public static boolean checkAccountCacheSize( boolean showToast ) {
        if(LogFlags.isTracingLogging()){
        	Logger.log(CLASSNAME, "checkAccountCacheSize: showToast=true");
        }
        
    	AccountInfoManager cache = AccountInfoManager.getInstance();
        if(LogFlags.isTracingLogging()){
        	Logger.log(CLASSNAME, "checkAccountCacheSize: cache.size()=" + cache.size());
        }
        
    	// With no known accounts there is nothing to dial from, so this returns true and
    	// canSendCall refuses.
    	if ( cache.size() == 0 ) {
            if ( showToast ) {
            	ToastHelper.showToast(R.string.toast_no_account_to_dial);
            }
            return true;
        }
    	return false;
    }

    // Returns true when a call is already in progress and another one may not be placed
    public static boolean checkMultipleCalls( boolean showToast ) {
    	
        Call2 c = CallManager.getInstance().getPrimaryCall();
        int phoneCallState = ValnorelApp.getInstance().getPhoneState().callState;

        if(LogFlags.isTracingLogging()){
        	Logger.log(CLASSNAME, "call=" + c);
        }
        // True when FeatureFlags2 reports the account ready and the app is not premium.
        final boolean currentAccountSupportHold = FeatureFlags2.isAccountReady() && !ValnorelApp.getInstance().isPremium();

        // The && pair binds first. The call is allowed when hold is disabled and the account
        // condition is false, when there is no primary call, or when the phone state's callState
        // is 2. Example: hold enabled, a primary call present and callState 0 falls through, shows
        // the toast and blocks.
        if ( !FeatureFlags2.isHoldEnabled() && !currentAccountSupportHold || c == null || phoneCallState == 2 ) {
            return false;
        }
        if ( showToast ) {
        	ToastHelper.showToast(R.string.toast_has_active_call);
        }
        return true;
    }

    @Override
    public void onReceive( Context context, Intent intent ) {

        String action = intent.getAction();
        
        Logger.log(CLASSNAME, "onReceive action=" + action);
        
        // Both actions need a number; an intent without EXTRA_NUMBER is ignored whatever its
        // action.
        if ( intent.hasExtra( EXTRA_NUMBER ) ) {
            String number = intent.getStringExtra( EXTRA_NUMBER );
            boolean isDialerCall = intent.getBooleanExtra( EXTRA_PLACE_CALL_FROM_DIALER, false );
            if (isDialerCall) {
                // Unlock codes are checked before any call precondition, so a code typed in the
                // dialer works even with no account or network, and it never turns into a call.
                if (handleUnlockCode(context, number)) {
                    return;
                }
            }
            // canSendCall also runs for the message action, so opening a message needs an account,
            // a suitable network and no blocking call.
            if ( !canSendCall( true ) ) {
                return;
            }
            if ( action == null ) {
                return;
            }

            // Ignore actions that arrive too soon after the last one
            if (isRateLimited()) {
                return;
            }
            // The timestamp is stored only after all checks pass and before the action runs.
            // Rejected broadcasts therefore do not extend the debounce window, while a call or
            // message that fails later still counts.
            lastActionTime = SystemClock.elapsedRealtime();

            if ( action.equals( ACTION_CALL ) ) {
                // A call needs the microphone permission; without it the user gets a toast and
                // nothing is placed.
                PermissionHelper permissions = PermissionGroups.getMicrophoneHelper();
                if (permissions.hasPermissions(context)) {
                    placeCall(context, intent);
                } else {
                    ToastHelper.showTextToast(context, context.getResources().getString(R.string.missing_microphone_permission_error_toast));
                }
                
            } else if ( action.equals( ACTION_SEND_MESSAGE ) ) {
                ContentResolver resolver = context.getContentResolver();
                // Looks for an existing thread whose recipient equals the number, passed as a
                // bound argument.
                Cursor cursor = resolver.query(
                		MessagesContract.THREADS_URI,
                		MessagesContract.THREADS_PROJECTION,
                        "(recipient= ?)",
                        new String[] { String.valueOf(number) }, null);
                if(cursor != null){
                    // With no matching thread a fresh composer opens prefilled with the number;
                    // otherwise the first matching thread opens, using the id in the cursor's
                    // first column.
                    if(cursor.getCount() == 0){
                        context.startActivity(ComposeMessageActivity.createIntent( context, number ) );
                    }else{
                        cursor.moveToFirst();
                        context.startActivity(ComposeMessageActivity.createThreadIntent( context, cursor.getLong(0)));
                    }
                    // The cursor is closed after either activity start; a null cursor skips the
                    // message action without feedback.
                    cursor.close();
                }
            }
        }
    }
    
    // Handles the dialer codes that unlock Gold or debug mode; returns true if the number was such a code
    public final boolean handleUnlockCode( Context context, String number ) {
        // Two codes come from the configuration, each enabled by its own boolean entry and
        // compared without regard to case. The first sets the premium override, writes the
        // wideband codec setting from isPremium read after that override, shows the unlock screen
        // and republishes a copy of the own presence state through updateStatus.
        if (ConfigStore.getConfiguration().getBoolean(2406) &&
               number.equalsIgnoreCase(ConfigStore.getConfiguration().getString(2407))) {
            ValnorelApp app = ValnorelApp.getInstance();
            ValnorelDatabase db = app.accountRegistry;
            app.setPremiumOverride(true);
            db.setWidebandCodecsEnabled("is_enabled", app.isPremium());
            startUnlockActivity(context, "EXTRA_SHOW_UNLOCK_VALNOREL_GOLD");
            PresenceState presenceState = PresenceManager.getInstance().copyOwnWatcher();
            PresenceManager.getInstance().updateStatus(presenceState, false);
            return true;
        } else if (ConfigStore.getConfiguration().getBoolean(1306) &&
               number.equalsIgnoreCase(ConfigStore.getConfiguration().getString(1307))) {
            // The second code enables diagnostics and activates StateHolder before showing the
            // debug-mode unlock screen.
            AppDebugSettings.setShowDiagnostics(true);
            StateHolder.setActive(true);
            startUnlockActivity(context, "EXTRA_SHOW_UNLOCK_DEBUG_MODE");
            return true;
        }
        
        return false;
    }

    public final void startUnlockActivity(Context context, String extras) {
        Intent intent = new Intent(context, UnlockMessageActivity.class);
        // NEW_TASK is needed because the context here belongs to a receiver, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra's name selects what UnlockMessageActivity shows; its value is always true.
        intent.putExtra(extras, true);
        context.startActivity(intent);
    }

    public final boolean placeCall( Context context, Intent intent ) {
        
        // Without a running PollEventsService no call is attempted and false is returned.
        if ( !PollEventsService.hasInstance() ) {
            ToastHelper.showContextToast( context, R.string.call_not_send_service_not_running );
            return false;
        }

        String number = intent.getStringExtra( EXTRA_NUMBER );
        boolean isVideo = intent.getBooleanExtra( EXTRA_IS_VIDEO, false );
        // -1 means no account was requested; getAccount then picks the current account.
        long userId = intent.getLongExtra( EXTRA_USER_ID, -1 );
        SipUserAccount sipAccount = getAccount( userId );
        
        // Example: with no EXTRA_USER_ID the id is -1, getAccount returns the current account's
        // user account, and resolveUserId replaces -1 with its current user id. With no current
        // account the id stays -1 and the call is refused with a toast.
        if ( userId == -1 ) {
            userId = resolveUserId( userId, sipAccount );
            if ( userId == -1 ) {
                ToastHelper.showContextToast( context, R.string.call_not_send_missing_default_account );
                return false;
            }
        }
        
        // When call-through is enabled and the number has an access number, CallThroughDialer
        // takes the call and the strategy path below is skipped.
        if(FeatureFlags2.isCallbackEnabled()){
            CallThroughDialer ctd = new CallThroughDialer( number );
            if ( ctd.hasAccessNumber() ) {
                ctd.startCallThrough();
                return true;
            }
        }

        // A missing or non-STUN-ready account still reaches the strategy, marked as not usable,
        // together with the normalised number.
        boolean isAccountUsable = isAccountUsable( sipAccount );
        return CallStrategyFactory.create( formatNumber( number ), isVideo, isAccountUsable , userId ).execute();
    }

    public final String formatNumber( String number ) {
        // The three rewrite steps run in this fixed order on one normaliser before toString reads
        // back the result.
        DialStringNormalizer dialStringNormalizer = new DialStringNormalizer( number );
        dialStringNormalizer.applyLocalPrefix();
        dialStringNormalizer.removeIgnoredChars();
        dialStringNormalizer.rewriteNumber();

        return dialStringNormalizer.toString();
    }

    public final boolean isAccountUsable( SipUserAccount sipAccount ) {
        return sipAccount != null && sipAccount.isStunReady();
    }

    // userId == -1 selects the default account
    public final SipUserAccount getAccount( long userId ) {
        Account account;
        if (userId == -1) {
            account = ValnorelApp.getInstance().configStore.getCurrent();
        } else {
            account = ValnorelApp.getInstance().configStore.findById( userId );
        }
        // A missing account gives null, which isAccountUsable treats as unusable and resolveUserId
        // leaves unchanged.
        return account != null ? account.getUserAccount() : null;
    }

    public final long resolveUserId( long userId, SipUserAccount sipAccount ) {
        // Only a non-null account supplies an id; otherwise the input id is returned as is.
        if ( sipAccount != null ) {
            userId = sipAccount.getCurrentUserId();
        }
        return userId;
    }

}
