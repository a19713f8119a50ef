/*
 * Assembles a new AccountRecord from a host, credentials, protocol and transport, filling every
 * other setting from numbered entries in ConfigStore's configuration. The constructor only stores
 * the arguments and creates the empty record. buildAccount then fills and returns that same
 * record, so calling it twice reconfigures one object rather than producing two. The push flag
 * comes from isSipRoutingEnabled, which reads the record's protocol type, so buildAccount must set
 * the type before it calls that helper.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

public class AccountBuilder {

	public String password;
	public ProtocolType protocol;
	public TransportType transport;
	public String username;

	public String hostname;

	/**
	 * The record that buildAccount fills and returns; it is created once in the constructor and
	 * reused on every call.
	 */
	public AccountRecord account;

	public AccountBuilder(String hostname, String password, ProtocolType protocol, TransportType transport, String username) {
		account = new AccountRecord();
		this.hostname = hostname;
		this.password = password;
		this.protocol = protocol;
		this.transport = transport;
		this.username = username;
	}

	public AccountRecord buildAccount(Context context) {
		// The id is set to -1 before the codec lookup below, so getAllCodecs is queried with -1
		// rather than with any stored account's id.
		account.setAccountId(-1);
		account.setName(username + "@" + hostname);
		account.setUsername(username);
		account.setPassword(password);
		account.setHost(hostname);
		String authUser = ConfigStore.getConfiguration().getString(202);
		account.setAuthenticationUser(authUser);
		String outboundProxy = ConfigStore.getConfiguration().getString(203);
		account.setOutboundProxy(outboundProxy);

		// Only IAX accounts get an empty context; other protocols leave the context unset here.
		if (protocol.equals(ProtocolType.PROTO_IAX)) {
			account.setContext("");
		}

		List<AccountEntryBase> accountEntries = ValnorelDatabase.getInstance().getAllCodecs(account.getAccountId());
		account.setCodecList(accountEntries);
		account.setType(protocol);
		// The transport is stored in its toString form, not as the enum.
		account.setTransportType(transport.toString());
		account.setCallerId("");
		account.setCallerNumber("");

		// Number-rewriting settings are kept in a separate ContentRecord, which is attached to the
		// account below.
		ContentRecord accountEntry = new ContentRecord();
		boolean rewritingEnabled = ConfigStore.getConfiguration().getBoolean(212);
		accountEntry.setRewritingEnabled(rewritingEnabled);

		String areaCode = ConfigStore.getConfiguration().getString(213);
		accountEntry.setNumberRewritingPattern(areaCode);

		boolean stripped = ConfigStore.getConfiguration().getBoolean(214);
		accountEntry.setRewritingActive(stripped);

		String countryCode = ConfigStore.getConfiguration().getString(215);
		accountEntry.setNumberRewritingCountry(countryCode);

		String customPrefix = ConfigStore.getConfiguration().getString(216);
		accountEntry.setNumberRewritingPrefix(customPrefix);

		account.setNumberRewritingEntry(accountEntry);

		// Call-through and transport settings start as fresh default objects; no configuration
		// values go into them here.
		account.setSessionConfig(new CallThroughHandler());

		account.setTransportSettings(new TransportSettings());

		String keepAliveType = ConfigStore.getConfiguration().getString(222);
		account.setKeepAliveType(keepAliveType);

		// expiry and keep alive values depend on the transport
		if (transport.equals(TransportType.E_TRANSPORT_UDP)) {
			account.setRegistrationExpiryTime(ConfigStore.getConfiguration().getString(220));
			account.setKeepAliveTimeOut(ConfigStore.getConfiguration().getString(237));
		} else {
			account.setRegistrationExpiryTime(ConfigStore.getConfiguration().getString(221));
			account.setKeepAliveTimeOut(ConfigStore.getConfiguration().getString(236));
		}

		boolean value = ConfigStore.getConfiguration().getBoolean(233);
		account.setUseRportForMedia(value);

		value = ConfigStore.getConfiguration().getBoolean(232);
		account.setUseRportForSignaling(value);

		String dtmfStyle = ConfigStore.getConfiguration().getString(234);
		account.setDtmfStyle(dtmfStyle);

		String mwiSubscription = ConfigStore.getConfiguration().getString(235);
		account.setMwiSubscription(mwiSubscription);

		String valueS = ConfigStore.getConfiguration().getString(228);
		account.setUseStun(valueS);

		// Server, port and refresh period are filled only when the stored mode string equals the
		// string form of StunMode.USE_CUSTOM; other modes leave them unset. The integers are
		// turned into strings because the record stores them as text.
		if (account.getUseStun().equals(StunMode.USE_CUSTOM.toString())) {
			account.setStunServer(ConfigStore.getConfiguration().getString(229));
			int stunPort = ConfigStore.getConfiguration().getInteger(230);
			int stunRefreshPeriod = ConfigStore.getConfiguration().getInteger(231);
			String stunPortS = String.valueOf(stunPort);
			String stunRefreshPeriodS = String.valueOf(stunRefreshPeriod);
			account.setStunPort(stunPortS);
			account.setStunRefreshPeriod(stunRefreshPeriodS);
		}

		account.setEnableOnStart(ConfigStore.getConfiguration().getBoolean(208));

		account.setEnablePushNotification(isSipRoutingEnabled());

		account.setLevel(resolveAccountType());

		account.setUseZtrp(ConfigStore.getConfiguration().getBoolean(210));

		account.setUseStrp(ConfigStore.getConfiguration().getBoolean(211));

		account.setEnablePublishPresence(ConfigStore.getConfiguration().getBoolean(241));

		account.setEnableSubscribePresence(ConfigStore.getConfiguration().getBoolean(207));

		String rtcpString = ConfigStore.getConfiguration().getString(242);
		// RtpProfile.valueOf throws if the stored string names no constant, so buildAccount fails
		// instead of falling back to a default.
		RtpProfile rtcp = RtpProfile.valueOf(rtcpString);
		account.setRtcpType(rtcp);

		account.setEnableVideoFmtp(ConfigStore.getConfiguration().getBoolean(219));

		return account;
	}

	/**
	 * Returns PRO when the app reports premium or the online-status flag is on, otherwise FREE;
	 * either condition alone is enough.
	 */
	public final AccountBase.AccountLevel resolveAccountType() {
		final boolean premium = ValnorelApp.getInstance().isPremium() || FeatureFlags2.isOnlineStatusActive();
		return premium ? AccountBase.AccountLevel.PRO : AccountBase.AccountLevel.FREE;
	}

	/**
	 * True only when push is enabled, the record's type is SIP, and the validator built over the
	 * push manager's tracker accepts the account. The && chain stops early, so no validator is
	 * built when push is off or for non-SIP accounts. It relies on the account's type already
	 * being set.
	 */
	public final boolean isSipRoutingEnabled() {
		return PushPreferences.isPushEnabled() && account.getType().equals(ProtocolType.PROTO_SIP) && new PrivateIpValidator(ValnorelApp.getInstance().getPushManager().getTracker()).isRoutableTarget(account);
	}

}
