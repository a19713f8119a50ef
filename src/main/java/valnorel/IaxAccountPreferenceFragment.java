package valnorel;

import android.os.Bundle;

import androidx.preference.EditTextPreference;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * IAX account settings, adding caller number and context fields to the base account screen.
 */
public class IaxAccountPreferenceFragment extends BaseAccountPreferenceFragment {
    public EditTextPreference callerNumberPreference;
    public EditTextPreference contextPreference;

    @Override
    public void collectChanges(AccountRecord previous, AccountRecord current) {
        this.trackChange(previous.getName(), current.getName(), "name");
        this.trackChange(previous.getRingtoneUrl(), current.getRingtoneUrl(), "ringtone_url");
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Locks the protocol selection to IAX. getType then reports it.
        this.protocolSelection.select(ProtocolType.PROTO_IAX);
    }

    @Override
    public AccountRecord fillAccount(AccountRecord account) {
        AccountRecord result = super.fillAccount(account);
        String text = this.callerNumberPreference.getText();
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
    public void loadAccount(AccountRecord account) {
        super.loadAccount(account);
        this.callerNumberPreference.setText(account.getCallerNumber());
        // The listener is attached after setText, so loading the values does not fire change
        // callbacks.
        this.callerNumberPreference.setOnPreferenceChangeListener(this);
        this.contextPreference.setText(account.getContext());
        this.contextPreference.setOnPreferenceChangeListener(this);
    }

    @Override
    public ProtocolType getType() {
        return this.protocolSelection.getSelected();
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
    public void clearPreferences() {
        super.clearPreferences();
        this.callerNumberPreference.setText("");
        this.contextPreference.setText("");
    }

    @Override
    public void findPreferences() {
        super.findPreferences();
        this.callerNumberPreference = (EditTextPreference) this.findPreference(this.getString(R.string.pref_key_caller_number));
        this.contextPreference = (EditTextPreference) this.findPreference(this.getString(R.string.pref_key_context));
    }

}
