/*
 * Android application object that loads configuration, builds the app's core services and switches
 * network watching and broadcast receivers on and off as the app becomes active or inactive. The
 * constructor installs the crash handler and publishes the static instance. onCreate then runs
 * Dagger injection, loads the local and MDM configuration, sets up logging and the connectivity
 * monitor, and calls initAppServices only when the configuration reports itself loaded.
 * initAppServices creates the native account manager, push handler, preferences, user-state
 * handler and background-state listener. setActive later reuses those objects, so it needs
 * initAppServices to have run first.
 */
package com.valnorel.android.phone;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.preference.PreferenceManager;

import com.github.anrwatchdog.ANRWatchDog;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valnorel.android.context.ActionBroadcastReceiver;
import com.valnorel.android.msg.transaction.MessagingNotification;
import com.valnorel.android.ui.ValnorelWidgetProvider;
import com.valnorel.android.zoiperbeta.app.R;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Inject;

import valnorel.AnalyticsHelper;
import valnorel.AppComponent;
import valnorel.AppComponent2;
import valnorel.AccountBase;
import valnorel.AccountInfoManager;
import valnorel.AccountManager;
import valnorel.AccountRecord;
import valnorel.AndroidVersions;
import valnorel.BackgroundStatistics;
import valnorel.PhoneStateListenerCallState;
import valnorel.ConfigLoaderFactory;
import valnorel.ConfigLoaderType;
import valnorel.ConfigStore;
import valnorel.Configuration2;
import valnorel.ContactServices;
import valnorel.CoroutineScopes;
import valnorel.CrashHandler;
import valnorel.CrashReportsSender;
import valnorel.DaggerSslComponent;
import valnorel.DaggerValnorelComponent;
import valnorel.DeviceInfo2;
import valnorel.AppExecutors;
import valnorel.FeatureFlags2;
import valnorel.FontLoader;
import valnorel.G729CodecProduct;
import valnorel.H264CodecProduct;
import valnorel.ListenerRegistry;
import valnorel.LocalBillingManager;
import valnorel.LogFlags;
import valnorel.Logger;
import valnorel.LibraryFileLogger;
import valnorel.CertSchedulerKt;
import valnorel.MissedCallNotifier;
import valnorel.NetworkConnection;
import valnorel.NotificationChannelSetup;
import valnorel.PresenceManager;
import valnorel.ProductCache;
import valnorel.PhoneUtils;
import valnorel.PushMessageHandler;
import valnorel.PushTokenPrefs;
import valnorel.ReceiverRegistrar;
import valnorel.RegistrationException;
import valnorel.StringColorResolver;
import valnorel.SessionEventListener;
import valnorel.SingletonEventHandler;
import valnorel.SipUserAccount;
import valnorel.StartupHelper;
import valnorel.StateHolder;
import valnorel.StoragePathsFactory;
import valnorel.StoragePermissionHelper;
import valnorel.StorageHelper;
import valnorel.ToastHelper;
import valnorel.WidgetUtils;
import valnorel.ValnorelDatabase;
import valnorel.ValnorelGoldProduct;
import valnorel.AppLogState;
import valnorel.ActivityUtils;
import valnorel.AppInitializer;
import valnorel.Account;
import valnorel.LifecycleSharedPrefsListener;
import valnorel.ColorResources2;

public class ValnorelApp extends DaggerApplication {
    /**
     * Set in the constructor, before onCreate, so getInstance() is non-null as soon as the object
     * exists, while most service fields stay null until initAppServices runs.
     */
    public static ValnorelApp sInstance;
    public AppComponent2 appComponent;
    /**
     * ORed into isPremium(), so setting it true makes isPremium() true whatever the product status
     * is.
     */
    public boolean premiumOverride = false;

    /**
     * Read through getMode(), which returns 2 instead of this value while powerSaveMode is true.
     */
    public static int mode;
    public static boolean powerSaveMode;
    /**
     * Assigned from PresenceManager in initAppServices and null before then.
     */
    public static SessionEventListener appState;

    public AppComponent sessionManager;
    public static Context applicationContext;
    public Thread.UncaughtExceptionHandler crashHandler;
    /**
     * Obtained in initAppServices; if the native library fails to load there, the process shows a
     * toast and exits.
     */
    public AccountManager nativeCore;
    public PushMessageHandler pushManager;
    /**
     * Created by initConnectivityMonitor in onCreate before initAppServices, which needs it
     * non-null for addListener, setNetworkCallback and initPreferences.
     */
    public NetworkConnection connectivityMonitor;
    @Inject
    public ConfigLoaderFactory configLoaderRegistry;
    @Inject
    public Configuration2 configuration;
    @Inject
    public AppExecutors executorProvider;
    public CrashReportsSender appEventListener;
    /**
     * Created lazily by showOverlay() or getPhoneState(), whichever runs first.
     */
    public PhoneStateListenerCallState overlay;

    /**
     * Created only when configuration flag 1303 is true; otherwise it stays null and
     * getFeatureModule() returns null.
     */
    public LibraryFileLogger featureModule;
    /**
     * Null until initPreferences() runs; getPrefs() falls back to the default shared preferences
     * meanwhile.
     */
    public SharedPreferences prefs;

    public final StateHolder eventDispatcher = new StateHolder();

    /**
     * Cleared at the end of every setActive call; nothing shown here sets it to true.
     */
    public boolean syncPending = false;
    public Account.AccountStatus userState = Account.AccountStatus.IDLE;
    public SingletonEventHandler configStore = SingletonEventHandler.getInstance();
    public LifecycleSharedPrefsListener backgroundState;
    public ReceiverRegistrar startupTasks;
    public ValnorelDatabase accountRegistry;
    public boolean startupDone = false;
    /**
     * True only after setActive(false), and it tells the next setActive(true) to register the
     * network callback and receivers again.
     */
    private boolean receiversUnregistered = false;
    /**
     * A plain HashSet handed out by reference through getUnreadThreadIds(), so callers share and
     * mutate this same set without synchronization.
     */
    public Set<Long> unreadThreadIds = new HashSet<Long>();
    public boolean trackingEnabled = true;
    public ActionBroadcastReceiver actionBroadcastReceiver;
    /**
     * Captured when the application object is constructed, before onCreate runs.
     */
    public long startTime = System.currentTimeMillis();
    public String versionName;
    public int versionCode;
    public boolean serviceRunning = false;
    public boolean notificationsEnabled = true;

    public ValnorelApp() {
        super();
        // Installed before anything else so the wrapping handler also covers crashes thrown during
        // onCreate.
        installCrashHandler();
        sInstance = this;
    }

    /*
     * Callback receiving a context.
     */
    public interface ContextCallback {

        void onContextReady(Context context);
    }

    /**
     * Registered with ListenerRegistry under id 101 in initAppServices; the no-argument Handler
     * constructor binds it to the Looper of the thread that creates it.
     */
    public static class InternalHandler extends Handler {

        /**
         * Held weakly so the registry entry does not by itself keep the application reachable.
         */
        public WeakReference<ValnorelApp> appRef;

        public InternalHandler(ValnorelApp app) {
            appRef = new WeakReference<ValnorelApp>(app);
        }

        @Override
        public void handleMessage(Message msg) {
            ValnorelApp app = appRef.get();

            if (LogFlags.isDebugLogging()) {
                Logger.log("ValnorelApp", "InternalHandler handleMessage msg.what=" + msg.what);
            }

            // Only id 101 is acted on; other message ids are logged in debug mode and otherwise
            // ignored.
            if (msg.what == 101) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("ValnorelApp", "Event.USER_STATE_CHANGED msg.obj=" + msg.obj);
                }
                // The user state is applied first, so the widget refresh that follows sees the
                // updated wake-lock and notification state.
                dispatchUserState(app, msg.obj);
                WidgetUtils.updateWidgets(app);
            }
        }
    }

    public static void dispatchUserState(ValnorelApp app, Object obj) {
        app.onUserStateChanged(obj);
    }

    public static Context getContext() {
        return applicationContext;
    }

    public static ValnorelApp getInstance() {
        return sInstance;
    }

    /**
     * Example: with mode 1 and powerSaveMode true this returns 2; with powerSaveMode false it
     * returns 1.
     */
    public static int getMode() {
        return powerSaveMode ? 2 : mode;
    }

    /**
     * Enable power saving mode.
     */
    public static void enablePowerSave() {
        // The flag and AppLogState tracing are switched together, so isPowerSave() matches the
        // tracing state as long as only these two methods change it.
        powerSaveMode = true;
        AppLogState.getInstance().enableTracing();
    }

    /**
     * Disable power saving mode.
     */
    public static void disablePowerSave() {
        powerSaveMode = false;
        AppLogState.getInstance().disableTracing();
    }

    public static boolean isPowerSave() {
        return powerSaveMode;
    }

    /**
     * Complete the full initialization of app services that had been deferred until now.
     */
    public void initAppServices() {

        final StorageHelper storageHelper = new StorageHelper();
        // First-start only: run StartupHelper, log unprocessed-audio support on Nougat and later,
        // and create the base storage if it is missing.
        boolean isFreshInstall = StartupHelper.isFirstStart(this);
        if (isFreshInstall) {
            new StartupHelper().onContextReady(this);
            if (AndroidVersions.isAtLeastNougat()) {
                logAudioSupport();
            }
            if (!storageHelper.exists(getApplicationContext())) {
                storageHelper.create(getApplicationContext());
            }
        }

        // Runs on every start, so storage that was deleted after the first start is recreated.
        if (!storageHelper.existsAll(getApplicationContext())) {
            storageHelper.createAll(getApplicationContext());
        }
        // The same ReceiverRegistrar instance is unregistered and re-registered by setActive, so
        // it must exist before setActive is called.
        startupTasks = new ReceiverRegistrar(this);
        startupTasks.register();
        // Notification channels exist only from Android O, so older versions skip their setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new NotificationChannelSetup(this);
        }

        super.onCreate();
        // Pending crash reports are sent now, and the sender is then added as a connectivity
        // listener, which requires connectivityMonitor to have been created in onCreate.
        appEventListener = new CrashReportsSender();
        appEventListener.sendCrashReports(this);

        connectivityMonitor.addListener(appEventListener);

        actionBroadcastReceiver = new ActionBroadcastReceiver(getApplicationContext());

        // Configuration flags are read through ConfigStore; in onCreate this method is reached
        // only after configuration.isLoaded() returned true.
        boolean isFeatureUpdateEnabled = ConfigStore.getConfiguration().getBoolean(1303);
        if (isFeatureUpdateEnabled) {
            featureModule = new LibraryFileLogger();
        }

        if (ConfigStore.getConfiguration().getBoolean(407)) {
            FontLoader.applyFont(this, "SANS_SERIF","custom_font.ttf");
        }
        this.accountRegistry = ValnorelDatabase.getInstance();
        AccountInfoManager.init(getContentResolver());
        // On NameNotFoundException the message is logged, versionName stays null and versionCode
        // stays 0.
        try {
            versionName = getApplicationContext().getPackageManager()
                .getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            versionCode = getApplicationContext().getPackageManager()
                .getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("ValnorelApp", e.getMessage());
        }
        ActivityUtils.createAppDirectories();
        // prefs must be assigned here because the analytics check, the push-token warning reset
        // and the background-state listener below all read it.
        prefs = initPreferences();
        InternalHandler appHandler = new InternalHandler(this);
        // User-state events with id 101 now reach InternalHandler, which calls onUserStateChanged
        // and refreshes widgets.
        ListenerRegistry.getInstance().add(new ListenerRegistry.ListenerEntry(101, appHandler));
        // Registers the network callback once; networkCallbackRegistered stops a second
        // registration if setActive(true) runs later.
        setNetworkCallbackEnabled(true);
        // Loading the native library can fail with these errors; showLoadFailureAndExit ends in
        // System.exit, so the code below does not run with a null nativeCore.
        try {
            nativeCore = AccountManager.getInstance();
        } catch (UnsatisfiedLinkError | ExceptionInInitializerError error) {
            showLoadFailureAndExit();
        }
        // The push handler posts its work on the main executor, and its tracker becomes the
        // network callback of the connectivity monitor.
        pushManager = new PushMessageHandler(getApplicationContext(), nativeCore,
            configStore, getPackageName(),
            executorProvider.getMainExecutor());
        connectivityMonitor.setNetworkCallback(pushManager.getTracker());
        // The default Firebase app is initialized before fetchPushToken, which calls
        // FirebaseMessaging.getInstance().
        FirebaseApp.initializeApp(getApplicationContext());
        fetchPushToken();
        MissedCallNotifier.Companion.init(this, CoroutineScopes.getDefaultScope());
        appState = PresenceManager.getInstance();
        MessagingNotification.init(this);
        CertSchedulerKt.scheduleCertCheck(getApplicationContext());

        if (!ConfigStore.getConfiguration().getBoolean(2603)) {
            // Always disable app widgets if the feature is
            // not supported in current build.
            setWidgetEnabled(false);
        }
        // Runs again here after onCreate's calls, so both singletons are initialized with the
        // context once services are up.
        ColorResources2.getInstance().init(getContext());
        StringColorResolver.getInstance().init(getContext());

        initTelemetry();

        boolean isTaggingEnabled = ConfigStore.getConfiguration().getBoolean(1312);
        // Without a stored user choice the default comes from flag 303. Example: flag 1312 true,
        // no stored choice and flag 303 false gives false && false, so collection is disabled.
        boolean isTermsAccepted = prefs.getBoolean(getText(R.string.pref_key_use_google_analytics).toString(),
                ConfigStore.getConfiguration().getBoolean(303));
        AnalyticsHelper.setCollectionEnabled(this, isTaggingEnabled && isTermsAccepted);


        // Background statistics start only when flag 2110 is true, and they are handed the push
        // handler and connectivity monitor created above.
        if (ConfigStore.getConfiguration().getBoolean(2110)) {
            BackgroundStatistics backgroundStatistics = BackgroundStatistics.Companion.getOrCreate();
            backgroundStatistics.initialize(StoragePathsFactory.createStoragePaths(), this, ContactServices.getInstance().getWakeupTimer(), pushManager, connectivityMonitor);
            backgroundStatistics.start();
        }

        if (ConfigStore.getConfiguration().getBoolean(410)) {
            new ANRWatchDog().start();
        }

        AppInitializer.init(this);

        PushTokenPrefs.resetInvalidPushTokenWarning(prefs);

        // This listener is given the run-in-background preference key and its default. It is
        // attached below both to preference changes and to the process lifecycle, and setActive
        // calls it directly.
        backgroundState = new BackgroundState(this, this.nativeCore,
            getString(R.string.pref_key_run_in_background), FeatureFlags2
            .isRunInBackgroundEnabled(),
            CoroutineScopes.getDefaultScope());

        prefs.registerOnSharedPreferenceChangeListener(backgroundState);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(backgroundState);

    }

    @Override
    public AndroidInjector<? extends DaggerApplication> applicationInjector() {
        // Called by DaggerApplication during injection; the built component is kept in
        // appComponent so getAppComponent() returns the same instance.
        appComponent = DaggerValnorelComponent.builder().setApplication(this).build();
        return appComponent;
    }

    /**
     * Synchronized so concurrent activate and deactivate calls do not interleave their register
     * and unregister steps. Requires initAppServices to have run, since backgroundState,
     * startupTasks and connectivityMonitor are used directly.
     */
    public synchronized void setActive(boolean active) {
        PhoneUtils.setValnorelRunning(active);
        // Reads the running flag back from PhoneUtils after setting it, so the branch follows the
        // value PhoneUtils holds.
        if (PhoneUtils.isValnorelRunning()) {
            // Overlay start and stop are posted to the main looper because this method may be
            // called from other threads.
            new Handler(Looper.getMainLooper()).post(() -> showOverlay());
            connectivityMonitor.acquireWifiLock();
            backgroundState.onAccountChanged();
            // Example: setActive(false) unregisters and sets the flag; a later setActive(true)
            // registers again and clears it, while a repeated setActive(true) registers nothing.
            if (receiversUnregistered) {
                setNetworkCallbackEnabled(true);
                this.startupTasks.register();
                receiversUnregistered = false;
            }
        } else {
            new Handler(Looper.getMainLooper()).post(() -> hideOverlay());
            connectivityMonitor.releaseWifiLock();
            backgroundState.onAccountRemoved();
            // Going inactive also drops the network callback and the receivers registered in
            // initAppServices(). Going active registers them again.
            setNetworkCallbackEnabled(false);
            this.startupTasks.unregister();
            receiversUnregistered = true;
        }
        syncPending = false;
    }

    public void setServiceRunning(boolean serviceRunning) {
        this.serviceRunning = serviceRunning;
    }

    public void setPremiumOverride(boolean premiumOverride) {
        this.premiumOverride = premiumOverride;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    /**
     * DONT_KILL_APP keeps the running process alive when the widget component's enabled state
     * changes.
     */
    public final void setWidgetEnabled(boolean widgetEnabled) {
        final int widgetStatus =
            (widgetEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);

        ComponentName widgetComponent =
            new ComponentName(getPackageName(), ValnorelWidgetProvider.class.getCanonicalName());
        getPackageManager()
            .setComponentEnabledSetting(widgetComponent, widgetStatus,
                PackageManager.DONT_KILL_APP);
    }

    public NetworkChangeCallback networkCallback;
    public boolean networkCallbackRegistered = false;

    /**
     * The request is rebuilt on each call, but the callback object is created once and reused, so
     * unregisterNetworkCallback receives the same instance that was registered.
     */
    public void setNetworkCallbackEnabled(boolean networkCallbackEnabled) {
        ConnectivityManager connectivityManager =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Removing NOT_VPN lets VPN networks match; the transport types added next are
        // alternatives, so a network on any one of them satisfies the request.
        builder.removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        if (networkCallback == null) {
            networkCallback = new NetworkChangeCallback(connectivityManager);
        }

        // The registered flag makes both directions idempotent: enabling twice registers once, and
        // disabling when not registered does nothing.
        if (networkCallbackEnabled && !networkCallbackRegistered) {
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
            networkCallbackRegistered = true;
        } else if (!networkCallbackEnabled && networkCallbackRegistered) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallbackRegistered = false;
        }
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Called when a user state is changed.
     *
     * @param obj user which data changed.
     */
    public final void onUserStateChanged(Object obj) {
        // The event object must be a SipUserAccount or null; any other type fails this cast with
        // ClassCastException.
        SipUserAccount user = (SipUserAccount) obj;

        if (LogFlags.isTracingLogging() && user != null) {
            Logger.log("ValnorelApp", Logger.format(
                    "onUserStateChanged: userId=%s, status=%s", user.getCurrentUserId(), user.getStatus()));
        }


        if (user != null) {
            MissedCallNotifier.Companion.getInstance().updateUserRegisteredNotification();
        }

        // The wake lock is held while AccountInfoManager has at least one entry and released when
        // it has none, whatever user triggered the event.
        if (AccountInfoManager.getInstance().size() > 0) {
            AppLogState.getInstance().acquireWakeLock();
        } else {
            AppLogState.getInstance().releaseWakeLock();
        }

    }

    @Override
    public void onCreate() {
        // MultiDex is installed before super.onCreate so classes from secondary dex files can be
        // loaded during injection.
        MultiDex.install(this);
        // Performs Dagger injection, after which configLoaderRegistry, configuration and
        // executorProvider are usable.
        super.onCreate();
        sessionManager =  DaggerSslComponent.builder().build();
        applicationContext = getApplicationContext();
        // The local file config loads before the MDM config, so values from MDM are applied after
        // it. Both must load before configure() and the isLoaded() check read the
        // configuration.
        configLoaderRegistry.createLoader(ConfigLoaderType.LOCAL_FILE_ANDROID_SPECIFIC_CONFIG_LOADER).load();
        configLoaderRegistry.createLoader(ConfigLoaderType.MDM_CONFIG_LOADER).load();
        AppLogState.getInstance().configure(getApplicationContext(), configuration);
        // The connectivity monitor must exist before initAppServices and initPreferences use it.
        initConnectivityMonitor();
        ColorResources2.getInstance().init(getContext());
        StringColorResolver.getInstance().init(getContext());
        // If the configuration did not load, none of the services in initAppServices are created
        // and their fields stay null.
        if (configuration.isLoaded()) {
            initAppServices();
        }
    }


    public boolean isPremium() {
        // True when any one holds: the gold product status is valid, premiumOverride is set, or
        // the online-status feature flag is active.
        return new ValnorelGoldProduct().getStatus().isValid() || premiumOverride || FeatureFlags2.isOnlineStatusActive();
    }

    /**
     * A RegistrationException from the SIP stack is swallowed, so callers get no signal when
     * stopping the log fails.
     */
    public void stopResipLog() {
        ContactServices sipStack = ContactServices.getInstance();
        try {
            sipStack.stopResipLog();
        } catch (RegistrationException e) {
            /* Failed to stop resip log. Nothing different can be done here */
        }
    }

    /**
     * Gets Application Dependency Injection Component instance.
     *
     * @return ValnorelComponent instance
     */
    public AppComponent2 getAppComponent() {
        return appComponent;
    }

    public AppComponent getSessionManager() {
        return this.sessionManager;
    }

    public Thread.UncaughtExceptionHandler getCrashHandler() {
        return crashHandler;
    }

    public final void installCrashHandler() {
        // The previous default handler is passed in so CrashHandler can chain to it.
        crashHandler = new CrashHandler(this, Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    public void initConnectivityMonitor() {
        // Idempotent: a second call keeps the existing monitor and its listeners.
        if (connectivityMonitor == null) {
            connectivityMonitor = new NetworkConnection(this);
        }
    }

    public PushMessageHandler getPushManager() {
        return pushManager;
    }

    /**
     * Returns the current account held by the SingletonEventHandler singleton captured at
     * construction.
     */
    public Account getConfigSettings() {
        return configStore.getCurrent();
    }

    public SharedPreferences getPrefs() {
        return this.prefs == null ? PreferenceManager.getDefaultSharedPreferences(this)
            : this.prefs;
    }

    /**
     * Forwards both network-available and network-lost events to the connectivity monitor through
     * the same method, so the monitor receives only the Network object and not which event
     * occurred.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {

        public final ConnectivityManager connectivityManager;

        public NetworkChangeCallback(ConnectivityManager connectivityManager) {
            this.connectivityManager = connectivityManager;
        }

        public final void notifyNetwork(Network network) {
            // Null networks are dropped and never reach the connectivity monitor.
            if (network != null) {
                connectivityMonitor.onNetworkChange(network);
            }
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            notifyNetwork(network);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            notifyNetwork(network);
        }
    }

    public boolean isServiceRunning() {
        return this.serviceRunning;
    }

    public LibraryFileLogger getFeatureModule() {
        return featureModule;
    }

    public boolean hasValidSubscription() {

        // True when the G729 product status is valid or the online-status feature flag is active.
        return new G729CodecProduct().getStatus().isValid() || FeatureFlags2.isOnlineStatusActive();
    }

    public boolean hasValidTrial() {
        // True when the H264 product status is valid or the same online-status flag is active.
        return new H264CodecProduct().getStatus().isValid() || FeatureFlags2.isOnlineStatusActive();
    }

    public boolean isTrackingEnabled() {
        return this.trackingEnabled;
    }

    public SessionEventListener getAppState() {
        return appState;
    }

    public Set<Long> getUnreadThreadIds() {
        return unreadThreadIds;
    }

    public StateHolder getEventDispatcher() {
        return eventDispatcher;
    }

    public void initTelemetry() {
        // Gated by flag 2408; when it is on, this queries billing purchases and refreshes every
        // cached product status.
        if (ConfigStore.getConfiguration().getBoolean(2408)) {
            LocalBillingManager.getInstance(this).queryPurchases();
            ProductCache.getInstance().refreshAll(this);
        }
    }

    /**
     * Log whether or not the current device supports "audio source unprocessed".
     */
    @TargetApi(Build.VERSION_CODES.N)
    public final void logAudioSupport() {
        final AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The log line is written only when the audio service is available.
        if (am != null) {
            final String prop =
                am.getProperty(AudioManager.PROPERTY_SUPPORT_AUDIO_SOURCE_UNPROCESSED);
            Logger.log("ValnorelApp", "android.media.property.SUPPORT_AUDIO_SOURCE_UNPROCESSED="
                + prop);
        }
    }

    public final SharedPreferences initPreferences() {
        // Passing true for readAgain re-reads these default files on every start; stored user
        // values are not overwritten.
        PreferenceManager.setDefaultValues(this, R.xml.audio_preferences, true);
        PreferenceManager.setDefaultValues(this, R.xml.advanced_preferences, true);
        PreferenceManager.setDefaultValues(this, R.xml.connectivity_preference, true);
        PreferenceManager.setDefaultValues(this, R.xml.diagnostic_preference, true);
        // Runs after the defaults are applied so the forced audio mode value replaces the default
        // for matching devices.
        applyAudioModeWorkaround();
        // Needs connectivityMonitor, so it depends on initConnectivityMonitor having run in
        // onCreate.
        StoragePermissionHelper.syncSettingsWithPermissions(this, connectivityMonitor);
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Forces audio mode 3 on Samsung SM-G95* and SM-G93* models.
     */
    public final void applyAudioModeWorkaround() {
        // Applies only when DeviceInfo2.isSamsung() is true and the model starts with one of the
        // two prefixes; apply() writes the value asynchronously.
        if (DeviceInfo2.isSamsung()
            && (DeviceInfo2.getModel().startsWith("SM-G95") ||
            DeviceInfo2.getModel().startsWith("SM-G93"))) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this)
                .edit();
            editor.putString(getString(R.string.pref_key_set_audio_mode), String.valueOf(3));
            editor.apply();
        }
    }

    public final void showLoadFailureAndExit() {
        // The toast needs a Looper, so the helper thread prepares one and loops; the calling
        // thread sleeps 4000 ms so the message can show, then exits the process.
        new Thread() {
            public void run() {
                Looper.prepare();
                ToastHelper
                    .showToast(getApplicationContext(), R.string.cannot_load_wrapper_lib_message);
                Looper.loop();
            }
        }.start();
        try {
            Thread.sleep(4000);
        } catch (InterruptedException ie) {
        }
        System.exit(0);
    }

    public final void fetchPushToken() {
        // The token arrives asynchronously through onTokenComplete; exceptions thrown while
        // starting the request are caught and logged only when debug logging is on.
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
                task -> {
                    onTokenComplete(task);
                });
        } catch (Exception e) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("ValnorelApp", "Failed to complete token refresh e=" + e);
            }
        }
    }

    public final void showOverlay() {
        // Shares the lazily created tracker with getPhoneState(), so both always use one instance.
        if (overlay == null) {
            overlay = new PhoneStateListenerCallState(this);
        }
        overlay.startListening();

    }

    /**
     * The cellular call state tracker, created here the same way as in showOverlay() when asked
     * for first; it reports states only once showOverlay() has started it listening.
     */
    public PhoneStateListenerCallState getPhoneState() {
        if (overlay == null) {
            overlay = new PhoneStateListenerCallState(this);
        }
        return overlay;
    }

    public final void hideOverlay() {
        // Does nothing if no tracker was ever created.
        if (overlay != null) {
            overlay.stopListening();
        }
    }

    /**
     * Updates gold licence status of contacts accounts.
     */
    public void upgradeAllToPro() {
        // Each account from the native manager is set to PRO and written back through
        // accountRegistry, so both must have been set by initAppServices.
        for (AccountRecord accountTemp : nativeCore.getList()) {
            accountTemp.setLevel(AccountBase.AccountLevel.PRO);
            accountRegistry.updateAccount(accountTemp);
        }
    }

    public Executor getExecutor() {
        // Background work goes to the injected executor provider's background executor, unlike the
        // push handler, which uses the main executor.
        return executorProvider.getBackgroundExecutor();
    }

    public static void onTokenComplete(Task<String> tokenTask) {
        String token;
        // On failure the exception is logged and an empty token is passed on, so the push handler
        // receives a value on both outcomes.
        if (tokenTask.isSuccessful()) {
            token = tokenTask.getResult();

            if (LogFlags.isDebugLogging()) {
                Logger.log("ValnorelApp", "token - " + token);
            }
        } else {
            Logger.log("ValnorelApp", "instanceId completed with Exception "
                + tokenTask.getException());
            token = "";
        }

        // Depends on sInstance and its pushManager, which initAppServices creates before
        // fetchPushToken starts the request.
        ValnorelApp.getInstance().getPushManager().setPushToken(token);
    }

}
