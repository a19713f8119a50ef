/*
 * Singleton that runs the lifecycle of stored accounts. It builds a KeepAliveAccount wrapper per
 * AccountRecord, adds it to the AccountRegistry, connects or disconnects it, and reports status
 * changes to the call handler as message 101 and to the registered-user notification. Stored
 * active flags live in ValnorelDatabase, while runtime status lives on the wrappers. Removing a
 * registered account takes two steps: a user-triggered disconnect queues its engine user id, and
 * onAccountUnregistered deletes that user once the unregister is confirmed.
 */
package valnorel;

import android.util.SparseArray;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import valnorel.SipUserAccount.AccountStatus;

public class AccountManager {

	// account configuration changes
	public enum AccountChangeField {
		/**
		 * applyAccountChanges maps each recorded change name to one of these by upper-casing it in
		 * the English locale, so a name that doesn't upper-case to a constant name throws
		 * IllegalArgumentException.
		 */
		NAME, RINGTONE_URL, DTMF_STYLE, CODEC_LIST, USE_PRECONDITIONS, ENABLE_USER_REG_EVENT,
		ENABLE_VIDEO_FMTP, RTCP_FEEDBACK_TYPE;

		/**
		 * Builds a new array on each call, listing the constants in declaration order.
		 */
		public static AccountChangeField[] getAllFields() {
			return new AccountChangeField[]{NAME, RINGTONE_URL, DTMF_STYLE, CODEC_LIST,
					USE_PRECONDITIONS, ENABLE_USER_REG_EVENT, ENABLE_VIDEO_FMTP, RTCP_FEEDBACK_TYPE};
		}
	}

	/**
	 * Created when the class loads, so the constructor's calls into ValnorelApp, the database and
	 * AccountInfoManager run at that point.
	 */
	public static final AccountManager instance = new AccountManager();
	public final ValnorelApp app = ValnorelApp.getInstance();
	public final ContactServices userManager = ContactServices.getInstance();

	/**
	 * Set only after initializeAccounts finishes without an exception, which keeps initializeOnce
	 * from running it again.
	 */
	public boolean initialized = false;
	public boolean running = false;

	public AccountRegistry accountRegistry;
	public ValnorelDatabase accountStore;
	/**
	 * Engine user ids whose deletion waits for an unregister confirmation. markUserForRemoval
	 * fills it, onAccountUnregistered drains it and initializeAccounts clears it. It is a plain
	 * list, so the same id can be queued twice.
	 */
	public List<Long> pendingRemovalUserIds = new ArrayList<>();


	public static AccountManager getInstance() {
		return instance;
	}

	public AccountManager() {
		// The registry is the app's configStore, the same object that setDefaultAccount uses
		// directly.
		accountRegistry = app.configStore;
		accountStore = ValnorelDatabase.getInstance();
		AccountInfoManager.getInstance().refresh();
	}

	/**
	 * notifyChange sends message 101 and refreshes the notification. isTriggeredFromUser queues
	 * the user and removes the wrapper. isKeepSocketEnabled sets the final status to DISCONNECTED
	 * instead of NOT_REGISTERED, and reconnectDisconnected later retries accounts in that state.
	 */
	public synchronized void disconnectAccount(AccountRecord account, boolean notifyChange, boolean isTriggeredFromUser, boolean isKeepSocketEnabled) {
		SipUserAccount accountWrapper = accountRegistry.findByAccountId(account.getAccountId());

		if (accountWrapper == null) return;

		// The stored active flag is cleared before the unregister attempt, so it stays false even
		// if unregistering fails.
		accountStore.setAccountActive(accountWrapper.getAccountId(), false);
		// Read before the status is overwritten below. A wrapper that is already NOT_REGISTERED is
		// not queued for removal; instead removeAccount deletes its user right away.
		boolean isDisabled = accountWrapper.getStatus().equals(AccountStatus.NOT_REGISTERED);

		if (isTriggeredFromUser && !isDisabled) {
			markUserForRemoval(accountWrapper.getAccountId());
		}

		// Unregistering happens only while PollEventsService exists. If it throws, the channel-id
		// entry that onAccountUnregistered would otherwise clear is removed here.
		if (PollEventsService.hasInstance()) {
			try {
				accountWrapper.unregister();
			} catch (RegistrationException ex) {
				Logger.log("AccountManager", "Unregister account wrapper exception occurred. userId=" + accountWrapper.getCurrentUserId() + " user=" + accountWrapper.toString());
				userManager.removeChannelIdValue(accountWrapper.getCurrentUserId());
			}
		}

		if (isKeepSocketEnabled) {
			accountWrapper.setStatus(AccountStatus.DISCONNECTED);
		} else {
			accountWrapper.setStatus(AccountStatus.NOT_REGISTERED);
		}

		if (notifyChange) {
			MessageDispatcher handler = userManager.getCallHandler();

			if (handler != null) {
				handler.dispatch(101, accountWrapper);
			}
		}

		// stopKeepAlive is static and runs on every disconnect, whichever account is involved.
		KeepAliveAccount.stopKeepAlive();

		if (isTriggeredFromUser) {
			removeAccount(account.getAccountId(), isDisabled);
		}

		if (notifyChange) {
			updateNotification();
		}
	}

	/**
	 * Account unregister confirmed received
	 */
	public void onAccountUnregistered(long userId) {
		// Without the service, confirmations are ignored and queued ids stay in place.
		if (!PollEventsService.hasInstance()) return;
		if (LogFlags.isDebugLogging()) Logger.log("AccountManager", "onAccountUnregistered " + userId);

		if (pendingRemovalUserIds.contains(userId)) {
			removeUser(userId);
			// Removes one occurrence of the id; if the same id was queued twice, one copy stays in
			// the list.
			pendingRemovalUserIds.remove(Long.valueOf(userId));
		}

		if (userManager.containsChannelValue(userId)) {
			userManager.removeChannelIdValue(userId);
		}
	}

	/**
	 * Disconnects the given account and activates with current ( edited ) params
	 */
	public void reconnectAccount(AccountRecord account, boolean isNew) {
		SipUserAccount aw = accountRegistry.findByAccountId(account.getAccountId());

		if (aw == null) return;

		// A wrapper that is currently DISCONNECTED stays DISCONNECTED instead of becoming
		// NOT_REGISTERED. isNew is passed as isTriggeredFromUser, so a new account's wrapper is
		// removed, and connectAccount creates another one if the lookup then finds none.
		disconnectAccount(account, false, isNew, aw.getStatus() == AccountStatus.DISCONNECTED);
		try {
			// Registration failures are only logged; the stored active flag that connectAccount
			// set stays true.
			connectAccount(account);
		} catch (RegistrationException ex) {
			Logger.log("AccountManager", ex.getMessage());
		}
	}

	public void disconnectAllAccounts(boolean isAppClosing) {
		List<AccountRecord> accounts = accountStore.getAccountList();
		int size = accounts.size();

		for (int i = 0; i < size; i++) {
			// Each account is disconnected as user-triggered, so each wrapper is removed from the
			// registry; isAppClosing only controls notification.
			disconnectAccount(accounts.get(i), isAppClosing, true, false);
		}
	}

	public void setInitialized(boolean b) {
		initialized = b;
	}

	public void setRunning(boolean b) {
		running = b;
	}

	/**
	 * Queues the wrapper's current engine user id; account ids with no wrapper are ignored.
	 */
	public final void markUserForRemoval(int accountId) {
		SipUserAccount account = accountRegistry.findByAccountId(accountId);
		if (account == null) return;
		long userId = account.getCurrentUserId();
		pendingRemovalUserIds.add(userId);
	}

	/**
	 * Any status other than READY needs registering, including DISCONNECTED and NOT_REGISTERED; a
	 * null wrapper never does.
	 */
	public final boolean needsRegistration(SipUserAccount accountWrapper) {
		return accountWrapper != null && !accountWrapper.getStatus().equals(AccountStatus.READY);
	}

	public final AccountRecord getActiveAccount() {
		return accountStore.getDefaultAccount();
	}

	public List<AccountRecord> getList() {
		return accountStore.getAccountList();
	}

	/**
	 * Create the account wrapper managing the state of the account.
	 *
	 * @param account The account
	 */
	public SipUserAccount createAccountWrapper(AccountRecord account) {
		// Read before the wrapper is added, so the default checks below compare against the
		// previous default.
		AccountBase oldDefaultAccount = getActiveAccount();
		// The record's codec list is replaced with per-account codecs only when the account uses a
		// specific codec setup.
		if (account.isUseSpecificCodecSetup()) {
			List<AccountEntryBase> codecs = accountStore.getAllCodecs(account.getAccountId());
			account.setCodecList(codecs);
		}

		KeepAliveAccount accountWrapper = new KeepAliveAccount(userManager, account);
		accountRegistry.add(accountWrapper);

		// If the new wrapper became the registry's current one and no default existed, the record
		// becomes the stored default. If the record already was the stored default, its wrapper
		// becomes current. shouldReset below forces both regardless.
		if (accountWrapper.equals(accountRegistry.getCurrent()) && oldDefaultAccount == null) {
			accountStore.setDefaultAccount(account);
		} else if (oldDefaultAccount != null && oldDefaultAccount.getAccountId() == account.getAccountId()) {
			accountRegistry.setCurrent(accountWrapper);
		}

		if (AccountRegistrationHelper.shouldReset(account)) {
			accountRegistry.setCurrent(accountWrapper);
			accountStore.setDefaultAccount(account);
		}

		return accountRegistry.findByAccountId(account.getAccountId());
	}

	public void connectAccount(AccountRecord account) throws RegistrationException {
		// Accounts the helper says to skip are left untouched, including their stored active flag.
		if (account != null && AccountRegistrationHelper.shouldSkip(account)) {
			return;
		}

		SipUserAccount accountWrapper = accountRegistry.findByAccountId(account.getAccountId());

		if (accountWrapper == null) {
			accountWrapper = createAccountWrapper(account);
		}

		// The account is marked active in storage even when no registration follows.
		accountStore.setAccountActive(account.getAccountId(), true);

		// A wrapper that is already READY gets no register call and no 101 message. Without
		// connectivity the wrapper is set to DISCONNECTED, so reconnectDisconnected can retry it
		// later.
		if (needsRegistration(accountWrapper)) {
			if (!app.connectivityMonitor.isConnected()) {
				accountWrapper.setStatus(AccountStatus.DISCONNECTED);
			} else {
				accountWrapper.register();
			}

			MessageDispatcher handler = userManager.getCallHandler();

			if (handler != null) {
				handler.dispatch(101, accountWrapper);
			}
		}
	}

	/**
	 * Applies only the change names recorded in the wrapper's address set, then clears that set; a
	 * null set returns before anything is cleared. The registry entry for the wrapper's user id is
	 * cast to KeepAliveAccount and used only for the ringtone.
	 */
	public void applyAccountChanges(AccountRecord account) throws RegistrationException {
		SipUserAccount accountWrapper = accountRegistry.findByAccountId(account.getAccountId());
		if (accountWrapper == null) return;

		KeepAliveAccount kaController = (KeepAliveAccount) accountRegistry.findById(accountWrapper.getCurrentUserId());
		Set<String> fields = accountWrapper.getAddresses();

		if (fields == null) return;


		for (String field : fields) {
			AccountChangeField f = AccountChangeField.valueOf(field.toUpperCase(Locale.ENGLISH));

			// No case falls through. CODEC_LIST also calls sendTelEvent, but only for SIP
			// accounts.
			switch (f) {
				case NAME:
					accountWrapper.setAccountName(account.getName());
					MissedCallNotifier.Companion.getInstance().updateUserRegisteredNotification();
					break;

				case RINGTONE_URL:
					if (kaController != null) {
						kaController.setSettingValue(account.getRingtoneUrl());
					}
					break;

				case DTMF_STYLE:
					accountWrapper.reapplyCodecs(account);
					accountWrapper.applyDtmfSettings(account);
					accountWrapper.updateDtmfBand(account);
					break;

				case CODEC_LIST:
					accountWrapper.reapplyCodecs(account);

					if (account.getType().equals(ProtocolType.PROTO_SIP)) {
						accountWrapper.sendTelEvent();
					}
					break;

				case USE_PRECONDITIONS:
					accountWrapper.applySipHeaders(account);
					break;

				case ENABLE_USER_REG_EVENT:
					accountWrapper.applyProxySettings(account);
					break;

				case RTCP_FEEDBACK_TYPE:
					accountWrapper.applyAudioSettings(account);
					break;

				case ENABLE_VIDEO_FMTP:
					accountWrapper.applyDnsSettings(account);
					break;

				default:
			}

		}
		// Cleared only after the loop, so an exception from valueOf or a setter leaves the
		// recorded changes in place for a later call.
		accountWrapper.clearAddresses();
	}

	/**
	 * Toggles the account: an active one is disconnected with notification and an inactive one is
	 * connected. For push-enabled accounts, the X-Push stop header is cleared or added first.
	 */
	public void onAccountChanged(AccountRecord account) {
		try {
			if (account.isActive()) {
				if (account.isEnablePushNotification()) {
					app.getPushManager().clearXPushStopHeaderForAccount(account.getAccountId());
				}
				disconnectAccount(account, true, false, false);
			} else {
				if (account.isEnablePushNotification()) {
					app.getPushManager().addXPushStopHeaderForAccount(account.getAccountId());
				}
				connectAccount(account);
			}
		} catch (RegistrationException ex) {
			PhoneUtils.handleException("AccountManager", ex);
		}
	}

	public void setDefaultAccount(AccountRecord account) {
		// Acts only when the account has a wrapper whose user entry differs from the current one,
		// so choosing the current default again shows no toast.
		SipUserAccount accountWrapper = app.configStore.findByAccountId(account.getAccountId());
		if (accountWrapper != null) {
			Account newDefaultUserId = app.configStore.findById(accountWrapper.getCurrentUserId());

			if (newDefaultUserId != null && !newDefaultUserId.equals(app.configStore.getCurrent())) {
				app.configStore.setCurrent(newDefaultUserId);
				accountStore.setDefaultAccount(account);
				ToastHelper.showToast(app.getString(R.string.toast_change_default_account, account.getName()));
			}
		}
	}

	public final void removeUser(long userId) {
		// Never-registered accounts report -1 and are skipped; removal failures are logged and
		// swallowed.
		if (userId == -1) return;

		if (LogFlags.isDebugLogging()) Logger.log("AccountManager", "removeUser " + userId);

		try {
			userManager.v8(userId);
		} catch (RegistrationException ex) {
			Logger.log("AccountManager", "Remove user failure userId = " + userId);
		}
	}

	public void initializeOnce() {
		// Does nothing until PollEventsService exists. A failure leaves initialized false, so a
		// later call tries again.
		if (!initialized && PollEventsService.hasInstance()) {
			try {
				initializeAccounts();
				initialized = true;
			} catch (RegistrationException ex) {
				PhoneUtils.handleException("AccountManager", ex);
			}
		}
	}

	public final void updateNotification() {
		if (LogFlags.isDebugLogging()) Logger.log("AccountManager", "updateNotification");
		MissedCallNotifier.Companion.getInstance().updateUserRegisteredNotification();
	}

	public void reconnectDisconnected() {
		AccountInfoManager dataManager = AccountInfoManager.getInstance();
		SparseArray<AccountRecord> array = dataManager.getAccounts();

		// Exceptions are caught per account, so one failed connect does not stop the remaining
		// accounts.
		for (int i = 0; i < array.size(); i++) {
			try {
				AccountRecord account = array.valueAt(i);

				SipUserAccount accountWrapper = accountRegistry.findByAccountId(account.getAccountId());

				if (accountWrapper != null && accountWrapper.getStatus().equals(AccountStatus.DISCONNECTED)) {
					connectAccount(account);
				}
			} catch (RegistrationException ex) {
				PhoneUtils.handleException("AccountManager", ex);
			}
		}
	}

	public void disconnectActiveAccounts() {
		// These disconnects are not user-triggered and keep the socket, so wrappers stay in the
		// registry with status DISCONNECTED, where reconnectDisconnected can pick them up.
		List<AccountRecord> activeAccounts = accountStore.getAccounts("is_active = 1");
		int accountsSize = activeAccounts.size();

		for (int i = 0; i < accountsSize; i++) {
			AccountRecord accountEntry = activeAccounts.get(i);
			SipUserAccount accountWrapper = accountRegistry.findByAccountId(accountEntry.getAccountId());
			if (accountWrapper != null) {
				disconnectAccount(accountEntry, true, false, true);
			}
		}
	}

	public List<AccountRecord> getSipAccounts() {
		// Matches rows where is_active is the text '1' and type equals the string form of the SIP
		// enum.
		String selection = "is_active = '1' AND type = '" + ProtocolType.PROTO_SIP.toString() + "'";
		return accountStore.getAccounts(selection);
	}

	public final void initializeAccounts() throws RegistrationException {
		// All stored active flags are cleared first; only accounts connected in the loop below
		// become active again.
		accountStore.deactivateAllAccounts();
		List<AccountRecord> accounts = accountStore.getAccountList();
		pendingRemovalUserIds.clear();
		userManager.clearChannelIds();

		int size = accounts.size();

		for (int i = 0; i < size; i++) {
			AccountRecord account = accounts.get(i);
			createAccountWrapper(account);

			// Every account gets a wrapper, but only enable-on-start accounts connect. A
			// RegistrationException from one account ends the loop and skips the presence update.
			if (account.isEnableOnStart()) {
				connectAccount(account);
			}
		}

		// When the flag is on, the own presence state is copied and published again after the
		// accounts are processed.
		if (FeatureFlags2.isSecureCallingEnabled()) {
			PresenceState state = PresenceManager.getInstance().copyOwnWatcher();
			PresenceManager.getInstance().updateStatus(state, false);
		}
	}

	public final void removeAccount(int accountId, boolean isDisabled) {
		if (LogFlags.isDebugLogging()) Logger.log("AccountManager", "removeAccount " + accountId + " " + isDisabled);

		SipUserAccount accountWrapper = accountRegistry.findByAccountId(accountId);

		if (accountWrapper == null) return;

		// Found by its wrapper, not by user id: an account the engine never registered has user id
		// -1, like every other unregistered one.
		Account user = null;
		for (Account item : accountRegistry.getItems()) {
			if (item.getUserAccount() == accountWrapper) user = item;
		}
		long userId = accountWrapper.getCurrentUserId();

		// The registry entry is removed before the wrapper's threads are stopped. The engine user
		// is deleted here only for accounts that were already disabled; registered ones are
		// deleted after their unregister is confirmed.
		accountRegistry.remove(user);
		accountWrapper.stopInitThread();
		accountWrapper.stopRegisterThread();

		if (isDisabled && PollEventsService.hasInstance()) {
			removeUser(userId);
		}
	}

}
