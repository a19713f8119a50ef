/*
 * Backs the settings screen for one SIP account: it finds the widgets from the SIP preferences
 * XML, fills them from configuration defaults or from a stored AccountRecord, and copies them back
 * into an AccountRecord on save. bindPreferences sets every widget field, so it must run before
 * fillDefaults, populatePreferences, fillAccountFromPrefs or any listener, all of which use those
 * fields directly. Change listeners add keys to the inherited changedKeys set and keep linked
 * options consistent: TLS with SRTP, rport and mediasec; STUN mode with the STUN fields; presence
 * with user consent; push with the RTP proxy box. Custom STUN values are cached in the saved*
 * fields so that switching STUN mode and back keeps what the user typed. A background task checks
 * the outbound proxy or host for a private address and adjusts the push box, and an edited video
 * codec list comes back from CodecActivity and is written to the database once the account has an
 * id.
 */
package valnorel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.valnorel.android.context.database.model.ParcelEntry;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.CodecActivity;
import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;
import com.valnorel.android.preferences.api.ListPreferenceWrapper;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;

/**
 * Implements SrtpDialog.SrtpListener so that the dialog opened by showTransportWarningDialog
 * reports the user's choice back through onAccept and onReject.
 */
public class SipPreferencesFragment extends BaseAccountPreferenceFragment implements SrtpDialog.SrtpListener {

    private static final String TAG_LOG = "SIPPreferencesFragment";

    public EditTextPreference authenticationUser;

    public EditTextPreference outboundProxy;

    public ListPreference transportType;

    public CheckBoxPreference useRportForSignalling;

    public CheckBoxPreference useRportForMedia;

    public ListPreference dtmfStyle;

    public ListPreference mwiSubscribeList;

    public CheckBoxPreference zrtpEnable;

    public Preference videoCodecSettings;

    /**
     * Stays null until CodecActivity returns a list in onActivityResult; openCodecSettings and
     * onAccountIdAssigned both check for null before using it.
     */
    public ArrayList<AccountEntryBase> codecList;

    public CheckBoxPreference srtpEnable;

    public CheckBoxPreference enablePresence;

    public CheckBoxPreference enablePublishPresence;

    public ListPreference keepAliveType;

    public EditTextPreference keepAliveCustomInterval;

    public CheckBoxPreference enableIpv6;

    public CheckBoxPreference enableRtpProxy;

    public CheckBoxPreference enablePushPerAccount;

    public CheckBoxPreference usePreconditions;

    public CheckBoxPreference enableUserRegEvent;

    public CheckBoxPreference enableVideoFmtp;

    public CheckBoxPreference enableCallthrough;

    /**
     * Read once when the fragment is built; every default in this class comes from its numbered
     * entries.
     */
    public Configuration2 configuration = ConfigStore.getConfiguration();

    /**
     * Call-through record for the account, loaded in populatePreferences by the AccountRecord's
     * id. It is separate from super.account and may be null, so every use checks it first.
     */
    public CallThrough account;

    public EditTextPreference stunPort;

    public EditTextPreference stunRefreshPeriod;

    public EditTextPreference stunServer;

    public ListPreference useStun;

    public CheckBoxPreference stunFlagsAllowOnPrivateAddr;

    public CheckBoxPreference stunFlagsAllowWithPrivateSrv;

    public CheckBoxPreference stunDnsSrvRequests;

    /**
     * The saved* fields cache the custom STUN values. The server, port and refresh-period
     * listeners update them, and applyStunConfigMode writes them back into the widgets when the
     * mode changes to custom.
     */
    public String savedStunServer;

    public String savedStunPort;

    public String savedStunRefreshPeriod;

    public boolean savedStunFlagOnPrivateAddr;

    public boolean savedStunFlagWithPrivateSrv;

    public boolean savedStunDnsSrvRequests;

    public ListPreference rtcpFeedback;

    public CheckBoxPreference enableMediasec;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the protocol on the base class's account record right after the base setup, so that
        // getAccountType, which reads this value, returns SIP.
        super.account.setType(ProtocolType.PROTO_SIP);
        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG_LOG, "onCreate");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG_LOG, "onResume");
        }

        ((CheckBoxPreferenceWrapper) enablePresence).refresh();
        ((CheckBoxPreferenceWrapper) enablePublishPresence).refresh();
        ((CheckBoxPreferenceWrapper) zrtpEnable).refresh();

        // The MWI list is the only preference checked for null here.
        if (mwiSubscribeList != null) {
            ((ListPreferenceWrapper) mwiSubscribeList).refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG_LOG, "onDestroy");
        }
    }

    @Override
    public void onPreferenceValueChanged(SharedPreferences preferences, String key) {
        super.onPreferenceValueChanged(preferences, key);
        // Changing the transport rewrites the expiry field from one of two configuration entries.
        // For example, switching from UDP to TLS fills it from entry 221, and switching back to
        // UDP fills it from entry 220.
        if (key.equals(getString(R.string.pref_key_transport_type))) {
            if (preferences.getString(key, "").equals(TransportType.E_TRANSPORT_UDP.toString())) {
                expiryTimePref.setText(configuration.getString(220));
            } else {
                expiryTimePref.setText(configuration.getString(221));
            }
        }
        // The publish-presence change is pushed to PresenceManager at once, but only when the
        // secure-calling flag is on.
        if (key.equals(getString(R.string.pref_key_enable_publish_presence))) {
            boolean enabled = preferences.getBoolean(key, false);
            if (FeatureFlags2.isSecureCallingEnabled()) {
                PresenceManager.getInstance().publishContact(super.account, enabled);
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The outbound proxy and the host share this path. A non-empty value starts a background
        // private-address check, while an empty value skips it. The base class's result still
        // decides whether the value is accepted.
        if (preference.getKey().equals(getString(R.string.pref_key_outbound_proxy)) || preference.getKey().equals
                (getString(R.string.pref_key_host))) {
            String value = (String) newValue;

            if (!TextUtils.isEmpty(value)) {
                new OutboundProxyCheckTask().execute(value);
            }
        }
        return super.onPreferenceChange(preference, newValue);
    }

    @Override
    public void fillDefaults() {
        super.fillDefaults();
        authenticationUser.setText(configuration.getString(202));
        outboundProxy.setText(configuration.getString(203));
        transportType.setValue(configuration.getString(226));
        useStun.setValue(configuration.getString(228));
        stunServer.setText(configuration.getString(229));
        stunPort.setText(configuration.getString(230));
        stunRefreshPeriod.setText(configuration.getString(231));
        // Refills the STUN cache from the same entries 229 to 231 and the flag entries 238 to 240,
        // so a later switch to custom mode starts from the defaults.
        loadStunDefaults();
        useRportForSignalling.setChecked(configuration.getBoolean(232));
        useRportForMedia.setChecked(configuration.getBoolean(233));
        dtmfStyle.setValue(configuration.getString(234));
        mwiSubscribeList.setValue(configuration.getString(235));

        // When configuration list 2202 names the outbound proxy key, the outbound proxy text is
        // set again from entry 203.
        if (configuration.getStringList(2202).contains
                (getString(R.string.pref_key_outbound_proxy))) {
            String value = configuration.getString(203);
            outboundProxy.setText(value);
        }
        zrtpEnable.setChecked(configuration.getBoolean(210));
        srtpEnable.setChecked(configuration.getBoolean(211));
        enablePresence.setChecked(configuration.getBoolean(207));
        enablePublishPresence.setChecked(configuration.getBoolean(241));
        enableIpv6.setChecked(configuration.getBoolean(227));
        keepAliveType.setValue(configuration.getString(222));
        enableRtpProxy.setChecked(configuration.getBoolean(224));
        enablePushPerAccount.setChecked(configuration.getBoolean(225));

        // The keep-alive interval default follows the default transport: UDP takes entry 237 and
        // any other transport takes entry 236.
        if (configuration.getString(226).equals(TransportType.E_TRANSPORT_UDP.toString())) {
            keepAliveCustomInterval.setText(configuration.getString(237));

        } else {
            keepAliveCustomInterval.setText(configuration.getString(236));
        }
        usePreconditions.setChecked(configuration.getBoolean(217));
        enableUserRegEvent.setChecked(configuration.getBoolean(218));
        enableVideoFmtp.setChecked(configuration.getBoolean(219));
        rtcpFeedback.setValue(configuration.getString(242));
        enableMediasec.setChecked(configuration.getBoolean(244));
    }

    /**
     * Copies the configured STUN defaults into the cache only. The visible widgets are left
     * untouched.
     */
    public final void loadStunDefaults() {
        savedStunServer = configuration.getString(229);
        savedStunPort = configuration.getString(230);
        savedStunRefreshPeriod = configuration.getString(231);
        savedStunFlagOnPrivateAddr = configuration.getBoolean(238);
        savedStunFlagWithPrivateSrv = configuration.getBoolean(239);
        savedStunDnsSrvRequests = configuration.getBoolean(240);
    }

    @Override
    public void bindPreferences() {
        // Each findPreference result is used without a null check, so the XML must declare every
        // key looked up here.
        super.bindPreferences();
        authenticationUser = (EditTextPreference) findPreference(getString(R.string.pref_key_authentication_user));
        authenticationUser.setOnPreferenceChangeListener(this);
        outboundProxy = (EditTextPreference) findPreference(getString(R.string.pref_key_outbound_proxy));
        outboundProxy.setSummary(R.string.pref_hint_host);
        outboundProxy.setOnPreferenceChangeListener(this);
        transportType = (ListPreference) findPreference(getString(R.string.pref_key_transport_type));
        // Most listeners below are anonymous classes that only forward to private handlers, which
        // keeps the logic in named methods.
        transportType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return handleTransportChange(preference, newValue);
            }
        });

        // With the auto-answer flag on, the transport list uses the alternate entry and value
        // arrays, so the stored transport must be one of those values.
        if (FeatureFlags2.isAutoAnswerEnabled()) {
            transportType.setEntries(R.array.pref_select_transport_type_gold);
            transportType.setEntryValues(R.array.pref_select_transport_type_values_gold);
        }
        stunServer = (EditTextPreference) findPreference(getString(R.string.pref_key_stun_server));
        stunServer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onStunServerChange(preference, newValue);
            }
        });

        stunPort = (EditTextPreference) findPreference(getString(R.string.pref_key_stun_port));
        stunPort.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onStunPortChange(preference, newValue);
            }
        });

        stunRefreshPeriod = (EditTextPreference) findPreference(getString(R.string.pref_key_stun_refresh_period));
        stunRefreshPeriod.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onStunRefreshPeriodChange(preference, newValue);
            }
        });

        useStun = (ListPreference) findPreference(getString(R.string.pref_key_use_stun));
        useStun.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onUseStunChange(preference, newValue);
            }
        });

        useRportForSignalling = (CheckBoxPreference) findPreference(getString(R.string.pref_key_use_rport_for_signalling));
        useRportForSignalling.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onUseRportForSignallingChange(preference, newValue);
            }
        });
        useRportForMedia = (CheckBoxPreference) findPreference(getString(R.string.pref_key_use_rport_for_media));
        useRportForMedia.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onUseRportForMediaChange(preference, newValue);
            }
        });
        dtmfStyle = (ListPreference) findPreference(getString(R.string.pref_key_dtmf_style));
        mwiSubscribeList = (ListPreference) findPreference(getString(R.string.pref_key_subscribe_mwi));
        mwiSubscribeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onMwiChange(preference, newValue);
            }
        });
        zrtpEnable = (CheckBoxPreference) findPreference(getString(R.string.pref_key_zrtp_enable));
        zrtpEnable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onZrtpChange(preference, newValue);
            }
        });
        videoCodecSettings = findPreference(getString(R.string.pref_key_video_codec_settings));
        videoCodecSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return openCodecSettings(preference);
            }
        });

        // The codec button is disabled rather than hidden when video is not allowed.
        if (!FeatureFlags2.isVideoAllowed()) {
            videoCodecSettings.setEnabled(false);
        }
        srtpEnable = (CheckBoxPreference) findPreference(getString(R.string.pref_key_srtp_enable));
        srtpEnable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return handleSrtpChange(preference, newValue);
            }
        });
        // The SRTP box is enabled by the call-recording flag; handleTransportChange tests this
        // enabled state before clearing SRTP.
        srtpEnable.setEnabled(FeatureFlags2.isCallRecordingAllowed());

        enablePresence = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_presence));

        enablePresence.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onPresenceChange(preference, newValue);
            }
        });
        enablePublishPresence = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_publish_presence));

        enablePublishPresence.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onPublishPresenceChange(preference, newValue);
            }
        });
        keepAliveType = (ListPreference) findPreference(getString(R.string.pref_key_keep_alive_type));
        keepAliveType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onKeepAliveTypeChange(preference, newValue);
            }
        });
        keepAliveCustomInterval = (EditTextPreference) findPreference(getString(R.string.pref_key_keep_alive_custom_interval));
        keepAliveCustomInterval.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onKeepAliveIntervalChange(preference, newValue);
            }
        });

        enableIpv6 = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_ipv6));
        enableIpv6.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onEnableIpv6Change(preference, newValue);
            }
        });

        enableRtpProxy = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_rtp_proxy));
        enableRtpProxy.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onEnableRtpProxyChange(preference, newValue);
            }
        });

        enablePushPerAccount = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_push_per_account));
        // Uses a named listener class that also clears the RTP proxy box when push is turned off.
        enablePushPerAccount.setOnPreferenceChangeListener(new PushPerAccountListener());
        // No change listener is attached to these four, so their edits are not added to
        // changedKeys by this class.
        usePreconditions = (CheckBoxPreference) findPreference(getString(R.string.pref_key_use_preconditions));
        enableUserRegEvent = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_user_reg_event));
        enableVideoFmtp = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_video_fmtp));
        enableCallthrough = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_callthrough));

        stunFlagsAllowOnPrivateAddr = (CheckBoxPreference) findPreference(getString(R.string
                .pref_key_set_user_stun_flags_allow_on_private_addr));
        stunFlagsAllowOnPrivateAddr.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onStunFlagsOnPrivateAddrChange(preference, newValue);
            }
        });

        stunFlagsAllowWithPrivateSrv = (CheckBoxPreference) findPreference(getString(R.string
                .pref_key_set_user_stun_flags_allow_with_private_srv));
        stunFlagsAllowWithPrivateSrv.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onStunFlagsWithPrivateSrvChange(preference, newValue);
            }
        });

        stunDnsSrvRequests = (CheckBoxPreference) findPreference(getString(R.string.pref_key_set_stun_dns_srv_requests));
        stunDnsSrvRequests.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onStunDnsSrvRequestsChange(preference, newValue);
            }
        });

        rtcpFeedback = (ListPreference) findPreference(getString(R.string.pref_key_rtcp_feedback));
        enableMediasec = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_mediasec));
    }

    /**
     * Sends the account id, the video codec type and, when present, the list already edited in
     * this session, so that CodecActivity starts from that list. Request code 6 is matched in
     * onActivityResult.
     */
    private boolean openCodecSettings(Preference preference) {
        Intent intent = new Intent(getActivity(), CodecActivity.class);
        intent.putExtra("account_id", super.account.getAccountId());
        intent.putExtra("codec_type", "video_codec");

        if (codecList != null) {
            intent.putExtra("com.valnorel.android.zoiperbeta.app.ui.CodecActivity.CodecEntryList", new ParcelEntry(codecList));
        }
        startActivityForResult(intent, 6);
        return true;
    }

    /**
     * The three STUN flag handlers only record the key and accept the value. Their cached copies
     * change only through loadStunSettings, loadStunDefaults and populatePreferences.
     */
    private boolean onStunDnsSrvRequestsChange(Preference preference, Object newValue) {
        changedKeys.add(preference.getKey());
        return true;
    }

    private boolean onStunFlagsWithPrivateSrvChange(Preference preference, Object newValue) {
        changedKeys.add(preference.getKey());
        return true;
    }

    private boolean onStunFlagsOnPrivateAddrChange(Preference preference, Object newValue) {
        changedKeys.add(preference.getKey());
        return true;
    }

    /**
     * Turning SRTP on while the transport is not TLS opens SrtpDialog. The box is still accepted;
     * onReject unchecks it again, and onAccept switches the transport to TLS. Turning SRTP off
     * also unchecks mediasec.
     */
    private boolean handleSrtpChange(Preference preference, Object newValue) {
        changedKeys.add(preference.getKey());
        Boolean value = (Boolean) newValue;
        if (value && !transportType.getValue().equals(TransportType.E_TRANSPORT_TLS.toString())) {
            showTransportWarningDialog();

        } else if (!value) {
            enableMediasec.setChecked(false);
        }
        return true;
    }

    /**
     * The remaining handlers below record the key and always accept.
     */
    private boolean onEnableRtpProxyChange(Preference preference, Object newValue) {
        changedKeys.add(preference.getKey());
        return true;
    }

    private boolean onEnableIpv6Change(Preference preference, Object newValue) {
        changedKeys.add(preference.getKey());
        return true;
    }

    private boolean onKeepAliveTypeChange(Preference preference, Object newValue) {
        changedKeys.add(preference.getKey());
        return true;
    }

    private boolean onKeepAliveIntervalChange(Preference preference, Object newValue) {
        changedKeys.add(preference.getKey());
        return true;
    }

    /**
     * Refuses the change when the secure-calling flag is off. Returning false leaves the box as it
     * was and records nothing.
     */
    private boolean onPublishPresenceChange(Preference preference, Object newValue) {
        if (FeatureFlags2.isSecureCallingEnabled()) {
            changedKeys.add(preference.getKey());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turning presence on is always refused here. The consent dialog then calls setEnablePresence,
     * which sets the box through setChecked and does not pass through this listener. Turning it
     * off is accepted only with the secure-calling flag on.
     */
    private boolean onPresenceChange(Preference preference, Object newValue) {
        if (newValue instanceof Boolean && (Boolean) newValue) {
            // Enabling presence requires the user's consent first; the dialog sets the value
            new PresenceUserConsentDialogController(getString(R.string.no),
                    getString(R.string.button_ok), this::setEnablePresence)
                    .show(ActivityUtils.findAppCompatActivity(getActivity()).getSupportFragmentManager());
            return false;
        } else if (FeatureFlags2.isSecureCallingEnabled()) {
            changedKeys.add(preference.getKey());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Callback for the consent dialog, which decides the checked state itself.
     */
    public final void setEnablePresence(boolean value) {
        enablePresence.setChecked(value);
    }

    /**
     * ZRTP changes are accepted only when the codec-selectable flag is on; otherwise the box stays
     * unchanged.
     */
    private boolean onZrtpChange(Preference preference, Object newValue) {
        if (FeatureFlags2.isCodecSelectable()) {
            changedKeys.add(preference.getKey());
            return true;
        }
        return false;
    }

    private boolean onMwiChange(Preference preference, Object newValue) {
        changedKeys.add(preference.getKey());
        return true;
    }

    /**
     * Enables or disables the STUN fields for the new mode, records the key, then refills the
     * fields from the cache, the defaults or blanks.
     */
    private boolean onUseStunChange(Preference preference, Object newValue) {
        String value = newValue.toString();
        setStunFieldsEnabled(value);
        changedKeys.add(preference.getKey());
        applyStunConfigMode(value);
        return true;
    }

    /**
     * Only the custom mode enables all six STUN widgets. Any other non-null mode disables them,
     * and null leaves their state as it is.
     */
    public final void setStunFieldsEnabled(String value) {
        if (value != null) {
            if (value.equals(StunMode.USE_CUSTOM.toString())) {
                stunServer.setEnabled(true);
                stunPort.setEnabled(true);
                stunRefreshPeriod.setEnabled(true);
                stunFlagsAllowOnPrivateAddr.setEnabled(true);
                stunFlagsAllowWithPrivateSrv.setEnabled(true);
                stunDnsSrvRequests.setEnabled(true);

            } else {
                stunServer.setEnabled(false);
                stunPort.setEnabled(false);
                stunRefreshPeriod.setEnabled(false);
                stunFlagsAllowOnPrivateAddr.setEnabled(false);
                stunFlagsAllowWithPrivateSrv.setEnabled(false);
                stunDnsSrvRequests.setEnabled(false);
            }
        }
    }

    /**
     * Custom mode restores the cached values; default mode shows the configured values without
     * touching the cache; NO blanks the texts and clears the flags. Any other mode changes
     * nothing. Because setText and setChecked do not call the change listeners, the cache
     * survives: if a user types server X, switches to default, then back to custom, X is shown
     * again.
     */
    public final void applyStunConfigMode(String stunMode) {
        if (stunMode.equals(StunMode.USE_CUSTOM.toString())) {
            stunServer.setText(savedStunServer);
            stunPort.setText(savedStunPort);
            stunRefreshPeriod.setText(savedStunRefreshPeriod);
            stunFlagsAllowOnPrivateAddr.setChecked(savedStunFlagOnPrivateAddr);
            stunFlagsAllowWithPrivateSrv.setChecked(savedStunFlagWithPrivateSrv);
            stunDnsSrvRequests.setChecked(savedStunDnsSrvRequests);

        } else if (stunMode.equals(StunMode.USE_DEFAULT.toString())) {
            stunServer.setText(configuration.getString(229));
            stunPort.setText(configuration.getString(230));
            stunRefreshPeriod.setText(configuration.getString(231));
            stunFlagsAllowWithPrivateSrv.setChecked(configuration.getBoolean(239));
            stunFlagsAllowOnPrivateAddr.setChecked(configuration.getBoolean(238));
            stunDnsSrvRequests.setChecked(configuration.getBoolean(240));

        } else if (stunMode.equals(StunMode.NO.toString())) {
            stunServer.setText("");
            stunPort.setText("");
            stunRefreshPeriod.setText("");
            stunFlagsAllowWithPrivateSrv.setChecked(false);
            stunFlagsAllowOnPrivateAddr.setChecked(false);
            stunDnsSrvRequests.setChecked(false);
        }
    }

    private boolean onUseRportForSignallingChange(Preference preference, Object newValue) {
        changedKeys.add(preference.getKey());
        return true;
    }

    private boolean onUseRportForMediaChange(Preference preference, Object newValue) {
        changedKeys.add(preference.getKey());
        return true;
    }

    /**
     * Selecting TLS while rport for signalling is off shows the TLS warning. Leaving TLS while the
     * SRTP box is enabled unchecks both SRTP and mediasec, so SRTP is never left on without TLS
     * through this path.
     */
    private boolean handleTransportChange(Preference preference, Object newValue) {
        changedKeys.add(preference.getKey());
        boolean isTLSSelected = newValue.toString().equals(TransportType.E_TRANSPORT_TLS.toString());

        if (isTLSSelected && !useRportForSignalling.isChecked()) {
            showTlsWarningDialog();
        }

        if (!isTLSSelected && srtpEnable.isEnabled()) {
            srtpEnable.setChecked(false);
            enableMediasec.setChecked(false);
        }
        return true;
    }

    /**
     * The positive button turns rport for signalling on and the negative button turns it off; each
     * button also dismisses the dialog.
     */
    public final void showTlsWarningDialog() {
        new TlsWarningDialog(getContext()) {
            @Override
            public void onPositive(View v, Dialog dialog) {
                super.onPositive(v, dialog);
                useRportForSignalling.setChecked(true);
                dialog.dismiss();
            }

            @Override
            public void onNegative(View v, Dialog dialog) {
                super.onNegative(v, dialog);
                useRportForSignalling.setChecked(false);
                dialog.dismiss();
            }
        }.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void populatePreferences(AccountRecord account) {
        super.populatePreferences(account);
        this.account = ValnorelDatabase.getInstance().getCallThrough(account.getAccountId());

        authenticationUser.setText(account.getAuthenticationUser());
        outboundProxy.setText(account.getOutboundProxy());
        transportType.setValue(account.getTransportType());
        useStun.setValue(account.getUseStun());
        // The enabled state is set from the stored mode before the STUN fields are filled.
        setStunFieldsEnabled(account.getUseStun());
        // Order matters. loadStunSettings caches the stored values, then applyStunSettings fills
        // the widgets; in default or NO mode it reloads the cache from the defaults. For an
        // account stored in default mode, a later switch to custom therefore shows the configured
        // values, not the stored ones.
        loadStunSettings(account);
        applyStunSettings(account);
        useRportForSignalling.setChecked(account.isUseRportForSignaling());
        useRportForMedia.setChecked(account.isUseRportForMedia());
        dtmfStyle.setValue(account.getDtmfStyle());
        mwiSubscribeList.setValue(account.getMwiSubscription());
        zrtpEnable.setChecked(account.isUseZtrp());
        srtpEnable.setChecked(account.isUseStrp());
        enablePresence.setChecked(account.isEnableSubscribePresence());
        enablePublishPresence.setChecked(account.isEnablePublishPresence());
        enableIpv6.setChecked(account.isEnableIPv6());

        enableRtpProxy.setChecked(account.isEnableRegistration());

        enablePushPerAccount.setChecked(account.isEnablePushNotification());

        keepAliveType.setValue(account.getKeepAliveType());
        keepAliveCustomInterval.setText(account.getKeepAliveTimeOut());
        usePreconditions.setChecked(account.isUsePreconditions());
        enableUserRegEvent.setChecked(account.isEnableUserRegEvent());
        enableVideoFmtp.setChecked(account.isEnableVideoFmtp());

        // The call-through box is set only when both the widget and the record exist; otherwise
        // the gap is just logged.
        if (enableCallthrough != null && this.account != null) {
            enableCallthrough.setChecked(this.account.isEnabled());

        } else if (LogFlags.isDebugLogging()) {
            Logger.log(TAG_LOG, "Could not init the call through field");
        }
        // The list holds the enum constant name, which fillAccountFromPrefs turns back into an
        // RtpProfile with valueOf.
        rtcpFeedback.setValue(account.getRtcpType().toString());
        enableMediasec.setChecked(account.isUserForceMediasec());
    }

    public final void loadStunSettings(AccountRecord account) {
        savedStunServer = account.getStunServer();
        savedStunPort = account.getStunPort();
        savedStunRefreshPeriod = account.getStunRefreshPeriod();
        savedStunFlagOnPrivateAddr = account.isStunAllowOnPrivateAddr();
        savedStunFlagWithPrivateSrv = account.isStunAllowWithPrivateSrv();
        savedStunDnsSrvRequests = account.isUseStunDnsSrvReq();
    }

    @Override
    public ProtocolType getAccountType() {
        return super.account.getType();
    }

    @Override
    public int getPreferencesResId() {
        return R.xml.sip_preferences;
    }

    @Override
    public int getTitleResId() {
        return R.string.pref_label_sip_account;
    }

    @Override
    public AccountRecord fillAccountFromPrefs(AccountRecord account) {
        // The base class fills the shared fields first; this method adds the SIP-specific ones and
        // returns the same record.
        account = super.fillAccountFromPrefs(account);

        // When configuration entry 106 is true, the authentication user is the trimmed username
        // and this screen's own field is ignored.
        if (configuration.getBoolean(106)) {
            account.setAuthenticationUser(usernamePref.getText().trim());
        } else {
            String text = authenticationUser.getText();
            if (text != null) {
                account.setAuthenticationUser(text.trim());
            }
        }

        // A null text leaves the matching record field as it was, rather than clearing it.
        String text = outboundProxy.getText();
        if (text != null) {
            account.setOutboundProxy(text.trim());
        }
        account.setTransportType(transportType.getValue().trim());
        account.setUseStun(useStun.getValue().trim());

        text = stunServer.getText();
        if (text != null) {
            account.setStunServer(text.trim());
        }
        text = stunPort.getText();
        if (text != null) {
            account.setStunPort(text.trim());
        }
        text = stunRefreshPeriod.getText();
        if (text != null) {
            account.setStunRefreshPeriod(text.trim());
        }

        account.setDtmfStyle(dtmfStyle.getValue().trim());
        account.setMwiSubscription(mwiSubscribeList.getValue());
        account.setUseRportForSignaling(useRportForSignalling.isChecked());
        account.setUseRportForMedia(useRportForMedia.isChecked());
        account.setUseZtrp(zrtpEnable.isChecked());
        account.setUseStrp(srtpEnable.isChecked());
        account.setEnableSubscribePresence(enablePresence.isChecked());
        account.setEnablePublishPresence(enablePublishPresence.isChecked());
        account.setEnableIPv6(enableIpv6.isChecked());
        account.setEnableRegistration(enableRtpProxy.isChecked());
        account.setEnablePushNotification(enablePushPerAccount.isChecked());
        account.setKeepAliveType(keepAliveType.getValue().trim());
        // The keep-alive interval is trimmed and copied as text; no range check is made here.
        account.setKeepAliveTimeOut(keepAliveCustomInterval.getText().trim());
        account.setUsePreconditions(usePreconditions.isChecked());
        account.setEnableUserRegEvent(enableUserRegEvent.isChecked());
        account.setEnableVideoFmtp(enableVideoFmtp.isChecked());

        // The call-through record is updated and attached to the account only when both the record
        // and its checkbox exist.
        if (enableCallthrough != null && this.account != null) {
            this.account.setEnabled(enableCallthrough.isChecked());
            account.setSessionConfig(this.account);
        }
        account.setStunAllowOnPrivateAddr(stunFlagsAllowOnPrivateAddr.isChecked());
        account.setStunAllowWithPrivateSrv(stunFlagsAllowWithPrivateSrv.isChecked());
        account.setUseStunDnsSrvReq(stunDnsSrvRequests.isChecked());

        // valueOf needs the list value to be an exact RtpProfile constant name; any other value
        // throws IllegalArgumentException.
        account.setRtcpType(RtpProfile.valueOf(rtcpFeedback.getValue().trim()));
        account.setUserForceMediasec(enableMediasec.isChecked());
        return account;
    }

    @Override
    public void onAccountChanged(AccountRecord oldAccount, AccountRecord newAccount) {
        // Each pair of values, with a key name, is passed to markIfDiffers. Booleans are compared
        // as the strings "true" and "false", and the RTCP type by its enum name.
        markIfDiffers(oldAccount.getName(), newAccount.getName(), "name");
        markIfDiffers(oldAccount.getRingtoneUrl(), newAccount.getRingtoneUrl(), "ringtone_url");
        markIfDiffers(oldAccount.getDtmfStyle(), newAccount.getDtmfStyle(), "dtmf_style");
        markIfDiffers(String.valueOf(oldAccount.isUsePreconditions()), String.valueOf(newAccount.isUsePreconditions()),
                "use_preconditions");
        markIfDiffers(String.valueOf(oldAccount.isEnableUserRegEvent()), String.valueOf(newAccount.isEnableUserRegEvent()),
                "enable_user_reg_event");
        markIfDiffers(String.valueOf(oldAccount.isEnableVideoFmtp()), String.valueOf(newAccount.isEnableVideoFmtp()),
                "enable_video_fmtp");
        markIfDiffers(oldAccount.getRtcpType().toString(), newAccount.getRtcpType().toString(),
                "rtcp_feedback_type");
    }

    @Override
    public void validateFields(PreferenceCollector preferenceCollector) {
        // Transport, STUN mode and DTMF style are always checked. STUN server, port and refresh
        // period are checked only in custom mode, so a blank server is not checked in default
        // mode. The MWI list is checked only when push is enabled.
        super.validateFields(preferenceCollector);
        preferenceCollector.checkField(transportType);
        preferenceCollector.checkField(useStun);
        String useStunValue = useStun.getValue();
        if (useStunValue != null && useStunValue.equals(StunMode.USE_CUSTOM.toString())) {
            preferenceCollector.checkField(stunServer);
            preferenceCollector.checkField(stunPort);
            preferenceCollector.checkField(stunRefreshPeriod);
        }
        preferenceCollector.checkField(dtmfStyle);
        if (FeatureFlags2.isPushEnabled()) {
            preferenceCollector.checkField(mwiSubscribeList);
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // With push disabled, tapping the MWI list opens no dialog, so its value cannot change.
        // Every other preference opens its dialog as usual.
        if (preference instanceof ListPreferenceWrapper && preference.getKey().equals(getString(R.string
                .pref_key_subscribe_mwi))) {

            if (FeatureFlags2.isPushEnabled()) {
                super.onDisplayPreferenceDialog(preference);
            }

        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onReject(Dialog dialog) {
        // Called when the user declines switching to TLS, so the SRTP box checked by
        // handleSrtpChange is undone.
        srtpEnable.setChecked(false);
        dialog.dismiss();
    }

    @Override
    public void onAccept(Dialog dialog) {
        // setValue does not call the transport change listener, so the rport check from
        // handleTransportChange is repeated here to still show the TLS warning.
        transportType.setValue(TransportType.E_TRANSPORT_TLS.toString());
        dialog.dismiss();
        if (!useRportForSignalling.isChecked()) {
            showTlsWarningDialog();
        }
    }

    public final void showTransportWarningDialog() {
        new SrtpDialog(getActivity(), this)
                .show(ActivityUtils.findAppCompatActivity(getActivity()).getSupportFragmentManager());
    }

    /**
     * The trimmed server and port are cached as well as recorded, so a later mode switch back to
     * custom restores them.
     */
    private boolean onStunServerChange(Preference preference, Object newValue) {
        changedKeys.add(preference.getKey());
        savedStunServer = newValue.toString().trim();
        return true;
    }

    private boolean onStunPortChange(Preference preference, Object newValue) {
        changedKeys.add(preference.getKey());
        savedStunPort = newValue.toString().trim();
        return true;
    }

    /**
     * Accepts only a whole number from 20 to 3600 inclusive, after trimming. Null, empty,
     * non-numeric or out-of-range input shows the same toast and is refused. For example, "15" and
     * "abc" are refused, and " 60 " is accepted and cached as "60".
     */
    private boolean onStunRefreshPeriodChange(Preference preference, Object newValue) {
        if (newValue == null) {
            PhoneUtils.showShortToast(R.string.stun_refresh_period_value);
            return false;
        }
        String refreshPeriod = newValue.toString().trim();
        if (!refreshPeriod.isEmpty()) {
            int value;
            try {
                value = Integer.valueOf(refreshPeriod);
            } catch (NumberFormatException e) {
                PhoneUtils.showShortToast(R.string.stun_refresh_period_value);
                return false;
            }
            if (20 <= value && value <= 3600) {
                changedKeys.add(preference.getKey());
                savedStunRefreshPeriod = newValue.toString().trim();
                return true;
            } else {
                PhoneUtils.showShortToast(R.string.stun_refresh_period_value);
                return false;
            }

        } else {
            PhoneUtils.showShortToast(R.string.stun_refresh_period_value);
            return false;
        }
    }

    /**
     * Once a new account has its id, each edited codec entry is bound to it. An account id of -1
     * is replaced by the new id, and an id of 0 is looked up by account id and list order. For
     * example, with id 5, an entry with account id -1 and order 2 becomes account 5 with the id
     * stored for (5, 2). Each entry is then written to the video codec table.
     */
    @Override
    public void onAccountIdAssigned(int accountId) {
        if (codecList != null) {
            ValnorelDatabase database = ValnorelDatabase.getInstance();

            for (int i = 0, n = codecList.size(); i < n; ++i) {
                NamedItem codecAccountEntry = (NamedItem) codecList.get(i);
                if (codecAccountEntry.accountId == -1) {
                    codecAccountEntry.accountId = accountId;
                }

                if (codecAccountEntry.id == 0) {
                    codecAccountEntry.id = database.getVideoAccountCodecId(accountId, codecAccountEntry.order);
                }
                database.updateCodec(codecAccountEntry, "account_video_codec",
                        "account_codec_id");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 6 from openCodecSettings with RESULT_OK replaces the list and marks
        // "codec_list" changed; a cancelled result keeps the previous list.
        if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                ParcelEntry parcelEntry = data.getParcelableExtra("com.valnorel.android.zoiperbeta.app.ui.CodecActivity.CodecEntryList");
                codecList = parcelEntry.getList();
                changedKeys.add("codec_list");
            }

        }
    }

    // Checks whether the entered host is a private address and updates the per-account push option
    public class OutboundProxyCheckTask extends AsyncTask<String, Void, Boolean> {

        @Override
        public void onPostExecute(Boolean isPrivate) {
            // A private address unchecks push. A non-private address checks push only when push is
            // enabled globally; otherwise the box is left as it is.
            if (isPrivate) {
                enablePushPerAccount.setChecked(false);

            } else if (PushPreferences.isPushEnabled()) {
                enablePushPerAccount.setChecked(true);
            }
            // The toast appears only for a private address and when configuration entry 2608 is
            // true.
            boolean showWarning = configuration.getBoolean(2608);
            if (isPrivate && showWarning) {
                PhoneUtils.showLongToast(R.string.private_ip_outbound_proxy);
            }
        }

        @Override
        public Boolean doInBackground(String... params) {
            // Runs off the UI thread. It uses only the first argument, so execute must be given at
            // least one string.
            PrivateIpValidator pushIpValidator = new PrivateIpValidator(ValnorelApp.getInstance().getPushManager
                    ().getTracker());
            String address = params[0];
            boolean isPrivate = pushIpValidator.isPrivateAddress(address);
            return isPrivate;
        }
    }

    public class PushPerAccountListener implements Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Turning push off also unchecks the RTP proxy box. Turning push on leaves that box
            // unchanged.
            changedKeys.add(preference.getKey());
            boolean value = (Boolean) newValue;

            if (!value) {
                enableRtpProxy.setChecked(value);
            }

            return true;
        }
    }

    /**
     * Fills the STUN widgets from the stored mode. Custom mode shows the record's own values and
     * flags. Default mode shows the configured texts and resets the cache to the defaults. NO mode
     * resets the cache and blanks the texts. In default and NO modes the flag boxes are left
     * unchanged.
     */
    public final void applyStunSettings(AccountRecord account) {
        String useStunConfigMode = account.getUseStun();
        if (useStunConfigMode.equals(StunMode.USE_CUSTOM.toString())) {
            stunServer.setText(account.getStunServer());
            stunPort.setText(account.getStunPort());
            stunRefreshPeriod.setText(account.getStunRefreshPeriod());
            stunFlagsAllowOnPrivateAddr.setChecked(account.isStunAllowOnPrivateAddr());
            stunFlagsAllowWithPrivateSrv.setChecked(account.isStunAllowWithPrivateSrv());
            stunDnsSrvRequests.setChecked(account.isUseStunDnsSrvReq());

        } else if (useStunConfigMode.equals(StunMode.USE_DEFAULT.toString())) {
            stunServer.setText(configuration.getString(229));
            stunPort.setText(configuration.getString(230));
            stunRefreshPeriod.setText(configuration.getString(231));
            loadStunDefaults();

        } else if (useStunConfigMode.equals(StunMode.NO.toString())) {
            loadStunDefaults();
            stunServer.setText("");
            stunPort.setText("");
            stunRefreshPeriod.setText("");
        }
    }
}
