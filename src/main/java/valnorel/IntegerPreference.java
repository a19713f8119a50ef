package valnorel;

import android.content.SharedPreferences;

/**
 * Stores an Integer as a string encoded by EncryptedIntegerConverter.
 */
public class IntegerPreference extends SharedPreference<Integer> {

    public IntegerPreference(SharedPreferences sharedPreferences, String key) throws CryptoException {
        super(sharedPreferences, key);
    }

    @Override
    public Integer deserialize(String entry) throws CryptoException {
        // Any failure to decode a stored string is reported as a CryptoException.
        return (new EncryptedIntegerConverter()).parseInteger(entry);
    }

    @Override
    public String serialize(Integer entry) throws CryptoException {
        return (new EncryptedIntegerConverter()).formatInteger(entry);
    }
}
