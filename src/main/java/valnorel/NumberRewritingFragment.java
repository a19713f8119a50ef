/*
 * Loads one account's number rewriting record into six preference widgets. On back, it writes the
 * widgets into that record and returns it to the calling activity as a parcel. Nothing is saved to
 * the database here; the record leaves only as the result extra. onCreate must run before
 * onBackRequested, because it fills every field the back handler reads.
 */
package valnorel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;

import com.valnorel.android.context.database.model.NumberRewritingParcel;
import com.valnorel.android.zoiperbeta.app.R;

/**
 * Number rewriting settings of one account, opened by BaseAccountPreferenceFragment (tag 103, extras
 * "account_id" and, for changes not yet saved, "number_parcel"). The screen edits a copy of the
 * account's record: going back returns it as "number_parcel" with RESULT_OK, and the account screen
 * stores it with the account.
 */
public class NumberRewritingFragment extends BasePreferenceFragment {

    /**
     * Never null after onCreate: it holds the passed parcel's data, the stored row, or a blank
     * record bound to the account id.
     */
    public NumberPrefixColumns numberRewriting;
    public CheckBoxPreference stripDialCharactersPref;
    public EditTextPreference charactersToStripPref;
    public CheckBoxPreference numberRewritingPref;
    public ListPreference countryPref;
    public EditTextPreference prefixPref;
    public CheckBoxPreference removeCountryCodePref;

    @Override
    public int getPreferencesResId() {
        return R.xml.number_rewriting_preferences;
    }

    @Override
    public int getTitleResId() {
        return R.string.pref_title_number_rewriting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = requireActivity().getIntent();
        // -1 marks a missing account id; then no database lookup is done, and a blank record keeps
        // -1 as its account id.
        int accountId = intent.getIntExtra("account_id", -1);
        NumberRewritingParcel parcel = intent.getParcelableExtra("number_parcel");
        // Unsaved changes passed in win over the stored record; an account without a record (or
        // a new account) starts from an empty one.
        if (parcel != null) {
            numberRewriting = parcel.toNumberRewritingData();
        } else if (accountId != -1) {
            numberRewriting = ValnorelDatabase.getInstance().getNumberPrefix(accountId);
        }
        if (numberRewriting == null) {
            numberRewriting = new NumberPrefixColumns();
            numberRewriting.setAccountId(accountId);
        }

        // The keys come from string resources and must match those in
        // number_rewriting_preferences, or findPreference returns null and the setters below
        // throw.
        stripDialCharactersPref = findPreference(getString(R.string.pref_key_enable_strip_dial_characters));
        charactersToStripPref = findPreference(getString(R.string.pref_key_characters_to_strip));
        numberRewritingPref = findPreference(getString(R.string.pref_key_enable_number_rewriting));
        countryPref = findPreference(getString(R.string.pref_key_number_rewriting_countries_list));
        prefixPref = findPreference(getString(R.string.pref_key_number_rewriting_prefix));
        removeCountryCodePref = findPreference(getString(R.string.pref_key_remove_country_code));

        // Widget-to-field mapping: strip dial characters is isRewritingEnabled, characters to
        // strip is the rewriting pattern, number rewriting is isRewritingActive, and remove
        // country code is isRewritingDefault. onBackRequested writes them back in the same pairs.
        stripDialCharactersPref.setChecked(numberRewriting.isRewritingEnabled());
        charactersToStripPref.setText(numberRewriting.getNumberRewritingPattern());
        numberRewritingPref.setChecked(numberRewriting.isRewritingActive());
        countryPref.setValue(numberRewriting.getNumberRewritingCountry());
        prefixPref.setText(numberRewriting.getNumberRewritingPrefix());
        removeCountryCodePref.setChecked(numberRewriting.isRewritingDefault());
    }

    /**
     * Copies the screen's values into the record and hands it back to the account screen.
     */
    @Override
    public void onBackRequested() {
        // Values are copied back even if nothing changed, so the result always carries the full
        // record.
        numberRewriting.setRewritingEnabled(stripDialCharactersPref.isChecked());
        numberRewriting.setNumberRewritingPattern(charactersToStripPref.getText());
        numberRewriting.setRewritingActive(numberRewritingPref.isChecked());
        numberRewriting.setNumberRewritingCountry(countryPref.getValue());
        numberRewriting.setNumberRewritingPrefix(prefixPref.getText());
        numberRewriting.setRewritingDefault(removeCountryCodePref.isChecked());

        // onCreate reads the same extra name, so reopening the screen with this result restores
        // these edits.
        Intent data = new Intent();
        data.putExtra("number_parcel", new NumberRewritingParcel(numberRewriting));
        // The result is set before super handles back, because a result set after the activity
        // finishes would not reach the caller.
        requireActivity().setResult(Activity.RESULT_OK, data);
        super.onBackRequested();
    }
}
