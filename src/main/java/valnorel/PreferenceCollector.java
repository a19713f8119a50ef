/*
 * Collects required-field checks before a save. Each checkField call tests one preference. An
 * empty one sets valid to false and adds its title under the missing-fields heading. Callers read
 * isValid and getMessage once every field has been checked.
 */
package valnorel;

import android.content.Context;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.valnorel.android.zoiperbeta.app.R;

public class PreferenceCollector {
    public final String missingTitle;
    public boolean valid = true;
    public StringBuilder message;

    public PreferenceCollector(Context context) {
        missingTitle = (String) context.getText(R.string.toast_some_fields_are_missing);
        message = new StringBuilder(missingTitle + "\n");
    }

    public boolean isTextEmpty(EditTextPreference preference) {
        boolean isEmpty = preference.getText() == null || preference.getText().equals("");

        if (isEmpty) {
            appendMissingField(preference);
        }

        return isEmpty;
    }

    public void checkField(Preference preference) {
        if (preference instanceof EditTextPreference) {
            // The &= keeps valid false once any field has failed; a later passing field cannot
            // reset it.
            valid &= !isTextEmpty((EditTextPreference) preference);
        } else if (preference instanceof ListPreference) {
            // isListEmpty returns true for a list that has a value, so it is combined without
            // negation.
            valid &= isListEmpty((ListPreference) preference);
        }
    }

    public final void appendMissingField(Preference preference) {
        // Each missing field adds one new line: a dash followed by the preference title.
        message.append("\n - " + preference.getTitle());
    }

    public String getMessage() {
        return message.toString();
    }

    public boolean isValid() {
        return valid;
    }

    // Returns true when the list preference has a value
    public boolean isListEmpty(ListPreference listPref) {
        boolean isEmpty = listPref.getValue() != null && !listPref.getValue().equals("");
        if (!isEmpty) {
            appendMissingField(listPref);
        }

        return isEmpty;
    }
}
