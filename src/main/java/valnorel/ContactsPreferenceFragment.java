/*
 * Shows the contacts settings screen and lets the user choose which contact sources to show. A
 * click on the sources preference creates a ContactSourcePicker and starts its picker intent for a
 * result with request code 2, and onActivityResult hands the returned ContactListFilter back to
 * that same picker.
 */
package valnorel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;

import com.valnorel.android.contacts.account.ContactListFilter;
import com.valnorel.android.preferences.api.PreferenceWrapper;
import com.valnorel.android.zoiperbeta.app.R;

public class ContactsPreferenceFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * Created only on the sources click, so it is null until then and a result that arrives
     * without it is dropped.
     */
    public ContactSourcePicker contactSourcePicker;

    @Override
    public int getPreferencesResId() {
        return R.xml.contacts_preferences;
    }

    @Override
    public int getTitleResId() {
        return R.string.pref_title_contacts;
    }

    @Override
    public void onPreferenceValueChanged(SharedPreferences settings, String key) {
        // Not Used
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the one used in onPreferenceClick; cancelled results and results
        // without the filter extra are ignored.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data.hasExtra("contactListFilter")) {
            ContactListFilter contactListFilter = data.getParcelableExtra("contactListFilter");
            if (contactSourcePicker != null) {
                contactSourcePicker.setFilter(contactListFilter, true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceWrapper contacsSourcePrefs = (PreferenceWrapper) findPreference(getString(R.string.pref_key_contacts_sources));
        contacsSourcePrefs.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A fresh picker is fetched on every click; returning true marks the click as handled.
        contactSourcePicker = ContactSourcePicker.getInstance(getActivity());
        FragmentNavigator.startForResult(this, 2, contactSourcePicker.getPickerIntent());
        return true;
    }
}
