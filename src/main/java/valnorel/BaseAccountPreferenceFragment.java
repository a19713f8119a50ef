/*
 * Runs an account settings screen. onCreate binds the preferences, then either fills defaults for
 * a new account (id -1) or loads the stored record and copies its fields into the preferences.
 * Edited keys collect in pendingChanges. The codec, ringtone and number-rewriting sub-screens
 * return their results through onActivityResult into mCodecList, uri and mNumberRewriting. Back
 * and the toolbar home button both go to saveAccount. saveAccount either stops because the live
 * account is busy, shows the missing required fields, or persists the record with its codecs,
 * number rewriting and call-through data. After a successful write, keys whose values did not
 * really change are dropped. The live account is then either flagged, or cleared and reported to
 * the subclass through onAccountChanged.
 */
package valnorel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.valnorel.android.context.database.model.NumberRewritingParcel;
import com.valnorel.android.context.database.model.ParcelEntry;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.CodecActivity;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.preferences.api.DigitsEditTextPreference;
import com.valnorel.android.preferences.api.HostPortEditTextPreference;
import com.valnorel.android.preferences.api.PasswordPreference;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseAccountPreferenceFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {
    /**
     * Record being edited. It holds id -1 until it is first inserted, and fillAccountFromPrefs
     * writes the preference values into it before every insert or update.
     */
    public AccountRecord account = new AccountRecord();
    /**
     * Baseline for the after-save comparison and for the busy-account lookup in saveAccount. For a
     * new account it stays the default-constructed record.
     */
    public AccountRecord originalAccount = new AccountRecord();
    public ValnorelDatabase accountDb;
    /**
     * Intent action that selects add or edit mode in onCreate; a null action is handled the same
     * as add.
     */
    public String action;
    /**
     * Ringtone chosen for this account, or null when none is set. fillAccountFromPrefs stores it
     * as a string URL.
     */
    public Uri uri;
    public EditTextPreference accountNamePref;
    public EditTextPreference voicemailExtensionPref;
    public EditTextPreference hostPref;
    public EditTextPreference usernamePref;
    public PasswordPreference passwordPref;
    public EditTextPreference callerIdPref;
    public Preference codecSettingsPref;
    public CheckBoxPreference enableOnStartPref;
    public EditTextPreference expiryTimePref;
    public CheckBoxPreference useSpecificCodecPref;
    /**
     * Codec list returned by the codec screen. It stays null until that screen returns RESULT_OK,
     * and while it is null persistAccount saves no codecs.
     */
    public ArrayList<AccountEntryBase> mCodecList;
    /**
     * Keys the user edited on this screen. After a save, keys whose values ended up equal to the
     * original are removed, and any key still left makes persistAccount flag the live account.
     */
    public Set<String> pendingChanges = new HashSet<>();
    public Preference numberRewritingPref;
    /**
     * Number-rewriting data returned by request 7. It is written with the final account id only
     * when non-null.
     */
    public NumberPrefixColumns mNumberRewriting;
    public Preference ringtonePref;
    /**
     * True when configuration list 2202 contains the host key. fillDefaults then prefills the host
     * from configuration entry 201.
     */
    public boolean hostInPrefs;
    /**
     * Keys handed to the live account through setAddresses. The codec result and markIfDiffers add
     * to it.
     */
    public Set<String> changedKeys = new HashSet<>();

    /**
     * Back is turned into a save attempt. The screen only closes from inside saveAccount, after
     * the fields validate and the account is written.
     */
    @Override
    public void onBackRequested() {
        saveAccount();
    }


    /**
     * Looks up the live account under the original id so that an account in use blocks any change.
     * Otherwise it validates the required fields, then either persists and closes, or leaves the
     * screen open with a discard dialog.
     */
    public void saveAccount() {
        AccountRegistry configStore = ValnorelApp.getInstance().configStore;
        SipUserAccount sipUserAccount = configStore.findByAccountId(originalAccount.getAccountId());
        // An account that is in a call cannot be changed
        if (sipUserAccount != null && sipUserAccount.unlinkFromManager(configStore)) {
            ToastHelper.showToast(R.string.toast_account_has_active_call);
        } else {
            // A new collector for each attempt, so missing-field lines from an earlier attempt are
            // not repeated.
            PreferenceCollector preferenceCollector = new PreferenceCollector(getActivity());
            validateFields(preferenceCollector);

            if (preferenceCollector.isValid()) {
                persistAccount();
                // The super call is needed here; this class's onBackRequested would re-enter
                // saveAccount.
                super.onBackRequested();
            } else {
                // The dialog shows the collector's text: the missing-fields heading followed by
                // one line for each empty required field.
                DiscardChangesDialog discardDialog = new DiscardChangesDialog(preferenceCollector.getMessage(),
                        getActivity());
                discardDialog.show(ActivityUtils.findAppCompatActivity(getActivity()).getSupportFragmentManager());
            }
        }
    }

    /**
     * Called after a save only when the live account exists and pendingChanges is empty. It
     * receives the original and the saved record.
     */
    public abstract void onAccountChanged(AccountRecord previousChanges, AccountRecord newChanges);

    /**
     * Its string form is sent as the account type extra to the codec screen.
     */
    public abstract ProtocolType getAccountType();

    /**
     * Receives the id after every persist, whether the record was inserted or updated, and before
     * the success check on that id.
     */
    public abstract void onAccountIdAssigned(int accountId);

    /**
     * True for the host and outbound proxy keys. These two fields get host validation in
     * onPreferenceChange and space stripping in onPreferenceValueChanged.
     */
    public final boolean isHostPreference(Preference p) {
        if (p.getKey().equals(getString(R.string.pref_key_host)) ||
                p.getKey().equals(getString(R.string.pref_key_outbound_proxy))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Listener for host, username, password and caller ID. Empty text is always accepted. Only
     * host-type keys are checked further.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String text = (String) newValue;
        String key = preference.getKey();
        // The key is marked before validation, and modified remembers whether it was already
        // marked. For example, if the first host entry fails PacketUtils.isValidHost, the key is
        // added and then removed, so pendingChanges ends as it began. A failing second edit of a
        // key edited earlier keeps the mark.
        boolean modified = pendingChanges.contains(key);
        pendingChanges.add(key);

        if (TextUtils.isEmpty(text)) {
            return true;
        }

        // Spaces are removed before the check, the same form the stored value takes after
        // onPreferenceValueChanged strips it.
        if (isHostPreference(preference) && ((!PacketUtils.isValidHost(text.trim().replace(" ", ""))))) {
            PhoneUtils.showShortToast(R.string.toast_invalid_fqdn);
            if (!modified) {
                pendingChanges.remove(key);
            }

            // Returning false tells androidx to reject the value, so the preference keeps its
            // previous text.
            return false;
        }

        return true;
    }

    /**
     * Copies the preference values into the given record and returns that same record. Most text
     * is trimmed. A null password becomes an empty string, while a null caller ID or voicemail
     * value leaves the record's field unchanged.
     */
    public AccountRecord fillAccountFromPrefs(AccountRecord account) {
        // When configuration flag 105 is set, the account name is taken from the username.
        // validateFields skips the account-name check under the same flag.
        if (ConfigStore.getConfiguration().getBoolean(105)) {
            account.setName(usernamePref.getText().trim());
        } else {
            account.setName(accountNamePref.getText().trim());
        }
        account.setHost(hostPref.getText().trim());
        account.setUsername(usernamePref.getText().trim());

        String passwordText = passwordPref.getText();
        if (passwordText != null) {
            account.setPassword(passwordText.trim());
        } else {
            // Logs whether the record's earlier password was also null, then stores an empty
            // password.
            Logger.log("AccountPreFragment", "Text is null, property " + (account.getPassword() == null));
            account.setPassword("");
        }

        String callerIdText = callerIdPref.getText();
        if (callerIdText != null) {
            account.setCallerId(callerIdText.trim());
        }

        account.setUseSpecificCodecSetup(useSpecificCodecPref.isChecked());
        account.setEnableOnStart(enableOnStartPref.isChecked());
        account.setRegistrationExpiryTime(expiryTimePref.getText().trim());

        // No chosen ringtone stores a null URL, which populatePreferences later reads back as uri
        // null.
        if (uri == null) {
            account.setRingtoneUrl(null);
        } else {
            account.setRingtoneUrl(uri.toString());
        }

        String voicemailText = voicemailExtensionPref.getText();
        if (voicemailText != null) {
            account.setVoicemailExtensions(voicemailText.trim());
        }

        return account;
    }


    /**
     * Prefills a new account. Name and credentials start empty. Caller ID, the specific-codec box,
     * enable-on-start, expiry time and voicemail come from configuration entries 204, 209, 208,
     * 220 and 205.
     */
    public void fillDefaults() {
        accountNamePref.setText("");
        hostPref.setText("");
        usernamePref.setText("");
        passwordPref.setText("");
        callerIdPref.setText(ConfigStore.getConfiguration().getString(204));
        useSpecificCodecPref.setChecked(ConfigStore.getConfiguration().getBoolean(209));
        codecSettingsPref.setEnabled(true);
        enableOnStartPref.setChecked(ConfigStore.getConfiguration().getBoolean(208));
        expiryTimePref.setText(ConfigStore.getConfiguration().getString(220));
        voicemailExtensionPref.setText(ConfigStore.getConfiguration().getString(205));

        // Overrides the empty host set above with configuration entry 201, but only when the host
        // key is listed in configuration list 2202.
        if (hostInPrefs) {
            hostPref.setText(ConfigStore.getConfiguration().getString(201));
        }

        SettingsNavigator.bindPreferenceSummary(accountNamePref, action, account);
    }


    /**
     * Finds each preference by its key and attaches listeners. Every key looked up must exist on
     * the loaded screen. This must run before fillDefaults or populatePreferences, which write to
     * these fields.
     */
    public void bindPreferences() {
        accountNamePref = (EditTextPreference) findPreference(getString(R.string.pref_key_account_name));

        hostPref = (EditTextPreference) findPreference(getString(R.string.pref_key_host));
        hostPref.setOnPreferenceChangeListener(this);

        usernamePref = (EditTextPreference) findPreference(getString(R.string.pref_key_username));
        usernamePref.setOnPreferenceChangeListener(this);

        passwordPref = (PasswordPreference) findPreference(getString(R.string.pref_key_password));
        passwordPref.setOnPreferenceChangeListener(this);

        callerIdPref = (EditTextPreference) findPreference(getString(R.string.pref_key_caller_id));
        callerIdPref.setOnPreferenceChangeListener(this);

        useSpecificCodecPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_use_specific_codec_setup));
        // Keeps the codec settings entry enabled only while the box is checked. codecSettingsPref
        // is assigned further down, but the listener only reads it when the user toggles, after
        // binding has finished.
        useSpecificCodecPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean isChecked = (boolean) newValue;

                if (isChecked) {
                    codecSettingsPref.setEnabled(true);
                } else {
                    codecSettingsPref.setEnabled(false);
                }

                return true;
            }
        });

        codecSettingsPref = findPreference(getString(R.string.pref_key_audio_codec_settings));
        codecSettingsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Sends the account id (-1 for an account not yet saved), the codec type and, if a
                // list already came back, that list. This lets a reopened codec screen show the
                // earlier unsaved choices. The result returns with request code 4.
                Intent intent = new Intent(getActivity(), CodecActivity.class);
                intent.putExtra("account_id", account.getAccountId());
                intent.putExtra("codec_type", "audio_codec");
                if (mCodecList != null) {
                    intent.putExtra("com.valnorel.android.zoiperbeta.app.ui.CodecActivity.CodecEntryList",
                            new ParcelEntry(mCodecList));
                }

                intent.putExtra("account_type", getAccountType().toString());

                startActivityForResult(intent, 4);

                return true;
            }
        });

        enableOnStartPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_on_start));

        expiryTimePref = (EditTextPreference) findPreference(getString(R.string.pref_key_registration_expiry_time));
        // Only marks the expiry key as edited. The range check happens in onPreferenceValueChanged
        // once the value has been stored.
        expiryTimePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                pendingChanges.add(preference.getKey());
                return true;
            }
        });

        ringtonePref = findPreference(getString(R.string.pref_key_ringtone));
        ringtonePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                PackageManager pm = getActivity().getPackageManager();

                // The picker activities are resolved before any extras are added. The list is used
                // below to prefer the system media provider package.
                List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);

                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, R.string.ringtones);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,
                        false);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);

                // With no default notification URI, a boolean is put as the existing-URI extra.
                // Otherwise the current ringtone is preselected, falling back to the device's
                // default ringtone when the account has none.
                if (Settings.System.DEFAULT_NOTIFICATION_URI == null) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, true);
                } else {
                    if (uri == null) {
                        try {
                            uri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE);
                        } catch (SecurityException e) {
                            ToastHelper.showToastWithDuration(getContext(),
                                    "Unable to open ringtone selection. Reconfiguring your device ringtone and try again.",
                                    Toast.LENGTH_LONG);
                            return true;
                        }
                    }

                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
                }

                boolean containsMediaProviders = false;
                for (ResolveInfo resolveInfo : resolves) {
                    if (resolveInfo.activityInfo.packageName.equals("com.android.providers.media")) {
                        containsMediaProviders = true;
                    }
                }

                if (containsMediaProviders) {
                    intent.setPackage("com.android.providers.media");
                }

                // The picker is started with request code 5. If naming the media provider package
                // throws SecurityException, the request is retried with no package so any picker
                // can take it. Any other failure only shows a message.
                try {
                    startActivityForResult(intent, 5);
                } catch (SecurityException e) {
                    intent.setPackage(null);
                    try {
                        startActivityForResult(intent, 5);
                    } catch (Exception e1) {
                        ToastHelper.showMessage("No application found to open ringtones.");
                    }
                } catch (Exception e) {
                    ToastHelper.showMessage("No application found to open ringtones.");
                }

                return true;
            }
        });


        numberRewritingPref = findPreference(getString(R.string.pref_key_number_rewriting));
        numberRewritingPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the container screen with fragment tag 103, the account id and any
                // rewriting data not yet saved. The result returns with request code 7.
                Intent intent = new Intent(getActivity(), ValnorelPreferenceActivityContainer.class);
                intent.putExtra("account_id", account.getAccountId());
                intent.putExtra("PreferenceFragmentTag", 103);


                if (mNumberRewriting != null) {
                    intent.putExtra("number_parcel", new NumberRewritingParcel(mNumberRewriting));
                }
                startActivityForResult(intent, 7);

                return true;
            }
        });


        voicemailExtensionPref = (EditTextPreference) findPreference(getString(R.string.pref_key_voicemail_extension));

        // Each voicemail change opens the instructions dialog and is still accepted as entered.
        voicemailExtensionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                openVoiceMailInstructions(getString(R.string.voicemail_extension_insturctions));
                return true;
            }
        });

        // When DeviceInfo2.hasArcFeature is true, the ringtone entry is hidden, so its picker
        // cannot be reached.
        if (DeviceInfo2.hasArcFeature(requireContext())) {
            ringtonePref.setVisible(false);
        }
    }

    /**
     * Inserts when the id is -1, taking the new id from insertAccount; otherwise it updates under
     * the existing id. Codecs are saved only when the specific-codec box is checked and a list
     * came back. Number rewriting and call-through data are saved when present.
     */
    public final void persistAccount() {
        // For example, a new account with id -1 whose insert returns 12 has its codecs and number
        // rewriting stored under 12, and onAccountIdAssigned receives 12.
        long insertedOrUpdatedAccountId = account.getAccountId();
        if (insertedOrUpdatedAccountId == -1) {
            insertedOrUpdatedAccountId = accountDb.insertAccount(fillAccountFromPrefs(account));
        } else {
            accountDb.updateAccount(fillAccountFromPrefs(account));
        }

        if (useSpecificCodecPref.isChecked() && mCodecList != null) {
            saveCodecs((int) insertedOrUpdatedAccountId);
        }

        if (mNumberRewriting != null) {
            mNumberRewriting.setAccountId((int) insertedOrUpdatedAccountId);
            accountDb.updateNumberPrefix(mNumberRewriting);
        }

        // The account's session config is read as a CallThrough and written only when present.
        CallThrough callThrough = (CallThrough) account.getSessionConfig();

        if (callThrough != null) {
            accountDb.updateCallThrough(callThrough);
        }

        onAccountIdAssigned((int) insertedOrUpdatedAccountId);

        // Only a non-negative id counts as a saved account. The activity then reports RESULT_OK
        // and pendingChanges is reduced to real changes.
        if (insertedOrUpdatedAccountId > -1) {

            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            // A key that was edited and then set back to its old value is removed here, so it no
            // longer counts as a change.
            markChangedFields(originalAccount, account);

            ValnorelApp App = ValnorelApp.getInstance();
            AccountRegistry configStore = App.configStore;

            SipUserAccount sipUserAccount = configStore.findByAccountId((int) insertedOrUpdatedAccountId);
            if (sipUserAccount != null) {
                // No remaining edits clears the flag, reports the change to the subclass and
                // passes changedKeys. Any remaining edit flags the live account instead.
                if (pendingChanges.isEmpty()) {
                    sipUserAccount.setFlagged(false);
                    onAccountChanged(originalAccount, account);
                    sipUserAccount.setAddresses(changedKeys);
                } else {
                    sipUserAccount.setFlagged(true);
                }
            }
        }
    }


    /**
     * Id -1 is what persistAccount reads as "insert". The preferences are then filled with
     * defaults.
     */
    public final void setupNewAccount() {
        account.setAccountId(-1);
        fillDefaults();
    }


    /**
     * Order matters. hostInPrefs is read before binding, and binding happens before
     * setupNewAccount or populatePreferences, which use both. A missing action or the add action
     * starts a new account; the edit action loads the record named by EXTRA_UID.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountDb = ValnorelDatabase.getInstance();

        Intent intent = getActivity().getIntent();
        hostInPrefs = ConfigStore.getConfiguration().getStringList(2202).contains(getString(R.string.pref_key_host));
        bindPreferences();

        action = intent.getStringExtra("com.valnorel.android.zoiperbeta.app.ui.preferences.accountpreferences.extra.action");

        if (action == null) {
            setupNewAccount();
            return;
        }

        if (action.equals("com.valnorel.android.zoiperbeta.app.ui.preferences.accountpreferences.action.add")) {
            setupNewAccount();
        } else if (action.equals("com.valnorel.android.zoiperbeta.app.ui.preferences.accountpreferences.action.edit")) {
            // Edit without a UID gives -1. The default-constructed account and originalAccount are
            // then kept, and that empty record is shown.
            long accountId = intent.getIntExtra(Intent.EXTRA_UID, -1);

            if (accountId != -1) {
                account = accountDb.getAccount(accountId);
                // originalAccount is built from the loaded record. It is the baseline for
                // markChangedFields and the id for the busy-account check in saveAccount.
                originalAccount = new AccountRecord(account);
            }

            populatePreferences(account);
        }

        // The enable-on-start summary is formatted with the app name string.
        findPreference(getString(R.string.pref_key_enable_on_start)).setSummary(getString(R.string.pref_enable_on_start_summary, getString(com.rennotia.blueparrottsdk.R.string.app_name)));
    }

    /**
     * Reverse of fillAccountFromPrefs. The codec settings entry follows the record's
     * specific-codec flag. The stored ringtone URL becomes uri and the ringtone summary.
     */
    public void populatePreferences(AccountRecord account) {
        accountNamePref.setText(account.getName());
        hostPref.setText(account.getHost());
        usernamePref.setText(account.getUsername());
        passwordPref.setText(account.getPassword());
        callerIdPref.setText(account.getCallerId());
        useSpecificCodecPref.setChecked(account.isUseSpecificCodecSetup());
        if (account.isUseSpecificCodecSetup()) {
            codecSettingsPref.setEnabled(true);
        } else {
            codecSettingsPref.setEnabled(false);
        }
        enableOnStartPref.setChecked(account.isEnableOnStart());
        expiryTimePref.setText(account.getRegistrationExpiryTime());

        voicemailExtensionPref.setText(account.getVoicemailExtensions());

        if (account.getRingtoneUrl() == null) {
            uri = null;
        } else {
            uri = Uri.parse(account.getRingtoneUrl());
        }

        updateRingtoneSummary(uri);

        SettingsNavigator.bindPreferenceSummary(accountNamePref, action, account);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button saves the same way back does and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            saveAccount();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Digit and host-port preferences open custom dialogs that target this fragment and are tagged
     * with the preference key. Every other type uses the default dialog.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof DigitsEditTextPreference) {
            PhoneInputDialog phoneInputDialog = PhoneInputDialog.newInstance(preference.getKey(), false);
            phoneInputDialog.setTargetFragment(this, 0);
            phoneInputDialog.show(getFragmentManager(), preference.getKey());
        } else if (preference instanceof HostPortEditTextPreference) {
            HostInputDialog hostInputDialog = HostInputDialog.newInstance(preference.getKey());
            hostInputDialog.setTargetFragment(this, 0);
            hostInputDialog.show(getFragmentManager(), preference.getKey());
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 4: codec list, 5: ringtone picker, 7: number rewriting
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            // Replaces any earlier list with the returned one and records codec_list in
            // changedKeys for the live account.
            mCodecList = ((ParcelEntry) data.getParcelableExtra("com.valnorel.android.zoiperbeta.app.ui.CodecActivity.CodecEntryList")).getList();
            changedKeys.add("codec_list");
        }

        // The ringtone result is handled whenever data is present. Choosing the system default
        // ringtone clears uri, so no URL is stored, and leaves the summary as it was. Any other
        // choice updates both uri and the summary.
        if (requestCode == 5 && data != null) {

            if (data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI) == Settings.System.DEFAULT_RINGTONE_URI) {
                uri = null;
            } else {
                uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                updateRingtoneSummary(uri);
            }

        }

        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            NumberRewritingParcel param = data.getParcelableExtra("number_parcel");

            // The parcel is turned back into rewriting data, which persistAccount saves under the
            // account id.
            mNumberRewriting = param.toNumberRewritingData();
        }
    }

    /**
     * Shows the title of the ringtone. If RingtoneManager cannot load the URI, it shows the silent
     * label instead. A null URI leaves the summary unchanged.
     */
    public final void updateRingtoneSummary(Uri ringtoneUri) {
        if (ringtoneUri != null) {
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(),
                    ringtoneUri);

            if (ringtone != null) {
                ringtonePref.setSummary(ringtone.getTitle(getActivity()));
            } else {
                ringtonePref.setSummary(getString(R.string.ringtone_silent));
            }
        }
    }

    /**
     * Every list element is handled as a NamedItem. An entry still holding accountId -1 is given
     * the saved id. An entry with id 0 gets its row id looked up by account and order. Each entry
     * is then updated in account_codec, keyed by account_codec_id. For example, after a first save
     * as 12, a codec with order 3 and id 0 gets accountId 12 and the id found for (12, 3).
     */
    public final void saveCodecs(int accountId) {
        int codecCount = mCodecList.size();
        for (int i = 0; i < codecCount; i++) {
            NamedItem audioAccountCodec = (NamedItem) mCodecList.get(i);

            if (audioAccountCodec.accountId == -1) {
                audioAccountCodec.accountId = accountId;
            }

            if (audioAccountCodec.id == 0) {
                audioAccountCodec.id = accountDb.getAudioAccountCodecId(accountId, audioAccountCodec.order);
            }

            accountDb.updateCodec(audioAccountCodec, "account_codec", "account_codec_id");
        }
    }

    /**
     * Removes each listed key from pendingChanges when its original and saved values match. Keys
     * not listed here stay in the set once added.
     */
    public final void markChangedFields(AccountRecord originalAccount, AccountRecord account) {
        unmarkIfEqual(originalAccount.getHost(), account.getHost(), getString(R.string.pref_key_host));
        unmarkIfEqual(originalAccount.getUsername(), account.getUsername(), getString(R.string.pref_key_username));
        unmarkIfEqual(originalAccount.getPassword(), account.getPassword(), getString(R.string.pref_key_password));
        unmarkIfEqual(originalAccount.getCallerId(), account.getCallerId(), getString(R.string.pref_key_caller_id));
        unmarkIfEqual(originalAccount.getOutboundProxy(), account.getOutboundProxy(), getString(R.string.pref_key_outbound_proxy));
        unmarkIfEqual(originalAccount.getContext(), account.getContext(), getString(R.string.pref_key_context));
        unmarkIfEqual(originalAccount.getRegistrationExpiryTime(), account.getRegistrationExpiryTime(), getString(R.string.pref_key_registration_expiry_time));
        unmarkIfEqual(originalAccount.getAuthenticationUser(), account.getAuthenticationUser(), getString(R.string.pref_key_authentication_user));
        unmarkIfEqual(originalAccount.getTransportType(), account.getTransportType(), getString(R.string.pref_key_transport_type));
        unmarkIfEqual(originalAccount.getUseStun(), account.getUseStun(), getString(R.string.pref_key_use_stun));
        unmarkIfEqual(originalAccount.getStunServer(), account.getStunServer(), getString(R.string.pref_key_stun_server));
        unmarkIfEqual(originalAccount.getStunPort(), account.getStunPort(), getString(R.string.pref_key_stun_port));
        unmarkIfEqual(originalAccount.getStunRefreshPeriod(), account.getStunRefreshPeriod(), getString(R.string.pref_key_stun_refresh_period));
        unmarkBooleanIfEqual(originalAccount.isUseRportForSignaling(), account.isUseRportForSignaling(), getString(R.string.pref_key_use_rport_for_signalling));
        unmarkBooleanIfEqual(originalAccount.isUseRportForMedia(), account.isUseRportForMedia(), getString(R.string.pref_key_use_rport_for_media));
        unmarkIfEqual(originalAccount.getCallerNumber(), account.getCallerNumber(), getString(R.string.pref_key_caller_number));
        unmarkBooleanIfEqual(originalAccount.isUseZtrp(), account.isUseZtrp(), getString(R.string.pref_key_zrtp_enable));
        unmarkBooleanIfEqual(originalAccount.isUseStrp(), account.isUseStrp(), getString(R.string.pref_key_srtp_enable));
        unmarkBooleanIfEqual(originalAccount.isEnableSubscribePresence(), account.isEnableSubscribePresence(), getString(R.string.pref_key_enable_presence));
        unmarkBooleanIfEqual(originalAccount.isEnablePublishPresence(), account.isEnablePublishPresence(), getString(R.string.pref_key_enable_publish_presence));
        unmarkBooleanIfEqual(originalAccount.isEnableIPv6(), account.isEnableIPv6(), getString(R.string.pref_key_enable_ipv6));
        unmarkIfEqual(originalAccount.getKeepAliveType(), account.getKeepAliveType(), getString(R.string.pref_key_keep_alive_type));
        unmarkIfEqual(originalAccount.getKeepAliveTimeOut(), account.getKeepAliveTimeOut(), getString(R.string.pref_key_keep_alive_custom_interval));
        unmarkBooleanIfEqual(originalAccount.isEnableRegistration(), account.isEnableRegistration(), getString(R.string.pref_key_enable_rtp_proxy));
        unmarkBooleanIfEqual(originalAccount.isEnablePushNotification(), account.isEnablePushNotification(), getString(R.string.pref_key_enable_push_per_account));
        unmarkBooleanIfEqual(originalAccount.isUserForceMediasec(), account.isUserForceMediasec(), getString(R.string.pref_key_enable_mediasec));
    }

    /**
     * Requires non-empty host, expiry time and username. The account name is also required unless
     * configuration flag 105 is set, in which case fillAccountFromPrefs takes the name from the
     * username.
     */
    public void validateFields(PreferenceCollector preferenceCollector) {
        if (!ConfigStore.getConfiguration().getBoolean(105)) {
            preferenceCollector.checkField(accountNamePref);
        }
        preferenceCollector.checkField(hostPref);
        preferenceCollector.checkField(expiryTimePref);
        preferenceCollector.checkField(usernamePref);
    }


    /**
     * Two nulls, or two equal strings, count as unchanged. A null against a value keeps the key,
     * so clearing a field or filling an empty one still counts as an edit.
     */
    public final void unmarkIfEqual(String original, String updated, String key) {
        if (original == null && updated == null) {
            pendingChanges.remove(key);
        } else if (original != null && updated != null && original.equals(updated)) {
            pendingChanges.remove(key);
        }
    }

    /**
     * Adds the key when a value appears where there was none, or when the text differs. A value
     * that becomes null is not added.
     */
    public void markIfDiffers(String original, String updated, String key) {
        if (original == null && updated != null) {
            changedKeys.add(key);
        } else if (original != null && updated != null && !original.equals(updated)) {
            changedKeys.add(key);
        }
    }

    /**
     * Equal flags remove the key; different flags leave it as it was.
     */
    public final void unmarkBooleanIfEqual(boolean original, boolean updated, String key) {
        if (original == updated) {
            pendingChanges.remove(key);
        }
    }

    /**
     * Shows the given text in a dialog tagged VoiceMailInstructionsFragment, on the activity's
     * support fragment manager.
     */
    public final void openVoiceMailInstructions(String message) {
        BaseDialog2 voiceMailInstructionFragment = new BaseDialog2("VoiceMailInstructionsFragment");
        voiceMailInstructionFragment.getConfig().setMessage(message);
        voiceMailInstructionFragment.show(ActivityUtils.findAppCompatActivity(getActivity()).getSupportFragmentManager());
    }


    /**
     * Runs after a value has been stored and corrects it in place with setText. Port keys are
     * range-checked, the expiry time is held to at least 60, and host values lose their spaces.
     */
    @Override
    public void onPreferenceValueChanged(SharedPreferences sharedPreferences, String key) {
        // Any key containing _port is treated as a port. A disabled port preference is not
        // checked.
        if (key.contains("_port")) {
            final String portNumber = sharedPreferences.getString(key, "");
            EditTextPreference port = (EditTextPreference) findPreference(key);

            if (port.isEnabled()) {
                // Length is checked on the raw text. Empty text or more than five characters
                // resets the field to the key's default. For example, 70000 passes this check but
                // is reset below with the maximum-port toast.
                if (portNumber.length() > 5 || portNumber.length() == 0) {
                    PhoneUtils.showShortToast(R.string.toast_port_number_length);
                    port.setText(getDefaultValue(key));
                    return;
                }

                // Characters other than digits and dots are removed. If what remains still fails
                // to parse, such as 50.60 or an empty result, it becomes 0 and gets the
                // minimum-port reset.
                String trimPortNumber = portNumber.trim().replaceAll("[^0-9.]", "");
                int tempPort;
                try {
                    tempPort = Integer.valueOf(trimPortNumber);
                } catch (NumberFormatException e) {
                    tempPort = 0;
                }

                if (tempPort < 1) {
                    PhoneUtils.showShortToast(R.string.toast_min_port_number);
                    port.setText(getDefaultValue(key));
                } else if (tempPort > 65535) {
                    PhoneUtils.showShortToast(R.string.toast_max_port_number);
                    port.setText(getDefaultValue(key));
                }
            }
        }

        if (key.equals(getString(R.string.pref_key_registration_expiry_time))) {
            EditTextPreference expiryTimePref = (EditTextPreference) findPreference(key);

            // Configuration entry 220 is the fallback. If parsing fails (empty, non-numeric or
            // beyond int range), the field is set to Integer.MAX_VALUE, but the check below tests
            // that configuration value instead.
            int expiryTime = ConfigStore.getConfiguration().getInteger(220);

            try {
                expiryTime = Integer.valueOf(sharedPreferences.getString(key, ""));
            } catch (NumberFormatException e) {
                PhoneUtils.showShortText(
                        getString(
                                R.string.toast_integer_max_number_exceeded,
                                Integer.MAX_VALUE
                        )
                );

                expiryTimePref.setText(String.valueOf(Integer.MAX_VALUE));
            }

            // For example, 30 is raised to 60 with a toast, while 60 itself is kept.
            if (expiryTime < 60) {
                PhoneUtils.showShortText(
                        getString(
                                R.string.toast_integer_min_number_exceeded,
                                60
                        )
                );
                expiryTimePref.setText(String.valueOf(60));
            }
        }

        // Host and outbound proxy values are stored without spaces, which is the same form
        // onPreferenceChange validated.
        if (key.equals(getString(R.string.pref_key_host)) || key.equals(getString(R.string.pref_key_outbound_proxy))) {
            final String host = sharedPreferences.getString(key, "");
            EditTextPreference hostPref = (EditTextPreference) findPreference(key);
            hostPref.setText(host.trim().replace(" ", ""));
        }
    }

    /**
     * Reset value for a port key: configuration entry 230 for the STUN port, and "0" for any other
     * key.
     */
    public final String getDefaultValue(final String port) {
        if (port.equals(getString(R.string.pref_key_stun_port))) {
            return ConfigStore.getConfiguration().getString(230);
        }

        return "0";
    }


}
