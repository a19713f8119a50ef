/*
 * Runs the app's main screen: a tab pager fragment, a dialpad fragment that slides in over it, a
 * search bar in the toolbar, a navigation drawer that shows account status and a banner, and a
 * floating action button. onCreate injects dependencies and builds the views. If the configuration
 * is already loaded, initMainContent starts a one-second splash task or the view model's next
 * task. The view model's result codes reach onNavigationAction, which either shows the main UI or
 * opens a login, policy, what's-new, subscription or MDM screen with request code 700;
 * onActivityResult feeds the outcome back to the view model. The flags dialpadVisible, searchMode,
 * searchQuery and stateSaved are shared by the dialpad, search and back handling, and stateSaved
 * stops fragment transactions after the state has been saved.
 */
package com.valnorel.android.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.client.android.CaptureActivity;
import com.valnorel.android.accounts.mwi.MwiAllMessagesInfoListener;
import com.valnorel.android.accounts.mwi.MwiFabButtonIndicator;
import com.valnorel.android.accounts.mwi.MwiManager;
import com.valnorel.android.billing.v3.ui.ComboSubscriptionAdActivity;
import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.contacts.PhoneFavoriteSquareTileView;
import com.valnorel.android.context.ActionBroadcastReceiver;
import com.valnorel.android.context.database.model.AudioQualityDataParcel;
import com.valnorel.android.dialpad.DialpadFragment;
import com.valnorel.android.login.ui.PrivacyPolicyAndTermsActivity;
import com.valnorel.android.mdm.presentation.MdmInitActivity;
import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.accounts.AccountsActivity;
import com.valnorel.android.ui.login.LoginActivity;
import com.valnorel.android.ui.whatsnew.WhatsNewActivity;
import com.valnorel.android.widget.BackAwareEditText;
import com.valnorel.android.widget.MaterialRippleLayout;
import com.valnorel.android.widget.SearchEditTextLayout;
import com.valnorel.android.zoiperbeta.app.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import valnorel.AnalyticsHelper;
import valnorel.DraftCache;
import valnorel.StateHolder;
import valnorel.ListenerRegistry;
import valnorel.MissedCallNotifier;
import valnorel.PhoneUtils;
import valnorel.QuitValnorelManager;
import valnorel.AccountManager;
import valnorel.BadExpirationHandler;
import valnorel.PushHelper;
import valnorel.TabFactory;
import valnorel.Tab;
import valnorel.IntentActions;
import valnorel.StateListener;
import valnorel.StartupChecks;
import valnorel.MainTabsFragment;
import valnorel.RegularSearchController;
import valnorel.StartupTriggers;
import valnorel.SearchController;
import valnorel.UiUtils;
import valnorel.AccountInfoManager;
import valnorel.QrProvisionPresenter;
import valnorel.RegistrationHelper;
import valnorel.ActivityUtils;
import valnorel.AndroidVersions;
import valnorel.Interpolators;
import valnorel.AnimationEndListener;
import valnorel.AccountMapper;
import valnorel.BatteryOptimizationHelper;
import valnorel.UiUtils2;
import valnorel.NavDrawerHelper;
import valnorel.AccountBase;
import valnorel.ResultMessage;
import valnorel.FontLoader;
import valnorel.IntentLogger;
import valnorel.FailureNotifier;
import valnorel.Logger;
import valnorel.PermilKt;
import valnorel.Onboarding;
import valnorel.PermissionHelper;
import valnorel.PermissionGroups;
import valnorel.StoragePermissionHelper;
import valnorel.ColorResources2;
import valnorel.SearchBar;
import valnorel.FabController;
import valnorel.NotificationPolicyDialog;
import valnorel.InfoDialog;
import valnorel.MissingPushTokenDialogController;
import valnorel.PushTokenPrefs;
import valnorel.SipUserAccount;
import valnorel.SubscriptionAdLauncher;
import valnorel.DialerListener;
import valnorel.ConfigStore;
import valnorel.PageFragment;
import valnorel.DragDropController;
import valnorel.ScrollableTab;
import valnorel.TabNavigator;
import valnorel.DialpadHost;
import valnorel.SearchFragmentListener;
import valnorel.SearchHost;
import valnorel.AnalyticsTracker;
import valnorel.TextCleaner;
import valnorel.SearchResultsFragment;
import valnorel.ContactSearchResults;
import valnorel.SearchCallbacks;
import valnorel.ValnorelDatabase;
import valnorel.AccountRecord;
import valnorel.LogFlags;
import valnorel.FeatureFlags2;
import valnorel.SettingsNavigator;
import valnorel.MdmRestrictionsReceiver;
import valnorel.MainViewModel;
import valnorel.AppInitializer;
import valnorel.ServiceInitializer;

public class MainActivity extends TransactionSafeActivity
        implements DialerListener.EditNumberListener,
        ViewPager.OnPageChangeListener,
        SearchBar.ToolbarHost,
        DrawerLayout.DrawerListener,
        TabNavigator,
        ScrollableTab,
        SearchCallbacks.Listener,
        SearchHost.Listener,
        DialpadHost,
        DialpadFragment.DialpadHost,
        DialpadFragment.DigitsChangeListener {

    private static final String TAG = "MainActivity";
    protected static final String DIALPAD_TAG = "dialpad";
    public static final String TABS_FRAGMENT_TAG = "ListsFragmentTag";

    /**
     * Bundle keys written in onSaveInstanceState and read back in initViews when the activity is
     * rebuilt from saved state.
     */
    private static final String SEARCH_QUERY_KEY = "search_query";
    private static final String SEARCH_TYPE_KEY = "search_type";
    private static final String SEARCH_TYPE_TAG_KEY = "search_type_tag";
    private static final String IS_IN_SEARCH_MODE_KEY = "is_in_search_mode";

    /**
     * The dialpad flag is restored into dialpadPendingOnResume rather than dialpadVisible, so
     * onResume reopens the dialpad without animation.
     */
    private static final String IS_KEYBOARD_VISIBLE_TAG = "is_keyboard_visible";
    private static final String IS_DIALPAD_SHOWN = "is_dialpad_shown";

    /**
     * Static, so it outlives a single activity instance within the process. While true,
     * initMainContent runs the one-second SplashTask before asking the view model for its next
     * task. onPostExecute clears it, and FinishReceiver sets it back to true so the next launch
     * shows the splash delay again.
     */
    public static boolean sStartupPending = true;
    /**
     * Replaced on each initMainContent. registerNetworkListener hands it to ListenerRegistry with
     * message code 101, which MainHandler turns into updateAccountStatus.
     */
    public static MainHandler uiHandler;

    public final ValnorelApp app;
    /**
     * True from onPause until the next initialized onResume; updateAccountStatus does not request
     * the balance while it is set.
     */
    public boolean paused = false;

    public Toolbar toolbar;
    public boolean landscape;

    public TextView statusView;
    public TextView accountNameView;
    public BalanceTextView balanceView;
    public ImageButton accountsMenuButton;

    public ViewFlipper bannerFlipper;
    public DrawerLayout drawerLayout;
    public ListView navigationList;
    public ActionBarDrawerToggle drawerToggle;
    public SearchBar searchBar;
    public BackAwareEditText searchEditText;
    public View navHeader;

    /**
     * A navigation item click stores the item's config index here and sets drawerItemPending.
     * onDrawerClosed then opens the item, so the settings screen starts only after the drawer has
     * finished closing.
     */
    public int drawerItemIndex;
    public boolean drawerItemPending;

    public View splashView;
    /**
     * Set only when initMainContent runs the splash delay; its cancelled flag is set in onDestroy
     * and cleared again in onResume.
     */
    public SplashTask startupTask;
    public FrameLayout mainFrame;
    public View mainContainer;

    public int currentTab;

    public MainTabsFragment listsFragment;
    public String searchQuery;
    /**
     * Set by runSearch and cleared by exitSearchMode. It is saved across recreation, and onResume
     * uses it to keep the tab list faded and hidden while a search is shown.
     */
    public boolean searchMode = false;
    public boolean keyboardVisible = false;
    /**
     * True from onSaveInstanceState until the next initialized onResume. Fragment transactions
     * committed after the state is saved throw IllegalStateException, so onBackPressed, runSearch,
     * exitSearchMode, showDialpad and hideDialpad do nothing while it is set.
     */
    public boolean stateSaved;
    /**
     * Set when drawer item 17 is opened; the next onResume then calls recreate.
     */
    public boolean recreateNeeded = false;

    @Inject
    public MdmRestrictionsReceiver dependencyGraph;
    public FinishReceiver finishReceiver;
    public ColorsChangedReceiver colorsReceiver;
    public DialpadFragment dialpadFragment;
    public SearchController searchFragment;
    public int searchType;
    public ActionBar actionBar;
    public StateListener lifeCycleListener;
    public MainViewModel viewModel;
    /**
     * Guards registerNetworkListener so that repeated drawer openings add only one registry entry.
     */
    public boolean networkRegistered = false;
    public ListenerRegistry.ListenerEntry networkListener;
    /**
     * True from showDialpad until closeDialpad. It is set before the fragment transaction commits,
     * so a second showDialpad call returns at once.
     */
    public boolean dialpadVisible;
    /**
     * A number waiting for the dialpad; showDialpad passes it to the fragment and clears it, so
     * each number is applied once.
     */
    public String pendingDialNumber;
    /**
     * Copied from the configuration's loaded state in onCreate. When false, the main content is
     * never set up, and onStart and onResume return right after their super calls.
     */
    public boolean initialized = false;
    public MwiAllMessagesInfoListener mwiListener;

    /**
     * FAB - Floating Action Button that opens the dialer.
     */
    public ImageButton fab;
    public View fabContainer;
    public FabController fabController;

    /**
     * Makes the next non-empty text change in the search field run runSearch even when the current
     * search controller already matches the dialpad state; the watcher clears it after that one
     * use.
     */
    public boolean forceDialpad;
    public Animation dialpadSlideIn;
    public Animation dialpadSlideOut;
    /**
     * True while a dialpad slide animation runs; isDialpadInForeground ignores touches then so the
     * dialpad is not closed mid-animation.
     */
    public boolean backBlocked = false;
    public TextView navFooter;

    /**
     * The notification and phone permission groups. requestPermission asks for them, and
     * onRequestPermissionsResult reacts to grants in either group.
     */
    public PermissionHelper permissionsPrimary = PermissionGroups.getNotificationHelper();
    public PermissionHelper permissionsSecondary = PermissionGroups.getPhoneHelper();
    public BatteryOptimizationHelper permissionHelper;
    /**
     * Lets applyStartupScreen act only once per activity instance, even though showMainUi may call
     * it again.
     */
    public boolean startupScreenPending = true;

    /**
     * Delays startup by one second on a background thread, then asks the view model to start its
     * next task on the main thread. The view model is held weakly so that a pending task does not
     * keep it alive, and the cancelled flag lets onDestroy suppress the follow-up step.
     */
    public static class SplashTask extends AsyncTask<Void, Void, Void> {

        public final WeakReference<MainViewModel> viewModelRef;
        public boolean cancelled;

        public SplashTask(MainViewModel viewModel) {
            super();
            viewModelRef = new WeakReference<>(viewModel);
        }
        
        @Override
        public Void doInBackground(Void... params) {
            // An interrupt only ends the wait early; the task still returns normally and
            // onPostExecute runs.
            try {
                Thread.sleep(1000);

            } catch (InterruptedException consumed) {
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            // When cancelled, sStartupPending stays true, so the next initMainContent runs the
            // splash delay again.
            if (cancelled) {
                return;
            }
            MainViewModel viewModel = viewModelRef.get();

            if (viewModel != null) {
                viewModel.startNextTask();
            }

            // Cleared only after a completed, uncancelled run, so later activity instances skip
            // the delay.
            sStartupPending = false;
        }


    }

    public MainActivity() {
        super();

        // The application instance is taken once at construction and reused for the injection
        // component, configuration store, native core and connectivity monitor.
        app = ValnorelApp.getInstance();
    }

    /**
     * Delivers account-status updates from ListenerRegistry to the activity on the main thread.
     * The activity is held weakly so the static handler does not keep a destroyed activity alive.
     * Only message code 101 is acted on.
     */
    public static class MainHandler extends Handler {

        public WeakReference<MainActivity> activityRef;
        public MainHandler(MainActivity activity) {

            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            final MainActivity activity = activityRef.get();
            if (msg.what == 101) {
                activity.updateAccountStatus();
            }
        }
    }

    @Override
    public boolean isSearching() {
        return searchMode;
    }

    @Override
    public boolean hasSearchQuery() {
        return !TextUtils.isEmpty(searchQuery);
    }

    @Override public Toolbar getToolbar() {
        return this.toolbar;
    }

    @Override public boolean hasToolbar() {
        return this.toolbar != null;
    }

    /**
     * Receives dialpad events. When the dialpad appears, any visible search host is refreshed;
     * when a call is placed, the dialpad closes at once and its digits are cleared.
     */
    public class DialpadCallbacksImpl implements DialpadFragment.DialpadCallbacks {

        @Override
        public void onDialpadShown() {
            // An expanded keypad slides in, and DialpadSlideInListener then restores the search.
            // Otherwise a y fraction of 0 places the dialpad at rest with no animation.
            if (dialpadFragment.isKeypadExpanded()) {
                View view = dialpadFragment.getView();

                if (view != null) {
                    view.startAnimation(dialpadSlideIn);
                }
            } else {
                dialpadFragment.setYFraction(0.0f);
            }

            MainActivity.this.clearSearchFragment();
        }

        @Override
        public void onCallPlaced() {
            closeDialpad(false, true);
        }
    }

    /**
     * Runs before the selection flips in onNavAccountsMenuClick, so the text picked for the
     * current state names what the next tap will do. A selected button gets the show-accounts
     * text, which fits the menu that appears after the flip.
     */
    public final void updateNavDrawerDescription() {

        if (MainActivity.this.accountsMenuButton.isSelected()) {
            MainActivity.this.accountsMenuButton.setContentDescription(getString(R.string.content_description_nav_drawer_show_accounts_button));
        } else {
            MainActivity.this.accountsMenuButton.setContentDescription(getString(R.string.content_description_nav_drawer_hide_accounts_button));
        }
    }

    /**
     * Puts the dialpad icon and description back on the button, applies the current tab state
     * without animation, then animates the button in with the argument 300.
     */
    public void resetFab() {
        fabController.setIcon(
                ContextCompat.getDrawable(this, 2131230931),
                getResources().getString(R.string.action_menu_dialpad_button)
        );
        fabController.setState(computeTabState(), false);
        fabController.animateIn(300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first because initViews ends with dependencyGraph.register(this).
        app.getAppComponent().inject5(this);

        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG,"onCreate start");
        }

        app.initTelemetry();
        // Read before initViews. initViews always runs, but the drawer menu, splash task, banner
        // and MWI listener are set up only when the configuration is already loaded.
        initialized = ConfigStore.getConfiguration().isLoaded();
        initViews(savedInstanceState);

        if (initialized) {
            initMainContent();
        }

        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "onCreate finish");
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();

        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG,"onDestroy");
        }


        // Both receivers were registered in initViews, so they are unregistered here on every
        // destroy, whether or not the main content was initialized.
        unregisterReceiver(finishReceiver);
        unregisterReceiver(colorsReceiver);
        unregisterNetworkListener();
        dependencyGraph.unregister(this);

        // A splash task still sleeping will reach onPostExecute after this instance is gone;
        // marking it cancelled keeps it from starting the view model's next task.
        if (startupTask != null) {
            startupTask.cancelled = true;
        }

        MwiManager.getInstance().removeAllMessagesListener(mwiListener);

        // The battery helper exists only if showMainUi ran.
        if (permissionHelper != null) {
            permissionHelper.destroy();
        }
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "onNewIntent start");
        }

        // Tab selection is applied before the other extras; handleShowTab removes its extra so
        // onResume does not apply it again.
        handleShowTab(intent);

        if (intent.hasExtra("MALCONFIGURED_REGISTRATION_EXPIRY")) {
            new BadExpirationHandler(this, intent).showBadExpirationDialog();
        }

        if (intent.hasExtra("failed_info")) {
            FailureNotifier.showFailureInfo(this);
        }


        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "onNewIntent finish");
        }

        // onResume runs after onNewIntent, so the dialpad is only marked pending here and shown
        // there without animation. forceDialpad makes the carried number start a dialpad search,
        // and the extras are removed so a later resume does not reopen the dialpad.
        if (intent.hasExtra("show_dialpad")) {
            pendingDialNumber = intent.getStringExtra("dialpad_number");
            dialpadPendingOnResume = true;
            forceDialpad = true;

            intent.removeExtra("show_dialpad");
            intent.removeExtra("dialpad_number");
        }

        handleIntentAlerts(intent);

        // An exit request stops the app and finishes the activity, but the rest of this method
        // still runs.
        if (intent.hasExtra("exit_valnorel") &&
                intent.getBooleanExtra("exit_valnorel", false)) {
            PhoneUtils.exitApp();
            finish();
        }

        // The view model's current task is cancelled on every new intent, including the exit case.
        viewModel.cancelTask();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(SEARCH_QUERY_KEY, searchQuery);
        outState.putInt(SEARCH_TYPE_KEY, searchType);
        outState.putBoolean(IS_IN_SEARCH_MODE_KEY, searchMode);

        // The search controller's fragment tag is saved only in search mode, and initViews
        // restores the controller only in that case.
        if(searchMode && searchFragment != null) {
            outState.putString(SEARCH_TYPE_TAG_KEY, searchFragment.getTag());
        }

        outState.putBoolean(IS_KEYBOARD_VISIBLE_TAG, keyboardVisible);
        outState.putBoolean(IS_DIALPAD_SHOWN, dialpadVisible);

        searchBar.saveInstanceState(outState);
        // Set after all writes; from now until the next onResume, fragment-changing methods return
        // early.
        stateSaved = true;
    }

    /**
     * Shown only when configuration flag 1602 is on. A missing-audio extra takes priority over bad
     * audio, and the bad-audio dialog needs both its marker extra and the parcelled values.
     */
    public final void handleIntentAlerts(final Intent intent) {

        if (ConfigStore.getConfiguration().getBoolean(1602)) {

            if (intent.hasExtra("missing_audio")) {
                showMissingAudioDialog();
            } else if (intent.hasExtra("bad_audio")
                    && intent.hasExtra("bad_audio_values")) {
                showBadAudioDialog((AudioQualityDataParcel) intent.getParcelableExtra("bad_audio_values"));
            }
        }
    }

    public final void handleShowTab(Intent intent) {
        if (intent.hasExtra("EXTRA_SHOW_TAB")) {
            // The default position, that of tab id 101, is used only when the extra exists but
            // holds no int.
            int tabPosition = intent.getIntExtra("EXTRA_SHOW_TAB", TabFactory.getTabPosition(101));

            // Positions outside the pager are ignored; with 4 tabs, a requested position of 5
            // selects nothing, and the extra is still removed.
            if (tabPosition < listsFragment.getTabCount()) {
                listsFragment.selectTabNow(tabPosition);
            }

            intent.removeExtra("EXTRA_SHOW_TAB");
        }
    }

    /**
     * Observer of the view model's result. Code 1 leaves the splash for the main UI, codes 2 to 5
     * and 8 open screens with request code 700, and null or any other code does nothing.
     */
    public void onNavigationAction(@Nullable Integer action) {
        if (action == null) {
            return;
        }

        // Code 2 opens login without back navigation; onResume uses openLogin(true) when a paused
        // login started from the drawer.
        switch (action) {
            case 1:
                showMainUi();
                break;
            case 2:
                openLogin(false);
                break;
            case 3:
                openPrivacyPolicy();
                break;
            case 4:
                openWhatsNew();
                break;
            case 5:
                openSubscriptionAd();
                break;
            case 8:
                openMdmInit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEditNumber(final String numberToDial) {
        // forceDialpad makes the number, once it reaches the search field, run a fresh dialpad
        // search; showDialpad hands the stored number to the fragment.
        pendingDialNumber = numberToDial;
        forceDialpad = true;
        showDialpad(true);
    }

    @Override
    public void onPageDragStateChanged(final int state) {
        // When the user starts dragging the pager, the dialpad closes with animation but keeps its
        // digits, and the keyboard is hidden.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            closeDialpad(true, false);
            UiUtils2.hideKeyboard(mainFrame);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The offset moves the button between its two positions as the first page scrolls away.
        // Example: left-to-right, position 0, offset 0.4 gives 0.4; right-to-left, position 1,
        // offset 0.4 gives 0.6. In landscape at position 0, or right-to-left at position 0,
        // nothing is changed. exitSearchMode also calls this with offset 0 to reset the button.
        boolean isRTL = UiUtils2.isRtl();

        // In RTL the statements are mirrored.
        if (!isRTL && position == 0 && !landscape) {
            fabController.setOffset(positionOffset);
        } else if (isRTL && position == 1 && !landscape) {
            fabController.setOffset(1 - positionOffset);
        } else if (position != 0) {
            fabController.setOffset(1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Must run before currentTab is updated, because refreshTabIfNeeded checks the tab being
        // left.
        refreshTabIfNeeded();
        currentTab = listsFragment.getSelectedTab();

        Tab tab = listsFragment.getCurrentTabItem();

        // The new tab sets the button's icon and description, and the voicemail indicator is told
        // the new position.
        tab.bindButton(this, this.fab);
        tab.bindDescription(this, this.fab);
        ((MwiFabButtonIndicator) this.mwiListener).onTabSelected(position);
    }

    @Override
    public void onTabOffsetChanged(int tabPosition, int tabOffset, int selectedTab) {
    }

    /** Clears the missed calls if the previously selected tab was the call history tab. */
    public final void refreshTabIfNeeded() {
        if (currentTab == TabFactory.getTabPosition(102)) {
            listsFragment.clearMissedCalls();
        }
    }

    @Override
    public void onPause() {

        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "onPause");
        }

        // If the slide-out animation is still running, the dialpad is hidden now instead of
        // waiting for DialpadSlideOutListener.
        if (dialpadSlideOut.hasStarted() && !dialpadSlideOut.hasEnded()) {
            hideDialpad();
        }

        super.onPause();

        if (keyboardVisible) {
            hideKeyboard();
        }

        // The registered StateListener gets onSecondaryAction on pause and onPrimaryAction on
        // resume.
        if (lifeCycleListener != null) {
            lifeCycleListener.onSecondaryAction();
        }

        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        // Collects one analytics entry per permission, keyed by the name without the platform
        // prefix. Example: android.permission.CAMERA granted is stored as "CAMERA" → "granted".
        // The bundle is sent once after the loop.
        Bundle events = new Bundle();
        for (int i = 0; i < permissions.length; i++) {
            events.putString(
                    permissions[i].replace("android.permission.", ""),
                    grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied"
            );
            // A storage write grant is broadcast through StoragePermissionHelper.
            if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    StoragePermissionHelper.sendBroadcast2(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            // Any answer for a notification-group permission marks that group as asked; a grant
            // also refreshes the registered-user notification.
            for (String p : permissionsPrimary.getPermissions()) {
                if (permissions[i].equals(p)) {
                    permissionsPrimary.markPermissionsRequested();
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        MissedCallNotifier.Companion.getInstance().updateUserRegisteredNotification();
                    }
                }
            }
            // Any answer for a phone-group permission marks that group as asked; each granted
            // permission is broadcast by name.
            for (String p : permissionsSecondary.getPermissions()) {
                if (permissions[i].equals(p)) {
                    permissionsSecondary.markPermissionsRequested();
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        StoragePermissionHelper.sendBroadcast2(this, p);
                    }
                }
            }
        }

        AnalyticsHelper.logEventWithBundle(this, "permission_result", events);
        Logger.log(TAG, "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Set by onNewIntent for a show_dialpad extra, or restored from the saved dialpad flag.
     * onResume shows the dialpad once without animation and clears the flag, and onAttachFragment
     * keeps a restored dialpad unhidden while it is set.
     */
    public boolean dialpadPendingOnResume;

    @Override
    public void onResume() {
        super.onResume();

        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "onResume start");
        }

        if (!initialized) {
            return;
        }

        // recreate only schedules the rebuild, so the rest of this resume still runs on the
        // current instance.
        if (recreateNeeded) {
            recreate();
        }

        // Clearing stateSaved here allows fragment transactions again for the rest of resume.
        stateSaved = false;
        paused = false;

        new StartupTriggers().trigger(this);
        AnalyticsTracker.create(ValnorelApp.getContext(), ValnorelDatabase.getInstance().getDatabase()).send();
        // The button state is applied again because the tab or search mode may have changed while
        // paused.
        fabController.setState(computeTabState(), false);

        if (dialpadPendingOnResume) {
            showDialpad(false);
            dialpadPendingOnResume = false;
        }

        if (lifeCycleListener != null) {
            lifeCycleListener.onPrimaryAction();
        }

        // When configuration flag 2101 is off, a running QuitValnorelManager is stopped on every
        // resume.
        if (!ConfigStore.getConfiguration().getBoolean(2101) &&
                QuitValnorelManager.getInstance().isStarted()) {
            QuitValnorelManager.getInstance().stop();
        }

        // A set StateHolder flag is consumed once: it is reset and the drawer goes back from the
        // accounts list to the menu, without its footer.
        if (StateHolder.isActive()) {
            StateHolder.setActive(false);
            NavDrawerHelper.showMenu(this, navigationList);
            navigationList.removeFooterView(navFooter);
        }

        // If the drawer is already open on resume, for example after rotation, onDrawerOpened will
        // not run, so the status is refreshed and updates are subscribed here.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            updateAccountStatus();
            registerNetworkListener();
        }

        // The banner is stopped if it is no longer allowed, for example after the user became
        // premium; otherwise an open drawer resumes flipping.
        if (!isBannerEnabled() && bannerFlipper != null) {
            stopBanner();
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START) && isBannerEnabled()) {
            if (bannerFlipper != null) {
                bannerFlipper.showNext();
                bannerFlipper.startFlipping();
            }
        }

        ImageView qrIcon = (ImageView) findViewById(R.id.action_bar_qr_icon);
        if (qrIcon != null) {
            qrIcon.setOnClickListener(view -> onQrClick(view));
        }

        // A paused login is resumed from where it started: from the accounts list it reopens
        // AccountsActivity, and from the drawer it reopens login with back navigation. With
        // neither origin flag it reopens login without back navigation; with both flags, both
        // screens are opened.
        SharedPreferences uiPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (uiPrefs.getBoolean("login_paused", false)) {
            if (uiPrefs.getBoolean("login_started_from_accounts_list", false)) {
                Intent intent = new Intent(this, AccountsActivity.class);
                startActivity(intent);
            }

            if (uiPrefs.getBoolean("login_started_from_navigation_drawer", false)) {
                openLogin(true);
            }

            if (!uiPrefs.getBoolean("login_started_from_navigation_drawer", false) &&
                    !uiPrefs.getBoolean("login_started_from_accounts_list", false)) {
                openLogin(false);
            }
        }

        // Undoes onDestroy's cancel mark; a task being reused here will again start the view
        // model's next task when it finishes.
        if (startupTask != null) {
            startupTask.cancelled = false;
        }

        Intent intent = getIntent();

        // The conversation-list extra selects tab id 104's position and is removed so it applies
        // once; handleShowTab then handles any explicit tab extra.
        if (intent != null && intent.hasExtra("show_conversation_list")) {
            int conversationTabPosition = TabFactory.getTabPosition(104);
            listsFragment.selectTabNow(conversationTabPosition);
            intent.removeExtra("show_conversation_list");
        }

        if (intent != null) {
            handleShowTab(intent);
        }

        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "onResume finish");
        }

        NavDrawerHelper.notifyConfigListChanged(navigationList);

        // While restored into search mode, the drawer indicator stays off and the tab list stays
        // faded and hidden.
        if (searchMode) {
            drawerToggle.setDrawerIndicatorEnabled(false);
            animateListAlpha(true);
            listsFragment.setUserVisibleHint(false);
        }
    }

    public final void initMainContent() {
        // The handler is created before anything that can call registerNetworkListener, which
        // passes it to ListenerRegistry.
        uiHandler = new MainHandler(this);
        NavDrawerHelper.showMenu(this, navigationList);
        navFooter = NavDrawerHelper.createFooter(this);

        // The first start in the process waits one second in SplashTask; later instances go
        // straight to the view model's next task, whose result drives onNavigationAction.
        if (sStartupPending) {
            startupTask = new SplashTask(viewModel);
            startupTask.execute();
        } else {
            viewModel.startNextTask();
        }

        handleIntentAlerts(getIntent());

        // The banner is wired only when isBannerEnabled holds at this point; onResume stops it
        // later if that changes.
        if (isBannerEnabled()) {
            bannerFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

            if (bannerFlipper != null) {
                bannerFlipper.setOnClickListener((view) -> onPremiumClick(view));
            }

            setupBanner();
        }

        // Paired with removeAllMessagesListener in onDestroy.
        MwiManager.getInstance().addAllMessagesListener(mwiListener);
        // Clears the legacy push flag through the app's preferences on each main-content setup.
        PushHelper.clearLegacyPushFlag(app.getPrefs());
    }

    public final void initViews(Bundle savedInstanceState) {
        // The view model is scoped to this activity, so it survives configuration changes along
        // with its pending task state.
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);

        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "onCreate - #1");
        }

        setContentView(R.layout.activity_main);

        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "onCreate - #2");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "onCreate - #3");
        }

        SearchEditTextLayout topCollapsedLayout = null;

        // The search views sit inside the toolbar; without the toolbar layout, searchEditText and
        // searchBar stay null.
        if (toolbar != null) {
            topCollapsedLayout =
                    (SearchEditTextLayout) toolbar.findViewById(R.id.action_bar_top_container_id);
        }

        if (topCollapsedLayout != null) {
            topCollapsedLayout.findViewById(R.id.action_bar_top_collapsed_id).setOnClickListener(
                    (view) -> onSearchCollapsedClick(view));

            // The layout's back button goes through onBackPressed, so it follows the same dialpad,
            // search and drawer order.
            topCollapsedLayout.setOnBackButtonClickedListener(this::onBackPressed);

            searchEditText = (BackAwareEditText) topCollapsedLayout.findViewById(R.id.search_view_id);
            searchEditText.addTextChangedListener(new SearchTextWatcher());
            searchEditText.setOnClickListener((view) -> onSearchClick(view));
            // A back press inside the field only records that the keyboard is gone; search mode is
            // left unchanged.
            searchEditText.setBackPressedListener((editText) -> onSearchBackPressed(editText));
            searchBar = new SearchBar(this, topCollapsedLayout);
        }

        navHeader = findViewById(R.id.navigation_header_main);
        mainFrame = (FrameLayout) findViewById(R.id.main_activity_frame_id);
        mainContainer = findViewById(R.id.main_container);

        splashView = findViewById(R.id.splash_id);

        fab = (ImageButton) findViewById(R.id.floating_action_button);
        if (fab != null) {
            fab.setOnClickListener(v -> onFabClick(v));
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_id);
        navigationList = (ListView) findViewById(R.id.navigation_list_id);

        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "onCreate - #4");
        }

        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "onCreate - #5");
        }

        navigationList.setOnItemClickListener((parent, view, position, id) ->
                onNavItemClick(parent, view, position, id));

        drawerToggle =
                new ActionBarDrawerToggle(
                        this,
                        drawerLayout,
                        toolbar,
                        R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close
                );

        // The drawer toggle is added before the activity itself, so the hamburger icon animates
        // alongside the activity's own drawer callbacks.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerLayout.addDrawerListener(this);
        drawerToggle.syncState();

        // From Lollipop on, the button uses its drawable background. Older versions wrap it in a
        // MaterialRippleLayout with a 0.2-alpha ripple colour and clear the button's own
        // background to transparent.
        if (AndroidVersions.isAtLeastLollipop()) {
            Drawable fabDrawable =
                    ContextCompat.getDrawable(this, R.drawable.floating_action_button);
            setFabBackground(fab, fabDrawable);
        } else {
            int white_transparent = ContextCompat.getColor(this, R.color.floating_action_button_ripple_color);

            MaterialRippleLayout.on(fab)
                    .rippleColor(white_transparent)
                    .rippleAlpha(0.2f)
                    .rippleOverlay(true)
                    .rippleHover(false)
                    .create();

            clearFabBackground();
        }

        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "onCreate - #6");
        }

        fabContainer = findViewById(R.id.floating_action_button_container);
        fabController = new FabController(this, fabContainer, fab);

        int orientation = getResources().getConfiguration().orientation;
        landscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);

        // Listens for the first global layout, when mainFrame has its measured width, then removes
        // itself so later layouts do not reset the button. isAlive is checked because calling
        // removeOnGlobalLayoutListener on a dead ViewTreeObserver throws IllegalStateException.
        fabContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        final ViewTreeObserver viewTreeObserver =
                                fabContainer.getViewTreeObserver();

                        if (!viewTreeObserver.isAlive()) {
                            return;
                        }

                        viewTreeObserver.removeOnGlobalLayoutListener(this);

                        int totalWidth = mainFrame.getWidth();
                        fabController.setScreenWidth(totalWidth);
                        fabController.setState(
                            computeTabState(),
                            false
                        );
                    }
                }
        );
        
        // Register finish receiver
        finishReceiver = new FinishReceiver();
        IntentFilter intentFilter = new IntentFilter(IntentActions.getExitAction());

        // RECEIVER_NOT_EXPORTED keeps the exit broadcast to senders inside the app.
        registerReceiver(
                finishReceiver,
                intentFilter,
                Context.RECEIVER_NOT_EXPORTED
        );

        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "onCreate - #7");
        }

        // On a fresh start the tabs fragment is added under TABS_FRAGMENT_TAG. On recreation the
        // fragment manager restores it and onAttachFragment binds it again, so only the search
        // state, keyboard flag and dialpad flag are read back here.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction =
                    getSupportFragmentManager().beginTransaction();

            fragmentTransaction.add(
                    R.id.main_frame,
                    new MainTabsFragment(),
                    TABS_FRAGMENT_TAG
            );

            fragmentTransaction.commit();
            searchQuery = "";
        } else {
            searchQuery = savedInstanceState.getString(SEARCH_QUERY_KEY);
            searchType = savedInstanceState.getInt(SEARCH_TYPE_KEY);
            searchMode = savedInstanceState.getBoolean(IS_IN_SEARCH_MODE_KEY);

            // The controller is restored by its saved tag only when search mode was saved along
            // with the tag.
            if (searchMode) {
                String searchTypeTag = savedInstanceState.getString(SEARCH_TYPE_TAG_KEY);

                if (searchTypeTag != null) {
                    searchFragment = SearchController.restore(
                            getSupportFragmentManager(),
                            searchTypeTag
                    );
                }
            }

            keyboardVisible = savedInstanceState.getBoolean(IS_KEYBOARD_VISIBLE_TAG);
            dialpadPendingOnResume = savedInstanceState.getBoolean(IS_DIALPAD_SHOWN);
            searchBar.restoreInstanceState(savedInstanceState);
        }

        // Landscape slides the dialpad from the right, portrait from the bottom. Slide-in
        // decelerates and slide-out accelerates; their listeners set backBlocked, restore the
        // search at the end of slide-in, and hide the fragment at the end of slide-out.
        if (landscape) {
            dialpadSlideIn = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_in_right);
            dialpadSlideOut = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_out_right);
        } else {
            dialpadSlideIn = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_in_bottom);
            dialpadSlideOut = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_out_bottom);
        }

        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "onCreate - #8");
        }

        dialpadSlideIn.setInterpolator(Interpolators.decelerateInterpolator);
        dialpadSlideOut.setInterpolator(Interpolators.accelerateInterpolator);
        dialpadSlideIn.setAnimationListener(new DialpadSlideInListener());
        dialpadSlideOut.setAnimationListener(new DialpadSlideOutListener());

        // Each view model result runs onNavigationAction, and only while this activity's lifecycle
        // is active.
        viewModel.getResult().observe(this, this::onNavigationAction);

        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "onCreate - #9");
        }

        accountNameView = (TextView) findViewById(R.id.account_name_id);
        if (accountNameView != null) {
            accountNameView.setOnClickListener((view) -> onAccountNameClick(view));
        }

        statusView = (TextView) findViewById(R.id.account_status_id);
        balanceView = (BalanceTextView) findViewById(R.id.balance_view);

        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "onCreate - #10");
        }

        // Starts at the first tab; onPageSelected updates it after reading the previous value.
        currentTab = 0;

        // A colour-theme change rebuilds the activity so the new colours are applied.
        colorsReceiver = new ColorsChangedReceiver();
        registerReceiver(
                colorsReceiver,
                new IntentFilter("com.valnorel.android.util.themeframework.ColorsChanged"),
                Context.RECEIVER_NOT_EXPORTED
        );

        accountsMenuButton = (ImageButton) findViewById(R.id.nav_drawer_accounts_menu);
        accountsMenuButton.setOnClickListener((view) -> onNavAccountsMenuClick(view));
        // The voicemail indicator view doubles as the MWI listener; onPageSelected passes it the
        // selected tab.
        mwiListener = (MwiAllMessagesInfoListener) findViewById(R.id.fab_button_voicemail_indicator);

        dependencyGraph.register(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without a loaded configuration, the app, draft cache and service initializers are not
        // run.
        if (!initialized) {
            return;
        }

        AppInitializer.init(getApplicationContext());
        DraftCache.ensureInstance();
        ServiceInitializer.init(getApplicationContext());
    }

    public void updateAccountStatus() {

        // Shows the default account's name and its SIP registration status in the drawer header.
        // If there is no default account or no SIP account with its id, showNoAccount is shown
        // instead. Status colour and text follow the account status, and the balance view is shown
        // only for a ready account that has a balance URL.
        AccountBase defaultAccount = AccountInfoManager.getInstance().getDefaultAccount();
        if (defaultAccount != null) {
            accountNameView.setText(ActivityUtils.ellipsize(defaultAccount.getName()));

            Typeface typeface = FontLoader.load(this, "fonts/Roboto-Light.ttf");
            accountNameView.setTypeface(typeface);

            SipUserAccount sipUserAccount = app.configStore.findByAccountId(
                    defaultAccount.getAccountId()
            );

            if (sipUserAccount != null) {
                SipUserAccount.AccountStatus status = sipUserAccount.getStatus();
                switch (status) {
                    case READY:
                        ColorResources2 colorsResource = ColorResources2.getInstance();
                        int primaryAccentColor =
                                colorsResource.getColor(R.color.user_ready);

                        statusView.setTextColor(primaryAccentColor);
                        statusView.setText(R.string.status_ready);

                        if (TextUtils.isEmpty(sipUserAccount.getBalanceUrl())) {
                            balanceView.setVisibility(View.GONE);
                        } else {
                            balanceView.setVisibility(View.VISIBLE);

                            // The balance is requested only while the activity is not paused; a
                            // paused activity just keeps the view visible.
                            if (!paused) {
                                balanceView.requestBalance(sipUserAccount);
                            }
                        }

                        break;
                    case NOT_REGISTERED:
                        statusView.setTextColor(
                                ContextCompat.getColor(
                                        MainActivity.this,
                                        R.color.user_not_registered
                                )
                        );
                        statusView.setText(R.string.dialer_label_not_registered);
                        balanceView.setVisibility(View.GONE);
                        break;
                    case REGISTERING:
                        statusView.setTextColor(
                                ContextCompat.getColor(
                                        MainActivity.this,
                                        R.color.user_registering
                                )
                        );
                        statusView.setText(R.string.status_registering);
                        balanceView.setVisibility(View.GONE);
                        break;
                    case DISCONNECTED:
                    case FAILED:
                        // The last failure's status code is appended in parentheses. Example: code
                        // 503 gives the failure text followed by " (503)". The whole text is
                        // replaced by the wrong-network message when the connectivity monitor says
                        // not to run on the current network.
                        String code = "";
                        ResultMessage registerResultMessage = sipUserAccount.getLastFailure();

                        if (registerResultMessage != null) {
                            code = " (" + registerResultMessage.getStatusCode() + ")";
                        }

                        statusView.setTextColor(
                                ContextCompat.getColor(
                                        MainActivity.this,
                                        R.color.user_failed
                                )
                        );

                        String statusText = getText(R.string.status_register_failed).toString() + code;

                        statusView.setText(statusText);
                        balanceView.setVisibility(View.GONE);

                        if (!app.connectivityMonitor.shouldRunOnCurrentNetwork()) {
                            statusView.setText(R.string.wrong_wireless_network_type);
                        }
                        break;
                    default:
                        break;
                }

                // The header's accessibility text is built from the account name and the status
                // text just set, so it must come after the switch.
                navHeader.setContentDescription(getString(R.string.content_description_nav_header, sipUserAccount.getAccountName(), statusView.getText()));
            } else {
                showNoAccount();
            }
        } else {
            showNoAccount();
        }
    }

    /**
     * Resets the header for a missing account; the balance view's visibility is left as it was.
     */
    public final void showNoAccount() {
        accountNameView.setText(R.string.no_account_created);
        if (statusView != null) {
            statusView.setText("");
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        if (fragment instanceof DialpadFragment) {
            dialpadFragment = (DialpadFragment) fragment;

            // A dialpad restored by the fragment manager is hidden again unless it was visible or
            // is waiting to be shown on resume.
            if (!dialpadVisible && !dialpadPendingOnResume) {
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();

                transaction.hide(dialpadFragment);
                transaction.commit();
            }

            // New callbacks are attached on every attach, because a restored dialpad fragment does
            // not keep the previous activity's callbacks.
            dialpadFragment.setCallbacks(new DialpadCallbacksImpl());
        } else if (fragment instanceof SearchResultsFragment) {
            ((SearchResultsFragment) fragment).setListener(this);
        } else if (fragment instanceof SearchHost) {
            ((SearchFragmentListener) fragment).setListener(this);
        } else if (fragment instanceof MainTabsFragment) {
            // After recreation, this is where the restored tabs fragment becomes listsFragment and
            // gets the page listener.
            bindListsFragment(fragment);
        }
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {

        // Opening the drawer advances the banner once and starts its automatic flipping; the
        // network listener keeps the status current while the drawer is open.
        if (bannerFlipper != null) {
            bannerFlipper.showNext();
            bannerFlipper.startFlipping();
        }

        registerNetworkListener();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

        // The status is refreshed whenever the drawer starts settling, whether it is opening or
        // closing.
        if (newState == DrawerLayout.STATE_SETTLING) {
            updateAccountStatus();
        }
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {

        // A menu item picked while the drawer was open is opened only now; item 17 also marks the
        // activity for recreation on the next resume.
        if (drawerItemPending) {
            SettingsNavigator.openConfigItem(this, drawerItemIndex);
            if (drawerItemIndex == 17) {
                recreateNeeded = true;
            }
            drawerItemPending = false;
        }

        if (bannerFlipper != null) {
            bannerFlipper.stopFlipping();
        }

        // Closing the drawer always brings it back to the menu view and drops the accounts footer.
        if (accountsMenuButton != null) {
            accountsMenuButton.setSelected(false);
            NavDrawerHelper.showMenu(this, navigationList);
            navigationList.removeFooterView(navFooter);
        }

        unregisterNetworkListener();
    }

    public final void registerNetworkListener() {
        // Only one entry is added while registered; the entry sends code 101 to uiHandler.
        if (!networkRegistered) {
            networkListener = new ListenerRegistry.ListenerEntry(
                    101,
                    uiHandler
            );

            ListenerRegistry.getInstance().add(networkListener);
            networkRegistered = true;
        }
    }

    public final void unregisterNetworkListener() {
        // Called on drawer close and in onDestroy; the flag is cleared so the next drawer opening
        // adds a new entry.
        ListenerRegistry.getInstance().remove(networkListener);
        networkRegistered = false;
    }

    public final void onFabClick(View view) {

        // When the current tab item reports itself selectable, the tap does nothing; otherwise the
        // dialpad opens with animation unless it is already visible.
        if (listsFragment.getCurrentTabItem().isSelectable()) {
            return;
        }

        if (!dialpadVisible) {
            showDialpad(true);
        }
    }

    /**
     * Needs API 23 for isNotificationPolicyAccessGranted and is only called after the SDK check in
     * showMainUi. With access already granted nothing happens; otherwise the dialog is shown only
     * when NotificationPolicyDialog.shouldShow allows it.
     */
    @TargetApi(23)
    public final void requestNotificationPolicy() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            return;
        }

        if (notificationManager.isNotificationPolicyAccessGranted()) {
            return;
        } else if (NotificationPolicyDialog.shouldShow(this)) {
            NotificationPolicyDialog notificationPolicyDialog =
                    new NotificationPolicyDialog(this);

            notificationPolicyDialog.show(getSupportFragmentManager());
        }
    }

    public final void onAccountNameClick(View view) {
        updateNavDrawerDescription();
    }

    /**
     * Works in two modes, chosen by the accounts button. In menu mode the item's "configIndex"
     * string is parsed and the drawer closes, and onDrawerClosed opens the item; without that key
     * the previous index is reused. In accounts mode, positions past the account list, such as the
     * footer, are ignored. A pro account opens the upgrade dialog; otherwise the account becomes
     * the default when its current user exists, and the list is redrawn.
     */
    private void onNavItemClick(AdapterView parent, View view, int position, long id) {

        if (!accountsMenuButton.isSelected()) {
            Map<String, Object> item = (Map<String, Object>) navigationList.getItemAtPosition(position);
            String configId = (String) item.get("configIndex");

            if (configId != null) {
                drawerItemIndex = Integer.valueOf(configId);
            }

            drawerItemPending = true;
            drawerLayout.closeDrawers();
        } else {
            List<AccountRecord> accountList =
                    AccountMapper.map(AccountInfoManager.getInstance().getAccounts());

            if (accountList != null && position >= accountList.size()) {
                return;
            }

            AccountRecord account = null;
            SipUserAccount sipUserAccount = null;

            if (accountList != null) {
                account = (AccountRecord) accountList.get(position);
                int selectedAccountId = account.getAccountId();
                sipUserAccount = app.configStore.findByAccountId(selectedAccountId);
            }

            if (sipUserAccount == null) {
                return;
            }

            if (RegistrationHelper.isProAccount(account)) {
                UiUtils.showUpgradeDialog(this);
            } else {
                if (app.configStore.findById(sipUserAccount.getCurrentUserId()) != null) {
                    app.nativeCore.setDefaultAccount(account);
                    updateAccountStatus();
                }

                // The drawer list has header or footer views, so its adapter is a
                // HeaderViewListAdapter and the wrapped ArrayAdapter must be notified.
                HeaderViewListAdapter headerViewListAdapter =
                        (HeaderViewListAdapter) navigationList.getAdapter();

                ArrayAdapter arrayAdapter =
                        (ArrayAdapter) headerViewListAdapter.getWrappedAdapter();

                arrayAdapter.notifyDataSetChanged();
            }
        }
    }

    public final void onNavAccountsMenuClick(View view) {
        // The old selection decides the view: selected goes back to the menu without the footer,
        // unselected adds the footer and then shows the accounts.
        boolean state = accountsMenuButton.isSelected();

        updateNavDrawerDescription();

        if (state) {
            NavDrawerHelper.showMenu(this, navigationList);
            navigationList.removeFooterView(navFooter);
        } else {
            navigationList.addFooterView(navFooter);
            NavDrawerHelper.showAccounts(this, navigationList, drawerLayout);
        }

        accountsMenuButton.setSelected(!state);
    }

    public final void onSearchClick(View view) {
        keyboardVisible = true;

        showKeyboard();
    }

    public final void onSearchCollapsedClick(View view) {

        // Tapping the collapsed bar starts a search only when none is running; it uses whatever
        // text the field already holds.
        if (!isSearching()) {
            searchBar.expandSearchIfNeeded();
            runSearch(searchEditText.getText().toString(), true);
            keyboardVisible = true;
        }
    }

    private void onSearchBackPressed(BackAwareEditText editText) {
        keyboardVisible = false;
    }

    /**
     * Starts a QR scan when one is available; otherwise the tap goes to the drawer's add-account
     * action. A scan result comes back in onActivityResult.
     */
    public final void onQrClick(View view) {
        if (RegistrationHelper.isQrScanAvailable()) {
            RegistrationHelper.startQrScan(this);
        } else {
            NavDrawerHelper.onAddAccountClicked(this, view);
        }
    }

    public final void onPremiumClick(View view) {
        Intent premiumFeatures = new Intent(this, PremiumFeaturesActivity.class);
        startActivity(premiumFeatures);
        drawerLayout.closeDrawers();
    }

    public final void showKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            // The soft input is both toggled and shown with SHOW_FORCED for the search field.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
        }
    }

    public final void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(
                    searchEditText.getWindowToken(),
                    0
            );
        }
    }


    @Override
    public void sendDialBroadcast(String phoneNumber) {
        // A null number is sent as an empty string. LocalBroadcastManager delivers the call intent
        // only to receivers inside this process.
        Intent intent = ActionBroadcastReceiver
                .getCallIntent(
                        this,
                        phoneNumber != null ? phoneNumber : "",
                        "A Dial Event",
                        "A Dial from Contacts"
                );

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onPhoneUri(Uri data) {
        PhoneNumberInteraction.start(this, data);
    }

    /**
     * Shows the banner and sets its slide-in-left and slide-out-right animations and its flip
     * interval; flipping starts only when the drawer opens.
     */
    public final void setupBanner() {
        bannerFlipper.setVisibility(View.VISIBLE);

        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        bannerFlipper.setInAnimation(in);

        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        bannerFlipper.setOutAnimation(out);

        bannerFlipper.setFlipInterval(getResources().getInteger(R.integer.banner_flip_interval));
    }

    /**
     * Evaluated on every call: configuration flag 2606 must be on, online status must be inactive,
     * and the user must not be premium.
     */
    public final boolean isBannerEnabled() {
        return ConfigStore.getConfiguration()
                .getBoolean(2606)
                && !FeatureFlags2.isOnlineStatusActive()
                && !ValnorelApp.getInstance().isPremium();
    }

    public final void stopBanner() {
        bannerFlipper.stopFlipping();
        bannerFlipper.setVisibility(View.GONE);
    }

    /**
     * Each screen opened for the view model uses request code 700, so its result reaches
     * onActivityResult and the view model. REORDER_TO_FRONT brings an existing instance of the
     * screen forward instead of stacking a second one.
     */
    public final void openLogin(boolean showBackNav) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("extra_show_back_navigation", showBackNav);
        startActivityForResult(intent, 700);
    }

    public final void openPrivacyPolicy() {
        Intent intent = new Intent(this, PrivacyPolicyAndTermsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 700);
    }

    public final void openSubscriptionAd() {
        SubscriptionAdLauncher.onLaunch();
        Intent intent = new Intent(this, ComboSubscriptionAdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 700);
    }

    public final void openWhatsNew() {
        Intent intent = new Intent(this, WhatsNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 700);
    }

    public final void openMdmInit() {
        Intent intent = new Intent(this, MdmInitActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 700);
    }

    /**
     * Reads the startup-screen preference, defaulting to the first value in its array, and matches
     * it without regard to case. The four list values select fixed tabs 0 to 3, "dialpad" opens
     * the dialpad with animation, and "new_message" opens a compose screen; any other value leaves
     * the current tab.
     */
    public final void applyStartupScreen() {
        if (!startupScreenPending) {
            return;
        }

        String startupScreen = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(
                        getString(R.string.pref_key_startup_screen),
                        getResources().getStringArray(R.array.pref_select_startup_screen_values)[0]
                );

        if (startupScreen != null) {
            if (startupScreen.equalsIgnoreCase("favorites")) {
                listsFragment.selectTab(0);
            }

            if (startupScreen.equalsIgnoreCase("calllog")) {
                listsFragment.selectTab(1);
            }

            if (startupScreen.equalsIgnoreCase("allcontacts")) {
                listsFragment.selectTab(2);
            }

            if (startupScreen.equalsIgnoreCase("conversations")) {
                listsFragment.selectTab(3);
            }

            if (startupScreen.equalsIgnoreCase("dialpad")) {
                showDialpad(true);
            }

            if (startupScreen.equalsIgnoreCase("new_message")) {
                startActivity(ComposeMessageActivity.createIntent(this, 0L));
            }
        }

        // Cleared even when nothing matched, so the preference is applied only once per activity
        // instance.
        startupScreenPending = false;
    }

    public final void showMainUi() {
        // Leaves the full-screen splash: window flags, main container, button container and action
        // bar become visible, and the splash view is hidden.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        mainContainer.setVisibility(View.VISIBLE);
        fabContainer.setVisibility(View.VISIBLE);
        splashView.setVisibility(View.GONE);
        actionBar.show();

        new StartupChecks().trigger(this);

        // The battery helper is created once per activity instance and destroyed in onDestroy.
        if (permissionHelper == null) {
            permissionHelper = new BatteryOptimizationHelper();
        }

        if (permissionHelper.isRunInBackgroundEnabled()) {
            permissionHelper.checkBatteryOptimization(this);
        }

        // Runtime permissions and the notification policy prompt exist only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
            requestNotificationPolicy();
        }

        applyStartupScreen();
        NavDrawerHelper.notifyConfigListChanged(navigationList);

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        // The missing push token dialog appears when PushTokenPrefs says so; onboarding starts
        // when it is not yet completed.
        if (PushTokenPrefs.shouldShowInvalidPushToken(sharedPreferences)) {
            new MissingPushTokenDialogController(getResources())
                    .show(getSupportFragmentManager());
        }

        final Onboarding onboarding = new Onboarding();

        if (!onboarding.isCompleted(getApplicationContext())) {
            onboarding.start(this);
        }
    }

    @Override public void onActivityResult (int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        }

        if (LogFlags.isTracingLogging()) {
            IntentLogger.log(data);
        }

        // A scanned code provisions its accounts, as on the login page.
        if (requestCode == LoginActivity.REQUEST_QR_SCAN && resultCode == RESULT_OK && data != null) {
            new QrProvisionPresenter(this, data.getStringExtra(CaptureActivity.SCAN_RESULT), null).startQrRequest();
        }

        // Results from the view model's screens: 701 reports success to the view model, and 702
        // exits the app unless an account exists. Any other code, such as RESULT_CANCELED when the
        // user backs out, pauses the view model's task.
        if (requestCode == 700) {

            if (resultCode == 701) {
                viewModel.onSuccess();
            } else if (resultCode == 702) {

                if (AccountManager.getInstance().getList().size() > 0) {
                    return;
                }

                PhoneUtils.exitApp();
                finish();
            } else {
                viewModel.pauseTask();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // After the state is saved, back is ignored, since closing the dialpad or search would
        // need a fragment transaction.
        if (stateSaved) {
            return;
        }

        // With the dialpad open, back always closes it with animation. Search mode is left first
        // when the query is empty, or when the results list is visible and has no rows; a query
        // with results keeps the search open.
        if (dialpadVisible) {

            if (!TextUtils.isEmpty(searchQuery)) {

                if (searchFragment != null
                        && searchFragment.getFragment() instanceof SearchResultsFragment
                        && searchFragment.getFragment().isVisible()) {

                    if (searchFragment.getFragment().getListAdapter().getCount() == 0) {
                        exitSearchMode();
                    }
                }
            } else {
                exitSearchMode();
            }

            closeDialpad(true, false);
        } else if (searchMode) {
            exitSearchMode();
            UiUtils2.hideKeyboard(mainFrame);
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    public void setLifeCycleListener(StateListener lifeCycleListener) {
        this.lifeCycleListener = lifeCycleListener;
    }

    /**
     * Keeps searchQuery in step with the search field and forwards every change, including an
     * empty query, to the current search fragment.
     */
    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String newsearchQuery = s.toString();

            // Unchanged text, such as when onDigitsChanged sets the same text back, does
            // nothing.
            if(newsearchQuery.equals(searchQuery)) {
                return;
            }

            searchQuery = newsearchQuery;

            if (!TextUtils.isEmpty(searchQuery)) {
                //Used to make sure that the dialpad keeps on using ContactSearchResults, not RegularSearchController
                boolean isValidSearchType = (dialpadVisible && searchFragment instanceof ContactSearchResults)
                        || (!dialpadVisible && searchFragment instanceof RegularSearchController);

                // A controller of the wrong kind for the current dialpad state is replaced.
                // Example: the dialpad is visible but the controller is a RegularSearchController,
                // so runSearch creates a new controller with isDialpadVisible true.
                if (!isValidSearchType || forceDialpad) {
                    runSearch(searchQuery, true);

                    if (forceDialpad) {
                        forceDialpad = false;
                    }
                }
            }

            if (searchFragment != null) {
                final PageFragment fragment = searchFragment.getFragment();

                if (fragment != null) {
                    fragment.onQueryChanged(searchQuery);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }


    /**
     * Starts search mode with a new controller for the current tab and dialpad state, after hiding
     * any previous one. It returns while the state is saved or the fragment manager is destroyed.
     * The floating button hides, and an animated search also fades out the tab list and hides it
     * from the user.
     */
    public final void runSearch(final String query, boolean animate) {
        if (stateSaved) {
            return;
        }

        if (getSupportFragmentManager().isDestroyed()) {
            return;
        }

        drawerToggle.setDrawerIndicatorEnabled(false);
        searchMode = true;

        if (searchFragment != null) {
            searchFragment.hideSearch(getSupportFragmentManager());
        }

        searchFragment = SearchController.create(
                getSupportFragmentManager(),
                listsFragment.getCurrentTabItem(),
                isDialpadVisible()
        );

        fabController.hideAnimated();
        searchFragment.showSearch(animate, query);

        if (animate) {
            animateListAlpha(true);
            listsFragment.setUserVisibleHint(false);
        }
    }

    /**
     * Called after the slide-in animation ends and on a non-animated dialpad show, so a dialpad
     * opened outside search mode begins a search without animation, even with an empty query.
     */
    public final void restoreSearchState() {
        if (!isSearching()) {
            runSearch(searchQuery, false);
        }
    }

    public final void exitSearchMode() {
        if (stateSaved) {
            return;
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.isDestroyed()) {
            return;
        }


        drawerToggle.setDrawerIndicatorEnabled(true);
        // Clearing the field triggers SearchTextWatcher, which sets searchQuery to empty and
        // passes that to the current search fragment before it is removed.
        searchEditText.setText(null);
        if (dialpadFragment != null) {
            dialpadFragment.clearDigits();
        }
        // searchMode is cleared before computeTabState, so the button state is computed for normal
        // browsing.
        searchMode = false;

        // In state 0, portrait on the first tab, the button is made invisible first and then
        // animated in with 300; in state 2 it is animated in from its current visibility.
        if (computeTabState() != 2) {
            fabController.setVisible(false);
        }

        fabController.animateIn(300);

        // The current tab's scroll and selection callbacks are replayed with offset 0 to restore
        // the button's offset, icon and description.
        onPageScrolled(listsFragment.getCurrentTabPosition(), 0, 0);
        onPageSelected(listsFragment.getCurrentTabPosition());

        // The controller's fragment is removed, but searchFragment keeps its reference; the next
        // runSearch hides that old controller before creating a new one.
        if (searchFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            PageFragment pageFragment = searchFragment.getFragment();

            if (pageFragment != null) {
                transaction.remove(pageFragment);
            }

            transaction.commit();
        }

        animateListAlpha(false);

        // The tabs stay hidden from the user while the dialpad is visible.
        if (dialpadFragment == null || !dialpadFragment.isVisible()) {
            listsFragment.setUserVisibleHint(true);
        }

        searchBar.refreshState();
    }

    /**
     * Fades the tabs fragment's view to alpha 0 or 1; withLayer uses a hardware layer while the
     * fade runs.
     */
    public final void animateListAlpha(boolean fadeOut) {
        View listsView = listsFragment.getView();

        if (listsView != null) {
            ViewPropertyAnimator animator = listsView.animate();
            animator.alpha(fadeOut ? 0 : 1);
            animator.withLayer();
        }
    }

    /**
     * backBlocked stays true while the dialpad slides out; at the end the fragment is hidden and
     * the block is lifted.
     */
    public class DialpadSlideOutListener
            extends AnimationEndListener {

        @Override
        public void onAnimationStart(Animation animation) {
            backBlocked = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            hideDialpad();
            backBlocked = false;
        }
    }

    /**
     * backBlocked stays true while the dialpad slides in; at the end a search is started if none
     * is running.
     */
    public class DialpadSlideInListener
            extends AnimationEndListener {
        @Override
        public void onAnimationStart(Animation animation) {
            backBlocked = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            restoreSearchState();
            backBlocked = false;
        }
    }

    public final void hideDialpad() {
        // The hide is committed only when the state is not saved, the fragment exists and is
        // shown, and the activity is not destroyed; the floating button is animated in with 0 in
        // every case.
        boolean destroyed = isDestroyed();

        if (!stateSaved && dialpadFragment != null && !dialpadFragment.isHidden()
                && !destroyed) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();

            transaction.hide(dialpadFragment);
            transaction.commit();
        }

        fabController.animateIn(0);
    }

    /**
     * Opens the dialpad once: the flag is set first, the tabs are hidden from the user, and the
     * fragment is added under DIALPAD_TAG on first use or just shown again. A pending number is
     * handed over and cleared. With animation, the button hides animated and the slide-in listener
     * starts the search; without it, the button is hidden at once and the search starts now. The
     * search bar is hidden and the tab list fades out in both cases.
     */
    public final void showDialpad(final boolean animation) {
        if (dialpadVisible || stateSaved) {
            return;
        }

        dialpadVisible = true;

        listsFragment.setUserVisibleHint(false);

        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();

        if (dialpadFragment == null) {
            dialpadFragment = new DialpadFragment();
            transaction.add(R.id.main_container, dialpadFragment, DIALPAD_TAG);
        } else {
            transaction.show(dialpadFragment);
        }

        // setKeypadExpanded records the animation choice, and onDialpadShown later reads it to
        // decide between the slide-in and the y fraction of 0.
        dialpadFragment.setKeypadExpanded(animation);

        if (pendingDialNumber != null) {
            dialpadFragment.setPendingNumber(pendingDialNumber);
            pendingDialNumber = null;
        }

        transaction.commit();

        if (animation) {
            fabController.hideAnimated();
        } else {
            fabController.setVisible(false);
            restoreSearchState();
        }

        searchBar.hideSearchBar();
        animateListAlpha(true);
    }

    public final void closeDialpad(boolean animation, boolean shouldClear) {
        // Needs the dialpad's view. Digits are cleared before the visibility check, so a close
        // request can clear an already closed dialpad and then return.
        if (dialpadFragment != null && dialpadFragment.getView() != null) {

            if (shouldClear) {
                dialpadFragment.clearDigits();
            }

            if (dialpadVisible) {
                dialpadVisible = false;
            } else {
                return;
            }

            dialpadFragment.setKeypadExpanded(animation);

            listsFragment.setUserVisibleHint(true);

            clearSearchFragment();

            // The button state is computed after dialpadVisible is cleared and is animated only
            // when the dialpad slides.
            fabController.setState(computeTabState(), animation);

            // An animated close hides the fragment only when DialpadSlideOutListener sees the
            // animation end; otherwise it is hidden now.
            if (animation) {
                View view = dialpadFragment.getView();

                if (view != null) {
                    view.startAnimation(dialpadSlideOut);
                }
            } else {
                hideDialpad();
            }

            searchBar.collapseSearch();

            // Exit search mode once the dialpad query has been cleared.
            if (searchMode && TextUtils.isEmpty(searchQuery)) {
                exitSearchMode();
            }
        }
    }

    /**
     * Refreshes the current search fragment only when it is visible, passing true to refresh.
     */
    public final void clearSearchFragment() {
        if (searchFragment != null) {
            SearchHost fragment = null;

            if (searchFragment.getFragment() != null
                    && searchFragment.getFragment().isVisible()) {
                fragment = (SearchHost) searchFragment.getFragment();
            }

            if (fragment != null && fragment.isVisible()) {
                fragment.refresh(true);
            }
        }
    }

    /**
     * Called from onAttachFragment, so a fragment restored after recreation also gets this
     * activity as its page listener.
     */
    public final void bindListsFragment(Fragment fragment) {
        listsFragment = (MainTabsFragment) fragment;
        listsFragment.setOnPageChangeListener(this);
    }

    @Override
    public void onDragCancelled() {
    }

    @Override
    public void onDragDropped(int tabPosition, int tabViewId) {
        listsFragment.showRemoveView(false);
    }

    @Override
    public void onTileHovered(int tabPosition, int tabViewId, PhoneFavoriteSquareTileView choice) {
    }

    /**
     * The remove area appears while a favourite tile is touched and disappears when it is dropped;
     * a cancelled drag leaves it as it is.
     */
    @Override
    public void onTileTouched(int tabPosition, int tabViewId, PhoneFavoriteSquareTileView choice) {
        listsFragment.showRemoveView(true);
    }

    @Override
    public void setDragDropController(DragDropController dragDropController) {
        listsFragment.getRemoveView().setDragDropController(dragDropController);
    }

    /**
     * Forwards the raw digits to a results fragment, then strips them to
     * TextCleaner.ALLOWED_CHARS. The search field is updated only when the stripped text differs
     * and the dialpad is visible; setText fires SearchTextWatcher, which ignores text equal to
     * searchQuery.
     */
    @Override
    public void onDigitsChanged(String query) {

        if (this.searchFragment != null
                && this.searchFragment.getFragment() instanceof SearchResultsFragment) {
            ((SearchResultsFragment) this.searchFragment.getFragment()).updateQuery(query);
        }

        if (!TextUtils.equals(
                searchEditText.getText(),
                query = TextCleaner.strip(query, TextCleaner.ALLOWED_CHARS))) {

            if (this.dialpadFragment != null && dialpadFragment.isVisible()) {
                searchEditText.setText(query);
            }
        }
    }


    public class FinishReceiver
            extends BroadcastReceiver {

        /**
         * On the app's exit broadcast, any screen started with request code 700 is finished along
         * with this activity, and the next launch shows the splash delay again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity.this.finishActivity(700);
            MainActivity.this.finish();
            sStartupPending = true;
        }
    }

    public class ColorsChangedReceiver
            extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null
                    && action.equals("com.valnorel.android.util.themeframework.ColorsChanged")) {
                // Rebuilding the activity applies the new theme colours to every view.
                MainActivity.this.recreate();
            }
        }
    }

    @Override
    public boolean isDialpadVisible() {
        return this.dialpadVisible;
    }

    @Override
    public int getDialpadState() {
        // Reports the dialpad's height, or 0 before a dialpad fragment exists.
        if (this.dialpadFragment != null) {
            return dialpadFragment.getDialpadHeight();
        }

        return 0;
    }

    @Override
    public boolean isDialpadInForeground() {
        // A touch on the dialpad spacer with no digits closes and clears the dialpad only when the
        // results list does not handle it and no slide is running.
        if (searchFragment != null
                && searchFragment.getFragment() instanceof SearchResultsFragment
                && !((SearchResultsFragment) searchFragment.getFragment()).handlesBack()
                && !backBlocked) {
            closeDialpad(true, true);
            return true;
        }

        return false;
    }

    /**
     * Gathers the missing permissions of the notification, contacts and phone groups into one
     * runtime request with code 20, and asks nothing when all are held. Only the contacts and
     * phone groups are marked requested here; the notification group is marked when its result
     * arrives.
     */
    public final void requestPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> requestedPermissions = new ArrayList<>();
            PermissionHelper permissionsListThird = PermissionGroups.getContactsHelper();

            if (!permissionsPrimary.hasPermissions(this)) {
                Collections.addAll(
                        requestedPermissions,
                        permissionsPrimary.getPermissions()
                );
            }

            if (!permissionsListThird.hasPermissions(this)) {
                Collections.addAll(
                        requestedPermissions,
                        permissionsListThird.getPermissions()
                );
            }

            if (!permissionsSecondary.hasPermissions(this)) {
                Collections.addAll(
                        requestedPermissions,
                        permissionsSecondary.getPermissions()
                );
            }

            if (!requestedPermissions.isEmpty()) {
                String[] requestedPermissionsArray = new String[requestedPermissions.size()];
                requestedPermissionsArray = requestedPermissions.toArray(requestedPermissionsArray);

                requestPermissions(requestedPermissionsArray, 20);
                permissionsListThird.markPermissionsRequested();
                permissionsSecondary.markPermissionsRequested();
            }
        }
    }

    public final void setFabBackground(ImageView imageView, Drawable src) {
        imageView.setBackground(src);
    }

    public final void clearFabBackground() {
        int transparentColor =
                ContextCompat.getColor(MainActivity.this, android.R.color.transparent);

        fab.setBackgroundColor(transparentColor);
    }

    /**
     * Gives the floating button state: 0 only in portrait, outside search, on the first tab, and 2
     * otherwise. Example: landscape on the first tab gives 2. If the tabs fragment is not bound
     * yet it is looked up by tag, and while it does not exist the result is 2.
     */
    public final int computeTabState() {
        if (listsFragment == null) {
            listsFragment = (MainTabsFragment) getSupportFragmentManager().findFragmentByTag(TABS_FRAGMENT_TAG);

            if (listsFragment == null) {
                Logger.log(TAG, "ListsFragment is null and not present in fragment manager");

                return 2;
            }
        }

        return !landscape && !isSearching() && listsFragment.getCurrentTabPosition() == 0
                ? 0
                : 2;
    }

    /**
     * A non-cancelable information dialog about missing audio.
     */
    public final void showMissingAudioDialog() {
        InfoDialog infoDialog = new InfoDialog();

        String title = getString(R.string.missing_aduio_dialog_title);
        String message = getString(R.string.missing_aduio_dialog_msg);
        infoDialog.setContent(this, title, message);
        infoDialog.setCancelable(false);
        infoDialog.show(getSupportFragmentManager());
    }

    /**
     * The first and third metrics go through PermilKt.permilToPercent before formatting; the
     * second is placed in the message unchanged. The dialog can be cancelled.
     */
    public final void showBadAudioDialog(final AudioQualityDataParcel badAudioData) {
        InfoDialog infoDialog = new InfoDialog();

        String title = getString(R.string.bad_audio_dialog_title);

        double packetsLostPercentage = PermilKt.permilToPercent(badAudioData.getMetricFirst());
        double packetsReceivedLostPercentage = PermilKt.permilToPercent(badAudioData.getMetricThird());

        String message = getString(
                R.string.bad_audio_quality_dialog_msg,
                packetsLostPercentage,
                badAudioData.getMetricSecond(),
                packetsReceivedLostPercentage
        );

        infoDialog.setContent(this, title, message);
        infoDialog.setCancelable(true);
        infoDialog.show(getSupportFragmentManager());
    }
}
