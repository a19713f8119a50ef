package valnorel;

import android.content.SharedPreferences;

/**
 * Stores an Integer as a string encoded by IntegerCodec.
 */
public class IntegerPreference extends SharedPreference<Integer> {

    public IntegerPreference(SharedPreferences sharedPreferences, String key) throws PreferenceException {
        super(sharedPreferences, key);
    }

    @Override
    public Integer deserialize(String entry) throws PreferenceException {
        // Any failure to decode a stored string is reported as a PreferenceException.
        return (new IntegerCodec()).decode(entry);
    }

    @Override
    public String serialize(Integer entry) throws PreferenceException {
        return (new IntegerCodec()).encode(entry);
    }
}
