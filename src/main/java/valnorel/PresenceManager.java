/*
 * Tracks the user's own presence status and the presence of watched numbers per SIP account,
 * publishing the first and subscribing to the second through ContactServices. Own status lives in
 * ownWatcher and is kept in default SharedPreferences as an on/off int plus a status text. Watched
 * numbers sit in a two-level map (account, then number, then PresenceState) backed by a SQLite
 * table that start() reloads. Session and call callbacks change these states and post each one as
 * a Message to this Handler, so listeners registered per PresenceState are called on the Handler's
 * thread. Automatic statuses (on the phone, away, busy) go through updateStatus and later fall
 * back to the last status the user chose.
 */
package valnorel;

import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import com.valnorel.android.phone.PresenceEventsReceiver;
import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class PresenceManager extends Handler implements Runnable, SessionEventListener, CallManager.CallManagerListener {

    /**
     * Column order read back by loadFromDatabase; the names must match the table created there.
     */
    public static final String[] PROJECTION = {"primary_key", "account_owner_id", "number", "publish_presence", "subscribe_presence"};

    /**
     * Used as the delay between periodic runs of run() and also passed as an argument to n9 and
     * i0.
     */
    public final int retryDelayMs = 1000;

    public static PresenceManager instance;

    public ContactServices presenceService;
    /**
     * Keyed by the account from getAccountByIndex, then by the watched number held in statusNote;
     * lookups, registration and publishing read or write it under watchersLock.
     */
    public HashMap<SipUserAccount, HashMap<String, PresenceState>> watchers;
    /**
     * One listener set per PresenceState; notifyListeners finds the set with the same object that
     * was passed to sendUpdate.
     */
    public HashMap<PresenceState, Set<PresenceListener>> listeners;
    /**
     * The user's own state: accountIndex is -1, and mediaType keeps the last user-chosen status
     * that restoreStatus goes back to.
     */
    public PresenceState ownWatcher;

    /**
     * Zero means offline; any other value is the current status and makes outgoing state online,
     * with customPresence as the text sent alongside.
     */
    public int ownPresenceStatus;
    public String customPresence;
    public int lastSelectedStatus;
    /**
     * True while a delayed run() is queued, so scheduleRun never queues a second one.
     */
    public boolean runScheduled;
    public boolean started;
    public final Object listenersLock;
    public final Object watchersLock;
    /**
     * Non-null only while isPresenceActive() held at the last updatePresenceReceiver call.
     */
    public PresenceEventsReceiver presenceReceiver;

    public static PresenceManager getInstance() {
        if (instance == null)
            instance = new PresenceManager();
        return instance;
    }

    /**
     * Ready means config settings and their user account both exist and that account's status is
     * READY.
     */
    public static boolean isPresenceReady() {
        Account cfgSettings = ValnorelApp.getInstance().getConfigSettings();
        return cfgSettings != null && cfgSettings.getUserAccount() != null && cfgSettings.getUserAccount().getStatus() == SipUserAccount.AccountStatus.READY;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so
     * handleMessage, and with it every listener callback, runs on the thread that first calls
     * getInstance. Registering with CallManager lets call events switch the status to on the phone
     * and back.
     */
    public PresenceManager() {
        runScheduled = false;
        started = false;
        listenersLock = new Object();
        watchersLock = new Object();
        presenceService = ContactServices.getInstance();

        ownWatcher = createOwnWatcher();
        listeners = new HashMap<>();
        watchers = new HashMap<>();

        CallManager.getInstance().addManagerListener(this);
    }

    /**
     * presenceStatus comes from loadOwnStatus and mediaType from loadLastSelectedStatus. Both
     * loaders assign customPresence from the same key, so when that key is absent the later
     * default "Online" is what remains.
     */
    public final PresenceState createOwnWatcher() {
        PresenceState presenceState = new PresenceState();

        presenceState.accountIndex = -1;
        presenceState.statusNote = "N.A.";
        // reset runs before the status and flags are assigned, so the values set below are the
        // ones that stand.
        presenceState.reset();
        presenceState.presenceStatus = loadOwnStatus();
        presenceState.published = true;
        presenceState.subscribed = false;
        presenceState.mediaType = loadLastSelectedStatus();

        return presenceState;
    }

    /**
     * The stored int acts only as an on/off flag: zero returns 0, otherwise the status is
     * re-derived from the saved text. Example: stored 3 with text "Away" returns
     * textToStatus("Away") = 3; with nothing stored the result is 0.
     */
    public final int loadOwnStatus() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext());

        ownPresenceStatus    = settings.getInt("ownPresenceStatus", 0);
        customPresence       = settings.getString("ownCustomPresence", "Offline");

        if (ownPresenceStatus == 0)
            return 0;

        return textToStatus(customPresence);
    }

    /**
     * Same pattern as loadOwnStatus but defaulting to on: with nothing stored, lastSelectedStatus
     * is 1 and the text is "Online", so 1 is returned.
     */
    public final int loadLastSelectedStatus() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext());

        lastSelectedStatus = settings.getInt("lastUserSelectedPresenceStatus", 1);
        customPresence = settings.getString("ownCustomPresence", "Online");

        if (lastSelectedStatus == 0)
            return 0;

        return textToStatus(customPresence);
    }

    public final void saveSettings() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext());

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("ownPresenceStatus", ownPresenceStatus);
        editor.putString("ownCustomPresence", customPresence);
        editor.putInt("lastUserSelectedPresenceStatus", lastSelectedStatus);
        // apply() commits the three values together and writes to disk in the background.
        editor.apply();
    }

    /**
     * Sends own state only to watchers that are published and hold an incoming session id in
     * timestamp (stored by handleIncomingSubscribe, otherwise -1). Status 0 is sent as offline,
     * anything else as online with customPresence. A RegistrationException is logged and the loop
     * goes on to the next watcher.
     */
    public final void publishOwnPresence() {
        synchronized (watchersLock) {
            for(SipUserAccount account : watchers.keySet()) {
                HashMap<String, PresenceState> map = watchers.get(account);
                if (map == null)
                    continue;

                for(String number : map.keySet()) {
                    PresenceState watcher = watchers.get(account) != null ? watchers.get(account).get(number) : null;

                    if (watcher == null)
                        continue;

                    try {
                        if (watcher.published && watcher.timestamp != -1) {
                            presenceService.n8(watcher.timestamp, ownPresenceStatus == 0 ? ContactState.CONTACT_STATE_OFFLINE : ContactState.CONTACT_STATE_ONLINE, customPresence);
                        }
                    } catch (RegistrationException e) {
                        Logger.log("UserPresenceWatcher", e.getMessage());
                    }
                }
            }
        }
    }


    /**
     * Creates the table if needed, registers every stored row as a watcher, then subscribes all
     * registered watchers. An SQLException is logged and subscribeAll still runs over whatever was
     * registered before the failure.
     */
    public final void loadFromDatabase() {
        try {
            SQLiteDatabase db = ValnorelDatabase.getInstance().getDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS user_presence_watcher_data ( primary_key VARCHAR(256) NOT NULL PRIMARY KEY,account_owner_id INTEGER NOT NULL,number VARCHAR(256) NOT NULL,publish_presence INTEGER NOT NULL,subscribe_presence INTEGER NOT NULL );");

            Cursor cursor = db.query("user_presence_watcher_data", PROJECTION, null, null, null, null, null);

            cursor.moveToFirst();
            // On an empty table the count is 0, so the loop body never runs despite moveToFirst
            // failing.
            for (int i = 0; i < cursor.getCount(); i++) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                PresenceState presenceState = fromContentValues(values);
                presenceState.reset();
                registerWatcher(presenceState);
                cursor.moveToNext();
            }

            cursor.close();
        } catch (SQLException e) {
            Logger.log("UserPresenceWatcher", "Exception on query get cause e=" + e);
        }

        subscribeAll();
    }

    /**
     * Reads a row written by toContentValues: the number column becomes statusNote, and a stored 1
     * means true for each flag.
     */
    public final PresenceState fromContentValues(ContentValues values) {
        PresenceState watcherState = new PresenceState();

        watcherState.accountIndex = values.getAsInteger("account_owner_id");
        watcherState.statusNote = values.getAsString("number");
        watcherState.published = values.getAsInteger("publish_presence") == 1;
        watcherState.subscribed = values.getAsInteger("subscribe_presence") == 1;

        return watcherState;
    }

    /**
     * Return values of subscribe are ignored, so a watcher whose subscription fails stays
     * registered with contactId -1. requireNonNull throws if a map holds a null entry.
     */
    public final void subscribeAll() {
        for(SipUserAccount account : watchers.keySet()) {
            HashMap<String, PresenceState> map = watchers.get(account);
            if (map == null)
                continue;

            for(String number : map.keySet()) {
                PresenceState watcherState = watchers.get(account) != null ? watchers.get(account).get(number) : null;
                subscribe(Objects.requireNonNull(watcherState));
            }
        }
    }

    /**
     * Runs once; later calls return at once. Preferences are read before watchers are loaded and
     * subscribed.
     */
    public void start() {
        if (started)
            return;
        started = true;

        loadPreferences();
        loadFromDatabase();
    }

    public final void loadPreferences() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext());

        ownPresenceStatus   = settings.getInt("ownPresenceStatus", 0);
        customPresence      = settings.getString("ownCustomPresence", "Offline");
        lastSelectedStatus  = settings.getInt("lastUserSelectedPresenceStatus", 1);
    }

    /**
     * Each run sends own state to all publishing accounts and queues the next, so after one
     * scheduleRun call the send repeats every 1000 ms on this Handler's thread. runScheduled must
     * be cleared first or scheduleRun would not post again.
     */
    @Override
    public void run() {
        sendPresenceToContacts();
        runScheduled = false;
        scheduleRun();
    }
    public final void scheduleRun() {
        if (!runScheduled) {
            // postDelayed returns false when the message cannot be queued, which leaves
            // runScheduled false so a later call can try again.
            runScheduled = postDelayed(this, retryDelayMs);
        }
    }

    /**
     * Uses the configStore id of each account with publish presence enabled. The try wraps the
     * whole loop, so a RegistrationException skips the remaining accounts for this pass. Example:
     * ownPresenceStatus 0 sends offline; 5 sends online with "Out to lunch".
     */
    public final void sendPresenceToContacts() {
        ContactState state = ownPresenceStatus == 0 ? ContactState.CONTACT_STATE_OFFLINE : ContactState.CONTACT_STATE_ONLINE;

        try {
            for (AccountRecord account : ValnorelApp.getInstance().nativeCore.getList()) {
                if (account.isEnablePublishPresence()) {
                    long accountId = ValnorelApp.getInstance().configStore.getIdByAccountId(account.getAccountId());
                    presenceService.n9(accountId, state, customPresence, retryDelayMs);
                }
            }
        } catch (RegistrationException e) {
            Logger.log("UserPresenceWatcher", e.getMessage());
        }
    }

    /**
     * Does nothing unless secure calling is enabled. With saveToSharedPrefs true the new status
     * becomes the remembered user choice in lastSelectedStatus and mediaType; the automatic
     * setters pass false so they never replace it. Settings are saved in both cases.
     */
    public void updateStatus(PresenceState newStatus, boolean saveToSharedPrefs) {
        if (!FeatureFlags2.isSecureCallingEnabled())
            return;

        if(saveToSharedPrefs){
            lastSelectedStatus = newStatus.presenceStatus;
            newStatus.mediaType = lastSelectedStatus;
        }

        // Copies into ownWatcher instead of replacing it, so listeners keyed on ownWatcher through
        // addListenerToOwn keep receiving updates.
        ownWatcher.copyFrom(newStatus);

        // Status 0 keeps the previous text. Example: status 4 sets ownPresenceStatus 4 and
        // customPresence "Be right back".
        if(newStatus.presenceStatus == 0){
            ownPresenceStatus = 0;
        } else{
            ownPresenceStatus = newStatus.presenceStatus;
            customPresence = statusToText(newStatus.presenceStatus);
        }

        // Publishes to accounts, then to incoming watcher sessions, persists, and notifies own
        // listeners; the receiver is updated last because isPresenceActive reads the status just
        // copied into ownWatcher.
        sendPresenceToContacts();
        publishOwnPresence();
        saveSettings();
        sendUpdate(ownWatcher);

        updatePresenceReceiver();
    }

    /**
     * Listens for interruption-filter changes and screen on/off only while presence is active; the
     * null check keeps it to a single registration.
     */
    public final void updatePresenceReceiver() {
        if (isPresenceActive()) {
            if (presenceReceiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.app.action.INTERRUPTION_FILTER_CHANGED");
                filter.addAction("android.intent.action.SCREEN_ON");
                filter.addAction("android.intent.action.SCREEN_OFF");
                presenceReceiver = new PresenceEventsReceiver();
                ValnorelApp.getContext().registerReceiver(presenceReceiver, filter);
            }
        } else if (presenceReceiver != null) {
            ValnorelApp.getContext().unregisterReceiver(presenceReceiver);
            presenceReceiver = null;
        }
    }

    /**
     * Statuses 0, 2 (Offline) and 8 (Invisible) are inactive, and every status is when secure
     * calling is disabled.
     */
    public final boolean isPresenceActive() {
        if (!FeatureFlags2.isSecureCallingEnabled())
            return false;
        int currentStatus = PresenceManager.getInstance().copyOwnWatcher().presenceStatus;
        // online, away, be right back, out to lunch, on the phone, busy
        return currentStatus == 1 || currentStatus == 3 ||
                currentStatus == 4 || currentStatus == 5 ||
                currentStatus == 6 || currentStatus == 7;
    }

    public void addListenerToOwn(PresenceListener listener) {
        addListener(ownWatcher, listener);
    }

    /**
     * Returns null when the account exists with subscribe presence disabled (even for an existing
     * watcher) or when subscribe fails. A new watcher starts with contactId and timestamp at -1,
     * meaning no outgoing subscription and no incoming session, and is stored (if published)
     * before being registered.
     */
    public PresenceState getOrCreateWatcher(String number, int accountId, boolean publish, boolean subscribe) {
        PresenceState watcherState = findWatcher(number, accountId);

        AccountBase account = AccountInfoManager.getInstance().getAccount(accountId);
        if (account != null && !account.isEnableSubscribePresence())
            return null;

        if (watcherState == null) {
            watcherState = new PresenceState();
            watcherState.contactId = -1L;
            watcherState.timestamp = -1L;
            watcherState.accountIndex = accountId;
            watcherState.statusNote = number;
            watcherState.published = publish;
            watcherState.subscribed = subscribe;
            watcherState.presenceStatus = 0;
            saveWatcher(watcherState);
            registerWatcher(watcherState);
        }

        if (subscribe(watcherState))
            return watcherState;

        return null;
    }

    /**
     * Callers change the copy and pass it to updateStatus, so ownWatcher itself is only changed
     * there.
     */
    public PresenceState copyOwnWatcher() {
        return ownWatcher.clone();
    }

    public void removeListenerFromAll(PresenceListener listener) {
        for(PresenceState watcher : listeners.keySet())
            removeListener(watcher, listener);
    }

    public final void removeListener(PresenceState watcher, PresenceListener listener) {
        synchronized (listenersLock) {
            Set<PresenceListener> set = listeners.get(watcher);
            if (set != null)
                set.remove(listener);
        }
    }

    @Override
    public void onMessageReceived(long accountId, long subscriptionId, ContactState state, String status) {
        updateWatcherStatus(accountId, subscriptionId, state, status);
    }

    @Override
    public void onContactTerminated(long accountId, long subscriptionId, RejectionType type, String info) {
        // Clearing contactId to -1 makes a later subscribe start a new subscription through i0.
        PresenceState watcherState = findWatcherBySubscription(accountId, subscriptionId);

        if (watcherState != null) {
            watcherState.contactId  = -1L;
            watcherState.timestamp  = -1;
            watcherState.presenceStatus = 0;
            sendUpdate(watcherState);
        }
    }

    @Override
    public void onCallAdded(Call2 call) {}

    @Override
    public void onCallUpdated(Call2 call) {}

    @Override
    public void onCallDisconnected(Call2 call) {
        // Restores the status only once the last live call has ended.
        if (!CallManager.getInstance().hasLiveCall())
            setOnThePhone(false);
    }

    @Override
    public void onContactRetrying(long accountId, long subscriptionId) {
        handleSubscribeError(accountId, subscriptionId);
    }

    @Override
    public void onCallStarted(long accountId) {
        // Reloads from preferences and notifies listeners without publishing to contacts.
        ownWatcher.presenceStatus = loadOwnStatus();
        sendUpdate(ownWatcher);
    }

    @Override
    public void onCallAnswered(long accountId) {
        // Only the local state and its listeners change here; nothing is sent to contacts.
        ownWatcher.presenceStatus = 0;
        sendUpdate(ownWatcher);
    }

    @Override
    public void onCallHeld(long accountId) {
        ownWatcher.presenceStatus = 0;
        sendUpdate(ownWatcher);
    }

    @Override
    public void onContactUpdated(long accountId, long sessionId, String tag, String message, String status) {
        handleIncomingSubscribe(accountId, sessionId, tag, message, status);
    }

    @Override
    public void onContactRemoved(long accountId, long sessionId, String remoteAddress) {
        resetWatcher(accountId, sessionId, remoteAddress);
    }

    @Override
    public void onManagerChanged(CallManager callManager) {
        // Any manager change while a call is live sets on the phone; setOnThePhone ignores it
        // unless presence is active.
        if (CallManager.getInstance().hasLiveCall())
            setOnThePhone(true);
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj is the very PresenceState passed to sendUpdate, so listeners receive the live
        // object, not a copy.
        notifyListeners((PresenceState) msg.obj);
    }

    public final void sendUpdate(PresenceState presenceState) {
        Message msg = obtainMessage();
        msg.obj = presenceState;
        sendMessage(msg);
    }

    /**
     * true sets 6 (On the phone), false restores the remembered status; passing false to
     * updateStatus keeps the user's choice intact.
     */
    public void setOnThePhone(final boolean on) {
        if (isPresenceActive()) {
            PresenceState watcher = PresenceManager.getInstance().copyOwnWatcher();
            if (on) {
                watcher.presenceStatus = 6;
            } else {
                restoreStatus(watcher);
            }
            PresenceManager.getInstance().updateStatus(watcher, false);
        }
    }

    /**
     * Skipped while on the phone so away never overrides a call. Example: status 1 becomes 3,
     * while 7 (Busy) is left unchanged.
     */
    public void setAway(final boolean away) {
        if (isPresenceActive()) {
            PresenceState watcher = PresenceManager.getInstance().copyOwnWatcher();
            if (watcher.presenceStatus == 6)
                return;
            if (away) {
                // only an online user is switched to away
                if (watcher.presenceStatus != 1)
                    return;
                watcher.presenceStatus = 3;
            } else {
                restoreStatus(watcher);
            }
            PresenceManager.getInstance().updateStatus(watcher, false);
        }
    }

    /**
     * Also skipped while on the phone; busy sets 7, otherwise the remembered status is restored.
     */
    public void setBusy(final boolean busy) {
        if (isPresenceActive()) {
            PresenceState watcher = PresenceManager.getInstance().copyOwnWatcher();
            if (watcher.presenceStatus == 6)
                return;
            if (busy) {
                watcher.presenceStatus = 7;
            } else {
                restoreStatus(watcher);
            }
            PresenceManager.getInstance().updateStatus(watcher, false);
        }
    }

    /**
     * With Do Not Disturb on the result is 7 (Busy); otherwise mediaType. Example: the user chose
     * 1, a call set 6, after the call with Do Not Disturb off the status is 1 again.
     */
    public final void restoreStatus(final PresenceState watcher) {
        if (ActivityUtils.isDoNotDisturbEnabled()) {
            watcher.presenceStatus = 7;
        } else {
            watcher.presenceStatus = watcher.mediaType;
        }
    }

    /**
     * Watchers are keyed by this int lookup, while callbacks resolve accounts through getAccount's
     * long lookup; a callback finds the map only when both return an equal SipUserAccount.
     */
    public final SipUserAccount getAccountByIndex(int index) {
        return ValnorelApp.getInstance().configStore.findByAccountId(index);
    }

    public final SipUserAccount getAccount(long index) {
        return ValnorelApp.getInstance().configStore.findProfileById(index);
    }

    /**
     * A null account becomes a null key, which HashMap allows. A second watcher with the same
     * number for the same account replaces the first.
     */
    public final void registerWatcher(PresenceState watcherState) {
        SipUserAccount account = getAccountByIndex(watcherState.accountIndex);

        synchronized (watchersLock) {
            if (!watchers.containsKey(account))
                watchers.put(account, new HashMap<String, PresenceState>());

            watchers.get(account).put(watcherState.statusNote, watcherState);
        }
    }

    /**
     * Unpublished watchers are never stored. insertOrThrow throws on a primary key conflict; that
     * exception is caught and logged, leaving the existing row as it was.
     */
    public final void saveWatcher(PresenceState watcherState) {
        try {
            if (!watcherState.published)
                return;
            SQLiteDatabase db = ValnorelDatabase.getInstance().getDatabase();
            db.insertOrThrow("user_presence_watcher_data", null, toContentValues(watcherState));
        } catch (SQLException e) {
            Logger.log("UserPresenceWatcher", "Exception on query get cause e=" + e);
        }

    }

    public final ContentValues toContentValues(PresenceState watcherState) {
        ContentValues values = new ContentValues();

        // The key is the account index followed directly by the number: index 2 and "1001" give
        // "21001".
        values.put("primary_key", String.valueOf(watcherState.accountIndex) + watcherState.statusNote);
        values.put("account_owner_id", watcherState.accountIndex);
        values.put("number", watcherState.statusNote);
        values.put("publish_presence", watcherState.published ? 1: 0);
        values.put("subscribe_presence", watcherState.subscribed ? 1: 0);

        return values;
    }

    /**
     * Sets are created on demand, and a HashSet keeps a listener added twice only once.
     */
    public void addListener(PresenceState watcher, PresenceListener listener) {
        synchronized (listenersLock) {
            if (!listeners.containsKey(watcher))
                listeners.put(watcher, new HashSet<PresenceListener>());

            listeners.get(watcher).add(listener);
        }
    }

    @Nullable
    public final PresenceState findWatcher(String number, int accountId) {
        SipUserAccount account = getAccountByIndex(accountId);

        synchronized (watchersLock) {
            HashMap<String, PresenceState> map = watchers.get(account);
            return map != null ? map.get(number) : null;
        }
    }

    /**
     * Matches contactId, the id stored from i0, by scanning all numbers of the account.
     */
    public final PresenceState findWatcherBySubscription(long accountId, long timestamp) {
        SipUserAccount account = getAccount(accountId);
        if (account != null) {
            synchronized (watchersLock) {
                HashMap<String, PresenceState> map = watchers.get(account);
                if (map != null) {
                    for (String number : map.keySet()) {
                        PresenceState watcher = map.get(number);
                        if (watcher != null && watcher.contactId == timestamp) {
                            return watcher;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches timestamp, the incoming session id stored by handleIncomingSubscribe.
     */
    public final PresenceState findWatcherByRemoteId(long accountId, long timestamp) {
        SipUserAccount account = getAccount(accountId);
        if (account != null) {
            synchronized (watchersLock) {
                HashMap<String, PresenceState> map = watchers.get(account);
                if (map != null) {
                    for (String number : map.keySet()) {
                        PresenceState watcher = map.get(number);
                        if (watcher != null && watcher.timestamp == timestamp) {
                            return watcher;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Listeners run while listenersLock is held, so another thread adding or removing listeners
     * waits until all callbacks return.
     */
    public final void notifyListeners(PresenceState state) {
        synchronized (listenersLock) {
            Set<PresenceListener> set = listeners.get(state);
            if (set != null) {
                for (PresenceListener listener : set) {
                    listener.onPresenceChanged(state);
                }
            }
        }
    }

    /**
     * An unsubscribed watcher counts as success. With contactId -1, i0 is called and its result
     * stored; otherwise i2 is called with the existing id. A RegistrationException resets counter
     * and both ids. The result is true only when contactId ends up other than -1; an unresolved
     * account leaves it as it was.
     */
    public final boolean subscribe(PresenceState watcherState) {
        if (!watcherState.subscribed)
            return true;

        try {
            SipUserAccount account = getAccountByIndex(watcherState.accountIndex);
            if (account != null) {
                if (watcherState.contactId == -1)
                    watcherState.contactId = presenceService.i0(
                            account.getCurrentUserId(), watcherState.statusNote, retryDelayMs, -1, 1);
                else
                    presenceService.i2(watcherState.contactId);
            }

        } catch (RegistrationException e) {
            watcherState.counter = 0;
            watcherState.contactId = -1L;
            watcherState.timestamp = -1;
            Logger.log("UserPresenceWatcher", e.getMessage());
        }

        return watcherState.contactId != -1L;
    }

    public final void updateWatcherStatus(long accountId, long timestamp, ContactState state, String status) {
        PresenceState watcherState = findWatcherBySubscription(accountId, timestamp);

        if (watcherState != null) {
            applyStatus(watcherState, state, status);
        }
    }

    /**
     * Offline maps to 2; otherwise the text is parsed, so "busy" gives 7 and unknown text gives 0.
     */
    public final void applyStatus(PresenceState watcherState, ContactState state, String status) {
        if (state == ContactState.CONTACT_STATE_OFFLINE)
            watcherState.presenceStatus = 2;
        else
            watcherState.presenceStatus = textToStatus(status);
        sendUpdate(watcherState);
    }

    /**
     * The test uses counter before the increment, so from 0 the first four retry events return
     * quietly and the fifth clears both ids, sets status 0, notifies, and passes the old contactId
     * to i1.
     */
    public final void handleSubscribeError(long accountId, long timestamp) {
        PresenceState watcherState = findWatcherBySubscription(accountId, timestamp);
        boolean retry = false;
        long releaseId = -1L;

        if (watcherState != null) {
            // give up on the subscription after repeated errors
            if (watcherState.counter++ > 3) {
                // Saved before clearing because i1 needs the subscription id that contactId held.
                releaseId = watcherState.contactId;
                watcherState.contactId  = -1L;
                watcherState.timestamp  = -1;
                watcherState.presenceStatus = 0;
                sendUpdate(watcherState);
                retry = true;
            }
        }

        if (retry) {
            try {
                presenceService.i1(releaseId);
            } catch (RegistrationException e) {
                Logger.log("UserPresenceWatcher", e.getMessage());
            }
        }
    }

    /**
     * An unknown number gets a new watcher with publish and subscribe on. The session id goes into
     * timestamp so publishOwnPresence and findWatcherByRemoteId can reach it. When no watcher
     * results or it is not published, n7 is called with REJECTION_REJECT instead of n8.
     */
    public final void handleIncomingSubscribe(long accountId, long sessionId, String number, String message, String status) {
        SipUserAccount account = getAccount(accountId);
        PresenceState watcherState = findWatcher(number, account.getAccountId());

        if (watcherState == null)
            watcherState = getOrCreateWatcher(number, account.getAccountId(), true, true);

        if (watcherState != null) {
            watcherState.timestamp = sessionId;
        }

        try {
            if (watcherState != null && watcherState.published)
                presenceService.n8(sessionId, ownPresenceStatus == 0 ? ContactState.CONTACT_STATE_OFFLINE : ContactState.CONTACT_STATE_ONLINE, customPresence);
            else
                presenceService.n7(sessionId, RejectionType.REJECTION_REJECT, "");
        } catch (RegistrationException e) {
            Logger.log("UserPresenceWatcher", e.getMessage());
        }
    }

    public final void resetWatcher(long accountId, long matchId, String number) {
        // Matched by incoming session id; both ids are cleared and status set to 0 before
        // listeners hear of it.
        PresenceState watcherState = findWatcherByRemoteId(accountId, matchId);

        if (watcherState != null) {
            watcherState.contactId  = -1L;
            watcherState.timestamp  = -1;
            watcherState.presenceStatus = 0;
            sendUpdate(watcherState);
        }
    }

    /**
     * Case-insensitive and the inverse of statusToText for 1 to 8; unknown or custom text returns
     * 0.
     */
    public final int textToStatus(String status) {
        if(status.equalsIgnoreCase("Offline")){
            return 2;
        } else if(status.equalsIgnoreCase("Away")){
            return 3;
        } else if(status.equalsIgnoreCase("Be right back")){
            return 4;
        } else if(status.equalsIgnoreCase("Out to lunch")){
            return 5;
        } else if(status.equalsIgnoreCase("On the phone")){
            return 6;
        } else if (status.equalsIgnoreCase("Busy")) {
            return 7;
        } else if(status.equalsIgnoreCase("Invisible")) {
            return 8;
        } else if(status.equalsIgnoreCase("Online")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Disabling sends offline with the text "Offline" whatever the own status is; enabling sends
     * the current state and customPresence.
     */
    public void publishContact(AccountRecord account, boolean enable) {
        String status = "Offline";
        ContactState state = ContactState.CONTACT_STATE_OFFLINE;
        if (enable) {
            status = customPresence;
            state = ownPresenceStatus == 0 ? ContactState.CONTACT_STATE_OFFLINE : ContactState.CONTACT_STATE_ONLINE;
        }
        long accountId = ValnorelApp.getInstance().configStore.getIdByAccountId(account.getAccountId());
        try {
            presenceService.n9(accountId, state, status, retryDelayMs);
        } catch (RegistrationException e) {
            Logger.log("UserPresenceWatcher", e.getMessage());
        }
    }

    /**
     * Codes outside 1 to 8, 0 included, give "", which textToStatus maps back to 0.
     */
    public final String statusToText(int status) {
        String text = "";
        switch(status) {
            case 1:
                text = "Online";
                break;
            case 2:
                text = "Offline";
                break;
            case 3:
                text = "Away";
                break;
            case 4:
                text = "Be right back";
                break;
            case 5:
                text = "Out to lunch";
                break;
            case 6:
                text = "On the phone";
                break;
            case 7:
                text = "Busy";
                break;
            case 8:
                text = "Invisible";
                break;
            default:
                text = "";
                break;
        }
        return text;
    }
}
