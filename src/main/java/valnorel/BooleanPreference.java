package valnorel;

import android.content.SharedPreferences;

/**
 * Stores a Boolean as a string encoded by BooleanCodec.
 */
public class BooleanPreference extends SharedPreference<Boolean> {

    public BooleanPreference(SharedPreferences sharedPreferences, String key) throws PreferenceException {
        super(sharedPreferences, key);
    }

    @Override
    public String serialize(Boolean entry) throws PreferenceException {
        // A new codec is made on every call, so no state carries between calls.
        return (new BooleanCodec()).encode(entry);
    }

    @Override
    public Boolean deserialize(String entry) throws PreferenceException {
        return (new BooleanCodec()).decode(entry);
    }
}
