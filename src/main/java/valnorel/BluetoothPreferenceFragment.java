/*
 * Supplies BasePreferenceFragment with the two resource ids it needs; inflation, titling, change
 * listening and back handling all come from the base class.
 */
package valnorel;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Bluetooth settings screen built from bluetooth_preferences. All behaviour comes from the XML and
 * the preference classes in it.
 */
public class BluetoothPreferenceFragment extends BasePreferenceFragment {

    @Override
    public int getPreferencesResId() {
        return R.xml.bluetooth_preferences;
    }

    @Override
    public int getTitleResId() {
        return R.string.config_label_bluetooth;
    }
}
