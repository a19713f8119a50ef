/*
 * Runs the phone's long-lived foreground service. onCreate shows the registration notification and
 * hands the heavy setup to a CreateWorker thread, and onDestroy hands teardown to a DestroyWorker
 * thread. Both workers hold the shared static lock, so startup and teardown never overlap, and
 * DestroyWorker first waits up to 20 seconds for the created flag. The static instance is
 * published at the start of setup, ready is set once the poll thread runs, and created is set at
 * the end. Teardown clears instance and ready and sends a SERVICE_STOPPED local broadcast, just as
 * setup sends SERVICE_STARTED.
 */
package com.valnorel.android.phone;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.ServiceCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.accounts.mwi.MwiManager;

import valnorel.AndroidVersions;
import valnorel.AppDebugSettings;
import valnorel.AudioModeProvider;
import valnorel.AudioQualityManager;
import valnorel.CallManager;
import valnorel.CallManager2;
import valnorel.ContactInfoCache;
import valnorel.ContactServices;
import valnorel.EventProvider;
import valnorel.FeatureFlags2;
import valnorel.ListenerRegistry;
import valnorel.Logger;
import valnorel.MissedCallNotifier;
import valnorel.RegistrationNotification;
import valnorel.ObjectCache;
import valnorel.OrientationSensor;
import valnorel.PhoneUtils;
import valnorel.PollEventsThread;
import valnorel.ProximitySensorController;
import valnorel.PushPreferences;
import valnorel.QuitValnorelManager;
import valnorel.RegistrationException;
import valnorel.RepositoryHolder;
import valnorel.TaskExecutor;

public class PollEventsService
extends Service {
    /**
     * Monitor held by both workers for their whole run; getLock exposes it.
     */
    private static final Object lock = new Object();
    /**
     * Volatile because it is written on worker threads and read from any thread through
     * hasInstance and getInstance.
     */
    private static volatile PollEventsService instance = null;
    private final ValnorelApp app;
    private final ContactServices settings;
    private CallManager resourceManager;
    ProximitySensorController eventManager;
    private PollEventsThread pollThread;
    /**
     * Set from the internal_force_stop extra; during teardown it replaces the 5 second wait and
     * sync flag with a 1 second pause.
     */
    private boolean forceStop;
    /**
     * ready is true from the start of the poll thread until near the end of teardown; created
     * marks the end of CreateWorker and is what DestroyWorker waits on.
     */
    private volatile boolean ready;
    private volatile boolean created;

    public PollEventsService() {
        this.app = ValnorelApp.getInstance();
        this.settings = ContactServices.getInstance();
        this.resourceManager = CallManager.getInstance();
        this.forceStop = false;
        this.ready = false;
        this.created = false;
    }

    /**
     * An interrupt is reported and swallowed, so the caller simply continues after a shorter wait.
     */
    private void sleep(long l) {
        try {
            Thread.sleep(l);
        }
        catch (InterruptedException interruptedException) {
            PhoneUtils.handleException(PollEventsService.class.getSimpleName(), interruptedException);
        }
    }

    public static Object getLock() {
        return lock;
    }

    public static boolean isRunning() {
        // hasInstance alone becomes true early in CreateWorker; also requiring isReady means the
        // poll thread has been started.
        if (PollEventsService.hasInstance() && PollEventsService.getInstance().isReady()) {
            return true;
        }
        return false;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public static PollEventsService getInstance() {
        return instance;
    }

    public boolean isReady() {
        return this.ready;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startForegroundNotification() {
        try {
            // From API 30 the three-argument overload also passes a foreground service type.
            // Failures are only logged, so the service then runs without foreground status.
            if (Build.VERSION.SDK_INT >= 30) {
                startForeground(4, RegistrationNotification.getInstance().buildNotification(), 128);
            } else {
                startForeground(4, RegistrationNotification.getInstance().buildNotification());
            }
        }
        catch (Exception exception) {
            Logger.log("PollEventsService", "Exception while trying to call startForeground " + exception.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("PollEventsService", Logger.format("onCreate hashCode=%d", this.hashCode()));
        // Called before the worker starts, so the service enters the foreground within onCreate
        // itself, however long setup takes.
        this.startForegroundNotification();
        OrientationSensor orientationSensor = new OrientationSensor(this);
        // Built before CreateWorker starts, because that worker passes it to CallManager2.init.
        this.eventManager = new ProximitySensorController(this.getApplicationContext(), AudioModeProvider.getInstance(), orientationSensor);
        // The constructor starts its own thread, so onCreate returns without waiting for setup.
        new CreateWorker();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("PollEventsService", Logger.format("onDestroy hashCode=%d", this.hashCode()));
        // Returns immediately; teardown runs on the worker thread after the Service callback has
        // finished.
        new DestroyWorker();
    }

    @Override
    public int onStartCommand(Intent intent, int n, int n2) {
        Logger.log("PollEventsService", Logger.format("onStartCommand - begin \nstartId=%d\nhashCode=%d", n2, this.hashCode()));
        // A null intent here comes from the system restarting the sticky service; returning 1
        // (START_STICKY) keeps it sticky without doing other work.
        if (intent == null && AndroidVersions.isAtLeastJellyBeanMr2()) {
            Logger.log("PollEventsService", "Null Intent passed to onStartCommand");
            return 1;
        }
        // An intent carrying internal_force_stop stops the service and returns 2
        // (START_NOT_STICKY), so it is not recreated after being killed; the extra's value picks
        // the teardown path in DestroyWorker.
        if (intent != null && intent.hasExtra("internal_force_stop")) {
            this.forceStop = intent.getBooleanExtra("internal_force_stop", false);
            this.stopSelf();
            Logger.log("PollEventsService", Logger.format("onStartCommand - selfStop \nstartId=%d\nhashCode=%d", n2, this.hashCode()));
            return 2;
        }
        Logger.log("PollEventsService", Logger.format("onStartCommand - startForeground \nstartId=%d\nhashCode=%d", n2, this.hashCode()));
        // Every other start command refreshes the foreground notification and asks to be restarted
        // if killed.
        this.startForegroundNotification();
        return 1;
    }

    public void updateEvents() {
        this.eventManager.update();
    }

    /**
     * Used only on a normal stop: waits 5 seconds, then sets syncPending on the app.
     */
    private void sleepAndSetFlag() {
        this.sleep(5000L);
        this.app.syncPending = true;
    }

    class CreateWorker
    implements Runnable {
        public CreateWorker() {
            new Thread(this, "PollEventsService$CreateWorker").start();
        }

        @Override
        public void run() {
            synchronized (PollEventsService.getLock()) {
                Logger.log("PollEventsService", "CreateWorker");
                // instance is published first, so hasInstance is true while the rest of setup is
                // still running under the lock.
                instance = PollEventsService.this;
                PollEventsService.this.app.setActive(true);
                try {
                    PollEventsService.this.settings.attach(ListenerRegistry.getInstance());
                }
                catch (Exception exception) {
                    PhoneUtils.handleException("PollEventsService", exception);
                }
                // With no call feature active, push is turned off for every account and in the
                // stored preferences.
                if (!FeatureFlags2.isAnyCallFeatureActive()) {
                    PollEventsService.this.app.getPushManager().setPushEnabledForAll(false);
                    PushPreferences.setPushEnabled(false);
                }
                PollEventsService.this.pollThread = new PollEventsThread(PollEventsService.this.settings);
                PollEventsService.this.pollThread.start();
                // ready is set right after the poll thread starts, before native and call setup
                // finish.
                PollEventsService.this.ready = true;
                RepositoryHolder.getInstance2().stopAuthentication();
                PollEventsService.this.app.nativeCore.setInitialized(false);
                PollEventsService.this.app.nativeCore.initializeOnce();
                ContactInfoCache contactInfoCache = ContactInfoCache.getInstance(PollEventsService.this.getApplicationContext());
                CallManager2.getInstance().init(PollEventsService.this.getApplicationContext(), PollEventsService.this.resourceManager, AudioModeProvider.getInstance(), new EventProvider(PollEventsService.this.getApplicationContext(), contactInfoCache), contactInfoCache, PollEventsService.this.eventManager, new AudioQualityManager(PollEventsService.this.getApplicationContext()));
                PollEventsService.this.app.connectivityMonitor.refreshNetworkInfo();
                // SERVICE_STARTED goes out after all setup. created follows it and ends a waiting
                // DestroyWorker's poll loop, which still has to take the lock.
                LocalBroadcastManager.getInstance(PollEventsService.this.getApplicationContext()).sendBroadcast(new Intent("PollEventsService.SERVICE_STARTED"));
                PollEventsService.this.created = true;
                return;
            }
        }
    }

    class DestroyWorker
    implements Runnable {
        DestroyWorker() {
            new Thread(this, "PollEventsService$DestroyWorker").start();
        }

        /**
         * The CallManager teardown is only posted and runs later on the handler's thread, so it
         * may still be pending when CallManager2's teardown returns.
         */
        private void tearDown() {
            // The calls' listeners update the in-call screen, so the calls are idled on the main thread.
            CallManager2.getInstance().handler.post(CallManager.getInstance()::tearDown);
            CallManager2.getInstance().tearDown();
        }

        /**
         * Polls created every 300 ms; after more than 20000 ms, or on an interrupt, it throws so
         * that run can give up.
         */
        private void waitForCreate() throws CreateTimeoutException {
            long l = System.currentTimeMillis();
            while (!PollEventsService.this.created) {
                if (System.currentTimeMillis() - l > 20000L) {
                    throw new CreateTimeoutException();
                }
                try {
                    Thread.sleep(300L);
                }
                catch (InterruptedException interruptedException) {
                    throw new CreateTimeoutException();
                }
            }
            Logger.log("PollEventsService", "DestroyWorker#waitForCreate() finished");
        }

        @Override
        public void run() {
            // If setup never finishes within the timeout, run returns and none of the teardown
            // below happens.
            if (!PollEventsService.this.created) {
                try {
                    this.waitForCreate();
                }
                catch (CreateTimeoutException createTimeoutException) {
                    Logger.log("PollEventsService", "run - DestroyWorker, CreateTimeoutException thrown");
                    return;
                }
            }
            synchronized (PollEventsService.getLock()) {
                Logger.log("PollEventsService", "DestroyWorker");
                PhoneUtils.stopCallServices();
                if (AppDebugSettings.isDebugLogEnabled()) {
                    PollEventsService.this.app.stopResipLog();
                }
                ObjectCache.getCache().clear();
                // A forced stop pauses 1 second. A normal stop with no quit in progress waits 5
                // seconds in sleepAndSetFlag instead. When a quit has started and the stop is not
                // forced, neither wait runs.
                if (PollEventsService.this.forceStop) {
                    PollEventsService.this.sleep(1000L);
                }
                QuitValnorelManager quitValnorelManager = QuitValnorelManager.getInstance();
                if (!quitValnorelManager.isStarted() && !PollEventsService.this.forceStop) {
                    PollEventsService.this.sleepAndSetFlag();
                }
                // instance is cleared before the poll thread is stopped, so hasInstance turns
                // false while teardown continues.
                instance = null;
                if (PollEventsService.this.pollThread != null) {
                    PollEventsService.this.pollThread.stop();
                }
                PollEventsService.this.pollThread = null;
                // A RegistrationException from any of these three calls is reported and skips the
                // calls after it, but teardown continues.
                try {
                    PollEventsService.this.settings.a2();
                    PollEventsService.this.settings.a5();
                    PollEventsService.this.settings.a7();
                }
                catch (RegistrationException registrationException) {
                    PhoneUtils.handleException("PollEventsService", registrationException);
                }
                RepositoryHolder.getInstance2().resetState();
                quitValnorelManager.setStarted(false);
                Logger.log("PollEventsService", "stopForeground");
                PollEventsService.this.stopForeground(true);
                MwiManager.getInstance().destroy();
                this.tearDown();
                TaskExecutor.finish();
                // ready stays true until almost the end, so isRunning keeps reporting true during
                // most of teardown.
                PollEventsService.this.ready = false;
                MissedCallNotifier missedCallNotifier = MissedCallNotifier.Companion.getInstance();
                // The companion can return null, so the notification is cancelled only when a
                // notifier exists.
                if (missedCallNotifier != null) {
                    missedCallNotifier.cancelNotification();
                }
                // SERVICE_STOPPED is sent only after the full teardown has run under the lock.
                LocalBroadcastManager.getInstance(PollEventsService.this.getApplicationContext()).sendBroadcast(new Intent("PollEventsService.SERVICE_STOPPED"));
                Logger.log("PollEventsService", "run - DestroyWorker finished");
                return;
            }
        }
    }

    /**
     * Thrown only by waitForCreate, for a timeout or an interrupt.
     */
    class CreateTimeoutException
    extends Exception {
    }
}
