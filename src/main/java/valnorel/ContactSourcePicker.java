/*
 * Holds the contact list filter the user chose and builds the intent that opens the picker screen.
 * A caller starts the picker with getPickerIntent, reads the filter it returns and passes that to
 * setFilter. setFilter keeps the filter in memory and can also write its four parts to the default
 * preferences.
 */
package valnorel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.valnorel.android.contacts.account.ContactListFilter;
import com.valnorel.android.preferences.ContactSourcePickerActivity;

/**
 * Lets the user choose whose contacts the app shows: the picker screen returns the chosen
 * ContactListFilter in the "contactListFilter" extra, and setFilter keeps it.
 */
public class ContactSourcePicker {

    /**
     * The four keys together describe one filter, so a reader needs all of them to rebuild it.
     */
    public static final String KEY_FILTER_TYPE = "contact_list_filter_type";
    public static final String KEY_ACCOUNT_TYPE = "contact_list_filter_account_type";
    public static final String KEY_ACCOUNT_NAME = "contact_list_filter_account_name";
    public static final String KEY_DATA_SET = "contact_list_filter_data_set";

    public final Activity activity;
    public ContactListFilter filter;

    public ContactSourcePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new picker on every call, not a shared one, so a filter set on one picker is seen
     * by another only through the stored preferences.
     */
    public static ContactSourcePicker getInstance(Activity activity) {
        return new ContactSourcePicker(activity);
    }

    public Intent getPickerIntent() {
        return new Intent(activity, ContactSourcePickerActivity.class);
    }

    /**
     * A persistent filter is stored in the default preferences, under the KEY_ constants.
     */
    public void setFilter(ContactListFilter filter, boolean persistent) {
        this.filter = filter;
        if (persistent) {
            // All four values go through one editor and are applied asynchronously as a group; a
            // null account field passed to putString removes its key instead of storing a value.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putInt(KEY_FILTER_TYPE, filter.filterType);
            editor.putString(KEY_ACCOUNT_TYPE, filter.accountType);
            editor.putString(KEY_ACCOUNT_NAME, filter.accountName);
            editor.putString(KEY_DATA_SET, filter.dataSet);
            editor.apply();
        }
    }
}
