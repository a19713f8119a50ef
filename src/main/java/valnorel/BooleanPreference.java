/*
 * Boolean form of SharedPreference that sends values through EncryptedBooleanConverter in both
 * directions while the base constructor encodes the key, so a read only decodes entries written
 * through this same class.
 */
package valnorel;

import android.content.SharedPreferences;

/**
 * Stores a Boolean as a string encoded by EncryptedBooleanConverter.
 */
public class BooleanPreference extends SharedPreference<Boolean> {

    public BooleanPreference(SharedPreferences sharedPreferences, String key) throws CryptoException {
        super(sharedPreferences, key);
    }

    @Override
    public String serialize(Boolean entry) throws CryptoException {
        return (new EncryptedBooleanConverter()).formatBoolean(entry);
    }

    @Override
    public Boolean deserialize(String entry) throws CryptoException {
        return (new EncryptedBooleanConverter()).parseBoolean(entry);
    }
}
