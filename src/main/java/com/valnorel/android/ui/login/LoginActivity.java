/*
 * Coordinates the wizard's fragments through listener callbacks. Each page reports to this
 * activity, which stores the inputs as extras on its own intent, writes some of them to
 * preferences, and moves the pager with showPage. The flow on screen depends on which pager
 * adapter showAdapter has installed; that adapter and the page number are restored from the saved
 * state. ManualAccountSaveHandler reads the stored inputs back once detection picks a protocol.
 * The login_paused preference follows the activity's lifecycle, so an unfinished wizard can be
 * reopened.
 */
package com.valnorel.android.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.client.android.CaptureActivity;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.BaseAppCompatActivity;
import com.valnorel.android.voipproviders.ProviderXml;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.AccountInfoAdapter;
import valnorel.AccountInfoFragment;
import valnorel.AccountBuilder;
import valnorel.AccountRecord;
import valnorel.AccountSaveHandler;
import valnorel.ChooseProviderFragment;
import valnorel.Credentials;
import valnorel.DetectionChoice;
import valnorel.DetectionFragment;
import valnorel.DetectionPrefs;
import valnorel.HostnameAdapter;
import valnorel.HostnameFragment;
import valnorel.LogFlags;
import valnorel.Logger;
import valnorel.LoginNavigator;
import valnorel.LoginPagerAdapter;
import valnorel.PhoneUtils;
import valnorel.ProviderFragment;
import valnorel.QrProvisionPresenter;

/**
 * The login wizard. Its first page is the login page (LoginNavigator); from there it goes either
 * through the manual setup (HostnameAdapter: hostname, optional authentication user and outbound
 * proxy, protocol and transport detection), after which the account is built and saved, or through
 * the provider directory (AccountInfoAdapter: information, provider choice, provider page), whose
 * provider provisions the account. The QR button scans a provisioning code.
 *
 * Started by the startup gate (MainActivity, request code 700), the accounts list
 * (RegistrationHelper.startLoginActivity), the navigation drawer and the subscription dialog.
 * Results: 2009 once an account is saved or provisioned (AccountSaveHandler), 702 when the user
 * leaves the login page with back. While the wizard is left unfinished, "login_paused" tells
 * MainActivity and AccountsActivity to bring it back, and the "login_started_from_*" flags tell
 * where it was started from.
 */
public class LoginActivity extends BaseAppCompatActivity implements LoginNavigator.LoginMainListener,
        HostnameFragment.HostnameListener, DetectionPrefs.OptionalParametersListener,
        DetectionFragment.DetectionListener, AccountInfoFragment.AccountInfoListener,
        ChooseProviderFragment.ChooseProviderListener, ProviderFragment.ProviderFragmentListener {

    private static final String TAG = "LoginActivity";

    public static final String EXTRA_SHOW_BACK_NAVIGATION = "extra_show_back_navigation";
    public static final String EXTRA_STARTED_FROM_ACCOUNTS_LIST = "extra_started_from_accounts_list";
    public static final String EXTRA_STARTED_FROM_NAVIGATION_DRAWER = "extra_started_from_navigation_drawer";

    /** Key under which HostnameFragment reads a hostname given with the username. */
    private static final String EXTRA_HOSTNAME = "HostnameFragment.hostname";
    /** Key under which ProviderFragment reads the chosen provider. */
    private static final String EXTRA_PROVIDER = "provider";

    private static final String STATE_ADAPTER = "LoginActivity.adapter";
    private static final String STATE_PAGE = "LoginActivity.page";

    public static final int RESULT_ACCOUNT_SAVED = 2009;
    public static final int RESULT_LOGIN_DECLINED = 702;

    public static final int REQUEST_QR_SCAN = 2010;

    public LoginNavigator loginNavigator;
    public LoginPagerAdapter pagerAdapter;
    public LoginViewPager viewPager;
    public QrProvisionPresenter qrPresenter;
    /**
     * Set just before the scanner is started and cleared on every resume, so that only the stop
     * caused by the scanner skips marking the login paused.
     */
    public boolean leavingForScan = false;

    /**
     * Fallbacks that ManualAccountSaveHandler reads when the intent lacks an input; login_hostname
     * is written by onHostnameNext.
     */
    public static String getSavedUsername() {
        return ValnorelApp.getInstance().getPrefs().getString("login_username", null);
    }

    public static String getSavedPassword() {
        return ValnorelApp.getInstance().getPrefs().getString("login_password", null);
    }

    public static String getSavedHostname() {
        return ValnorelApp.getInstance().getPrefs().getString("login_hostname", null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Fragments restored by the fragment manager get their listeners back as they attach.
        getSupportFragmentManager().addFragmentOnAttachListener(this::onFragmentAttached);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Rewritten on every creation, so the flags always describe the latest start; a recreated
        // activity writes the same values again from the same intent.
        ValnorelApp.getInstance().getPrefs().edit()
                .putBoolean("login_started_from_accounts_list",
                        intent.getBooleanExtra(EXTRA_STARTED_FROM_ACCOUNTS_LIST, false))
                .putBoolean("login_started_from_navigation_drawer",
                        intent.getBooleanExtra(EXTRA_STARTED_FROM_NAVIGATION_DRAWER, false))
                .apply();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(intent.getBooleanExtra(EXTRA_SHOW_BACK_NAVIGATION, false));
        }

        loginNavigator = new LoginNavigator();
        loginNavigator.setListener(this);

        viewPager = new LoginViewPager(this);
        // The pager is built in code, so it is given a fixed id. Fragments placed in it are tied
        // to that container id, which must be the same again after recreation.
        viewPager.setId(R.id.viewpager);
        setContentView(viewPager);

        // With no saved state, the wizard opens with the manual-setup adapter on page 0. A saved
        // kind of 101 brings back AccountInfoAdapter, and any other value brings back
        // HostnameAdapter, for example kind 101 with page 2 reopens the provider choice.
        int adapterKind = 100;
        int page = 0;
        if (savedInstanceState != null) {
            adapterKind = savedInstanceState.getInt(STATE_ADAPTER, 100);
            page = savedInstanceState.getInt(STATE_PAGE, 0);
        }
        showAdapter(adapterKind == 101 ? new AccountInfoAdapter(getSupportFragmentManager(), this, loginNavigator)
                : new HostnameAdapter(getSupportFragmentManager(), this, loginNavigator));
        // The restored page is shown without animation, so a recreated wizard does not visibly
        // scroll to it.
        viewPager.setCurrentItem(page, false);
    }

    /**
     * Restored fragments are new instances that the adapters did not create, so they are given
     * this activity as their listener here.
     */
    private void onFragmentAttached(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment instanceof LoginNavigator) {
            ((LoginNavigator) fragment).setListener(this);
        } else if (fragment instanceof HostnameFragment) {
            ((HostnameFragment) fragment).setListener(this);
        } else if (fragment instanceof DetectionPrefs) {
            ((DetectionPrefs) fragment).setListener(this);
        } else if (fragment instanceof DetectionFragment) {
            ((DetectionFragment) fragment).setListener(this);
        } else if (fragment instanceof AccountInfoFragment) {
            ((AccountInfoFragment) fragment).setListener(this);
        } else if (fragment instanceof ChooseProviderFragment) {
            ((ChooseProviderFragment) fragment).setListener(this);
        } else if (fragment instanceof ProviderFragment) {
            ((ProviderFragment) fragment).setListener(this);
        }
    }

    public final void showAdapter(LoginPagerAdapter adapter) {
        // An adapter of the kind already shown is dropped, so the current pages and their
        // fragments stay; only a change of flow replaces the adapter.
        if (pagerAdapter != null && pagerAdapter.getAdapterKind() == adapter.getAdapterKind()) {
            return;
        }
        pagerAdapter = adapter;
        viewPager.setAdapter(adapter);
    }

    public final void showPage(int page) {
        viewPager.setCurrentItem(page, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // pagerAdapter is always set by onCreate, so the kind saved here is the flow currently on
        // screen.
        outState.putInt(STATE_ADAPTER, pagerAdapter.getAdapterKind());
        outState.putInt(STATE_PAGE, viewPager.getCurrentItem());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the scanner or any other screen means the wizard is in front again, so
        // both markers are cleared.
        leavingForScan = false;
        setLoginPaused(false);
        if (qrPresenter != null) {
            // A QR provisioning in progress is notified on each resume, and on each pause below.
            qrPresenter.onPrimaryAction();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (qrPresenter != null) {
            qrPresenter.onSecondaryAction();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Left unfinished (not for the scanner and not for a configuration change): the screens
        // that started it bring it back.
        if (!isFinishing() && !isChangingConfigurations() && !leavingForScan) {
            setLoginPaused(true);
        }
    }

    public final void setLoginPaused(boolean paused) {
        // apply() updates the in-memory preferences at once and writes to disk later, so
        // MainActivity and AccountsActivity read the new value straight away.
        ValnorelApp.getInstance().getPrefs().edit().putBoolean("login_paused", paused).apply();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like back, stepping back one page before leaving the wizard.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first goes one page back within the flow, for example from detection (page 3) to
        // the optional parameters (page 2). Only on page 0 does the login page get a chance to
        // handle it, and if it declines, the wizard ends with RESULT_LOGIN_DECLINED.
        int page = viewPager.getCurrentItem();
        if (page > 0) {
            showPage(page - 1);
            return;
        }
        if (loginNavigator.onBackPressed()) {
            return;
        }
        finishLogin(RESULT_LOGIN_DECLINED);
    }

    public final void finishLogin(int resultCode) {
        // The flag is cleared so that no screen reopens a wizard that has ended; onStop does not
        // set it again because isFinishing() is then true.
        setLoginPaused(false);
        setResult(resultCode);
        finish();
    }

    // Login page

    @Override
    public void onLoginRequested(Credentials credentials) {
        // The activity's own intent serves as the store for the wizard's inputs, which
        // ManualAccountSaveHandler reads later.
        Intent intent = getIntent();
        intent.putExtra(DetectionFragment.ARG_PARAM_KEY_USERNAME, credentials.username);
        intent.putExtra(DetectionFragment.ARG_PARAM_KEY_PASSWORD, credentials.password);
        // "user@host" gives the hostname page its host.
        if (credentials.hasDomain()) {
            intent.putExtra(EXTRA_HOSTNAME, credentials.hostname);
        } else {
            // Removing the extra keeps a host from an earlier "user@host" attempt from reaching
            // the hostname page.
            intent.removeExtra(EXTRA_HOSTNAME);
        }
        // showAdapter keeps an existing manual-setup adapter, so a second login request reuses its
        // pages and only moves to page 1.
        showAdapter(new HostnameAdapter(getSupportFragmentManager(), this, loginNavigator));
        showPage(1);
    }

    @Override
    public void onCreateAccountClicked() {
        showAdapter(new AccountInfoAdapter(getSupportFragmentManager(), this, loginNavigator));
        showPage(1);
    }

    @Override
    public void onQrLoginClicked() {
        leavingForScan = true;
        startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_QR_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, another request code, or a result without data leaves the wizard as it
        // is.
        if (requestCode != REQUEST_QR_SCAN || resultCode != RESULT_OK || data == null) {
            return;
        }
        String scanned = data.getStringExtra(CaptureActivity.SCAN_RESULT);
        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "QR code scanned: " + scanned);
        }
        qrPresenter = new QrProvisionPresenter(this, scanned, null);
        // The presenter reports its outcome through onQrProvisioningFinished.
        qrPresenter.setTimeoutListener(this::onQrProvisioningFinished);
        qrPresenter.startQrRequest();
    }

    public final void onQrProvisioningFinished(boolean success) {
        // The presenter is dropped whatever the outcome, so resume and pause no longer reach it. A
        // failure leaves the wizard open on its current page.
        qrPresenter = null;
        if (success) {
            finishLogin(RESULT_ACCOUNT_SAVED);
        }
    }

    // Manual setup: hostname, optional parameters, detection

    @Override
    public void onHostnameNext(String hostname) {
        getIntent().putExtra(DetectionFragment.ARG_PARAM_KEY_SERVER_HOSTNAME, hostname);
        // The hostname is kept in both places, so the save handler can fall back to login_hostname
        // when the intent lacks it.
        ValnorelApp.getInstance().getPrefs().edit().putString("login_hostname", hostname).apply();
        showPage(2);
    }

    @Override
    public void onSkipped() {
        Intent intent = getIntent();
        // Skipping removes values from an earlier confirmation, so createAccount cannot pick up a
        // stale authentication name or proxy from the intent.
        intent.removeExtra(DetectionFragment.ARG_PARAM_KEY_AUTHENTICATION_NAME);
        intent.removeExtra(DetectionFragment.ARG_PARAM_KEY_OUTBOUND_PROXY);
        ValnorelApp.getInstance().getPrefs().edit().putBoolean("login_optional_is_checked", false).apply();
        showPage(3);
    }

    @Override
    public void onConfirmed(String username, String outboundProxy) {
        Intent intent = getIntent();
        intent.putExtra(DetectionFragment.ARG_PARAM_KEY_AUTHENTICATION_NAME, username);
        intent.putExtra(DetectionFragment.ARG_PARAM_KEY_OUTBOUND_PROXY, outboundProxy);
        // The same values are written to preferences, where DetectionPrefs' getters serve as
        // fallbacks when the intent lacks them.
        ValnorelApp.getInstance().getPrefs().edit()
                .putBoolean("login_optional_is_checked", true)
                .putString("login_authentication_username", username)
                .putString("login_outbound_proxy", outboundProxy)
                .apply();
        showPage(3);
    }

    @Override
    public void onDetectionReset() {
        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "detection restarted");
        }
    }

    @Override
    public void onProtocolChosen(DetectionChoice detectionChoice) {
        // A new handler is built for each chosen protocol, so it reads the inputs as they stand at
        // that moment.
        new ManualAccountSaveHandler(detectionChoice).startSave();
    }

    /**
     * Builds the account from the wizard's inputs and the chosen protocol and transport, and
     * saves it (AccountSaver registers it when it is enabled on start).
     */
    public class ManualAccountSaveHandler extends AccountSaveHandler {
        public final AccountBuilder builder;
        public AccountRecord account;

        public ManualAccountSaveHandler(DetectionChoice choice) {
            super(LoginActivity.this);
            // Each input comes from the intent first and falls back to preferences when it is
            // missing. The builder takes the username as its last argument.
            Intent intent = getIntent();
            String username = intent.getStringExtra(DetectionFragment.ARG_PARAM_KEY_USERNAME);
            String password = intent.getStringExtra(DetectionFragment.ARG_PARAM_KEY_PASSWORD);
            String hostname = intent.getStringExtra(DetectionFragment.ARG_PARAM_KEY_SERVER_HOSTNAME);
            if (username == null) {
                username = getSavedUsername();
            }
            if (password == null) {
                password = getSavedPassword();
            }
            if (hostname == null) {
                hostname = getSavedHostname();
            }
            builder = new AccountBuilder(hostname, password, choice.getProtocol(), choice.getTransport(), username);
        }

        /**
         * The same record on every call; AccountSaveHandler asks for it twice.
         */
        @Override
        public AccountRecord createAccount() {
            if (account == null) {
                account = builder.buildAccount(LoginActivity.this);
                // The authentication user and outbound proxy are applied only when DetectionPrefs
                // reports the optional parameters as checked, and only at the first build, since
                // the record is cached after that.
                if (DetectionPrefs.isSavedOptionalChecked()) {
                    String authenticationUsername = getIntent().getStringExtra(DetectionFragment.ARG_PARAM_KEY_AUTHENTICATION_NAME);
                    String outboundProxy = getIntent().getStringExtra(DetectionFragment.ARG_PARAM_KEY_OUTBOUND_PROXY);
                    if (authenticationUsername == null) {
                        authenticationUsername = DetectionPrefs.getSavedAuthenticationUsername();
                    }
                    if (outboundProxy == null) {
                        outboundProxy = DetectionPrefs.getSavedOutboundProxy();
                    }
                    account.setAuthenticationUser(authenticationUsername);
                    account.setOutboundProxy(outboundProxy);
                }
            }
            return account;
        }

        @Override
        public void handleSavedAccount(AccountRecord account) {
            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, "account saved id=" + account.getAccountId());
            }
            // A saved account clears login_paused, so the starting screens do not bring the wizard
            // back for it.
            setLoginPaused(false);
        }

        @Override
        public void showError(String error) {
            PhoneUtils.showErrorToast(TAG, error, error);
        }
    }

    // Provider directory: information, provider choice, provider page

    @Override
    public void onAccountInfoNext() {
        showPage(2);
    }

    @Override
    public void onProviderSelected(ProviderXml provider) {
        // ProviderFragment reads the chosen provider from this extra when page 3 is shown.
        getIntent().putExtra(EXTRA_PROVIDER, provider);
        showPage(3);
    }

    @Override
    public void onProvisioned() {
        finishLogin(RESULT_ACCOUNT_SAVED);
    }

    /**
     * The wizard's pager: pages change only through the wizard's buttons, not by swiping, so no
     * step is skipped.
     */
    public static class LoginViewPager extends ViewPager {
        public LoginViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Never intercepting lets the pages' own views get every touch.
            return false;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Never consuming a touch makes swipes do nothing; setCurrentItem still changes pages
            // from code.
            return false;
        }
    }
}
