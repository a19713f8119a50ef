/*
 * Edits an IAX account on top of BaseAccountPreferenceFragment, adding caller-number and context
 * text fields. bindPreferences looks the two fields up, and populatePreferences loads them from
 * the account and registers this fragment as their change listener. fillAccountFromPrefs writes
 * their trimmed text back and fillDefaults clears them; each override calls the base class first.
 */
package valnorel;

import android.os.Bundle;

import androidx.preference.EditTextPreference;

import com.valnorel.android.zoiperbeta.app.R;

public class IaxAccountPreferenceFragment extends BaseAccountPreferenceFragment {
    public EditTextPreference callerNumberPreference;
    public EditTextPreference contextPreference;

    @Override
    public void onAccountChanged(AccountRecord previous, AccountRecord current) {
        this.markIfDiffers(previous.getName(), current.getName(), "name");
        this.markIfDiffers(previous.getRingtoneUrl(), current.getRingtoneUrl(), "ringtone_url");
    }

    /**
     * The base class stores the audio codecs under the new id; an IAX account has no video
     * codecs to store.
     */
    @Override
    public void onAccountIdAssigned(int accountId) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Locks the protocol to IAX. getAccountType then reports it.
        this.account.setType(ProtocolType.PROTO_IAX);
    }

    @Override
    public AccountRecord fillAccountFromPrefs(AccountRecord account) {
        AccountRecord result = super.fillAccountFromPrefs(account);
        String text = this.callerNumberPreference.getText();
        // A null text leaves the caller number as the base class filled it; otherwise surrounding
        // spaces go, so " 100 " is stored as "100".
        if (text != null) {
            result.setCallerNumber(text.trim());
        }

        String contextText = this.contextPreference.getText();
        if (contextText != null) {
            result.setContext(contextText.trim());
        }

        return result;
    }

    @Override
    public void populatePreferences(AccountRecord account) {
        super.populatePreferences(account);
        this.callerNumberPreference.setText(account.getCallerNumber());
        this.callerNumberPreference.setOnPreferenceChangeListener(this);
        this.contextPreference.setText(account.getContext());
        this.contextPreference.setOnPreferenceChangeListener(this);
    }

    @Override
    public ProtocolType getAccountType() {
        return this.account.getType();
    }

    @Override
    public int getPreferencesResId() {
        return R.xml.iax_preferences;
    }

    @Override
    public int getTitleResId() {
        return R.string.pref_label_iax_account;
    }

    @Override
    public void fillDefaults() {
        super.fillDefaults();
        this.callerNumberPreference.setText("");
        this.contextPreference.setText("");
    }

    @Override
    public void bindPreferences() {
        super.bindPreferences();
        this.callerNumberPreference = (EditTextPreference) this.findPreference(this.getString(R.string.pref_key_caller_number));
        this.contextPreference = (EditTextPreference) this.findPreference(this.getString(R.string.pref_key_context));
    }

}
