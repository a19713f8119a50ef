/*
 * Runs the account management screen. A ViewPager shows one account list fragment per page from
 * ProtocolPagerAdapter, and its tabs are hidden when there is only one page. The screen also has
 * an add-account button and, when secure calling is enabled, a presence button. The activity takes
 * account-change message 101 between onResume and onPause, presence updates after
 * setupPresenceButton registers it, and callbacks from the list fragments and adapters. Editing an
 * account opens the preference container with request code 2, and onActivityResult then either
 * reconnects the account or applies its changes. A result for request code 1 connects or
 * disconnects an account according to its enable-on-start setting.
 */
package com.valnorel.android.ui.accounts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.valnorel.android.accounts.mwi.MwiManager;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.ui.BaseAppCompatActivity;
import com.valnorel.android.ui.SetUserPresenceActivity;
import com.valnorel.android.zoiperbeta.app.R;

import java.lang.ref.WeakReference;

import valnorel.SingletonEventHandler;
import valnorel.ListenerRegistry;
import valnorel.PhoneUtils;
import valnorel.PresenceState;
import valnorel.PresenceListener;
import valnorel.PresenceIcons;
import valnorel.PresenceManager;
import valnorel.AccountListAdapter;
import valnorel.AccountListFragment;
import valnorel.ProtocolPagerAdapter;
import valnorel.ActivityHandlerFactory;
import valnorel.RegistrationHelper;
import valnorel.AndroidVersions;
import valnorel.Logger;
import valnorel.ThemeUtils;
import valnorel.SipUserAccount;
import valnorel.RegistrationException;
import valnorel.ValnorelDatabase;
import valnorel.AccountRecord;
import valnorel.LogFlags;
import valnorel.FeatureFlags2;

public class AccountsActivity extends BaseAppCompatActivity
		implements View.OnClickListener, PresenceListener, AccountListFragment.AccountListCallbacks,
		AccountListAdapter.AccountListListener {
	private final static String TAG = "AccountsActivity";

	public final ValnorelApp app = ValnorelApp.getInstance();
	public SingletonEventHandler registry = SingletonEventHandler.getInstance();


	public FragmentPagerAdapter pagerAdapter;
	public ViewPager viewPager;
	public ValnorelDatabase accountManager;
	public ListenerRegistry.ListenerEntry accountListener;

	public View setPresenceView;
	public ImageView presenceIcon;
	/**
	 * Starts true, so edits are refused until onResume clears it. onEditAccount sets it again, so
	 * only one edit screen opens until this activity resumes.
	 */
	public boolean editInProgress = true;
	public PresenceIcons presenceIconResolver = PresenceIcons.getInstance();

	public FloatingActionButton addAccountButton;
	public ImageView lockIcon;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (LogFlags.isDebugLogging()) Logger.log(TAG, "onCreate start");
		setContentView(R.layout.account_list);
		setTitle(R.string.config_label_accounts);
		accountManager = ValnorelDatabase.getInstance();

		AccountsHandler handler = new AccountsHandler(this);
		// 101: accounts changed notification
		accountListener = new ListenerRegistry.ListenerEntry(101, handler);

		setPresenceView = findViewById(R.id.set_presence);

		viewPager = findViewById(R.id.viewpager);
		pagerAdapter = new ProtocolPagerAdapter(getSupportFragmentManager(), this);
		viewPager.setAdapter(pagerAdapter);
		TabLayout accountsTabLayout = findViewById(R.id.accounts_sliding_tabs);

		if (accountsTabLayout != null) {
			accountsTabLayout.setupWithViewPager(viewPager);
			// With a single page the tab strip is hidden; otherwise the selected-tab underline
			// gets its height from resources.
			if (pagerAdapter.getCount() == 1) {
				accountsTabLayout.setVisibility(View.GONE);
			} else {
				accountsTabLayout.setSelectedTabIndicatorHeight(
						getResources().getDimensionPixelSize(R.dimen.tab_selected_underline_height));
			}
		}


		addAccountButton = findViewById(R.id.fab);

		if (addAccountButton != null) {
			addAccountButton.setOnClickListener(this);
		}
		if (AndroidVersions.isAtLeastLollipop()) {
			addAccountButton.setCompatElevation(getResources().getDimension(R.dimen.view_elevation));
		}

		setSupportActionBar(findViewById(R.id.my_toolbar));
		ThemeUtils.setupHomeIndicator(getSupportActionBar(), this);

		if (LogFlags.isDebugLogging()) Logger.log(TAG, "onCreate finish");

		lockIcon = findViewById(R.id.add_account_lock);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (LogFlags.isDebugLogging()) Logger.log(TAG, "onDestroy");
		PresenceManager.getInstance().removeListenerFromAll(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		ListenerRegistry.getInstance().remove(accountListener);
	}

	@Override
	public void onResume() {
		super.onResume();

		ListenerRegistry.getInstance().add(accountListener);

		if (LogFlags.isDebugLogging()) Logger.log(TAG, "onResume");

		setupPresenceButton();

		final SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// When the "login_paused" preference is set, each resume starts the login activity,
		// passing true.
		boolean loginPaused = defaultPreferences.getBoolean("login_paused", false);

		if (loginPaused) {
			RegistrationHelper.startLoginActivity(this, true);
		}

		editInProgress = false;

	}


	@Override
	public void onEditAccount(AccountRecord account, int protocol) {

		// Drops repeated taps while an edit screen is already on its way or open.
		if (editInProgress)
			return;
		editInProgress = true;

		Intent editAccountIntent;
		editAccountIntent = new Intent(this, ValnorelPreferenceActivityContainer.class);

		// The protocol picks which preference fragment the container shows.
		editAccountIntent.putExtra("PreferenceFragmentTag", protocol);
		editAccountIntent.putExtra("com.valnorel.android.zoiperbeta.app.ui.preferences.accountpreferences.extra.action",
				"com.valnorel.android.zoiperbeta.app.ui.preferences.accountpreferences.action.edit");
		// An id of -1 leaves EXTRA_UID out entirely, so the container gets no account id.
		if (account.getAccountId() != -1) {
			editAccountIntent.putExtra(Intent.EXTRA_UID, account.getAccountId());
		}
		// Request code 2 is handled in onActivityResult, which reads the edited account id back
		// from EXTRA_UID.
		startActivityForResult(editAccountIntent, 2);
	}

	@Override
	public void onClick(View view) {

		final int id = view.getId();

		if (id == R.id.fab) {
			ActivityHandlerFactory.create().handle(this);
		} else if (id == R.id.set_presence) {
			startActivity(new Intent(AccountsActivity.this, SetUserPresenceActivity.class));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Loads the account by the sequence number the database reports for "account", then
			// connects or disconnects it by its enable-on-start flag. The pages refresh whether or
			// not the account was found or the call failed.
			case 1:
				if (resultCode == RESULT_OK) {
					long sequenceNumber = accountManager.getSequenceNumber("account");
					AccountRecord account = accountManager.getAccount(sequenceNumber);
					if (account != null) {
						try {
							if (account.isEnableOnStart()) {
								app.nativeCore.connectAccount(account);
							} else {
								app.nativeCore.disconnectAccount(account, true, false, false);
							}
						} catch (RegistrationException e) {
							PhoneUtils.handleException(TAG, e);
						}
					}
					refreshPages();
				}
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					// -1 means the result carried no id. If the registry holds no registered
					// account for the id, the method returns before making any change.
					int accountId = data.getIntExtra(Intent.EXTRA_UID, -1);
					if (accountId != -1) {
						AccountRecord acc = accountManager.getAccount(accountId);
						SipUserAccount registeredAccount = registry.findByAccountId(accountId);
						if (registeredAccount == null)
							return;
						// A flagged account is disconnected, has its message-waiting info dropped,
						// and is connected again, so it rejoins with a fresh state.
						if (registeredAccount.isFlagged()) {
							// remove and re-add the account
							try {
								if (acc != null) {
									app.nativeCore.disconnectAccount(acc, true, true, false);
									MwiManager.getInstance().removeSingleUserInfo(acc);
									app.nativeCore.connectAccount(acc);
								}
							} catch (RegistrationException e) {
								PhoneUtils.handleException(TAG, e);
							}
						} else {
							if (acc != null) {

								try {
									// Codecs are reloaded from the database before applying, so
									// the native core gets the list just edited.
									acc.setCodecList(accountManager.getAllCodecs(accountId));
									app.nativeCore.applyAccountChanges(acc);
								} catch (RegistrationException e) {
									PhoneUtils.handleException(TAG, e);
								}
							}
						}
					}
				}
				break;
		}
	}

	@Override
	public void onPresenceChanged(PresenceState state) {
		// Ignores the state passed in and reads the status from a copy of the own presence
		// watcher. presenceIcon is only assigned in setupPresenceButton.
		presenceIcon.setImageResource(presenceIconResolver.getIconResForStatus((PresenceManager.getInstance().copyOwnWatcher().presenceStatus)));
	}

	@Override
	public void onAccountsChanged() {
		// Account changes only affect the add button and the lock icon here; the lists refresh
		// through message 101 or onAccountListRefreshRequested.
		updateFabVisibility();
	}

	@Override
	public void onAccountListRefreshRequested() {
		refreshPages();
	}

	// Goes back to the login screen once no account is left
	@Override
	public void onAccountCountChanged() {
		if (accountManager.countAccounts() == 0) {
			RegistrationHelper.startLoginActivity(this, false);
		}
	}

	/**
	 * Holds the activity only weakly so pending messages do not keep it alive; message 101
	 * refreshes every page and other messages are ignored.
	 */
	public static class AccountsHandler extends Handler {
		public WeakReference<AccountsActivity> activityRef;

		public AccountsHandler(AccountsActivity accountsActivity) {
			activityRef = new WeakReference<>(accountsActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			final AccountsActivity activity = activityRef.get();
			switch (msg.what) {
				case 101:
					activity.refreshPages();
					break;
			}
		}
	}

	/**
	 * Asks every page to reload its accounts. Each item is cast to AccountListFragment, so every
	 * page the adapter returns must be one.
	 */
	public final void refreshPages() {

		final int count = pagerAdapter.getCount();
		for (int position = 0; position < count; position++) {
			final AccountListFragment item = (AccountListFragment) pagerAdapter.getItem(position);
			item.refreshAccounts();
		}
	}

	/**
	 * When the max-calls flag is set, the add button is hidden. Otherwise the lock icon shows
	 * whenever a free account exists, and the button's visibility is left as it is.
	 */
	public final void updateFabVisibility() {
		if (FeatureFlags2.isMaxCallsReached()) {
			addAccountButton.setVisibility(View.GONE);
		} else {
			if (RegistrationHelper.hasFreeAccount()) {
				lockIcon.setVisibility(View.VISIBLE);
			} else {
				lockIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called on every resume, so the activity registers as a listener for its own presence each
	 * time; onDestroy removes it from all presence sources. When secure calling is off, the
	 * presence button is hidden and no listener is added.
	 */
	public final void setupPresenceButton() {
		if (FeatureFlags2.isSecureCallingEnabled()) {
			PresenceManager presenceManager = PresenceManager.getInstance();
			presenceManager.addListenerToOwn(this);

			presenceIcon = findViewById(R.id.set_presence_icon);
			presenceIcon.setImageResource(presenceIconResolver.getIconResForStatus((presenceManager.copyOwnWatcher().presenceStatus)));

			if (setPresenceView != null) {
				setPresenceView.setOnClickListener(this);
				setPresenceView.setVisibility(View.VISIBLE);

			}
		} else {
			if (setPresenceView != null) {
				setPresenceView.setVisibility(View.GONE);
			}
		}
	}
}
