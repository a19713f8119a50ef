package valnorel;

import android.content.SharedPreferences;

/**
 * Stores a String through StringCodec, the same codec used for keys.
 */
public class StringPreference extends SharedPreference<String> {

    public StringPreference(SharedPreferences sharedPreferences, String key) throws PreferenceException {
        super(sharedPreferences, key);
    }


    @Override
    public String deserialize(String entry) throws PreferenceException {
        return (new StringCodec()).decode(entry);
    }

    @Override
    public String serialize(String entry) throws PreferenceException {
        // Runs the value through the codec rather than storing it unchanged.
        return (new StringCodec()).encode(entry);
    }
}
